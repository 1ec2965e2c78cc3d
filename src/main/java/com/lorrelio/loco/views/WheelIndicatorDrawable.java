/*
 * Draws the wheel's selection frame as two horizontal lines, at the top and bottom y values from
 * view.getSelectedAreaBorder(), using the wheel's own paint. Alpha and color filter calls are
 * ignored.
 */
package com.lorrelio.loco.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

class WheelIndicatorDrawable extends Drawable {
    final WheelView view;

    WheelIndicatorDrawable(WheelView view) {
        this.view = view;
    }

    @Override
    public void draw(Canvas canvas) {
        // Lines span the middle two thirds of the width; e.g. viewWidth 600 draws from x 100 to x
        // 500.
        canvas.drawLine(view.viewWidth * 1 / 6, view.getSelectedAreaBorder()[0], view.viewWidth * 5 / 6,
                view.getSelectedAreaBorder()[0], view.paint);
        canvas.drawLine(view.viewWidth * 1 / 6, view.getSelectedAreaBorder()[1], view.viewWidth * 5 / 6,
                view.getSelectedAreaBorder()[1], view.paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
