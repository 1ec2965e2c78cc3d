/*
 * Handles only the screen-on and screen-off actions; any other action does nothing. It writes the
 * restarted, overlayAdded, windowManager and overlayView fields of AlbumActivity and the static
 * AppConfig.protectEnabled flag. The overlay is added here but never removed here, so overlayAdded
 * stays true until other code resets it.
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

/**
 * Turns protection back on whenever the screen turns on or off. When the screen goes off it also
 * covers the window with an image.
 */
class AlbumScreenReceiver extends BroadcastReceiver {
    final AlbumActivity album;

    AlbumScreenReceiver(AlbumActivity album) {
        this.album = album;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are compared constant-first, so a null action falls through both branches
        // without an exception.
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // restarted records that the screen came back on; this receiver only ever sets it to
            // true.
            album.restarted = true;
            // protectEnabled is logged before and after, so the change shows in the log.
            Log.e(album.logTag2, "protect = " + AppConfig.protectEnabled);
            AppConfig.protectEnabled = true;
            Log.e(album.logTag2, "ACTION_SCREEN_ON  " + album.getLocalClassName());
            Log.e(album.logTag2, "protect = " + AppConfig.protectEnabled);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // overlayAdded stops repeated screen-off broadcasts from adding a second overlay view.
            if (!album.overlayAdded) {
                Log.e(album.logTag2, "ACTION_SCREEN_OFF  " + album.getLocalClassName());
                // Default params are match-parent in both directions, so the image covers the
                // whole window.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // The window manager comes from the broadcast's context and is kept on the
                // activity together with the view. That pair is what removeView needs to take the
                // overlay down again.
                album.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                album.overlayView = new ImageView(album);
                album.overlayView.setImageResource(R.drawable.blue_gradient_back_ground);
                album.windowManager.addView(album.overlayView, params);
                album.overlayAdded = true;
                AppConfig.protectEnabled = true;
                Log.e(album.logTag2, "protect = " + AppConfig.protectEnabled);
            }
        }
    }
}
