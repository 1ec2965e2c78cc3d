/*
 * Handles a content listing by writing each received item's state, file, path, modification time
 * and size to the error log, returning true for every batch.
 */
package com.lorrelio.loco.activity;

import android.util.Log;

import com.amazonaws.mobile.content.ContentItem;
import com.amazonaws.mobile.content.ContentListHandler;

import java.util.List;

class ContentListLogger implements ContentListHandler {
	final TestActivity testActivity;

	ContentListLogger(final TestActivity testActivity) {
		this.testActivity = testActivity;
	}

	@Override
	public boolean onContentReceived(int index, List<ContentItem> items, boolean hasMore) {
		// Only for the first batch (index 0), the batch's item count is also logged under the
		// activity's class name before the per-item lines.
		if (index == 0) {
			Log.e(testActivity.getLocalClassName(), "start index is " + items.size());
		}

		for (ContentItem contentItem : items) {
			Log.e("test activity",
					"  state:  " + contentItem.getContentState() +
							"   file:  " + contentItem.getFile() +
							"   filepath:  " + contentItem.getFilePath() +
							"   lastmodified:  " + contentItem.getLastModifiedTime() +
							"   size:  " + contentItem.getSize());
		}

		return true;
	}

	@Override
	public void onError(Exception e) {

	}
}
