/*
 * Click listener that closes the album activity's adDialog whenever the view it is attached to is
 * clicked.
 */
package com.lorrelio.loco.activity;

import android.view.View;

class AlbumDismissListener implements View.OnClickListener {

    final AlbumActivity activity;

    AlbumDismissListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adDialog.dismiss();
    }
}
