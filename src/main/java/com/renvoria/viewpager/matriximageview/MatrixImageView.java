/*
 * Image view that fits and centres its drawable itself instead of using a built-in scale type: the
 * constructor switches to matrix scaling and registers a PreDrawListener, which calls
 * onFirstPreDraw once the view has a size.
 */
package com.renvoria.viewpager.matriximageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn through its image matrix. On the first pre-draw (PreDrawListener) the drawable
 * is scaled to fit the view and centred in it.
 */
public class MatrixImageView extends ImageView {

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With any other scale type the view ignores setImageMatrix, so the fit computed in
        // onFirstPreDraw would have no effect.
        setScaleType(ScaleType.MATRIX);
        getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
    }

    /**
     * E.g. a 2000x1000 image in a 1000x1600 view is scaled by 0.5 and moved 550 px down.
     */
    void onFirstPreDraw() {
        Drawable drawable = getDrawable();
        // Without a drawable there is nothing to fit, and a zero intrinsic size would make the
        // ratios below infinite.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The smaller ratio wins so the whole image stays inside the view; the other axis is left
        // with equal margins.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        setImageMatrix(matrix);
    }
}
