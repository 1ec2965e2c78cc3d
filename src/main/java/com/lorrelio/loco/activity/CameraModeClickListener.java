/*
 * Click handler that sets VideoActivity's capture mode to 2 and gives the clicked button the
 * camera icon. It also swaps which of the two mode buttons is visible.
 */
package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.ImageView;

import com.lorrelio.loco.R;

class CameraModeClickListener implements View.OnClickListener {

    final VideoActivity activity;
    final ImageView button;
    final ImageView otherButton;

    CameraModeClickListener(VideoActivity activity, ImageView button, ImageView otherButton) {
        this.activity = activity;
        this.button = button;
        this.otherButton = otherButton;
    }

    @Override
    public void onClick(View v) {
        // Mirror of VideoModeClickListener: captureMode 2, video mode button shown, the other
        // button hidden.
        activity.captureMode = 2;
        button.setImageResource(R.drawable.camera_button_icon);
        activity.videoModeButton.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden button's space in the layout, so the visible
        // button does not shift.
        otherButton.setVisibility(View.INVISIBLE);
    }
}
