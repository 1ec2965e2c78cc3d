/*
 * Extends GridView so a long press drags an item to a new position. dispatchTouchEvent records
 * every touch and arms a START_DRAG message. When the message fires, startDrag snapshots the cell
 * into a floating window. Each later move repositions that window, asks the listener to move the
 * item under the finger, and restarts an AUTO_SCROLL message chain. Lifting or cancelling ends the
 * drag through stopDrag. State is shared through the fields, and both messages run on the
 * handler's thread.
 */
package com.lorrelio.loco.custom_3rd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

/**
 * A GridView whose items are reordered by dragging. A long press on an item picks it up: its
 * image floats under the finger in its own window, as views.DragGridView does, while its cell is
 * left empty. Whenever the finger is over another item, the listener moves the dragged item to
 * that position. Near the top or bottom quarter the grid scrolls. Items that the adapter's
 * ItemStateProvider disables can neither be picked up nor have the dragged item moved onto them.
 */
public class DragReorderGridView extends GridView implements Handler.Callback {

    /**
     * The message codes the handler passes to handleMessage.
     */
    private static final int START_DRAG = 1;
    private static final int AUTO_SCROLL = 2;
    /**
     * Pixels scrolled per step and the delay between steps, as in views.AutoScrollRunnable.
     */
    private static final int SCROLL_SPEED = 80;
    private static final int SCROLL_DELAY = 25;

    /**
     * Built with the callback only, so it runs on the thread that constructed the view, the UI
     * thread for inflated layouts.
     */
    private final Handler handler = new Handler(this);
    private final WindowManager windowManager;
    private final int touchSlop;
    private DragReorderListener dragReorderListener;
    private WindowManager.LayoutParams windowParams;
    private ImageView dragImage;
    private boolean dragging;
    /**
     * The adapter position under ACTION_DOWN, or INVALID_POSITION over a gap; startDrag reads it
     * when the long press fires.
     */
    private int downPosition = INVALID_POSITION;
    /**
     * The adapter position the dragged item currently holds; it changes with every moveItem and is
     * INVALID_POSITION outside a drag.
     */
    private int dragPosition = INVALID_POSITION;
    private int downX;
    private int downY;
    /**
     * The latest touch point in view coordinates, read by placeDragImage, autoScroll and reorder.
     */
    private int moveX;
    private int moveY;
    /**
     * Where the finger touched inside the dragged cell.
     */
    private int pointOffsetX;
    private int pointOffsetY;
    /**
     * The screen position of the grid's origin, taken from raw minus local touch coordinates.
     */
    private int rawOffsetX;
    private int rawOffsetY;
    private int statusBarHeight;

    public DragReorderGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragReorderListener(DragReorderListener listener) {
        this.dragReorderListener = listener;
    }

