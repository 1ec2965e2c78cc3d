/*
 * Press feedback for the browser's toolsButton, driven only by the down and up actions. Other
 * actions, such as move or cancel, leave the pressed look in place. Returning false leaves the
 * event unconsumed, so the view's own touch and click handling still runs.
 */
package com.lorrelio.loco.activity;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorrelio.loco.R;

/**
 * Dims toolsButton and scales it to half size while pressed, then restores it on release.
 */
class BrowserTouchListener implements View.OnTouchListener {

    final BrowserActivity activity;

    BrowserTouchListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e(activity.logTag, "ACTION_DOWN");
                activity.toolsButton.setAlpha(0.3f);
                Animation scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_half);
                // Fill-after keeps the half-size scale once the animation finishes, so the button
                // stays shrunk until ACTION_UP.
                scaleAnimation.setFillAfter(true);
                activity.toolsButton.startAnimation(scaleAnimation);
                break;
            case MotionEvent.ACTION_UP:
                Log.e(activity.logTag, "ACTION_UP");
                activity.toolsButton.setAlpha(1.0f);
                // Cancels the animation that ACTION_DOWN attached, which must still be attached to
                // the button at this point.
                activity.toolsButton.getAnimation().cancel();
                break;
            default:
                break;
        }
        return false;
    }
}
