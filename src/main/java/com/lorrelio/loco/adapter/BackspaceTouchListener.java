/*
 * Gives press feedback on the pass code backspace key by changing its icon's alpha: half while
 * held, full again on release.
 */
package com.lorrelio.loco.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Dims the backspace icon while the key is held. Returns false, so the click still reaches the
 * key.
 */
class BackspaceTouchListener implements View.OnTouchListener {
    final PasscodeAdapter adapter;
    final ImageView icon;

    BackspaceTouchListener(PasscodeAdapter adapter, ImageView icon) {
        this.adapter = adapter;
        this.icon = icon;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                icon.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            // Cancel restores the icon too, so it does not stay dimmed when a parent takes the
            // gesture away.
            case MotionEvent.ACTION_CANCEL:
                icon.setAlpha(1.0f);
                break;
        }
        return false;
    }
}
