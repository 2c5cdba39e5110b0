package com.gm.xmj.m4399;

/**
 * Retry action of the loading dialog.
 */
public interface DoRestart {
    void doRes();
}
