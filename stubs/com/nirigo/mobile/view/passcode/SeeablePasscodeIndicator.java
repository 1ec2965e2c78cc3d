/*
 * Stand-in for the pass code keypad library (com.nirigo.mobile.view.passcode), not served by any
 * registry: the pass code indicator that shows the digits typed, written from its callers.
 */
package com.nirigo.mobile.view.passcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A PasscodeIndicator that shows the digits typed so far in place of filled dots; the positions
 * not yet typed stay empty dots. a(String) is called after a digit is added and b(String) after
 * one is removed, each with the whole input. The digits' size is android:textSize (28sp when not
 * set) and their colour android:textColor (black when not set).
 */
public class SeeablePasscodeIndicator extends PasscodeIndicator {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String digits = "";

    public SeeablePasscodeIndicator(Context context) {
        this(context, null);
    }

    public SeeablePasscodeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeeablePasscodeIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, Color.BLACK);
        TypedArray sizeArray = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textSize}, defStyleAttr, 0);
        float textSize = sizeArray.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                28, getResources().getDisplayMetrics()));
        sizeArray.recycle();
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(fillPaint.getColor());
    }

    /** A digit was added: shows the input. */
    public void a(String input) {
        show(input);
    }

    /** A digit was removed: shows the input. */
    public void b(String input) {
        show(input);
    }

    private void show(String input) {
        digits = input.length() > getIndicatorLength() ? input.substring(0, getIndicatorLength()) : input;
        setIndicatorLevel(digits.length());
    }

    /** Empties the row, digits included. */
    @Override
    public void c() {
        digits = "";
        super.c();
    }

    @Override
    protected float cellWidth() {
        return Math.max(super.cellWidth(), textPaint.measureText("0"));
    }

    @Override
    protected float rowHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return Math.max(super.rowHeight(), metrics.descent - metrics.ascent);
    }

    @Override
    protected void drawPosition(Canvas canvas, int index, float centerX, float centerY) {
        if (index < digits.length()) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(digits, index, index + 1, centerX, baseline, textPaint);
        } else {
            super.drawPosition(canvas, index, centerX, centerY);
        }
    }
}
