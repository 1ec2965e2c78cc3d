/*
 * Begins a drag: it sets isDraging, vibrates for 50 ms, hides dragView and hands dragBitmap to
 * DragGridView.displayDragView at the down point downX, downY.
 */
package com.lorrelio.loco.views;

import android.view.View;

class DragStartRunnable implements Runnable {

    final DragGridView gridView;

    DragStartRunnable(DragGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {

        gridView.isDraging = true;
        gridView.vibrator.vibrate(50);
        gridView.dragView.setVisibility(View.INVISIBLE);
        DragGridView.displayDragView(gridView, gridView.dragBitmap, gridView.downX, gridView.downY);
    }

}
