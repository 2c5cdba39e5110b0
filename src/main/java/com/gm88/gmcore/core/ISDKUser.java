/*
 * Account operations of a channel adapter; the signed-in user is an SDKUserInfo, read through
 * getUserInfo and replaced through setUserInfo.
 */
package com.gm88.gmcore.core;

import com.gm88.gmcore.SDKUserInfo;

/**
 * Account side of a channel adapter.
 */
public interface ISDKUser {
    void login();

    void logout();

    void loginSwitch();

    boolean isLogin();

    void showUserCenter();

    SDKUserInfo getUserInfo();

    void setUserInfo(SDKUserInfo sdkUserInfo);

    void registRealName();

    void antiAddiction();

    void showToolBar();

    void hideToolBar();

    void loginVerify();

    void creatRole();

    void overBeginnerGuide();
}
