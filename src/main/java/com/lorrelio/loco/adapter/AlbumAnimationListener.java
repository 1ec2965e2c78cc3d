/*
 * Keeps an album cell's progress rotation looping: each time the animation ends, it starts again
 * on the same view, unless bindItem has since hidden that view.
 */
package com.lorrelio.loco.adapter;

import android.view.View;
import android.view.animation.Animation;

class AlbumAnimationListener implements Animation.AnimationListener {

    AlbumAdapter owner;
    AlbumViewHolder holder;

    AlbumAnimationListener(AlbumAdapter adapter, AlbumViewHolder holder)
    {
        this.owner = adapter;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // keep rotating while the progress view is shown
        if (holder.progressView.getVisibility() == View.VISIBLE) {
            holder.progressView.startAnimation(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
