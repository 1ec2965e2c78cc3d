/*
 * Lists the album folders in the app directory and saves that list as JSON in the preferences.
 * Each direct child that is a directory and survives the name filters becomes an AlbumItem that
 * holds only its path. The list is converted by AlbumJsonUtils, stored under the key "load" in the
 * private "album" preferences, and then returned.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumListLoader {

    public static List<AlbumItem> loadAlbums(Context context) {
        List<AlbumItem> albumItemList = new ArrayList<>();
        // listFiles returns null when the directory is missing or cannot be read. In that case an
        // empty list is still saved and returned. The order of the albums follows listFiles, which
        // guarantees no order.
        File[] files = AppConfig.appDirectory.listFiles();
        if (files != null) {
            if (files.length > 0) {
                for (File file : files) {
                    boolean exists = file != null;
                    boolean isDirectory = exists && file.isDirectory();
                    // Each flag includes the previous one, so only isNotUsEast decides.
                    boolean isNotHidden = isDirectory && !file.getName().startsWith(".");
                    // Names dropped: any starting with a dot, the intruder and thumbnail folder
                    // names from AppConfig, "temp", and any starting with "us-east".
                    boolean isNotIntruder = isNotHidden && !file.getName().equals(AppConfig.intruderDirName);
                    boolean isNotThumbnail = isNotIntruder && !file.getName().equals(AppConfig.thumbDirName);
                    boolean isNotTemp = isNotThumbnail && !file.getName().equals("temp");
                    boolean isNotUsEast = isNotTemp && !file.getName().startsWith("us-east");
                    if (isNotUsEast) {//filter
                        AlbumItem albumItem = new AlbumItem();
                        albumItem.setPath(file.getPath());
                        albumItemList.add(albumItem);
                    }
                }
            }
        }
        String jsonAlbum = AlbumJsonUtils.toJson(albumItemList);
        SharedPreferences preferences = context.getSharedPreferences("album", Context.MODE_PRIVATE);
        // commit writes synchronously, so the saved JSON is in place before the list is returned.
        preferences.edit().putString("load", jsonAlbum).commit();
        return albumItemList;
    }

}
