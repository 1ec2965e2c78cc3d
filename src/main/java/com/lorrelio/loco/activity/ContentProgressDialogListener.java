/*
 * Drives a progress dialog from one content transfer: each progress update logs the byte count and
 * sets it as the dialog's progress, and success or error closes the dialog and shows a short
 * toast.
 */
package com.lorrelio.loco.activity;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.mobile.content.ContentItem;
import com.amazonaws.mobile.content.ContentProgressListener;

class ContentProgressDialogListener implements ContentProgressListener {
    final TestActivity testActivity;
    final ProgressDialog progressDialog;

    ContentProgressDialogListener(final TestActivity testActivity, final ProgressDialog progressDialog) {
        this.testActivity = testActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(ContentItem contentItem) {
        progressDialog.dismiss();
        Toast.makeText(testActivity.getApplicationContext(), "success", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressUpdate(String fileName, boolean isComplete, long bytesCurrent, long bytesTotal) {
        Log.e(testActivity.getLocalClassName(), "uploading bytes = " + bytesCurrent);
        // The raw byte count is cast to int and used as the progress value, so the bar fills only
        // if the dialog's max was set in bytes too; isComplete and bytesTotal are not read.
        progressDialog.setProgress((int) bytesCurrent);
    }

    @Override
    public void onError(String fileName, Exception ex) {
        Toast.makeText(testActivity.getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
    }
}
