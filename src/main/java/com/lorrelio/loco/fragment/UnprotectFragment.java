/*
 * Scan screen of the protect flow: it gathers the device's photos and videos into selectedMedia,
 * counts them up on screen, and offers to protect them all, to pick photos, or to skip.
 * onViewCreated fills selectedMedia, then initViews starts a decorative scrolling icon grid and
 * the count animation, whose ProgressUpdateListener calls translateViews; TranslateEndListener
 * then reveals the buttons. Protect all starts two threads: ProtectMediaRunnable stores each file
 * and counts ProtectActivity.protectState down, while ProtectProgressRunnable sends ticks to
 * UnprotectHandler as long as AppConfig.dialogShown is true. The static visible flag and several
 * AppConfig flags are shared with other screens.
 */
package com.lorrelio.loco.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrelio.loco.LocoApplication;
import com.lorrelio.loco.R;
import com.lorrelio.loco.activity.ProtectActivity;
import com.lorrelio.loco.activity.ProtectFragmentCallback;
import com.lorrelio.loco.activity.SetPassCodeActivity;
import com.lorrelio.loco.config.AlbumFolder;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FileEntry;
import com.lorrelio.loco.utils.AdjustEventTracker;
import com.lorrelio.loco.utils.AlbumLoader;
import com.lorrelio.loco.utils.AnalyticsEvents;
import com.lorrelio.loco.utils.VideoRepository;
import com.lorrelio.loco.views.FontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * UnprotectFragment
 *
 * Select import photo or import selfies photo
 *
 */
