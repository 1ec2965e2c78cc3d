/*
 * Polls WheelView's scroll until it stops, then settles on an item. While getScrollY differs from
 * scrollPosition, it records the new value and reposts scrollRunnable after scrollDelay. Once two
 * checks agree, an exact multiple of itemHeight sets the selection and notifies. Otherwise it
 * posts a snap runnable chosen by the remainder.
 */
package com.lorrelio.loco.views;

class WheelScrollRunnable implements Runnable {

    final WheelView wheelView;

    WheelScrollRunnable(WheelView view) {
        super();
        this.wheelView = view;
    }

    @Override
    public void run() {
        int top = wheelView.getScrollY();
        if (wheelView.scrollPosition - top == 0) {
            int offset = wheelView.scrollPosition % wheelView.itemHeight;
            int position = wheelView.scrollPosition / wheelView.itemHeight;
            if (offset == 0) {
                // wheelView.offset is a field separate from the local remainder, and it is added
                // to the item count scrolled past.
                wheelView.selectedIndex = wheelView.offset + position;
                wheelView.notifySelected();
            } else {
                // For example, itemHeight 60 and scrollPosition 250 give position 4 and remainder
                // 10, so WheelSnapRunnable is posted. A scrollPosition of 290 gives remainder 50,
                // above 30, so WheelSnapNextRunnable is posted.
                if (offset > wheelView.itemHeight / 2) {
                    wheelView.post(new WheelSnapNextRunnable(this, offset, position));
                } else {
                    wheelView.post(new WheelSnapRunnable(this, offset, position));
                }
            }
        } else {
            wheelView.scrollPosition = wheelView.getScrollY();
            wheelView.postDelayed(wheelView.scrollRunnable, wheelView.scrollDelay);
        }
    }
}
