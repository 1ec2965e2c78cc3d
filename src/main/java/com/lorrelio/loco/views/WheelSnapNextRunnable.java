/*
 * Snap step for WheelScrollRunnable: it scrolls the wheel one row below the computed target, marks
 * that row selected and tells the listener.
 */
package com.lorrelio.loco.views;

class WheelSnapNextRunnable implements Runnable {
    final WheelScrollRunnable owner;
    final int offset;
    final int index;

    WheelSnapNextRunnable(WheelScrollRunnable owner, int offset, int index) {
        this.owner = owner;
        this.offset = offset;
        this.index = index;
    }

    @Override
    public void run() {
        // Lands one item height lower than WheelSnapRunnable's target, so the selected index also
        // moves one further (+1).
        this.owner.wheelView.smoothScrollTo(0, this.owner.wheelView.scrollPosition - offset + this.owner.wheelView.itemHeight);
        this.owner.wheelView.selectedIndex = index + owner.wheelView.offset + 1;
        // notifySelected subtracts offset to report the position in the caller's list.
        this.owner.wheelView.notifySelected();
    }
}
