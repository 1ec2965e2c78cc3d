/*
 * Pixel width and height filled in by BitmapUtils.getViewSize.
 */
package com.renvoria.viewpager.matriximageview;

public class ViewSize{
    int width;
    int height;
}
