/*
 * Transfer callback for one upload that drives CloudSyncManager's upload chain. Progress callbacks
 * feed the in-flight byte count and a progress message. Completion adds the file's size, moves on
 * to the next file and counts the operation.
 */
package com.lorrelio.loco.utils;

import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

class UploadTransferListener implements TransferListener {

    final CloudSyncManager owner;
    final String fileName;

    UploadTransferListener(CloudSyncManager owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        // Only COMPLETED is acted on. The index advances before uploadNextFile reads it, and the
        // count is taken after the next upload has started.
        switch(state) {
            case COMPLETED:
                Log.i("USERSYNC", "UPLOAD COMPLETED :" + this.fileName);
                owner.uploadBytesInProgress = 0;
                // The size is read from disk again at completion rather than taken from the
                // planning step.
                owner.completedBytes += owner.getLocalFileSize(this.fileName);
                owner.uploadIndex++;
                owner.uploadNextFile();
                owner.onOperationCompleted();
                break;
        }
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        Log.i("USERSYNC", "Upload in Progress: " + this.fileName
                + " | " + owner.uploadIndex + " / " + owner.uploadFiles.size()
                + " | " + bytesCurrent + " / " + bytesTotal
        );
        owner.uploadBytesInProgress = bytesCurrent;
        owner.updateProgress();
    }

    @Override
    public void onError(int id, Exception ex) {
        Log.e("USERSYNC", "Upload Error: " + ex.getMessage());
        // The index is not advanced and no next upload starts, so the upload chain ends here.
        // This upload and those not started count as ended, so the run still ends.
        owner.onOperationFailed(owner.uploadFiles.size() - owner.uploadIndex - 1);
    }

}
