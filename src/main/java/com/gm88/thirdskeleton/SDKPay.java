/*
 * Runs a purchase in two stages. pay checks that a user is logged in, then getOrderID asks the
 * order server to create an order, and startPay passes the returned sdk_params to
 * OperateCenter.recharge on the UI thread. The order request is asynchronous, so the game learns
 * the outcome only through SDKCentral.makeCallBack, with 400 for success and 401 for failure, or
 * through an H5 page when the server returns a message instead of an order.
 */
package com.gm88.thirdskeleton;

import android.text.TextUtils;
import android.util.Log;

import cn.m4399.operate.OperateCenter;

import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKPayInfoBean;
import com.gm88.gmcore.core.ISDKPay;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;
import com.gm88.gmutils.UCommUtil;
import com.gm88.gmutils.http.HttpInvoker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付接口实现
 *
 */

public class SDKPay implements ISDKPay {

    private static final String TAG = SDKPay.class.toString();

    private static SDKPay mInstance;

    private SDKPay() {
    }

    protected static SDKPay getInstance() {
        if (mInstance == null) {
            mInstance = new SDKPay();
        }

        return mInstance;
    }

    @Override
    public void pay(SDKPayInfoBean payInfo) {
        // Without a login no request is made and no callback code is sent; the player only sees a
        // toast.
        if (!SDKUser.getInstance().isLogin()) {
            ToastHelper.toast(SDKCentral.getActivity(), "请先登录");
            SDKLog.w(TAG, "user is not login ...");
            return;
        }

        SDKLog.d(TAG, "do pay");

        getOrderID(payInfo);
    }

    private void getOrderID(final SDKPayInfoBean payInfo) {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("action", "order.create");
        // The session id and token come from the stored user info, which is expected to exist once
        // pay's login check has passed.
        requestParams.put("sid", SDKUser.getInstance().getUserInfo().getSeesionId());// 用户sid信息，必传
        requestParams.put("token", SDKUser.getInstance().getUserInfo().getToken());

        requestParams.put("coins", payInfo.getProductPrice());// 商品价格，可以是金币/钻石金额信息，必传
        requestParams.put("game_id", SDKConfigManager.getInstance(SDKCentral.getActivity()).getAppId());// 游戏id
        requestParams.put("serverid", payInfo.getZoneId());// 服务器信息，必传
        requestParams.put("roleid", payInfo.getRoleId());// 角色id，必传
        requestParams.put("item_name", payInfo.getProductName());// 商品名称
        requestParams.put("developerinfo", payInfo.getGameReceipts());// 商品贩卖信息描述
        requestParams.put("notify_url", payInfo.getEXT());// notify地址 ！！！ 必传，页游这里是支付完成后的返回页地址,sdk可传可不传
        requestParams.put("platfromid", SDKConfigManager.getInstance(SDKCentral.getActivity()).getThirdSdkId());

        // The nested extra object is sent as a single JSON string; only amount and signType carry
        // values here.
        JSONObject extra = new JSONObject();
        try {
            extra.put("callbackInfo", "");
            extra.put("notifyUrl", "");
            extra.put("cpOrderId", "");
            extra.put("amount", payInfo.getProductPrice());
            extra.put("accountId", "");
            extra.put("signType", "MD5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.put("extra", extra.toString());

        UCommUtil.testMapInfo(requestParams);
        String url = SDKConfigManager.getInstance(SDKCentral.getActivity()).getCreatOrderApiUrl();
        SDKLog.d(TAG, "getOrderID   url  : " + UCommUtil.buildUrl(url, requestParams));

        HttpInvoker httpInvoker = new HttpInvoker();
        // The response callback does not touch the UI itself; startPay moves the recharge onto the
        // UI thread.
        httpInvoker.postAsync(url, requestParams, new HttpInvoker.OnResponsetListener() {
            @Override
            public void OnResponse(String response) {
                try {
                    SDKLog.d(TAG, "get order info:" + response);

                    JSONObject respJson = new JSONObject(response);
                    String orderid = "";
                    String message = "";

                    // An order_id other than "0" means the order exists and sdk_params must be
                    // present. With "0", a non-empty message is opened as an H5 page and no
                    // callback code is sent; otherwise the game receives 401. A missing order_id
                    // key throws, and the catch below reports it as 401.
                    if (!respJson.getString("order_id").equals("0")) {
                        orderid = respJson.getString("order_id");

                        JSONObject sdkJSON = respJson.getJSONObject("sdk_params");
                        startPay(sdkJSON);
                    } else {
                        if (respJson.has("message")) {
                            message = respJson.getString("message");
                        }
                        if (respJson.has("order_id")) {
                            orderid = respJson.getString("order_id");
                        }
                        if (!TextUtils.isEmpty(message)) {
                            WebViewActivity.startH5(SDKCentral.getActivity(), message);
                        } else {
                            SDKLog.w(TAG, "orderid :" + orderid + "    message is null:" + message);
                            SDKCentral.makeCallBack(401,
                                    "pay failed, order_id is " + orderid + "   and message is null:" + message);
                        }
                    }
                } catch (Exception e) {
                    SDKLog.e(TAG, "get orderId error", e);
                    SDKCentral.makeCallBack(401, "get orderId error");
                }
            }
        });
    }

    private void startPay(JSONObject paySDKParams) {
        try {
            SDKLog.d(TAG, "startPay info:" + paySDKParams);
            // All three keys are required; if one is missing, getString throws before any UI work
            // and the game receives 401.
            final String je = paySDKParams.getString("je");
            final String mark = paySDKParams.getString("mark");
            final String productName = paySDKParams.getString("productName");

            SDKCentral.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // je is parsed as a float and truncated toward zero, so "6.9" is sent as 6.
                    OperateCenter.getInstance().recharge(SDKCentral.getActivity(), (int) Float.parseFloat(je), mark, productName, new OperateCenter.OnRechargeFinishedListener() {
                        @Override
                        public void onRechargeFinished(boolean success, int result,
                                                       String data) {
                            SDKLog.d(TAG, "success=" + success + "   msg=" + data);
                            // Both outcomes pass the library's data string as the payload: 400 on
                            // success, 401 otherwise.
                            SDKCentral.makeCallBack(success ? 400 : 401, data);
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "startPay" + e.getMessage());
            SDKCentral.makeCallBack(401, "startPay error");
        }
    }

    private static final int RATIO = 10; // 充值比例，两个币之间

    private static final String URL_PAY_CALLBACK = "/gss/payment/callback";

    /**
     * 由游戏服务端支付
     *
     * @param payInfo
     */
    private void callServer(SDKPayInfoBean payInfo) {

    }

}
