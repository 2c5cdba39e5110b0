/*
 * Each test starts a fresh PlatformServer, points gm.apiUrl at it and builds OverSeaGameActivity
 * through Robolectric's setup. It then calls the game bridge or clicks views and dialogs, and
 * checks the resulting intents, toasts, dialogs, listener codes and replies. Static singletons are
 * reset before each test and the server is stopped after it. settle waits for work that ends on
 * other threads or on delayed main-looper posts.
 */
package com.gm88.thirdskeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.m4399.operate.OperateCenter;

import com.example.sdkhelper.BannedActivity;
import com.example.sdkhelper.EvaluateActivity;
import com.example.sdkhelper.manager.YhHelperManager;
import com.gm.xmj.m4399.CustomProgressDialog;
import com.gm.xmj.m4399.OverSeaGameActivity;
import com.gm.xmj.m4399.R;
import com.gm.xmj.m4399.StartApp;
import com.gm88.gmcore.GmListener;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/**
 * The app's jobs, from OverSeaGameActivity's start as Android does it, against the platform
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OverSeaGameActivityTest {
    /**
     * Pay request JSON whose %s is the product price. With "6" an order is made and the channel
     * recharge runs, and with "0" neither happens; both tests wait for code 401.
     */
    private static final String PAY = "{\"productId\":\"p1\",\"productName\":\"钻石\",\"productPrice\":\"%s\","
            + "\"productCount\":\"1\",\"coinName\":\"钻石\",\"roleId\":\"r1\",\"roleName\":\"n\",\"roleGrade\":\"1\","
            + "\"vipLevel\":\"0\",\"zoneId\":\"s1\",\"zoneName\":\"S1\",\"gameReceipts\":\"rc\",\"notifyURL\":\"https://game.example/notify\"}";

    private PlatformServer server;
    private ActivityController<OverSeaGameActivity> controller;
    private OverSeaGameActivity activity;
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final List<Object> texts = new CopyOnWriteArrayList<>();

    @Before
    public void signedOut() {
        // OperateCenter, SDKUser and YhHelperManager are static singletons that outlive a test.
        // Resetting them means each test begins with the default account, signed out, with no
        // recharge, server or review links left over.
        OperateCenter.account = "player";
        OperateCenter.getInstance().logout();
        OperateCenter.getInstance().lastRecharge = null;
        OperateCenter.getInstance().server = null;
        SDKUser.getInstance().clearUserInfo();
        YhHelperManager.getInstance().setFeedbackStr(null);
        YhHelperManager.getInstance().setStoreStr(null);
    }

    @After
    public void stopPlatform() {
        server.stop();
        // System properties are JVM-wide, so clearing this keeps the stopped server's address out
        // of later tests.
        System.clearProperty("gm.apiUrl");
    }

    /** Runs the main looper, its clock and the app's threads until done, or fails after 10 s. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass advances the looper clock 50 ms and sleeps 10 ms of real time, so delayed
            // posts fire and HTTP threads get to run. The done check comes first, so a condition
            // that is already true returns at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private EgretNativeAndroid start(Map<String, String> banned, String h5Page, String feedbackStr, String storeStr)
            throws Exception {
        server = new PlatformServer(banned, h5Page, feedbackStr, storeStr);
        System.setProperty("gm.apiUrl", server.start());
        controller = Robolectric.buildActivity(OverSeaGameActivity.class).setup();
        activity = controller.get();
        if (!OperateCenter.account.isEmpty() && !banned.containsKey(OperateCenter.account)) {
            settle(() -> EgretNativeAndroid.current().gameUrl.contains("channel="));
        }
        return EgretNativeAndroid.current();
    }

    private EgretNativeAndroid start() throws Exception {
        return start(Collections.emptyMap(), null, null, null);
    }

    /** Records each code the game's listener gets, and hands it on. */
    private void recordCodes() {
        // The current listener is captured before it is replaced, so the app's own handling still
        // runs after each code is recorded.
        final GmListener app = SDKCentral.getInstance().getListener();
        SDKCentral.getInstance().setListener(msg -> {
            codes.add(msg.what);
            texts.add(msg.obj);
            app.onCallBack(msg);
        });
    }

    private Intent nextScreen() throws InterruptedException {
        // A one-element array carries the intent out of the lambda. Each getNextStartedActivity
        // call removes the intent it returns, so one nextScreen call consumes one screen.
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void signInLoadsGameAddress() throws Exception {
        EgretNativeAndroid player = start();
        String token = SDKUser.getInstance().getUserInfo().getToken();
        // The address carries the signed-in user's token as accessToken, followed by the logo and
        // channel parameters in this order.
        assertEquals("https://game.platform.example/index.html?accessToken=" + token + "&logo=false&channel=4399",
                player.gameUrl);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog stays up after the address loads; the loading test shows that the
        // game's doCancelLoading closes it.
        assertTrue(loading instanceof CustomProgressDialog && loading.isShowing());
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The player's root layout is the content view's first child and no longer holds the
        // launch image.
        assertEquals(player.getRootFrameLayout(), content.getChildAt(0));
        assertEquals(0, player.getRootFrameLayout().getChildCount());
    }

    @Test
    public void refusedSignInKeepsLaunchImage() throws Exception {
        // With an empty account, the channel login refuses, so no token or game address is made.
        OperateCenter.account = "";
        EgretNativeAndroid player = start();
        // The player keeps its pre-sign-in address, and the launch image stays in the root layout.
        assertEquals("www.platform.example", player.gameUrl);
        assertTrue(player.getRootFrameLayout().getChildAt(0) instanceof ImageView);
        assertFalse(SDKUser.getInstance().isLogin());
        // Cancelling loading with no one signed in must not throw, even after one second of looper
        // time lets its delayed step run.
        player.callFromGame("doCancelLoading", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void tapOnLaunchImageSignsInAgain() throws Exception {
        OperateCenter.account = "";
        EgretNativeAndroid launch = start();
        recordCodes();
        ImageView image = (ImageView) launch.getRootFrameLayout().getChildAt(0);
        // With the account still empty, the tap retries sign-in and the listener gets only 201.
        image.performClick();
        assertEquals(List.of(201), codes);

        OperateCenter.account = "player";
        image.performClick();
        // A successful retry detaches the launch image. The listener then has 200 and the new
        // player has a game address.
        settle(() -> image.getParent() == null);
        assertTrue(codes.contains(200));
        assertTrue(EgretNativeAndroid.current().gameUrl.endsWith("&logo=false&channel=4399"));
    }

    @Test
    public void bannedAccountSeesBanText() throws Exception {
        OperateCenter.account = "cheater";
        start(Map.of("cheater", "封号：外挂"), null, null, null);
        // The ban message from PlatformServer's map reaches BannedActivity unchanged as the "msg"
        // extra, and no user is signed in.
        Intent banned = nextScreen();
        assertEquals(BannedActivity.class.getName(), banned.getComponent().getClassName());
        assertEquals("封号：外挂", banned.getStringExtra("msg"));
        assertFalse(SDKUser.getInstance().isLogin());
    }

    @Test
    public void payCreatesOrderAndRunsSdkRecharge() throws Exception {
        EgretNativeAndroid player = start();
        recordCodes();
        player.callFromGame("doPay", String.format(PAY, "6"));
        // Order creation and recharge finish asynchronously, so the test waits for 401 before
        // reading lastRecharge; "6 1 钻石" is what the recharge recorded.
        settle(() -> codes.contains(401));
        assertEquals("6 1 钻石", OperateCenter.getInstance().lastRecharge);
    }

    @Test
    public void payOpensH5PageWhenPlatformSendsOne() throws Exception {
        start(Collections.emptyMap(), "https://pay.platform.example/h5", null, null)
                .callFromGame("doPay", String.format(PAY, "6"));
        Intent page = nextScreen();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // When PlatformServer returns an H5 page, the page address gets order_id=1 appended and
        // opens in WebViewActivity under the "url" extra.
        assertEquals("https://pay.platform.example/h5?order_id=1", page.getStringExtra("url"));
    }

    @Test
    public void payWithoutOrderGives401() throws Exception {
        EgretNativeAndroid player = start();
        recordCodes();
        player.callFromGame("doPay", String.format(PAY, "0"));
        settle(() -> codes.contains(401));
        // Price "0" produces no order, so the recharge never runs and lastRecharge stays null.
        assertNull(OperateCenter.getInstance().lastRecharge);
    }

    @Test
    public void payBeforeSignInAsksToSignIn() throws Exception {
        OperateCenter.account = "";
        start().callFromGame("doPay", String.format(PAY, "6"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tokenGoesToGame() throws Exception {
        EgretNativeAndroid player = start();
        player.callFromGame("doGetToken", "");
        // The reply arrives synchronously and is the only one: the interface name plus "Done", a
        // space, and the token.
        assertEquals(List.of("doGetTokenDone " + SDKUser.getInstance().getUserInfo().getToken()), player.sentToGame);
    }

    @Test
    public void evaluateOpensReviewScreenWithPlatformLinks() throws Exception {
        EgretNativeAndroid player = start(Collections.emptyMap(), null, "https://fb.example", "market://store");
        // The review links arrive on their own after sign-in, so the test waits for storeStr
        // before asking.
        settle(() -> YhHelperManager.getInstance().getStoreStr() != null);
        player.callFromGame("doEvaluate", "");
        Intent review = nextScreen();
        assertEquals(EvaluateActivity.class.getName(), review.getComponent().getClassName());
        // The extras carry the PlatformServer's links unchanged, under the keys GMHelper defines.
        assertEquals("https://fb.example", review.getStringExtra("feedbackStr"));
        assertEquals("market://store", review.getStringExtra("storeStr"));
    }

    @Test
    public void evaluateWithoutPlatformLinksOpensNothing() throws Exception {
        start().callFromGame("doEvaluate", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static View withText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches a case-insensitive substring, so "99%" finds the full
        // loading text; null means no match.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void loadingDialogCountsToNinetyNineRetriesAndCloses() throws Exception {
        EgretNativeAndroid player = start();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The percent counts up on its own while the page loads.
        settle(() -> withText(loading, "99%") != null);
        // After 200 ms more and an idle, the text still reads 99%, so the count stops there and
        // waits for the game.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(withText(loading, "99%") != null);

        // Retry resets the count at once and creates a new player on the same address. " 0%" keeps
        // its space so that it can't match "10%" or "100%".
        withText(loading, "重试").performClick();
        assertTrue(withText(loading, " 0%") != null);
        assertTrue(EgretNativeAndroid.current() != player);
        assertEquals(player.gameUrl, EgretNativeAndroid.current().gameUrl);

        EgretNativeAndroid.current().callFromGame("doCancelLoading", "");
        // doCancelLoading closes the dialog after a delay: it is still showing after 900 ms of
        // looper time and gone by 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(loading.isShowing());
    }

    @Test
    public void h5PageReportsPayResultsAndHandsPaymentAppsOn() throws Exception {
        start();
        recordCodes();
        // Each result gets a fresh H5 page, and the codes 400, 401 and 402 must arrive in this
        // order.
        for (String result : new String[] {"paySucc", "payFailed", "payCancel"}) {
            WebViewActivity.startH5(activity, "https://pay.platform.example/h5?order_id=1");
            // The page is built from the intent that startH5 produced, as the system would launch
            // it.
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, nextScreen()).setup().get();
            WebView web = (WebView) ((FrameLayout) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("https://pay.platform.example/h5?order_id=1", shadowOf(web).getLastLoadedUrl());
            Object bridge = shadowOf(web).getJavascriptInterface("GMPayResult");
            // GMPayResult is the JavaScript bridge the page calls; each of its methods reports a
            // result and closes the page.
            bridge.getClass().getMethod(result).invoke(bridge);
            assertTrue(page.isFinishing());
            if (result.equals("paySucc")) {
                // The client hands app-scheme addresses to an intent and returns true, keeps
                // addresses on the payment host in the WebView by returning false, and returns
                // true for other hosts.
                assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wxpay/1"));
                assertEquals("weixin://wxpay/1", shadowOf(page).getNextStartedActivity().getDataString());
                assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.platform.example/done"));
                assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/pay"));
            }
        }
        assertEquals(List.of(400, 401, 402), codes);
    }

    @Test
    public void spotSendsServerOnlyOnEnterServer() throws Exception {
        EgretNativeAndroid player = start();
        String spot = "{\"spotType\":\"%s\",\"extra\":\"{\\\"roleName\\\":\\\"hero\\\",\\\"roleServer\\\":\\\"s9\\\","
                + "\\\"roleLevel\\\":\\\"10\\\",\\\"roleId\\\":\\\"r1\\\"}\"}";
        // spotType 1 and 3 leave OperateCenter's server unset; only 4 passes the roleServer from
        // the nested extra JSON.
        player.callFromGame("doSpot", String.format(spot, "1"));
        player.callFromGame("doSpot", String.format(spot, "3"));
        assertNull(OperateCenter.getInstance().server);
        player.callFromGame("doSpot", String.format(spot, "4"));
        assertEquals("s9", OperateCenter.getInstance().server);
    }

    @Test
    public void rewardAdAnswersGameThenNeedsNewVideo() throws Exception {
        EgretNativeAndroid player = start();
        player.callFromGame("doAdShow", "{\"extra\":\"chest\"}");
        player.callFromGame("doAdShow", "{\"extra\":\"again\"}");
        player.callFromGame("doAdShow", "{\"extra\":\"loaded\"}");
        // Each reply echoes the request's extra. The second show gets status -2 with "no ads
        // fill", and the third gets status 1 again.
        assertEquals(List.of("doAdShowDone {\"status\":\"1\",\"extra\":\"chest\"}",
                "doAdShowDone {\"status\":\"-2\",\"msg\":\"no ads fill\",\"extra\":\"again\"}",
                "doAdShowDone {\"status\":\"1\",\"extra\":\"loaded\"}"), player.sentToGame);
    }

    @Test
    public void openPlatformAnswersWhetherThePageOpened() throws Exception {
        StartApp.installBrowser();
        EgretNativeAndroid player = start();
        // Code "1" opens info as a view intent. With only http and https handled, the bbs address
        // gives result "0", code "2" sends no reply, and org.json writes each '/' as "\/".
        player.callFromGame("openPlatform", "{\"code\":\"1\",\"info\":\"https://bbs.platform.example\"}");
        assertEquals("https://bbs.platform.example", shadowOf(activity).getNextStartedActivity().getDataString());
        player.callFromGame("openPlatform", "{\"code\":\"1\",\"info\":\"bbs://platform\"}");
        player.callFromGame("openPlatform", "{\"code\":\"2\",\"info\":\"https://bbs.platform.example\"}");
        assertEquals(List.of("openPlatformDone {\"code\":\"1\",\"info\":\"https:\\/\\/bbs.platform.example\",\"result\":\"1\"}",
                "openPlatformDone {\"code\":\"1\",\"info\":\"bbs:\\/\\/platform\",\"result\":\"0\"}"), player.sentToGame);
    }

    @Test
    public void reLoginSignsOutAndLoadsNewGameAddress() throws Exception {
        EgretNativeAndroid player = start();
        recordCodes();
        player.callFromGame("doReLogin", "");
        // Re-login first reports 300 and then signs in again. The new address has a new token, and
        // the old player has exited.
        assertEquals(300, (int) codes.get(0));
        settle(() -> EgretNativeAndroid.current().gameUrl.contains("channel="));
        assertTrue(EgretNativeAndroid.current().gameUrl.contains(SDKUser.getInstance().getUserInfo().getToken()));
        assertFalse(EgretNativeAndroid.current().gameUrl.equals(player.gameUrl));
        assertTrue(player.exited);
    }

    @Test
    public void pasteboardTakesTheText() throws Exception {
        EgretNativeAndroid player = start();
        player.callFromGame("doSetPasteboard", "invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(List.of("doSetPasteboardDone 1"), player.sentToGame);
    }

    @Test
    public void backAsksQuitAndNoKeepsGame() throws Exception {
        EgretNativeAndroid player = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        // The negative button closes the quit prompt and leaves the activity and the same player
        // running.
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quit.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(player, EgretNativeAndroid.current());
    }

    @Test
    public void accountWindowSwitchesAndLogsOut() throws Exception {
        start();
        recordCodes();
        OperateCenter.account = "second";
        // The positive button switches account: 300 comes first, then 200 after "second" signs in.
        OperateCenter.getInstance().showAccountWindow(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> codes.contains(200));
        assertEquals(300, (int) codes.get(0));
        assertEquals("second", SDKUser.getInstance().getUserInfo().getUserName());

        codes.clear();
        texts.clear();
        // The negative button logs out and reports 301 with "LOGOUT_SUCCESS". The player goes back
        // to the pre-sign-in address, and sign-in then runs again for the current account.
        OperateCenter.getInstance().showAccountWindow(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(301, (int) codes.get(0));
        assertEquals("LOGOUT_SUCCESS", texts.get(0));
        assertEquals("www.platform.example", EgretNativeAndroid.current().gameUrl);
        settle(() -> EgretNativeAndroid.current().gameUrl.contains("channel="));
        assertTrue(EgretNativeAndroid.current().gameUrl.contains(SDKUser.getInstance().getUserInfo().getToken()));
    }

    @Test
    public void pauseAndResumeReachThePlayer() throws Exception {
        EgretNativeAndroid player = start();
        controller.pause();
        assertTrue(player.paused);
        controller.resume();
        assertFalse(player.paused);
        controller.pause().stop().destroy();
        assertTrue(player.exited);
    }

    @Test
    public void accountQueriesAndUserCalls() throws Exception {
        OperateCenter.account = "";
        start();
        // While no one is signed in, getUserId is empty, and the other three getters give fixed
        // values that need no sign-in.
        assertEquals("", SDKCentral.getInstance().getUserId());
        assertEquals("131483", SDKCentral.getInstance().getAppId());
        assertEquals("4399", SDKCentral.getInstance().getChannelId());
        assertEquals("YOUR_APP_KEY", SDKCentral.getInstance().getAppKey());

        OperateCenter.account = "player";
        recordCodes();
        // loginSwitch reports 300, then 200 once signed in, after which getUserId is the user's
        // numeric uid.
        SDKUser.getInstance().loginSwitch();
        settle(() -> codes.contains(200));
        assertEquals(300, (int) codes.get(0));
        assertEquals(SDKUser.getInstance().getUserInfo().getUid(), SDKCentral.getInstance().getUserId());
        assertTrue(SDKCentral.getInstance().getUserId().matches("\\d+"));

        SDKUser.getInstance().registRealName();
        assertEquals("player", OperateCenter.getInstance().boundPhoneUid);
    }

    @Test
    public void loginDialogButtonsCallBackAndClose() throws Exception {
        start();
        List<String> chosen = new ArrayList<>();
        LoginDialog.onSelectCallback callback = new LoginDialog.onSelectCallback() {
            @Override
            public void selectWeixin() {
                chosen.add("weixin");
            }

            @Override
            public void selectQQ() {
                chosen.add("qq");
            }
        };
        // Each button gets a new dialog because each click closes its dialog, and the callbacks
        // must arrive in button order.
        for (int button : new int[] {R.id.txt_btn_wechat, R.id.txt_btn_qq}) {
            LoginDialog dialog = new LoginDialog(activity, callback);
            dialog.show();
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of("weixin", "qq"), chosen);
    }
}
