/*
 * Full-screen pager over the files of one hidden album, with a toolbar to share, move, set as
 * album cover, delete or export the shown item. setupUtils lists the folder named by the
 * "bucketname" extra into the static photoItems and sorts it. It then hands the list to an
 * AlbumPagerAdapter and opens the page given by the "position" extra. currentPosition is the index
 * the toolbar actions work on. Taps on a photo fade the header and bottom bars in or out, and
 * playing a video hides them and passes the path to the embedded player. Time from setupUtils or
 * onRestart to onStop is reported as a coarse duration bucket.
 */
package com.lorrelio.loco.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrelio.loco.R;
import com.lorrelio.loco.adapter.AlbumFolderAdapter;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FileEntry;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.dialog.DeleteDialog;
import com.lorrelio.loco.utils.EmailHashUtils;
import com.lorrelio.loco.utils.ActivityLauncher;
import com.lorrelio.loco.utils.AlbumJsonUtils;
import com.lorrelio.loco.utils.AlbumListUtils;
import com.lorrelio.loco.utils.AdjustEventTracker;
import com.lorrelio.loco.utils.LoginUtils;
import com.lorrelio.loco.utils.BitmapFileUtils;
import com.lorrelio.loco.utils.ScreenScaler;
import com.lorrelio.loco.utils.DirectoryCleaner;
import com.lorrelio.loco.utils.AnalyticsEvents;
import com.lorrelio.loco.utils.FileTimeComparator;
import com.lorrelio.loco.utils.BillingUtils;
import com.lorrelio.loco.utils.PhotoUtils;
import com.lorrelio.loco.utils.PopupWindowFactory;
import com.lorrelio.loco.utils.PrefsUtils;
import com.lorrelio.loco.utils.EmailMasker;
import com.lorrelio.loco.utils.PathListStore;
import com.lorrelio.loco.utils.MediaFileUtils;
import com.lorrelio.loco.views.FontTextView;
import com.renvoria.viewpager.matriximageview.AlbumPagerAdapter;
import com.renvoria.viewpager.matriximageview.AlbumViewPager;
import com.renvoria.viewpager.matriximageview.ImageLoader2;
import com.renvoria.viewpager.matriximageview.OnPlayVideoListener;
import com.renvoria.viewpager.matriximageview.OnSingleTapListener;
import com.renvoria.viewpager.matriximageview.VideoPlayerContainer;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements the click, single-tap, photo-tap and play-video callbacks itself; bindListeners
 * attaches them to the pager and toolbar views.
 */
