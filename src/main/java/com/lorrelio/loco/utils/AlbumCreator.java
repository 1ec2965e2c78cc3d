/*
 * Creates a new album folder under the app directory, puts it at the front of the stored album
 * list and hands its path to the sync store. It returns true on success. A null or empty name, or
 * a folder that already exists, shows the same path_exists toast and returns false.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumCreator {
    public static boolean createAlbum(String albumName, Context context) {
        boolean isCreated = false;
        if (albumName != null && !"".equals(albumName)) {
            File dir = new File(AppConfig.appDirectory, albumName);
            if (!dir.exists()) {
                dir.mkdirs();
                // The list is read with key "load" and written back under "load" in the "album"
                // preferences file, so the two must stay in step.
                List<AlbumItem> albums = AlbumJsonUtils.loadAlbumItems(context, "load");
                AlbumItem newAlbum = new AlbumItem();
                String path = AppConfig.appDirectory + "/" + albumName;
                newAlbum.setPath(path);
                // Inserting at index 0 puts the newest album first.
                albums.add(0, newAlbum);

                String albumsJson = AlbumJsonUtils.toJson(albums);
                SharedPreferences prefs = context.getSharedPreferences("album", Context.MODE_PRIVATE);
                prefs.edit().putString("load", albumsJson).apply();

                List<String> addedPaths = new ArrayList<>();
                addedPaths.add(path);
                // Passes only the new path to PathListStore under the sync_message name and key.
                PathListStore.getInstance().saveToPrefs(context, addedPaths, "sync_message", "sync_message");
                isCreated = true;
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.path_exists), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.path_exists), Toast.LENGTH_SHORT).show();
        }
        return isCreated;
    }
}
