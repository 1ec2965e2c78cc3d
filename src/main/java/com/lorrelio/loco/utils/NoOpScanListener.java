/*
 * A completion callback for MediaScannerConnection.scanFile that ignores the reported path and
 * URI.
 */
package com.lorrelio.loco.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class NoOpScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
