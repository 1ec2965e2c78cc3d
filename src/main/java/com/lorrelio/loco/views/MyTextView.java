/*
 * Draws a string one character at a time at positions that layoutText computes. A character that
 * would pass the view width wraps to a new line, and the view's height is set from the number of
 * lines. setText lays the text out with the current width, and onSizeChanged lays it out again
 * when the width changes. onDraw paints each character from the positions array with the grey
 * paint built in init, and isWordChar decides the gap after each character.
 */
package com.lorrelio.loco.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws each character at a position computed in layoutText, wrapping at the view width.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private Paint paint;
    private int lineHeight;
    private int charSpacing;
    private int lineSpacing;
    private int bracketPadding;
    private String text;
    int charCount;
    int[][] positions;
    private int viewWidth;

    /**
     * The width is read now. Text set before layout is laid out again by onSizeChanged once the
     * width is known.
     */
    public void setText(String text) {
        viewWidth = getWidth();
        layoutText(text);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout runs again only when text has been set and the width differs from the one last
        // used.
        if (text != null && w != viewWidth) {
            viewWidth = w;
            layoutText(text);
        }
    }

    public void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#888888"));
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(dpToPx(getContext(), 14));
        Paint.FontMetrics f = paint.getFontMetrics();
        // Line height spans the font's top to its descent, rounded up, plus 2 px.
        lineHeight = (int) (Math.ceil(f.descent - f.top) + 2);
        charSpacing = dpToPx(getContext(), 7);
        lineSpacing = dpToPx(getContext(), 10);
        bracketPadding = dpToPx(getContext(), 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text)) {
            for (int i = 0; i < charCount; i++) {
                canvas.drawText(String.valueOf(text.charAt(i)), positions[i][0], positions[i][1], paint);
            }
        }
    }

    public void layoutText(String text) {
        this.text = text;
        charCount = text.length();
        positions = new int[charCount][2];

        int line = 1;

        int x = 0;
        for (int i = 0; i < charCount; i++) {
            String s = String.valueOf(text.charAt(i));
            Rect bounds = new Rect();
            paint.getTextBounds(s, 0, 1, bounds);
            int width = bounds.width();
            // Fullwidth opening brackets count as bracketPadding * 2 wider than measured, which
            // pushes the next character further right.
            if (s.equals("《") || s.equals("（")) {
                width += bracketPadding * 2;
            }

            int startX = 0;
            int endX = x + width;
            if (endX > viewWidth) {
                line++;
                startX = 0;
            } else {
                // endX - width equals x, so the character sits where the previous gap ended.
                startX = endX - width;
            }

            positions[i][0] = startX;
            positions[i][1] = (lineHeight) * line + (line - 1) * lineSpacing;

            // Letters, digits and underscore are followed by the smaller bracketPadding gap, and
            // any other character by charSpacing.
            if (isWordChar(s)) {
                x = startX + width + bracketPadding;
            } else {
                x = startX + width + charSpacing;
            }
        }

        // One lineHeight plus lineSpacing is reserved per line, so the view ends lineSpacing below
        // the last baseline. Empty text still gets one line's height.
        setHeight((lineHeight + lineSpacing) * line);
    }

    public boolean isWordChar(String s) {
        // The pattern is compiled on each call, and for a one-character string it matches only an
        // ASCII letter, digit or underscore.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9_]+$");
        Matcher m = pattern.matcher(s);
        return m.matches();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, so 14 dp at density 1.5 gives
        // 21.5, truncated to 21.
        return (int) (dp * scale + 0.5f);
    }
}
