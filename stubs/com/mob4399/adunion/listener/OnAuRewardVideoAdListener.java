// Stand-in for the ad SDK's reward video listener (outside code).
package com.mob4399.adunion.listener;

public interface OnAuRewardVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdClicked();

    void onVideoAdComplete();

    void onVideoAdFailed(String errorMsg);

    void onVideoAdClosed();
}
