package com.renvoria.viewpager.matriximageview;

/**
 * Marks the screen that owns an AlbumViewPager (setOnSingleTapListener). Taps on a photo reach
 * it through PhotoViewAttacher.OnPhotoTapListener, so this type declares no method of its own.
 */
public interface OnSingleTapListener {
}
