/*
 * Passes a menu tap to the adapter's selectListener, with the position captured when the cell was
 * bound.
 */
package com.lorrelio.loco.adapter;

import android.view.View;

class AlbumClickListener implements View.OnClickListener {

    AlbumAdapter owner;
    int position;

    AlbumClickListener(AlbumAdapter adapter,int index)
    {
        this.owner = adapter;
        this.position = index;
    }

    @Override
    public void onClick(View v) {
        owner.selectListener.onAlbumSelected(position);
    }
}
