/*
 * Save button of the new-folder popup: it closes the popup, creates an album named by
 * folderNameEdit's text, and reloads the album list so the new album appears. It then clears the
 * text field for the next use.
 */
package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.lorrelio.loco.utils.AlbumCreator;

class SaveFolderClickListener implements View.OnClickListener {

    final AlbumActivity activity;
    final PopupWindow window;

    SaveFolderClickListener(AlbumActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        AlbumCreator.createAlbum(activity.folderNameEdit.getText().toString(), activity);
        activity.loadAlbums();
        activity.folderNameEdit.setText("");
    }
}
