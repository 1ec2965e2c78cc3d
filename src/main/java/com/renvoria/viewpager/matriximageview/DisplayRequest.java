/*
 * Carries one result's bitmap, key, target view and options from deliverResult to ResultHandler as
 * a Message object.
 */
package com.renvoria.viewpager.matriximageview;

import android.graphics.Bitmap;
import android.widget.ImageView;

class DisplayRequest {
    final ImageLoader2 loader;

    Bitmap bitmap;
    String key;
    ImageView view;
    DisplayOptions options;

    DisplayRequest(ImageLoader2 loader){
        this.loader = loader;

    }

}
