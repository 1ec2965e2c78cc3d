/*
 * Ends the protect count screen: unless the fragment has been detached, it turns protection off,
 * opens the set pass code screen, clears UnprotectFragment.visible, logs the tutorial exit event
 * when the screen is not locked, and finishes the host activity.
 */
package com.lorrelio.loco.fragment;

import android.content.Intent;

import com.lorrelio.loco.activity.SetPassCodeActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.AnalyticsEvents;

class ProtectDoneRunnable implements Runnable {
    final ProtectCountFragment fragment;

    ProtectDoneRunnable(ProtectCountFragment protectCountFragment) {
        fragment = protectCountFragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            AppConfig.protectEnabled = false;
            Intent intent = new Intent(fragment.getActivity(), SetPassCodeActivity.class);
            fragment.startActivity(intent);
            UnprotectFragment.visible = false;
            if (!AppConfig.screenLocked) {
                AnalyticsEvents events = new AnalyticsEvents();
                events.logEvent(events.tutorialScanAndImportExit);
            }
            fragment.getActivity().finish();
        }
    }
}
