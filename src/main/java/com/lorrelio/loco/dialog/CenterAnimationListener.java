package com.lorrelio.loco.dialog;

import android.view.animation.Animation;

import com.lorrelio.loco.R;

/**
 * Keeps the center rotation going: each end either restarts the same animation or shows the
 * finished image.
 */
class CenterAnimationListener implements Animation.AnimationListener {
    final ImportProgressPopupWindow owner;
    final int index;
    final Animation animation;

    CenterAnimationListener(ImportProgressPopupWindow owner, int index, Animation rotation) {
        this.owner = owner;
        this.index = index;
        this.animation = rotation;
    }

    public void onAnimationStart(Animation animation) {

}

    public void onAnimationEnd(Animation animation) {

    // Only the rotation started on the last tick, where index equals durationSeconds, ends by
    // switching to the finished image.
    if(index<owner.durationSeconds){
            owner.centerImage.startAnimation(this.animation);
        }else{
            owner.centerImage.setImageResource(R.drawable.import_over_center);
        }
    }

    public void onAnimationRepeat(Animation animation) {

}
}
