/*
 * Dismiss handler for the album screen's new-folder popup. Its only work is to start
 * DelayedAlbumMessageTask, which is given this listener and so can reach the activity.
 */
package com.lorrelio.loco.activity;

import android.widget.PopupWindow;

class AlbumNewFolderDismissListener implements PopupWindow.OnDismissListener {

    final AlbumActivity activity;

    AlbumNewFolderDismissListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // The delayed message is sent from a new thread, so dismissal does not block.
        new Thread(new DelayedAlbumMessageTask(this)).start();
    }
}
