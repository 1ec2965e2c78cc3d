/*
 * After autofocus finishes, takes a picture with the passcode activity as the callback, whether or
 * not focus succeeded.
 */
package com.lorrelio.loco.activity;

import android.hardware.Camera;

class PassCodeAutoFocusCallback implements Camera.AutoFocusCallback {
    final PassCodeActivity passCodeActivity;

    PassCodeAutoFocusCallback(final PassCodeActivity passCodeActivity) {
        this.passCodeActivity = passCodeActivity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            // The third argument of takePicture is the JPEG callback, so PassCodeActivity receives
            // the compressed picture bytes.
            camera.takePicture(null, null, passCodeActivity);
        } else {
            camera.takePicture(null, null, passCodeActivity);
        }
    }
}
