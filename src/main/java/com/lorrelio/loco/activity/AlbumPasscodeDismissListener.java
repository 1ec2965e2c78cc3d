/*
 * When the passcode popup closes, this makes the album screen's add-menu button visible again and
 * calls the indicator's c(). It also resets the activity's shared passcode buffer and
 * passcodeShown flag, so the next popup starts empty.
 */
package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.nirigo.mobile.view.passcode.PasscodeIndicator;

class AlbumPasscodeDismissListener implements PopupWindow.OnDismissListener {

    final AlbumActivity activity;
    final PasscodeIndicator indicator;

    AlbumPasscodeDismissListener(AlbumActivity activity, PasscodeIndicator indicator) {
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public void onDismiss() {
        activity.addMenuButton.setVisibility(View.VISIBLE);
        indicator.c();
        activity.passcodeInput = new StringBuilder();
        activity.passcodeShown = false;
    }
}
