/*
 * Links the seek bar to playback, with progress in whole seconds. Dragging updates the time label
 * through timeFormat, and releasing seeks to progress x 1000 ms; e.g. 75 seeks to 75000.
 */
package com.renvoria.viewpager.matriximageview;

import android.widget.SeekBar;

import java.util.Date;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerContainer container;

    SeekBarListener(VideoPlayerContainer container) {
        this.container = container;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int seekTime = seekBar.getProgress();
        container.seekTo(seekTime * 1000);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        container.onSeekStart();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        container.playTimeView.setText(container.timeFormat.format(new Date(progress * 1000)));
    }
}
