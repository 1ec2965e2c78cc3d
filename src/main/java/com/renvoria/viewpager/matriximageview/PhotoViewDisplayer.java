/*
 * Displayer for zoomable images: bitmaps are fit-centered with a PhotoViewAttacher carrying the
 * tap listener, while resources are centered, and resource 0 clears the view.
 */
package com.renvoria.viewpager.matriximageview;

import android.graphics.Bitmap;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewDisplayer implements ImageDisplayer {

    private final PhotoViewAttacher.OnPhotoTapListener attacher;

    public PhotoViewDisplayer(PhotoViewAttacher.OnPhotoTapListener attacher){
        this.attacher = attacher;
    }

    @Override
    public void displayBitmap(Bitmap bitmap, ImageView view) {

        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(bitmap);
        // A new attacher is made on each bitmap display, so the listener is set again every time.
        new PhotoViewAttacher(view).setOnPhotoTapListener(attacher);
    }

    @Override
    public void displayResource(int resId, ImageView view) {
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageResource(resId);
    }
}
