// Stand-in for the Egret native player (outside engine): no game runs, the player is a plain
// FrameLayout. It records the game address and keeps the interfaces set on it and what the
// activity sends the game, so that a run can play the game's part on the player the game now
// runs in (current()).
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";
    private static EgretNativeAndroid current;

    public final Config config = new Config();
    private final FrameLayout rootLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    /** What the activity sent the game, each as "name message". */
    public final List<String> sentToGame = new ArrayList<>();
    public String gameUrl;
    public boolean paused;
    public boolean exited;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
    }

    /** The player that last started a game. */
    public static EgretNativeAndroid current() {
        return current;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        Log.i(TAG, "game loads " + url);
        gameUrl = url;
        current = this;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "to game: " + name + " " + message);
        sentToGame.add(name + " " + message);
    }

    /** The game calls one of the activity's interfaces; false when none has that name. */
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    public void pause() {
        Log.i(TAG, "paused");
        paused = true;
    }

    public void resume() {
        Log.i(TAG, "resumed");
        paused = false;
    }

    /** Ends the game and releases the player. */
    public void exitGame() {
        Log.i(TAG, "game exited");
        exited = true;
    }
}
