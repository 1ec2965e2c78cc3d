/*
 * Caches a row's image, delete button and name label views.
 */
package com.lorrelio.loco.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class IntruderViewHolder
{
	ImageView image;
	ImageView deleteButton;
	TextView nameText;
}
