/*
 * Deletes a folder tree and reports which files were removed.
 */
package com.lorrelio.loco.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes a folder of the vault with everything in it.
 */
public class DirectoryCleaner {

    /**
     * Deletes every file in dir, and in the folders inside it, then the folders and dir itself. Returns the absolute paths of
     * the files deleted, for the sync delete list; a missing folder gives an empty list.
     */
    public static List<String> clean(File dir) {
        List<String> removed = new ArrayList<String>();
        // listFiles gives null when dir is missing or is not a folder, and the loop is then
        // skipped.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subfolders are emptied first and their file paths join the list; the folders
                    // themselves are never listed.
                    removed.addAll(clean(file));
                    continue;
                }
                // A file that fails to delete stays out of the list.
                if (file.delete()) {
                    removed.add(file.getAbsolutePath());
                }
            }
        }
        // Deleting a folder that still holds something fails silently.
        dir.delete();
        return removed;
    }
}
