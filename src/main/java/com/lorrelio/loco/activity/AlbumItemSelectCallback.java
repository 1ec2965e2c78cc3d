/*
 * Reacts to an album being picked in the list, but only while AlbumActivity.itemClickEnabled is
 * true. It opens the folder-menu popup at the bottom of the root view and fills in the folder's
 * name and entry count. It then records the pick in the static AlbumActivity.selectedIndex, which
 * later handlers such as LoadConfirmClickListener read.
 */
package com.lorrelio.loco.activity;

import android.view.Gravity;
import android.view.View;

import com.lorrelio.loco.R;
import com.lorrelio.loco.adapter.AlbumSelectListener;
import com.lorrelio.loco.config.AlbumItem;

import java.io.File;

class AlbumItemSelectCallback implements AlbumSelectListener {
    final AlbumActivity album;

    AlbumItemSelectCallback(AlbumActivity album) {
        this.album = album;
    }

    @Override
    public void onAlbumSelected(int index) {
        // When clicks are disabled the whole selection is ignored, so no popup opens and
        // selectedIndex keeps its old value.
        if (album.itemClickEnabled) {
            album.addMenuButton.setVisibility(View.GONE);
            album.shadowView.setBackgroundColor(album.getResources().getColor(R.color.shadow));
            album.shadowView.setVisibility(View.VISIBLE);
            album.folderMenuPopup.setAnimationStyle(R.style.AnimBottom);
            album.folderMenuPopup.showAtLocation(AlbumActivity.rootView, Gravity.BOTTOM, 0, 0);
            AlbumItem item = AlbumActivity.albumList.get(index);
            String path = item.getPath();
            String passcode = item.getPassword();
            File file = new File(path);
            File[] files = file.listFiles();
            // listFiles() returns null when the path is not a readable directory, so the count
            // falls back to 0; it counts every entry, so 3 files plus 1 subfolder show 4.
            if ((files != null) && (files.length > 0)) {
                album.folderNumberText.setText(String.format("%d", files.length));
            } else {
                album.folderNumberText.setText(String.format("%d", 0));
            }
            album.folderNameText.setText(file.getName());
            AlbumActivity.selectedIndex = index;

            // A non-empty password marks a locked album: delete and recover are dimmed to 30% and
            // made unclickable, and the label shows the unlock string; getPassword() must not
            // return null here.
            if (!passcode.equals("")) {
                album.deleteLayout.setAlpha(0.3F);
                album.deleteLayout.setClickable(false);
                album.recoverLayout.setAlpha(0.3F);
                album.recoverLayout.setClickable(false);
                album.setPasscodeText.setText(album.getResources().getString(R.string.unlock));
            }
        }
    }
}
