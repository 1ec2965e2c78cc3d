/*
 * Accepts files whose names end in .mov or .jpg, in any case, because the name is lowercased
 * first. Directories are judged by name alone.
 */
package com.lorrelio.loco.utils;

import java.io.File;
import java.io.FileFilter;

class MediaFileFilter implements FileFilter {
    final FileTimeComparator owner;

    MediaFileFilter(FileTimeComparator owner) {
        this.owner = owner;
    }

    public boolean accept(File pathname) {
        String filename = pathname.getName().toLowerCase();
        return filename.endsWith(".mov") || filename.endsWith(".jpg");
    }
}
