package com.lorrelio.loco.activity;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.content.UserFileManager;

/**
 * Callback for a delete request from TestActivity; it only logs the success or the failure,
 * tagged with the activity's class name.
 */
class DeleteResponseHandler implements UserFileManager.ResponseHandler {

    final TestActivity activity;

    DeleteResponseHandler(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Log.e(activity.getLocalClassName(), "delete");
    }

    @Override
    public void onError(AmazonClientException ex) {
        Log.e(activity.getLocalClassName(), "delete failed", ex);
    }
}
