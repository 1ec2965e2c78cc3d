/*
 * Drives ImportActivity end to end on the fake device that Gallery builds. Files are placed in the
 * in-memory MediaStore, the vault is unlocked, and the import screen is reached from an album or
 * browser menu. Cells are then toggled or dragged, and the vault and gallery are inspected
 * afterwards. Selection lives in the static AppConfig.intruderEntries and a running import is
 * marked by AppConfig.dialogShown. The SlowDecoder shadow holds every video decode until Ui.back
 * has brought the screen below back.
 */
package com.lorrelio.loco.importing;

import static com.lorrelio.loco.importing.Gallery.BLUE;
import static com.lorrelio.loco.importing.Gallery.GREEN;
import static com.lorrelio.loco.importing.Gallery.RED;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.*;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.*;
import com.lorrelio.loco.config.AlbumFolder;
import com.lorrelio.loco.config.AppConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Importing photos and videos from the device's gallery into the vault (ImportActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Gallery.SlowDecoder.class)
public class GalleryImportTest {
    /**
     * Saved as the account e-mail in one test; Gallery.aes derives the decryption key from the
     * same string.
     */
    private static final String EMAIL = "ann@example.com";
    private Gallery gallery;

    @Before
    public void setUp() {
        // These statics outlive a test, so selection, the running-import flag and the passcode
        // setting are cleared before a new gallery and provider are made.
        TestSupport.freshVault();
        AppConfig.intruderEntries.clear();
        AppConfig.dialogShown = false;
        AppConfig.passcodeEnabled = false;
        gallery = new Gallery();
        // a transfer is heard only once the screen below is back (Ui.back)
        Gallery.SlowDecoder.held = new CountDownLatch(1);
    }

    @After
    public void tearDown() {
        // Releases any held decode and stops the screen Ui.back brought back, so it no longer
        // hears imports.
        Ui.leave();
    }

    private static ActivityController<ImportActivity> openImport(ActivityController<? extends Activity> from, int tools)
            throws InterruptedException {
        // The tools button opens a popup whose import row starts ImportActivity; the caller is
        // then stopped, as a covered screen would be.
        from.get().findViewById(tools).performClick();
        Ui.clickInPopup(R.id.ll_popupwindow_import);
        from.pause().stop();
        return TestSupport.follow(ImportActivity.class);
    }

    @Test
    public void albumMenuImportsIntoANewAlbumAndYesDeletesTheOriginals() throws Exception {
        File photo = gallery.photo("Camera", 1000, RED);
        File video = gallery.video("Camera", 2000, GREEN);
        File kept = gallery.photo("Trips", 3000, BLUE);
        byte[] photoBytes = Files.readAllBytes(photo.toPath());
        byte[] videoBytes = Files.readAllBytes(video.toPath());
        ActivityController<AlbumActivity> album = TestSupport.unlockToAlbum("1234");
        ActivityController<ImportActivity> importing = openImport(album, R.id.iv_add_menu);
        GridView grid = Ui.grid(importing.get());
        // Three gallery files give three cells; the later vault checks show that cells 0 and 1 are
        // the red photo and the green video.
        assertEquals(3, grid.getCount());
        Ui.toggle(grid, 0);
        Ui.toggle(grid, 1);
        assertEquals("2", ((TextView) importing.get().findViewById(R.id.tv_import_number)).getText().toString());
        importing.get().findViewById(R.id.done).performClick();
        // Done from the album screen asks for a destination; row 0 creates the new album Trip.
        Ui.newAlbum("Trip");
        // Photos are stored scrambled under v1- plus the original's SHA-1; videos keep their bytes
        // under the SHA-1 plus _m.
        String photoName = "v1-" + Gallery.sha1(photoBytes);
        String videoName = Gallery.sha1(videoBytes) + "_m";
        // The photo is in, thumbnail and all, before the album screen comes back to read it.
        assertTrue(TestSupport.idleUntil(() -> {
            try {
                // Any exception, such as the thumbnail not existing yet, counts as not ready and
                // keeps polling.
                return "64x48 d01010".equals(Gallery.unscrambled("Thumb", photoName));
            } catch (Exception e) {
                return false;
            }
        }));
        // Returning to the album also releases the held video decode; the delete dialog is then
        // awaited.
        Ui.back(importing, album);
        Ui.askedToDelete().findViewById(R.id.delete_dialog_delete).performClick();
        // Waits until both originals are gone and the import flag has cleared.
        assertTrue(TestSupport.idleUntil(() -> !photo.exists() && !video.exists() && !AppConfig.dialogShown));

        assertEquals("64x48 d01010", Gallery.unscrambled("Trip", photoName));
        assertEquals("64x48 d01010", Gallery.unscrambled("Thumb", photoName));
        // The video is copied byte for byte, while its thumbnail is the green middle frame that
        // film gave the decoder.
        assertArrayEquals(videoBytes, Files.readAllBytes(Gallery.vault("Trip", videoName).toPath()));
        assertEquals("64x48 10c020", Gallery.unscrambled("Thumb", videoName));
        // Deletion also removes the MediaStore rows; the unselected Trips photo keeps both its
        // file and its row.
        assertFalse(gallery.lists(photo) || gallery.lists(video));
        assertTrue(kept.exists() && gallery.lists(kept));
    }

