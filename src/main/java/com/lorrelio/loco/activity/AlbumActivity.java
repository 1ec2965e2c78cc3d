/*
 * Runs the main album grid screen: it loads the album list, shows it in a drag-reorder grid, and
 * routes taps into folder, import, camera, passcode, cover and delete flows built from popup
 * windows. A side drawer holds five feature switches whose on/off flags live in the "setting"
 * preferences and whose purchase flags live in the "paid" preferences; unpaid features open an
 * advertisement dialog on the matching page instead of changing state. The album list, the chosen
 * index and the root view are static fields shared by every handler, so selectedIndex must be set
 * before a folder-menu action reads it. The list is re-read from its stored JSON under the key
 * "load" on resume, restart, rename and delete, while lifecycle callbacks register the screen
 * receiver and the event bus and set or clear AppConfig.protectEnabled around launches of other
 * screens.
 */
package com.lorrelio.loco.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrelio.loco.LocoApplication;
import com.lorrelio.loco.R;
import com.lorrelio.loco.adapter.AlbumAdapter;
import com.lorrelio.loco.adapter.IosPasscodeAdapter;
import com.lorrelio.loco.adapter.PasscodeButtonAdapter;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.config.TextSetting;
import com.lorrelio.loco.custom_3rd.DragReorderGridView;
import com.lorrelio.loco.custom_3rd.DragReorderListener;
import com.lorrelio.loco.dialog.AdvertisementDialog;
import com.lorrelio.loco.dialog.DeleteDialog;
import com.lorrelio.loco.dialog.ImportProgressPopupWindow;
import com.lorrelio.loco.utils.ActivityLauncher;
import com.lorrelio.loco.utils.AlbumJsonUtils;
import com.lorrelio.loco.utils.AlbumListLoader;
import com.lorrelio.loco.utils.AnalyticsEvents;
import com.lorrelio.loco.utils.BillingUtils;
import com.lorrelio.loco.utils.BitmapFileUtils;
import com.lorrelio.loco.utils.DirectoryCleaner;
import com.lorrelio.loco.utils.EmailHashUtils;
import com.lorrelio.loco.utils.EmailMasker;
import com.lorrelio.loco.utils.HashUtils;
import com.lorrelio.loco.utils.ImageLoader;
import com.lorrelio.loco.utils.ImportStatsLogger;
import com.lorrelio.loco.utils.InterstitialAdManager;
import com.lorrelio.loco.utils.PathListStore;
import com.lorrelio.loco.utils.PhotoUtils;
import com.lorrelio.loco.utils.PopupWindowFactory;
import com.lorrelio.loco.utils.PrefsUtils;
import com.lorrelio.loco.utils.ScreenScaler;
import com.lorrelio.loco.utils.StackBlur;
import com.lorrelio.loco.utils.ViewInjector;
import com.lorrelio.loco.views.DIYSwitch;
import com.lorrelio.loco.views.FontTextView;
import com.lorrelio.loco.views.ToggleListener;
import com.lorrelio.loco.views.ToggleStateStartListener;
import com.nirigo.mobile.view.passcode.PasscodeIndicator;
import com.nirigo.mobile.view.passcode.PasscodeView;
import com.nirigo.mobile.view.passcode.SeeablePasscodeIndicator;
import com.zendesk.sdk.support.SupportActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One instance serves as the click, layout-change, grid item-click, toggle and toggle-start
 * listener, so each callback below tells its sources apart by view id.
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, AdapterView.OnItemClickListener, ToggleListener,
        ToggleStateStartListener {
    /**
     * Picks the ad dialog's button label from two flags: a purchased feature shows disable while
     * its setting is on and enable while it is off, and an unpurchased one always shows the
     * free-trial label whatever the setting. Both flags read as false when absent.
     */
    private void updateSwitchText(String paid_key, String setting_key) {
        SharedPreferences paid = PrefsUtils.getPrefs(
                getApplicationContext(), "paid");
        boolean isPaid = paid.getBoolean(paid_key,
                false);
        SharedPreferences settings = PrefsUtils.getPrefs(
                getApplicationContext(), "setting");
        boolean isEnabled = settings.getBoolean(setting_key, false);

        if (isPaid) {
            if (isEnabled) {
                adButton.setText(getString(R.string.disable));

            } else
                adButton.setText(getString(R.string.enable));
        } else {
            adButton.setText(getString(R.string.start_free_trial));
        }

    }

    /**
     * Sets the button text for a page of the ad dialog. Pages 0 to 4 are the features in the order
     * the labels and switches open them.
     */
    final void updateSwitchText(int page) {
        // Each row pairs a purchase flag in the "paid" preferences with the on/off flag in the
        // "setting" preferences; row order must stay in step with the pages passed to setPage in
        // onClick and onToggle. A page outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        String[][] keys = {{"flip_paid", "setting_face_down"}, {"shake_paid", "setting_shake"},
                {"disguise_paid", "setting_disguise"}, {"break_in_paid", "seting_intruder"},
                {"cloud_paid", "setting_setting"}};
        updateSwitchText(keys[page][0], keys[page][1]);
    }

    /**
     * Static so it can be set from outside this instance; onCreate clears it, and onRestart reads
     * it together with restarted to decide whether the overlay view is removed.
     */
    public static boolean pendingRestart;
    /**
     * Static state shared by every handler here: rootView anchors the bottom popups, and albumList
     * is the same list object handed to the grid adapter in loadAlbums.
     */
    static View rootView;
    static List<AlbumItem> albumList;
    /**
     * Written by onItemClick; rename and delete use it as an index into both albumList and the
     * list re-read from storage, so the two lists must keep the same order.
     */
    static int selectedIndex;
    /**
     * Cached result of EmailMasker.isDisguisePaid, refreshed each time restoreSwitchStates runs.
     */
    private static boolean disguisePaid;
    private final int initialLayoutMode = 1;
    /**
     * Each FieldIndex field carries the layout id of the view it stands for; these fields are used
     * as live view references throughout, so they must be bound before setListeners and setupUtils
     * touch them.
     */
    @FieldIndex(index = R.id.sync)
    private LinearLayout syncLayout;
    @FieldIndex(index = R.id.sync_icon)
    ImageView syncIcon;
    @FieldIndex(index = R.id.tv_cloud_space)
    TextView cloudSpaceText;
    @FieldIndex(index = R.id.cloud_progress_bar)
    ProgressBar cloudProgressBar;
    @FieldIndex(index = R.id.tv_cloud)
    private TextView cloudText;
    @FieldIndex(index = R.id.tv_flip)
    private TextView flipText;
    @FieldIndex(index = R.id.tv_disguise_door)
    private TextView disguiseDoorText;
    @FieldIndex(index = R.id.tv_shake)
    private TextView shakeText;
    @FieldIndex(index = R.id.tv_break_in)
    private TextView breakInText;
    @FieldIndex(index = R.id.tv_user_mail)
    private TextView userMailText;
    @FieldIndex(index = R.id.tv_title)
    private TextView titleText;
    @FieldIndex(index = R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @FieldIndex(index = R.id.left_menu_layout)
    RelativeLayout leftMenuLayout;
    @FieldIndex(index = R.id.gv_album)
    DragReorderGridView albumGrid;
    @FieldIndex(index = R.id.iv_add_menu)
    ImageView addMenuButton;
    @FieldIndex(index = R.id.fl_shadow)
    View shadowView;
    @FieldIndex(index = R.id.btn_sliding_menu)
    private ImageView slidingMenuButton;
    @FieldIndex(index = R.id.iv_help)
    private ImageView helpIcon;
    @FieldIndex(index = R.id.tv_upgrade)
    private FontTextView upgradeText;
    @FieldIndex(index = R.id.red_point)
    private ImageView redPoint;
    @FieldIndex(index = R.id.rl_upgrade)
    private RelativeLayout upgradeLayout;
    @FieldIndex(index = R.id.setting)
    private LinearLayout settingLayout;
    @FieldIndex(index = R.id.ll_flip)
    private LinearLayout flipLayout;
    @FieldIndex(index = R.id.switch_face_down)
    DIYSwitch faceDownSwitch;
    @FieldIndex(index = R.id.ll_shake)
    private LinearLayout shakeLayout;
    @FieldIndex(index = R.id.switch_shake)
    DIYSwitch shakeSwitch;
    @FieldIndex(index = R.id.switch_disguise)
    DIYSwitch disguiseSwitch;
    @FieldIndex(index = R.id.iv_star_disguise)
    private ImageView starDisguiseIcon;
    @FieldIndex(index = R.id.switch_break_in)
    DIYSwitch breakInSwitch;
    @FieldIndex(index = R.id.iv_break_in)
    private ImageView breakInIcon;
    @FieldIndex(index = R.id.switch_cloud)
    DIYSwitch cloudSwitch;
    @FieldIndex(index = R.id.iv_cloud)
    private ImageView cloudIcon;
    @FieldIndex(index = R.id.ll_login)
    private LinearLayout loginLayout;
    /**
     * Both handlers are built with this activity in onCreate; onEvent posts to messageHandler, and
     * EventBus registration only happens later, in onStart.
     */
    SyncProgressHandler syncHandler;
    ImportHandler messageHandler;
    /**
     * restarted, overlayAdded and overlayView describe a view added through windowManager;
     * onRestart removes overlayView only when both restarted and pendingRestart are set.
     */
    boolean restarted;
    ImageView overlayView;
    ImportProgressPopupWindow screenLockDialog;
    Dialog adDialog;
    FontTextView adButton;
    StringBuilder passcodeInput = new StringBuilder();
    boolean passcodeShown = false;
    /**
     * Gate for onItemClick; while it is false, taps on grid cells are ignored.
     */
    boolean itemClickEnabled = true;
    String logTag2 = "AlbumActivity";
    boolean overlayAdded;
    PopupWindow folderMenuPopup;
    PopupWindow passcodePopup;
    EditText folderNameEdit;
    FontTextView folderNumberText, folderNameText, setPasscodeText;
    EditText renameEdit;
    ImageView renameIcon, renameOkIcon;
    LinearLayout recoverLayout, deleteLayout, renameLeftLayout,
            folderMenuListParent;
    /**
     * 1 while the folder menu is in rename mode and 3 while the new-folder popup is open;
     * onLayoutChange only resizes views for these two values.
     */
    private int folderMode;
    WindowManager windowManager;
    @FieldIndex(index = R.id.rl_red_title)
    View redTitleLayout;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * such press.
     */
    private long lastBackTime;
    private AlbumAdapter albumAdapter;
    private ImageView menuIcon;
    /**
     * File awaiting the result of request code 1; onActivityResult stores or deletes it and then
     * sets this back to null.
     */
    private File pendingFile;
    /**
     * Set in onCreate when the intruder screen is launched, and cleared by the first onPause,
     * which also clears AppConfig.protectEnabled once more.
     */
    private boolean restoreProtect;
    /**
     * Cover image shared between loadBlurredCover, which fills it, and blurCover, which replaces
     * it with a blurred copy; blurCover reads whatever this holds, so it must follow
     * loadBlurredCover for the same path.
     */
    private Bitmap coverBitmap;
    private PopupWindow menuPopup;
    private LinearLayout newFolderLayout, importLayout, cameraLayout,
            newFolderBottom, setPasscodeLayout;
    private ImageView folderMenuBack;
    private ImageView passcodeLogo;
    /**
     * Both listeners are built with this activity when the instance is constructed, before
     * onCreate, and are attached in setListeners.
     */
    private DrawerLayout.DrawerListener drawerListener = new AlbumDrawerListener(
            this);
    private DragReorderListener dragListener = new AlbumDragListener(
            this);


    /**
     * Registered in onStart once for screen-on and once for screen-off, and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver screenReceiver = new AlbumScreenReceiver(this);
    /**
     * android 版本小于5.0时需要进行布局判断
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Log.e(logTag2, "oldb = " + oldBottom + " b =  " + bottom + " oldt = " + "  " + oldTop + " t =  " + top);
        // When the root's bottom edge rises, as when the soft keyboard opens, the shrink amount
        // becomes the height of a hidden filler view. Example: oldBottom 1920 and bottom 1100 give
        // a height of 820.
        switch (folderMode) {
            case 1:
                // The else branch covers a grown bottom, as when the keyboard closes, and any pass
                // where either bottom is 0, such as the first layout; it shows the filler again at
                // its natural height.
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > 0) {
                    folderMenuListParent.setVisibility(View.INVISIBLE);
                    folderMenuListParent.getLayoutParams().height = oldBottom
                            - bottom;

                } else if (oldBottom != 0 && bottom != 0
                        && (oldBottom - bottom == 0)) {
                    // An unchanged bottom in rename mode resets the area to AppConfig.screenHeight
                    // / 3. In new-folder mode the same case leaves the current height alone.
                    folderMenuListParent.getLayoutParams().height = AppConfig.screenHeight / 3;
                } else {
                    folderMenuListParent.setVisibility(View.VISIBLE);
                    folderMenuListParent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                }
                break;
            case 3:
                // Same handling for the new-folder popup's bottom filler, which onClick sets to a
                // third of the screen height before hiding it.
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > 0) {
                    newFolderBottom.setVisibility(View.INVISIBLE);
                    newFolderBottom.getLayoutParams().height = oldBottom
                            - bottom;

                } else if (oldBottom != 0 && bottom != 0
                        && (oldBottom - bottom == 0)) {
                } else {
                    newFolderBottom.setVisibility(View.VISIBLE);
                    newFolderBottom.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                }
                break;
        }
    }

    @Subscribe
    public void onEvent(TextSetting text) {
        Log.e(logTag2, "onEvent  album");
        // Only the askDeleteKey text acts here: it turns AppConfig.protectEnabled back on and
        // hands a message with what 3 to messageHandler.
        if (text.getText().equals(TextSetting.askDeleteKey)) {
            AppConfig.protectEnabled = true;
            Message message = Message.obtain();
            message.what = 3;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The root is inflated and set as content before super.onCreate runs, and the static
        // rootView is later used as the anchor for bottom popups.
        rootView = getLayoutInflater().inflate(R.layout.activity_album, null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            rootView.addOnLayoutChangeListener(this);
        }
        setContentView(rootView);
        super.onCreate(savedInstanceState);
        // setListeners uses albumAdapter and the popup child views, which setupUtils creates, so
        // they must exist by this point.
        messageHandler = new ImportHandler(this);
        setListeners();
        SharedPreferences preferences = PrefsUtils.getPrefs(
                this, AppConfig.haveIntruderKey);
        // A true showIntruderKey flag in the AppConfig.haveIntruderKey preferences opens
        // IntruderActivity at once, with AppConfig.protectEnabled cleared first; restoreProtect
        // makes the next onPause clear it once more.
        restoreProtect = preferences.getBoolean(AppConfig.showIntruderKey, false);
        if (restoreProtect) {
            AppConfig.protectEnabled = false;
            ActivityLauncher.startActivity(this, IntruderActivity.class);
        }
        syncHandler = new SyncProgressHandler(this);
        pendingRestart = false;
        // The load listener goes on the shared InterstitialAdManager; onDestroy destroys the ad
        // and onRestart reloads it.
        InterstitialAdManager.getInstance().setLoadListener(new AlbumAdLoadListener(this));
    }

    /**
     * Attaches every click, toggle and drag handler; each of the five switches gets both the
     * toggle and the toggle-start listener, both implemented by this class. The transparent scrim
     * leaves the grid undimmed while the drawer is open.
     */
    private void setListeners() {
        drawerLayout.setDrawerListener(drawerListener);
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        addMenuButton.setOnClickListener(this);
        addMenuButton.setOnTouchListener(new ButtonTouchListener(this));
        folderMenuBack.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);
        setPasscodeLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        newFolderLayout.setOnClickListener(this);
        importLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        // albumAdapter is created in setupUtils; this line needs it non-null.
        albumAdapter.setSelectListener(new AlbumItemSelectCallback(this));
        albumGrid.setDragReorderListener(dragListener);
        slidingMenuButton.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        cloudSwitch.setOnToggleStateChangeListener(this);
        faceDownSwitch.setOnToggleStateChangeListener(this);
        disguiseSwitch.setOnToggleStateChangeListener(this);
        shakeSwitch.setOnToggleStateChangeListener(this);
        breakInSwitch.setOnToggleStateChangeListener(this);
        cloudText.setOnClickListener(this);
        flipText.setOnClickListener(this);
        disguiseDoorText.setOnClickListener(this);
        shakeText.setOnClickListener(this);
        breakInText.setOnClickListener(this);
        cloudSwitch.setOnToggleStateStartChangeListener(this);
        faceDownSwitch.setOnToggleStateStartChangeListener(this);
        disguiseSwitch.setOnToggleStateStartChangeListener(this);
        shakeSwitch.setOnToggleStateStartChangeListener(this);
        breakInSwitch.setOnToggleStateStartChangeListener(this);
        loginLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);
        // The red title bar gets its own listener instead of going through onClick.
        redTitleLayout.setOnClickListener(new LoginDialogClickListener(this));
    }

    @Override
    protected void setupUtils() {
        super.setupUtils();
        applyIconMargins();
        SharedPreferences pref = PrefsUtils.getPrefs(
                getApplicationContext(), "email");
        // A saved non-empty email hides the red title bar. Otherwise the bar shows only when more
        // than 48 hours, 172,800,000 ms, have passed since click_time; a missing click_time reads
        // as 0, so the bar shows.
        String mail = pref.getString(
                "email", null);
        if (mail != null && !"".equals(mail)) {
            redTitleLayout.setVisibility(View.GONE);
        } else {
            SharedPreferences prefs = PrefsUtils
                    .getAlbumPrefs(this);
            long savedTime = prefs.getLong("click_time", 0);
            long currentTime = System.currentTimeMillis();
            if (currentTime - savedTime > 48 * 3600 * 1000) {
                redTitleLayout.setVisibility(View.VISIBLE);
            } else {
                redTitleLayout.setVisibility(View.GONE);
            }
        }
        titleText.setTypeface(LocoApplication.avenirNextDemiBold);
        EmailMasker.initEmailView(this, userMailText, null);
        showGuide();
        ViewInjector.inject(this);
        // The adapter must exist before loadAlbums hands it the list, and initPopupWindows must
        // run before any click handler touches the menu views.
        albumAdapter = new AlbumAdapter(getApplicationContext());
        albumGrid.setAdapter(albumAdapter);
        albumGrid.setOnItemClickListener(this);
        loadAlbums();
        initPopupWindows();
        initAdDialog();
        restoreSwitchStates();
    }

    /**
     * Scales top margins: 74 for the settings, flip and shake rows and 49 for the three lock and
     * star icons. Across this class, ScreenScaler.scale gets 1 as its second argument for top and
     * bottom margins and 0 for left and right ones.
     */
    private void applyIconMargins() {
        ScreenScaler scaler = new ScreenScaler();
        int flipTop = scaler.scale(74, 1);
        int lockTop = scaler.scale(49, 1);
        ((ViewGroup.MarginLayoutParams) settingLayout
                .getLayoutParams()).topMargin = flipTop;
        ((ViewGroup.MarginLayoutParams) flipLayout
                .getLayoutParams()).topMargin = flipTop;
        ((ViewGroup.MarginLayoutParams) shakeLayout
                .getLayoutParams()).topMargin = flipTop;
        ((ViewGroup.MarginLayoutParams) starDisguiseIcon
                .getLayoutParams()).topMargin = lockTop;
        ((ViewGroup.MarginLayoutParams) breakInIcon
                .getLayoutParams()).topMargin = lockTop;
        ((ViewGroup.MarginLayoutParams) cloudIcon
                .getLayoutParams()).topMargin = lockTop;
    }

    /**
     * Runs only while AppConfig.firstRunKey is true and then stores false, so the guide is
     * inflated from its ViewStub at most once while that flag stays false.
     */
    private void showGuide() {
        if (AppConfig.preferences.getBoolean(AppConfig.firstRunKey,
                false)) {
            if (!AppConfig.screenLocked) {
                // The analytics event is skipped while AppConfig.screenLocked is set.
                AnalyticsEvents events = new AnalyticsEvents();
                events.logEvent(events.tutorialAlbumEnter);
            }
            ViewStub guideStub = (ViewStub) findViewById(R.id.first_frame);
            guideStub.inflate();
            FrameLayout guideLayout = (FrameLayout) findViewById(R.id.fl_guide);
            final TextView menu_text = (TextView) findViewById(R.id.tv_menu);
            // The text is measured with unspecified specs because it has not been laid out yet;
            // this yields its natural width for the centering below.
            menu_text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int menu_width = menu_text.getMeasuredWidth();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) menu_text.getLayoutParams();
            params.topMargin = new ScreenScaler().scale(315, 1);
            // Centers the guide text under half of AppConfig.screenWidth, then shifts it left
            // by a scaled 40. Example: 1080 and a measured width of 200 give 540 - 100 - scaled
            // 40.
            params.leftMargin = AppConfig.screenWidth / 2 - menu_width / 2 - new ScreenScaler().scale(40, 0);
            Log.e(logTag2, "width = " + (AppConfig.screenWidth / 2) + "menu_width = " + menu_width + "margin_left = " + params.leftMargin);
            final TextView addBtnText = (TextView) findViewById(R.id.tv_add_button);
            // One listener receives both guide texts and the frame it is attached to.
            AlbumToggleClickListener listener = new AlbumToggleClickListener(this, menu_text, addBtnText, guideLayout);
            guideLayout.setOnClickListener(listener);
            AppConfig.preferences
                    .edit()
                    .putBoolean(AppConfig.firstRunKey, false)
                    .apply();
        }
    }

    /**
     * Re-applies the five switch states from the "setting" preferences; it is called from
     * setupUtils and every onStart, so changes made on other screens show on return. Icons are
     * only hidden here, never shown: a purchased disguise hides the break-in and disguise stars,
     * the red point and the upgrade text, and cloud_paid hides the cloud icon.
     */
    final void restoreSwitchStates() {
        SharedPreferences preferences = PrefsUtils
                .getPrefs(this, "setting");
        disguisePaid = EmailMasker
                .isDisguisePaid(this);
        if (disguisePaid) {
            breakInIcon.setVisibility(View.INVISIBLE);
            starDisguiseIcon.setVisibility(View.INVISIBLE);
            redPoint.setVisibility(View.INVISIBLE);
            upgradeText.setVisibility(View.INVISIBLE);
        }
        SharedPreferences paidSP = PrefsUtils.getPrefs(
                this, "paid");
        if (paidSP.getBoolean(
                "cloud_paid",
                false))
            cloudIcon.setVisibility(View.INVISIBLE);
        boolean cloudEnabled = preferences.getBoolean(
                "setting_setting", false);
        boolean faceDownEnabled = preferences
                .getBoolean(
                        "setting_face_down", false);
        boolean disguiseEnabled = preferences.getBoolean(
                "setting_disguise",
                false);
        boolean shakeEnabled = preferences
                .getBoolean(
                        "setting_shake", false);
        boolean breakInEnabled = preferences.getBoolean(
                "seting_intruder", false);
        cloudSwitch.setToggleState(cloudEnabled);
        // Face-down and shake switches get a null paid key, the other three their purchase key.
        cloudSwitch.setPaid_key("cloud_paid");
        faceDownSwitch.setToggleState(faceDownEnabled);
        faceDownSwitch.setPaid_key(null);
        disguiseSwitch.setToggleState(disguiseEnabled);
        disguiseSwitch
                .setPaid_key("disguise_paid");
        shakeSwitch.setToggleState(shakeEnabled);
        shakeSwitch.setPaid_key(null);
        breakInSwitch.setToggleState(breakInEnabled);
        breakInSwitch
                .setPaid_key("break_in_paid");
        // Every switch receives the drawer layout.
        cloudSwitch.setDrawerLayout(drawerLayout);
        faceDownSwitch.setDrawerLayout(drawerLayout);
        disguiseSwitch.setDrawerLayout(drawerLayout);
        shakeSwitch.setDrawerLayout(drawerLayout);
        breakInSwitch.setDrawerLayout(drawerLayout);
    }

    /**
     * AdvertisementDialog holds a pager of feature pages. AdPageTextListener is both the show
     * listener and the pager's page listener, so it is called when the dialog opens and on every
     * page change.
     */
    private void initAdDialog() {
        adDialog = AdvertisementDialog
                .create(this, R.layout.adv_viewpager);
        ((AdvertisementDialog) adDialog).initViews();
        ((AdvertisementDialog) adDialog).getCloseButton()
                .setOnClickListener(new AlbumDismissListener(this));
        adButton = ((AdvertisementDialog) adDialog).getEnableButton();
        // The enable button and the close button each get a listener built with this activity, and
        // the dialog gets a separate dismiss listener.
        adButton.setOnClickListener(new AlbumSettingsClickListener(this));
        adDialog.setOnDismissListener(new AlbumAdDismissListener(this));
        AdPageTextListener pageTextListener = new AdPageTextListener(this);
        adDialog.setOnShowListener(pageTextListener);
        ((ViewPager) adDialog.findViewById(R.id.vp_adv)).addOnPageChangeListener(pageTextListener);
    }

    /**
     * Writes one flag to the "setting" preferences with apply, which returns before the disk write
     * finishes.
     */
    void saveSetting(String key, boolean value) {
        PrefsUtils.getPrefs(this, "setting")
                .edit()
                .putBoolean(key, value)
                .apply();
    }

    /**
     * Builds three reusable popups: the add menu, the per-folder menu and the passcode entry
     * window. Their child views go into fields that onClick and setListeners use, so this must run
     * before either.
     */
    private void initPopupWindows() {
        View contentView = getLayoutInflater().inflate(R.layout.popuwindow,
                null);
        menuPopup = PopupWindowFactory.createPopupWindow(this, contentView);
        menuPopup.setOnDismissListener(new AlbumPopupDismissListener(this));
        newFolderLayout = (LinearLayout) contentView
                .findViewById(R.id.ll_popupwindow_new_folder);
        importLayout = (LinearLayout) contentView
                .findViewById(R.id.ll_popupwindow_import);
        cameraLayout = (LinearLayout) contentView
                .findViewById(R.id.ll_popupwindow_camera);
        menuIcon = (ImageView) contentView.findViewById(R.id.menu_icon);
        // initialize folder menu related views
        View folderMenuView = getLayoutInflater().inflate(
                R.layout.popupwindow_folder_menu, null);
        folderMenuPopup = PopupWindowFactory.createPopupWindow(this,
                folderMenuView);
        folderMenuPopup.setOnDismissListener(new AlbumFolderMenuDismissListener(
                this));
        // Each margin is a design value passed through ScreenScaler, with 0 for left and right
        // margins and 1 for top and bottom ones.
        ScreenScaler scaler = new ScreenScaler();
        folderNumberText = (FontTextView) folderMenuView
                .findViewById(R.id.btn_folder_menu_number);
        ViewGroup.MarginLayoutParams folderNumberParams = (ViewGroup.MarginLayoutParams) folderNumberText
                .getLayoutParams();
        folderNumberParams.leftMargin = scaler.scale(109,
                0);
        folderNumberParams.topMargin = scaler.scale(37, 1);
        folderNumberParams.bottomMargin = scaler.scale(33,
                1);
        folderNameText = (FontTextView) folderMenuView
                .findViewById(R.id.tv_folder_menu_name);
        ((ViewGroup.MarginLayoutParams) folderNameText.getLayoutParams()).leftMargin = scaler
                .scale(52, 0);
        renameEdit = (EditText) folderMenuView
                .findViewById(R.id.ed_folder_rename);
        renameIcon = (ImageView) folderMenuView
                .findViewById(R.id.iv_folder_rename);
        ((ViewGroup.MarginLayoutParams) renameIcon.getLayoutParams()).rightMargin = scaler
                .scale(82, 0);
        renameOkIcon = (ImageView) folderMenuView
                .findViewById(R.id.iv_folder_rename_ok);
        renameIcon.setOnClickListener(this);
        renameOkIcon.setOnClickListener(this);
        renameLeftLayout = (LinearLayout) folderMenuView
                .findViewById(R.id.ll_rename_left);
        folderMenuBack = (ImageView) folderMenuView
                .findViewById(R.id.folder_menu_back);
        setPasscodeLayout = (LinearLayout) folderMenuView
                .findViewById(R.id.ll_popupwindow_set_passcode);
        ((ViewGroup.MarginLayoutParams) setPasscodeLayout.getLayoutParams()).leftMargin = scaler
                .scale(115, 0);
        setPasscodeText = (FontTextView) folderMenuView
                .findViewById(R.id.tv_set_passcode);
        recoverLayout = (LinearLayout) folderMenuView
                .findViewById(R.id.ll_popupwindow_recover);
        ((ViewGroup.MarginLayoutParams) recoverLayout.getLayoutParams()).leftMargin = scaler
                .scale(115, 0);
        deleteLayout = (LinearLayout) folderMenuView
                .findViewById(R.id.ll_popupwindow_delete);
        ((ViewGroup.MarginLayoutParams) deleteLayout.getLayoutParams()).leftMargin = scaler
                .scale(115, 0);
        folderMenuListParent = (LinearLayout) folderMenuView
                .findViewById(R.id.folder_menu_list_parent);
        View passcodeView = getLayoutInflater().inflate(
                R.layout.popupwindow_passcode, null);
        passcodePopup = PopupWindowFactory.createPopupWindow(this,
                passcodeView);
        PasscodeView passcodeKeyboard = (PasscodeView) passcodeView
                .findViewById(R.id.kbd_passcode);
        passcodeLogo = (ImageView) passcodeView
                .findViewById(R.id.iv_passcode_logo);
        TextView passcodeTitle = (TextView) passcodeView
                .findViewById(R.id.tv_logo_bulabula);
        passcodeTitle.setTypeface(LocoApplication.avenirNextRegular);
        PasscodeIndicator indicator = (PasscodeIndicator) passcodeView
                .findViewById(R.id.indicator_passcode);
        // This keypad uses IosPasscodeAdapter; the set-passcode window built in
        // createPasscodeWindow uses PasscodeButtonAdapter instead.
        IosPasscodeAdapter passcodeAdapter = new IosPasscodeAdapter(
                getApplicationContext());
        passcodeKeyboard.setAdapter(passcodeAdapter);
        // One indicator instance goes to both the key listener and the dismiss listener, so both
        // work on the same dots.
        passcodeKeyboard.setOnItemClickListener(new AlbumPasscodeListener(this,
                indicator));
        passcodePopup.setOnDismissListener(new AlbumPasscodeDismissListener(
                this, indicator));
    }

    /**
     * A non-empty saved list under "load" wins; a null or empty one is replaced by a list built by
     * AlbumListLoader. The fallback is only kept in memory here, not written back, and either way
     * albumList and the adapter end up holding the same list object.
     */
    final void loadAlbums() {
        List<AlbumItem> saved = AlbumJsonUtils.loadAlbumItems(this,
                "load");
        if (saved != null && saved.size() > 0) {
            albumList = saved;
        } else {
            saved = new ArrayList<AlbumItem>();
            saved.addAll(AlbumListLoader.loadAlbums(this));
            albumList = saved;
        }
        albumAdapter.setItems(albumList);
    }

    @Override
    public void onClick(View view) {
        // Only the clicks that open another screen of the app clear AppConfig.protectEnabled; a
        // tap that stays on this screen leaves the re-lock in force.
        boolean flipPaid = PrefsUtils.getPrefs(this,
                "paid").getBoolean(
                "flip_paid", false);
        AnalyticsEvents events = new AnalyticsEvents();
        switch (view.getId()) {
            case R.id.iv_add_menu:
                // fillAfter keeps the add button at its rotated end frame after the animation
                // finishes.
                final Animation iconEntryAnim = AnimationUtils.loadAnimation(this,
                        R.anim.rotate_45);
                iconEntryAnim.setFillAfter(true);
                addMenuButton.startAnimation(iconEntryAnim);
                // Density is truncated to an int, so a density of 2.625 gives 2 and a drop-down
                // offset of 90 px.
                int density = (int) getResources().getDisplayMetrics().density;

                int menu_width = menuIcon.getWidth();
                // Centers the menu items under the add button: a button 168 wide and an icon 120
                // wide give diff 24, which is added to the bottom-margin dimension. menuIcon
                // measures 0 before the popup's first layout, so the margins are left alone then.
                int diff = (addMenuButton.getWidth() - menu_width) / 2;
                int margin = (int) getResources().getDimension(R.dimen.button_add_margin_bottom);
                ViewGroup.MarginLayoutParams cameraParams = (ViewGroup.MarginLayoutParams) cameraLayout
                        .getLayoutParams();
                ViewGroup.MarginLayoutParams importParams = (ViewGroup.MarginLayoutParams) importLayout
                        .getLayoutParams();
                ViewGroup.MarginLayoutParams newFolderParams = (ViewGroup.MarginLayoutParams) newFolderLayout
                        .getLayoutParams();
                if (menu_width != 0) {
                    cameraParams.leftMargin = diff + margin;
                    importParams.leftMargin = diff + margin;
                    newFolderParams.leftMargin = diff + margin;
                }

                menuPopup.showAsDropDown(
                        addMenuButton, 0, 45 * density);
                // The shadow colour is set and the overlay made visible behind the open menu.
                shadowView.setBackgroundColor(getResources().getColor(
                        R.color.shadow));
                shadowView.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_upgrade:
                // Upgrading needs the billing service; when it is missing, a toast shows and
                // AppConfig.protectEnabled stays as it was.
                if (BillingUtils.isBillingAvailable(this
                        .getPackageManager()))
                {
                    AppConfig.protectEnabled = false;
                    ActivityLauncher.startActivity(this, FreetrialActivity.class);
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources()
                                    .getString(R.string.no_google),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.setting:
                AppConfig.protectEnabled = false;
                ActivityLauncher.startActivity(this, SettingActivity.class);
                break;
            case R.id.tv_flip:
                // Each feature label sets the dialog button text first, then shows the dialog and
                // moves the pager to that feature's page, the same index as its row in the keys
                // table of updateSwitchText(int).
                updateSwitchText(
                        "flip_paid",
                        "setting_face_down");
                adDialog.show();
                ((AdvertisementDialog) adDialog).setPage(0);
                break;
            case R.id.tv_shake:
                updateSwitchText(
                        "shake_paid",
                        "setting_shake");
                adDialog.show();
                ((AdvertisementDialog) adDialog).setPage(1);
                break;
            case R.id.tv_disguise_door:
                updateSwitchText(
                        "disguise_paid",
                        "setting_disguise");

                adDialog.show();
                ((AdvertisementDialog) adDialog).setPage(2);
                // The disguise, break-in and cloud labels also set an analytics user id from
                // sideMenuPurchaseFormat; flip and shake set none.
                events.setUserId(String.format(events.sideMenuPurchaseFormat,
                        "disguise_door"));
                break;
            case R.id.tv_break_in:
                updateSwitchText(
                        "break_in_paid",
                        "seting_intruder");

                adDialog.show();
                ((AdvertisementDialog) adDialog).setPage(3);
                events.setUserId(String.format(events.sideMenuPurchaseFormat,
                        "break_in"));
                break;
            case R.id.tv_cloud:
                updateSwitchText(
                        "cloud_paid",
                        "setting_setting");
                adDialog.show();
                ((AdvertisementDialog) adDialog).setPage(4);
                events.setUserId(String.format(events.sideMenuPurchaseFormat,
                        "cloud"));
                break;
            case R.id.ll_login:
                AppConfig.protectEnabled = false;
                // isSignedIn decides the destination: BindEmailActivity when it is false or
                // missing, UserSpaceActivity otherwise.
                SharedPreferences sharedPref = PrefsUtils
                        .getPrefs(getApplicationContext(),
                                "email");
                boolean isSignedIn = sharedPref.getBoolean(
                        "isSignedIn",
                        false);

                if (!isSignedIn) {
                    ActivityLauncher.startActivity(this,
                            BindEmailActivity.class);
                } else
                    ActivityLauncher.startActivity(this,
                            UserSpaceActivity.class);
                break;
            case R.id.sync:
                SharedPreferences emailPrefs = PrefsUtils
                        .getPrefs(this, "email");
                String email = emailPrefs.getString(
                        "email", null);
                // Any saved email, even an empty one, starts CloudSyncTask on a new thread; only a
                // missing email leads to BindEmailActivity, and only that branch clears
                // AppConfig.protectEnabled.
                if (email != null) {
                    new Thread(new CloudSyncTask(this)).start();
                } else {
                    AppConfig.protectEnabled = false;
                    ActivityLauncher.startActivity(this,
                            BindEmailActivity.class);
                }
                break;
            case R.id.folder_menu_back:
                folderMenuPopup.dismiss();
                break;
            case R.id.iv_folder_rename:
                // Rename mode swaps the name label for an edit field preloaded with the current
                // name, cursor at the end, and hides the number and the add button; folderMode 1
                // makes onLayoutChange resize the menu list as the keyboard opens.
                folderMode = 1;
                folderNameText.setVisibility(View.GONE);
                renameEdit
                        .setText(folderNameText.getText().toString());
                renameEdit.setVisibility(View.VISIBLE);
                renameIcon.setVisibility(View.GONE);
                renameOkIcon.setVisibility(View.VISIBLE);
                renameLeftLayout.setVisibility(View.VISIBLE);
                renameEdit.setFocusable(true);
                renameEdit.setFocusableInTouchMode(true);
                renameEdit.requestFocus();
                renameEdit.setSelection(folderNameText.getText()
                        .toString().length());
                folderNumberText.setVisibility(View.GONE);
                addMenuButton.setVisibility(View.GONE);
                final InputMethodManager imm = (InputMethodManager) renameEdit
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(renameEdit, 0);

                break;
            case R.id.iv_folder_rename_ok:
                // The new name is checked against every entry in AppConfig.appDirectory, and a
                // match of any kind stops the rename with a toast. The old folder is looked up by
                // its name directly under AppConfig.appDirectory, not by its full stored path.
                String newName = renameEdit.getText().toString();
                String oldPath = albumList.get(selectedIndex).getPath();
                File oldFile = new File(oldPath);
                File[] fileList = AppConfig.appDirectory
                        .listFiles();
                boolean existence = false;
                for (File file : fileList) {
                    {
                        if (file.getName().equals(newName)) {

                            existence = true;
                        }
                    }
                }
                if (!existence) {
                    oldFile = new File(AppConfig.appDirectory,
                            oldFile.getName());
                    File newFile = new File(AppConfig.appDirectory,
                            newName);
                    boolean renamed = oldFile.renameTo(newFile);
                    List<AlbumItem> list = AlbumJsonUtils
                            .loadAlbumItems(getApplicationContext(),
                                    "load");
                    // A failed rename (e.g. an empty name, which names the app directory itself)
                    // leaves the stored path as it is.
                    if (renamed && list != null && list.size() > 0) {
                        // The stored list is edited at selectedIndex and rewritten as JSON to the
                        // "load" key of the "album" preferences, which relies on the stored order
                        // matching albumList.
                        AlbumItem item = list.get(selectedIndex);
                        item.setPath(AppConfig.appDirectory.getPath() + "/"
                                + newName);
                        list.set(selectedIndex, item);
                        String json = AlbumJsonUtils.toJson(list);
                        SharedPreferences sp = getSharedPreferences(
                                "album", 0);
                        sp.edit()
                                .putString("load", json).apply();
                    }

                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources()
                                    .getString(R.string.path_exists),
                            Toast.LENGTH_SHORT).show();
                }
                // The list is reloaded and the popup dismissed on every outcome, including a name
                // clash or a failed rename.
                loadAlbums();
                renameEdit.setText("");
                folderMenuPopup.dismiss();
                break;
            case R.id.ll_popupwindow_set_passcode:
                // An empty password opens the set-passcode window. Otherwise the existing passcode
                // popup opens with passcodeShown set, over the blurred album cover unless the
                // cover path is "default".
                if (albumList.get(selectedIndex).getPassword()
                        .equals("")) {
                    createPasscodeWindow().showAtLocation(rootView,
                            Gravity.BOTTOM, 0, 0);
                    folderMenuPopup.dismiss();

                } else {
                    passcodeShown = true;
                    folderMenuPopup.dismiss();
                    addMenuButton.setVisibility(View.GONE);
                    String coverPath = getBucketFilePath(
                            albumList.get(selectedIndex).getIndex(),
                            albumList.get(selectedIndex).getPath());
                    if (!"default".equals(coverPath)) {
                        loadBlurredCover(coverPath, passcodeLogo);
                        blurCover(coverPath, passcodeLogo);
                    }
                    passcodePopup.showAtLocation(rootView,
                            Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.ll_popupwindow_recover:
                // AppConfig.protectEnabled is cleared on both paths. Without flip_paid this row
                // opens FreetrialActivity; with it, CoverActivity opens with the album path and
                // selectedIndex as bucket_number, and only then is the folder menu dismissed.
                AppConfig.protectEnabled = false;
                if (!flipPaid) {
                    if (!AppConfig.screenLocked) {
                        events.setUserId(events.cellOptionSetCoverPurchase);
                    }

                    ActivityLauncher.startActivity(this, FreetrialActivity.class);

                } else {
                    Intent intent = new Intent(this,
                            CoverActivity.class);
                    intent.putExtra("bucket_path", albumList
                            .get(selectedIndex).getPath());
                    intent.putExtra("bucket_number", selectedIndex);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_in,R.anim.activity_diaplay);
                    folderMenuPopup.dismiss();
                }
                break;
            case R.id.ll_popupwindow_delete:
                // The confirm and close buttons are fetched through static getters on
                // DeleteDialog, and each gets a listener that receives this dialog instance.
                DeleteDialog deleteDialog = DeleteDialog.create(this,
                        R.layout.dialog_delete);
                DeleteDialog.getDeleteButton().setOnClickListener(
                        new ConfirmClickListener(this,deleteDialog));
                DeleteDialog.getCloseButton().setOnClickListener(
                        new CancelClickListener(this,deleteDialog));
                deleteDialog.show();
                folderMenuPopup.dismiss();
                break;
            case R.id.ll_popupwindow_new_folder:
                // folderMode 3 makes onLayoutChange resize newFolderBottom, whose height starts at
                // a third of AppConfig.screenHeight, 640 for 1920, though it begins hidden. Each
                // tap inflates a fresh popup, and folderNameEdit points at the newest edit field.
                folderMode = 3;
                menuPopup.dismiss();
                final View popupView = getLayoutInflater().inflate(
                        R.layout.popuwindow_new_folder, null);
                ImageView popup_close = (ImageView) popupView
                        .findViewById(R.id.close);
                final PopupWindow folderPopup = PopupWindowFactory
                        .createPopupWindow(this, popupView);
                folderPopup.setOnDismissListener(new AlbumNewFolderDismissListener(this));
                popup_close.setOnClickListener(new PopupDismissClickListener(this,folderPopup));
                folderNameEdit = (EditText) popupView
                        .findViewById(R.id.ed_folder_name);
                ImageView ok = (ImageView) popupView
                        .findViewById(R.id.new_folder_ok);
                ok.setOnClickListener(new SaveFolderClickListener(this, folderPopup));
                shadowView.setBackgroundColor(getResources().getColor(
                        R.color.shadow));
                shadowView.setVisibility(View.VISIBLE);
                newFolderBottom = (LinearLayout) popupView
                        .findViewById(R.id.new_folder_bottom);
                newFolderBottom.getLayoutParams().height = (AppConfig.screenHeight / 3);

                folderNameEdit.setFocusable(true);
                folderNameEdit.setFocusableInTouchMode(true);
                folderNameEdit.requestFocus();
                newFolderBottom.setVisibility(View.GONE);
                addMenuButton.setVisibility(View.GONE);
                folderPopup
                        .showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                // ShowKeyboardTask runs 300 ms later on a Timer thread, after showAtLocation has
                // put the popup on screen.
                new Timer().schedule(new ShowKeyboardTask(this),300);
                break;
            case R.id.ll_popupwindow_import:
                AppConfig.protectEnabled = false;
                ActivityLauncher.startActivity(this,
                        ImportActivity.class);

                menuPopup.dismiss();
                break;

            case R.id.ll_popupwindow_camera:
                AppConfig.protectEnabled = false;
                // Camera capture opens VideoActivity with a plain startActivity, not a result
                // request.
                openVideoActivity();
                menuPopup.dismiss();
                break;

            case R.id.btn_sliding_menu:
                // The drawer button toggles the left menu; onBackPressed can also close it.
                if (drawerLayout.isDrawerOpen(leftMenuLayout))
                    drawerLayout.closeDrawer(leftMenuLayout);
                else
                    drawerLayout.openDrawer(leftMenuLayout);
                break;
            case R.id.iv_help:
                AppConfig.protectEnabled = false;
                Log.e("Identity", "click help");
                // Help opens the support library's category list; AppConfig.protectEnabled is
                // cleared before it starts.
                final SupportActivity.Builder builder = new SupportActivity.Builder();
                builder.listCategories().show(this);

                break;
        }
    }

    /**
     * Builds a fresh set-passcode popup for the album at selectedIndex, its logo 180 scaled units
     * from the top and filled from the cover, loaded but not blurred, when the path is not
     * "default". The local popup hides the passcodePopup field, and the key listener gets this
     * popup and the cover path, which match the parameters of createConfirmPasscodeWindow.
     */
    private PopupWindow createPasscodeWindow() {
        final View contentView = getLayoutInflater().inflate(
                R.layout.popuwindow_set_passcode, null);
        final PopupWindow passcodePopup = PopupWindowFactory
                .createPopupWindow(this, contentView);
        ImageView logo = (ImageView) contentView
                .findViewById(R.id.set_passcode_icon);
        ((ViewGroup.MarginLayoutParams) logo.getLayoutParams()).topMargin = new ScreenScaler().scale(180, 1);
        AlbumItem item = albumList.get(selectedIndex);
        String filePath = getBucketFilePath(item
                .getIndex(), item
                .getPath());
        if (!filePath.equals("default")) {
            loadBlurredCover(filePath, logo);

        }
        PasscodeView passcodeKeyboard = (PasscodeView) contentView
                .findViewById(R.id.kbd_passcode);
        SeeablePasscodeIndicator indicator = (SeeablePasscodeIndicator) contentView
                .findViewById(R.id.indicator_passcode);
        PasscodeButtonAdapter passcodeAdapter = new PasscodeButtonAdapter(
                this, 1);
        passcodeKeyboard.setAdapter(passcodeAdapter);
        passcodeKeyboard.setOnItemClickListener(new PasscodeKeyListener(this,
                indicator, passcodePopup, filePath));
        passcodePopup.setOnDismissListener(new IdleDismissListener(this));
        return passcodePopup;
    }

    /**
     * Shows the four digits of firstCode for confirmation over the blurred cover. firstCode needs
     * at least four characters or substring throws; "4821" fills the boxes with 4, 8, 2 and 1.
     * Reset gets this popup, and confirm also gets firstCode and the first popup.
     */
    final PopupWindow createConfirmPasscodeWindow(final String firstCode,
                                                  final PopupWindow passcodePopup, final String contentURI) {
        final View contentView = getLayoutInflater().inflate(
                R.layout.popuwindow_set_passcode_2, null);
        final PopupWindow confirmPopup = PopupWindowFactory
                .createPopupWindow(this, contentView);
        confirmPopup.setOnDismissListener(new NoopDismissListener(this));
        final FontTextView firstText = (FontTextView) contentView
                .findViewById(R.id.tv_first);
        final FontTextView secondText = (FontTextView) contentView
                .findViewById(R.id.tv_second);
        final FontTextView thirdText = (FontTextView) contentView
                .findViewById(R.id.tv_third);
        final FontTextView fourthText = (FontTextView) contentView
                .findViewById(R.id.tv_fourth);
        ImageView logo = (ImageView) contentView
                .findViewById(R.id.iv_logo);
        ((ViewGroup.MarginLayoutParams) logo.getLayoutParams()).topMargin = new ScreenScaler().scale(180, 1);
        if (!"default".equals(contentURI)) {
            loadBlurredCover(contentURI, logo);
            blurCover(contentURI, logo);
        }
        LinearLayout confirm = (LinearLayout) contentView
                .findViewById(R.id.btn_confirm);
        FontTextView reset = (FontTextView) contentView
                .findViewById(R.id.tv_reset);
        reset.setOnClickListener(new ConfirmResetClickListener(this, confirmPopup));
        confirm.setOnClickListener(new LoadConfirmClickListener(this,firstCode, confirmPopup, passcodePopup));
        firstText.setText(firstCode.substring(0, 1));
        secondText.setText(firstCode.substring(1, 2));
        thirdText.setText(firstCode.substring(2, 3));
        fourthText.setText(firstCode.substring(3, 4));
        return confirmPopup;
    }

    private void openVideoActivity() {
        Intent intent = new Intent(this, VideoActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1 is handled here; every other code goes to the base class.
        switch (requestCode) {
            case 1:
                if (pendingFile != null) {
                    if (resultCode == RESULT_OK) {

                        // A successful result with an email hash writes an encrypted copy into the
                        // default_doc folder and records its path in PathListStore under
                        // sync_message; without a hash the file is compressed and stored in the
                        // same folder. A cancelled result deletes the file, and pendingFile is
                        // cleared on every path.
                        String emailHash = EmailHashUtils.getEmailHash(this);
                        if (emailHash != null) {
                            String fileIdentification = HashUtils.sha1(pendingFile);
                            String targetFullPath = new File(new File(AppConfig.appDirectory,
                                    getResources().getString(R.string.default_doc)),
                                    "v2-" + fileIdentification).getAbsolutePath();

                            // The "v2-" plus SHA-1 name is one of the prefixes loadCover treats as
                            // encrypted.
                            BitmapFileUtils.encryptImageFile(this, pendingFile.getPath(),
                                    targetFullPath, emailHash, true);
                            List<String> paths = new ArrayList<>();
                            paths.add(targetFullPath);
                            PathListStore.getInstance()
                                    .saveToPrefs(this, paths, "sync_message",
                                            "sync_message");
                        } else {
                            PhotoUtils.compressAndStore(this, pendingFile, new File(AppConfig.appDirectory,
                                    getResources().getString(R.string.default_doc)), true, true);

                        }


                    } else {
                        pendingFile.delete();
                    }

                    pendingFile = null;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Clears the folder of the album at selectedIndex through DirectoryCleaner, then drops that
     * entry from the stored list and reloads. Removed entries are queued under sync_delete only
     * when isSignedIn is true. With a null or empty stored list, only the folder is cleared and
     * the reload falls back to AlbumListLoader.
     */
    final void deleteAlbum() {
        String path = albumList.get(selectedIndex).getPath();
        File dir = new File(path);

        List removed = DirectoryCleaner.clean(dir);
        SharedPreferences emailPrefs = PrefsUtils
                .getPrefs(getApplicationContext(), "email");
        if (emailPrefs.getBoolean("isSignedIn", false))
            PathListStore.getInstance().saveToPrefs(getApplicationContext(), removed, "sync_message",
                    "sync_delete");

        List<AlbumItem> list = AlbumJsonUtils.loadAlbumItems(getApplicationContext(), "load");
        if (list != null && list.size() > 0) {
            list.remove(selectedIndex);
            String json = AlbumJsonUtils.toJson(list);
            SharedPreferences sp = getSharedPreferences("album", 0);

            sp.edit()
                    .putString("load", json)
                    .apply();
        }
        loadAlbums();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int position,
                            long id) {

        // Sets selectedIndex for later folder-menu actions. A locked album shows the passcode
        // popup over its blurred cover, or the lockscreen logo when the cover path is "default";
        // an open album clears AppConfig.protectEnabled and opens BrowserActivity with bucket_path
        // and position, except the default_doc_adv entry, which opens nothing. The zoom transition
        // runs on that branch even when no activity starts.
        if (itemClickEnabled) {
            selectedIndex = position;
            AlbumItem item = albumList.get(position);
            final String path = item.getPath();
            final String password = item
                    .getPassword();
            String filePath = getBucketFilePath(item.getIndex(), path);
            if (!"".equals(password)) {
                addMenuButton.setVisibility(View.GONE);
                if (!filePath.equals("default")) {
                    loadBlurredCover(filePath, passcodeLogo);
                    blurCover(filePath, passcodeLogo);
                } else {

                    passcodeLogo.setImageResource(R.drawable.lockscreen_logo);
                }
                passcodePopup.showAtLocation(view, Gravity.BOTTOM,
                        0, 0);
            } else {
                AppConfig.protectEnabled = false;
                if (!path.equals(getResources().getString(
                        R.string.default_doc_adv))) {
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("bucket_path", path);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.zoom_in,R.anim.activity_diaplay);
            }

        }
    }

    /**
     * Replaces coverBitmap with a radius-25 blur: names starting "v1-" or paths ending ".raw" or
     * "_m" use StackBlur.blurBitmap, all others, "v2-" names included, the RenderScript path. The
     * view is cleared first, shows the lockscreen logo when there is no bitmap, and stays empty
     * when the blur returns null.
     */
    private void blurCover(String filePath, ImageView target) {
        target.setImageBitmap(null);
        if (coverBitmap != null) {
            String name = new File(filePath).getName();
            //加密后的缩微图也要模糊
            if (name.startsWith("v1-") || filePath.endsWith(".raw") || filePath.endsWith("_m"))
                coverBitmap = StackBlur.blurBitmap(coverBitmap, 25);
            else {
                coverBitmap = StackBlur.blurRenderScript(this,
                        coverBitmap, 25);
            }
            if (coverBitmap != null) {
                target.setImageBitmap(coverBitmap);
            }

        } else {
            target.setImageResource(R.drawable.lockscreen_logo);
        }
    }

    /**
     * Fills coverBitmap from loadCover and shows it unblurred; a null result leaves the view as
     * loadCover set it.
     */
    private void loadBlurredCover(String filePath, ImageView target) {

        coverBitmap = loadCover(filePath, target);
        if (coverBitmap != null) {
            target.setImageBitmap(coverBitmap);
        }
    }

    /**
     * Maps an album folder and a cover index to a path in the thumbnail directory with the chosen
     * file's name. Index -2 or one past the end picks the last file, so with 5 files index 7 gives
     * 4. Index -1, an empty folder or one that cannot be listed returns just the folder's own
     * name, which callers compare with "default" and the default document names; indexes below -2
     * throw.
     */
    private String getBucketFilePath(int index, String bucketPath) {
        File bucket = new File(bucketPath);
        File[] filesInBucket = bucket.listFiles();
        File bucketThumbDir = new File(AppConfig.appDirectory,
                AppConfig.thumbDirName);
        String filePath = "";

        if (filesInBucket != null && filesInBucket.length > 0 && index != -1) {
            if (index >= filesInBucket.length || index == -2)
                index = filesInBucket.length - 1;
            filePath = new File(bucketThumbDir,
                    filesInBucket[index].getName())
                    .getPath();

        } else
            filePath = new File(bucketPath).getName();
        return filePath;
    }

    /**
     * A file counts as encrypted when its name starts with "v1-" or "v2-", or the path ends in
     * ".raw" or "_m". The "v2-" prefix matches the names written in onActivityResult. Encrypted
     * files are decoded at a size of AppConfig.screenWidth / 4. Other paths get a fixed-size
     * gray tile and a built-in icon chosen by name.
     */
    private Bitmap loadCover(String path, ImageView target) {
        Bitmap loaded = null;
        boolean isEncrypted = new File(path).getName().startsWith("v1-")
                || new File(path).getName().startsWith("v2-")
                || path.endsWith(".raw")
                || path.endsWith("_m");
        // Plain paths also rewrite the target's layout params and background, so the view stays a
        // resized gray tile for later covers as well.
        if (!isEncrypted) {
            ViewGroup.MarginLayoutParams defaultDocParams = new ViewGroup.MarginLayoutParams(
                    target.getLayoutParams());
            // Worked example with AppConfig.screenWidth at 1080: the left margin is 1080 * 3 /
            // 8 = 405 and the tile is 270 by 270. Multiplication comes before division, so the
            // margin is not truncated to 3 / 8 = 0.
            defaultDocParams.setMargins(AppConfig.screenWidth * 3 / 8,
                    new ScreenScaler().scale(180, 1), 0, 0);
            RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                    defaultDocParams);
            parentParams.height = AppConfig.screenWidth / 4;
            parentParams.width = AppConfig.screenWidth / 4;
            target.setLayoutParams(parentParams);
            target.setBackgroundColor(getResources().getColor(R.color.gary));

            target.setAdjustViewBounds(true);
            target.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (path.equals(getResources().getString(R.string.default_doc_2)))
                target.setImageResource(R.drawable.personal_ids_icon);
            else if (path.equals(getResources().getString(R.string.default_doc_3)))
                target.setImageResource(R.drawable.documents_icon);
            else if (path.equals(getResources().getString(R.string.default_doc_4)))
                target.setImageResource(R.drawable.passports_icon);
            else if (path.equals(getResources().getString(R.string.default_doc_5)))
                target.setImageResource(R.drawable.video_icon);
            // Only the four default names set an icon; any other plain name converts whatever
            // drawable the view already holds.
            if (target.getDrawable() != null)
                loaded = drawableToBitmap(target.getDrawable());
        } else {
            // Encrypted covers are decoded through ImageLoader sampled to a quarter of the screen
            // width, 270 for 1080.
            loaded = ImageLoader.getInstance().decodeSampledBitmap(path, this,
                    AppConfig.screenWidth / 4);
        }
        return loaded;
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap. getOpacity returns -1 for
     * PixelFormat.OPAQUE, which gets RGB_565; every other opacity keeps an alpha channel with
     * ARGB_8888.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap
                .createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // Every back press clears AppConfig.protectEnabled, and an open drawer just closes.
        // Otherwise two presses within 2000 ms exit: a press at 0 shows the toast, one at 1500
        // logs import stats and exits, while one at 2500 would show the toast again and restart
        // the window.
        AppConfig.protectEnabled = false;
        if (drawerLayout.isDrawerOpen(leftMenuLayout))
            drawerLayout.closeDrawer(leftMenuLayout);
        else {
            long time = System.currentTimeMillis();
            if (time - lastBackTime > 2000) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.exit),
                        Toast.LENGTH_SHORT).show();
                lastBackTime = time;
            } else {
                ImportStatsLogger.logImportStats(getApplicationContext());
                LocoApplication.getInstance().exitApp();
            }
        }
    }

    @Override
    public void onToggle(View toggleButton, boolean isChecked) {
        // Runs after a switch changes. Unpaid switches are forced off and the ad dialog opens on
        // their page, with an analytics user id set from the feature name unless the screen is
        // locked; paid ones store isChecked under their setting key. Missing flip_paid and
        // shake_paid flags read as true here, the other three as false, and
        // LocoApplication.faceDownEnabled is set to true after either branch.
        DIYSwitch target = null;
        SharedPreferences paidSP = PrefsUtils.getPrefs(
                this, "paid");
        String pageKey = null;
        int page = 0;
        String paidName = null;
        boolean hasPaid = false;
        // An id matching no switch keeps page 0, no target and hasPaid false, so the dialog opens
        // on page 0 and nothing is stored.
        switch (toggleButton.getId()) {
            case R.id.switch_face_down:
                page = 0;
                hasPaid = paidSP.getBoolean(
                        "flip_paid", true);
                target = faceDownSwitch;
                pageKey = "setting_face_down";
                break;
            case R.id.switch_shake:
                page = 1;
                hasPaid = paidSP.getBoolean(
                        "shake_paid", true);
                target = shakeSwitch;
                pageKey = "setting_shake";
                break;

            case R.id.switch_disguise:
                page = 2;
                hasPaid = paidSP.getBoolean(
                        "disguise_paid", false);
                target = disguiseSwitch;
                pageKey = "setting_disguise";
                break;
            case R.id.switch_break_in:
                page = 3;
                hasPaid = paidSP.getBoolean(
                        "break_in_paid", false);
                target = breakInSwitch;
                pageKey = "seting_intruder";

                break;
            case R.id.switch_cloud:
                page = 4;
                hasPaid = paidSP.getBoolean(
                        "cloud_paid", false);
                target = cloudSwitch;
                pageKey = "setting_setting";
                break;
        }
        if (!hasPaid) {
            if (!AppConfig.screenLocked) {
                switch (page) {
                    case 0:
                        paidName = "flip_to_hide";
                        break;
                    case 1:
                        paidName = "shake";
                        break;
                    case 2:
                        paidName = "disguise_door";
                        break;
                    case 3:
                        paidName = "break_in";
                        break;
                    case 4:
                        paidName = "cloud";
                        break;
                    default:
                        paidName = "unknown";
                        break;

                }
                AnalyticsEvents events = new AnalyticsEvents();
                events.setUserId(String.format(events.sideMenuPurchaseFormat, paidName));
            }

            adDialog.show();
            ((AdvertisementDialog) adDialog).setPage(page);
            if (target != null)
                target.setToggleState(false);
        } else {
            PrefsUtils.getPrefs(
                    getApplicationContext(), "setting")
                    .edit()
                    .putBoolean(pageKey, isChecked)
                    .apply();
        }
        LocoApplication.faceDownEnabled = true;
    }

    @Override
    public void onToggleStateStartChange(View toggleButton) {
        // Runs as a switch starts to change, with the same purchase checks and defaults as
        // onToggle. Unpaid switches clear the static DIYSwitch.dragEnabled, open the dialog on
        // their page and are reset to off; paid ones pass with no change, leaving the saving to
        // onToggle.
        DIYSwitch target = null;
        String paidName = null;
        boolean hasPaid = false;

        SharedPreferences paidSP = PrefsUtils.getPrefs(
                getApplicationContext(), "paid");
        int page = 0;
        switch (toggleButton.getId()) {
            case R.id.switch_face_down:
                page = 0;
                hasPaid = paidSP.getBoolean(
                        "flip_paid", true);
                target = faceDownSwitch;
                break;
            case R.id.switch_shake:
                page = 1;
                hasPaid = paidSP.getBoolean(
                        "shake_paid", true);
                target = shakeSwitch;
                break;

            case R.id.switch_disguise:
                page = 2;
                hasPaid = paidSP.getBoolean(
                        "disguise_paid", false);
                target = disguiseSwitch;
                break;
            case R.id.switch_break_in:
                page = 3;
                hasPaid = paidSP.getBoolean(
                        "break_in_paid", false);
                target = breakInSwitch;
                break;
            case R.id.switch_cloud:
                page = 4;
                hasPaid = paidSP.getBoolean(
                        "cloud_paid", false);
                target = cloudSwitch;
                break;
        }
        if (!hasPaid) {
            if (!AppConfig.screenLocked) {
                switch (page) {
                    case 0:
                        paidName = "flip_to_hide";
                        break;
                    case 1:
                        paidName = "shake";
                        break;
                    case 2:
                        paidName = "disguise_door";
                        break;
                    case 3:
                        paidName = "break_in";
                        break;
                    case 4:
                        paidName = "cloud";
                        break;
                    default:
                        paidName = "unknown";
                        break;

                }
                AnalyticsEvents events = new AnalyticsEvents();
                events.setUserId(String.format(events.sideMenuPurchaseFormat, paidName));

            }
            DIYSwitch.dragEnabled = false;
            adDialog.show();
            ((AdvertisementDialog) adDialog).setPage(page);
            if (target != null)
                target.setToggleState(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(logTag2, "onStart");
        com.android.a.a.a_2.a((Context) this).a(this);
        // Each start re-reads the switch states and registers screenReceiver, and joins EventBus
        // only when not already registered, since onStart can run many times and onStop
        // unregisters.
        restoreSwitchStates();
        IntentFilter onFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, onFilter);
        IntentFilter offFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, offFilter);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(logTag2, "onStop");
        // Unregisters on every stop, pairing with the guarded register in onStart, so onEvent
        // receives nothing while stopped.
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onDestroy() {
        // The shared ad is destroyed before the base teardown. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so any exception is
        // caught and printed.
        InterstitialAdManager.getInstance().destroyAd();
        super.onDestroy();
        com.android.a.a.a_2.a((Context) this).b(this);
        if (screenReceiver != null) {
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(logTag2, "onResume");
        // The album list is reloaded on each resume so renames, imports and deletes made elsewhere
        // show in the grid.
        loadAlbums();
        com.android.a.a.a_2.a((Context) this).c(this);

    }

    @Override
    protected void onPause() {

        Log.e(logTag2, "onPause");
        // restoreProtect is one-shot: the first pause after onCreate launched the intruder screen
        // clears AppConfig.protectEnabled again and resets the flag.
        if (restoreProtect) {
            AppConfig.protectEnabled = false;
            restoreProtect = false;
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // With restarted and pendingRestart both set, the overlay is removed if present, where
        // removeView throws IllegalArgumentException for a detached view, and the three flags are
        // reset, so the next check leaves AppConfig.protectEnabled alone; restarted on its own
        // turns it back on.
        if (restarted && pendingRestart) {
            if (overlayView != null && windowManager != null)
            {
                try {
                    windowManager.removeView(overlayView);
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }

            overlayAdded = false;
            restarted = false;
            pendingRestart = false;
        }
        if (restarted)
            AppConfig.protectEnabled = true;
        Log.e(logTag2, "onRestart protect = " + AppConfig.protectEnabled);
        super.onRestart();
        EmailMasker.initEmailView(this, userMailText, null);
        // progressDialogPending is cleared once the popup is shown, so it appears only once per
        // request.
        if (AppConfig.dialogShown && BrowserActivity.progressDialogPending) {
            AppConfig.protectEnabled = false;
            screenLockDialog = new ImportProgressPopupWindow(
                    this);
            screenLockDialog.show(rootView);
            BrowserActivity.progressDialogPending = false;
        }
        // After the popup check the list is reloaded, PasswordWaitRunnable starts on a new thread,
        // and the interstitial ad is reloaded.
        loadAlbums();
        new Thread(new PasswordWaitRunnable(this)).start();
        InterstitialAdManager.getInstance().reloadAd(this);
    }

}
