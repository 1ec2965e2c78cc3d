/*
 * Empty interface; it declares no methods.
 */
package com.renvoria.viewpager.matriximageview;

public interface ImageLoadListener {
}