public class SingleBrowserActivity extends BaseActivity implements View.OnClickListener,
        OnSingleTapListener, OnPlayVideoListener, PhotoViewAttacher.OnPhotoTapListener {
    @FieldIndex(index = R.id.vp_single)
    AlbumViewPager viewPager;
    @FieldIndex(index = R.id.header_bar_photo_browse)
    private View headerBar;
    @FieldIndex(index = R.id.ll_bottom_tools)
    private View bottomTools;
    @FieldIndex(index = R.id.header_bar_photo_count)
    TextView photoCount;
    @FieldIndex(index = R.id.header_bar_photo_back)
    private ImageView backButton;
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
    /**
     * Player overlay. A VISIBLE container means a video is showing, and onBackPressed, onStop and
     * onConfigurationChanged check this before stopping it.
     */
    @FieldIndex(index = R.id.videoview)
    private VideoPlayerContainer videoContainer;

    /**
     * Static flag cleared in onCreate and onRestart. onRestart removes the overlay only when this
     * and screenWasOff are both true.
     */
    public static boolean returning;
    private View rootView;
    /**
     * Move-to-folder popup, built once by showFolderPopup and filled with albums only when the
     * move button is clicked.
     */
    PopupWindow folderPopup;
    /**
     * Albums offered as move targets: the saved album list minus the album being browsed.
     */
    List<AlbumItem> albumFolders;
    private AlbumFolderAdapter folderAdapter;
    /**
     * Start of the current visit in epoch milliseconds; it stays 0 until setupUtils runs.
     */
    private long startTime;

    /**
     * Index into photoItems of the item the toolbar acts on. It is package-visible and static;
     * this class sets it only in setupUtils, from the "position" extra.
     */
    static int currentPosition;

    /**
     * Created at field initialisation with this activity, before onCreate runs; bindListeners
     * registers it on the pager.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new SingleBrowserPageListener(this);

    /**
     * Static list shared across instances, rebuilt from the folder each time setupUtils runs.
     */
    static List<FileEntry> photoItems;
    /**
     * Index of the browsed album in the saved album list, from the "browser_position" extra, or -1
     * when that extra is absent. Move leaves this album out of the targets, and cover writes to
     * it.
     */
    private int browserPosition;

    /**
     * windowManager, overlayView and the two flags hold the state of a view added to the window;
     * onRestart removes overlayView and resets the flags.
     */
    WindowManager windowManager;
    ImageView overlayView;
    boolean screenWasOff = false;
    boolean overlayAttached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the no-title and fullscreen
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootView = getLayoutInflater().inflate(R.layout.activity_single, null);
        setContentView(rootView);
        // super.onCreate runs after setContentView. bindListeners runs after both because it
        // dereferences the @FieldIndex view fields, which this class never assigns itself.
        super.onCreate(savedInstanceState);
        // Follows the sensor in every orientation; onConfigurationChanged then stops any visible
        // video and restores the current page.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        bindListeners();
        returning = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(this.getLocalClassName(), "change");
        if (videoContainer.getVisibility() == View.VISIBLE) {
            videoContainer.stop();
        }
        // Re-selects the saved index so the pager shows the same item after the change.
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * bind all listeners
     */
    private void bindListeners() {
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnSingleTapListener(this);
        viewPager.setOnPhotoTapListener(this);
        viewPager.setOnPlayVideoListener(this);
        backButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        moveLayout.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        unhideLayout.setOnClickListener(this);

    }

    @Override
    protected void setupUtils() {
        super.setupUtils();
        // start timer to collect data
        startTime = System.currentTimeMillis();
        // Builds the move popup up front, so the move button only has to fill and show it.
        showFolderPopup();
        Intent intent = getIntent();
        String bucketName = intent.getStringExtra("bucketname");
        File photoDir = new File(AppConfig.appDirectory, bucketName);
        // listFiles returns null when the folder is missing or is not a directory; the null check
        // below then leaves photoItems empty.
        File[] photos = photoDir.listFiles();
        photoItems = new ArrayList<FileEntry>();

        // Files named "v2-" are listed only when LoginUtils reports signed in; otherwise they are
        // left out of the pager and the count. All other files are always listed.
        boolean show = LoginUtils.isSignedIn(this);
        if (photos != null && photos.length > 0) {
            for (File f : photos) {
                long date = f.lastModified();
                String path = f.getPath();
                String name = f.getName();
                FileEntry item = new FileEntry();
                if (name.startsWith("v2-")) {
                    if (show) {
                        item.path = path;
                        item.setModifiedTime(date);
                        photoItems.add(item);
                    }
                } else {
                    item.setPath(path);
                    item.setModifiedTime(date);
                    photoItems.add(item);
                }
            }
            // Order comes from FileTimeComparator over the modified times set above, so pager
            // indices follow that order, not the directory order.
            Collections.sort(photoItems, new FileTimeComparator());
        }
        // 25 px gap between pages, with 4 pages kept alive on each side of the current one.
        viewPager.setPageMargin(25);
        viewPager.setOffscreenPageLimit(4);
        AlbumPagerAdapter adapter = new AlbumPagerAdapter(viewPager, photoItems);
        viewPager.setAdapter(adapter);
        browserPosition = intent.getIntExtra("browser_position", -1);
        int tmpPos = intent.getIntExtra("position", -1);
        // A missing "position" extra gives -1, and the header then reads "0/N". Position 2 in a
        // five-item folder reads "3/5".
        viewPager.setCurrentItem(tmpPos);
        currentPosition = tmpPos;
        photoCount.setText(String.format("%d/%d", currentPosition + 1,
                photoItems.size()));
    }

    private void showFolderPopup() {
        View view = getLayoutInflater().inflate(R.layout.folder_list_loco, null);
        ListView folderListView = (ListView) view.findViewById(R.id.lv_folder);
        FontTextView title = (FontTextView) view.findViewById(R.id.blue_title);
        MarginLayoutParams titleParams = (MarginLayoutParams) title.getLayoutParams();
        // The title margins of 49 and 41 go through ScreenScaler instead of being used as raw
        // pixels.
        titleParams.topMargin = new ScreenScaler().scale(49.f, 1);
        titleParams.bottomMargin = new ScreenScaler().scale(41.f, 1);
        ViewGroup.LayoutParams params = folderListView.getLayoutParams();
        // The list height is three eighths of the screen height: 1920 px gives 720 px by integer
        // division.
        params.height = AppConfig.screenHeight * 3 / 8;
        MarginLayoutParams layoutParams = ((MarginLayoutParams) params);
        layoutParams.setMargins(10, 10, 10, 10);
        folderListView.setLayoutParams(params);
        title.setText(getString(R.string.move_to));
        folderAdapter = new AlbumFolderAdapter(this);
        folderListView.setAdapter(folderAdapter);
        // Item clicks and popup dismissal go to helper listeners that hold this activity; the
        // dismiss listener also gets the title view.
        folderListView.setOnItemClickListener(new SingleBrowserItemClickListener(this));
        folderPopup = PopupWindowFactory.createPopupWindow(this, view);
        folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        folderPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        folderPopup.setOnDismissListener(new SingleBrowserDismissListener(this, title));
    }

    @Override
    public void onClick(View v) {
        // Every toolbar click clears protectEnabled before its action runs, including clicks that
        // start another activity.
        AppConfig.protectEnabled = false;
        switch (v.getId()) {

            case R.id.ll_share: {
                // Share writes a readable copy of the current file into the temp folder and offers
                // it through a chooser. onRestart wipes that folder when the user returns.
                if (photoItems != null && photoItems.size() > 0) {
                    File tempDir = new File(AppConfig.appDirectory, "temp");
                    if (!tempDir.exists())
                        tempDir.mkdirs();
                    File file = new File(photoItems.get(currentPosition).getPath());
                    final String src = file.getName();
                    File share;
                    // A ".raw" item is shared under a ".jpg" name: "a.raw" becomes "a.jpg".
                    if (src.endsWith(".raw")) {
                        String baseName = src.substring(0, src.lastIndexOf("."));
                        String name = baseName + ".jpg";
                        share = new File(tempDir, name);
                    } else {
                        share = new File(tempDir, src);
                    }
                    // Files named "v2-" are decrypted with a key from the account email hash; all
                    // others go through copyXorFile.
                    if (src.startsWith("v2-")) {
                        BitmapFileUtils.decryptFile(file, share, EmailHashUtils.getEmailHash(this));
                    } else {
                        if (src.endsWith("_m")) {
                            Toast.makeText(SingleBrowserActivity.this, getResources().getString(R.string.cant_send_video), Toast.LENGTH_SHORT).show();
                            // This break leaves the whole switch, so no copy or share intent is
                            // made for a "_m" item.
                            break;
                        }
                        PhotoUtils.copyXorFile(file, share);
                    }

                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("image/jpeg");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + share.getPath()));
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sharing_options)));
                }
                break;
            }
            case R.id.ll_move: {
                List<AlbumItem> items = AlbumListUtils.loadAlbums(getApplicationContext(), "album", "load");
                // Removing the browsed album keeps it out of the move targets; the -1 check skips
                // this when the extra was absent.
                if (browserPosition < items.size() && -1 != browserPosition)
                    items.remove(browserPosition);
                if (items.size() > 0) {
                    albumFolders = items;
                    folderAdapter.setItems(albumFolders);
                    // Shown at the bottom of the root view; its list height was fixed when the
                    // popup was built.
                    folderPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_more_folder), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.ll_cover: {
                // Unpaid users are sent to the trial screen when billing is available, and
                // otherwise see a toast. Only paid users reach the cover update below.
                if (!EmailMasker.isDisguisePaid(this)) {
                    if (BillingUtils.isBillingAvailable(getPackageManager())) {
                        AppConfig.protectEnabled = false;
                        ActivityLauncher.startActivity(this, FreetrialActivity.class);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_google), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    List<AlbumItem> items = AlbumJsonUtils.loadAlbumItems(getApplicationContext(), "load");
                    if (browserPosition != -1 && items != null) {
                        AlbumItem albumItem = items.get(browserPosition);
                        // The album screen reads the cover in its folder's listing order.
                        File shown = new File(photoItems.get(currentPosition).getPath());
                        // indexOf gives -1 if the name is not in the listing.
                        albumItem.setIndex(Arrays.asList(shown.getParentFile().list()).indexOf(shown.getName()));
                        items.set(browserPosition, albumItem);

                        String value = AlbumJsonUtils.toJson(items);
                        SharedPreferences prefs = PrefsUtils.getPrefs(getApplicationContext(), "album");
                        // commit writes synchronously, so the new cover index is stored before the
                        // success toast shows.
                        prefs.edit().putString("load", value).commit();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_cover_success), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.ll_delete: {
                // This case only sets up the dialog text and its two buttons; the confirm and
                // cancel handling is in the two helper listeners.
                final DeleteDialog deleteDialog = DeleteDialog.create(this, R.layout.dialog_delete);
                LinearLayout delete = DeleteDialog.getDeleteButton();
                TextView tip = DeleteDialog.getBodyView();
                tip.setText(getResources().getString(R.string.delete_dialog_msg));
                delete.setOnClickListener(new DeleteConfirmListener(this, deleteDialog));
                View closeButton = DeleteDialog.getCloseButton();
                closeButton.setOnClickListener(new DeleteCancelListener(this, deleteDialog));
                deleteDialog.show();
                break;
            }
            case R.id.ll_unhide: {
                // Guards against an empty list and against an index past the end.
                if (photoItems.size() > 0 && currentPosition < photoItems.size()) {
                    // copy file to public folder
                    File publicDir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
                    File folder = new File(publicDir, "Export");
                    if (!folder.exists())
                        folder.mkdirs();

                    final String path = photoItems.get(currentPosition).getPath();
                    File export;
                    // Paths ending in "_m" are exported as ".mp4" through MediaFileUtils. Everything
                    // else becomes a ".jpg". Names use the current millisecond time, so repeated
                    // exports do not overwrite each other.
                    if (path.endsWith("_m")) {
                        export = new File(folder, System.currentTimeMillis() + ".mp4");
                        MediaFileUtils.moveVideoToPrivate(this, path, export, false, true);
                    } else {
                        export = new File(folder, System.currentTimeMillis() + ".jpg");
                        File file = new File(path);
                        if (file.getName().startsWith("v2-"))
                            BitmapFileUtils.decryptFile(file, export, EmailHashUtils.getEmailHash(this));
                        else
                            PhotoUtils.copyXorFile(file, export);
                    }
                    // The source path is stored under "sync_message"/"sync_delete", and
                    // delete(true) then drops the current item from the pager. The export copy
                    // above is made before either step.
                    List<String> paths = new ArrayList<>();
                    paths.add(path);
                    PathListStore.getInstance().saveToPrefs(getApplicationContext(), paths,
                            "sync_message", "sync_delete");
                    delete(true);

                    // The media scans run only after the exported file has been written.
                    PhotoUtils.notifyMediaScan(this);
                    PhotoUtils.scanFile(this, export.getPath());
                }
                break;
            }
            case R.id.header_bar_photo_back: {
                // Sets BrowserActivity.restartPending before finishing with the zoom-out
                // transition.
                BrowserActivity.restartPending = true;
                finish();
                overridePendingTransition(R.anim.activity_disappear, R.anim.zoom_out);
                break;
            }
        }

    }

    @Override
    public void onPlayVideo(String path) {
        // Hides the bars the same way onPhotoTap does, then loads the path into the player. An
        // IOException is only printed, and the bars stay hidden.
        if (headerBar.getVisibility() == View.VISIBLE) {
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(300);
            headerBar.startAnimation(anim);
            bottomTools.startAnimation(anim);
            headerBar.setVisibility(View.GONE);
            bottomTools.setVisibility(View.GONE);
        }
        try {
            videoContainer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void delete(boolean deleteFile) {
        // deleteCurrentItem returns the new count text, such as "2/4". A null result leaves the
        // header untouched, and "0/0" means the last item is gone, so the activity finishes.
        String count = viewPager.deleteCurrentItem(deleteFile);
        if (count != null) {
            photoCount.setText(count);
            if (count.equals("0/0")) {
                finish();
            }
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        Log.e("AlbumViewPager", "onPhotoTap");
        // Toggles the bars. When they are visible, they fade out over 300 ms and are set GONE;
        // otherwise they are set VISIBLE with a 300 ms fade-in.
        if (headerBar.getVisibility() == View.VISIBLE) {
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(300);
            headerBar.startAnimation(anim);
            bottomTools.startAnimation(anim);
            headerBar.setVisibility(View.GONE);
            bottomTools.setVisibility(View.GONE);
        } else {
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(300);
            headerBar.startAnimation(anim);
            bottomTools.startAnimation(anim);
            headerBar.setVisibility(View.VISIBLE);
            bottomTools.setVisibility(View.VISIBLE);
        }
    }


    public void b() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("AlbumViewPager", "onRestart");
        // Each visit is timed on its own, so the time spent away is not counted at the next stop.
        startTime = System.currentTimeMillis();
        // Clears the share copies that the share action left in the temp folder.
        File tempPath = new File(AppConfig.appDirectory, "temp");
        if (tempPath.exists()) {
            DirectoryCleaner.clean(tempPath);
        }
        // overlayView is removed only when both flags are set. removeView throws
        // IllegalArgumentException for a view that is not attached; that is caught, so the flags
        // still reset.
        if (screenWasOff && returning) {
            if (overlayView != null && windowManager != null) {
                try {
                    windowManager.removeView(overlayView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            overlayAttached = false;
            screenWasOff = false;
            returning = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first stops a visible video. Only a back press with no video showing clears the
        // pager and image cache and leaves.
        if (videoContainer.getVisibility() == View.VISIBLE) {
            videoContainer.stop();
        } else {
            viewPager.removeAllViews();
            ImageLoader2.getInstance(this).clearCache();
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        if (videoContainer.getVisibility() == View.VISIBLE) {
            videoContainer.stop();
        }
        long endTime = System.currentTimeMillis();
        // startTime stays 0 if setupUtils never ran, and then nothing is logged.
        if (startTime != 0) {
            // time spent in the browser, bucketed in 10-second units
            long inBrowserMillis = endTime - startTime;
            AdjustEventTracker tracker = new AdjustEventTracker(this);
            String label;
            // 35,000 ms gives 3 (two-to-five) and 125,000 ms gives 12 (ten-to-fifty). Values of 51
            // or more, or a span of -10 s or less, fall to fifty-plus.
            int tenSeconds = (int) (inBrowserMillis / 10000);
            if (tenSeconds >= 0 && tenSeconds <= 2) {
                label = tracker.viewOneToTwo;
            } else if (tenSeconds > 2 && tenSeconds <= 5) {
                label = tracker.viewTwoToFive;
            } else if (tenSeconds > 5 && tenSeconds <= 10) {
                label = tracker.viewFiveToTen;
            } else if (tenSeconds > 10 && tenSeconds <= 50) {
                label = tracker.viewTenToFifty;
            } else {
                label = tracker.viewFiftyPlus;
            }
            // The same label goes to both the event tracker and AnalyticsEvents.
            tracker.trackEvent(label);
            new AnalyticsEvents().logEvent(label);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the pager and cache cleanup from onBackPressed for exits that do not pass
        // through back.
        viewPager.removeAllViews();
        ImageLoader2.getInstance(this).clearCache();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped and teardown continues.
        if (screenReceiver != null) {
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with this activity when the activity is constructed; registered in onStart.
     */
    private final BroadcastReceiver screenReceiver = new SingleBrowserScreenReceiver(this);

    @Override
    protected void onStart() {
        super.onStart();
        // The same receiver is registered for both screen-on and screen-off broadcasts.
        IntentFilter onFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, onFilter);
        IntentFilter offFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, offFilter);
    }

}
