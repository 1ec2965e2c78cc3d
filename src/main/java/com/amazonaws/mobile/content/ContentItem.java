/*
 * An immutable record of one listed or transferred entry: its path under the prefix, its size, its
 * modification time, where it is held and its local copy. Only code in this package constructs it,
 * so UserFileManager decides every field.
 */
package com.amazonaws.mobile.content;

import java.io.File;

/**
 * A file or folder under a user file manager's prefix.
 */
public class ContentItem {

    private final String filePath;
    /**
     * The size is in bytes. It is zero for folders, which listPage builds with size and time 0.
     */
    private final long size;
    private final long lastModifiedTime;
    private final ContentState contentState;
    private final File file;

    ContentItem(final String filePath, final long size, final long lastModifiedTime,
                final ContentState contentState, final File file) {
        this.filePath = filePath;
        this.size = size;
        this.lastModifiedTime = lastModifiedTime;
        this.contentState = contentState;
        this.file = file;
    }

    /** The path below the file manager's prefix. */
    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    /** Milliseconds since the epoch. */
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public ContentState getContentState() {
        return contentState;
    }

    /** The local copy, or null when the item is not held locally. */
    public File getFile() {
        return file;
    }
}
