/*
 * Click handler that closes the popup window given to its constructor, whichever view it is
 * attached to.
 */
package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {

    final AlbumActivity activity;
    final PopupWindow window;

    PopupDismissClickListener(AlbumActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
