/*
 * Result callback for a folder-creation request started from TestActivity. Either result closes
 * the progress dialog, so it does not stay open once the request ends. An error also logs the
 * folder name and the exception.
 */
package com.lorrelio.loco.activity;

import android.app.ProgressDialog;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.content.UserFileManager;

class CreateFolderResponseHandler implements UserFileManager.ResponseHandler {

    final TestActivity activity;
    final ProgressDialog dialog;
    final String folderName;

    CreateFolderResponseHandler(TestActivity activity, ProgressDialog dialog, String folderName) {
        this.activity = activity;
        this.dialog = dialog;
        this.folderName = folderName;
    }

    @Override
    public void onSuccess() {
        dialog.dismiss();
    }

    @Override
    public void onError(AmazonClientException ex) {
        dialog.dismiss();
        Log.e(activity.logTag, "Failed to create folder " + folderName, ex);
    }
}
