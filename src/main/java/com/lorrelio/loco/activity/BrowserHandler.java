/*
 * Applies the results that import, move and delete work post to BrowserActivity. What 1 updates
 * the file count and import progress and refreshes the grid. What 2 removes the entry whose path
 * is in obj, with arg1 choosing whether select mode ends. What 3 shows a dialog whose confirm
 * button starts DeleteOriginalsRunnable and whose close button empties AppConfig.intruderEntries.
 * Messages are ignored once the activity has been collected.
 */
package com.lorrelio.loco.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.dialog.DeleteDialog;

import java.lang.ref.WeakReference;

class BrowserHandler extends Handler {
	
	/**
	 * Held weakly so a queued message does not keep a finished activity alive; get then returns
	 * null and handleMessage does nothing.
	 */
	WeakReference<Activity> activityRef;
	private String tag = "BrwoseActivity";
	
	public BrowserHandler(Activity activity){
		activityRef = new WeakReference<Activity>(activity);
	}
	
	@Override
	public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);

			final BrowserActivity activity = (BrowserActivity) activityRef.get();
			if (activity != null) {
				switch (msg.what) {
					// what 1 reports import progress. The bar stays visible while browseProgressBase is
					// nonzero. At zero it hides and the select button becomes usable.
					case 1:{
						Log.e("browse", "importing...");
						// A null fileEntries is shown as a count of 0.
						activity.numberText.setText(
								String.format("%d", activity.fileEntries != null ? activity.fileEntries.size() : 0));
						
						if(BrowserActivity.browseProgressBase ==0){
							activity.progressBar.setVisibility(View.INVISIBLE);
							activity.selectText.setClickable(true);
							activity.selectText.setText(activity.getResources().getString(R.string.select));
							activity.selectText.setTextColor(activity.getResources().getColor(R.color.popupwindow_bg));
							activity.selectText.setAlpha(1f);
						}
						else{
							activity.progressBar.setVisibility(View.VISIBLE);
							// Only the maximum is set here, taken from the size of
							// AppConfig.intruderEntries.
							activity.progressBar.setMax(AppConfig.intruderEntries.size());
						}
						
						activity.refreshBrowser();

						break;
					}
					case 2: {

						// obj must hold the removed file's path as a String.
						String removePath = (String) msg.obj;
						// Linear search for the entry with that path; i ends equal to count when
						// nothing matches, and removeItem leaves the list alone for that index.
						int i, count = activity.fileEntries.size();
						for (i = 0; i < count; i++) {
							String entryPath = activity.fileEntries.get(i).getPath();
							if (removePath.equals(entryPath)) {
								break;
							}
						}

						// arg1 picks the ending: 0 and 3 call removeItem with true, while 1 and
						// any other value call it with false; 3 and 1 also clear selectedEntries,
						// leave select mode and restore the toolbar, while 0 and other values keep
						// select mode.
						int signal = msg.arg1;

						if (signal == 0) {
							// select
							activity.gridAdapter.removeItem(i, true);
						} else if (signal == 3) {
							activity.gridAdapter.removeItem(i, true);
							activity.selecting = false;
							activity.selectedEntries.clear();
							activity.selectText.setClickable(true);
							activity.selectText.setAlpha(1f);
							activity.selectText.setTextColor(activity.getResources().getColor(R.color.popupwindow_bg));
							activity.selectText.setText(activity.getResources().getString(R.string.select));
							activity.selectAllText.setVisibility(View.GONE);
							activity.backButton.setVisibility(View.VISIBLE);
							activity.toolsButton.setVisibility(View.VISIBLE);
							activity.bottomTools.setVisibility(View.GONE);
						} else if (signal == 1) {
							activity.gridAdapter.removeItem(i, false);
							activity.selecting = false;
							activity.selectedEntries.clear();
							activity.selectText.setClickable(true);
							activity.selectText.setAlpha(1f);
							activity.selectText.setTextColor(activity.getResources().getColor(R.color.popupwindow_bg));
							activity.selectText.setText(activity.getResources().getString(R.string.select));
							activity.selectAllText.setVisibility(View.GONE);
							activity.backButton.setVisibility(View.VISIBLE);
							activity.toolsButton.setVisibility(View.VISIBLE);
							activity.bottomTools.setVisibility(View.GONE);
						} else {
							// deselect
							activity.gridAdapter.removeItem(i, false);
						}

						// Once the list is empty, select mode ends whatever arg1 was, and the
						// select label is dimmed with the unselectable colour.
						if (activity.fileEntries.size() == 0) {
							activity.bottomTools.setVisibility(View.GONE);
							activity.toolsButton.setVisibility(View.VISIBLE);
							activity.selecting = false;
							activity.selectText.setText(
									activity.getResources().getString(R.string.select));
							activity.selectText.setAlpha(0.3f);
							activity.selectText.setTextColor(
									activity.getResources().getColor(R.color.unselectable));
							activity.selectAllText.setVisibility(View.GONE);
							activity.backButton.setVisibility(View.VISIBLE);
						}

						activity.reloadAllFiles();

						// The count is set after reloadAllFiles, and the select-all label is reset
						// every time.
						activity.numberText.setText(
								String.format("%d", activity.fileEntries.size()));
						activity.selectAllText.setText(
                                    activity.getResources().getString(R.string.select_all));
						break;
					}
					case 3: {
						// DeleteDialog hands out its body, delete and close views through static
						// getters, so these are read after create returns.
						final DeleteDialog dialog = DeleteDialog.create(activity, R.layout.dialog_delete);
						DeleteDialog.getBodyView().setText(
								activity.getString(R.string.import_dialog_msg));
						DeleteDialog.getDeleteButton().setOnClickListener(new DeleteConfirmClickListener(
								this, activity, dialog));

						DeleteDialog.getCloseButton().setOnClickListener(new ClearSelectionClickListener(
								this, dialog));
						dialog.show();
						break;
					}
				}
			}
	}
}
