// Stand-in for the channel SDK (outside sign-in and billing service): signs in the account a run
// chooses (account; an empty one fails), logs out, keeps the server and the phone binding, asks
// the quit question in a yes/no dialog, answers every recharge unpaid, and has its own account
// window (showAccountWindow) whose switch-account and log-out buttons a run presses.
package cn.m4399.operate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class OperateCenter {
    private static final String TAG = "OperateCenter";
    private static final OperateCenter instance = new OperateCenter();

    /** The account that signs in next, chosen by the run. */
    public static String account = "player";

    private OperateCenterConfig config;
    private OnInitGloabListener initListener;
    private User user;
    public String server;
    public String boundPhoneUid;
    /** The last recharge asked for: "je mark productName". */
    public String lastRecharge;

    public interface OnInitGloabListener {
        void onInitFinished(boolean success, User user);

        void onUserAccountLogout(boolean success);

        void onSwitchUserAccountFinished(boolean success, User user);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean success, int resultCode, User user);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuitGame);
    }

    public interface OnPhoneBindResultListener {
        void onPhoneBindResult(int resultCode, String message);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean success, int resultCode, String data);
    }

    public static OperateCenter getInstance() {
        return instance;
    }

    public void setConfig(OperateCenterConfig config) {
        this.config = config;
    }

    public void init(Context context, OnInitGloabListener listener) {
        initListener = listener;
        listener.onInitFinished(config != null, user);
    }

    public boolean isLogin() {
        return user != null;
    }

    /**
     * Signs in the static account at once, with a fresh random state token and no sign-in screen,
     * where the channel SDK's login shows its own account window to the player; an empty account
     * fails with code 16 and leaves any earlier user in place.
     */
    public void login(Activity activity, OnLoginFinishedListener listener) {
        if (TextUtils.isEmpty(account)) {
            listener.onLoginFinished(false, 16, null);
            return;
        }
        user = new User(account, UUID.randomUUID().toString());
        Log.i(TAG, "signed in " + account);
        listener.onLoginFinished(true, 0, user);
    }

    public void logout() {
        user = null;
    }

    public void setServer(String server) {
        Log.i(TAG, "server " + server);
        this.server = server;
    }

    public void bindPhone(Activity activity, OnPhoneBindResultListener listener) {
        if (user == null) {
            listener.onPhoneBindResult(1, "not signed in");
            return;
        }
        boundPhoneUid = user.getUid();
        listener.onPhoneBindResult(0, "phone bound to " + boundPhoneUid);
    }

    public void shouldQuitGame(Activity activity, final OnQuitGameListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onQuitGame(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onQuitGame(false);
                    }
                })
                .show();
    }

    /**
     * This stub never takes payment: it only records the request and reports failure with code 1
     * and "unpaid", where the channel SDK's recharge opens its payment flow and reports the
     * player's result.
     */
    public void recharge(Context context, int je, String mark, String productName, OnRechargeFinishedListener listener) {
        lastRecharge = je + " " + mark + " " + productName;
        Log.i(TAG, "recharge " + lastRecharge + ": unpaid");
        listener.onRechargeFinished(false, 1, "unpaid");
    }

    /** The SDK's own account window: switch to the chosen account, or log out. */
    public AlertDialog showAccountWindow(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(user == null ? "" : user.getUid())
                .setPositiveButton("切换账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        user = TextUtils.isEmpty(account) ? null : new User(account, UUID.randomUUID().toString());
                        initListener.onSwitchUserAccountFinished(user != null, user);
                    }
                })
                .setNegativeButton("注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        user = null;
                        initListener.onUserAccountLogout(true);
                    }
                })
                .show();
    }
}
