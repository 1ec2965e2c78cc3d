/*
 * Autofocus callback that takes the picture as soon as focusing ends, whether or not it succeeded,
 * by passing the camera to capturePicture.
 */
package com.lorrelio.loco.activity;

import android.hardware.Camera;

class FocusCallback implements Camera.AutoFocusCallback {

    final VideoActivity activity;

    FocusCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        activity.capturePicture(camera);
    }
}
