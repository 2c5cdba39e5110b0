/*
 * Runs as one Robolectric test. System properties configure a PlatformServer, its address goes
 * into gm.apiUrl, and the activity is set up; each script line is then dispatched and followed by
 * runFor and report. runFor advances the main looper while real time passes, so delayed posts and
 * HTTP threads both make progress. report keeps counters so that each reply, toast and started
 * screen prints once.
 */
package com.gm.xmj.m4399;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.m4399.operate.OperateCenter;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;

/**
 * The start command (README), not part of the test run. Starts the platform stand-in and
 * OverSeaGameActivity as Android does, with the app's log on the console, and prints the game
 * address the player got after the sign-in of -Daccount. Then it plays the file -Dgame names, one
 * "interfaceName message" a line, to the player the game now runs in, and prints every reply to
 * the game, each screen opened and each toast. Lines starting with '!' are the user's: "!account
 * name" (the next sign-in), "!tap" (the launch image), "!back", "!yes" / "!no" (the open dialog),
 * "!window switch" / "!window logout" (the channel SDK's account window), "!pause", "!resume".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private EgretNativeAndroid player;
    private int replies;
    private int toasts;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // The hook prints only if the process ends while it is still registered, that is, when the
        // app itself exits. It is removed once the script ends.
        Thread exit = new Thread(() -> say("the app ended the process"));
        Runtime.getRuntime().addShutdownHook(exit);
        Map<String, String> banned = new HashMap<>();
        // -Dbanned takes comma-separated account:message pairs, split at the first colon, so
        // "cheater:ban:x" bans cheater with "ban:x". Parts without a colon, and the empty default,
        // are skipped.
        for (String ban : System.getProperty("banned", "").split(",")) {
            if (ban.contains(":")) {
                banned.put(ban.substring(0, ban.indexOf(':')), ban.substring(ban.indexOf(':') + 1));
            }
        }
        PlatformServer server = new PlatformServer(banned, System.getProperty("h5"),
                System.getProperty("feedbackStr"), System.getProperty("storeStr"));
        // This is set before the activity is built, so SDKConfigManager returns this address from
        // both API address getters.
        System.setProperty("gm.apiUrl", server.start());
        OperateCenter.account = System.getProperty("account", "player");
        installBrowser();

        ActivityController<OverSeaGameActivity> app = Robolectric.buildActivity(OverSeaGameActivity.class).setup();
        // Three seconds of real time let sign-in finish and the game address load.
        runFor(3000);
        say("game address: " + EgretNativeAndroid.current().gameUrl);
        report();
        String game = System.getProperty("game");
        for (String line : game == null ? new String[0] : Files.readAllLines(Paths.get(game)).toArray(new String[0])) {
            if (line.trim().isEmpty()) {
                continue;
            }
            say("> " + line);
            // Each line is split at the first space: "doPay {...}" gives doPay and the JSON,
            // "!back" gets an empty message, and a line that starts with a space gives an empty
            // name.
            int space = line.indexOf(' ');
            String name = space < 0 ? line.trim() : line.substring(0, space);
            String message = space < 0 ? "" : line.substring(space + 1);
            play(app, name, message);
            runFor(1500);
            report();
        }
        server.stop();
        Runtime.getRuntime().removeShutdownHook(exit);
    }

    /** A browser opens http and https addresses; no app opens any other. */
    public static void installBrowser() {
        // With checkActivities on, startActivity throws ActivityNotFoundException when no
        // registered activity matches, so GMHelper.doOpenURLbyWeb returns false for other schemes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
    }

    private void play(ActivityController<OverSeaGameActivity> app, String name, String message) throws Exception {
        OverSeaGameActivity activity = app.get();
        switch (name) {
            case "!account":
                OperateCenter.account = message;
                break;
            case "!tap":
                // The launch image is the first child of the player's root layout, which is itself
                // the content view's first child. Once sign-in removes the image, the lookup gives
                // null.
                View launch = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
                if (launch == null) {
                    say("no launch image");
                } else {
                    launch.performClick();
                }
                break;
            case "!back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            // The latest dialog must be an AlertDialog, such as the quit prompt; report announces
            // only that case.
            case "!yes":
            case "!no":
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(name.equals("!yes")
                        ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "!window":
                // showAccountWindow returns the dialog, so its button is pressed at once: "logout"
                // takes the negative button and any other message takes the positive, switch,
                // button.
                OperateCenter.getInstance().showAccountWindow(activity).getButton(message.equals("logout")
                        ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
                break;
            case "!pause":
                app.pause();
                break;
            case "!resume":
                app.resume();
                break;
            default:
                if (!EgretNativeAndroid.current().callFromGame(name, message)) {
                    say("the player has no interface " + name);
                }
        }
    }

    /** Runs the main looper, its clock and the app's threads for ms of real time. */
    private static void runFor(long ms) throws InterruptedException {
        // Each pass advances the looper 50 ms but sleeps only 10 ms, so 3000 ms of real time make
        // at most 300 passes, about 15 s of looper time.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void report() {
        // A retry, re-login or logout brings a new player whose reply list starts empty, so the
        // counter restarts at 0.
        if (player != EgretNativeAndroid.current()) {
            player = EgretNativeAndroid.current();
            replies = 0;
            say("player loads " + player.gameUrl);
        }
        for (; replies < player.sentToGame.size(); replies++) {
            say("to game: " + player.sentToGame.get(replies));
        }
        // getNextStartedActivity removes each intent it returns, so every started screen prints
        // once. An explicit intent shows its class, and a view intent shows its address.
        for (Intent screen; (screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            say("screen: " + (screen.getComponent() != null ? screen.getComponent().getClassName() : screen.getDataString())
                    + (screen.getExtras() != null ? " " + screen.getExtras() : ""));
        }
        // The toast list is app-wide and only grows, so its counter, unlike the reply counter, is
        // never reset.
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            say("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        // Only an AlertDialog that is still showing is announced; the loading dialog is a plain
        // Dialog and is not announced.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            say("dialog open: answer !yes or !no");
        }
    }

    private static void say(String text) {
        System.out.println("== " + text);
    }
}
