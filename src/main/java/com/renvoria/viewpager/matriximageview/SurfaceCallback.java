/*
 * Binds the media player to the surface when the surface is created. When it is destroyed, the
 * callback stops any playback and resets the player, which then needs a new data source and
 * prepare before it can play again.
 */
package com.renvoria.viewpager.matriximageview;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {

    final VideoPlayerView videoView;

    SurfaceCallback(VideoPlayerView videoView) {
        this.videoView = videoView;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        videoView.mediaPlayer.setDisplay(videoView.getHolder());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (videoView.mediaPlayer.isPlaying()) {
            videoView.mediaPlayer.stop();
        }
        videoView.mediaPlayer.reset();
    }
}
