package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Click handler that closes the popup it was built with.
 */
class PopupDismissClickListener2 implements View.OnClickListener {

    final AlbumActivity album;
    final PopupWindow popup;

    PopupDismissClickListener2(AlbumActivity album, PopupWindow popup) {
        this.album = album;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
