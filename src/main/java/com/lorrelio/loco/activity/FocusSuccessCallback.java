/*
 * Autofocus callback that logs and clears the activity's focusPending flag. It ignores the success
 * argument, so a failed focus clears the flag too.
 */
package com.lorrelio.loco.activity;

import android.hardware.Camera;
import android.util.Log;

class FocusSuccessCallback implements Camera.AutoFocusCallback {

    final VideoActivity activity;

    FocusSuccessCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Log.e(activity.logTag, "success");
        activity.focusPending = false;
    }
}
