/*
 * Stand-in for the pass code keypad library (com.nirigo.mobile.view.passcode), not served by any
 * registry: the keypad view, written from its callers.
 */
package com.nirigo.mobile.view.passcode;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nirigo.mobile.view.passcode.a.b_2;

/**
 * A keypad: lays out its adapter's key views in a grid of three columns (twelve keys make four
 * rows) and reports a click on a key to its listener.
 */
public class PasscodeView extends ViewGroup {
    private static final int COLUMNS = 3;

    private b_2 adapter;
    private e listener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillKeys();
        }

        @Override
        public void onInvalidated() {
            fillKeys();
        }
    };

    public PasscodeView(Context context) {
        super(context);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasscodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(b_2 adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // A new adapter gets fresh key views, never those of the previous one.
        removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillKeys();
    }

    public void setOnItemClickListener(e listener) {
        this.listener = listener;
    }

    /**
     * Makes one key view per adapter position, handing the view already at that position back to
     * the adapter for reuse.
     */
    private void fillKeys() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int position = 0; position < count; position++) {
            View old = position < getChildCount() ? getChildAt(position) : null;
            View key = adapter.getView(position, old, this);
            if (key != old) {
                if (old != null) {
                    removeViewAt(position);
                }
                addView(key, position);
            }
            key.setOnClickListener(new KeyClick(position));
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    private int rows() {
        return (getChildCount() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A key is measured against its share of the space: a third of the width and one row's
        // part of the height. Each cell is as large as the largest key; the keypad wants three
        // cells across and one row of cells per three keys.
        int rows = rows();
        int cellWidthSpec = cellSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), COLUMNS);
        int cellHeightSpec = cellSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), Math.max(rows, 1));
        int cellWidth = 0;
        int cellHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(cellWidthSpec, 0, lp.width),
                    getChildMeasureSpec(cellHeightSpec, 0, lp.height));
            cellWidth = Math.max(cellWidth, child.getMeasuredWidth());
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        int width = cellWidth * COLUMNS + getPaddingLeft() + getPaddingRight();
        int height = cellHeight * rows + getPaddingTop() + getPaddingBottom();
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** The measure spec of one of count equal parts of a spec, less padding. */
    private static int cellSpec(int spec, int padding, int count) {
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return spec;
        }
        int size = Math.max(0, MeasureSpec.getSize(spec) - padding) / count;
        return MeasureSpec.makeMeasureSpec(size, mode);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int rows = rows();
        if (rows == 0) {
            return;
        }
        // The space is split evenly into cells; each key sits in the middle of its cell.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        int cellHeight = (b - t - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int column = i % COLUMNS;
            int row = i / COLUMNS;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = left + column * cellWidth + (cellWidth - w) / 2;
            int y = top + row * cellHeight + (cellHeight - h) / 2;
            child.layout(x, y, x + w, y + h);
        }
    }

    /** Reports a click on the key at one position. */
    private class KeyClick implements OnClickListener {
        private final int position;

        KeyClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null && adapter != null) {
                listener.a(PasscodeView.this, position, v, adapter.getItem(position));
            }
        }
    }
}
