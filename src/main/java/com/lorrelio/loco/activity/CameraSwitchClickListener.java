/*
 * Toggles VideoActivity between its front and back cameras. It scans camera ids using
 * getNumberOfCameras and getCameraInfo, and for the first camera facing the other way it releases
 * the current one and opens that id. It then applies the same JPEG and preview-size setup as the
 * surface callback and restarts the preview on activity.previewHolder. activity.cameraFacing
 * tracks the side in use: with 1 a click looks for the front camera and sets 0, otherwise it looks
 * for the back camera and sets 1. If no matching camera is found, the loop ends without changing
 * anything.
 */
package com.lorrelio.loco.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;

class CameraSwitchClickListener implements View.OnClickListener {

    final VideoActivity activity;

    CameraSwitchClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // One CameraInfo is reused for every id; getCameraInfo overwrites it on each pass.
        Camera.CameraInfo info =
                new Camera.CameraInfo();

        int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            // Example: with back id 0, front id 1 and cameraFacing 1, id 0 is skipped, id 1 is
            // opened and cameraFacing becomes 0.
            if (activity.cameraFacing == 1) {
                if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {

                    // The held camera is released before Camera.open(i), so the device is free for
                    // the new id.
                    if (activity.camera != null) {
                        activity.camera.stopPreview();
                        activity.camera.release();
                        activity.camera = null;
                    }

                    activity.camera = Camera.open(i);
                    Camera.Parameters params = activity.camera.getParameters();
                    params.setPictureFormat(PixelFormat.JPEG);
                    // "jpeg-quality" is a raw parameter key; 85 is the quality on the 0 to 100
                    // JPEG scale.
                    params.set("jpeg-quality", 85);
                    Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    Point displaySize = new Point(display.getWidth(), display.getHeight());
                    // The preview size comes from chooseOptimalPreviewSize, given the display's
                    // width and height in pixels.
                    Point previewSize = activity.chooseOptimalPreviewSize(params, displaySize);
                    Log.e(activity.logTag, "x = " + previewSize.x + "   y = " + previewSize.y);
                    params.setPreviewSize(previewSize.x, previewSize.y);
                    activity.camera.setDisplayOrientation(90);
                    activity.camera.setParameters(params);
                    // Ready unless attaching the surface or starting the preview fails.
                    activity.cameraReady = true;
                    try {
                        // previewHolder is the surface the new camera draws into; if attaching it
                        // fails, cameraReady goes back to false.
                        activity.camera.setPreviewDisplay(activity.previewHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                        activity.cameraReady = false;
                    }
                    try {
                        activity.camera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.cameraReady = false;
                    }
                    // This is set only after a front camera has been opened, so on a device with
                    // no front camera the value stays at 1.
                    activity.cameraFacing = 0;
                    break;
                }
            } else {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    activity.camera.stopPreview();
                    activity.camera.release();
                    activity.camera = null;
                    activity.camera = Camera.open(i);
                    Camera.Parameters params = activity.camera.getParameters();
                    params.setPictureFormat(PixelFormat.JPEG);
                    params.set("jpeg-quality", 85);
                    Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    Point displaySize = new Point(display.getWidth(), display.getHeight());
                    Point previewSize = activity.chooseOptimalPreviewSize(params, displaySize);
                    Log.e(activity.logTag, "x = " + previewSize.x + "   y = " + previewSize.y);
                    params.setPreviewSize(previewSize.x, previewSize.y);
                    activity.camera.setDisplayOrientation(90);
                    activity.camera.setParameters(params);
                    activity.cameraReady = true;
                    try {
                        activity.camera.setPreviewDisplay(activity.previewHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                        activity.cameraReady = false;
                    }
                    activity.camera.startPreview();
                    // Mirrors the front branch: after a back camera is opened, the facing flag
                    // returns to 1.
                    activity.cameraFacing = 1;
                    break;
                }
            }
        }
    }
}
