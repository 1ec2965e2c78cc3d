/*
 * ProgressBar that draws only its own ring and an "N MB" label in place of the platform drawable.
 * The ring is always a full circle, so only the label shows progress. setProgress stores the
 * figure, and onDraw reads it back through getLabel.
 */
package com.lorrelio.loco.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lorrelio.loco.R;

/**
 * A ring with the progress written in it as megabytes, e.g. "3 MB". The progress is a count, not
 * a share of max, so max is as large as an int goes and no count is cut down to it.
 */
public class RoundProgressBar extends ProgressBar {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style makes the bar determinate, so setProgress is kept rather than
        // ignored.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        float density = getResources().getDisplayMetrics().density;
        int blue = getResources().getColor(R.color.blue);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 6dp, converted to pixels.
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(blue);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text is 28sp, so it follows the user's font scale.
        textPaint.setTextSize(28 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(blue);
        // ProgressBar clamps progress to max, so this lets any value from 0 up be shown as given.
        setMax(Integer.MAX_VALUE);
    }

    /**
     * The figure drawn in the ring.
     */
    public String getLabel() {
        return getProgress() + " MB";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        // The radius is half the shorter side less one stroke width. On a 200 x 100 px view with a
        // 6 px stroke that gives 50 - 6 = 44, and half the stroke stays as margin.
        canvas.drawCircle(x, y, Math.min(x, y) - ringPaint.getStrokeWidth(), ringPaint);
        // Ascent is negative, so shifting by half of descent + ascent centres the text vertically
        // on y.
        canvas.drawText(getLabel(), x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
