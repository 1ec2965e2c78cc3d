/*
 * Shows either a drawable resource or a decoded bitmap in a given ImageView.
 */
package com.renvoria.viewpager.matriximageview;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageDisplayer {
	void displayResource(int drawableId, ImageView imageView);
	void displayBitmap(Bitmap bitmap, ImageView imageView);
}
