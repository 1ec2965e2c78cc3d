/*
 * Caches a grid cell's image, video icon and toggle views.
 */
package com.lorrelio.loco.adapter;

import android.widget.ImageView;
import android.widget.ToggleButton;

class ImportViewHolder
{
	ImageView image;
	ImageView videoIcon;
	ToggleButton checkBox;
}