@SuppressLint("ValidFragment")
public class UnprotectFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled in onViewCreated; the count animation, ProtectActivity.protectState and
     * ProtectMediaRunnable all use its size or its entries.
     */
    ArrayList<FileEntry> selectedMedia = new ArrayList<>();
    private List<AlbumFolder> albums;
    /**
     * Read by onStart and cleared by CounterUpdateListener when animateNumber finishes.
     */
    boolean resumePending;
    /**
     * True after Protect all, false after Select.
     */
    boolean protectAll;
    /**
     * Created in onCreateView; the worker threads send it messages with what 1, 2 and 3.
     */
    UnprotectHandler handler;
    /**
     * Set only by the one-argument constructor; with the no-argument one it stays null, and
     * CounterUpdateListener calls callback.showFragment().
     */
    ProtectFragmentCallback callback;
    private FontTextView secondText;
    FontTextView secondNumber;
    FontTextView numberText;
    TextView titleText;
    RelativeLayout backgroundLayout;
    GridView gridView;
    RelativeLayout buttonLayout;
    LinearLayout titleLayout;
    /**
     * Static: set true here and by ProtectCountFragment when their views are created, and set
     * false by TranslateEndListener and ProtectDoneRunnable.
     */
    public static boolean visible;
    private LinearLayout protectAllLayout;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private ImageView icon5;
    public static int unprotectCount = 0;

    public UnprotectFragment() {
    }

    public UnprotectFragment(ProtectFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        visible = true;
        View root = inflater.inflate(R.layout.fragment_unprotect, container, false);
        // message handler
        handler = new UnprotectHandler(this);

        // Tapping anywhere on the background plays the shine on the Protect all button.
        root.setOnClickListener(new UnprotectClickListener(this));
        return root;
    }

    /**
     * Needs protectAllLayout, which initViews sets after the view is created.
     */
    final void startShineAnimation(){
        Animation shineAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.button_shine);
        protectAllLayout.startAnimation(shineAnimation);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // create and configure album loader, get albums;
        AlbumLoader loader = new AlbumLoader();
        loader.setContext(getActivity());
        // A NullPointerException from either loader is shown as a toast and leaves albums empty;
        // entries added before it stay in selectedMedia, and initViews still runs.
        try {
            albums = loader.getAlbums(false);
            for (int i = 0; i < albums.size(); i++) {
                // add all photos to arrays list.
                selectedMedia.addAll(albums.get(i).files);
            }
            // and the videos, which ProtectMediaRunnable stores as "_m" (VideoRepository flags them hidden)
            VideoRepository videoRepository = VideoRepository.getInstance();
            videoRepository.attachContext(getActivity());
            for (AlbumFolder videoFolder : videoRepository.loadVideoFolders()) {
                selectedMedia.addAll(videoFolder.files);
            }
        } catch (NullPointerException e) {
            Toast.makeText(getActivity(), getString(R.string.cursor_null), Toast.LENGTH_SHORT)
                    .show();
            albums = new ArrayList<>();
        }
        initViews(view);
    }

    private void initViews(View view) {
        backgroundLayout = (RelativeLayout) view.findViewById(R.id.rl_unprotect_bg);
        secondNumber = (FontTextView) view.findViewById(R.id.unprotect_number_sec);
        secondText = (FontTextView) view.findViewById(R.id.unpro_text_sec);
        numberText = (FontTextView) view.findViewById(R.id.unprotect_number);
        titleText = (TextView) view.findViewById(R.id.unpro_text);

        titleText.setTypeface(LocoApplication.avenirRoman);
        ImageView countBackground = (ImageView) view.findViewById(R.id.iv_icon);
        buttonLayout = (RelativeLayout) view.findViewById(R.id.rl_protect_button);
        FontTextView select = (FontTextView) view.findViewById(R.id.select);
        select.setOnClickListener(this);
        protectAllLayout = (LinearLayout) view.findViewById(R.id.protect_all);
        protectAllLayout.setOnClickListener(this);
        FontTextView notNow = (FontTextView) view.findViewById(R.id.not_now);
        notNow.setOnClickListener(this);
        titleLayout = (LinearLayout) view.findViewById(R.id.title);
        Animation animScroll = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_translate);
        gridView = (GridView) view.findViewById(R.id.gv);
        ImageGridAdapter adapter = new ImageGridAdapter(this, getActivity());
        gridView.setAdapter(adapter);
        // createIconList gives 100 items, matching item 100, where the scroll thread starts.
        adapter.setItems(createIconList());
        gridView.startAnimation(animScroll);
        // The grid must be assigned before this, because the thread posts every scroll step to
        // fragment.gridView.
        startScrolling();

        // numberText, titleText and buttonLayout are already assigned here; ProgressUpdateListener
        // uses them when the count ends.
        animateCount(countBackground);

        icon1 = (ImageView) view.findViewById(R.id.iv_1);
        icon2 = (ImageView) view.findViewById(R.id.iv_2);
        icon3 = (ImageView) view.findViewById(R.id.iv_3);
        icon4 = (ImageView) view.findViewById(R.id.iv_4);
        icon5 = (ImageView) view.findViewById(R.id.iv_5);
    }

    /**
     * Builds 100 drawable ids, each picked at random from the five photo icons; nextInt(5) returns
     * 0 to 4, so every draw hits a case.
     */
    private List createIconList() {
        List list = new ArrayList();
        Random random = new Random();
        for (int i = 0; i < 100; i++) {
            int id = random.nextInt(5);
            switch (id) {
                case 0:
                    list.add(R.drawable.photo_icon_1);
                    break;
                case 1:
                    list.add(R.drawable.photo_icon_2);
                    break;
                case 2:
                    list.add(R.drawable.photo_icon_3);
                    break;
                case 3:
                    list.add(R.drawable.photo_icon_4);
                    break;
                case 4:
                    list.add(R.drawable.photo_icon_5);
                    break;
            }
        }
        return list;
    }

    private void startScrolling() {
        Thread thread = new Thread(new ScrollGridRunnable(this));
        thread.start();
    }

    private void animateCount(ImageView iconBackground) {
        // Counts from 0 to the number of items found, over 2 seconds. Example: with 240 items the
        // count rises about 120 per second; with 0 items the animation still reaches fraction 1,
        // so the buttons still slide in.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, selectedMedia.size());
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ProgressUpdateListener(this, valueAnimator,
                iconBackground));
        valueAnimator.start();
    }

    final void translateViews(TextView title, TextView number, ImageView iconBackground,
            RelativeLayout buttonLayout) {
        // Called from an animator that can finish after the fragment is detached; loading the
        // animation needs an attached activity.
        if (getActivity() == null) {
            return;
        }
        // translate textview and button
        Animation translateButton = AnimationUtils.loadAnimation(getActivity(),
                R.anim.translate);
        // One animation object drives both views; fill-after keeps them at the end position, and
        // the listener is set before the animation can end.
        translateButton.setFillAfter(true);
        number.startAnimation(translateButton);
        title.startAnimation(translateButton);
        translateButton.setAnimationListener(new TranslateEndListener(this, iconBackground,
                buttonLayout));
    }

    /**
     * Starts a separate slide-and-scale animation on each of the five icons, and returns when
     * detached because the animations are loaded through the activity.
     */
    final void animateIcons() {
        if (getActivity() == null) {
            return;
        }
        Animation translateIcon1 = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_translate_scale);
        icon1.startAnimation(translateIcon1);
        Animation translateIcon2 = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_translate_scale_2);
        icon2.startAnimation(translateIcon2);
        Animation translateIcon3 = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_translate_scale_3);
        icon3.startAnimation(translateIcon3);
        Animation translateIcon4 = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_translate_scale_4);
        icon4.startAnimation(translateIcon4);
        Animation translateIcon5 = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_translate_scale_5);
        icon5.startAnimation(translateIcon5);
    }

    /**
     * Swaps the second counter and its caption out for the icon background.
     */
    final void showIcon(ImageView iconBackground) {
        iconBackground.setVisibility(View.VISIBLE);
        secondNumber.setVisibility(View.INVISIBLE);
        secondText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select:
                // Analytics events are skipped while the screen is locked, here and in the Protect
                // all branch.
                if (!AppConfig.screenLocked) {
                    AnalyticsEvents events = new AnalyticsEvents();
                    events.logEvent(events.tutorialImportFromSelectPhotos);
                }
                protectAll = false;
                // The thread only sends message 3 to handler.
                Thread thread = new Thread(new SendMessageRunnable(this));
                thread.start();

                break;
            case R.id.protect_all:
                if (!AppConfig.screenLocked) {
                    AnalyticsEvents eventsTutorialSelfiesPhotos = new AnalyticsEvents();
                    eventsTutorialSelfiesPhotos.logEvent(
                            eventsTutorialSelfiesPhotos.tutorialImportFromSelfiesPhotos);
                }
                AdjustEventTracker eventTracker = new AdjustEventTracker(
                        getActivity());
                eventTracker.trackEvent(eventTracker.importPic1To50);
                protectAll = true;
                // Set to the full count before the worker starts, so its per-file decrements end
                // at 0; dialogShown is set before both threads, otherwise the progress loop would
                // exit at once.
                ProtectActivity.protectState = selectedMedia.size();
                AppConfig.dialogShown = true;
                Thread protectMedia = new Thread(new ProtectMediaRunnable(this));
                protectMedia.start();
                // Hides the first counter, title and buttons and shows the second counter, as
                // onStart does when it resumes progress.
                numberText.setText("");
                titleText.setText("");
                numberText.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                secondNumber.setVisibility(View.VISIBLE);
                secondText.setVisibility(View.VISIBLE);
                startProgressThread();

                break;
            case R.id.not_now:
                // Skipping goes straight to the set pass code screen with protection turned off
                // and closes the host activity.
                AppConfig.protectEnabled = false;
                Intent intent = new Intent(getActivity(), SetPassCodeActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void startProgressThread() {
        new Thread(new ProtectProgressRunnable(this)).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the progress display when a protect run is still counting down (protectState
        // above 0), resumePending is set and AppConfig.intruderEntries is not empty; the views
        // exist here because onStart follows onViewCreated.
        if (resumePending && AppConfig.intruderEntries.size() > 0
                && ProtectActivity.protectState > 0) {
            startProgressThread();
            numberText.setText("");
            titleText.setText("");
            numberText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            secondNumber.setVisibility(View.VISIBLE);
            secondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameters hide the fields of the same names. The method counts from 0 to unprotectCount
     * over time milliseconds; CounterUpdateListener then shows the next fragment through callback
     * and clears resumePending.
     */
    final void animateNumber(TextView numberText, int unprotectCount, int time) {
        ValueAnimator numberGrow = ValueAnimator.ofInt(0, unprotectCount);
        numberGrow.setDuration(time);
        numberGrow.addUpdateListener(new CounterUpdateListener(this,numberText,numberGrow));
        numberGrow.start();
    }
}
