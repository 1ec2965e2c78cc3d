/*
 * Restarts a finished rotation on its own view while the helper's running flag is set, and logs
 * each animation stage.
 */
package com.lorrelio.loco.utils;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

class RotateAnimationListener implements Animation.AnimationListener{

    final RotateAnimationHelper helper;
    final View view;

    RotateAnimationListener(RotateAnimationHelper helper, View view) {
        this.helper = helper;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Log.e("Animation", "onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.e("Animation", "onAnimationEnd");
        // The flag is checked at each cycle end, so stop takes effect after the current cycle
        // rather than at once; the restart uses the view passed in, not the helper's static field.
        if (helper.running){
            view.startAnimation(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Log.e("Animation", "onAnimationRepeat");
    }
}
