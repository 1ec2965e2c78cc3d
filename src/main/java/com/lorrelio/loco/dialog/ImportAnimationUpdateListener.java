/*
 * Copies each frame of a value animator into the popup's number text as a string. The value is
 * read from the animator given at construction, not from the callback parameter.
 */
package com.lorrelio.loco.dialog;

import android.animation.ValueAnimator;

class ImportAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ImportAnimationPopupWindow window;
    final ValueAnimator animator;

    ImportAnimationUpdateListener(ImportAnimationPopupWindow window, ValueAnimator animator) {
        this.window = window;
        this.animator = animator;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.window.numberText.setText(this.animator.getAnimatedValue().toString());
        if (this.animator.getAnimatedFraction() >= 1.0f) {
        }
    }
}
