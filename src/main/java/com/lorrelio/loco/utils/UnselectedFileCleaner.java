package com.lorrelio.loco.utils;

import android.content.Context;

import java.util.List;

import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.FileEntry;

public class UnselectedFileCleaner {
    public static void deleteUnselectedFiles(Context context, List<FileEntry> data, int index) {
        List<AlbumItem> albumItems = AlbumJsonUtils.loadAlbumItems(context, "load");
        int idx = -1;
        String activePath = null;
        if (albumItems != null && albumItems.size() > 0 && index != -1 && index < albumItems.size()) {
            idx = albumItems.get(index).getIndex();
            if (data != null && data.size() > 0 && idx != -1) {
                if (idx >= data.size() || idx == -2) {
                    activePath = data.get(data.size() - 1).getPath();
                } else {
                    activePath = data.get(idx).getPath();
                }
            }
            if (data != null && data.size() > 0) {
                for (FileEntry fileEntry : data) {
                    String filePath = fileEntry.getPath();
                    if (activePath == null || !activePath.equals(filePath)) {
                        ImageLoader.getInstance().removeFromCache(filePath);
                    }
                }
            }
            System.gc();
        }

    }
}
