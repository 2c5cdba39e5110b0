/*
 * Shows two buttons, each opening one of the two addresses that GMHelper.openEvaluateActivity
 * passes as intent extras, and then closing the screen.
 */
package com.example.sdkhelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Review prompt: offers the platform's feedback link and its store link.
 */
public class EvaluateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(linkButton("意见反馈", getIntent().getStringExtra(GMHelper.EXTRA_FEEDBACK)));
        layout.addView(linkButton("去好评", getIntent().getStringExtra(GMHelper.EXTRA_STORE)));
        setContentView(layout);
    }

    /**
     * url is final so the anonymous listener can read it, and each button keeps its own address.
     */
    private Button linkButton(String text, final String url) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean from doOpenURLbyWeb is not checked, so the screen closes whether or
                // not an app could open the address.
                GMHelper.getInstance().doOpenURLbyWeb(EvaluateActivity.this, url);
                finish();
            }
        });
        return button;
    }
}
