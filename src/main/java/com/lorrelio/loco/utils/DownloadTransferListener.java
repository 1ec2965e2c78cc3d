/*
 * Transfer callback for one download that drives CloudSyncManager's download chain. Progress
 * callbacks feed the in-flight byte count and a progress message. Completion adds the file's
 * listed size, moves on to the next file and counts the operation.
 */
package com.lorrelio.loco.utils;

import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

class DownloadTransferListener implements TransferListener {

    final CloudSyncManager owner;
    final String fileName;

    DownloadTransferListener(CloudSyncManager owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public void onStateChanged(int id, TransferState state) {

        // Only COMPLETED is acted on; every other state is ignored. The index advances before
        // downloadNextFile reads it, and the count is taken after the next transfer has started.
        switch(state) {
            case COMPLETED:
                Log.i("USERSYNC", "DOWNLOAD COMPLETED :" + this.fileName);
                owner.downloadBytesInProgress = 0;
                owner.completedBytes += owner.fileSizes.get(this.fileName);
                owner.downloadIndex++;
                owner.downloadNextFile();
                owner.onOperationCompleted();
                break;
        }
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        Log.i("USERSYNC", "Download in Progress: " + this.fileName
                + " | \n" + owner.downloadIndex + " / " + owner.downloadFiles.size()
                + " | " + bytesCurrent + " / " + bytesTotal
        );

        // Holds only the current file's bytes; completion resets it and adds the full size to
        // completedBytes.
        owner.downloadBytesInProgress = bytesCurrent;
        owner.updateProgress();
    }

    @Override
    public void onError(int id, Exception ex) {
        Log.e("USERSYNC", "Download Error: " + ex.getMessage());
        // The index is not advanced and no next download starts, so the download chain ends here.
        // This download and those not started count as ended, so the run still ends.
        owner.onOperationFailed(owner.downloadFiles.size() - owner.downloadIndex - 1);
    }
}
