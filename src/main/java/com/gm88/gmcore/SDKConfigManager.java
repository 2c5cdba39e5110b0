/*
 * Loads key-value settings once from an asset into a Properties object and answers each getter
 * from it. Only the Context from the first getInstance call is used. A missing or unreadable asset
 * is logged and leaves the settings empty, so each getter then returns null and readMiliModels
 * returns an empty list.
 */
package com.gm88.gmcore;

import android.content.Context;
import android.text.TextUtils;

import com.gm88.gmutils.SDKLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The SDK settings, read once from the app's asset gm_config.properties. The system property
 * gm.apiUrl, when set, replaces the platform's API address.
 */
public class SDKConfigManager {
    private static final String TAG = "SDKConfigManager";
    private static final String CONFIG_FILE = "gm_config.properties";

    private static SDKConfigManager mInstance;
    private final Properties config = new Properties();

    private SDKConfigManager(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            config.load(in);
            in.close();
        } catch (Exception e) {
            SDKLog.e(TAG, "read " + CONFIG_FILE + " failed", e);
        }
    }

    public static synchronized SDKConfigManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SDKConfigManager(context);
        }
        return mInstance;
    }

    public String getAppId() {
        return config.getProperty("appId");
    }

    public String getAppKey() {
        return config.getProperty("appKey");
    }

    public String getChannelId() {
        return config.getProperty("channelId");
    }

    public String getMiliSdkVersionName() {
        return config.getProperty("miliSdkVersionName");
    }

    public String getThirdSdkId() {
        return config.getProperty("thirdSdkId");
    }

    public String getApiUrl() {
        // The system property is read on every call, so setting gm.apiUrl before a request
        // redirects it, as the tests do with a local server. When it is set, both address getters
        // return that same value.
        return System.getProperty("gm.apiUrl", config.getProperty("apiUrl"));
    }

    public String getCreatOrderApiUrl() {
        return System.getProperty("gm.apiUrl", config.getProperty("creatOrderApiUrl"));
    }

    public List<String> readMiliModels() {
        List<String> models = new ArrayList<String>();
        // Example: "a, b,,c " gives [a, b, c]. Entries are trimmed, empty ones are dropped, and an
        // absent key gives an empty list.
        for (String model : config.getProperty("miliModels", "").split(",")) {
            if (!TextUtils.isEmpty(model.trim())) {
                models.add(model.trim());
            }
        }
        return models;
    }
}
