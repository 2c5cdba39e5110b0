/*
 * Wraps the OperateCenter login as a singleton ISDKUser and turns its result into a
 * server-verified session. login() opens the SDK login and stores the returned uid and state in
 * mUserInfo, then loginVerify() sends them to the configured API URL. On a "true" status it fills
 * in the token, uid, session id and nickname, sets mIsLogin, and calls getUrl(). getUrl() requests
 * game info with the token and reports 200 with down_url, or 201, through SDKCentral.makeCallBack.
 * mUserInfo and mIsLogin are shared by the SDK callback, both HTTP callbacks and logout, which
 * clears them and reports 300.
 */
package com.gm88.thirdskeleton;

import android.util.Log;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.example.sdkhelper.GMHelper;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.core.ISDKUser;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUser implements ISDKUser {
    private static final String TAG = SDKUser.class.getName();

    private static SDKUser mInstance = null;          //单例模式
    private SDKUserInfo mUserInfo = null;    //用户信息
    private boolean mIsLogin = false;                          //登录标识

    private SDKUser() {
    }

    /**
     * Creates the instance on the first call; loginVerify reads the user info back through this
     * accessor.
     */
    public static SDKUser getInstance() {
        if (mInstance == null) {
            mInstance = new SDKUser();
        }
        return mInstance;
    }

    /**
     * 登录功能
     * <p>
     * 登录成功后用返回的用户凭证请求服务器校验(loginVerify)
     */
    @Override
    public void login() {
        SDKLog.d(TAG, "start login...!!!");
        try {
            // When already logged in, nothing happens and no callback is sent.
            if (!isLogin()) {
                OperateCenter.getInstance().login(SDKCentral.getActivity(), new OperateCenter.OnLoginFinishedListener() {
                    @Override
                    public void onLoginFinished(boolean success, int resultCode, User user) {
                        SDKLog.d(TAG, "onLoginFinished" + resultCode);
                        if (success) {
                            SDKLog.d(TAG, user.toString());
                            //登陆成功
                            if (mUserInfo == null) {
                                mUserInfo = new SDKUserInfo();
                            }
                            // The SDK's state goes into the access-token field and its uid into
                            // BiliUid; loginVerify reads these two fields back as "state" and
                            // "uid".
                            mUserInfo.setAccessToken(user.getState());
                            mUserInfo.setBiliUid(user.getUid());
                            loginVerify();
                        } else {
                            // The result code is appended to the message, so code 16 gives
                            // "sdk登录失败16".
                            SDKCentral.makeCallBack(201, "sdk登录失败" + resultCode);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 注销
     */
    @Override
    public void logout() {
        // The SDK logs out and local state is cleared before callback 300 is sent, so a listener
        // already sees isLogin() as false.
        OperateCenter.getInstance().logout();
        clearUserInfo();
        SDKCentral.makeCallBack(300, "退出登录成功");
    }

    /**
     * 切换账号
     */
    @Override
    public void loginSwitch() {
        SDKLog.d(TAG, "loginSwitch...");
        // logout() runs before login() so that mIsLogin is false and login() passes its isLogin()
        // check and opens the login UI again.
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logout();
                login();
            }
        });
    }

    /**
     * 登录判断
     *
     * @return
     */
    @Override
    public boolean isLogin() {
        return mIsLogin;
    }

    /**
     * 显示用户中心
     */
    @Override
    public void showUserCenter() {
        SDKLog.d(TAG, "showUserCenter... ");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 获取用户信息
     * <p>
     * 用户信息在登陆验证返回处(loginVerify)保存
     *
     * @return
     */
    @Override
    public SDKUserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * 保存用户信息
     */
    @Override
    public void setUserInfo(SDKUserInfo sdkUserInfo) {
        // login() keeps this object and adds to it rather than replacing it.
        mUserInfo = sdkUserInfo;
    }

    /**
     * 清除用户信息
     */
    public void clearUserInfo() {
        // Afterwards getUserInfo() returns null until the next login callback or verification
        // recreates it.
        mUserInfo = null;
        mIsLogin = false;
    }

    /**
     * 用户实名认证
     */
    @Override
    public void registRealName() {
        SDKLog.d(TAG, "registRealName...");
        // The bind result is only logged; no SDKCentral callback is made.
        OperateCenter.getInstance().bindPhone(SDKCentral.getActivity(), new OperateCenter.OnPhoneBindResultListener() {
            @Override
            public void onPhoneBindResult(int resultCode, String message) {
                Log.v(TAG, "bindPhone resultCode=" + resultCode + ",msg=" + message);
            }
        });
    }

    /**
     * 防沉迷
     */
    @Override
    public void antiAddiction() {
        SDKLog.d(TAG, "antiAddiction...");
    }

    /**
     * 显示浮动按钮
     */
    @Override
    public void showToolBar() {
        SDKLog.d(TAG, "showToolBar...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 隐藏浮动按钮
     */
    @Override
    public void hideToolBar() {
        SDKLog.d(TAG, "hideToolBar...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 服务端登陆验证
     * <p>
     * 请求服务器验证登录凭证,从服务器校验的响应中获得用户信息(如 userid，username等)
     */
    @Override
    public void loginVerify() {
        SDKLog.d(TAG, "loginVerify ... start");
        //服务器校验的响应信息中 获得用户信息(userid,username) ,保存这些信息供给 getUserInfo
        String loginCheckUrl = SDKConfigManager.getInstance(SDKCentral.getActivity()).getApiUrl();
        SDKLog.d(TAG, "loginVerify ... loginCheckUrl : " + loginCheckUrl);
        // The query holds action, game_id (app id), promote (channel id), validate_info and
        // platfromid (third SDK id).
        Map map = new HashMap();
        map.put("action", "user.login_by_third_token");
        map.put("game_id", SDKConfigManager.getInstance(SDKCentral.getActivity()).getAppId());
        map.put("promote", SDKConfigManager.getInstance(SDKCentral.getActivity()).getChannelId());
        JSONObject object = new JSONObject();
        try {
            // Needs mUserInfo to be non-null, as login's callback makes sure before calling here.
            object.put("uid", getInstance().getUserInfo().getBiliUid());
            object.put("state", getInstance().getUserInfo().getAccessToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a JSON string, for example uid 123 and state abc give
        // {"uid":"123","state":"abc"}.
        map.put("validate_info", object.toString());
        map.put("platfromid", SDKConfigManager.getInstance(SDKCentral.getActivity()).getThirdSdkId());
        UCommUtil.testMapInfo(map);
        // The built URL is only logged; the request passes the map itself to getAsync.
        SDKLog.d(TAG,"loginVerify url:"+ UCommUtil.buildUrl(loginCheckUrl,map));
        // Asynchronous, so loginVerify returns at once and isLogin() stays false until the
        // response is handled.
        new HttpInvoker().getAsync(loginCheckUrl, map, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    SDKLog.d(TAG, "loginVerify result：" + response);
                    JSONObject respJson = new JSONObject(response);
                    // A missing status key throws JSONException, which the catch below turns into
                    // callback 201 "登陆验证异常".
                    if (respJson.getString("status").equals("true")) {
                        SDKLog.d(TAG, "login verify success");
                        JSONObject result = new JSONObject();
                        result.put("accessToken", respJson.getString("token"));
                        result.put("status", "true");
                        result.put("uid", respJson.getString("uid"));
                        result.put("sid", respJson.getString("sid"));
                        result.put("nickname", respJson.getString("nickname"));
                        // Recreated if logout cleared the info while the request was in flight.
                        if (mUserInfo == null) {
                            mUserInfo = new SDKUserInfo();
                        }
                        mUserInfo.setToken(respJson.getString("token"));
                        mUserInfo.setUid(respJson.getString("uid"));
                        mUserInfo.setSeesionId(respJson.getString("sid"));
                        mUserInfo.setUserName(respJson.getString("nickname"));
                        // Logged in from here on, but callback 200 comes only after getUrl's
                        // second request succeeds.
                        mIsLogin = true;
                        getUrl(respJson.getString("token"));
                        SDKLog.d(TAG, "[mUserInfo.setToken]...  " + (mUserInfo.getToken() != null));
                        SDKLog.d(TAG, "[SDKUser.Token]...  " + (SDKUser.getInstance().getUserInfo().getToken() != null));
                        SDKLog.d(TAG, "[mUserInfo.setUid]...  " + mUserInfo.getUid());
                        SDKLog.d(TAG, "[SDKUser.Uid]...  " + SDKUser.getInstance().getUserInfo().getUid());
                        SDKLog.d(TAG, "[mUserInfo.setSeesionId]...  " + mUserInfo.getSeesionId());
                        SDKLog.d(TAG, "[SDKUser.SeesionId]...  " + SDKUser.getInstance().getUserInfo().getSeesionId());
                        SDKLog.d(TAG, "[mUserInfo.setUserName]...  " + mUserInfo.getUserName());
                        SDKLog.d(TAG, "[SDKUser.UserName]...  " + SDKUser.getInstance().getUserInfo().getUserName());
                    } else {
                        // Callback 201 is sent first; the banned screen opens only when errorno is
                        // "3". optString gives "" for a missing key, so that check cannot throw.
                        mIsLogin = false;
                        SDKLog.e(TAG, "login verify failed...");
                        SDKCentral.makeCallBack(201, "登陆验证失败");
                        if(respJson.optString("errorno").equals("3")){
                            SDKLog.e(TAG, "封号");
                            // If errortext is missing, getString throws and the catch below sends
                            // a second 201 callback.
                            final String msg = respJson.getString("errortext");
                            SDKCentral.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GMHelper.getInstance().openBannedActivity(SDKCentral.getActivity(), msg);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "login verify error...", e);
                    mIsLogin = false;
                    SDKCentral.makeCallBack(201, "登陆验证异常");
                }
            }
        });
    }

    @Override
    public void creatRole() {

    }

    @Override
    public void overBeginnerGuide() {

    }


    /**
     * Requests game.info with the verified token and app id. On success the caller receives
     * down_url as the payload of callback 200; on failure mIsLogin is turned back to false even
     * though verification passed.
     */
    private void getUrl(String token) {
        String url = SDKConfigManager.getInstance(SDKCentral.getActivity()).getApiUrl();
        Map map = new HashMap();
        map.put("action", "game.info");
        map.put("token", token);
        map.put("id", SDKConfigManager.getInstance(SDKCentral.getActivity()).getAppId());
        map.put("sdkversion", "2.0.0");
        new HttpInvoker().getAsync(url, map, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {

                try {
                    SDKLog.d(TAG, "getUrlresult：" + response);
                    JSONObject respJson = new JSONObject(response);
                    if (respJson.getString("status").equals("true")) {
                        SDKLog.d(TAG, "login verify success");
                        mIsLogin = true;
                        SDKCentral.makeCallBack(200, respJson.getString("down_url"));
                    } else {
                        mIsLogin = false;
                        SDKLog.e(TAG, "login verify failed...");
                        SDKCentral.makeCallBack(201, "登陆验证失败");
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "login verify error...", e);
                    mIsLogin = false;
                    SDKCentral.makeCallBack(201, "登陆验证异常");
                }
            }
        });
    }

}