    /**
     * Sees every event before the cells do. It arms the long press on ACTION_DOWN and, once a drag
     * has started, keeps the rest of the gesture from the grid and its cells.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                moveX = downX;
                moveY = downY;
                // The offset between view and screen coordinates, used to place the floating
                // image.
                rawOffsetX = (int) event.getRawX() - downX;
                rawOffsetY = (int) event.getRawY() - downY;
                // pointToPosition gives INVALID_POSITION between cells, and isEnabledItem rejects
                // that, so a press on a gap never arms a drag.
                downPosition = pointToPosition(downX, downY);
                if (dragReorderListener != null && isEnabledItem(downPosition)) {
                    handler.sendEmptyMessageDelayed(START_DRAG,
                            ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                if (dragging) {
                    updateDrag();
                    return true;
                }
                // Moving away from the press cancels the pending drag, so a scroll never turns
                // into one.
                if (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop) {
                    // Dropping the pending message is all it takes; if the timeout already fired,
                    // dragging is true and the branch above returned earlier.
                    handler.removeMessages(START_DRAG);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting before the long-press timeout removes the pending START_DRAG, so a short
                // tap stays a normal click.
                handler.removeMessages(START_DRAG);
                if (dragging) {
                    stopDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        // Any other event during a drag, such as a second pointer, is consumed without reaching
        // the grid or its cells.
        if (dragging) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case START_DRAG:
                startDrag();
                return true;
            case AUTO_SCROLL:
                autoScroll();
                return true;
            default:
                return false;
        }
    }

    private void startDrag() {
        // Child index is the adapter position minus the first visible one; if the pressed item has
        // scrolled off screen, no child exists and no drag starts.
        View cell = getChildAt(downPosition - getFirstVisiblePosition());
        if (cell == null || dragReorderListener == null) {
            return;
        }
        // The grid and the cell saw a press that is now a drag: cancel it, so no click or pressed
        // state follows, and keep the parents from taking the gesture over.
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        // Sent through super to skip this class's own handling, which would otherwise treat it as
        // the end of a drag.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        dragging = true;
        dragPosition = downPosition;
        // The touch point inside the cell, so the floating image keeps the same spot under the
        // finger.
        pointOffsetX = downX - cell.getLeft();
        pointOffsetY = downY - cell.getTop();
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame, subtracted in placeDragImage.
        statusBarHeight = frame.top;
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(),
                Bitmap.Config.ARGB_8888);
        // A snapshot of the cell as drawn now; later changes to the cell do not reach the floating
        // image.
        cell.draw(new Canvas(bitmap));
        showDragImage(bitmap);
        // Redraws the grid so drawChild can leave the picked-up cell empty.
        invalidate();
        dragReorderListener.startDrag(dragPosition);
    }

    private void showDragImage(Bitmap bitmap) {
        windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.alpha = 0.55f;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Neither focusable nor touchable, so the gesture keeps reaching the grid beneath it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        placeDragImage();
        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(bitmap);
        windowManager.addView(dragImage, windowParams);
    }

    private void placeDragImage() {
        // Example: grid origin on screen at (0, 200), status bar frame top 75, finger at (300,
        // 500), touched 40 and 60 pixels inside the cell, gives x = 300 - 40 + 0 = 260 and y = 500
        // - 60 + 200 - 75 = 565.
        windowParams.x = moveX - pointOffsetX + rawOffsetX;
        windowParams.y = moveY - pointOffsetY + rawOffsetY - statusBarHeight;
    }

    private void updateDrag() {
        placeDragImage();
        windowManager.updateViewLayout(dragImage, windowParams);
        reorder();
        // Removing first keeps a single AUTO_SCROLL chain; each move restarts it at once instead
        // of stacking more messages.
        handler.removeMessages(AUTO_SCROLL);
        handler.sendEmptyMessage(AUTO_SCROLL);
    }

    /**
     * Scrolls while the finger is in the top or bottom quarter and the grid can still scroll that
     * way, then checks again which item the finger is over.
     */
    private void autoScroll() {
        if (!dragging) {
            return;
        }
        int distance = 0;
        // With a height of 800 the grid scrolls down past y 600 and up above y 200; in between
        // distance stays 0 and the chain stops.
        if (moveY > getHeight() * 3 / 4) {
            distance = SCROLL_SPEED;
        } else if (moveY < getHeight() / 4) {
            distance = -SCROLL_SPEED;
        }
        // The chain reschedules itself only while scrolling is possible, so it stops at either end
        // of the grid even if the finger stays still.
        if (distance != 0 && canScrollVertically(distance)) {
            smoothScrollBy(distance, SCROLL_DELAY);
            handler.sendEmptyMessageDelayed(AUTO_SCROLL, SCROLL_DELAY);
        }
        // Content moves under a finger that may not move, so the item beneath it is checked again
        // after each step.
        reorder();
    }

    private void reorder() {
        int position = pointToPosition(moveX, moveY);
        // Over a gap between cells nothing is reported and the dragged item stays where it is.
        if (position == INVALID_POSITION) {
            return;
        }
        // Hover is reported for every item, disabled ones and the dragged item's own position
        // included.
        dragReorderListener.onItemHover(position);
        if (position != dragPosition && isEnabledItem(position)) {
            dragReorderListener.moveItem(dragPosition, position);
            // The grid trusts the listener to have moved the data, so the dragged item is now
            // taken to be at position.
            dragPosition = position;
            invalidate();
        }
    }

    private void stopDrag() {
        handler.removeMessages(AUTO_SCROLL);
        dragging = false;
        if (dragImage != null) {
            windowManager.removeView(dragImage);
            dragImage = null;
        }
        invalidate();
        // The release is reported with the final position before endDrag, and dragPosition is
        // reset only afterwards.
        dragReorderListener.onItemRelease(dragPosition);
        dragReorderListener.endDrag();
        dragPosition = INVALID_POSITION;
    }

    private boolean isEnabledItem(int position) {
        if (position == INVALID_POSITION) {
            return false;
        }
        ListAdapter adapter = getAdapter();
        // An adapter that does not implement ItemStateProvider has every position enabled.
        return !(adapter instanceof ItemStateProvider)
                || ((ItemStateProvider) adapter).isItemEnabled(position);
    }

    /**
     * The cell of the dragged item is not drawn while its image floats under the finger.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Index among children plus the first visible position gives the adapter position, so the
        // hidden cell follows the item while the grid scrolls.
        if (dragging && indexOfChild(child) + getFirstVisiblePosition() == dragPosition) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending long press, so startDrag cannot run on a grid that is no longer
        // attached.
        handler.removeMessages(START_DRAG);
        // The floating image lives in its own window and must not outlive the grid.
        if (dragging) {
            stopDrag();
        }
        super.onDetachedFromWindow();
    }
}
