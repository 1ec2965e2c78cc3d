/*
 * When run, scrolls the owner's wheel back by offset from its scrollPosition, stores index plus
 * the wheel's offset as selectedIndex, then calls notifySelected.
 */
package com.lorrelio.loco.views;

class WheelSnapRunnable implements Runnable {
    final WheelScrollRunnable owner;
    final int offset;
    final int index;

    WheelSnapRunnable(WheelScrollRunnable owner, int offset, int index) {
        this.owner = owner;
        this.offset = offset;
        this.index = index;
    }

    @Override
    public void run() {
        this.owner.wheelView.smoothScrollTo(0, this.owner.wheelView.scrollPosition - offset);
        this.owner.wheelView.selectedIndex = index + this.owner.wheelView.offset;
        this.owner.wheelView.notifySelected();
    }
}
