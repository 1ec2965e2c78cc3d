/*
 * When the video screen's popup is dismissed, this turns off AppConfig.thumbnailsEnabled, a static
 * flag shared across the app.
 */
package com.lorrelio.loco.activity;

import android.widget.PopupWindow;

import com.lorrelio.loco.config.AppConfig;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final VideoActivity activity;

    PopupDismissListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        AppConfig.thumbnailsEnabled = false;
    }
}
