/*
 * Holds the single image view of a CoverAdapter cell, stored as the cell's tag.
 */
package com.lorrelio.loco.adapter;

import android.widget.ImageView;

class CoverViewHolder {
    ImageView coverView;
}
