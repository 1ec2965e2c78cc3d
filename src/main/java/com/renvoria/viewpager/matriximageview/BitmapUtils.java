/*
 * Static helpers for sizing decodes: getViewSize finds a target pixel size for an ImageView
 * through a chain of fallbacks, and computeInSampleSize turns a bounds-only decode and that target
 * into a BitmapFactory sample factor.
 */
package com.renvoria.viewpager.matriximageview;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class BitmapUtils {


    /**
     * Needs outWidth and outHeight from an inJustDecodeBounds pass. Returns 1 when the image
     * already fits, else the larger rounded ratio; e.g. 4000x3000 into 1000x1000 gives max(4, 3) =
     * 4.
     */
    public static int computeInSampleSize(BitmapFactory.Options options, int width, int height) {
        int inSampleSize = 1;
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        if (outWidth > width || outHeight > height) {
            int widthRatio = Math.round((float) outWidth * 1.0F / (float) width);
            int heightRatio = Math.round((float) outHeight * 1.0F / (float) height);
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    public static ViewSize getViewSize(ImageView view) {
        ViewSize viewSize = new ViewSize();
        DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = view.getWidth();
        // Each axis falls back in turn from the measured size to the layout params, where
        // MATCH_PARENT and WRAP_CONTENT are negative and fall through, then to the max-size field,
        // then to the screen.
        if (width <= 0) width = lp.width;
        if (width <= 0) width = getFieldIntValue(view, "mMaxWidth");
        if (width <= 0) width = displayMetrics.widthPixels;
        int height = view.getHeight();
        if (height <= 0) height = lp.height;
        if (height <= 0) height = getFieldIntValue(view, "mMaxHeight");
        if (height <= 0) height = displayMetrics.heightPixels;
        viewSize.width = width;
        viewSize.height = height;
        return viewSize;
    }

    /**
     * Reads a private int field declared on ImageView by reflection. It returns 0 when the field
     * is absent or unreadable, or when its value is non-positive or Integer.MAX_VALUE, so the
     * caller moves on to its next fallback.
     */
    private static int getFieldIntValue(Object object, String fieldName) {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = field.getInt(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
        }
        return value;
    }
}
