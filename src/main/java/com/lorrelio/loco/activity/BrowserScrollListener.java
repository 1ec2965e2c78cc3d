package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows and hides the browser's menu button and bottom bar in response to list scroll events.
 */
class BrowserScrollListener implements AbsListView.OnScrollListener {
	
	final BrowserActivity activity;
	
	BrowserScrollListener(BrowserActivity activity){
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(!activity.selecting)
			activity.toolsButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
				// Scrolling hides the menu button while needsReload is false; onScrollStateChanged
				// shows it again outside select mode.
				if(!activity.needsReload){
					activity.toolsButton.setVisibility(View.INVISIBLE);
				}
				
				// show the bottom bar once the end of the list is visible
				if(totalItemCount-firstVisibleItem <= visibleItemCount){
					// Example: 20 items, first visible 15, 6 visible gives 20 - 15 = 5 <= 6, so
					// the bar shows.
					activity.bottomNumberLayout.setVisibility(View.VISIBLE);
				}
				else{
					activity.bottomNumberLayout.setVisibility(View.GONE);
				}
	}

}
