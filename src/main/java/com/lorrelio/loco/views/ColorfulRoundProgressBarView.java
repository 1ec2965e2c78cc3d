/*
 * Draws a round gauge whose arc sweeps currentCount / maxCount of a full circle from 180 degrees,
 * with the score and a level label centred inside. setScore picks the label from fixed score bands
 * and redraws. setCurrentCount clamps against the current maxCount and redraws, so maxCount should
 * be set first; setMaxCount alone neither re-clamps nor redraws. onMeasure stores the size that
 * onDraw lays everything out from, and onDraw resets both paints through configurePaints on every
 * frame before drawing.
 */
package com.lorrelio.loco.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The `ColorfulRoundProgressBarView` class is a custom view that displays a colorful round progress bar. 
 * It provides methods to set the current count, maximum count, score, and current level of the progress bar. 
 * The progress bar changes color based on the current count and displays the current score and level in the center.
 */
public class ColorfulRoundProgressBarView extends View {
    /**
     * Ordered low to high. onDraw copies the first two or three as gradient colours, and the first
     * alone colours short progress.
     */
    private static final int[] colours = new int[]{Color.GREEN, Color.YELLOW, Color.RED};
    /**
     * Indexed by setScore, from the top score band at index 0 to the lowest at index 3.
     */
    private static final String[] levelLabels = new String[]{"安全", "低危", "中危", "高危"};
    private int score;
    private String currentLevel;
    private float maxCount;
    private float currentCount;
    private Paint textPaint;
    private Paint arcPaint;
    /**
     * viewWidth and viewHeight are written only by onMeasure and read by onDraw for the arc bounds
     * and the text position.
     */
    private int viewWidth;

    private int viewHeight;

    public int getScore() {
        return score;
    }

    public String getcurrentLevel() {
        return currentLevel;
    }



    /**
     * Replaces the label until the next setScore call, without calling invalidate.
     */
    public void setcurrentLevel(String level) {
        currentLevel = level;
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    /**
     * Bands are: exactly 100 gives index 0, 70 to 99 index 1, 30 to 69 index 2, and anything else,
     * including values above 100 or below 0, index 3. For example, 85 gives index 1.
     */
    public void setScore(int score) {
        this.score = score;
        if (score == 100) {
            currentLevel = levelLabels[0];
        } else if (score >= 70 && score < 100) {
            currentLevel = levelLabels[1];
        } else if (score >= 30 && score < 70) {
            currentLevel = levelLabels[2];
        } else {
            currentLevel = levelLabels[3];
        }

        invalidate();
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    public void setCurrentCount(float currentCount) {
        // Only the upper end is clamped, so a negative count is kept and gives a negative sweep
        // angle.
        if (currentCount > this.maxCount) {
            currentCount = this.maxCount;
        }

        this.currentCount = currentCount;
        invalidate();
    }

    public ColorfulRoundProgressBarView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.initPaints(context);
    }

    private void initPaints(Context context) {
        this.arcPaint = new Paint();
        this.textPaint = new Paint();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.configurePaints();

        // With the 40 px stroke from configurePaints centred on this oval, a 20 px inset on each
        // side puts the outer edge of the stroke on the view edge.
        RectF arcBounds = new RectF(20f, 20f, viewWidth - 20, viewHeight - 20);
        canvas.drawArc(arcBounds, 0f, 360f, false, arcPaint);
        arcPaint.setColor(Color.BLACK);
        // Drawn at the 50 px size from configurePaints. The size drops to 40 only after this, so
        // the label below is smaller, and the next configurePaints call restores 50.
        canvas.drawText(score + "分", this.viewWidth / 2, this.viewHeight / 2, this.textPaint);
        this.textPaint.setTextSize(40f);
        if (currentLevel != null) {
            canvas.drawText(currentLevel, this.viewWidth / 2, this.viewHeight / 2
                    + 50, this.textPaint);
        }

        // Float division does not throw: with maxCount 0 the ratio is NaN or infinite.
        float count_indicator = this.currentCount / this.maxCount;
        // Above a third a gradient is used: green to yellow up to two thirds, then green, yellow
        // and red. For example, 5 of 10 gives 0.5 and two colours, and 8 of 10 gives 0.8 and
        // three.
        if (count_indicator > 0.33333334f) {
            int regionsNumber;
            if (count_indicator <= 0.6666667f) {
                regionsNumber = 2;
            } else {
                regionsNumber = 3;
            }

            int[] gradientRegions = new int[regionsNumber];
            System.arraycopy(colours, 0, gradientRegions, 0, regionsNumber);
            float[] gradientRules = new float[regionsNumber];
            if (regionsNumber == 2) {
                gradientRules[0] = 0f;
                gradientRules[1] = 1f - gradientRules[0];
            } else {
                gradientRules[0] = 0f;
                gradientRules[1] = maxCount / 3f / this.currentCount;
                gradientRules[2] = 1f - gradientRules[0] * 2f;
            }

            gradientRules[gradientRules.length - 1] = 1f;
            // The gradient ends at an x scaled by the ratio, so a shorter arc packs the colours
            // closer. With null positions the colours are spread evenly, and MIRROR reflects them
            // past the end point.
            LinearGradient linearGradient = new LinearGradient(3f, 3f, (this.viewWidth - 3) * count_indicator, this.viewHeight - 3, gradientRegions, null, Shader.TileMode.MIRROR);
            this.arcPaint.setShader(linearGradient);
        } else if (count_indicator != 0.0D) {
            this.arcPaint.setColor(colours[0]);
        } else {
            this.arcPaint.setColor(Color.TRANSPARENT);
        }

        // A start of 180 degrees is the left of the oval, and the sweep grows clockwise: a ratio
        // of 0.5 gives 180 degrees.
        canvas.drawArc(arcBounds, 180f, count_indicator * 360f, false, arcPaint);
    }

    private void configurePaints() {
        // Circle
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setStrokeWidth(40f);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeCap(Paint.Cap.ROUND);
        this.arcPaint.setColor(Color.TRANSPARENT);
        this.arcPaint.setShader(null);

        // Text
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStrokeWidth(3f);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(50f);
        this.textPaint.setColor(Color.BLACK);
    }

    /**
     * Width takes the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED. Height takes the
     * spec size only for EXACTLY, and otherwise 15 dp.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY && widthMode != MeasureSpec.AT_MOST) {
            this.viewWidth = 0;
        } else {
            this.viewWidth = widthSize;
        }

        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED) {
            this.viewHeight = heightSize;
        } else {
            this.viewHeight = this.dpToPx(15);
        }

        this.setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    /**
     * Adds 0.5 with the sign of dp before truncating, so it rounds half away from zero: 15 dp at
     * density 1.5 gives 22.5 + 0.5 = 23.
     */
    private int dpToPx(int dp) {
        return (int) ((dp >= 0 ? 1 : -1) * 0.5f + dp * this.getContext().getResources().getDisplayMetrics().density);
    }
}
