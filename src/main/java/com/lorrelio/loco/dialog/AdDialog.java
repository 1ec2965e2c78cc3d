/*
 * Builds a centered dialog whose size comes from the stored screen dimensions minus fixed margins
 * scaled by display density, and exposes its close and login views. The static create method
 * records the newest dialog in a shared field. initViews must run after create, because it looks
 * views up through that shared instance and stores them in static fields that the getters return.
 * If a second dialog is created before initViews runs on the first, the first dialog's getters
 * return views from the second.
 */
package com.lorrelio.loco.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.views.FontTextView;

public class AdDialog extends Dialog {

    private static ImageView closeButton;
    private static FontTextView loginButton;
    /**
     * Set by create and read by initViews; it only ever holds the most recently created dialog.
     */
    private static AdDialog instance;
    /**
     * Pixels per density-independent pixel, cached here so initViews can scale its fixed height
     * the same way.
     */
    private final float density;

    public AdDialog(Context context, int layout, int style) {
        super(context, style);

        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        density = getDensity(context);

        //根据布局文件的尺寸，已知尺寸换算出来的宽高
        params.width = (int)(AppConfig.screenWidth - 35 * density);
        // With density 2.0 on a 1080 by 1920 screen, the width is 1080 - 70 = 1010 and the height
        // is 1920 - 250 = 1670 pixels.
        params.height = (int)(AppConfig.screenHeight - 125 * density);
        params.gravity = Gravity.CENTER;
        // The edited attributes are written back so the new size and gravity apply to the window.
        window.setAttributes(params);
    }

    //屏幕密度
    private float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    public static AdDialog create(Context context, int layout) {
        instance = new AdDialog(context, layout, R.style.MyDialogStyleBottom);
        return instance;
    }

    public void initViews() {
        closeButton = (ImageView)instance.findViewById(R.id.iv_close);
        loginButton = (FontTextView) instance.findViewById(R.id.button_login);

        LinearLayout vp = (LinearLayout) instance.findViewById(R.id.rl_adv_vp);
        ViewGroup.LayoutParams params = vp.getLayoutParams();
        if (params != null) {
            // Sets the pager container to 300 dp, for example 600 px at density 2.0. A null params
            // object leaves its height unchanged.
            params.height = (int)(300 * density);
        }
    }

    public FontTextView getLoginButton() {
        return loginButton;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

}
