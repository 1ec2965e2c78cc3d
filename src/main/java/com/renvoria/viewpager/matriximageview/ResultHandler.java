package com.renvoria.viewpager.matriximageview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

class ResultHandler extends Handler {

    private final Looper looper;

    public ResultHandler(Looper looper) {
        this.looper = looper;
    }

    /**
     * Handles DisplayRequests from deliverResult. A null bitmap means the load failed, so the
     * displayer's resource path clears the view instead (resource 0, no drawable).
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        DisplayRequest request = (DisplayRequest) msg.obj;
        Bitmap bitmap = request.bitmap;
        ImageView view = request.view;
        DisplayOptions options = request.options;

        if (bitmap != null) {
            options.displayer.displayBitmap(bitmap, view);
        } else {
            options.displayer.displayResource(0, view);
        }
    }
}
