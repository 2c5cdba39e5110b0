package com.example.sdkhelper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Tells the player that the account is banned, with the platform's reason.
 */
public class BannedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra(GMHelper.EXTRA_MESSAGE));
        setContentView(message);
    }
}
