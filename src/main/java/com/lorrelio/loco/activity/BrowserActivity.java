/*
 * Shows the files of one album folder in a grid and lets the user select them to share, move, set
 * as cover, unhide or delete. setupUtils reads the folder path and album position from the
 * launching intent. loadFiles then lists that folder, wraps each kept child in a FileEntry, sorts
 * the list and hands it to ImportAdapter. refreshBrowser and reloadAllFiles repeat that load after
 * changes. The current selection lives in selectedEntries, a list shared with the adapter, and
 * updateBottomButtons enables or dims the actions by its size. Background work and EventBus events
 * report back through BrowserHandler messages, and static flags carry state between lifecycle
 * callbacks.
 */
package com.lorrelio.loco.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrelio.loco.LocoApplication;
import com.lorrelio.loco.R;
import com.lorrelio.loco.adapter.AlbumFolderAdapter;
import com.lorrelio.loco.adapter.ImportAdapter;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.config.FileEntry;
import com.lorrelio.loco.config.TextSetting;
import com.lorrelio.loco.dialog.DeleteDialog;
import com.lorrelio.loco.dialog.ImportProgressPopupWindow;
import com.lorrelio.loco.utils.AlbumCreator;
import com.lorrelio.loco.utils.AlbumJsonUtils;
import com.lorrelio.loco.utils.AlbumListUtils;
import com.lorrelio.loco.utils.ActivityLauncher;
import com.lorrelio.loco.utils.AnalyticsEvents;
import com.lorrelio.loco.utils.BillingUtils;
import com.lorrelio.loco.utils.BitmapFileUtils;
import com.lorrelio.loco.utils.DirectoryCleaner;
import com.lorrelio.loco.utils.EmailHashUtils;
import com.lorrelio.loco.utils.EmailMasker;
import com.lorrelio.loco.utils.FileTimeComparator;
import com.lorrelio.loco.utils.FileMoveHelper;
import com.lorrelio.loco.utils.HashUtils;
import com.lorrelio.loco.utils.LoginUtils;
import com.lorrelio.loco.utils.PathListStore;
import com.lorrelio.loco.utils.PhotoUtils;
import com.lorrelio.loco.utils.PopupWindowFactory;
import com.lorrelio.loco.utils.PrefsUtils;
import com.lorrelio.loco.utils.ScreenScaler;
import com.lorrelio.loco.utils.UnselectedFileCleaner;
import com.lorrelio.loco.views.FontTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One onClick switch handles every button in the layout and in both popups. The layout-change
 * callback is attached only on API levels below 21.
 */
