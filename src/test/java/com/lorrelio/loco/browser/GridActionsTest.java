package com.lorrelio.loco.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.activity.BrowserActivity;
import com.lorrelio.loco.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Jobs 2-5: select in the grid, then move, delete or unhide the selection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GridActionsTest {

    static final int[] BAR = {R.id.ll_share, R.id.ll_move, R.id.ll_cover, R.id.ll_delete, R.id.ll_unhide};

    @Before
    public void setUp() {
        Vault.fresh();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void toggle(Activity browser, int... cells) {
        GridView grid = browser.findViewById(R.id.gv_browser);
        for (int cell : cells) {
            grid.getChildAt(cell).findViewById(R.id.toggle_button).performClick();
            idle();
        }
    }

    /** Which of share, move, cover, delete, unhide the bottom bar lets the user tap. */
    static boolean[] bar(Activity browser) {
        boolean[] on = new boolean[BAR.length];
        for (int i = 0; i < BAR.length; i++) {
            on[i] = browser.findViewById(BAR[i]).getAlpha() == 1f;
        }
        return on;
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_delete).performClick();
        idle();
    }

    static int count(Activity browser) {
        return ((GridView) browser.findViewById(R.id.gv_browser)).getAdapter().getCount();
    }

    @Test
    public void selectOneSeveralAllAndNoneDrivesTheBottomBar() throws Exception {
        File album = Vault.album("Trip");
        Vault.v1(album, Color.RED);
        Vault.v1(album, Color.GREEN);
        Vault.video(album, Color.BLUE);
        BrowserActivity browser = Vault.open("Trip").get();

        click(browser, R.id.select);
        assertEquals(android.view.View.VISIBLE, browser.findViewById(R.id.rl_bottom_tools).getVisibility());
        assertArrayEquals(new boolean[]{false, false, false, false, false}, bar(browser));
        toggle(browser, 0);
        assertArrayEquals(new boolean[]{true, true, true, true, true}, bar(browser));
        toggle(browser, 2);
        assertArrayEquals(new boolean[]{true, true, false, true, true}, bar(browser));
        toggle(browser, 0, 2);
        assertArrayEquals(new boolean[]{false, false, false, false, false}, bar(browser));

        click(browser, R.id.select_all);
        assertEquals(browser.getString(R.string.deselect), ((TextView) browser.findViewById(R.id.select_all)).getText().toString());
        assertArrayEquals(new boolean[]{true, true, false, true, true}, bar(browser));
        GridView grid = browser.findViewById(R.id.gv_browser);
        for (int i = 0; i < 3; i++) {
            assertTrue(((android.widget.ToggleButton) grid.getChildAt(i).findViewById(R.id.toggle_button)).isChecked());
        }
        click(browser, R.id.select_all);
        assertArrayEquals(new boolean[]{false, false, false, false, false}, bar(browser));
    }

    @Test
    public void moveSendsTheSelectionToAnotherAlbumAndQueuesSyncDelete() throws Exception {
        Vault.signIn();
        File album = Vault.album("Trip");
        File photo = Vault.v1(album, Color.RED);
        File secret = Vault.v2(album, Color.GREEN);
        File video = Vault.video(album, Color.BLUE);
        File home = Vault.album("Home");
        BrowserActivity browser = Vault.open("Trip").get();

        click(browser, R.id.select);
        toggle(browser, 0, 2);
        click(browser, R.id.ll_move);
        PopupWindow popup = shadowOf(Vault.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView rows = popup.getContentView().findViewById(R.id.lv_folder);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        Vault.await("the move", () -> count(browser) == 1 && new File(home, video.getName()).exists());

        assertTrue(new File(home, photo.getName()).exists());
        assertFalse(photo.exists() || video.exists());
        assertTrue(secret.exists());
        assertTrue(Vault.thumb(photo).exists() && Vault.thumb(video).exists());
        String queued = browser.getSharedPreferences("sync_message", 0).getString("sync_delete", "");
        assertTrue(queued, queued.contains(photo.getName()) && queued.contains(video.getName()));
    }

    @Test
    public void moveToANewAlbumMadeFromRowZero() throws Exception {
        File album = Vault.album("Trip");
        File photo = Vault.v1(album, Color.RED);
        Vault.v1(album, Color.GREEN);
        Vault.album("Home");
        BrowserActivity browser = Vault.open("Trip").get();

        click(browser, R.id.select);
        toggle(browser, 0);
        click(browser, R.id.ll_move);
        PopupWindow popup = shadowOf(Vault.app()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_folder)).performItemClick(null, 0, 0);
        ((TextView) popup.getContentView().findViewById(R.id.edit_new_folder)).setText("Fresh");
        popup.getContentView().findViewById(R.id.new_folder_ok).performClick();
        File fresh = new File(AppConfig.appDirectory, "Fresh");
        Vault.await("the move", () -> new File(fresh, photo.getName()).exists() && count(browser) == 1);
        assertFalse(photo.exists());
        String albums = browser.getSharedPreferences("album", 0).getString("load", "");
        assertTrue(albums, albums.replace("\\/", "/").contains(fresh.getPath()));
        assertEquals("", browser.getSharedPreferences("sync_message", 0).getString("sync_delete", ""));
    }

    @Test
    public void deleteRemovesTheSelectionAndItsThumbnails() throws Exception {
        File album = Vault.album("Trip");
        File photo = Vault.v1(album, Color.RED);
        File kept = Vault.v1(album, Color.GREEN);
        File video = Vault.video(album, Color.BLUE);
        BrowserActivity browser = Vault.open("Trip").get();

        click(browser, R.id.select);
        toggle(browser, 0, 2);
        click(browser, R.id.ll_delete);
        assertEquals(browser.getString(R.string.delete_dialog_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_body)).getText().toString());
        confirmDialog();
        Vault.await("the delete", () -> count(browser) == 1 && !video.exists());
        assertFalse(photo.exists() || Vault.thumb(photo).exists() || Vault.thumb(video).exists());
        assertTrue(kept.exists() && Vault.thumb(kept).exists());
        assertEquals("1", ((TextView) browser.findViewById(R.id.browser_number)).getText().toString());
    }

    @Test
    public void unhideDecodesTheSelectionIntoDcimExport() throws Exception {
        Vault.signIn();
        File album = Vault.album("Trip_mix");
        File photo = Vault.v1(album, Color.RED);
        File secret = Vault.v2(album, Color.GREEN);
        File video = Vault.video(album, Color.BLUE);
        byte[] clip = Files.readAllBytes(video.toPath());
        BrowserActivity browser = Vault.open("Trip_mix").get();

        click(browser, R.id.select);
        click(browser, R.id.select_all);
        click(browser, R.id.ll_unhide);
        confirmDialog();
        Vault.await("the export", () -> count(browser) == 0);
        File[] out = new File(Environment.getExternalStorageDirectory(), "DCIM/Export").listFiles();
        Arrays.sort(out);
        assertEquals(3, out.length);
        assertTrue(out[0].getName().endsWith(".mp4"));
        assertArrayEquals(clip, Files.readAllBytes(out[0].toPath()));
        assertEquals("[green, red]", "[" + Vault.tone(out[1]) + ", " + Vault.tone(out[2]) + "]");
        for (File gone : new File[]{photo, secret, video}) {
            assertFalse(gone.exists() || Vault.thumb(gone).exists());
        }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out[2].getPath()));
        String queued = browser.getSharedPreferences("sync_message", 0).getString("sync_delete", "");
        assertTrue(queued, queued.contains(photo.getName()) && queued.contains(secret.getName()));
    }
}
