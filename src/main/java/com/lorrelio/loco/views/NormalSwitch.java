/*
 * Draws a bitmap on/off switch and reports changes through ToggleStateChangeListener. While
 * pressed, onDraw places the thumb under the finger, clamped to the track. On release,
 * onTouchEvent picks the state by which half of the background the last touch x fell in. It calls
 * the listener only when that state differs from the stored one, then stores it. setToggleState
 * changes the state without calling the listener and without invalidating.
 */
package com.lorrelio.loco.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrelio.loco.R;

public class NormalSwitch extends View {

    private boolean toggled = false;
    private boolean pressed = false;
    private int touchX;
    private Bitmap offBitmap;
    private Bitmap onBitmap;
    private Bitmap backgroundBitmap;
    private ToggleStateChangeListener listener;

    public NormalSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    private void loadBitmaps() {
        offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off_gray);
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on_white);
        backgroundBitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.switch_bg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchX = (int) event.getX();
            pressed = true;
            break;
        case MotionEvent.ACTION_MOVE:
            touchX = (int) event.getX();
            break;
        case MotionEvent.ACTION_UP:
            pressed = false;
            boolean toggle = false;
            // touchX comes from the last down or move, not from the up event. A touch at or right
            // of the background's midpoint means on. For example, a 100 px background gives w 50,
            // so touchX 50 turns on and 49 turns off.
            int w = backgroundBitmap.getWidth() / 2;
            if (touchX >= w)
                toggle = true;

            // The listener fires before toggled is updated, and only on a real change.
            if (toggle != toggled && listener != null)
                listener.onToggleStateChanged(this, toggle);
            toggled = toggle;
            break;
        default:
            break;
        }
        invalidate();
        // Every event is consumed, so the view keeps receiving the whole gesture after the down.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view's size is the background bitmap's size, whatever the measure specs ask.
        setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(backgroundBitmap, 0, 0, null);

        if (pressed) {
            // The thumb is centred on the finger, then x is clamped to 0 through background width
            // minus thumb width. For example, background 100, thumb 40 and touch 90 give 70,
            // clamped to 60.
            int x = touchX - offBitmap.getWidth() / 2;
            if (x < 0)
                x = 0;
            else if (x > backgroundBitmap.getWidth() - offBitmap.getWidth()) {
                x = backgroundBitmap.getWidth() - offBitmap.getWidth();
            }
            canvas.drawBitmap(offBitmap, x, (backgroundBitmap.getHeight() - onBitmap.getHeight()) / 2, null);
        } else if (toggled) {
            // When on, the thumb sits at the right end, inset horizontally by the same margin it
            // has from top and bottom.
            canvas.drawBitmap(onBitmap,
                    backgroundBitmap.getWidth() - offBitmap.getWidth()
                            - (backgroundBitmap.getHeight() - onBitmap.getHeight()) / 2,
                    (backgroundBitmap.getHeight() - onBitmap.getHeight()) / 2,
                    null);
        } else {
            // When off, the thumb sits at the left, inset by the vertical margin.
            canvas.drawBitmap(offBitmap, (backgroundBitmap.getHeight() - onBitmap.getHeight()) / 2,
                    (backgroundBitmap.getHeight() - onBitmap.getHeight()) / 2, null);
        }
    }

    public void setToggleState(boolean state) {
        toggled = state;
    }

    public void setOnToggleStateChangeListener(ToggleStateChangeListener listener) {
        this.listener = listener;
    }
}
