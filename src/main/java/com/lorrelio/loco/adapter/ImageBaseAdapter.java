/*
 * Serves as the shared base for the grid adapters. It holds the context, the image loader, the
 * untyped items list, the grid, the scroll fields that GridScrollListener writes, and two image
 * callbacks that subclasses hand to the loader. Subclasses supply getView. setItems replaces the
 * list and redraws. As an ItemStateProvider, it reports which items are enabled and makes none
 * selectable.
 */
package com.lorrelio.loco.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.custom_3rd.ItemStateProvider;
import com.lorrelio.loco.utils.ImageLoadCallback;
import com.lorrelio.loco.utils.ImageLoader;

import java.util.List;

public class ImageBaseAdapter
  extends BaseAdapter
  implements ItemStateProvider
{
  public Context context;
  public int firstVisibleItem;
  public GridView gridView;
  public ImageLoader imageLoader;
  public List items;
  public boolean isFlinging = false;
  public boolean isEnabled = true;
  /**
   * Drops a loaded bitmap unless its first extra argument equals the view's current tag.
   */
  ImageLoadCallback tagCheckedCallback = new TagCheckedImageCallback(this);
  /**
   * Shows any loaded bitmap whose first extra argument is non-null, without looking at the view's
   * tag.
   */
  ImageLoadCallback plainImageCallback = new PlainImageCallback(this);
  String TAG = "ImageBaseAdapter";
  public int visibleItemCount;
  
  public int getCount()
  {
    // A null or empty list gives a count of 0.
    if ((this.items != null) && (this.items.size() > 0)) {
      return this.items.size();
    }
    return 0;
  }
  
  public Object getItem(int paramInt)
  {
    // An index at or past the end returns null rather than an item.
    if ((paramInt < this.items.size()) && (this.items != null)) {
      return this.items.get(paramInt);
    }
    return null;
  }
  
  public long getItemId(int paramInt)
  {
    if ((paramInt < this.items.size()) && (this.items != null)) {
      // The id is simply the position.
      return paramInt;
    }
    return 0L;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // Subclasses build the row views; the base returns none.
    return null;
  }
  
  public void setItems(List paramList)
  {
    this.items = paramList;
    // Unlike ImportAdapter.replaceItems, this also tells the grid to redraw.
    notifyDataSetChanged();
  }
  
  // The advertisement placeholder entry is not enabled
  public boolean isItemEnabled(int paramInt)
  {
    // Each item must be an AlbumItem for this cast, and its path is compared with the
    // default_doc_adv string resource.
    String str = ((AlbumItem)this.items.get(paramInt)).getPath();
    if (str.equals(this.context.getResources().getString(R.string.default_doc_adv))) {
      return false;
    }
		return true;
  }
  
  public boolean isItemSelectable(int paramInt)
  {
    // No item is ever selectable.
    return false;
  }
}
