/*
 * Callback through which the pager hands over a video path to be played.
 */
package com.renvoria.viewpager.matriximageview;

/**
 * Receives the path stored as the tapped video icon's tag.
 */
public interface OnPlayVideoListener {
	void onPlayVideo(String path);

}
