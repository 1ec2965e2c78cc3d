/*
 * Loads a drawable resource and applies a color matrix built from the given values. ColorMatrix
 * expects those values as a 4x5 array of 20 floats.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

public class ColorFilterHelper {

    public Drawable applyColorFilter(Context context, int imageId, float[] matrixValues){

        Resources resources=context.getResources();
        // mutate gives this drawable its own state, so the filter does not change other drawables
        // loaded from the same resource.
        Drawable drawable=resources.getDrawable(imageId).mutate();
        ColorMatrix colorMatrix=new ColorMatrix(matrixValues);

        ColorMatrixColorFilter filter=new ColorMatrixColorFilter(colorMatrix);
        drawable.setColorFilter(filter);
        return drawable;
    }
}
