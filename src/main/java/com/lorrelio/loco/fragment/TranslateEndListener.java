/*
 * When the counter's slide-out ends, it swaps the second counter for the icon background, shows
 * the button layout and title, hides the scrolling grid, clears UnprotectFragment.visible and sets
 * the blue gradient background. Start and repeat events are ignored.
 */
package com.lorrelio.loco.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrelio.loco.R;

class TranslateEndListener implements Animation.AnimationListener {
    final UnprotectFragment fragment;
    final ImageView icon;
    final RelativeLayout layout;

    TranslateEndListener(UnprotectFragment unprotectFragment, ImageView imageView,
            RelativeLayout relativeLayout) {
        fragment = unprotectFragment;
        icon = imageView;
        layout = relativeLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.showIcon(icon);
        layout.setVisibility(View.VISIBLE);
        fragment.gridView.setVisibility(View.GONE);
        fragment.titleLayout.setVisibility(View.VISIBLE);
        UnprotectFragment.visible = false;
        fragment.backgroundLayout.setBackgroundDrawable(
                fragment.getResources().getDrawable(
                        R.drawable.blue_gradient_back_ground));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
