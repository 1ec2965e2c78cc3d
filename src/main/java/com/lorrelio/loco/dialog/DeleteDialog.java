package com.lorrelio.loco.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;

/**
 * The instance and view fields are static, and each create() overwrites them, so the getters
 * return views of the latest dialog and null before the first call.
 */
public class DeleteDialog extends Dialog {
    private static int width = 300;
    private static int height = 440;
    private static DeleteDialog instance;
    private static LinearLayout deleteButton;
    private static TextView bodyView;
    private static ImageView closeButton;

    public DeleteDialog(Context context, int layout, int style) {
        this(context, layout, width, height, style);
        // The blur flag is only set by this constructor, after the five-argument one has sized the
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }

    public DeleteDialog(Context context, int layout, int width, int height, int style) {
        super(context, style);
        setContentView(layout);
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float density = getDensity(context);
        // Width is screenWidth taken as is. Height is screenHeight minus 100 dp, so at density 3
        // it is 300 px less.
        lp.width = AppConfig.screenWidth;
        lp.height = (int) (AppConfig.screenHeight - (100 * density));
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public static LinearLayout getDeleteButton() {
        return deleteButton;
    }

    public static TextView getBodyView() {
        return bodyView;
    }

    public static ImageView getCloseButton() {
        return closeButton;
    }

    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the body text itself, so callers only need to attach listeners through the getters.
     */
    public static DeleteDialog create(Context context, int layout){
        instance = new DeleteDialog(context, layout, R.style.MyDialogStyleTop);
        closeButton = (ImageView) instance.findViewById(R.id.delete_dialog_close);
        bodyView = (TextView) instance.findViewById(R.id.delete_dialog_body);
        bodyView.setText(context.getResources().getString(R.string.delete_body));
        deleteButton = (LinearLayout) instance.findViewById(R.id.delete_dialog_delete);
        return instance;
    }
}
