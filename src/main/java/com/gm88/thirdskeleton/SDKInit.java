/*
 * Starts the third-party SDKs once the host Activity is known. init configures and initialises
 * OperateCenter on the UI thread and then, without waiting for it, initialises the AdUnion SDK.
 * OperateCenter's global listener then drives the account state in SDKUser: an auto-login fills in
 * the user info and starts loginVerify, while logout and account switch clear that info and report
 * to the game through SDKCentral.makeCallBack. If no login is active when OperateCenter init
 * finishes, the game receives code 100.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmutils.SDKLog;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.listener.OnAuInitListener;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 初始化<strong>应用和SDK</strong>
 *
 * 在该类中初始化SDK及Application,应注意
 * 1.所有非UI线程的操作都需要放到子线程中进行
 * 2.UI线程的操作需要放到UI线程中执行
 * 3.第三方sdk的初始化需要在application中执行，否则影响第三方SDK的统计
 * 4.除了Activity尽量都使用Application.context，防止内存泄露
 *
 */
public class SDKInit {
    private static final String TAG = SDKInit.class.toString();
    /**
     * App id passed to AdUnionSDK.init.
     */
    private static final String appid = "YOUR_AD_APP_ID";

    protected static void initApplication(Context context) {

    }

    /**
     * 初始化SDK <br>
     * 在该方法中应将所有模块中的初始化统一进行
     */
    protected static void init() {
        final Activity currActivity = SDKCentral.getActivity();

        // init reads the Activity that SDKCentral stored; if it is absent, the game receives code
        // 101 and neither SDK is started.
        if (null == currActivity) {
            SDKLog.e(TAG, "init failed, context is null !!!");
            SDKCentral.makeCallBack(101, "init failed, context is null !!!");
            return;
        }

        // The OperateCenter setup is posted to the UI thread; if init is already running on that
        // thread, runOnUiThread runs it immediately.
        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /* 创建配置类OperateCenterConfig，并设置参数，然后调用 OperateCenter.getInstance().setConfig
                 * 设置参数方法的返回值为当前的配置类 */
                final OperateCenterConfig config = new OperateCenterConfig.Builder(currActivity)
                        .setGameKey("YOUR_GAME_KEY") //必须 游戏key设置
                        .setDebugEnabled(false) //可选 是否开启调试模式，默认线上，上线前改为false
                        .setOrientation(Configuration.ORIENTATION_PORTRAIT) //可选 手机横竖屏 Configuration.ORIENTATION_LANDSCAPE 横屏 Configuration.ORIENTATION_PORTRAIT 竖屏
                        .setSupportExcess(true) //可选 是否支持过度动画
                        .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE) //设置悬浮窗logo样式
                        .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT)
                        .build();
                // The config is applied before the init call below so that init runs with these
                // settings.
                OperateCenter.getInstance().setConfig(config);//设置config

                /* 初始化OperateCenter */
                OperateCenter.getInstance().init(currActivity, new OperateCenter.OnInitGloabListener() {
                    /*
                     *初始化SDK时自动登陆返回的信息
                     *返回的结果值有success以及登陆后用户信息
                     */
                    @Override
                    public void onInitFinished(boolean success,
                                               User user) {
                        // The branch depends on OperateCenter.isLogin, not on the success flag.
                        // When an auto-login returned a user, the user's state becomes the access
                        // token and the uid is stored, and both are then handed to
                        // SDKUser.loginVerify; when no login is active, code 100 tells the game
                        // that init succeeded.
                        if (OperateCenter.getInstance().isLogin()) {
                            if (user != null) {
                                SDKLog.d(TAG, user.toString());
                                // User info is created on demand, so the setters that follow never
                                // run against null.
                                if (SDKUser.getInstance().getUserInfo() == null) {
                                    SDKUser.getInstance().setUserInfo(new SDKUserInfo());
                                }
                                SDKUser.getInstance().getUserInfo().setAccessToken(user.getState());
                                SDKUser.getInstance().getUserInfo().setBiliUid(user.getUid());

                                SDKLog.d(TAG, "登录成功 " + user.getUid());
                                SDKLog.d(TAG, "登录成功 " + user.getState());
                                SDKUser.getInstance().loginVerify();
                            }
                        } else {
                            SDKCentral.makeCallBack(100, "INIT_SUCCESS");
                        }

                        if (user != null) {
                            SDKLog.d(TAG, "初始化成功" + user.toString());
                        }
                    }

                    /**
                     *
                     * @param success 是否登出成功
                     * 注销账号回调，务必实现，实现后登出，进入是否退出App的询问，
                     * 传入参数用以判断用户是选择 登出/退出 游戏，若退出则退出游戏界面
                     */
                    @Override
                    public void onUserAccountLogout(boolean success) {
                        SDKLog.d(TAG, "onUserAccountLogout" + success);
                        // On a successful logout the code is 301 with the text LOGOUT_SUCCESS; on
                        // failure the process exits.
                        if (success) {
                            // Local user info is cleared before the game is told, so a lookup made
                            // inside the callback finds no user info.
                            SDKUser.getInstance().clearUserInfo();
                            SDKCentral.makeCallBack(301, "LOGOUT_SUCCESS");
                        } else {
                            System.exit(0);
                        }
                    }

                    /**
                     *
                     * @param success 切换账号是否成功
                     * @param user 登录成功返回的账号信息
                     * 切换账号回调
                     * 需要登出后，重新获取数据进行重登陆时使用
                     * 若登陆失败隐藏注销按钮，登陆成功后显示注销按钮
                     * 登录时需要使用这里返回的账号信息登录
                     */
                    @Override
                    public void onSwitchUserAccountFinished(boolean success,
                                                            User user) {
                        // An account switch is handled as a logout followed by a new login: the
                        // old info is cleared and code 300 is sent, then the new user's state and
                        // uid are stored and verified the same way as at auto-login. A switch that
                        // failed or returned no user is ignored.
                        if (success && OperateCenter.getInstance().isLogin()) {
                            if (user != null) {
                                SDKUser.getInstance().clearUserInfo();
                                SDKCentral.makeCallBack(300, "LOGOUT_SUCCESS");
                                SDKLog.d(TAG, "切换帐号的回调");
                                SDKLog.d(TAG, user.toString());
                                if (SDKUser.getInstance().getUserInfo() == null) {
                                    SDKUser.getInstance().setUserInfo(new SDKUserInfo());
                                }
                                SDKUser.getInstance().getUserInfo().setAccessToken(user.getState());
                                SDKUser.getInstance().getUserInfo().setBiliUid(user.getUid());
                                SDKLog.d(TAG, "切换帐号的回调 " + user.getUid());
                                SDKLog.d(TAG, "切换帐号的回调 " + user.getState());
                                SDKUser.getInstance().loginVerify();
                            }
                        }
                    }
                });
            }
        });

        // Ad SDK init starts right after the OperateCenter work is posted and does not wait for
        // it; on success a rewarded video is preloaded, and a failure is only logged.
        AdUnionSDK.init(currActivity, appid, new OnAuInitListener() {
            @Override
            public void onSucceed() {
                SDKLog.d("测试", "init Ad onSucceed");
                UnionRewardVideo.preloadRewardAd();
            }

            @Override
            public void onFailed(String msg) {
                SDKLog.d("测试", "init Ad onFailed" + msg);
            }
        });
    }

    /**
     * Calls a static init(Context) by reflection on each class name listed in the config. A class
     * that is missing or lacks that method is logged and skipped, and a null list does nothing.
     */
    private static void initMiliModels(Context context) {
        List<String> models = SDKConfigManager.getInstance(context).readMiliModels();
        if (models == null)
            return;
        for (String modelName : models) {
            try {
                Class clazz = Class.forName(modelName);
                Method m = clazz.getDeclaredMethod("init", Context.class);
                m.invoke(clazz, context);
            } catch (Exception e) {
                SDKLog.e(TAG, "init modle error， model name:" + modelName, e);
            }
        }
    }

}
