/*
 * Steps a header through states on each click. A visible title is swapped for the subtitle, and a
 * showing subtitle is then hidden together with the container. Once the title and subtitle are
 * both gone, further clicks change nothing because neither condition matches.
 */
package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

class AlbumToggleClickListener implements View.OnClickListener {

    final AlbumActivity activity;
    final TextView titleView;
    final TextView subtitleView;
    final FrameLayout container;

    AlbumToggleClickListener(AlbumActivity activity, TextView titleView, TextView subtitleView, FrameLayout container) {
        this.activity = activity;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        // Show subtitle instead of title
        if (titleView.getVisibility() == View.VISIBLE) {
            titleView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.VISIBLE);
        }
        // Hide subtitle and container
        else if (titleView.getVisibility() == View.GONE && subtitleView.getVisibility() == View.VISIBLE) {
            // The container is hidden only in this second step, so it stays on screen while the
            // subtitle is showing.
            subtitleView.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
        }
    }
}
