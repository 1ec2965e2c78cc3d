/*
 * The callback contract for uploadContent and getContent. Progress updates come first, then
 * onSuccess on completion or onError on failure.
 */
package com.amazonaws.mobile.content;

/**
 * Hears of an upload's or download's progress and end.
 */
public interface ContentProgressListener {
    void onSuccess(ContentItem contentItem);

    /**
     * @param isWaiting true while the transfer waits to start.
     */
    void onProgressUpdate(String filePath, boolean isWaiting, long bytesCurrent, long bytesTotal);

    void onError(String filePath, Exception ex);
}
