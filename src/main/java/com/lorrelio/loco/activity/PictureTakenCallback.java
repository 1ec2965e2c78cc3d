/*
 * Handles the JPEG bytes from a capture. With a folder name set, it records that folder in
 * AppConfig, saves the bytes on a new thread and finishes the activity. Otherwise it keeps the
 * bytes in the static frameBuffer, builds the folder popup, loads albums and shows the popup at
 * the bottom of the root view.
 */
package com.lorrelio.loco.activity;

import android.hardware.Camera;
import android.util.Log;
import android.view.Gravity;

import com.lorrelio.loco.config.AppConfig;

class PictureTakenCallback implements Camera.PictureCallback {

    final VideoActivity activity;

    PictureTakenCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] pictureData, Camera camera) {

        if (activity.folderName != null && !activity.folderName.equals("")) {
            AppConfig.dialogShown = true;
            AppConfig.importingFolder = activity.folderName;
            Log.e(activity.logTag, "parentFolderName = " + activity.folderName);
            new Thread(new SavePictureTask(this, pictureData)).start();
            activity.finish();
        } else {
            VideoActivity.frameBuffer = pictureData;
            activity.showFolderPopup();
            activity.loadAlbums();
            activity.folderPopup.showAtLocation(activity.rootView, Gravity.BOTTOM, 0, 0);
        }
    }
}
