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
  public void onBitmapLoaded(ImageView paramImageView, Bitmap paramBitmap, Object... paramVarArgs)
  {
    if ((paramImageView == null) || (paramBitmap == null)) {
      return;
    }
    // Callers must pass the requested path as the first extra argument.
    String str = (String)paramVarArgs[0];
    if ((str == null) || (!str.equals(paramImageView.getTag()))) {
      return;
    }
    paramImageView.setImageBitmap(paramBitmap);
  }
}
