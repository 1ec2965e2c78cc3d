/*
 * Stand-in for the pass code keypad library (com.nirigo.mobile.view.passcode), not served by any
 * registry: the pass code indicator (a row of dots), written from its callers.
 */
package com.nirigo.mobile.view.passcode;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots, one per pass code digit; the first "level" dots are filled. The number of dots
 * is android:maxLength (4 when not set) and their colour android:textColor (white when not set).
 * b() shakes the row for a wrong pass code and then clears it; while it shakes, d() is true.
 */
public class PasscodeIndicator extends View {
    private static final int DEFAULT_LENGTH = 4;
    private static final long SHAKE_DURATION = 500;

    private final int length;
    private int level;
    private boolean animating;
    private ObjectAnimator shake;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable shakeEnd = new Runnable() {
        @Override
        public void run() {
            if (shake != null) {
                shake.cancel();
                shake = null;
            }
            setTranslationX(0);
            animating = false;
            c();
        }
    };

    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float dotRadius;
    protected final float dotGap;

    public PasscodeIndicator(Context context) {
        this(context, null);
    }

    public PasscodeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasscodeIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, Color.WHITE);
    }

    protected PasscodeIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defaultColor) {
        super(context, attrs, defStyleAttr);
        TypedArray lengthArray = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.maxLength}, defStyleAttr, 0);
        length = lengthArray.getInt(0, DEFAULT_LENGTH);
        lengthArray.recycle();
        TypedArray colorArray = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textColor}, defStyleAttr, 0);
        int color = colorArray.getColor(0, defaultColor);
        colorArray.recycle();

        dotRadius = dp(6);
        dotGap = dp(16);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp(1.5f));
        strokePaint.setColor(color);
    }

    protected final float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Fills the first level dots. */
    public void setIndicatorLevel(int level) {
        this.level = Math.max(0, Math.min(level, length));
        invalidate();
    }

    /** The number of digits of a full pass code. */
    public int getIndicatorLength() {
        return length;
    }

    /** Wrong pass code: shakes the row, then clears it. */
    public void b() {
        handler.removeCallbacks(shakeEnd);
        if (shake != null) {
            shake.cancel();
        }
        animating = true;
        float d = dp(12);
        shake = ObjectAnimator.ofFloat(this, "translationX", 0, d, -d, d, -d, d / 2, -d / 2, 0);
        shake.setDuration(SHAKE_DURATION);
        shake.start();
        // The end is timed on the main looper rather than by the animation, so it comes even when
        // the view is not drawn.
        handler.postDelayed(shakeEnd, SHAKE_DURATION);
    }

    /** Empties the row. */
    public void c() {
        setIndicatorLevel(0);
    }

    /** Whether the wrong pass code shake is still running. */
    public boolean d() {
        return animating;
    }

    /** The width of the dots' row. */
    protected float rowWidth(float cell) {
        return length * cell + (length - 1) * dotGap;
    }

    /** The width of one position in the row. */
    protected float cellWidth() {
        return dotRadius * 2 + strokePaint.getStrokeWidth();
    }

    /** The height the row needs. */
    protected float rowHeight() {
        return dotRadius * 2 + strokePaint.getStrokeWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(rowWidth(cellWidth())) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(rowHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellWidth();
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (contentWidth - rowWidth(cell)) / 2;
        float centerY = getPaddingTop() + contentHeight / 2;
        for (int i = 0; i < length; i++) {
            drawPosition(canvas, i, x + cell / 2, centerY);
            x += cell + dotGap;
        }
    }

    /** Draws one position of the row: a filled dot up to the level, an empty one after it. */
    protected void drawPosition(Canvas canvas, int index, float centerX, float centerY) {
        if (index < level) {
            canvas.drawCircle(centerX, centerY, dotRadius, fillPaint);
        } else {
            canvas.drawCircle(centerX, centerY, dotRadius, strokePaint);
        }
    }
}
