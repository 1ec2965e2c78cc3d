package com.lorrelio.loco.dialog;

import android.animation.ValueAnimator;

/**
 * Writes the animator's current integer into the counter on every frame.
 */
class CountUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ImportProgressPopupWindow  owner;
    final ValueAnimator animator;

    CountUpdateListener(ImportProgressPopupWindow owner, ValueAnimator animator) {
        this.owner = owner;
        this.animator=animator;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // getAnimatedValue is an Integer here because the animator was built with ofInt.
        owner.numberText.setText(animator.getAnimatedValue().toString());
        if(animator.getAnimatedFraction()>=1){
        }
    }
}
