/*
 * Handles keys on the first passcode-entry popup. Digits build up in the activity's shared
 * passcodeInput and are echoed to the indicator. "remove" deletes the last character and "clear"
 * closes the popup. Once the input reaches the indicator length, the code goes to
 * createConfirmPasscodeWindow with this window and coverPath, and that second popup is shown.
 */
package com.lorrelio.loco.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.lorrelio.loco.config.AppConfig;
import com.nirigo.mobile.view.passcode.PasscodeView;
import com.nirigo.mobile.view.passcode.SeeablePasscodeIndicator;

class PasscodeKeyListener implements com.nirigo.mobile.view.passcode.e {
    final AlbumActivity activity;
    final SeeablePasscodeIndicator indicator;
    final PopupWindow window;
    final String coverPath;

    PasscodeKeyListener(AlbumActivity activity, SeeablePasscodeIndicator indicator, PopupWindow window, String coverPath) {
        this.activity = activity;
        this.indicator = indicator;
        this.window = window;
        this.coverPath = coverPath;
    }

    @Override
    public void a(PasscodeView passcodeView, int position, View convertView, Object item) {
        // Every key is ignored while indicator.d() returns true.
        if (indicator.d()) {
            return;
        }

        if ("clear".equals(item.toString())) {
            AppConfig.protectEnabled = false;
            window.dismiss();
        } else if ("remove".equals(item.toString())) {
            // "remove" on empty input does nothing, so the length never goes negative.
            if (activity.passcodeInput.length() > 0) {
                activity.passcodeInput.setLength(activity.passcodeInput.length() - 1);
                indicator.b(activity.passcodeInput.toString());
            }
        } else {
            activity.passcodeInput.append(item.toString());
            indicator.a(activity.passcodeInput.toString());
            // With an indicator length of 4, pressing 1, 2, 3 and 7 gives "1237"; the fourth press
            // passes it on as firstCode.
            if (activity.passcodeInput.length() == indicator.getIndicatorLength()) {
                String firstCode = activity.passcodeInput.toString();
                // The shared buffer is replaced before the confirm window is built, so typing
                // there starts from empty; the first window is left open here.
                activity.passcodeInput = new StringBuilder();
                indicator.c();
                PopupWindow secondWindow = activity.createConfirmPasscodeWindow(firstCode, window, coverPath);
                secondWindow.showAtLocation(AlbumActivity.rootView, Gravity.BOTTOM, 0, 0);
            }
        }
    }
}
