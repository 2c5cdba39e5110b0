/*
 * Constants for this channel: a game key and portrait screen orientation.
 */
package com.gm88.thirdskeleton;

import android.content.res.Configuration;

public class SdkConfig {
    public static final String gameKey = "131483";             //gamekey
    public static final int mOrientation = Configuration.ORIENTATION_PORTRAIT; //横竖屏配置
}
