package com.gm.xmj.m4399;

import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.ImageView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void startShowsLaunchImageOnPlayerRoot() {
        Robolectric.buildActivity(OverSeaGameActivity.class).setup();
        FrameLayout root = EgretNativeAndroid.current().getRootFrameLayout();
        assertTrue(root.getChildAt(0) instanceof ImageView);
    }
}
