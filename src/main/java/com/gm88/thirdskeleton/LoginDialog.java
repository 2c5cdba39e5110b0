/*
 * Shows a full-width choice sheet anchored to the bottom of the screen, with a WeChat button and a
 * QQ button; a tap forwards the choice to the caller's callback and then closes the dialog. The
 * layout, view ids, dialog style and animation style are all looked up by name at run time through
 * getIdentifier in the host package, so the host app's resources must define them. onCreate
 * connects the buttons, then sets up the window before setting the content view.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义弹框
 *
 */

public class LoginDialog extends Dialog {
    private static final String TAG = "com.gm88.thirdskeleton.LoginDialog";
    /**
     * Receives the selection; when it is null the buttons are still shown but do nothing when
     * tapped.
     */
    private onSelectCallback mSelectBack;
    private Activity mContext;

    public interface onSelectCallback {
        void selectWeixin();

        void selectQQ();
    }

    /**
     * The context must be an Activity because it is cast to Activity below; any other Context type
     * throws ClassCastException when the dialog is constructed.
     */
    public LoginDialog(@NonNull Context context, onSelectCallback callback) {
        super(context, context.getResources().getIdentifier("loginSelectDialog", "style", context.getPackageName()));
        mContext = (Activity) context;
        mSelectBack = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = mContext.getResources();
        // The view is inflated with a null parent, so the root's own layout params are dropped and
        // the window params set below decide the size.
        View v = LayoutInflater.from(getContext()).inflate(res.getIdentifier("dialog_chang_avatar", "layout", mContext.getPackageName()), null);
        if (null != mSelectBack) {
            v.findViewById(res.getIdentifier("txt_btn_wechat", "id", mContext.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectBack.selectWeixin();
                    dismiss();
                }
            });
            v.findViewById(res.getIdentifier("txt_btn_qq", "id", mContext.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectBack.selectQQ();
                    dismiss();
                }
            });
        }

        // The no-title feature must be requested before the setContentView call below, because
        // Android rejects requestFeature once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置窗口动画
        lp.windowAnimations = mContext.getResources().getIdentifier("selectDialogAnimation", "style", mContext.getPackageName());
        lp.y = 10;//设置Dialog距离底部的距离
        setContentView(v);
        setCanceledOnTouchOutside(true);
    }
}
