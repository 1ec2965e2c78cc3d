/*
 * Reads the "isSignedIn" flag from the "email" preferences and the stored album list, and makes
 * sure DCIM/Export exists. It then hands the albums to ExportTask on a new thread and returns
 * without waiting.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.List;

import com.lorrelio.loco.config.AlbumItem;

public class ExportLauncher {
    public static void exportAlbums(Context context) {
        boolean syncEnabled = PrefsUtils.getPrefs(context, "email").getBoolean("isSignedIn", false);
        List<AlbumItem> data = AlbumJsonUtils.loadAlbumItems(context, "load");
        File defaultDirectory = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File exportDirectory = new File(defaultDirectory, "Export");
        if (!exportDirectory.exists()) {
            exportDirectory.mkdirs();
        }
        // The export directory is created even when there is nothing to export, but no thread is
        // started for a null or empty list.
        if (data != null && data.size() > 0) {
            new Thread(new ExportTask(data, exportDirectory, context, syncEnabled)).start();
        }
    }
}
