/*
 * Copies the animator's current integer into a text view on each frame; on the final frame, at
 * fraction 1, it calls the fragment's callback.showFragment() and clears the fragment's
 * resumePending flag.
 */
package com.lorrelio.loco.fragment;

import android.animation.ValueAnimator;
import android.widget.TextView;

class CounterUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final UnprotectFragment fragment;
    final TextView text;
    final ValueAnimator animator;

    CounterUpdateListener(UnprotectFragment unprotectFragment, TextView textView, ValueAnimator valueAnimator) {
        fragment = unprotectFragment;
        text = textView;
        animator = valueAnimator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        text.setText(animator.getAnimatedValue().toString());
        if (animator.getAnimatedFraction() >= 1f) {
            fragment.callback.showFragment();
            fragment.resumePending = false;
        }
    }
}
