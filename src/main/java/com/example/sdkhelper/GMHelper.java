/*
 * Starts activities for the helper screens and for outside web addresses. Each screen gets its
 * data as string extras under the three keys below, which EvaluateActivity and BannedActivity read
 * back. One shared instance is created lazily.
 */
package com.example.sdkhelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.gm88.gmutils.SDKLog;

/**
 * Opens web addresses and the helper screens: the review prompt and the ban notice.
 */
public class GMHelper {
    private static final String TAG = "GMHelper";
    /**
     * These keys are shared with EvaluateActivity and BannedActivity. Renaming one side alone
     * leaves the screen's link or text null.
     */
    static final String EXTRA_FEEDBACK = "feedbackStr";
    static final String EXTRA_STORE = "storeStr";
    static final String EXTRA_MESSAGE = "msg";

    private static GMHelper mInstance;

    public static synchronized GMHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GMHelper();
        }
        return mInstance;
    }

    /**
     * Opens the address for viewing; false when no app can open it.
     */
    public boolean doOpenURLbyWeb(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            SDKLog.w(TAG, "no app opens " + url);
            return false;
        }
    }

    public void openEvaluateActivity(Activity activity, String feedbackStr, String storeStr) {
        Intent intent = new Intent(activity, EvaluateActivity.class);
        intent.putExtra(EXTRA_FEEDBACK, feedbackStr);
        intent.putExtra(EXTRA_STORE, storeStr);
        activity.startActivity(intent);
    }

    public void openBannedActivity(Activity activity, String msg) {
        Intent intent = new Intent(activity, BannedActivity.class);
        intent.putExtra(EXTRA_MESSAGE, msg);
        activity.startActivity(intent);
    }
}
