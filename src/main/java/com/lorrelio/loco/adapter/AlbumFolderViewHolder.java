/*
 * Holds a folder cell's views, filled by findFolderViews and kept as the cell's tag, so rebinding
 * skips the lookups.
 */
package com.lorrelio.loco.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class AlbumFolderViewHolder {
    ImageView coverView;
    ImageView blurView;
    TextView nameView;
    TextView countView;
    public LinearLayout lockContainer;
}
