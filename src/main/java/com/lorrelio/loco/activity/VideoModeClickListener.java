package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.ImageView;

import com.lorrelio.loco.R;

class VideoModeClickListener implements View.OnClickListener {

    final VideoActivity activity;
    final ImageView button;
    final ImageView otherButton;

    VideoModeClickListener(VideoActivity activity, ImageView button, ImageView otherButton) {
        this.activity = activity;
        this.button = button;
        this.otherButton = otherButton;
    }

    @Override
    public void onClick(View v) {
        // Sets captureMode to 1, shows the other button and hides the video mode button;
        // CameraModeClickListener does the reverse with 2.
        activity.captureMode = 1;
        button.setImageResource(R.drawable.video_start);
        otherButton.setVisibility(View.VISIBLE);
        activity.videoModeButton.setVisibility(View.INVISIBLE);
    }
}
