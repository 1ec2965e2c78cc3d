/*
 * Handles taps in the folder picker popup used to move the selected files. Tapping the first row
 * opens an inline new-folder editor with the keyboard. Tapping any other row leaves folder and
 * select mode, copies the selected entries and passes them to FileMoveHelper with the tapped
 * folder's path, then closes the popup.
 */
package com.lorrelio.loco.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.FileEntry;
import com.lorrelio.loco.utils.AlbumListUtils;
import com.lorrelio.loco.utils.FileMoveHelper;
import com.lorrelio.loco.views.FontTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class BrowserItemClickListener implements AdapterView.OnItemClickListener {
	
	final BrowserActivity activity;
	final FontTextView label;
	final LinearLayout layout;
	
	BrowserItemClickListener(BrowserActivity activity,
							FontTextView label,
							LinearLayout layout){
		this.activity = activity;
		this.label = label;
		this.layout = layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the new-folder row: it swaps the label for the editor layout and makes the
		// edit field focusable so requestFocus can succeed. It then opens the soft keyboard on
		// that field.
		if(position == 0){
			label.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			activity.newFolderEdit.setFocusable(true);  
			activity.newFolderEdit.setFocusableInTouchMode(true);  
			activity.newFolderEdit.requestFocus(); 
			InputMethodManager imm = (InputMethodManager)activity.newFolderEdit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.showSoftInput(activity.newFolderEdit, 0);
		}
		else{
			
			// Any other row is a target folder: folder and select mode end and the select label is
			// disabled before the move starts.
			activity.folderMode = false;
			activity.selecting = false;
			activity.selectText.setClickable(false);
			activity.selectText.setAlpha(0.3f);
			activity.selectText.setTextColor(activity.getResources().getColor(R.color.unselectable));
			activity.selectText.setText(activity.getResources().getString(R.string.select));
			activity.selectAllText.setVisibility(View.INVISIBLE);
			activity.backButton.setVisibility(View.VISIBLE);
			activity.bottomTools.setVisibility(View.INVISIBLE);
			
			// albumFolders is read at the tapped position, so its order must match the popup's
			// rows.
			String destination = activity.albumFolders.get(position).getPath();
			List<FileEntry> selected = new ArrayList<FileEntry>();
			// The move receives the result of deepCopy rather than selectedEntries itself. If
			// copying throws, the move gets an empty list instead.
			try {
				selected = AlbumListUtils.deepCopy(activity.selectedEntries);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// The move reports its progress through activity.handler. The popup closes as soon as the
			// move has been started.
			FileMoveHelper.moveFiles(activity, destination, selected, activity.handler, 2);
			activity.folderPopup.dismiss();
		}
	}

}
