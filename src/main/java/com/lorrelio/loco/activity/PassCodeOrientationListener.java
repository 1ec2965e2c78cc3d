/*
 * Tracks device orientation so the passcode screen can tell whether a captured photo needs
 * rotating.
 */
package com.lorrelio.loco.activity;

import android.content.Context;
import android.view.OrientationEventListener;

class PassCodeOrientationListener extends OrientationEventListener {
    final PassCodeActivity passCodeActivity;

    PassCodeOrientationListener(final PassCodeActivity passCodeActivity, Context context) {
        super(context);
        this.passCodeActivity = passCodeActivity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Angles near upright or upside down (0–45, 135–225, 315 and up) set rotateCapture, and
        // e.g. 100 or 270 clear it; ORIENTATION_UNKNOWN (-1) matches no branch and leaves the flag
        // as it was.
        if (orientation >= 0 && orientation <= 45 || orientation >= 315) {
            passCodeActivity.rotateCapture = true;
        } else if (orientation >= 135 && orientation <= 225) {
            passCodeActivity.rotateCapture = true;
        } else if (orientation > 45 && orientation < 135 || orientation > 225 && orientation < 315) {
            passCodeActivity.rotateCapture = false;
        }
    }
}
