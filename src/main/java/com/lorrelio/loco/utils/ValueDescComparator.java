/*
 * Comparator that sorts album folders so the fullest come first.
 */
package com.lorrelio.loco.utils;

import com.lorrelio.loco.config.AlbumFolder;

import java.util.Comparator;

/**
 * Orders folders by fileCount, largest first.
 */
public class ValueDescComparator implements Comparator<AlbumFolder> {

    @Override
    public int compare(AlbumFolder folder1, AlbumFolder folder2) {
        // Relational comparisons rather than subtraction avoid overflow; equal counts give 0, so a
        // stable sort keeps their order.
        return folder1.fileCount > folder2.fileCount ? -1
                : folder1.fileCount == folder2.fileCount ? 0 : 1;
    }
}
