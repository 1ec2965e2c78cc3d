package com.lorrelio.loco.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorrelio.loco.utils.ImageLoadCallback;

/**
 * Bitmap callback that guards against recycled views receiving a bitmap for a path they no longer
 * show.
 */
class TagCheckedImageCallback
  implements ImageLoadCallback
{
	final ImageBaseAdapter owner;

  TagCheckedImageCallback(ImageBaseAdapter adapter)
  {
    owner = adapter;
  }
  
  // Only shows the bitmap if the view is still tagged with the requested path
  public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... args)
  {
    if ((imageView == null) || (bitmap == null)) {
      return;
    }
    // Callers must pass the requested path as the first extra argument.
    String path = (String)args[0];
    if ((path == null) || (!path.equals(imageView.getTag()))) {
      return;
    }
    imageView.setImageBitmap(bitmap);
  }
}
