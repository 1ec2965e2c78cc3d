/*
 * Robolectric tests of the album browser's select mode and the bottom bar actions on the
 * selection: move, delete, unhide, share and cover, plus the tools popup. Each test stores files
 * through Vault's helpers, opens the album from the app's start, toggles grid cells and clicks bar
 * items. It then polls with Vault.await while background work finishes, and checks files and
 * thumbnails on disk, the "album" and "sync_message" preferences, dialogs, toasts and started
 * activities. bar turns the five bar items' enabled state into a string, and cover reads an
 * album's saved cover index.
 */
package com.lorrelio.loco.browser;

import static com.lorrelio.loco.browser.Vault.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.android.vending.billing.PlayBilling;
import com.lorrelio.loco.*;
import com.lorrelio.loco.activity.*;
import com.lorrelio.loco.config.*;
import com.lorrelio.loco.dialog.*;
import com.lorrelio.loco.utils.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** Jobs 2-8: select in the grid; move, delete, unhide, share the selection; the cover; the tools menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GridActionsTest {

    @Before
    public void setUp() {
        fresh();
    }

    /** 1 for each of share, move, cover, delete, unhide shown enabled, else 0. */
    static String bar(Activity browser) {
        String on = "";
        for (int id : new int[]{R.id.ll_share, R.id.ll_move, R.id.ll_cover, R.id.ll_delete, R.id.ll_unhide}) {
            on += browser.findViewById(id).getAlpha() == 1f ? "1" : "0";
        }
        return on;
    }

    @Test
    public void selectOneSeveralAllAndNoneDrivesTheBottomBar() throws Exception {
        File album = album("Trip");
        v1(album, Color.RED);
        v1(album, Color.GREEN);
        video(album, Color.BLUE);
        BrowserActivity browser = open("Trip").get();

        click(browser, R.id.select);
        assertTrue(shown(browser, R.id.rl_bottom_tools));
        assertEquals("00000", bar(browser));
        // One photo selected turns on all five items. Adding the video in cell 2 turns only cover
        // off.
        toggle(browser, 0);
        assertEquals("11111", bar(browser));
        toggle(browser, 2);
        assertEquals("11011", bar(browser));
        // Toggling cells 0 and 2 again unchecks both, and with nothing selected the bar is all
        // off.
        toggle(browser, 0, 2);
        assertEquals("00000", bar(browser));

        // Select all checks every cell, relabels the button to deselect, and gives the same bar as
        // the two-item selection.
        click(browser, R.id.select_all);
        assertEquals(app().getString(R.string.deselect), text(browser, R.id.select_all));
        assertEquals("11011", bar(browser));
        GridView grid = browser.findViewById(R.id.gv_browser);
        for (int cell = 0; cell < 3; cell++) {
            assertTrue(((ToggleButton) grid.getChildAt(cell).findViewById(R.id.toggle_button)).isChecked());
        }
        click(browser, R.id.select_all);
        assertEquals("00000", bar(browser));
    }

    @Test
    public void moveSendsTheSelectionToAnotherAlbumAndQueuesSyncDelete() throws Exception {
        File[] trio = trio("Trip");
        // Signed in, so all three are listed, in storing order: red v1- photo, green v2- photo,
        // blue video.
        File photo = trio[0], secret = trio[1], video = trio[2];
        File home = album("Home");
        BrowserActivity browser = open("Trip").get();

        click(browser, R.id.select);
        toggle(browser, 0, 2);
        click(browser, R.id.ll_move);
        ListView rows = popup(R.id.lv_folder);
        // Two rows: row 0 creates a new album, and row 1 is Home, the only other album.
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        String select = app().getString(R.string.select);
        // The move finishes off the main thread. It is done when one cell remains and the select
        // button has its select label back, meaning select mode ended.
        await("the move", () -> count(browser) == 1 && text(browser, R.id.select).equals(select));
        assertTrue(new File(home, photo.getName()).exists() && secret.exists());
        assertFalse(photo.exists() || video.exists());
        // Thumbnails live in one shared folder named by file name, so moving a file keeps its
        // thumbnail.
        assertTrue(thumb(photo).exists() && thumb(video).exists());
        // The session is signed in, so both moved names must appear in the queued cloud deletions.
        queued(photo, video);

        // Row 0 makes a new album.
        click(browser, R.id.select);
        toggle(browser, 0);
        click(browser, R.id.ll_move);
        ((ListView) popup(R.id.lv_folder)).performItemClick(null, 0, 0);
        ((TextView) popup(R.id.edit_new_folder)).setText("Fresh");
        // Confirming the name "Fresh" moves the remaining v2- file into a new album, which leaves
        // the grid empty.
        popup(R.id.new_folder_ok).performClick();
        File fresh = new File(AppConfig.appDirectory, "Fresh");
        await("the move", () -> new File(fresh, secret.getName()).exists() && count(browser) == 0);
        // Escaped slashes in the saved JSON are unescaped before looking for Fresh's path in the
        // album list.
        assertTrue(sent("album", "load").replace("\\/", "/").contains(fresh.getPath()));
    }

    @Test
    public void theMoveChooserLocksACodedAlbumWithoutLoggingItsCodeAndAReusedRowDropsTheLock() throws Exception {
        v1(album("Trip"), Color.RED);
        v1(album("Safe"), Color.GREEN);
        album("Empty");
        BrowserActivity browser = open("Trip").get();
        List<AlbumItem> albums = AlbumJsonUtils.loadAlbumItems(app(), "load");
        for (AlbumItem album : albums) {
            // Only Safe gets the code 8642 and every other album gets an empty password. The list
            // is written back before the move chooser reads it.
            album.setPassword(album.getPath().endsWith("/Safe") ? "8642" : "");
        }
        app().getSharedPreferences("album", 0).edit().putString("load", AlbumJsonUtils.toJson(albums)).commit();

        click(browser, R.id.select);
        toggle(browser, 0);
        click(browser, R.id.ll_move);
        ListView rows = popup(R.id.lv_folder);
        int safe = -1, empty = -1;
        // Row positions are found by path suffix, so the test does not depend on the chooser's
        // order.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String path = ((AlbumItem) rows.getAdapter().getItem(i)).getPath();
            safe = path.endsWith("/Safe") ? i : safe;
            empty = path.endsWith("/Empty") ? i : empty;
        }
        // Built with no view to reuse, the Safe row must show its lock background.
        View row = rows.getAdapter().getView(safe, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_album_item_lock_bg).getVisibility());
        // No log message written so far may contain the code.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains("8642"));
        }
        // The list hands the same row to the empty album when it is scrolled or refreshed.
        row = rows.getAdapter().getView(empty, row, rows);
        // Reusing Safe's row view for the empty album must reset both the lock background and the
        // blur to GONE.
        assertEquals(View.GONE, row.findViewById(R.id.ll_album_item_lock_bg).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_album_item_blur).getVisibility());
    }

    @Test
    public void deleteRemovesTheSelectionAndItsThumbnails() throws Exception {
        File album = album("Trip");
        File photo = v1(album, Color.RED);
        File kept = v1(album, Color.GREEN);
        File video = video(album, Color.BLUE);
        BrowserActivity browser = open("Trip").get();

        click(browser, R.id.select);
        // Cells 0 and 2 are the red photo and the video; the green photo is kept.
        toggle(browser, 0, 2);
        click(browser, R.id.ll_delete);
        // The confirm dialog's body must be delete_dialog_msg, and delete_dialog_delete confirms
        // it.
        assertEquals(browser.getString(R.string.delete_dialog_msg), dialogText());
        dialog(R.id.delete_dialog_delete);
        // Done when one cell remains and the video file is gone from the album.
        await("the delete", () -> count(browser) == 1 && !video.exists());
        assertFalse(photo.exists() || thumb(photo).exists() || thumb(video).exists());
        assertTrue(kept.exists() && thumb(kept).exists());
        // The title count and the photo and video counts are all recomputed from the one file
        // left.
        assertEquals("1", text(browser, R.id.browser_number));
        assertEquals("1" + browser.getString(R.string.photos), text(browser, R.id.number_of_photo));
        assertEquals(", 0" + browser.getString(R.string.videos), text(browser, R.id.number_of_video));
        // Signed out: nothing queued for the cloud.
        assertEquals("", sent("sync_message", "sync_delete"));
    }

    @Test
    public void unhideDecodesTheSelectionIntoDcimExport() throws Exception {
        // A name holding "_m": only a file name ending in "_m" marks a video.
        File[] trio = trio("Trip_mix");
        File photo = trio[0], secret = trio[1], video = trio[2];
        // Read up front because the stored video is deleted by the export.
        byte[] clip = Files.readAllBytes(video.toPath());
        BrowserActivity browser = open("Trip_mix").get();

        click(browser, R.id.select);
        click(browser, R.id.select_all);
        click(browser, R.id.ll_unhide);
        // Unhide uses the same dialog layout, so its confirm button has the delete_dialog_delete
        // id.
        dialog(R.id.delete_dialog_delete);
        await("the export", () -> count(browser) == 0);
        // Named by export time; the selection runs from the last cell.
        File[] out = new File(Environment.getExternalStorageDirectory(), "DCIM/Export").listFiles();
        // Sorting by name puts the outputs in export time order. The video comes first,
        // byte-identical to the stored _m file, followed by green then red, the reverse of the
        // grid's red, green.
        Arrays.sort(out);
        assertEquals(3, out.length);
        assertTrue(out[0].getName().endsWith(".mp4"));
        assertArrayEquals(clip, Files.readAllBytes(out[0].toPath()));
        assertEquals("green red", tone(out[1]) + " " + tone(out[2]));
        for (File gone : new File[]{photo, secret, video}) {
            assertFalse(gone.exists() || thumb(gone).exists());
        }
        // Only the last exported file is checked among the paths handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out[2].getPath()));
        // Only the two photos are checked in the queued cloud deletions.
        queued(photo, secret);
    }

    @Test
    public void shareSendsDecodedCopiesAndRefusesVideos() throws Exception {
        trio("Trip");
        ActivityController<BrowserActivity> controller = open("Trip");
        BrowserActivity browser = controller.get();

        click(browser, R.id.select);
        // All three are selected. The video is refused with a toast, yet the chooser still opens
        // for the two photos.
        toggle(browser, 0, 1, 2);
        click(browser, R.id.ll_share);
        toasted(R.string.cant_send_video);
        Intent chooser = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        List<Uri> sent = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, sent.size());
        // The shared URIs point into the app directory's temp folder, and tone decodes them as
        // ordinary images in grid order, red then green.
        File first = new File(sent.get(0).getPath()), temp = first.getParentFile();
        assertEquals(new File(AppConfig.appDirectory, "temp"), temp);
        assertEquals("red green", tone(first) + " " + tone(new File(sent.get(1).getPath())));

        // Leaving with back and destroying the browser must remove the temp folder.
        click(browser, R.id.back);
        controller.pause().stop().destroy();
        assertFalse(temp.exists());
    }

    /**
     * Finds the saved album whose path ends in "/" plus the name and returns its index. Returns 0
     * when no album matches.
     */
    static int cover(String album) {
        for (AlbumItem item : AlbumJsonUtils.loadAlbumItems(app(), "load")) {
            if (item.getPath().endsWith("/" + album)) return item.getIndex();
        }
        return 0;
    }

    @Test
    public void coverNeedsTheDisguisePurchaseAndTakesTheOneSelectedPicture() throws Exception {
        File album = album("Trip");
        album("Home");
        File green = null;
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            File stored = v1(album, color);
            if (color == Color.GREEN) green = stored;
        }
        BrowserActivity browser = open("Trip").get();

        // Selecting cell 1 and pressing Cover without a billing service toasts no_google and
        // starts no screen.
        click(browser, R.id.select);
        toggle(browser, 1);
        click(browser, R.id.ll_cover);
        toasted(R.string.no_google);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // With Google Play: the upgrade, bought.
        ResolveInfo billing = new ResolveInfo();
        billing.serviceInfo = new ServiceInfo();
        billing.serviceInfo.packageName = "com.android.vending";
        billing.serviceInfo.name = "InAppBillingService";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND"), billing);
        // Cell 1 is toggled again before the second Cover press, which now opens
        // FreetrialActivity.
        toggle(browser, 1);
        click(browser, R.id.ll_cover);
        FreetrialActivity trial = TestSupport.follow(FreetrialActivity.class).get();
        // While the trial screen is up, the album's cover index reads -2.
        assertEquals(-2, cover("Trip"));
        // The billing answer is set to paid only around start_trial and the ButtonDialog confirm,
        // then reset, so later code sees unpaid again.
        PlayBilling.setAnswerPaid(true);
        trial.start_trial(null);
        ButtonDialog.startButton.performClick();
        PlayBilling.setAnswerPaid(false);
        assertTrue(trial.isFinishing());

        // Select two, drop the second: the one left is the cover.
        toggle(browser, 1, 2, 2);
        click(browser, R.id.ll_cover);
        toasted(R.string.set_cover_success);
        assertEquals(green.getName(), album.list()[cover("Trip")]);

        // After a move into a new album (listed first), Cover and Move still act on this album.
        toggle(browser, 0);
        // Moving cell 0 into a new album named Gannet leaves two cells in Trip.
        click(browser, R.id.ll_move);
        ((ListView) popup(R.id.lv_folder)).performItemClick(null, 0, 0);
        ((TextView) popup(R.id.edit_new_folder)).setText("Gannet");
        popup(R.id.new_folder_ok).performClick();
        // The move's last message leaves select mode.
        String select = app().getString(R.string.select);
        await("the move", () -> count(browser) == 2 && text(browser, R.id.select).equals(select));
        click(browser, R.id.select);
        // Cells shift after the move, so the picture now in cell 1 is read from the grid adapter's
        // FileEntry.
        String picked = new File(((FileEntry) ((GridView) browser.findViewById(R.id.gv_browser))
                .getAdapter().getItem(1)).path).getName();
        toggle(browser, 1);
        click(browser, R.id.ll_cover);
        assertEquals(picked, album.list()[cover("Trip")]);
        // The newly made album gets the same -2 cover index seen earlier.
        assertEquals(-2, cover("Gannet"));
        toggle(browser, 0);
        click(browser, R.id.ll_move);
        ListAdapter rows = ((ListView) popup(R.id.lv_folder)).getAdapter();
        String offered = "";
        // Row 0 is the new-album row, so the scan starts at 1. The list must offer Gannet and must
        // not offer Trip, the album being browsed.
        for (int row = 1; row < rows.getCount(); row++) {
            offered += " " + new File(((AlbumItem) rows.getItem(row)).getPath()).getName();
        }
        assertTrue(offered, offered.contains(" Gannet") && !offered.contains(" Trip"));
    }

    @Test
    public void toolsMenuOpensCameraAndImportAndTheImportShowsItsProgress() throws Exception {
        v1(album("Trip"), Color.RED);
        BrowserActivity browser = open("Trip").get();

        // The camera row starts VideoActivity with parentFolderName set to the album's name.
        click(browser, R.id.iv_tools);
        popup(R.id.ll_popupwindow_camera).performClick();
        Intent camera = TestSupport.nextStartedActivity();
        assertEquals(VideoActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("Trip", camera.getStringExtra("parentFolderName"));

        click(browser, R.id.iv_tools);
        // The import row starts ImportActivity with bucketname set to the album's name.
        popup(R.id.ll_popupwindow_import).performClick();
        ActivityController<ImportActivity> importer = TestSupport.follow(ImportActivity.class);
        assertEquals("Trip", importer.getIntent().getStringExtra("bucketname"));

        // The user's picks in the import screen.
        AppConfig.intruderEntries.clear();
        for (int color : new int[]{Color.GREEN, Color.BLUE}) {
            FileEntry entry = new FileEntry();
            entry.setPath(jpeg(color).getPath());
            AppConfig.intruderEntries.add(entry);
        }
        // The first source file is kept so the test can check that the originals are deleted after
        // confirming.
        File first = new File(AppConfig.intruderEntries.get(0).path);
        click(importer.get(), R.id.done);
        String ask = app().getString(R.string.import_dialog_msg);
        // Done when the grid holds 3 cells and the dialog asks import_dialog_msg. The progress bar
        // then stands at 2, one step per imported file.
        await("the import", () -> count(browser) == 3 && dialogText().equals(ask));
        assertEquals(2, ((ProgressBar) browser.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("3", text(browser, R.id.browser_number));
        // Confirming the dialog deletes the originals from the camera folder.
        dialog(R.id.delete_dialog_delete);
        await("the originals deleted", () -> !first.exists());
    }
}
