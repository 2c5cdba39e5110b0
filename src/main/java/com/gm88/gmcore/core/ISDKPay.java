package com.gm88.gmcore.core;

import com.gm88.gmcore.SDKPayInfoBean;

/**
 * Payment side of a channel adapter.
 */
public interface ISDKPay {
    void pay(SDKPayInfoBean payInfo);
}
