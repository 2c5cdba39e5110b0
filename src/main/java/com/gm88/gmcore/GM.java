/*
 * Static entry the game calls. Each method forwards its arguments unchanged to one of two
 * singletons: the ISDKCentral for setup, payment, role reports, quitting and lifecycle, or the
 * ISDKUser for login and logout. GM keeps no state of its own.
 */
package com.gm88.gmcore;

import android.app.Activity;
import android.content.Intent;

import com.gm88.gmcore.core.ISDKCentral;
import com.gm88.gmcore.core.ISDKUser;
import com.gm88.thirdskeleton.SDKCentral;
import com.gm88.thirdskeleton.SDKUser;

import java.util.Map;

/**
 * The game's API of the GM SDK: hands each call on to the channel adapter.
 */
public class GM {
    /**
     * Both fields are fetched once, when GM is first used, so every call goes to those same two
     * instances.
     */
    private static final ISDKCentral central = SDKCentral.getInstance();
    private static final ISDKUser user = SDKUser.getInstance();

    public static void setListener(GmListener listener) {
        central.setListener(listener);
    }

    public static void init(Activity activity) {
        central.init(activity);
    }

    public static void login() {
        user.login();
    }

    public static void logout() {
        user.logout();
    }

    public static void pay(Map<String, String> params) {
        central.pay(params);
    }

    public static void submitRoleInfo(Map<String, String> params) {
        central.submitRoleInfo(params);
    }

    public static void quit() {
        central.quit();
    }

    public static void onStart() {
        central.onStart();
    }

    public static void onRestart() {
        central.onRestart();
    }

    public static void onResume() {
        central.onResume();
    }

    public static void onPause() {
        central.onPause();
    }

    public static void onStop() {
        central.onStop();
    }

    public static void onDestroy() {
        central.onDestroy();
    }

    /**
     * Forward these from the game Activity's methods of the same name so the channel adapter sees
     * results and new intents.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        central.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        central.onNewIntent(intent);
    }
}
