/*
 * Confirm handler for a new passcode. It reloads the album list stored under "load" and writes the
 * passcode into the entry at AlbumActivity.selectedIndex. It then saves the list back as JSON in
 * the "album" preferences and refreshes the activity's albums. Finally it closes both passcode
 * popups and the folder menu.
 */
package com.lorrelio.loco.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.utils.AlbumJsonUtils;

import java.util.List;

class LoadConfirmClickListener implements View.OnClickListener {

    final AlbumActivity album;
    final String passcode;
    final PopupWindow firstPopup;
    final PopupWindow secondPopup;

    LoadConfirmClickListener(AlbumActivity album, String passcode,
                             PopupWindow firstPopup, PopupWindow secondPopup) {
        this.album = album;
        this.passcode = passcode;
        this.firstPopup = firstPopup;
        this.secondPopup = secondPopup;
    }

    @Override
    public void onClick(View v) {
        List<AlbumItem> existingItems = AlbumJsonUtils.loadAlbumItems(album, "load");
        // With a null or empty list nothing is saved, but all three popups are still dismissed
        // below.
        if (existingItems != null && existingItems.size() > 0) {
            // selectedIndex must be a valid position in this freshly loaded list, so the stored
            // order has to match the list the user picked from.
            AlbumItem item = existingItems.get(AlbumActivity.selectedIndex);
            item.setPassword(passcode);
            existingItems.set(AlbumActivity.selectedIndex, item);
            String json = AlbumJsonUtils.toJson(existingItems);
            SharedPreferences preferences = album.getSharedPreferences("album", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the new JSON is stored before loadAlbums() runs.
            preferences.edit().putString("load", json).commit();
            album.loadAlbums();
        }
        firstPopup.dismiss();
        secondPopup.dismiss();
        album.folderMenuPopup.dismiss();
    }

}
