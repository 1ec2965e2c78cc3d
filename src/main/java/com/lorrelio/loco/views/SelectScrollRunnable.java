/*
 * Runs one auto-scroll step for SelectGridView. From the last moveY it sets an offset of 120 px,
 * negative below bottomEdge and positive above topEdge. It then extends the selection through
 * selectAt and smooth-scrolls so the last selected cell's top shifts by that offset, if the cell
 * is visible. It posts nothing itself.
 */
package com.lorrelio.loco.views;

import android.view.View;

class SelectScrollRunnable implements Runnable {
    final SelectGridView gridView;

    SelectScrollRunnable(SelectGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {

        final int speed = 120;
        int offset = 0;
        if (gridView.moveY > gridView.bottomEdge) {
            offset = -speed;
        } else if (gridView.moveY < gridView.topEdge) {
            offset = speed;
        }
        gridView.selectAt(gridView.moveX, gridView.moveY);
        View child = gridView.getChildAt(gridView.lastPosition - gridView.getFirstVisiblePosition());
        if (child != null) {
            gridView.smoothScrollToPositionFromTop(gridView.lastPosition, offset + child.getTop());
        }
    }
}
