/*
 * Tests of album folder management on AlbumActivity; each starts from an emptied vault and reaches
 * the album grid through the pass code screen. AlbumScreen supplies the fixtures (storeAlbums
 * writes the stored list and makes the folders, photo writes scrambled pictures) and the readers.
 * Results are checked in three places: folders on disk, the grid's cells, and JSON kept in shared
 * preferences, read with stored for the album list and prefs for the sync and payment flags.
 * Popups are driven by clicking views in the content of the latest popup window, so the order of
 * clicks matters.
 */
package com.lorrelio.loco.album;

import static com.lorrelio.loco.album.AlbumScreen.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.CoverActivity;
import com.lorrelio.loco.activity.FreetrialActivity;
import com.lorrelio.loco.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Jobs 2-6: create, rename, delete, lock and cover an album, from the add button and folder menu. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFolderTest {

    @Before
    public void setUp() {
        TestSupport.freshVault();
    }

    @Test
    public void aNewAlbumIsMadeListedFirstAndQueuedForSync() throws Exception {
        // One album with an empty code, which stands for an unlocked album.
        storeAlbums("Trips", "");
        AlbumActivity album = TestSupport.unlockToAlbum("1234").get();

        createAlbum(album, "Work");
        assertTrue(new File(AppConfig.appDirectory, "Work").isDirectory());
        // The new album is listed first, ahead of the existing Trips, in the grid and in the
        // stored list alike.
        assertEquals(Arrays.asList("Work", "Trips"), names(album));
        assertEquals(Arrays.asList("Work", "Trips"), stored("path"));
        // The sync queue is stored as JSON text with slashes written as "\/", so the expected path
        // is escaped the same way before the contains check.
        assertTrue(prefs("sync_message").getString("sync_message", "")
                .contains(new File(AppConfig.appDirectory, "Work").getPath().replace("/", "\\/")));

        // A second create with the same name is refused with the path_exists toast and leaves the
        // stored list as it was.
        createAlbum(album, "Work");
        assertEquals(album.getString(R.string.path_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Work", "Trips"), stored("path"));
    }

    @Test
    public void renamingMovesTheFolderUnlessTheNameIsTakenOrEmpty() throws Exception {
        // The photo is written before storeAlbums, which calls folder for Trips again; mkdirs on
        // an existing folder changes nothing.
        File photo = photo("Trips", "a");
        storeAlbums("Work", "", "Trips", "");
        AlbumActivity album = TestSupport.unlockToAlbum("1234").get();

        // Renaming the second album to a name already taken is refused with a toast; an empty name
        // is refused too, which the photo left in place and the unchanged list show.
        rename(album, 1, "Work");
        assertEquals(album.getString(R.string.path_exists), ShadowToast.getTextOfLatestToast());
        rename(album, 1, "");
        assertTrue(photo.exists());
        assertEquals(Arrays.asList("Work", "Trips"), stored("path"));

        rename(album, 1, "Holidays");
        // After a valid rename the old folder is gone and the photo sits in the new folder under
        // its old file name.
        assertFalse(photo.getParentFile().exists());
        assertTrue(new File(AppConfig.appDirectory, "Holidays/" + photo.getName()).exists());
        assertEquals(Arrays.asList("Work", "Holidays"), stored("path"));
        assertEquals(Arrays.asList("Work", "Holidays"), names(album));
        // The renamed cell still counts the one photo it had.
        assertEquals("1", text(cell(album, 1), R.id.tv_bucket_num));
    }

    @Test
    public void deletingRemovesTheFolderAndQueuesItsFilesWhenSignedIn() throws Exception {
        // Two photos in Trips and one in Work, so the cloud delete queue checked later can tell
        // the two albums apart.
        File a = photo("Trips", "a");
        File b = photo("Trips", "b");
        photo("Work", "c");
        storeAlbums("Trips", "", "Work", "");
        AlbumActivity album = TestSupport.unlockToAlbum("1234").get();

        // The first attempt is cancelled with the dialog's close button, which must leave both
        // albums stored.
        click(folderMenu(album, 1).findViewById(R.id.ll_popupwindow_delete));
        assertEquals(album.getString(R.string.delete_body),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_body)).getText());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_close));
        assertEquals(Arrays.asList("Trips", "Work"), stored("path"));
        click(folderMenu(album, 1).findViewById(R.id.ll_popupwindow_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_delete));
        assertFalse(new File(AppConfig.appDirectory, "Work").exists());
        // Without the isSignedIn flag in the "email" preferences, deleting Work queues nothing
        // under sync_delete.
        assertNull("signed out: nothing to delete in the cloud", prefs("sync_message").getString("sync_delete", null));

        // Signing in is simulated by setting the flag; the remaining album, Trips, is then
        // deleted, emptying the grid and the stored list.
        prefs("email").edit().putBoolean("isSignedIn", true).commit();
        click(folderMenu(album, 0).findViewById(R.id.ll_popupwindow_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_delete));
        assertFalse(a.getParentFile().exists());
        assertEquals(Collections.emptyList(), names(album));
        assertEquals(Collections.emptyList(), stored("path"));
        String queued = prefs("sync_message").getString("sync_delete", "");
        // The queue names both Trips photos but not Work's "v1-c", which was deleted while signed
        // out.
        assertTrue(queued.contains(a.getName()) && queued.contains(b.getName()) && !queued.contains("v1-c"));
    }

    @Test
    public void anAlbumCodeLocksOpensAndUnlocksTheAlbum() throws Exception {
        photo("Trips", "a");
        storeAlbums("Trips", "");
        AlbumActivity album = TestSupport.unlockToAlbum("1234").get();

        // Set passcode in the folder menu opens a keypad popup; after four digits a confirm popup
        // replaces it and shows them.
        click(folderMenu(album, 0).findViewById(R.id.ll_popupwindow_set_passcode));
        TestSupport.type((ViewGroup) popup().findViewById(R.id.kbd_passcode), "4321");
        View confirm = popup();
        // For "4321" the first box shows 4 and the fourth shows 1.
        assertEquals("4", text(confirm, R.id.tv_first));
        assertEquals("1", text(confirm, R.id.tv_fourth));
        click(confirm.findViewById(R.id.btn_confirm));
        // The confirmed code is stored under passCOde and the cell shows its lock overlay.
        assertEquals(Collections.singletonList("4321"), stored("passCOde"));
        assertEquals(View.VISIBLE, cell(album, 0).findViewById(R.id.ll_album_item_lock_bg).getVisibility());

        // Opening it asks for its code over the blurred cover: red and blue run together.
        GridView grid = album.findViewById(R.id.gv_album);
        grid.performItemClick(cell(album, 0), 0, 0);
        idle();
        // The photo is 40x40 with its blue half starting at column 20, so pixel (20, 20) lies on
        // the boundary; with sharp halves red would be 0 there.
        Bitmap cover = bitmap(popup(), R.id.iv_passcode_logo);
        int middle = cover.getPixel(20, 20);
        assertTrue(Color.red(middle) > 40 && Color.blue(middle) > 40);
        TestSupport.type((ViewGroup) popup().findViewById(R.id.kbd_passcode), "1111");
        // A wrong code starts no activity; startedScreen consumes the next start, if any.
        assertNull("a wrong code opens nothing", startedScreen());
        TestSupport.type((ViewGroup) popup().findViewById(R.id.kbd_passcode), "4321");
        Intent browser = TestSupport.nextStartedActivity();
        // The right code opens BrowserActivity with the album folder's path in bucket_path.
        assertEquals("com.lorrelio.loco.activity.BrowserActivity", browser.getComponent().getClassName());
        assertEquals(new File(AppConfig.appDirectory, "Trips").getPath(), browser.getStringExtra("bucket_path"));

        // A locked album's menu offers unlock instead of set passcode, and its delete item cannot
        // be clicked.
        View menu = folderMenu(album, 0);
        assertEquals(album.getString(R.string.unlock), text(menu, R.id.tv_set_passcode));
        assertFalse(menu.findViewById(R.id.ll_popupwindow_delete).isClickable());
        click(menu.findViewById(R.id.ll_popupwindow_set_passcode));
        TestSupport.type((ViewGroup) popup().findViewById(R.id.kbd_passcode), "4321");
        // Unlocking with the same code stores an empty passCOde and hides the overlay.
        assertEquals(Collections.singletonList(""), stored("passCOde"));
        assertEquals(View.GONE, cell(album, 0).findViewById(R.id.ll_album_item_lock_bg).getVisibility());
    }

    @Test
    public void aCoverIsChosenOnlyWhenPaidFor() throws Exception {
        photo("Trips", "a");
        photo("Trips", "b");
        storeAlbums("Trips", "");
        ActivityController<AlbumActivity> screen = TestSupport.unlockToAlbum("1234");
        AlbumActivity album = screen.get();

        // Unpaid: the purchase screen, whose Google Play button says no_google without billing.
        click(folderMenu(album, 0).findViewById(R.id.ll_popupwindow_recover));
        // Without payment the cover item leads to FreetrialActivity; its start button and the
        // dialog's button end in the no_google toast.
        FreetrialActivity trial = TestSupport.follow(FreetrialActivity.class).get();
        click(trial.findViewById(R.id.btn_freetrial_start));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_start));
        assertEquals(album.getString(R.string.no_google), ShadowToast.getTextOfLatestToast());
        // The failed purchase leaves flip_paid unset.
        assertFalse(prefs("paid").getBoolean("flip_paid", false));

        // Payment is simulated by setting flip_paid; the cover item then opens CoverActivity,
        // listing Trips' two pictures.
        prefs("paid").edit().putBoolean("flip_paid", true).commit();
        // Read before choosing; the test relies on this folder order matching the cover grid's
        // order, so pictures[1] is the one at position 1.
        File[] pictures = new File(AppConfig.appDirectory, "Trips").listFiles();
        CoverActivity cover = openCovers(screen);
        GridView grid = cover.findViewById(R.id.gv_cover);
        assertEquals(2, grid.getCount());
        // Choosing a picture finishes CoverActivity straight away.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(cover.isFinishing());
        // Restarting the album screen, as on a return from CoverActivity, makes it show the stored
        // choice: coverNumber becomes "1" and the cover view's tag is that picture's path.
        screen.restart().start().resume();
        idle();
        assertEquals(Collections.singletonList("1"), stored("coverNumber"));
        assertEquals(pictures[1].getPath(), cell(album, 0).findViewById(R.id.iv_album_item_cover).getTag());

        cover = openCovers(screen);
        // Back leaves the earlier choice stored.
        cover.findViewById(R.id.tv_cover_back).performClick();
        assertTrue(cover.isFinishing());
        assertEquals(Collections.singletonList("1"), stored("coverNumber"));
        cover = openCovers(screen);
        // Default cover stores -1, and after the restart the side picture slot stays empty.
        cover.findViewById(R.id.tv_default_cover).performClick();
        screen.restart().start().resume();
        idle();
        assertEquals(Collections.singletonList("-1"), stored("coverNumber"));
        assertNull(bitmap(cell(album, 0), R.id.iv_album_item_cover_1));
    }

    /**
     * Pauses and stops the album screen as Android does when another activity covers it, so the
     * later restart().start().resume() is a valid lifecycle order.
     */
    private static CoverActivity openCovers(ActivityController<AlbumActivity> screen) throws Exception {
        click(folderMenu(screen.get(), 0).findViewById(R.id.ll_popupwindow_recover));
        screen.pause().stop();
        return TestSupport.follow(CoverActivity.class).get();
    }

    /**
     * Add menu, then the new folder item, then the name popup and its ok button; every popup()
     * call reads the popup shown last, so the steps must run in this order.
     */
    private static void createAlbum(AlbumActivity album, String name) {
        click(album.findViewById(R.id.iv_add_menu));
        click(popup().findViewById(R.id.ll_popupwindow_new_folder));
        ((EditText) popup().findViewById(R.id.ed_folder_name)).setText(name);
        click(popup().findViewById(R.id.new_folder_ok));
    }

    /**
     * Renaming happens inside the folder menu popup itself: the rename icon reveals the edit text,
     * and ok confirms.
     */
    private static void rename(AlbumActivity album, int position, String name) {
        View menu = folderMenu(album, position);
        click(menu.findViewById(R.id.iv_folder_rename));
        ((EditText) menu.findViewById(R.id.ed_folder_rename)).setText(name);
        click(menu.findViewById(R.id.iv_folder_rename_ok));
    }
}