public class BrowserActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
	/**
	 * Rebuilt from scratch on each loadFiles call. It stays null if setupUtils could not list the
	 * folder.
	 */
	List<FileEntry> fileEntries;
	ImportAdapter gridAdapter;
	/**
	 * Tracks the select-all toggle, so the same button alternates between selecting and clearing
	 * everything.
	 */
	boolean allSelected;
	EditText newFolderEdit;
	private LinearLayout importMenuLayout;
	private LinearLayout cameraMenuLayout;
	private ImageView menuIcon;
	private PopupWindow menuPopup;
	private AlbumFolderAdapter folderAdapter;
	private View rootView;
	PopupWindow folderPopup;
	LinearLayout folderListLayout;
	/**
	 * The albums offered by the move popup: every stored album except this one, with a placeholder
	 * whose path is "add" at index 0.
	 */
	List<AlbumItem> albumFolders;
	/**
	 * True while selection mode is shown, meaning the bottom tools are visible and the back and
	 * tools buttons are hidden.
	 */
	boolean  selecting = false;
	/**
	 * Index of this album in the stored album list, or -1 when the intent carries none. Setting a
	 * cover and moving files both refuse to act on -1.
	 */
	int position = -1;
	BrowserHandler handler;
	/**
	 * When non-null at a result for request 1, this file is stored into the album or deleted, and
	 * then cleared.
	 */
	private File pendingPhoto;

	// Shadow layer
	@FieldIndex(index = R.id.fl)
	FrameLayout shadowView;

	/**
	 * Used with overlayView only in onRestart, to remove the overlay when both pending flags are
	 * set.
	 */
	WindowManager windowManager;

	ImageView overlayView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The root view is inflated by hand and kept, so the popups can be anchored to it and the
		// layout listener can be attached.
		rootView = getLayoutInflater().inflate(
				R.layout.activity_browser, null);
		// On these older API levels, onLayoutChange resizes the folder list when the window height
		// drops.
		if(Build.VERSION.SDK_INT < 21){
            rootView.addOnLayoutChangeListener(this);
		}

		setContentView(rootView);

		// setListeners wires gridAdapter and the popup rows, which setupUtils creates, so it must
		// run after they exist.
		super.onCreate(savedInstanceState);
		setListeners();
		// Cleared on each creation, so an overlay removal requested for an earlier instance is not
		// carried over.
		restartPending = false;


	}
	/**
	 * Static so that import code outside this activity can set it. onEvent reads it to compute
	 * progress.
	 */
	public static int browseProgressBase;
	private String bucketName;
	private String bucketPath;
	/**
	 * Delivered only between onStart and onStop, while registered. "browse_event" advances the
	 * progress bar and posts message 1 to the handler. askDeleteKey sets protectEnabled and posts
	 * message 3.
	 */
	@Subscribe
	public void onEvent(TextSetting event) {
		Log.e(logTag, "onEvent  browse");
		if (event.getText().equals("browse_event")) {
			// browseProgressBase counts the files still to import, so progress is the number done.
			// For example, 12 entries with 10 still to go give 2.
			progressBar.setProgress(AppConfig.intruderEntries.size()
					- browseProgressBase);
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
		}else if(event.getText().equals(TextSetting.askDeleteKey)){
			AppConfig.protectEnabled = true;
			Message msg = Message.obtain();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	@FieldIndex(index = R.id.gv_browser)
	private GridView gridView;
	@FieldIndex(index = R.id.browser_name)
	TextView nameText;
	@FieldIndex(index = R.id.browser_number)
	FontTextView numberText;

	@FieldIndex(index = R.id.iv_tools)
	ImageView toolsButton;
	@FieldIndex(index = R.id.back)
	ImageView backButton;
	/**
	 * Equals the literal case 1 that onActivityResult handles.
	 */
	private final int coverRequestCode = 1;

	@FieldIndex(index = R.id.select)
	FontTextView selectText;
	@FieldIndex(index = R.id.select_all)
	FontTextView selectAllText;

	@FieldIndex(index = R.id.rl_bottom_tools)
	View bottomTools;
	@FieldIndex(index = R.id.empty_vs)
	private ViewStub emptyStub;

	@FieldIndex(index = R.id.ll_share)
	private LinearLayout shareLayout;

	@FieldIndex(index = R.id.ll_move)
	private LinearLayout moveLayout;

	@FieldIndex(index = R.id.ll_cover)
	private LinearLayout coverLayout;

	@FieldIndex(index = R.id.ll_delete)
	private LinearLayout deleteLayout;

	@FieldIndex(index = R.id.ll_unhide)
	private LinearLayout unhideLayout;
	@FieldIndex(index = R.id.progress_bar)
	ProgressBar progressBar;


	/**
	 * overlayPending and restartPending must both be true for onRestart to remove the overlay
	 * view.
	 */
	boolean overlayPending = false;
	boolean overlayAdded = false;
	@Override
	protected void onStart() {
		super.onStart();
		Log.e(logTag, "onStart");
		// While AppConfig.dialogShown is set, the select button is shown dimmed and cannot be
		// clicked.
		if(AppConfig.dialogShown){
			selectText.setClickable(false);
			selectText.setAlpha(0.3f);
			selectText.setTextColor(getResources().getColor(R.color.unselectable));
			selectText.setText(getResources().getString(R.string.select));
		}

			// Moves the grid to its end, so the newest position is in view when returning.
			if (fileEntries != null && fileEntries.size() > 0) {
				gridView.setSelection(fileEntries.size());
			}



		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		//注册屏幕亮屏的广播
		registerReceiver(screenReceiver, filter);
		IntentFilter offFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		//注册屏幕暗屏的广播
		registerReceiver(screenReceiver, offFilter);
		// Paired with the unregister in onStop.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);

	}

@Override
protected void onRestart() {
		// Removes the overlay only when both flags are set. removeView throws
		// IllegalArgumentException if the view is not attached, and that is caught so the flags
		// are still reset.
		if (overlayPending && restartPending) {
			if (overlayView != null && windowManager != null) {
				try {
					windowManager.removeView(overlayView);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			overlayAdded = false;
			overlayPending = false;
			restartPending = false;
		}
	// Reached with overlayPending still true only when restartPending was false. In that case
	// protection stays on.
	if (overlayPending) {
		AppConfig.protectEnabled = true;
	}
	super.onRestart();
	Log.e(logTag, "onRestart   isEncrypt = " + AppConfig.thumbnailsEnabled);
		// The old value is logged first, then forced on for each restart.
		AppConfig.thumbnailsEnabled = true;
	needsReload = true;
	// Selection does not survive a restart, and the select-all button is hidden to match.
	selectedEntries.clear();
		if (selectAllText.getVisibility() == View.VISIBLE) {
		selectAllText.setVisibility(View.GONE);
	}
	backButton.setVisibility(View.VISIBLE);
		// The import progress popup is shown once, and the flag is reset so later restarts skip
		// it.
		if(AppConfig.dialogShown && progressDialogPending){
			AppConfig.protectEnabled = false;
			new ImportProgressPopupWindow(this).show(rootView);
			progressDialogPending = false;
		}
		// Message 1 asks the handler to run its update after a restart, the same message onEvent
		// sends for import progress.
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
}
	/**
	 * Set true on each restart.
	 */
	boolean needsReload = true;
	private void setListeners() {

		backButton.setOnClickListener(this);
		selectText.setOnClickListener(this);
		selectAllText.setOnClickListener(this);
		toolsButton.setOnClickListener(this);
		toolsButton.setOnTouchListener(new BrowserTouchListener(this));

		cameraMenuLayout.setOnClickListener(this);
		importMenuLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		moveLayout.setOnClickListener(this);
		coverLayout.setOnClickListener(this);
		unhideLayout.setOnClickListener(this);

		deleteLayout.setOnClickListener(this);

		gridAdapter.setCheckListener(new BrowserItemToggleListener(this));
		gridView.setOnScrollListener(new BrowserScrollListener(this));

		gridView.setOnTouchListener(new BrowserGridTouchListener(this));
	}

	/**
	 * One selected file enables every action. None selects dims all five to 0.3 alpha and makes
	 * them unclickable. Two or more enable all but cover, which needs exactly one file.
	 */
	final void updateBottomButtons(){
		if (selectedEntries.size() == 1) {
		coverLayout.setAlpha(1);
			coverLayout.setClickable(true);
			shareLayout.setAlpha(1);
			shareLayout.setClickable(true);
			moveLayout.setAlpha(1);
			moveLayout.setClickable(true);
			deleteLayout.setAlpha(1);
			deleteLayout.setClickable(true);
			unhideLayout.setAlpha(1);
			unhideLayout.setClickable(true);
		} else if(selectedEntries.size() == 0){
			coverLayout.setAlpha(0.3f);
			coverLayout.setClickable(false);
			shareLayout.setAlpha(0.3f);
			shareLayout.setClickable(false);
			moveLayout.setAlpha(0.3f);
			moveLayout.setClickable(false);
			deleteLayout.setAlpha(0.3f);
			deleteLayout.setClickable(false);
			unhideLayout.setAlpha(0.3f);
			unhideLayout.setClickable(false);
		}else {
			coverLayout.setAlpha(0.3f);
			coverLayout.setClickable(false);
			shareLayout.setAlpha(1);
			shareLayout.setClickable(true);
			moveLayout.setAlpha(1);
			moveLayout.setClickable(true);
			deleteLayout.setAlpha(1);
			deleteLayout.setClickable(true);
			unhideLayout.setAlpha(1);
			unhideLayout.setClickable(true);
		}
	}

	@Override
	protected void setupUtils() {
		super.setupUtils();
		nameText.setTypeface(LocoApplication.avenirNextDemiBold);
		handler = new BrowserHandler(this);
		initMenuPopup();
		initFolderPopup();
		gridAdapter = new ImportAdapter(this, selectedEntries, gridView);
		gridView.setAdapter(gridAdapter);
		Intent intent = getIntent();
		bucketPath = intent.getStringExtra("bucket_path");
		position = intent.getIntExtra("position", -1);

		File dir = new File(bucketPath);
		bucketName = dir.getName();
		// listFiles returns null when the path is not a readable directory. Then the title and
		// grid are left unset and fileEntries stays null.
		File[] files = dir.listFiles();
		if (files != null) {
			nameText.setText(bucketName);
			loadFiles(files, false);
		}
		updateBottomButtons();

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo goes to AppConfig.appDirectory plus the album name, not to bucketPath.
		switch (requestCode) {
			case 1:
				if (pendingPhoto != null) {
					if (resultCode == RESULT_OK) {
						// With an email hash, the photo is encrypted into "v2-" plus its SHA-1,
						// and the new path is queued under "sync_message". Without a hash,
						// PhotoUtils compresses and stores it instead.
						String emailHash = EmailHashUtils.getEmailHash(this);
						if (emailHash != null) {
							String sha1 = HashUtils.sha1(pendingPhoto);
							File encryptedFile = new File(new File(AppConfig.appDirectory, bucketName), "v2-" + sha1);
							String outPath = encryptedFile.getAbsolutePath();
							BitmapFileUtils.encryptImageFile(this, pendingPhoto.getPath(), outPath, emailHash, true);
							List<String> filePaths = new ArrayList<>();
							filePaths.add(outPath);
							PathListStore.getInstance().saveToPrefs(this, filePaths, "sync_message", "sync_message");
						} else {
							PhotoUtils.compressAndStore(this, pendingPhoto, new File(AppConfig.appDirectory, bucketName), true, true);
						}
					} else {
						// A cancelled or failed capture deletes the temporary photo file.
						if (AppConfig.screenLocked)
							Log.d("UserPhotosFragment", "Deleting Photo File");
						pendingPhoto.delete();
					}
					pendingPhoto = null;
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Hides the new-folder row, because this menu only offers import and camera.
	 */
	private void initMenuPopup() {
		View contentView = getLayoutInflater().inflate(
				R.layout.popuwindow, null);
		LinearLayout linearLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_popupwindow_new_folder);
		linearLayout.setVisibility(View.GONE);
		importMenuLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_popupwindow_import);
		cameraMenuLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_popupwindow_camera);
		menuIcon = (ImageView) contentView.findViewById(R.id.menu_icon);
		menuPopup = PopupWindowFactory.createPopupWindow(this,
				contentView);
		menuPopup.setOnDismissListener(new BrowserPopupDismissListener(this));
	}

	/**
	 * Builds the move-to popup: a folder list, a title and a new-folder field whose confirm button
	 * goes through onClick as new_folder_ok.
	 */
	private void initFolderPopup() {
		View contentView = getLayoutInflater().inflate(
				R.layout.folder_list_loco, null);

		ListView folderListView = (ListView) contentView
				.findViewById(R.id.lv_folder);
		folderListLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_folder_list);
		FontTextView title = (FontTextView) contentView
				.findViewById(R.id.blue_title);
		newFolderEdit = (EditText) contentView
				.findViewById(R.id.edit_new_folder);
		ImageView newFolderOk = (ImageView) contentView.findViewById(R.id.new_folder_ok);
		newFolderOk.setOnClickListener(this);
		LinearLayout newFolderLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_new_folder);
		ViewGroup.MarginLayoutParams titleParam = (ViewGroup.MarginLayoutParams) title
				.getLayoutParams();
		// Top and bottom title margins are scaled from 48 and 44 base units by ScreenScaler.
		titleParam.topMargin = new ScreenScaler().scale(48f, 1);
		titleParam.bottomMargin = new ScreenScaler().scale(44f, 1);
		ViewGroup.LayoutParams listParams = folderListView.getLayoutParams();
		// Three eighths of AppConfig.screenHeight, for example 1600 gives 600 pixels.
		// onLayoutChange restores the same value.
		listParams.height = AppConfig.screenHeight * 3 / 8;
		folderListView.setLayoutParams(listParams);

		title.setText(getString(R.string.move_to));
		folderAdapter = new AlbumFolderAdapter(this);
		folderListView.setAdapter(folderAdapter);
		// Starts in list mode. Confirming a new folder switches folderMode off.
		folderMode = true;

		folderListView.setOnItemClickListener(new BrowserItemClickListener(this,title,newFolderLayout));

		folderPopup = PopupWindowFactory.createPopupWindow(this, contentView);
		folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		folderPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		folderPopup.setOnDismissListener(new BrowserFolderPopupDismissListener(this,title,newFolderLayout));
	}
	/**
	 * Both reload from disk and hide the shadow. They differ only in using setItems here versus
	 * replaceItems in reloadAllFiles.
	 */
	void refreshBrowser() {
		shadowView.setVisibility(View.GONE);
	        loadFiles(new File(bucketPath).listFiles(), false);
    }
    final void reloadAllFiles() {
		shadowView.setVisibility(View.GONE);
	    loadFiles(new File(bucketPath).listFiles(), true);
    }
	@FieldIndex(index = R.id.number_of_video)
	private FontTextView videoCountText;
	String logTag = "BrowseActivity";
	/**
	 * A name ending "_m" marks the entry hidden and counts it as a video. A name starting "v2-" is
	 * kept only when signed in, and any other name is always kept. For example, "a", "b_m" and
	 * "v2-c" give 2 entries when signed out and 3 when signed in.
	 */
	private void loadFiles(File[] files, boolean reload) {
		fileEntries = new ArrayList<>();
		int videoCount = 0;
		int totalCount = 0;
		boolean v2Enabled = LoginUtils.isSignedIn(this);

		FileEntry entry;
		if (files != null && files.length > 0) {
			// The counts restart here so each load reflects only the current listing.
			totalCount = 0;

			for (File child : files) {
				long modifiedTime = child.lastModified();
				String path = child.getPath();
			entry = new FileEntry();

			String name = child.getName();
				if (name.endsWith("_m")) {
					entry.hidden = true;
					videoCount++;
				}
			if (name.startsWith("v2-")) {
				if (v2Enabled) {
					entry.setPath(path);
					entry.setModifiedTime(modifiedTime);
					fileEntries.add(entry);
					totalCount++;
				}
			}else{
				entry.setPath(path);
				entry.setModifiedTime(modifiedTime);
				fileEntries.add(entry);
				totalCount++;
			}


		}

			int photoCount = totalCount - videoCount;
			// The photo and video counts are written whenever the album has entries. For example,
			// 10 entries with 3 videos show 7 photos and 3 videos.
			if (totalCount != 0) {
				photoCountText.setText(String.format("%d"+getString(R.string.photos),photoCount));
				videoCountText.setText(String.format(", %d"+getString(R.string.videos),videoCount));
		}
		}

		// sort them by date
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		// FileTimeComparator orders entries by the modified times set above. The count shown is
		// taken after the list is filled.
		Collections.sort(fileEntries, new FileTimeComparator());
		numberText.setText(String.format("%d", fileEntries.size()));

		// reload asks the adapter to replace its items rather than just set them.
		if (reload) {
			gridAdapter.replaceItems(fileEntries);
		} else {
			gridAdapter.setItems(fileEntries);
		}
		// A ViewStub can be inflated only once, so the inflated views are cached in emptyLayout
		// and later empty loads reuse them.
		if (fileEntries.size() == 0) {
			emptyStub = (ViewStub) findViewById(R.id.empty_vs);
			if (emptyLayout == null) {
				emptyStub.inflate();
				emptyLayout = (FrameLayout) findViewById(R.id.fl_empty);
				browseIcon = (ImageView) findViewById(R.id.iv_browse_icon);
				emptyText = (TextView) findViewById(R.id.tv_empty);
			}
			if (browseIcon != null) {
				// The empty-state icon is chosen by matching the album name against the default
				// album names, with the private photos icon as fallback.
				if (bucketName.equals(getResources().getString(R.string.default_doc_2)))
					browseIcon.setImageResource(R.drawable.personal_ids_icon);
				else if (bucketName.equals(getResources().getString(R.string.default_doc_3)))
					browseIcon.setImageResource(R.drawable.documents_icon);
				else if (bucketName.equals(getResources().getString(R.string.default_doc_4)))
					browseIcon.setImageResource(R.drawable.passports_icon);
				else if (bucketName.equals(getResources().getString(R.string.default_doc_5)))
					browseIcon.setImageResource(R.drawable.video_icon);
				else
					browseIcon.setImageResource(R.drawable.private_photos_icon);
			}
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.VISIBLE);
				emptyLayout.setOnClickListener(this);
			}
			// The select button is disabled when there is nothing to select, and re-enabled in the
			// else branch.
			selectText.setClickable(false);
			selectText.setTextColor(getResources().getColor(R.color.unselectable));
			selectText.setAlpha(0.3f);
		} else {
			if (emptyLayout != null) {

				emptyLayout.setVisibility(View.GONE);

			}
			selectText.setClickable(true);
			selectText.setTextColor(getResources().getColor(R.color.popupwindow_bg));
			selectText.setAlpha(1f);
		}
	}

	@FieldIndex(index = R.id.ll_bottom_number)
	LinearLayout bottomNumberLayout;
	@FieldIndex(index = R.id.number_of_photo)
	private FontTextView photoCountText;
	@FieldIndex(index = R.id.iv_browse_icon)
	private ImageView browseIcon;
	private FrameLayout emptyLayout;
	private TextView emptyText;
	/**
	 * Shared by reference with the adapter. Clearing it here clears what the adapter treats as
	 * selected, unless importItems has been pointed elsewhere.
	 */
	List<FileEntry> selectedEntries = new ArrayList<>();
	@Override
	public void onClick(View v) {
		// Protection is switched off for any click before the switch runs.
		AppConfig.protectEnabled = false;
		switch (v.getId()) {
			case R.id.iv_tools:
				if(emptyText!=null&&emptyText.getVisibility()==View.VISIBLE){
					emptyText.setVisibility(View.GONE);
				}
				shadowView
						.setBackgroundColor(getResources().getColor(R.color.shadow));
				shadowView.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(
						BrowserActivity.this, R.anim.rotate_45);
				animation.setFillAfter(true);
				toolsButton.startAnimation(animation);

				// density is cut to an int, so 2.75 becomes 2 and the popup drops 90 pixels below
				// the button.
				int density = (int) getResources().getDisplayMetrics().density;

				int menuIconWidth = menuIcon.getWidth();
				int toolsButtonWidth = toolsButton.getWidth();
				// Centres the menu rows under the tools button. For example, widths of 120 and 48
				// give 36, plus the bottom-margin dimension.
				int width = (toolsButtonWidth - menuIconWidth) / 2;
				Log.e(logTag, width + "  " + menuIconWidth + "  "
						+ toolsButtonWidth);
				int margin = (int) getResources().getDimension(
						R.dimen.button_add_margin_bottom);
				ViewGroup.MarginLayoutParams cameraParams = (ViewGroup.MarginLayoutParams) cameraMenuLayout
						.getLayoutParams();
				ViewGroup.MarginLayoutParams importParams = (ViewGroup.MarginLayoutParams) importMenuLayout
						.getLayoutParams();
				// Before the popup's first layout, the icon width reads 0, and the margins are
				// left as they were.
				if (menuIconWidth != 0) {
					cameraParams.leftMargin = width + margin;
					importParams.leftMargin = width + margin;
				}
				menuPopup.showAsDropDown(toolsButton, 0, 45 * density);
				break;
			case R.id.back:
				// Tells AlbumActivity to restart when it is shown again after this screen closes.
				AlbumActivity.pendingRestart = true;
				finish();
				overridePendingTransition(R.anim.activity_disappear,
						R.anim.zoom_out);
				break;
			case R.id.select:

				if (fileEntries != null && fileEntries.size() > 0) {
					// Toggles selection mode. Leaving it clears the selection, points the adapter
					// back at selectedEntries and resets the select-all state.
					if (!selecting) {
						bottomTools.setVisibility(View.VISIBLE);

						selectAllText.setVisibility(View.VISIBLE);
						backButton.setVisibility(View.INVISIBLE);
						toolsButton.setVisibility(View.GONE);
						selecting = true;
						selectText
								.setText(getResources().getString(R.string.cancel));
					} else {
						bottomTools.setVisibility(View.GONE);
						toolsButton.setVisibility(View.VISIBLE);

						selectAllText.setVisibility(View.GONE);
						selectAllText.setText(getString(R.string.select_all));
						backButton.setVisibility(View.VISIBLE);
						selecting = false;
						selectText.setText(getResources()
								.getString(R.string.select));
						selectedEntries.clear();
						gridAdapter.importItems = selectedEntries;
						updateBottomButtons();
						allSelected = false;
						selectAllText.setText(getString(R.string.select_all));

					}
					// Reloads so the grid redraws its items in the new mode.
					refreshBrowser();
				}

				break;
			case R.id.ll_popupwindow_import:
				Intent intent = new Intent(BrowserActivity.this,
						ImportActivity.class);
				intent.putExtra("bucketname", bucketName);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_in,
						R.anim.activity_diaplay);
				menuPopup.dismiss();
				break;
			case R.id.ll_popupwindow_camera:
			   openCamera();
				menuPopup.dismiss();
				break;
			case R.id.ll_cover:
				List<AlbumItem> albumItems = AlbumJsonUtils.loadAlbumItems(this,"load");
				// Setting a cover is a paid feature. Unpaid users are logged to analytics when the
				// screen is not locked, then sent to the trial screen if billing is available, or
				// shown a toast if not.
				if(!EmailMasker.isDisguisePaid(this)) {
					if(!AppConfig.screenLocked) {
						AnalyticsEvents analyticsEvents = new AnalyticsEvents();
						analyticsEvents.logEvent(analyticsEvents.albumSetCoverPurchase);
					}
					if(BillingUtils.isBillingAvailable(getPackageManager())){
						AppConfig.protectEnabled = false;
						ActivityLauncher.startActivity(this, FreetrialActivity.class);
					}else{
						Toast.makeText(this, getResources().getString(R.string.no_google), Toast.LENGTH_SHORT).show();
					}
				}else if (position != -1&&selectedEntries.size()==1&&albumItems!=null) {
					// position indexes the album list stored under "load"; the cover is the place of
					// the one selected entry in the folder's listing, the order the album screen reads.
					AlbumItem temp = albumItems.get(position);
					// indexOf gives -1 when the file name is not in the listing.
					temp.setIndex(Arrays.asList(new File(bucketPath).list()).indexOf(new File(selectedEntries.get(0).getPath()).getName()));
					albumItems.set(position,temp);
					String albumList = AlbumJsonUtils.toJson(albumItems);
					// commit writes synchronously, so the album screen reads the new cover index
					// once this returns.
					PrefsUtils.getAlbumPrefs(this).edit().putString("load", albumList).commit();
							Toast.makeText(this, getResources().getString(R.string.set_cover_success), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, getResources().getString(R.string.select_bitmap_not_null), Toast.LENGTH_LONG).show();
				}

				// The selection is cleared on every path through this case, including after
				// errors.
				selectedEntries.clear();
				gridAdapter.notifyDataSetChanged();
				updateBottomButtons();
				break;
			case R.id.ll_share:
				Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				String[] tos = {""};
				String[] ccs = {""};
				shareIntent.putExtra(Intent.EXTRA_EMAIL, tos);
				shareIntent.putExtra(Intent.EXTRA_CC, ccs);
				shareIntent.putExtra(Intent.EXTRA_TEXT, "");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");

				// Shareable plain copies go into a temp folder, which onDestroy empties.
				File temp = new File(AppConfig.appDirectory,"temp");
				if(!temp.exists()){
					temp.mkdirs();
				}
				ArrayList<Uri> uris = new ArrayList<>();
				for(FileEntry entry : selectedEntries){
					String filename = new File(entry.getPath()).getName();
					File plainCopy;
					// Encrypted and raw names get a ".jpg" extension in place of the old one. With
					// no dot, the last character is dropped instead. For example, "v2-abc" becomes
					// "v2-ab.jpg" and "x.raw" becomes "x.jpg".
					if(filename.endsWith(".raw")||filename.startsWith("v1-")||filename.startsWith("v2-")){
						int finalDot = filename.lastIndexOf(".");
						finalDot = finalDot == -1? filename.length() - 1 : finalDot;
						plainCopy = new File(temp, filename.substring(0, finalDot) + ".jpg");
					} else {
						plainCopy = new File(temp, filename);
					}
					// "v2-" files are decrypted with the email hash, videos are skipped with one
					// toast each, and everything else is copied by PhotoUtils.copyXorFile. Only
					// the copies are shared.
					if(filename.startsWith("v2-")){
						BitmapFileUtils.decryptFile(new File(entry.getPath()), plainCopy, EmailHashUtils.getEmailHash(this));
						uris.add(Uri.parse("file://" + plainCopy.getPath()));
					} else if(filename.endsWith("_m")){
						Toast.makeText(this, getResources().getString(R.string.cant_send_video), Toast.LENGTH_SHORT).show();
					}else {
						PhotoUtils.copyXorFile(new File(entry.getPath()), plainCopy);
						uris.add(Uri.parse("file://" + plainCopy.getPath()));
					}
				}
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				shareIntent.setType("image/*");
				startActivity(Intent.createChooser(shareIntent, "Choose Email Client"));
				selectedEntries.clear();
				updateBottomButtons();

				break;
			case R.id.ll_move:
				if (selectedEntries.size() > 0) {
					List<AlbumItem> albums = AlbumListUtils
							.loadAlbums(this, "album",
									"load");
					// Removes the current album so files cannot be moved into it. An invalid
					// position aborts the move.
					if (position != -1&&position<albums.size()) {
						albums.remove(position);
					} else {
						Toast.makeText(this,
								getResources().getString(R.string.move_faild),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// Index 0 becomes the "add" placeholder for creating a folder, so the list is
					// shown only when at least one real target exists.
					if (albums.size() > 0) {
						AlbumItem albumItem = new AlbumItem();
						albumItem.setPath("add");
						albums.add(0, albumItem);
						albumFolders = albums;
						folderAdapter.setItems(albumFolders);
						shadowView.setBackgroundColor(getResources().getColor(
								R.color.shadow));
						shadowView.setVisibility(View.VISIBLE);
						folderPopup.showAtLocation(rootView, Gravity.BOTTOM, 0,
								0);
						bottomTools.setVisibility(View.GONE);
					} else {
						Toast.makeText(this,
								getResources().getString(R.string.no_more_folder),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(this,
							getResources().getString(R.string.select_bitmap_not_null),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_unhide:
				if (selectedEntries.size() > 0) {
					// The "Delete" button of this shared dialog layout confirms the export. The
					// static DeleteDialog accessors refer to the dialog just created.
					final DeleteDialog dialog = DeleteDialog.create(this, R.layout.dialog_delete);
					DeleteDialog.getBodyView().setText(getString(R.string.dialog_body_export));
					DeleteDialog.getDeleteButton().setOnClickListener(new BrowserExportClickListener(this, dialog));
					DeleteDialog.getCloseButton().setOnClickListener(new BrowserDismissListener(this, dialog));
					dialog.show();
				} else {
					Toast.makeText(this, getResources().getString(R.string.select_bitmap_not_null), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_delete:
				if (selectedEntries.size() > 0) {

					final DeleteDialog deleteDialog = DeleteDialog.create(this, R.layout.dialog_delete);
					DeleteDialog.getBodyView().setText(getString(R.string.delete_dialog_msg));
					DeleteDialog.getDeleteButton().setOnClickListener(new BrowserDeleteClickListener(this, deleteDialog));
					DeleteDialog.getCloseButton().setOnClickListener(new DialogCancelClickListener(this, deleteDialog));
					deleteDialog.show();

				} else {

					Toast.makeText(this, getResources().getString(R.string.select_bitmap_not_null), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.select_all:
				// Fills selectedEntries from the end of fileEntries backwards and points the
				// adapter at fileEntries, so the adapter shows every item as selected.
				if (!allSelected) {
					selectAllText.setText(getString(R.string.deselect));
					allSelected = true;

					selectedEntries.clear();
					for (int i = fileEntries.size() - 1; i >= 0; i--) {
						selectedEntries.add(fileEntries.get(i));
					}
					gridAdapter.importItems = fileEntries;
					updateBottomButtons();
				} else {
					allSelected = false;
					selectAllText
							.setText(getString(R.string.select_all));

					// Deselecting points the adapter back at the now-empty selectedEntries.
					selectedEntries.clear();
					gridAdapter.importItems = selectedEntries;
					updateBottomButtons();

				}

				refreshBrowser();
				break;
			case R.id.new_folder_ok:
				// Marks that the popup is leaving list mode for new-folder mode.
				folderMode = false;
				String name = newFolderEdit.getText().toString();
				boolean isSuccess = AlbumCreator.createAlbum(name, this);
				if (isSuccess) {
					// The new album is listed first in "load", so this album's index moves down one.
					position++;
					// Files move into the new album folder under AppConfig.appDirectory. The
					// handler receives 2 as the message code for when the move completes.
					FileMoveHelper.moveFiles(this, AppConfig.appDirectory + "/" + name, selectedEntries, handler, 2);
					folderPopup.dismiss();
					refreshBrowser();
				}
				break;
			// Tapping the empty state hides its text.
			case R.id.fl_empty:
				emptyText.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * The export runs on a worker thread with the thumbnail folder and a list that collects
	 * removed paths. The adapter is notified at once, without waiting for the thread.
	 */
	final void exportSelected(){
		final File thumbDir = new File(AppConfig.appDirectory, AppConfig.thumbDirName);
		final ArrayList<String> removedPaths = new ArrayList<>();
		new Thread(new ExportRunnable(this, thumbDir, removedPaths)).start();
		gridAdapter.notifyDataSetChanged();
	}
	/**
	 * Deletion also runs on a worker thread, and the grid is not refreshed here.
	 */
	final void delete() {
		new Thread(new DeleteRunnable(this)).start();
	}

	/**
	 * VideoActivity is started without a request code, so its result does not reach
	 * onActivityResult.
	 */
	private void openCamera() {
		Intent pictureIntent = new Intent(this, VideoActivity.class);
		pictureIntent.putExtra("parentFolderName",bucketName);
		startActivity(pictureIntent);

	}

	public boolean folderMode = true;

	/**
	 * Created with the activity and registered in onStart for screen on and off.
	 */
	private final BroadcastReceiver screenReceiver =   new ScreenStateReceiver(BrowserActivity.this);

	@Override
	protected void onDestroy() {
		// Bitmaps are released before super.onDestroy. Unregistering is wrapped in try-catch
		// because it throws if the receiver is not registered.
		UnselectedFileCleaner.releaseUnselectedBitmaps(this,fileEntries,position);
		super.onDestroy();
		if(screenReceiver != null){
			try {
				unregisterReceiver(screenReceiver);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		// Deletes the plain copies that sharing left in the temp folder.
		File tempFolder = new File(AppConfig.appDirectory, "temp");
		if (tempFolder.exists()) {
			DirectoryCleaner.clean(tempFolder);
		}

	}

	/**
	 * Registered only below API 21, from onCreate.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// A drop in the bottom edge is taken as the window shrinking by that many pixels, and the
		// folder list is hidden and resized to the lost height. For example, oldBottom 1800 and
		// bottom 1100 give 700. Any other change with a zero edge or a different height restores
		// the list to three eighths of AppConfig.screenHeight.
		if ( oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > 0 ) {
			folderListLayout.setVisibility(View.INVISIBLE);
			folderListLayout.getLayoutParams().height = oldBottom - bottom;
		}else  if(oldBottom == 0 || bottom == 0 || (oldBottom - bottom) != 0){
			folderListLayout.setVisibility(View.VISIBLE);
			folderListLayout.getLayoutParams().height = AppConfig.screenHeight * 3 / 8;
		}

	}

	/**
	 * Static so the value outlives this activity instance.
	 */
	static int coverIndex;
	/**
	 * Set outside this class and checked in onRestart together with overlayPending.
	 */
	public static boolean restartPending;
	/**
	 * Shows the import progress popup on the next restart while AppConfig.dialogShown is set.
	 */
	public static boolean progressDialogPending;

}
