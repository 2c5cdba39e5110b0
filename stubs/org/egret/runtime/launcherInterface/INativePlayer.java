// Stand-in for the Egret native player's interface (outside code): only what the project calls.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
