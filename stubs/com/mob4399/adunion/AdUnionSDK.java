// Stand-in for the ad SDK (outside ad service): init always succeeds.
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {

    public static void init(Activity activity, String appId, OnAuInitListener listener) {
        listener.onSucceed();
    }
}
