/*
 * Scales a bitmap so its shorter side equals the target size, then cuts the centred size-by-size
 * square out of it. It returns null when the input is missing, the size is not positive, or either
 * bitmap call throws.
 */
package com.lorrelio.loco.utils;

import android.graphics.Bitmap;

public class BitmapCropUtils {
    public static Bitmap centerCropSquare(Bitmap bitmap, int size) {
        Bitmap croppedBitmap = null;
        if (bitmap == null || size <= 0) {
            return croppedBitmap;
        }
        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Bitmaps not larger than the target size on both sides are returned unchanged
        if (width <= size || height <= size) {
            return bitmap;
        }
        int originalSize = Math.min(width, height);
        int newSize = Math.max(width, height);
        // The longer side is scaled by the same factor, with integer division truncating. Example:
        // an 800x600 bitmap with size 150 gives ratio 800*150/600 = 200, so the scaled bitmap is
        // 200x150.
        int ratio = newSize * size / originalSize;

        Bitmap scaleBitmap;
        try {
            scaleBitmap = Bitmap.createScaledBitmap(bitmap, width > height ? ratio : size, width > height ? size : ratio, true);
        } catch (Exception e) {
            return croppedBitmap;
        }

        // The offsets centre the square on the longer axis and are 0 on the shorter one; for
        // 200x150 with size 150, left is 25 and top is 0.
        int left = (scaleBitmap.getWidth() - size) / 2;
        int top = (scaleBitmap.getHeight() - size) / 2;

        try {
            croppedBitmap = Bitmap.createBitmap(scaleBitmap, left, top, size, size);
            // Only the scaled intermediate is recycled, and only after the crop has been taken
            // from it; the caller's bitmap is left alone.
            scaleBitmap.recycle();
        } catch (Exception e) {
            return null;
        }
        return croppedBitmap;
    }
}
