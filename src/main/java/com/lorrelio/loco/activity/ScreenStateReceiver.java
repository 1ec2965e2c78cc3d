/*
 * Reacts to screen on and off broadcasts for BrowserActivity. On screen off, unless an overlay is
 * already added, it adds an ImageView with the gradient background through WindowManager and sets
 * overlayAdded. On screen on it only sets overlayPending. Both branches set
 * AppConfig.protectEnabled to true.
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

class ScreenStateReceiver extends BroadcastReceiver {

    final BrowserActivity activity;

    ScreenStateReceiver(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Screen on
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Screen on does not remove the overlay here; it only marks overlayPending.
            activity.overlayPending = true;
            AppConfig.protectEnabled = true;
            Log.e(activity.logTag, "ACTION_SCREEN_ON  " + activity.getLocalClassName());
        }
        //	screen off
        else if (Intent.ACTION_SCREEN_OFF.equals(action) && !activity.overlayAdded) {
            // Default WindowManager.LayoutParams fill the window with match_parent width and
            // height. The overlayAdded check above keeps repeated screen-off broadcasts from
            // adding a second view.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The window manager and overlay view are stored in the activity's fields, replacing
            // any earlier ones.
            activity.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            activity.overlayView = new ImageView(activity);
            activity.overlayView.setImageResource(R.drawable.blue_gradient_back_ground);
            activity.windowManager.addView(activity.overlayView, params);
            activity.overlayAdded = true;
            Log.e(activity.logTag, "ACTION_SCREEN_OFF  " + activity.getLocalClassName());
            AppConfig.protectEnabled = true;
            Log.e(activity.logTag, "protect = " + AppConfig.protectEnabled);
        }
    }
}
