/*
 * Drives the protect screen's progress on the main thread. Messages 1 and 2 animate the fragment's
 * icons, and 2 also shows the files left, read from ProtectActivity.protectState. When that count
 * reaches zero the handler latches finished, stores the total in UnprotectFragment.unprotectCount
 * and animates the figure up to it. Message 3 marks the fragment's resumePending and then opens
 * ImportActivity.
 */
package com.lorrelio.loco.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lorrelio.loco.activity.ImportActivity;
import com.lorrelio.loco.activity.ProtectActivity;
import com.lorrelio.loco.config.AppConfig;

/**
 * Main-thread handler of the protect screen: 1 starts the progress display, 2 is the
 * once-a-second progress tick, 3 opens the import screen in protect mode ("select").
 */
class UnprotectHandler extends Handler {
    /**
     * Held for the handler's whole life; only message 2 checks that the fragment still has an
     * activity before touching its views.
     */
    final UnprotectFragment fragment;
    /**
     * Set once the last file is protected, so the later ticks do not count again.
     */
    boolean finished = false;

    UnprotectHandler(UnprotectFragment unprotectFragment) {
        fragment = unprotectFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                fragment.animateIcons();
                break;
            case 2:
                // A tick sent just before the screen went away finds the fragment detached: the
                // count fragment cannot be shown on a destroyed screen.
                if (finished || fragment.getActivity() == null) {
                    break;
                }
                // protectState counts the files still to protect, from protect all or from an
                // import in protect mode.
                if (ProtectActivity.protectState > 0) {
                    fragment.animateIcons();
                    // Each tick overwrites the figure with the count still left, without animating
                    // it.
                    fragment.secondNumber.setText(String.valueOf(ProtectActivity.protectState));
                } else {
                    // Latched before the 1000 ms animation starts, so a tick that arrives during
                    // it stops at the check above.
                    finished = true;
                    // Under protect all the total is the number of selected media, otherwise the
                    // size of AppConfig.intruderEntries; for example, 5 selected files with
                    // protectAll give 5.
                    UnprotectFragment.unprotectCount = fragment.protectAll
                            ? fragment.selectedMedia.size() : AppConfig.intruderEntries.size();
                    // Its last frame shows the count fragment.
                    fragment.animateNumber(fragment.secondNumber, UnprotectFragment.unprotectCount, 1000);
                }
                break;
            case 3:
                // onStart brings the progress display back when the import screen returns.
                fragment.resumePending = true;
                Intent intent = new Intent(fragment.getActivity(), ImportActivity.class);
                intent.putExtra("isProtectActivity", true);
                fragment.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
