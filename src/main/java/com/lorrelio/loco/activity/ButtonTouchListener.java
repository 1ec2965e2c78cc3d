/*
 * Gives addMenuButton press feedback: on touch down it dims the button to 30% alpha and plays
 * scale_half, and on release it restores full opacity.
 */
package com.lorrelio.loco.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorrelio.loco.R;

class ButtonTouchListener implements View.OnTouchListener {
    final AlbumActivity album;

    ButtonTouchListener(AlbumActivity album) {
        this.album = album;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                album.addMenuButton.setAlpha(0.3f);
                Animation scaleAnim = AnimationUtils.loadAnimation(album, R.anim.scale_half);
                scaleAnim.setFillAfter(true);
                album.addMenuButton.startAnimation(scaleAnim);
                break;
            case MotionEvent.ACTION_UP:
                album.addMenuButton.setAlpha(1.0f);
                // Cancels the animation started on ACTION_DOWN, which fill-after would otherwise
                // hold at its end state.
                album.addMenuButton.getAnimation().cancel();
                break;
            default:
                break;
        }

        // Returning false leaves the event unconsumed, so the button's own click handling still
        // runs.
        return false;
    }
}
