package com.lorrelio.loco.views;

import android.view.View;

class AutoScrollRunnable implements Runnable {
    final DragGridView gridView;

    AutoScrollRunnable(DragGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {

        final int speed = 80;
        int offset = 0;
        int delay = 25;
        // Below lowerBound the content scrolls up 80 px, and above upperBound it scrolls down.
        // Outside both zones, scrollRunnable is cancelled.
        if (gridView.moveY > gridView.lowerBound) {
            offset = -speed;
            gridView.handler.postDelayed(this.gridView.scrollRunnable, delay);
        } else if (gridView.moveY < gridView.upperBound) {
            offset = speed;
            gridView.handler.postDelayed(this.gridView.scrollRunnable, delay);
        } else {
            offset = 0;
            gridView.handler.removeCallbacks(this.gridView.scrollRunnable);
        }

        // Swaps are skipped while a swap animation is running.
        if (!this.gridView.swapDisabled) {
            this.gridView.swapItems(gridView.moveX, gridView.moveY);
        }
        View child = gridView.getChildAt(gridView.dragPosition - gridView.getFirstVisiblePosition());
        // Keeps the dragged cell's top, shifted by offset. If the dragged cell is off screen, no
        // scroll happens for this step.
        if (child != null) {
            gridView.smoothScrollToPositionFromTop(gridView.dragPosition, offset + child.getTop());
        }
    }
}
