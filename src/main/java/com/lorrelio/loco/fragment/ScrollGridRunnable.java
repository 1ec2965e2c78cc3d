package com.lorrelio.loco.fragment;

/**
 * Steps the grid from item 100 toward the top in steps of 5 every 100 ms. That makes 20 steps,
 * about 2 seconds, before it jumps back to item 100.
 */
class ScrollGridRunnable implements Runnable {
    final UnprotectFragment fragment;

    ScrollGridRunnable(UnprotectFragment unprotectFragment) {
        fragment = unprotectFragment;
    }

    @Override
    public void run() {
        int i = 100;
        while (i > 0) {
            fragment.gridView.smoothScrollToPosition(i);
            i -= 5;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        fragment.gridView.smoothScrollToPosition(100);
    }
}
