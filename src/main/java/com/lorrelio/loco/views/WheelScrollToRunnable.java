/*
 * When run, smooth-scrolls the wheel vertically to index * itemHeight; e.g. index 3 with
 * itemHeight 40 scrolls to y 120.
 */
package com.lorrelio.loco.views;

/**
 * scroeller 用线程控制滚轮的滚动，这又是另一个runnable 他用来直接让滚轮滚动到指定项
 */
class WheelScrollToRunnable implements Runnable {
    final WheelView view;
    final int index;

    WheelScrollToRunnable(WheelView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        // 滚动到指定项
        view.smoothScrollTo(0, index * view.itemHeight);
    }
}
