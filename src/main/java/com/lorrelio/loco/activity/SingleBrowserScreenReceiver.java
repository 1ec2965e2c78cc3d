/*
 * Screen broadcast receiver for the single-photo viewer. Screen on sets the activity's
 * screenWasOff flag. Screen off covers the window with a gradient image added through the
 * WindowManager, records that the overlay is attached and turns on AppConfig.protectEnabled. The
 * overlayAttached flag keeps repeated screen-off events from adding a second overlay.
 */
package com.lorrelio.loco.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;

class SingleBrowserScreenReceiver extends BroadcastReceiver {

    final SingleBrowserActivity singleBrowserActivity;

    SingleBrowserScreenReceiver(final SingleBrowserActivity singleBrowserActivity) {
        this.singleBrowserActivity = singleBrowserActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            singleBrowserActivity.screenWasOff = true;
            Log.e("AlbumViewPager", "ACTION_SCREEN_ON  " + singleBrowserActivity.getLocalClassName());
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (!singleBrowserActivity.overlayAttached) {
                // Default LayoutParams are match-parent in both directions with an application
                // window type, so the image covers the whole viewer.
                final WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams();

                // Stored on the activity rather than locally, so the view added here stays
                // reachable from it.
                singleBrowserActivity.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                singleBrowserActivity.overlayView = new ImageView(singleBrowserActivity);
                singleBrowserActivity.overlayView.setImageResource(R.drawable.blue_gradient_back_ground);

                singleBrowserActivity.windowManager.addView(singleBrowserActivity.overlayView, overlayParams);
                singleBrowserActivity.overlayAttached = true;
                Log.e("AlbumViewPager", "ACTION_SCREEN_OFF  " + singleBrowserActivity.getLocalClassName());

                // Set only when a new overlay is added; a screen-off while one is already attached
                // leaves the flag as it is.
                AppConfig.protectEnabled = true;
                Log.e("AlbumViewPager", "protect = " + AppConfig.protectEnabled);
            }
        }
    }
}
