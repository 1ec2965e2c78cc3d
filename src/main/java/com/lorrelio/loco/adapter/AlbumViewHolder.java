/*
 * Holds an album cell's views. findAlbumViews finds them once, and they are stored as the cell's
 * tag so getView can reuse them when a cell is recycled.
 */
package com.lorrelio.loco.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class AlbumViewHolder {
    TextView nameView;
    TextView countView;
    ImageView coverView;
    ImageView cover1View;
    ImageView cover2View;
    ImageView menuButton;
    ImageView progressView;
    ImageView lockBackground;
    public LinearLayout container;
}
