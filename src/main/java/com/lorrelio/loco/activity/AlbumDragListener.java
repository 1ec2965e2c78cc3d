/*
 * Connects drag-and-drop reordering to the album grid. Each move is forwarded to the grid's
 * AlbumAdapter. For as long as a drag lasts, the activity gives a short vibration, hides
 * addMenuButton and locks the drawer closed. endDrag restores the button and unlocks the drawer,
 * so startDrag and endDrag are expected to arrive in pairs.
 */
package com.lorrelio.loco.activity;

import android.content.Context;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.lorrelio.loco.adapter.AlbumAdapter;
import com.lorrelio.loco.custom_3rd.DragReorderListener;

class AlbumDragListener implements DragReorderListener {

    final AlbumActivity activity;

    AlbumDragListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemHover(int position) {
    }

    @Override
    public void onItemRelease(int position) {
    }

    @Override
    public void moveItem(int from, int to) {
        ((AlbumAdapter) activity.albumGrid.getAdapter()).moveItem(from, to);
    }

    @Override
    public void startDrag(int position) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The argument is a duration in milliseconds, so this is a single 50 ms pulse at the start
        // of each drag.
        vib.vibrate(50);
        activity.addMenuButton.setVisibility(View.INVISIBLE);
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void endDrag() {
        activity.addMenuButton.setVisibility(View.VISIBLE);
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
