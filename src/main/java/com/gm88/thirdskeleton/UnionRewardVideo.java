/*
 * Wraps an AdUnionRewardVideo reward ad in static state. preloadRewardAd creates the ad for
 * SDKCentral's activity with a listener, and showAd saves the caller's extra string and then shows
 * the ad if it is ready. Completion reports 701 with status "1" and a failure reports 702 with
 * status "-1" and the error. A missing or unready ad reports 702 with status "-2" and starts a new
 * preload, and every report echoes the extra from the latest showAd.
 */
package com.gm88.thirdskeleton;

import android.util.Log;

import com.gm88.gmutils.SDKLog;
import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionRewardVideo {

    private static String TAG = "UnionRewardVideo";

    private static final String posId = "19064";
    /**
     * Null until preloadRewardAd runs; each preload replaces it.
     */
    private static AdUnionRewardVideo videoAd;
    /**
     * The listener reads this when an event fires, so a later showAd call changes the extra of
     * pending callbacks.
     */
    private static String extra = "";

    public static volatile UnionRewardVideo mInstance = null;

    /**
     * Double-checked locking on the volatile field; the instance carries no state of its own,
     * since all fields are static.
     */
    public static UnionRewardVideo getInstance() {
        if (mInstance == null) {
            synchronized (UnionRewardVideo.class) {
                if (mInstance == null) {
                    mInstance = new UnionRewardVideo();
                }
            }
        }
        return mInstance;
    }

    public static void preloadRewardAd() {
        Log.d(TAG, "preloadRewardAd");
        videoAd = new AdUnionRewardVideo(SDKCentral.getActivity(), posId, new OnAuRewardVideoAdListener() {
            @Override
            public void onVideoAdLoaded() {
                Log.d(TAG, "VideoAd loaded");
            }

            @Override
            public void onVideoAdShow() {
            }

            @Override
            public void onVideoAdClicked() {
            }

            @Override
            public void onVideoAdComplete() {
                Log.d(TAG, "VideoAd complete");
                JSONObject jsonObject = new JSONObject();
                try {
                    // For example, showAd("order42") followed by completion sends
                    // {"status":"1","extra":"order42"}.
                    jsonObject.put("status", "1");
                    jsonObject.put("extra", extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKLog.e(TAG, "doAdShowDoneonVideoComplete " + jsonObject.toString());
                SDKCentral.makeCallBack(701, jsonObject.toString());
            }

            @Override
            public void onVideoAdFailed(String errorMsg) {
                Log.d(TAG, "onVideoAdFailed" + errorMsg);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "-1");
                    jsonObject.put("msg", errorMsg);
                    jsonObject.put("extra", extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKCentral.makeCallBack(702, jsonObject.toString());
            }

            @Override
            public void onVideoAdClosed() {
            }
        });
    }

    public void showAd(String extraStr) {
        extra = extraStr;
        // If preloadRewardAd never ran, videoAd is null and the -2 path below is taken.
        if (videoAd != null && videoAd.isReady()) {
            videoAd.show();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", "-2");
                jsonObject.put("msg", "no ads fill");
                jsonObject.put("extra", extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SDKLog.e(TAG, "doAdShowDoneonAdFailed " + jsonObject.toString());
            SDKCentral.makeCallBack(702, jsonObject.toString());
            // Preloads for a later showAd call; the current request is not retried.
            preloadRewardAd();
        }
    }
}
