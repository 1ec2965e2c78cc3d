package com.lorrelio.loco.views;

import android.util.Log;

class DragResetRunnable implements Runnable {

    final DragGridView gridView;

    DragResetRunnable(DragGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {

        Log.e("DragView", "stop thread");
        try {
            // Blocks the thread it runs on for 500 ms, then hands stopRunnable to the handler.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        gridView.handler.post(gridView.stopRunnable);
    }
}
