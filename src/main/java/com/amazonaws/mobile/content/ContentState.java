package com.amazonaws.mobile.content;

/**
 * Where a content item is held.
 */
public enum ContentState {
    /** Only in the bucket. */
    REMOTE,
    /** A folder in the bucket. */
    REMOTE_DIRECTORY,
    /** In the bucket and in the local content folder. */
    CACHED
}