    @Test
    public void browserToolsImportADraggedRangeWithTheAccountKeyAndCloseKeepsTheOriginals() throws Exception {
        File first = gallery.photo("Camera", 1000, RED);
        File video = gallery.video("Camera", 2000, GREEN);
        File last = gallery.photo("Camera", 3000, BLUE);
        byte[] firstBytes = Files.readAllBytes(first.toPath());
        byte[] lastBytes = Files.readAllBytes(last.toPath());
        // With an account e-mail saved, the checks below look for encrypted v2-…raw files.
        RuntimeEnvironment.getApplication().getSharedPreferences("email", 0).edit().putString("email", EMAIL).commit();
        ActivityController<AlbumActivity> album = TestSupport.unlockToAlbum("1234");
        ActivityController<BrowserActivity> browser = Ui.openAlbum(album, "Passports");
        // No album is picked in this flow; the imports are looked for in Passports, the album
        // whose browser opened the import screen.
        ActivityController<ImportActivity> importing = openImport(browser, R.id.iv_tools);
        // One drag across cells 0 to 2 selects all three.
        Ui.drag(Ui.grid(importing.get()), 0, 1, 2);
        assertEquals(3, AppConfig.intruderEntries.size());
        importing.get().findViewById(R.id.done).performClick();
        Ui.back(importing, browser);
        // Close dismisses the dialog without deleting anything.
        Ui.askedToDelete().findViewById(R.id.delete_dialog_close).performClick();
        assertTrue(TestSupport.idleUntil(() -> !AppConfig.dialogShown));

        List<String> plain = new ArrayList<>();
        for (String name : new File(AppConfig.appDirectory, "Passports").list()) {
            if (name.startsWith("v2-") && name.endsWith(".raw")) {
                // Each encrypted photo is decrypted with the account key, and its thumbnail in
                // Thumb, stored under the same name, must show the same size and colour.
                byte[] bytes = Gallery.aes(Gallery.vault("Passports", name), EMAIL);
                plain.add(Gallery.sha1(bytes));
                assertEquals(Gallery.describe(bytes), Gallery.describe(Gallery.aes(Gallery.vault("Thumb", name), EMAIL)));
            }
        }
        assertTrue(plain.contains(Gallery.sha1(firstBytes)) && plain.contains(Gallery.sha1(lastBytes)));
        // The video is found by its plain _m name, not by the v2- pattern.
        assertTrue(Gallery.vault("Passports", Gallery.sha1(Files.readAllBytes(video.toPath())) + "_m").exists());
        // Close kept the originals both on disk and in the gallery.
        assertTrue(first.exists() && gallery.lists(first) && video.exists() && gallery.lists(video));
    }

