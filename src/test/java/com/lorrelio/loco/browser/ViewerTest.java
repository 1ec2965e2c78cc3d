/*
 * Drives the full-screen viewer, SingleBrowserActivity, under Robolectric through a three-item
 * album. Each test reaches the viewer from the album by tapping a cell, then checks the page
 * counter, the shown picture, gestures, the toolbar actions and video playback. setUp builds the
 * photo, secret and video files before every test, and page() relies on their order matching the
 * pager's item order, so a change to what trio returns shifts every lookup. The touch helper
 * builds raw multi-pointer MotionEvents, so pinches, taps and seek-bar drags go through the views'
 * own touch handling.
 */
package com.lorrelio.loco.browser;

import static com.lorrelio.loco.browser.Vault.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.net.*;
import android.os.*;
import android.support.v4.view.*;
import android.view.*;
import android.widget.*;
import com.lorrelio.loco.*;
import com.lorrelio.loco.activity.*;
import com.lorrelio.loco.config.*;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.*;

/** Jobs 9-10: the full-screen viewer opened from a cell; a video page played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ViewerTest {

    /**
     * The album's three items in pager order, reassigned by setUp so that each test starts on new
     * files.
     */
    File photo, secret, video;

    @Before
    public void setUp() throws Exception {
        fresh();
        // A name holding "_m": only a name ending in "_m" marks a video.
        File[] trio = trio("Trip_mix");
        photo = trio[0];
        secret = trio[1];
        video = trio[2];
        // The second album is the only target the move test's folder list shows, and that test
        // deletes and remakes its folder.
        album("Home");
    }

    /** From the app's start: the album, a tap on that cell. */
    SingleBrowserActivity view(int cell) throws Exception {
        // Cells count from 0 in the order photo, secret, video, so view(1) opens on the secret
        // item and the counter reads 2/3.
        toggle(open("Trip_mix").get(), cell);
        return TestSupport.follow(SingleBrowserActivity.class).get();
    }

    /**
     * The counter reads position over total, for example "2/3" on the second of three items.
     */
    static String counter(SingleBrowserActivity viewer) {
        return text(viewer, R.id.header_bar_photo_count);
    }

    /**
     * Reads the X scale factor of the image matrix; a pinch that zooms in makes it grow, which the
     * zoom assertion compares against a 10% rise.
     */
    static float scale(ImageView image) {
        float[] matrix = new float[9];
        image.getImageMatrix().getValues(matrix);
        return matrix[Matrix.MSCALE_X];
    }

    /** The page shown, tagged with its path. */
    View page(SingleBrowserActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.vp_single);
        // The page is found by tag rather than by child index because the pager also holds
        // neighbouring pages; item 2 maps to the video's path through the array's order.
        return pager.findViewWithTag(new File[]{photo, secret, video}[pager.getCurrentItem()].getPath());
    }

    ImageView shownImage(SingleBrowserActivity viewer) {
        return page(viewer).findViewById(R.id.image);
    }

    /** A touch with a finger at each x, y. */
    static void touch(View view, int action, float... xy) {
        // xy holds x, y pairs, so touch(v, DOWN, 10, 20, 30, 40) makes two pointers, ids 0 and 1,
        // at (10, 20) and (30, 40).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (props[i] = new MotionEvent.PointerProperties()).id = i;
            (coords[i] = new MotionEvent.PointerCoords()).x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are the current uptime, and the event is
        // dispatched synchronously, so the view's listeners have run by the time touch returns.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Whether this process holds the file open. */
    static boolean held(File file) throws IOException {
        // Each entry under /proc/self/fd is a link to something the process has open; one that
        // closes between listing and resolving throws and is skipped.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (fd.getCanonicalPath().equals(file.getCanonicalPath())) return true;
            } catch (IOException gone) {
            }
        }
        return false;
    }

    @Test
    public void viewerSwipesZoomsAndHidesItsBarsOnATap() throws Exception {
        SingleBrowserActivity viewer = view(1);
        assertEquals("2/3", counter(viewer));
        ImageView image = shownImage(viewer);
        assertEquals("green", picture(image));
        assertEquals(View.GONE, page(viewer).findViewById(R.id.videoicon_).getVisibility());

        // Pinch: two fingers move apart.
        float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;
        float before = scale(image);
        touch(image, MotionEvent.ACTION_DOWN, cx, cy);
        // Pointer index 1, shifted into the action's index bits, tells POINTER_DOWN and POINTER_UP
        // that the event concerns the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(image, MotionEvent.ACTION_POINTER_DOWN | second, cx - 10, cy, cx + 10, cy);
        // Each step moves both fingers 20 px further out: at step 5 they sit at cx - 110 and cx +
        // 110, 220 px apart where they began 20 px apart, matching the POINTER_UP coordinates.
        for (int step = 1; step <= 5; step++) {
            touch(image, MotionEvent.ACTION_MOVE, cx - 10 - 20 * step, cy, cx + 10 + 20 * step, cy);
        }
        touch(image, MotionEvent.ACTION_POINTER_UP | second, cx - 110, cy, cx + 110, cy);
        touch(image, MotionEvent.ACTION_UP, cx - 110, cy);
        // The scale must grow by more than 10%; the message shows both values when it does not.
        assertTrue(before + " -> " + scale(image), scale(image) > before * 1.1f);

        ((ViewPager) viewer.findViewById(R.id.vp_single)).setCurrentItem(0);  // a swipe back
        // Idling lets the page change and the counter update run.
        idle();
        assertEquals("1/3", counter(viewer));
        ImageView first = shownImage(viewer);
        assertEquals("red", picture(first));
        // Once the red page has been decoded, the process must not still hold the photo's file
        // open.
        assertFalse("the decoded file is closed", held(photo));

        touch(first, MotionEvent.ACTION_DOWN, cx, cy);
        touch(first, MotionEvent.ACTION_UP, cx, cy);
        // Advancing 500 ms lets tap handling that is posted with a delay run before the bars are
        // checked.
        later(500);
        assertFalse(shown(viewer, R.id.header_bar_photo_browse) || shown(viewer, R.id.ll_bottom_tools));
    }

    @Test
    public void viewerSharesMovesUnhidesAndDeletesTheShownItem() throws Exception {
        SingleBrowserActivity viewer = view(0);
        click(viewer, R.id.ll_share);
        // Sharing starts a wrapping intent, so the send intent is read from its EXTRA_INTENT
        // extra.
        Intent send = TestSupport.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI's path must lead to a file whose content reads as the photo's red
        // picture.
        assertEquals("red", tone(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())));

        click(viewer, R.id.ll_cover);
        toasted(R.string.no_google);

        // The move popup is opened and dismissed twice to check that it can be shown again after a
        // dismissal.
        for (int open = 0; open < 2; open++) {
            click(viewer, R.id.ll_move);
            assertEquals(viewer.getString(R.string.move_to), ((TextView) popup(R.id.blue_title)).getText().toString());
            shadowOf(app()).getLatestPopupWindow().dismiss();
        }
        // A failed copy (its thread waited for) keeps the item.
        click(viewer, R.id.ll_move);
        File home = new File(AppConfig.appDirectory, "Home");
        // Without the Home folder the copy into it fails.
        home.delete();
        // A snapshot of the live threads, so that the copy's new thread, which carries the default
        // "Thread-" name, can be picked out and joined for up to 10 s before the result is
        // checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ((ListView) popup(R.id.lv_folder)).performItemClick(null, 0, 0);
        for (Thread copy : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(copy) && copy.getName().startsWith("Thread-")) {
                copy.join(10000);
            }
        }
        idle();
        // The failed move left all three items, and the viewer is still on the first.
        assertEquals("1/3", counter(viewer));
        home.mkdirs();
        click(viewer, R.id.ll_move);
        ListView rows = popup(R.id.lv_folder);
        // Two albums exist but only one row is listed, so the album being viewed is left out.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        await("the move", () -> "1/2".equals(counter(viewer)));
        // After the move the photo is gone from its album and exists under Home, and thumb(photo)
        // still exists.
        assertTrue(!photo.exists() && new File(AppConfig.appDirectory, "Home/" + photo.getName()).exists() && thumb(photo).exists());

        click(viewer, R.id.ll_unhide);
        // The secret item is now shown first; unhiding it leaves only the video, so the counter
        // reads 1/1.
        assertEquals("1/1", counter(viewer));
        File[] out = new File(Environment.getExternalStorageDirectory(), "DCIM/Export").listFiles();
        assertEquals("green", tone(out[0]));
        assertFalse(secret.exists() || thumb(secret).exists());
        queued(secret);

        click(viewer, R.id.ll_delete);
        dialog(R.id.delete_dialog_delete);
        assertFalse(video.exists() || thumb(video).exists());
        // Deleting the last item closes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aVideoPagePlaysPausesAndSeeks() throws Exception {
        // The shadow player needs media info registered for the data source: a 65000 ms duration
        // and a preparation delay of 0. This gives a seek bar maximum of 65 and a remaining time
        // of "01:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created, so the playing one can be checked
        // after the screen is destroyed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        toggle(open("Trip_mix").get(), 2);
        ActivityController<SingleBrowserActivity> screen = TestSupport.follow(SingleBrowserActivity.class);
        SingleBrowserActivity viewer = screen.get();
        click(viewer, R.id.ll_share);
        // Sharing refuses a video with a toast instead of starting an intent.
        toasted(R.string.cant_send_video);
        View play = page(viewer).findViewById(R.id.videoicon_);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        idle();
        assertTrue(shown(viewer, R.id.videoview));
        assertEquals("01:05", text(viewer, R.id.tvVideoPlayRemainTime));
        SeekBar seek = viewer.findViewById(R.id.sbVideoDetailPlayer);
        assertEquals(65, seek.getMax());
        later(3000);
        // After 3 s of play the progress is 3, so the bar counts whole seconds.
        assertEquals(3, seek.getProgress());
        // Drag the seek bar's thumb to its middle.
        float x = seek.getWidth() / 2f, y = seek.getHeight() / 2f;
        touch(seek, MotionEvent.ACTION_DOWN, x, y);
        touch(seek, MotionEvent.ACTION_MOVE, x + 1, y);
        touch(seek, MotionEvent.ACTION_UP, x + 1, y);
        later(1000);
        // Played on from about half of 65 s; the time follows.
        int at = seek.getProgress();
        assertTrue("at " + at, at >= 30 && at <= 36);
        // The elapsed-time text is "00:" plus two digits, which holds because at stays under 60.
        assertEquals(String.format("00:%02d", at), text(viewer, R.id.tvVideoPlayTime));

        ImageView button = viewer.findViewById(R.id.btnVideoPlayOrPause);
        button.performClick();
        // Each click toggles the button's drawable: pausing shows the start icon, and the next
        // click shows the pause icon again.
        assertEquals(R.drawable.video_detail_player_start, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(R.drawable.video_detail_player_pause, shadowOf(button.getDrawable()).getCreatedFromResId());

        viewer.onBackPressed();
        assertFalse(shown(viewer, R.id.videoview));
        // Back while a video plays only hides the player; the viewer stays open.
        assertFalse(viewer.isFinishing());

        // Played again; its surface goes (the player is reset) before back stops it.
        play.performClick();
        idle();
        ShadowMediaPlayer player = players.get(0);
        // ASSERT makes any call that the player's state does not allow fail the test, so the back
        // press after the surface is destroyed must avoid calls a reset player refuses.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        SurfaceView surface = viewer.findViewById(R.id.videoPlayerView);
        // Robolectric does not destroy surfaces itself, so each registered callback is told of the
        // destruction directly.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
        }
        viewer.onBackPressed();
        assertFalse(shown(viewer, R.id.videoview));
        screen.pause().stop().destroy();
        // END is the state a released player reaches, so destroying the screen must release the
        // player.
        assertEquals("released with the screen", ShadowMediaPlayer.State.END, player.getState());
    }
}
