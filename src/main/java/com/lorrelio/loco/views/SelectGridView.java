/*
 * Turns a horizontal drag, starting on one cell and moving into an adjacent cell, into a selection
 * gesture over the grid. dispatchTouchEvent records the down cell and the scroll zones, and on
 * moves calls updateSelection until it decides once per gesture whether selection starts. Once
 * selecting is set, onInterceptTouchEvent takes the events from children, and onTouchEvent reports
 * each newly entered cell through SelectListener. Moving into the top or bottom quarter posts
 * SelectScrollRunnable. That runnable scrolls and extends the selection from moveX and moveY,
 * fields it shares with this view.
 */
package com.lorrelio.loco.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

@SuppressLint("NewApi")
public class SelectGridView extends GridView {

    public SelectGridView(Context context) {
        this(context, null);
    }

    public SelectGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    private boolean selecting = false;
    private boolean selectEnabled = true;
    private int downX;
    private int downY;
    /**
     * Package-private so SelectScrollRunnable can read them. They are written only in onTouchEvent
     * while selecting.
     */
    int moveX;
    int moveY;
    private int childOffsetX;
    private int childOffsetY;
    private int rawOffsetX;
    private int rawOffsetY;
    private int downPosition;
    /**
     * This is the last cell reported to the listener, and SelectScrollRunnable scrolls relative to
     * it.
     */
    int lastPosition = 0;
    private int currentPosition = 0;

    int topEdge;
    int bottomEdge;
    private View downChild = null;
    private Handler handler = new Handler();
    public SelectListener listener = null;
    private Runnable scrollRunnable = new SelectScrollRunnable(this);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            downPosition = pointToPosition(downX, downY);
            lastPosition = downPosition;
            currentPosition = downPosition;
            // A down between cells records no child, and no detection runs for the gesture.
            if (downPosition == INVALID_POSITION) {
                return super.dispatchTouchEvent(ev);
            }
            downChild = getChildAt(downPosition - getFirstVisiblePosition());
            childOffsetY = downY - downChild.getTop();
            childOffsetX = downX - downChild.getLeft();
            rawOffsetY = (int) (ev.getRawY() - downY);
            rawOffsetX = (int) (ev.getRawX() - downX);
            // The scroll zones are reset on every down to a quarter and three quarters of the
            // height, so a height of 800 gives 200 and 600.
            topEdge = getHeight() / 4;
            bottomEdge = getHeight() * 3 / 4;
            break;
        case MotionEvent.ACTION_MOVE:
            // These locals shadow the moveX and moveY fields, which stay unchanged here.
            int moveX = (int) ev.getX();
            int moveY = (int) ev.getY();
            if (selectEnabled) {
                updateSelection(moveX, moveY);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // This cancels any pending auto-scroll and rearms detection for the next gesture.
            handler.removeCallbacks(scrollRunnable);
            selectEnabled = true;
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updateSelection(int moveX, int moveY) {
        currentPosition = pointToPosition(moveX, moveY);
        // No adjacent-cell test runs until the finger leaves the down cell, nor after a down
        // between cells.
        if (currentPosition == INVALID_POSITION || currentPosition == downPosition
                || downPosition == INVALID_POSITION) {
            return;
        }
        // This is the angle of the path from the down point against horizontal. When downX equals
        // moveX, the division gives infinity and atan gives 90 degrees. Both deltas cannot be
        // zero, because the cell differs from the down cell.
        double angle = Math.atan((Math.abs(downY - moveY) * 1.0) / (Math.abs(downX - moveX)));
        angle = Math.toDegrees(angle);
        // A path steeper than 30 degrees ends detection for the gesture. For example, 40 px down
        // over 50 px across gives about 39 degrees.
        if (angle > 30) {
            selectEnabled = false;
            return;
        }

        // The first and last cells accept only their one neighbour in adapter order, and any other
        // cell accepts either neighbour. Any other cell, such as one a row away, ends detection
        // without selecting.
        if (downPosition == 0) {
            if (currentPosition == downPosition) {
                return;
            }
            if (currentPosition == downPosition + 1) {
                if (listener != null) {
                    // onSelectStart and then onSelectingChanged(true) fire before selecting is
                    // set.
                    listener.onSelectStart(downPosition);
                    listener.onSelectingChanged(true);
                }
                selecting = true;
                selectEnabled = false;
            } else {
                selecting = false;
                selectEnabled = false;
            }

        } else if (downPosition == getCount() - 1) {
            if (currentPosition == downPosition) {
                return;
            }
            if (currentPosition == downPosition - 1) {
                if (listener != null) {
                    listener.onSelectStart(downPosition);
                    listener.onSelectingChanged(true);
                }
                selecting = true;
                selectEnabled = false;
            } else {
                selecting = false;
                selectEnabled = false;
            }
        } else {

            if (currentPosition == downPosition) {
                return;
            }
            if (currentPosition == downPosition - 1 ||
                    currentPosition == downPosition + 1) {
                if (listener != null) {
                    listener.onSelectStart(downPosition);
                    listener.onSelectingChanged(true);
                }
                selecting = true;
                selectEnabled = false;
            } else {
                selecting = false;
                selectEnabled = false;
            }
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // While selecting, every event is intercepted, so children stop receiving the gesture and
        // onTouchEvent gets the rest.
        if (selecting) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (selecting) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                selectAt(moveX, moveY);
                // Each move inside a zone posts another run 200 ms later, and the runnable does
                // not repost itself. Scrolling therefore continues only while moves keep arriving,
                // until up or cancel clears the handler.
                if (moveY > bottomEdge || moveY < topEdge) {
                    handler.postDelayed(scrollRunnable, 200);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selecting = false;
                if (listener != null) {
                    listener.onSelectingChanged(false);
                }
                break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setChangeSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    final void selectAt(int x, int y) {

        currentPosition = pointToPosition(x, y);
        // Only entering a different valid cell is reported, and the start passed is always
        // downPosition.
        if (currentPosition == lastPosition || currentPosition == INVALID_POSITION) {
            return;
        }
        if (listener != null) {
            listener.onSelectChanged(downPosition, currentPosition);
        }
        lastPosition = currentPosition;
    }
}