    @Test
    public void protectFlowSelectImportsIntoTheDefaultAlbum() throws Exception {
        File photo = gallery.photo("Camera", 1000, BLUE);
        // A first run: the welcome screen, then the guide, whose second page is swiped to reach
        // the protect screen.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestSupport.follow(GuideActivity.class);
        GuideActivity.viewPager.setCurrentItem(1);
        Ui.idle();
        // A touch going down at x 200 and up at x 50 on the same row is a 150-pixel leftward
        // swipe, which is expected to start ProtectActivity.
        GuideActivity.viewPager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        GuideActivity.viewPager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 100, 0));
        ActivityController<ProtectActivity> protect = TestSupport.follow(ProtectActivity.class);
        protect.get().findViewById(R.id.select).performClick();
        ActivityController<ImportActivity> importing = TestSupport.follow(ImportActivity.class);
        protect.pause().stop();
        Ui.toggle(Ui.grid(importing.get()), 0);
        importing.get().findViewById(R.id.done).performClick();
        // No album chooser or delete dialog is answered here; the photo goes to the default album
        // and the original stays.
        Ui.back(importing, protect);
        assertTrue(TestSupport.idleUntil(() -> !AppConfig.dialogShown));

        String name = "v1-" + Gallery.sha1(Files.readAllBytes(photo.toPath()));
        assertEquals("64x48 1020d0", Gallery.unscrambled("Private Photos", name));
        assertTrue(photo.exists());
    }

    @Test
    public void folderFilterListsCameraRollAllVideosTheMergedCameraThenTheRestByCount() throws Exception {
        // Times 1 to 9 in order; the Phone/Camera photo shares the bucket name Camera but has a
        // different bucket id.
        gallery.photo("Camera", 1, RED);
        gallery.photo("Camera", 2, RED);
        gallery.photo("Phone/Camera", 3, RED);
        for (int t = 4; t <= 6; t++) {
            gallery.photo("Trips", t, BLUE);
        }
        File tripVideo = gallery.video("Trips", 7, GREEN);
        gallery.photo("Screens", 8, RED);
        gallery.video("Movies", 9, GREEN);
        ActivityController<AlbumActivity> album = TestSupport.unlockToAlbum("1234");
        ImportActivity importing = openImport(album, R.id.iv_add_menu).get();
        assertEquals(9, Ui.grid(importing).getCount());
        importing.findViewById(R.id.ll_import_title).performClick();
        List<String> rows = new ArrayList<>();
        ListAdapter folders = ((ListView) Ui.inPopup(R.id.lv_folder)).getAdapter();
        for (int i = 0; i < folders.getCount(); i++) {
            rows.add(((AlbumFolder) folders.getItem(i)).folderName + " " + ((AlbumFolder) folders.getItem(i)).fileCount);
        }
        // The list gives all files, then the two videos, then Camera merged from both buckets (3),
        // then Trips (3 photos and a video), then Screens; Movies, holding only a video, has no
        // row.
        assertEquals("[Camera Roll 9, All videos 2, Camera 3, Trips 4, Screens 1]", rows.toString());

        // Row 3 is Trips, so the title and grid switch to its four files; toggling cell 3 selects
        // its video.
        Ui.pickRow(R.id.lv_folder, 3);
        GridView grid = Ui.grid(importing);
        assertEquals("Trips", ((TextView) importing.findViewById(R.id.title_camera_roll)).getText().toString());
        assertEquals(4, grid.getCount());
        Ui.toggle(grid, 3);
        assertEquals(tripVideo.getPath(), AppConfig.intruderEntries.get(0).path);

        // One entry selected elsewhere: the one-photo folder's photo is not shown checked.
        importing.findViewById(R.id.ll_import_title).performClick();
        // Row 4 is Screens; the grid is polled because its reload can finish after the idle.
        Ui.pickRow(R.id.lv_folder, 4);
        assertTrue(TestSupport.idleUntil(() -> grid.getCount() == 1));
        assertFalse(((ToggleButton) grid.getChildAt(0).findViewById(R.id.toggle_button)).isChecked());

        importing.findViewById(R.id.ll_import_title).performClick();
        // Row 1, All videos, shows the Trips video and the Movies video.
        Ui.pickRow(R.id.lv_folder, 1);
        assertTrue(TestSupport.idleUntil(() -> grid.getCount() == 2));
    }

    /** The device's media store, slow to list its videos until held is released. */
    public static class SlowVideos extends Gallery.Provider {
        /**
         * The Gallery provider that holds the rows; this subclass's own tables stay empty.
         */
        static Gallery.Provider store;
        static CountDownLatch held;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            try {
                // Video URIs wait up to ten seconds for the latch, while image URIs wait zero
                // seconds and pass at once.
                held.await(uri.getPath().contains("video") ? 10 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Only the delay is added, so the results match the wrapped gallery's.
            return store.query(uri, projection, selection, args, sortOrder);
        }
    }

    @Test
    public void aFolderPickedWhileTheGalleryIsStillLoadingShowsItOnceLoaded() throws Exception {
        gallery.photo("Camera", 1, RED);
        gallery.video("Camera", 2, GREEN);
        ActivityController<AlbumActivity> album = TestSupport.unlockToAlbum("1234");
        // Set before registration because query reads these statics; registering under "media"
        // routes the app's queries through the wrapper.
        SlowVideos.store = gallery.media;
        SlowVideos.held = new CountDownLatch(1);
        Robolectric.setupContentProvider(SlowVideos.class, "media");
        ImportActivity importing = openImport(album, R.id.iv_add_menu).get();
        importing.findViewById(R.id.ll_import_title).performClick();
        // Camera Roll is picked while the video listing is still held.
        Ui.pickRow(R.id.lv_folder, 0);
        // Releasing the latch lets the video query finish; the picked folder must then show both
        // files.
        SlowVideos.held.countDown();
        assertEquals(2, Ui.grid(importing).getCount());
    }

    @Test
    public void selectionRules() throws Exception {
        for (int t = 1; t <= 4; t++) {
            gallery.photo("Camera", t, RED);
        }
        ActivityController<AlbumActivity> album = TestSupport.unlockToAlbum("1234");
        ImportActivity importing = openImport(album, R.id.iv_add_menu).get();
        GridView grid = Ui.grid(importing);
        // Done with nothing selected only shows a toast.
        importing.findViewById(R.id.done).performClick();
        assertEquals(importing.getString(R.string.select_bitmap_not_null), ShadowToast.getTextOfLatestToast());

        Ui.drag(grid, 0, 1, 2, 3);
        // A drag that starts on a selected cell clears the cells it crosses, so 2 and 1 are
        // cleared and 0 and 3 stay.
        Ui.drag(grid, 2, 1);
        assertEquals(2, AppConfig.intruderEntries.size());
        assertTrue(((ToggleButton) grid.getChildAt(0).findViewById(R.id.toggle_button)).isChecked());
        assertFalse(((ToggleButton) grid.getChildAt(1).findViewById(R.id.toggle_button)).isChecked());

        // Marks an import as running; a toggle then only shows the importing toast and leaves two
        // selected.
        AppConfig.dialogShown = true;
        Ui.toggle(grid, 1);
        assertEquals(importing.getString(R.string.importing), ShadowToast.getTextOfLatestToast());
        assertEquals(2, AppConfig.intruderEntries.size());
    }

    @Test
    public void aDragRightFromAMiddleCellOfAScrolledGridSelectsBoth() throws Exception {
        for (int t = 1; t <= 30; t++) {
            gallery.photo("Camera", t, RED);
        }
        ActivityController<AlbumActivity> album = TestSupport.unlockToAlbum("1234");
        ImportActivity importing = openImport(album, R.id.iv_add_menu).get();
        GridView grid = (GridView) importing.findViewById(R.id.gv_import);
        // Thirty photos overflow the screen, so only some items are laid out as children.
        assertTrue(TestSupport.idleUntil(() -> grid.getCount() == 30 && grid.getChildCount() > 0));
        grid.setSelection(29);
        assertTrue(TestSupport.idleUntil(() -> grid.getLastVisiblePosition() == 29));
        // The cell whose position is the number of cells shown less one, in the middle of a row.
        int cell = grid.getChildCount() - 1 - grid.getFirstVisiblePosition();
        assertTrue(cell > 0 && (grid.getChildCount() - 1) % 4 < 3);
        // Drags from that child to the next child on its right; both must end up selected.
        Ui.drag(grid, cell, cell + 1);
        assertEquals(2, AppConfig.intruderEntries.size());
    }
}
