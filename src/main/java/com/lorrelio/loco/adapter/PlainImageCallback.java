/*
 * Shows a loaded bitmap in its view without checking the view's tag, provided the view, the bitmap
 * and the first extra argument are all non-null.
 */
package com.lorrelio.loco.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorrelio.loco.utils.ImageLoadCallback;

class PlainImageCallback
  implements ImageLoadCallback
{
  final ImageBaseAdapter owner;
  
  PlainImageCallback(ImageBaseAdapter adapter)
  {
    owner = adapter;
  }
  
  public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... args)
  {
    if ((imageView == null) || (bitmap == null) || (args[0] == null)) {
      return;
    }
    imageView.setImageBitmap(bitmap);
  }
}
