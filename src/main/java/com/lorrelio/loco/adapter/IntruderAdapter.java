/*
 * Lists File items as rows, each with an image loaded from the file's path, a label cut from its
 * name, and a delete button. getView binds each row and tags the image with the path for the
 * tag-checking callback. It also attaches a DeleteClickListener that carries the row position and
 * calls the DeleteCallback given to setDeleteCallback.
 */
package com.lorrelio.loco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.ImageLoader;

import java.io.File;

public class IntruderAdapter
  extends ImageBaseAdapter
{
  DeleteCallback deleteCallback;
  
  public IntruderAdapter(Context context)
  {
    this.context = context;
    imageLoader = ImageLoader.getInstance();
  }
  
	@Override
  public View getView(int position, View convertView, ViewGroup parent) {
    IntruderViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.item_intruder, null);
     viewHolder = new IntruderViewHolder();
      viewHolder.image = ((ImageView)convertView.findViewById(R.id.iv_intruder));
      viewHolder.nameText = ((TextView)convertView.findViewById(R.id.tv_intruder));
      viewHolder.deleteButton = ((ImageView)convertView.findViewById(R.id.iv_intruder_delete));
      convertView.setTag(viewHolder);
    } else {
     viewHolder = (IntruderViewHolder)convertView.getTag();
    }
    // Height is reapplied on every bind, from AppConfig.screenHeight / 4, while the loader size
    // uses AppConfig.screenWidth / 4.
    viewHolder.image.getLayoutParams().height = (AppConfig.screenHeight / 4);
    // Items must be File objects here, since the base class's list is untyped.
    File file = (File)this.items.get(position);
    String name = file.getName();
    String path = file.getPath();
    viewHolder.image.setTag(path);
    // No thumbnail path is passed, so the loader gets only the file path.
    this.imageLoader.display(this.context, viewHolder.image, null, path, this.tagCheckedCallback, AppConfig.screenWidth / 4);
    // The label is the file name up to its last underscore
    viewHolder.nameText.setText(name.substring(0, name.lastIndexOf("_")));
    // A new listener is attached on each bind, carrying this row's position.
    viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
    return convertView;
  }
  
  /**
   * The callback must be set before any delete button is clicked, since DeleteClickListener calls
   * it without a null check.
   */
  public void setDeleteCallback(DeleteCallback dc) {
    deleteCallback = dc;
  }
}
