/*
 * Builds the dialog in code, with a percent line above a retry button. The owner pushes progress
 * through setContent and supplies the DoRestart that the button runs.
 */
package com.gm.xmj.m4399;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Loading dialog: shows the load percent and a retry control that calls DoRestart.doRes().
 */
public class CustomProgressDialog extends Dialog {
    private TextView percentView;

    public CustomProgressDialog(Context context, final DoRestart restart) {
        super(context);
        // Back presses and outside taps can't dismiss it, so only the owner's code closes it.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        percentView = new TextView(context);
        Button retry = new Button(context);
        retry.setText("重试");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restart.doRes();
            }
        });
        layout.addView(percentView);
        layout.addView(retry);
        setContentView(layout);
    }

    public void setContent(int progress) {
        // Example: setContent(99) shows "正在加载 99%", and the tests find the text by its percent
        // part.
        percentView.setText("正在加载 " + progress + "%");
    }
}
