/*
 * Shows the URL given to startH5 in a full-screen WebView and lets page JavaScript report a
 * payment outcome through GMPayResult. onCreate builds the view, applies settings and the client
 * in doWebViewSetting, then loads the URL from the intent. The loaded URL is kept in mUrl, and its
 * host decides which navigations stay inside the view. Each GMPayResult method sends 400, 401 or
 * 402 through SDKCentral.makeCallBack and closes the activity.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gm88.gmutils.SDKLog;

public class WebViewActivity extends Activity {

    private static final String TAG = WebViewActivity.class.getName();
    private static final String INTENT_URL = "url";

    private WebView mWebView;
    private String mUrl;

    /**
     * The url travels as the "url" extra that onCreate reads back.
     */
    public static void startH5(Context context, String url){
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra(INTENT_URL,url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        // Settings and clients are set up before loadUrl so that the first page already uses them.
        doWebViewSetting();


        // Also kept for the host comparison in shouldOverrideUrlLoading.
        mUrl = getIntent().getStringExtra(INTENT_URL);
        mWebView.loadUrl(mUrl);
    }


    private void doWebViewSetting() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        WebViewClient wc = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SDKLog.d(TAG,"override url:"+url);
                // Returning false lets the WebView handle the navigation itself.
                if(url==null){
                    return false;
                }
                // Web pages of other sites open outside; only the pay page's own site can call GMPayResult.
                boolean otherSite=URLUtil.isNetworkUrl(url)&&!TextUtils.equals(Uri.parse(url).getHost(),Uri.parse(mUrl).getHost());
                // For example, if mUrl's host is a.test, an http link to b.test opens externally,
                // while a link to another page on a.test loads here.
                try {
                    // 微信、支付宝支付链接及其他站点交给外部应用处理
                    if(url.startsWith("weixin://")||url.startsWith("alipays://")||otherSite) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If no app can take the URL, a link to another site still returns true and
                    // loads nowhere, while a scheme link returns false and the WebView tries it
                    // itself.
                    return otherSite;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Any certificate error aborts that load, so the page is not shown.
                handler.cancel();
            }
        };
        mWebView.setWebViewClient(wc);
        mWebView.setWebChromeClient(new WebChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Uses cached copies even when stale, and only on KitKat and above.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Page scripts call window.GMPayResult.paySucc() and the other methods; only methods
        // marked @JavascriptInterface are reachable.
        mWebView.addJavascriptInterface(new GMPayResult(),"GMPayResult");
    }

    @Override
    public void onBackPressed() {
        // Walks back through the WebView history first; leaving from the first page finishes
        // without any pay callback.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            finish();
        }

    }

    /**
     * An inner class so that finish() closes this activity; WebView calls these methods from a
     * background thread rather than the UI thread.
     */
    public class GMPayResult{

        @JavascriptInterface
        public void paySucc(){
            SDKLog.d(TAG,"get pay result succ");
            SDKCentral.makeCallBack(400,"pay success...");
            finish();
        }

        @JavascriptInterface
        public void payFailed(){
            SDKLog.d(TAG,"get pay result failed");
            SDKCentral.makeCallBack(401,"pay failed...");
            finish();
        }

        @JavascriptInterface
        public void payCancel(){
            SDKLog.d(TAG,"get pay result cancel");
            SDKCentral.makeCallBack(402,"pay cancel...");
            finish();
        }
    }
}
