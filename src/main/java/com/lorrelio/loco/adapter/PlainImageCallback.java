package com.lorrelio.loco.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorrelio.loco.utils.ImageLoadCallback;

/**
 * Sets any non-null bitmap regardless of the view's current tag.
 */
class PlainImageCallback
  implements ImageLoadCallback
{
  final ImageBaseAdapter owner;
  
  PlainImageCallback(ImageBaseAdapter adapter)
  {
    owner = adapter;
  }
  
  public void onBitmapLoaded(ImageView paramImageView, Bitmap paramBitmap, Object... paramVarArgs)
  {
    if ((paramImageView == null) || (paramBitmap == null) || ((String)paramVarArgs[0] == null)) {
      return;
    }
    paramImageView.setImageBitmap(paramBitmap);
  }
}
