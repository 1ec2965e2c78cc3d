package com.lorrelio.loco.fragment;

/**
 * Steps the grid from item 100 toward the top in steps of 5 every 100 ms. That makes 20 steps,
 * about 2 seconds, before it jumps back to item 100. Each step is posted to the grid, so it runs
 * on the main thread, and not at all once the grid is detached.
 */
class ScrollGridRunnable implements Runnable {
    final UnprotectFragment fragment;

    ScrollGridRunnable(UnprotectFragment unprotectFragment) {
        fragment = unprotectFragment;
    }

    private void scrollTo(final int position) {
        fragment.gridView.post(new Runnable() {
            @Override
            public void run() {
                fragment.gridView.smoothScrollToPosition(position);
            }
        });
    }

    @Override
    public void run() {
        int i = 100;
        while (i > 0) {
            scrollTo(i);
            i -= 5;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        scrollTo(100);
    }
}
