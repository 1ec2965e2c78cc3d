/*
 * Undoes what the album's advertisement dialog changed once it closes, handing switch dragging and
 * the switch states back to AlbumActivity. DIYSwitch.dragEnabled is static, so one value is shared
 * by every DIYSwitch.
 */
package com.lorrelio.loco.activity;

import android.content.DialogInterface;

import com.lorrelio.loco.views.DIYSwitch;

class AlbumAdDismissListener implements DialogInterface.OnDismissListener {

    final AlbumActivity activity;

    AlbumAdDismissListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Switch dragging is re-enabled only when the drawer is open. Switch states are restored
        // in every case.
        if (activity.drawerLayout
                .isDrawerOpen(activity.leftMenuLayout)) {
            DIYSwitch.dragEnabled = true;
        }
        activity.restoreSwitchStates();
    }

}
