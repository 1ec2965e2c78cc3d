package com.lorrelio.loco.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrelio.loco.R;
import com.lorrelio.loco.utils.PrefsUtils;

/**
 * The `DIYSwitch` class is a custom view that represents a toggle switch. It provides methods to set the toggle state, 
 * handle touch events, and draw the toggle switch based on its state. The `ToggleListener` and `ToggleStateStartListener` 
 * interfaces are used to listen for toggle state changes and the start of a toggle state change, respectively.
 */
public class DIYSwitch extends View {
    /**
     * This is static, so turning drag off affects every switch at once. While it is off, the knob
     * stays where the finger first touched.
     */
    public static boolean dragEnabled = true;
    private boolean dragging = false;
    private DrawerLayout drawerLayout;
    private Bitmap offBitmap;
    private Bitmap onBitmap;
    private ToggleListener onToggleStateChangeListener;
    private ToggleStateStartListener onToggleStateStartChangeListener;
    private String paidKey;
    private Bitmap backgroundBitmap;
    private int touchX;
    private boolean toggleState = false;

    public DIYSwitch(Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.loadBitmaps();
    }

    private void loadBitmaps() {
        this.offBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.switch_off_gray);
        this.onBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.switch_on_white);
        this.backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.switch_bg);
    }

    /**
     * Always returns true, so the view keeps receiving the gesture after ACTION_DOWN.
     */
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchX = (int) event.getX();
                this.dragging = true;
                if (this.drawerLayout != null) {
                    // Changes the drawer lock mode for the length of the touch. ACTION_UP and
                    // ACTION_CANCEL set it back to LOCK_MODE_UNLOCKED.
                    this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                }

                if (this.onToggleStateStartChangeListener != null) {
                    this.onToggleStateStartChangeListener.onToggleStateStartChange(this);
                }
                break;
            case MotionEvent.ACTION_UP:
                this.dragging = false;
                // The last touch x is compared with half the background width. For example, with a
                // width of 120, a release at x 60 or more turns the switch on.
                int center = this.backgroundBitmap.getWidth() / 2;
                boolean newState;
                if (this.touchX >= center) {
                    newState = true;
                } else {
                    newState = false;
                }

                // The listener hears of the change before the paid check, so it can be called even
                // when the state then stays the same.
                if (newState != this.toggleState && this.onToggleStateChangeListener != null) {
                    this.onToggleStateChangeListener.onToggle(this, newState);
                }

                // With a paidKey set, the state changes only if the "paid" prefs hold true for
                // that key. Without a key, the state always follows the release position.
                if (this.paidKey != null) {
                    if (PrefsUtils.getPrefs(getContext(), "paid").getBoolean(this.paidKey, false)) {
                        this.toggleState = newState;
                    }
                } else {
                    this.toggleState = newState;
                }

                if (this.drawerLayout != null) {
                    this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled) {
                    this.touchX = (int) event.getX();
                }
                break;
            // A cancelled touch ends the drag and unlocks the drawer, leaving the state as it was.
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                if (this.drawerLayout != null) {
                    this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                break;
            default:
                break;
        }

        this.invalidate();
        return true;
    }

    /**
     * The size is always the background bitmap's size, whatever the parent requests.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw background
        canvas.drawBitmap(this.backgroundBitmap, 0f, 0f, null);

        // Draw the knob: following the finger while dragging, otherwise at the on or off end
        if (this.dragging) {
            // Centres the knob on the finger, clamped so it stays within the background width.
            int left = this.touchX - this.offBitmap.getWidth() / 2;
            if (left < 0) {
                left = 0;
            } else if (left > this.backgroundBitmap.getWidth() - this.offBitmap.getWidth()) {
                left = this.backgroundBitmap.getWidth() - this.offBitmap.getWidth();
            }
            canvas.drawBitmap(this.offBitmap, left, (backgroundBitmap.getHeight() - onBitmap.getHeight()) / 2, null);
        }
        else if (toggleState) {
            // The right-hand margin equals the vertical inset, so the knob sits as far from the
            // right edge as from the top.
            canvas.drawBitmap(onBitmap,
                    backgroundBitmap.getWidth() - offBitmap.getWidth() - (backgroundBitmap.getHeight() - onBitmap.getHeight()) / 2,
                    (backgroundBitmap.getHeight() - onBitmap.getHeight()) / 2,
                    null);
        } else {
            canvas.drawBitmap(offBitmap, (backgroundBitmap.getHeight() - onBitmap.getHeight()) / 2, (backgroundBitmap.getHeight() - onBitmap.getHeight()) / 2, null);
        }
    }

    /**
     * Does not invalidate, so the new state appears at the next draw.
     */
    public void setToggleState(final boolean toggleState) {
        this.toggleState = toggleState;
    }

    public void setOnToggleStateChangeListener(ToggleListener toggleListener) {
        this.onToggleStateChangeListener = toggleListener;
    }

    public void setOnToggleStateStartChangeListener(ToggleStateStartListener listener) {
        this.onToggleStateStartChangeListener = listener;
    }

    public void setDrawerLayout(DrawerLayout layout) {
        this.drawerLayout = layout;
    }

    public void setPaid_key(String key) {
        this.paidKey = key;
    }
}
