package com.lorrelio.loco.browser;

import static com.lorrelio.loco.browser.GridActionsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.BrowserActivity;
import com.lorrelio.loco.activity.SingleBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** Jobs 9-10: the full-screen viewer, opened from a grid cell, and a video page played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ViewerTest {

    File album;
    File photo;
    File secret;
    File video;

    @Before
    public void setUp() throws Exception {
        Vault.fresh();
        Vault.signIn();
        // A name holding "_m": only a name ending in "_m" marks a video.
        album = Vault.album("Trip_mix");
        photo = Vault.v1(album, Color.RED);
        secret = Vault.v2(album, Color.GREEN);
        video = Vault.video(album, Color.BLUE);
        Vault.serveFrame(video, Color.BLUE);
        Vault.album("Home");
    }

    /** From the app's start: the album, then a tap on the cell at that place. */
    SingleBrowserActivity view(int cell) throws Exception {
        BrowserActivity browser = Vault.open("Trip_mix").get();
        ((GridView) browser.findViewById(R.id.gv_browser)).getChildAt(cell).findViewById(R.id.toggle_button).performClick();
        return TestSupport.follow(SingleBrowserActivity.class).get();
    }

    static String counter(SingleBrowserActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.header_bar_photo_count)).getText().toString();
    }

    /** The page shown: pages are tagged with their file's path, in the grid's order. */
    View page(SingleBrowserActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.vp_single);
        return pager.findViewWithTag(new File[]{photo, secret, video}[pager.getCurrentItem()].getPath());
    }

    ImageView shownImage(SingleBrowserActivity viewer) throws InterruptedException {
        ImageView image = page(viewer).findViewById(R.id.image);
        Vault.await("the page's picture", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        return image;
    }

    static void touch(View view, int action, float... xy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < props.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void viewerSwipesZoomsAndHidesItsBarsOnATap() throws Exception {
        SingleBrowserActivity viewer = view(1);
        assertEquals("2/3", counter(viewer));
        ImageView image = shownImage(viewer);
        assertEquals("green", Vault.tone(((BitmapDrawable) image.getDrawable()).getBitmap()));
        assertEquals(View.GONE, page(viewer).findViewById(R.id.videoicon_).getVisibility());

        // Pinch: two fingers move apart over the picture.
        float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;
        float[] before = new float[9];
        image.getImageMatrix().getValues(before);
        touch(image, MotionEvent.ACTION_DOWN, cx, cy);
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 10, cy, cx + 10, cy);
        for (int step = 1; step <= 5; step++) {
            touch(image, MotionEvent.ACTION_MOVE, cx - 10 - 20 * step, cy, cx + 10 + 20 * step, cy);
        }
        touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 110, cy, cx + 110, cy);
        touch(image, MotionEvent.ACTION_UP, cx - 110, cy);
        float[] after = new float[9];
        image.getImageMatrix().getValues(after);
        assertTrue("zoomed in: " + before[Matrix.MSCALE_X] + " -> " + after[Matrix.MSCALE_X],
                after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X] * 1.1f);

        ((ViewPager) viewer.findViewById(R.id.vp_single)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/3", counter(viewer));
        ImageView first = shownImage(viewer);
        assertEquals("red", Vault.tone(((BitmapDrawable) first.getDrawable()).getBitmap()));

        touch(first, MotionEvent.ACTION_DOWN, first.getWidth() / 2f, first.getHeight() / 2f);
        touch(first, MotionEvent.ACTION_UP, first.getWidth() / 2f, first.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, viewer.findViewById(R.id.header_bar_photo_browse).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.ll_bottom_tools).getVisibility());
    }

    @Test
    public void viewerSharesMovesUnhidesAndDeletesTheShownItem() throws Exception {
        SingleBrowserActivity viewer = view(0);
        click(viewer, R.id.ll_share);
        Intent send = TestSupport.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("red", Vault.tone(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())));

        click(viewer, R.id.ll_cover);
        assertEquals(viewer.getString(R.string.no_google), ShadowToast.getTextOfLatestToast());

        for (int open = 0; open < 2; open++) {
            click(viewer, R.id.ll_move);
            assertEquals(viewer.getString(R.string.move_to), ((TextView) shadowOf(Vault.app()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.blue_title)).getText().toString());
            shadowOf(Vault.app()).getLatestPopupWindow().dismiss();
        }
        click(viewer, R.id.ll_move);
        ListView rows = shadowOf(Vault.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_folder);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        Vault.await("the move", () -> "1/2".equals(counter(viewer)));
        assertFalse(photo.exists());
        assertTrue(new File(new File(album.getParentFile(), "Home"), photo.getName()).exists() && Vault.thumb(photo).exists());

        click(viewer, R.id.ll_unhide);
        assertEquals("1/1", counter(viewer));
        File[] out = new File(Environment.getExternalStorageDirectory(), "DCIM/Export").listFiles();
        assertEquals("green", Vault.tone(out[0]));
        assertFalse(secret.exists() || Vault.thumb(secret).exists());
        assertTrue(viewer.getSharedPreferences("sync_message", 0).getString("sync_delete", "").contains(secret.getName()));

        click(viewer, R.id.ll_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_delete).performClick();
        assertFalse(video.exists() || Vault.thumb(video).exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aVideoPagePlaysPausesAndSeeks() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        SingleBrowserActivity viewer = view(2);
        click(viewer, R.id.ll_share);
        assertEquals(viewer.getString(R.string.cant_send_video), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page(viewer).findViewById(R.id.videoicon_).getVisibility());

        page(viewer).findViewById(R.id.videoicon_).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View player = viewer.findViewById(R.id.videoview);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.header_bar_photo_browse).getVisibility());
        assertEquals("01:05", ((TextView) viewer.findViewById(R.id.tvVideoPlayRemainTime)).getText().toString());
        SeekBar seek = viewer.findViewById(R.id.sbVideoDetailPlayer);
        assertEquals(65, seek.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, seek.getProgress());
        // Drag the seek bar's thumb to its middle.
        float y = seek.getHeight() / 2f;
        touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, y);
        touch(seek, MotionEvent.ACTION_MOVE, seek.getWidth() / 2f + 1, y);
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth() / 2f + 1, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The player went on from there: about half of 65 s, and the time shown follows.
        int at = seek.getProgress();
        assertTrue("at " + at, at >= 30 && at <= 36);
        assertEquals(String.format("00:%02d", at), ((TextView) viewer.findViewById(R.id.tvVideoPlayTime)).getText().toString());

        ImageView button = viewer.findViewById(R.id.btnVideoPlayOrPause);
        button.performClick();
        assertEquals(R.drawable.video_detail_player_start, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(R.drawable.video_detail_player_pause, shadowOf(button.getDrawable()).getCreatedFromResId());

        viewer.onBackPressed();
        assertEquals(View.GONE, player.getVisibility());
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void aMoveWhoseCopyFailsKeepsTheShownItem() throws Exception {
        SingleBrowserActivity viewer = view(0);
        click(viewer, R.id.ll_move);
        Vault.delete(new File(album.getParentFile(), "Home"));
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        ((ListView) shadowOf(Vault.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_folder))
                .performItemClick(null, 0, 0);
        for (Thread copy : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(copy) && copy.getName().startsWith("Thread-")) {
                copy.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/3", counter(viewer));
        assertTrue(photo.exists());
    }
}
