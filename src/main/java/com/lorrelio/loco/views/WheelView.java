/*
 * Vertical picker built from a LinearLayout of 40dp TextView rows inside a ScrollView. setItems
 * pads the items and rebuilds the rows. onMeasure fixes the height to displayItemCount rows, and
 * onSizeChanged installs WheelIndicatorDrawable as the background. A finger lift starts
 * WheelScrollRunnable, and the Wheel runnables move selectedIndex and call notifySelected.
 * setOffset must come before setItems, which reads offset for the padding and row count.
 */
package com.lorrelio.loco.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker on a ScrollView. The items are padded with offset empty rows above and
 * below, so the selected item sits in the middle of the 2 * offset + 1 visible rows. When a drag
 * ends, WheelScrollRunnable waits for the scroll to settle and snaps it onto a row.
 */
public class WheelView extends ScrollView {

    /**
     * The ScrollView's only child, holding one TextView per padded item.
     */
    private LinearLayout itemsLayout;

    /**
     * The caller's items with offset empty strings before and after; the caller's own String
     * objects are kept, so the listener gets back the very objects it passed in.
     */
    private List<String> items = new ArrayList<>();

    /**
     * Number of empty rows above and below the items.
     */
    int offset = 1;

    /**
     * Stays 0 until setItems runs, and until then onMeasure leaves the height as given.
     */
    int displayItemCount;

    /**
     * Index into the padded items of the row in the middle.
     */
    int selectedIndex = 1;

    /**
     * Scroll position recorded by the last check of WheelScrollRunnable.
     */
    int scrollPosition;

    /**
     * One WheelScrollRunnable, reused at every drag end.
     */
    Runnable scrollRunnable;

    /**
     * Milliseconds from a drag end to the first settle check.
     */
    int scrollDelay = 50;

    int itemHeight = 0;

    /**
     * Computed once on first use, so a later setOffset does not move it.
     */
    int[] selectedAreaBorder;

    /**
     * Colour and stroke for the indicator lines, created on the first size change.
     */
    Paint paint;

    /**
     * Width from the last onSizeChanged.
     */
    int viewWidth;

    private WheelCallback onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes one child, so every row goes into itemsLayout.
        addView(itemsLayout);
        // One row is 40dp high
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        // Created once here and reused at every finger lift.
        scrollRunnable = new WheelScrollRunnable(this);
    }

    /**
     * Takes effect only at the next setItems, and at the first getSelectedAreaBorder call.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * With offset 1 and the list a, b, c, the items become "", a, b, c, ""; displayItemCount is 3
     * and selectedIndex 1 points at a.
     */
    public void setItems(List<String> list) {
        // A fresh list on each call, so earlier padding is not carried over.
        items = new ArrayList<>();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        displayItemCount = offset * 2 + 1;
        selectedIndex = offset;

        itemsLayout.removeAllViews();
        for (String item : items) {
            itemsLayout.addView(createItemView(item));
        }
        // Measuring again applies the new displayItemCount.
        requestLayout();
    }

    private TextView createItemView(String item) {
        TextView textView = new TextView(getContext());
        // Every row is exactly itemHeight tall, which the scroll positions and selectedAreaBorder
        // rely on.
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setText(item);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wheel shows exactly displayItemCount rows
        if (displayItemCount > 0) {
            // At density 2 a row is 80 px, so offset 1 gives 3 rows and 240 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * displayItemCount,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.parseColor("#83cde6"));
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics()));
        }
        // The two lines around the middle row
        setBackgroundDrawable(new WheelIndicatorDrawable(this));
    }

    /**
     * Top and bottom of the middle row, in the wheel's own coordinates.
     */
    int[] getSelectedAreaBorder() {
        // With offset 1 and itemHeight 80 the border is [80, 160].
        if (selectedAreaBorder == null) {
            selectedAreaBorder = new int[2];
            selectedAreaBorder[0] = itemHeight * offset;
            selectedAreaBorder[1] = itemHeight * (offset + 1);
        }
        return selectedAreaBorder;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the finger lift starts the check; a fling goes on scrolling afterwards, so the
        // position is compared after a delay.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollerTask();
        }
        // The ScrollView still handles every event, so dragging and flinging work as usual.
        return super.onTouchEvent(ev);
    }

    /**
     * Records the position and lets WheelScrollRunnable check whether the scroll has settled.
     */
    private void startScrollerTask() {
        // Saved as the reference the runnable compares with getScrollY after the delay.
        scrollPosition = getScrollY();
        postDelayed(scrollRunnable, scrollDelay);
    }

    /**
     * Hands the selected item, the caller's own String, to the listener; the index is the
     * position in the caller's list.
     */
    void notifySelected() {
        if (onWheelViewListener != null) {
            // With offset 1 and selectedIndex 2 the listener gets index 1 and the caller's second
            // item.
            onWheelViewListener.onEvent(selectedIndex - offset, items.get(selectedIndex));
        }
    }

    /**
     * Moves the wheel to the item at position in the caller's list.
     */
    public void setSeletion(int position) {
        // Position 0 with offset 1 gives selectedIndex 1. The index is set at once, and post
        // defers the scroll until the view is attached and can run it.
        selectedIndex = position + offset;
        post(new WheelScrollToRunnable(this, position));
    }

    /**
     * Only one listener is kept; a new call replaces it and null removes it.
     */
    public void setOnWheelViewListener(WheelCallback onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }
}
