// Stand-in for the ad SDK's init listener (outside code).
package com.mob4399.adunion.listener;

public interface OnAuInitListener {
    void onSucceed();

    void onFailed(String msg);
}
