/*
 * Mirrors a grid's scroll events into its ImageBaseAdapter. Each onScroll stores the first visible
 * position and the visible count. Each state change logs the new state under the adapter's TAG and
 * sets isFlinging: true only for a fling, and false for idle or touch scrolling. Any other state
 * leaves the flag as it was.
 */
package com.lorrelio.loco.adapter;

import android.util.Log;
import android.widget.AbsListView;

class GridScrollListener
  implements AbsListView.OnScrollListener
{
	final ImageBaseAdapter owner;
	
  GridScrollListener(ImageBaseAdapter adapter)
  {
    owner = adapter;
  }
  
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    owner.firstVisibleItem = firstVisibleItem;
    owner.visibleItemCount = visibleItemCount;
  }
  
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    switch (scrollState)
    {
    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
      Log.e(owner.TAG, "state = SCROLL_STATE_IDLE");
      owner.isFlinging = false;
      return;
    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
      Log.e(owner.TAG, "state = SCROLL_STATE_TOUCH_SCROLL");
      owner.isFlinging = false;
      return;
    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: 
      Log.e(owner.TAG, "state = SCROLL_STATE_FLING");
      owner.isFlinging = true;
      return;
    }
  }
}
