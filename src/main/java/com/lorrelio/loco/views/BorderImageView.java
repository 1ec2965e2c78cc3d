package com.lorrelio.loco.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The `BorderImageView` class is a custom `ImageView` that adds a border around the image. 
 * It provides methods to set the border color and width, and overrides the `onDraw` method 
 * to draw a rectangle around the image with the specified border properties.
 */
public class BorderImageView extends ImageView {
    private int colour;
    private int borderWidth;

    public BorderImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setColour(int colour) {
        this.colour = colour;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Draws the image first and the border after it, so the border is never covered by the image.
     * The colour stays 0 until setColour is called.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect clipBounds = canvas.getClipBounds();
        // Rect right and bottom are exclusive, so each is pulled in by one pixel to keep the
        // stroke's far edges inside the visible area.
        clipBounds.bottom--;
        clipBounds.right--;
        Paint paint = new Paint();
        paint.setColor(this.colour);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.borderWidth);
        canvas.drawRect(clipBounds, paint);
    }
}
