package com.gm88.thirdskeleton;

public class SdkConfig {
    public static final String gameKey = "131483";             //gamekey
    public static final int mOrientation = 1;                 //横竖屏配置
}
