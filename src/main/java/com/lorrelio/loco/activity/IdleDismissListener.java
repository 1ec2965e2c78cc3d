/*
 * Dismiss listener for a popup window whose onDismiss() does nothing, so dismissal has no side
 * effects.
 */
package com.lorrelio.loco.activity;

import android.widget.PopupWindow;

class IdleDismissListener implements PopupWindow.OnDismissListener {
    final AlbumActivity album;

    IdleDismissListener(AlbumActivity album) {
        this.album = album;
    }

    @Override
    public void onDismiss() {
    }
}
