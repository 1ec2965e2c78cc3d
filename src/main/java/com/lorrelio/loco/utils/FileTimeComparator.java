/*
 * Orders file entries by modification time, oldest first. It also carries a filter that accepts
 * only .mov and .jpg names.
 */
package com.lorrelio.loco.utils;

import com.lorrelio.loco.config.FileEntry;

import java.io.FileFilter;
import java.util.Comparator;

public class FileTimeComparator implements Comparator {

    public FileFilter fileFilter = new MediaFileFilter(this);


    public int compare(Object o1, Object o2) {

        return compareEntries((FileEntry) o1, (FileEntry) o2);
    }

    public int compareEntries(FileEntry entry1, FileEntry entry2) {
        // Returns -1, 0 or 1; entries with equal times compare as 0, so a stable sort keeps their
        // original order.
        return entry1.getModifiedTime() < entry2.getModifiedTime() ? -1
                : entry1.getModifiedTime() == entry2.getModifiedTime() ? 0 : 1;
    }

}
