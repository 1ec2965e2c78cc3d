package com.amazonaws.mobile.content;

/**
 * How getContent treats a file already held locally.
 */
public enum ContentDownloadPolicy {
    /** Download the file from the bucket even when a local copy exists. */
    DOWNLOAD_ALWAYS
}
