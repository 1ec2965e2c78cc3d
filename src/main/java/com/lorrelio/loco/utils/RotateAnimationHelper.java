/*
 * Keeps a view spinning with the rotate_low animation. RotateAnimationListener restarts each
 * finished cycle while running is true, and stop only clears the flag, so the current cycle
 * finishes.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorrelio.loco.R;

public class RotateAnimationHelper{
    /**
     * This field is static and shared by all instances: start on any helper animates the view of
     * the most recently constructed one.
     */
    private static View animatedView;
    private final Animation rotateAnimation;
    boolean running;

    public RotateAnimationHelper(Context context, View view){
        animatedView = view;
        this.rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_low);
        // The constructor starts one cycle with running false, so that cycle does not repeat until
        // start is called.
        view.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new RotateAnimationListener(this, view));
    }

    public void start() {
        animatedView.startAnimation(rotateAnimation);
        running = true;
    }

    public void stop() {
        running = false;
    }
}
