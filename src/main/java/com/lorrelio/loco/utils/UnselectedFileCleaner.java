/*
 * Removes the ImageLoader cache entries for one album's files while keeping its cover. The cover
 * position comes from the album at index in the stored list. A cover index of -1 keeps nothing,
 * and -2 or any value past the end picks the last entry; for example, 5 entries with cover index 7
 * keep data[4]. When index is -1 or out of range, nothing is evicted and gc is not requested.
 */
package com.lorrelio.loco.utils;

import android.content.Context;

import java.util.List;

import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.FileEntry;

public class UnselectedFileCleaner {
    public static void releaseUnselectedBitmaps(Context context, List<FileEntry> data, int index) {
        List<AlbumItem> albumItems = AlbumJsonUtils.loadAlbumItems(context, "load");
        int coverIndex = -1;
        String coverPath = null;
        if (albumItems != null && albumItems.size() > 0 && index != -1 && index < albumItems.size()) {
            coverIndex = albumItems.get(index).getIndex();
            if (data != null && data.size() > 0 && coverIndex != -1) {
                // Any -1 cover index is already excluded above, so only -2 or an out-of-range
                // value reaches the last-entry fallback.
                if (coverIndex >= data.size() || coverIndex == -2) {
                    coverPath = data.get(data.size() - 1).getPath();
                } else {
                    coverPath = data.get(coverIndex).getPath();
                }
            }
            if (data != null && data.size() > 0) {
                for (FileEntry fileEntry : data) {
                    String filePath = fileEntry.getPath();
                    // Entries are matched to the cover by path string, so every file sharing the
                    // cover's path is kept.
                    if (coverPath == null || !coverPath.equals(filePath)) {
                        ImageLoader.getInstance().removeFromCache(filePath);
                    }
                }
            }
            System.gc();
        }

    }
}
