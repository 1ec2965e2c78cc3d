/*
 * Frees a view's bitmap background when the view is hidden.
 */
package com.lorrelio.loco.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BitmapRecycler {

    /**
     * Hides the view and drops its background; a bitmap background is recycled. Callers set the
     * background again before they show the view.
     */
    public static void hideAndRecycle(View view) {
        view.setVisibility(View.GONE);
        Drawable background = view.getBackground();
        // The background is detached before the bitmap is recycled, so the view never draws freed
        // pixels.
        view.setBackgroundDrawable(null);
        if (background instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
            // A drawable without a bitmap, or one already recycled, is left alone.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
