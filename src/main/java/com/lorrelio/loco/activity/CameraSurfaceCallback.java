/*
 * Ties VideoActivity's camera to the lifetime of its preview surface. On creation it opens the
 * default camera, sets JPEG output and a preview size fitted to the display, and starts the
 * preview. On destruction it stops and releases the camera and clears the activity's camera,
 * preview and recorder fields. The cameraReady flag records whether the preview was started, and
 * recorderHolder follows the surface as it is created and changed.
 */
package com.lorrelio.loco.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

class CameraSurfaceCallback implements SurfaceHolder.Callback {

    final VideoActivity activity;

    CameraSurfaceCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (activity.camera != null) {
            // stopPreview is called only when the preview was started, but release runs either way
            // so the device camera is freed.
            if (activity.cameraReady) {
                activity.camera.stopPreview();
                activity.cameraReady = false;
            }
            activity.camera.release();
            activity.camera = null;
        }
        activity.previewView = null;
        activity.recorderHolder = null;
        activity.recorder = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no argument opens the first back-facing camera.
            activity.camera = android.hardware.Camera.open();
            Camera.Parameters params = activity.camera.getParameters();
            params.setPictureFormat(PixelFormat.JPEG);
            params.set("jpeg-quality", 85);
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point displaySize = new Point(display.getWidth(), display.getHeight());
            Point previewSize = activity.chooseOptimalPreviewSize(params, displaySize);
            Log.e(activity.logTag, "x = " + previewSize.x + "   y = " + previewSize.y);
            params.setPreviewSize(previewSize.x, previewSize.y);
            // Rotates the preview 90 degrees to suit a portrait screen.
            activity.camera.setDisplayOrientation(90);
            activity.camera.setParameters(params);
            activity.camera.setPreviewDisplay(holder);
            activity.camera.startPreview();
            activity.cameraReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.recorderHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        activity.recorderHolder = holder;
    }
}
