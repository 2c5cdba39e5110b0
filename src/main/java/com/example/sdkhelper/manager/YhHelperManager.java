/*
 * One lazily created shared holder of the two review-prompt link strings. Both stay null until
 * set, and the tests reset them to null before each case.
 */
package com.example.sdkhelper.manager;

/**
 * Keeps the platform's review-prompt links: feedbackStr and storeStr.
 */
public class YhHelperManager {
    private static YhHelperManager mInstance;
    private String feedbackStr;
    private String storeStr;

    public static synchronized YhHelperManager getInstance() {
        if (mInstance == null) {
            mInstance = new YhHelperManager();
        }
        return mInstance;
    }

    public String getFeedbackStr() {
        return feedbackStr;
    }

    public void setFeedbackStr(String feedbackStr) {
        this.feedbackStr = feedbackStr;
    }

    public String getStoreStr() {
        return storeStr;
    }

    public void setStoreStr(String storeStr) {
        this.storeStr = storeStr;
    }
}
