/*
 * Acts as the single entry point that the game calls: a lazily created singleton that holds the
 * host Activity and the game's GmListener. It hands init to SDKInit and payment to SDKPay, and
 * sends quit and server reporting to the OperateCenter SDK. setListener must be called before
 * init, because init refuses to run without a listener; setActivity or init must supply the
 * Activity that the other classes read through getActivity. Results go back to the game through
 * makeCallBack, which wraps a numeric code and a payload in an Android Message. Most lifecycle
 * hooks only log.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.m4399.operate.OperateCenter;

import com.gm88.gmcore.GmListener;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKPayInfoBean;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.SDKUtil;
import com.gm88.gmcore.core.ISDKCentral;
import com.gm88.gmutils.SDKLog;

import java.util.Map;

/**
 * 处理第三方事件的入口
 *
 */

public class SDKCentral implements ISDKCentral {

    private static final String TAG = SDKCentral.class.toString();

    /**
     * Created lazily by getInstance and never reset, so every caller shares the same Activity and
     * listener.
     */
    private static SDKCentral mInstance;
    private Activity mActivity;
    private GmListener mListener;

    public static SDKCentral getInstance() {
        if (mInstance == null)
            mInstance = new SDKCentral();
        return mInstance;
    }

    /**
     * Static accessor used by SDKInit and SDKPay; it returns null until setActivity or init has
     * stored an Activity.
     */
    public static Activity getActivity() {
        return getInstance().mActivity;
    }

    private SDKCentral() {
    }

    /**
     * When true, several lifecycle hooks write an extra repeat-activity log line.
     */
    public boolean mRepeatCreate = false;

    @Override
    public void setListener(GmListener listener) {
        // A null listener is ignored rather than stored, so any earlier listener stays in place.
        if (listener == null) {
            SDKLog.d(TAG, "回调不能为空，请设置listener");
            return;
        }
        this.mListener = listener;
    }

    @Override
    public void setActivity(Activity activity) {
        // A null activity is ignored in the same way, so the previously stored Activity is kept.
        if (activity == null) {
            SDKLog.d(TAG, "[setActivity]  activity is null");
            return;
        }
        this.mActivity = activity;
    }

    protected GmListener getListener() {
        return mListener;
    }

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void initApplication(Context context) {
        SDKLog.d(TAG, "start to init MiliSdk. versionName：" + SDKConfigManager.getInstance(context).getMiliSdkVersionName());
        SDKLog.d(TAG, "init Application ... ");
        SDKInit.initApplication(context);
    }

    @Override
    public void initApp(Context context) {

    }

    @Override
    public void initGM(Context context) {

    }

    @Override
    public void init(Activity activity) {

        // Without a listener the init result codes could not be delivered, so init stops before it
        // stores the Activity or starts SDKInit.
        if (!hasSetListener())
            return;

        SDKLog.d(TAG, "start to init MiliSdk. versionName：" + SDKConfigManager.getInstance(activity).getMiliSdkVersionName());
        SDKLog.d(TAG, "init ... ");
        // Stored before SDKInit.init, which reads it back through getActivity and reports code 101
        // if it is null.
        mActivity = activity;
        SDKInit.init();

    }

    /**
     * 判断是否设置过mListener
     *
     * @return
     */
    private boolean hasSetListener() {
        if (mListener == null) {
            SDKLog.w(TAG, "did not set the listener. init failed");
            return false;
        }
        return true;
    }

    @Override
    public void pay(Map<String, String> params) {
        SDKLog.d(TAG, "pay with map params...");
        // SDKPay first checks the login; without one it shows a toast and stops, otherwise it
        // creates an order on the server.
        SDKPayInfoBean payInfo = SDKUtil.buildSDKPayInfoBean(params);
        SDKPay.getInstance().pay(payInfo);
    }

    @Override
    public void pay(String paramsInJson) {
        SDKLog.d(TAG, "pay with json params...");
        SDKPayInfoBean payInfo = SDKUtil.buildSDKPayInfoBean(paramsInJson);
        SDKPay.getInstance().pay(payInfo);
    }


    @Override
    public void onStart() {
        SDKLog.d(TAG, "onStart");
        if (mRepeatCreate) {
            Log.i(TAG, "onStart is repeat activity!");
        }
    }

    @Override
    public void onResume() {
        SDKLog.d(TAG, "onResume");
        if (mRepeatCreate) {
            Log.i("onResume", "is repeatactivity!");
        }
    }


    @Override
    public void onRestart() {
        SDKLog.d(TAG, "onRestart");
        if (mRepeatCreate) {
            Log.i(TAG, "onRestart is repeat activity!");
        }
    }

