/*
 * Writes each frame of the fragment's count animation into numberText; on the final frame, at
 * fraction 1, it calls translateViews with the title, number, icon background and button layout,
 * which slides the counter away and later reveals the buttons.
 */
package com.lorrelio.loco.fragment;

import android.animation.ValueAnimator;
import android.widget.ImageView;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final UnprotectFragment fragment;
    final ValueAnimator animator;
    final ImageView icon;

    ProgressUpdateListener(UnprotectFragment unprotectFragment, ValueAnimator valueAnimator,
            ImageView imageView) {
        fragment = unprotectFragment;
        animator = valueAnimator;
        icon = imageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fragment.numberText.setText(animator.getAnimatedValue().toString());
        if (animator.getAnimatedFraction() >= 1f) {
            fragment.translateViews(fragment.titleText, fragment.numberText, icon,
                    fragment.buttonLayout);
        }
    }
}
