package com.gm88.gmcore;

import android.os.Message;

/**
 * Receives the SDK's results: msg.what is the result code, msg.obj its message.
 */
public interface GmListener {
    void onCallBack(Message msg);
}