    @Override
    public void onAttachedToWindow() {
        SDKLog.d(TAG, "onAttachedToWindow");
    }

    @Override
    public void onPause() {
        SDKLog.d(TAG, "onPause");
        if (mRepeatCreate) {
            Log.i(TAG, "AppActivity:onPause is repeat activity!");
        }
    }

    @Override
    public void onStop() {
        SDKLog.d(TAG, "onStop");
        if (mRepeatCreate) {
            Log.i(TAG, "onStop is repeat activity!");
        }
    }

    @Override
    public void onDestroy() {
        SDKLog.d(TAG, "onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        SDKLog.d(TAG, "onNewIntent");
        if (mRepeatCreate) {
            Log.i(TAG, "onNewIntent is repeat activity!");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKLog.d(TAG, "onActivityResult");
        if (mRepeatCreate) {
            Log.i(TAG, "onActivityResult is repeat activity!");
        }
    }

    @Override
    public void onBackPressed() {
        SDKLog.d(TAG, "onBackPressed");
        // A back press does not close the activity directly; it goes through the same quit prompt
        // as quit().
        quit();
    }

    @Override
    public void quit() {
        // The OperateCenter quit prompt is shown on the UI thread of the stored Activity, so
        // mActivity must have been set beforehand.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OperateCenter.getInstance().shouldQuitGame(mActivity, new OperateCenter.OnQuitGameListener() {
                    @Override
                    public void onQuitGame(boolean shouldQuitGame) {
                        Log.v(TAG, "Quit game? " + shouldQuitGame);
                        // Only a confirmed quit tears things down: onDestroy here only logs, then
                        // the activity finishes and System.exit ends the process.
                        if (shouldQuitGame) {
                            try {
                                onDestroy();
                                mActivity.finish();
                                System.exit(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void submitRoleInfo(Map<String, String> params) {

        // Missing or empty map entries keep these defaults; for example, a map with serverId ""
        // still calls setServer("default").
        String roleId = "";
        String roleName = "";
        String roleZoneId = "default";
        String roleZoneName = "default";
        int roleLevel = 0;

        if (!TextUtils.isEmpty(params.get("roleId"))) {
            roleId = params.get("roleId");
        }
        if (!TextUtils.isEmpty(params.get("roleName"))) {
            roleName = params.get("roleName");
        }
        if (!TextUtils.isEmpty(params.get("serverId"))) {
            roleZoneId = params.get("serverId");
        }
        if (!TextUtils.isEmpty(params.get("serverName"))) {
            roleZoneName = params.get("serverName");
        }
        String _roleLevel = params.get("roleLevel");
        // A non-numeric level is caught and logged, and the level stays at 0.
        if (_roleLevel != null) {
            try {
                roleLevel = Integer.parseInt(_roleLevel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // OperateCenter receives the zone id; for example, a map with serverId "s3" calls
        // setServer("s3").
        OperateCenter.getInstance().setServer(roleZoneId);
    }

    @Override
    public void submitRoleInfo(String roleInfoParams) {
    }

    @Override
    public String getAppId() {
        // Config values are read with the stored Activity as context, so these getters rely on
        // setActivity or init having run.
        return SDKConfigManager.getInstance(getActivity()).getAppId();
    }

    @Override
    public String getAppKey() {
        return SDKConfigManager.getInstance(getActivity()).getAppKey();
    }

    @Override
    public String getChannelId() {
        return SDKConfigManager.getInstance(getActivity()).getChannelId();
    }

    @Override
    public String getUserId() {
        // Returns an empty string rather than an account whenever no login is active or no user
        // info has been created yet.
        if (!SDKUser.getInstance().isLogin()) {
            SDKLog.w(TAG, "user is not on login success status");
            return "";
        }
        SDKUserInfo userInfo = SDKUser.getInstance().getUserInfo();
        if (userInfo == null) {
            SDKLog.w(TAG, "userInfo is null");
            return "";
        }
        return userInfo.getAccount();
    }


    /*********************辅助方法************************************/
    protected static void makeCallBack(int code, Object message) {

        // Without a listener the event is dropped with a warning; it is not queued for later.
        if (null == getInstance().getListener()) {
            SDKLog.w(TAG, "game did not set the listener...");
            return;
        }
        // Codes sent from this package: 100 init ok, 101 init failed, 200 game address, 201 login
        // failed, 300/301 logout, 400/401/402 pay succeeded/failed/cancelled, 701/702 ad result.
        Message sdkMessage = new Message();
        // A new Message is built for each call and handed straight to the listener's onCallBack;
        // it is not posted to a Handler, so it runs on the caller's thread.
        sdkMessage.what = code;
        sdkMessage.obj = message;
        getInstance().getListener().onCallBack(sdkMessage);
    }
}
