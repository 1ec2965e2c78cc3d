package com.renvoria.viewpager.matriximageview;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class PhotoViewDisplayer implements ImageDisplayer {

    private final uk.co.senab.photoview.j attacher;

    public PhotoViewDisplayer(uk.co.senab.photoview.j attacher){
        this.attacher = attacher;
    }

    @Override
    public void displayBitmap(Bitmap bitmap, ImageView view) {

        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(bitmap);
        new uk.co.senab.photoview.d(view).a(attacher);
    }

    @Override
    public void displayResource(int resId, ImageView view) {
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageResource(resId);
    }
}
