/*
 * Holds the album activity and a popup. A click dismisses that popup and does nothing else.
 */
package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Click handler that closes the popup it was built with.
 */
class ConfirmResetClickListener implements View.OnClickListener {

    final AlbumActivity album;
    /**
     * The popup passed in at construction is the only one this listener closes.
     */
    final PopupWindow popup;

    ConfirmResetClickListener(AlbumActivity album, PopupWindow popup) {
        this.album = album;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
