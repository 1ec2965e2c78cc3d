package com.lorrelio.loco.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lorrelio.loco.R;

/**
 * Size is given in dp, 340 by 300 by default; at density 2 the window is 680 by 600 px.
 */
public class ButtonDialog extends Dialog {
    private static ButtonDialog instance;

    private static int width = 340;
    private static int height = 300;

    /**
     * Argument order is context, style, layout, unlike DeleteDialog, which takes the layout before
     * the style.
     */
    public ButtonDialog(Context context, int style, int layout) {
        this(context, style, width, height,layout);
    }


    public ButtonDialog(Context context, int style, int width, int height,int layout) {
        super(context, style);
        setContentView(layout);
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float density = getDensity(context);
        lp.width = (int) (width * density);
        lp.height = (int) (height * density);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The button fields are static and overwritten on each create(), so every instance's getters
     * return the latest dialog's buttons.
     */
    public static ButtonDialog create(Context context, int layout) {
        instance = new ButtonDialog(context, R.style.MyDialogStyleBottom, layout);
        startButton = (Button) instance.findViewById(R.id.button_start);
        laterButton = (Button) instance.findViewById(R.id.later);
        return instance;
    }

    public static Button startButton;


    public static Button laterButton;

    public Button getLaterButton() {
        return laterButton;
    }

    public Button getStartButton() {
        return startButton;
    }
}
