package com.lorrelio.loco.views;

import android.util.Log;
import android.view.View;

class DragStopRunnable implements Runnable {

    final DragGridView gridView;

    DragStopRunnable(DragGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {
        Log.e("DragView", "stop drag mDragPosition = " + gridView.dragPosition);
        // Shows the dragged cell again at its final position, if it is on screen, and clears
        // finishing.
        View child = gridView.getChildAt(gridView.dragPosition - gridView.getFirstVisiblePosition());
        if (child != null) {
            child.setVisibility(View.VISIBLE);
        }
        gridView.finishing = false;
    }
}
