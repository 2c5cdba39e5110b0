package com.gm88.gmcore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKUtil {

    /**
     * Takes the keys of the game's pay map; gameNotifyUrl becomes the bean's EXT.
     */
    public static SDKPayInfoBean buildSDKPayInfoBean(Map<String, String> params) {
        SDKPayInfoBean payInfo = new SDKPayInfoBean();
        payInfo.productName = params.get("productName");
        payInfo.productPrice = params.get("productPrice");
        payInfo.roleId = params.get("roleId");
        payInfo.zoneId = params.get("zoneId");
        payInfo.gameReceipts = params.get("gameReceipts");
        payInfo.EXT = params.get("gameNotifyUrl");
        return payInfo;
    }

    /**
     * The same keys as a JSON object; a JSON that can't be read gives an empty bean.
     */
    public static SDKPayInfoBean buildSDKPayInfoBean(String json) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildSDKPayInfoBean(params);
    }
}
