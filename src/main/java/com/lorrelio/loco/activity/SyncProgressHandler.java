/*
 * Drives AlbumActivity's sync indicator from message codes 0 to 4. Code 0 starts the rotating icon
 * and progress bar, and code 1 shows progress taken from the message's GridCell. Codes 2 and 3
 * stop the animation and show a finished or an error icon, and code 2 also merges the stored album
 * list with the folders on disk. Code 4 shows the open_wifi toast. The activity is held weakly,
 * and messages arriving after it is gone are ignored.
 */
package com.lorrelio.loco.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.GridCell;
import com.lorrelio.loco.utils.AlbumJsonUtils;
import com.lorrelio.loco.utils.AlbumListLoader;
import com.lorrelio.loco.utils.RotateAnimationHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to handle sync messages
 */
public class SyncProgressHandler extends Handler {

    /**
     * Set by a start message and cleared by a success or failure message. A repeated start while
     * it is set does not create a second animator.
     */
    private boolean syncing = false;

    WeakReference<Activity> activityRef;
    private RotateAnimationHelper progressAnimator;

    public SyncProgressHandler(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The held Activity is cast to AlbumActivity, so the handler must be constructed with one.
        AlbumActivity activity = (AlbumActivity) activityRef.get();
        // obj is cast for every message, so it must be null or a GridCell even for codes that
        // never read it.
        GridCell cell = (GridCell) msg.obj;
        if (activity != null) {
            switch (msg.what) {
                // Sync start
                case 0:
                    if (!syncing) {
                        syncing = true;
                        activity.syncIcon.setImageResource(R.drawable.update);
                        activity.syncIcon.setVisibility(View.VISIBLE);
                        activity.cloudProgressBar.setVisibility(View.VISIBLE);
                        progressAnimator = new RotateAnimationHelper(activity, activity.syncIcon);
                        progressAnimator.start();
                    }
                    break;
                // Sync in progress
                case 1:
                    // GridCell's fields carry the progress: row is the total, column the count
                    // done and scale the fraction. For example, row 40, column 10 and scale 0.25
                    // give a bar at 25 and the text "10 / 40".
                    int total = cell.getRow();
                    int progress = cell.getColumn();
                    float ratio = cell.getScale();
                    // The fraction is scaled to 0–100 and truncated, so 0.257 becomes 25.
                    activity.cloudProgressBar.setProgress((int) (ratio * 100));
                    activity.cloudSpaceText.setText(String.format("%d / %d", progress, total));
                    break;
                // Sync success
                case 2:
                    syncing = false;
                    // Stops the animator created by the last start message.
                    progressAnimator.stop();
                    try {
                        // The icon switches to sync_over only after a 500 ms pause on this
                        // handler's thread.
                        Thread.sleep(500);
                        activity.syncIcon.setImageResource(R.drawable.sync_over);
                        activity.cloudSpaceText.setText("");
                        activity.cloudProgressBar.setVisibility(View.GONE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Albums are reloaded only after a successful sync; on failure the current
                    // list stays. Albums already listed keep their stored entries (code, cover,
                    // place), folders new from the cloud are added, and the grid shows the result.
                    List<AlbumItem> stored = AlbumJsonUtils.loadAlbumItems(activity, "load");
                    List<AlbumItem> folders = AlbumListLoader.loadAlbums(activity);
                    // When nothing is stored under load, no merge or save happens and only
                    // loadAlbums runs. For example, stored A and B merged with folders B and C
                    // give A, B, C.
                    if (stored != null) {
                        List<String> listed = new ArrayList<>();
                        for (AlbumItem album : stored) {
                            listed.add(album.getPath());
                        }
                        for (AlbumItem folder : folders) {
                            // Matching is by path. The stored order is kept, and new folders are
                            // appended in the order AlbumListLoader returned them.
                            if (!listed.contains(folder.getPath())) {
                                stored.add(folder);
                            }
                        }
                        // commit writes synchronously, so the merged JSON is in place before
                        // loadAlbums is called below.
                        activity.getSharedPreferences("album", Activity.MODE_PRIVATE).edit()
                                .putString("load", AlbumJsonUtils.toJson(stored)).commit();
                    }
                    activity.loadAlbums();
                    break;
                // Sync failed
                case 3:
                    // Clearing the flag on failure as well lets a later start message begin a new
                    // animation.
                    syncing = false;
                    progressAnimator.stop();
                    try {
                        Thread.sleep(500);
                        activity.syncIcon.setImageResource(R.drawable.sync_error_icon);
                        activity.cloudSpaceText.setText("");
                        activity.cloudProgressBar.setVisibility(View.GONE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // Code 4 neither reads nor changes syncing or the cell.
                    Toast.makeText(activity, activity.getResources().getString(R.string.open_wifi), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
}
