package com.lorrelio.loco.adapter;

/**
 * Simple interface that defines some required method in {@link AlbumAdapter}
 * </p>
 * {@link #onAlbumSelected(int)} - handle selection on the album
 */
public interface AlbumSelectListener {
    /**
     * Receives the adapter position of the album whose menu button was clicked.
     */
    public void onAlbumSelected(int position);
}
