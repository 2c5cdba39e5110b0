/*
 * Helpers over a parameter map: one logs each entry at debug level, and the others join the
 * entries into a query string in the map's iteration order.
 */
package com.gm88.gmutils;

import android.net.Uri;

import java.util.Map;

public class UCommUtil {
    private static final String TAG = "UCommUtil";

    /**
     * Logs each entry of the map.
     */
    public static void testMapInfo(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            SDKLog.d(TAG, entry.getKey() + " = " + entry.getValue());
        }
    }

    /**
     * Gives url?k=v&amp;... with each key and value URL-encoded.
     */
    public static String buildUrl(String url, Map<?, ?> params) {
        return url + "?" + buildQuery(params);
    }

    /**
     * Example: {"a b": "x&y", "n": null} gives "a%20b=x%26y&n=". A null value becomes an empty
     * string, and an empty map gives "", so buildUrl then yields the address followed by a bare
     * "?".
     */
    public static String buildQuery(Map<?, ?> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(String.valueOf(entry.getKey())))
                    .append('=')
                    .append(Uri.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
        }
        return query.toString();
    }
}
