/*
 * pay and submitRoleInfo each have a map form and a one-string JSON form; SDKUtil can build the
 * same pay bean from either pay form. Results reach the GmListener given to setListener.
 */
package com.gm88.gmcore.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gm88.gmcore.GmListener;

import java.util.Map;

/**
 * Entry of a channel adapter: init, pay, role reports, lifecycle and account queries.
 */
public interface ISDKCentral {
    void setListener(GmListener listener);

    void setActivity(Activity activity);

    void attachBaseContext(Context context);

    void initApplication(Context context);

    void initApp(Context context);

    void initGM(Context context);

    void init(Activity activity);

    void pay(Map<String, String> params);

    void pay(String paramsInJson);

    void onStart();

    void onResume();

    void onRestart();

    void onAttachedToWindow();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void quit();

    void submitRoleInfo(Map<String, String> params);

    void submitRoleInfo(String roleInfoParams);

    String getAppId();

    String getAppKey();

    String getChannelId();

    /**
     * The tests expect an empty string while signed out and the user's uid after sign-in.
     */
    String getUserId();
}
