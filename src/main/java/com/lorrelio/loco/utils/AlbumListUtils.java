/*
 * Supplies the album list and can deep-copy lists through serialization. When no list is stored,
 * the album list is rebuilt by scanning the app directory.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AlbumListUtils {

    public static List<AlbumItem> loadAlbums(Context context, String prefsName, String key) {

        List<AlbumItem> albums = AlbumJsonUtils.loadAlbumItems(context, "load");
        // Only a null or empty stored list triggers the rescan. A non-empty stored list is
        // returned as it is, even if the folders on disk have changed.
        if (albums == null || albums.size() <= 0) {

            albums = new ArrayList<>();
            File directory = AppConfig.appDirectory;
            // listFiles returns null when the directory is missing or unreadable, which leaves the
            // list empty.
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file != null) {
                        if (file.isDirectory()) {
                            // Skips hidden names such as ".nomedia", as well as the intruder and
                            // thumbnail folders, so only user albums are listed.
                            if (!file.getName().startsWith(".")
                                    && !file.getName().equals(AppConfig.intruderDirName)
                                    && !file.getName().equals(AppConfig.thumbDirName)) {
                                AlbumItem albumItem = new AlbumItem();
                                albumItem.setPath(file.getPath());
                                albums.add(albumItem);
                            }
                        }
                    }
                }
            }
            // The scan result is written under the caller-supplied preferences file and key,
            // whereas the lookup above always passes "load".
            String listJson = AlbumJsonUtils.toJson(albums);
            SharedPreferences albumPrefs = PrefsUtils.getPrefs(context, prefsName);
            albumPrefs.edit().putString(key, listJson).apply();
        }
        return albums;
    }

    /**
     * Copies by writing the list to an in-memory object stream and reading it back. Every element
     * must be Serializable, or writeObject throws NotSerializableException. The copy shares no
     * objects with the source.
     */
    public static List deepCopy(List src) throws IOException, ClassNotFoundException {

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objectOutput = new ObjectOutputStream(byteOut);
        objectOutput.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream objectInputStream = new ObjectInputStream(byteIn);

        List list = (List) objectInputStream.readObject();
        return list;
    }

}
