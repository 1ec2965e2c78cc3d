/*
 * Callback interface with one method that reports an integer progress count.
 */
package com.lorrelio.loco.utils;

public interface ProgressListener {
    void onProgress(int count);
}
