/*
 * Chains an animation on the popup's center image. When one run ends and the index is still below
 * the popup's duration in seconds, it restarts the stored animation; otherwise it swaps in the
 * finished drawable.
 */
package com.lorrelio.loco.dialog;

import android.view.animation.Animation;

import com.lorrelio.loco.R;

class ImportAnimationEndListener implements Animation.AnimationListener {
    final ImportAnimationPopupWindow window;
    final int index;
    final Animation animation;

    ImportAnimationEndListener(ImportAnimationPopupWindow window, int index, Animation animation) {
        this.window = window;
        this.index = index;
        this.animation = animation;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // With durationSeconds 3, indexes 0 to 2 replay the animation and index 3 shows the final
        // image. The index is fixed at construction, so every end event on this listener takes the
        // same branch.
        if (this.index < this.window.durationSeconds) {
            this.window.centerImage.startAnimation(this.animation);
        } else {
            this.window.centerImage.setImageResource(R.drawable.import_over_center);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
