/*
 * Builds a GET address with the parameters in its query, or a form-encoded POST body, then runs
 * each request on a new plain thread that reads the whole response as UTF-8. Any exception,
 * including the one HttpURLConnection throws on an HTTP error status, is logged and reported as a
 * null response. The listener must therefore handle null and post to the main thread before
 * touching views.
 */
package com.gm88.gmutils.http;

import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP requests over HttpURLConnection, each on its own thread. The listener is called on that
 * thread with the response body, or with null when the request failed.
 */
public class HttpInvoker {
    private static final String TAG = "HttpInvoker";

    public interface OnResponsetListener {
        void OnResponse(String response);
    }

    public void getAsync(final String url, final Map params, final OnResponsetListener listener) {
        request(UCommUtil.buildUrl(url, params), null, listener);
    }

    public void postAsync(final String url, final Map params, final OnResponsetListener listener) {
        request(url, UCommUtil.buildQuery(params), listener);
    }

    /**
     * A null body selects GET, the connection's default method; any non-null body, even an empty
     * one, makes the request a POST.
     */
    private void request(final String url, final String body, final OnResponsetListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Each limit is 10000 ms, so an unreachable host fails after about 10 s and a
                    // stalled reply fails after 10 s without data.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies 4096 bytes at a time until read returns -1. The body is decoded only
                    // once it is whole, so a multi-byte character split between chunks stays
                    // intact.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    response = bytes.toString("UTF-8");
                } catch (Exception e) {
                    SDKLog.e(TAG, "request failed: " + url, e);
                }
                if (listener != null) {
                    listener.OnResponse(response);
                }
            }
        }).start();
    }
}
