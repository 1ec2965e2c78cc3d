/*
 * Groups a folder name with a file count and its FileEntry records.
 */
package com.lorrelio.loco.config;

import java.util.List;

public class AlbumFolder {
    public String folderName;
    public int fileCount = 0;
    public List<FileEntry> files;
}
