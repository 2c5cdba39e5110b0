package com.gm.xmj.m4399;

import android.app.Activity;

/**
 * Base of the game's activities.
 */
public class BaseActivity extends Activity {
}
