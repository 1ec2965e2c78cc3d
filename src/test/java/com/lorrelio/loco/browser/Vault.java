/*
 * Static helpers shared by the browser tests. fresh resets the vault, the DCIM folders and four
 * preference files. album, v1, v2 and video create albums and store camera-like files through the
 * app's own PhotoUtils, BitmapFileUtils and MediaFileUtils calls. open unlocks the app and taps an
 * album's cell. The counter made is shared by every storing helper: it numbers camera file names
 * and sets stored modification times, so the order a test stores files in is the order the grid
 * shows them. await and picture poll the main looper against a wall-clock limit while background
 * work finishes.
 */
package com.lorrelio.loco.browser;

import static org.junit.Assert.*;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.widget.*;
import com.lorrelio.loco.*;
import com.lorrelio.loco.activity.*;
import com.lorrelio.loco.config.*;
import com.lorrelio.loco.utils.*;
import java.io.*;
import java.security.Security;
import java.util.*;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Albums filled through the app's own storing code, and the way in to them from the app's start. */
final class Vault {

    /**
     * Static and never reset by fresh, so camera names stay unique for the whole test run.
     */
    private static int made;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An empty vault, no album list, nobody signed in; BouncyCastle serves AES/CBC/PKCS7Padding. */
    static void fresh() {
        // The provider is added only once per JVM; later tests find it registered already.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        TestSupport.freshVault();
        // DCIM is emptied so camera sources and exports from earlier tests do not show up in
        // listings, such as the unhide test's count of 3.
        DirectoryCleaner.clean(new File(Environment.getExternalStorageDirectory(), "DCIM"));
        for (String prefs : new String[]{"album", "email", "paid", "sync_message"}) {
            app().getSharedPreferences(prefs, 0).edit().clear().commit();
        }
        // Registers Gallery under the "media" authority, so the app's media store queries get an
        // empty cursor.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // Static flags outlive a test, so they are reset here by hand.
        AppConfig.dialogShown = false;
        BrowserActivity.restartPending = false;
    }

    /** Binds an e-mail (new photos are stored AES v2-) and signs in (v2- are listed). */
    static void signIn() {
        app().getSharedPreferences("email", 0).edit().putString("email", "owner@example.com")
                .putBoolean("isSignedIn", true).commit();
    }

    static File album(String name) {
        File dir = new File(AppConfig.appDirectory, name);
        // mkdirs returns false when the folder exists, so an album name can be used only once per
        // test.
        assertTrue(dir.mkdirs());
        return dir;
    }

    /** Signed in; an album of a red v1- photo, a green v2- photo, a blue video. */
    static File[] trio(String name) throws Exception {
        signIn();
        File album = album(name);
        return new File[]{v1(album, Color.RED), v2(album, Color.GREEN), video(album, Color.BLUE)};
    }

    static File camera(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // The incremented counter fills %d; with made at 4, "IMG_%d.jpg" becomes IMG_5.jpg.
        return new File(dir, String.format(name, ++made));
    }

    /** A camera JPEG of one colour. */
    static File jpeg(int color) throws Exception {
        File file = camera("IMG_%d.jpg");
        // A 64x48 bitmap of one colour, compressed at quality 100, so tone still finds the colour
        // within its thresholds after JPEG encoding.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Stored as the import does without an e-mail: XOR v1- file and thumbnail. */
    static File v1(File album, int color) throws Exception {
        File source = jpeg(color);
        // The expected stored name, "v1-" plus the SHA-1 of the source, is computed before
        // compressAndStore runs. stored then asserts the file exists.
        String name = "v1-" + HashUtils.sha1(source);
        PhotoUtils.compressAndStore(app(), source, album, false, true);
        return stored(album, name);
    }

    /** Stored as the import does with an e-mail: AES v2-...raw file and thumbnail. */
    static File v2(File album, int color) throws Exception {
        File source = jpeg(color);
        // The stored name can differ from the target path passed in, so the listing is snapshotted
        // and the one new file is returned.
        List<File> before = Arrays.asList(album.listFiles());
        BitmapFileUtils.rotateImageFile(app(), source.getPath(),
                new File(album, "v2-" + HashUtils.sha1(source)).getPath(), EmailHashUtils.getEmailHash(app()), false);
        for (File file : album.listFiles()) {
            if (!before.contains(file)) {
                return stored(album, file.getName());
            }
        }
        throw new AssertionError("no v2- file stored");
    }

    /** Stored as the import does: plain _m copy, XOR thumbnail of its frame. */
    static File video(File album, int color) throws Exception {
        File source = camera("VID_%d.mp4");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // Including made gives every video different bytes, and so a different SHA-1 name.
            out.write(("video " + made).getBytes());
        }
        // Served before the move, because the stored thumbnail is made from this frame.
        serveFrame(source, color);
        String name = HashUtils.sha1(source) + "_m";
        MediaFileUtils.moveVideoToPrivate(app(), source.getPath(), new File(album, name), true, false);
        return stored(album, name);
    }

    /** The device's decoder: a 32x24 video of 2 s whose middle frame has one colour. */
    static void serveFrame(File video, int color) {
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        String path = video.getAbsolutePath();
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                MediaMetadataRetriever.METADATA_KEY_DURATION};
        for (int i = 0; i < 3; i++) {
            // Width 32, height 24, duration 2000 ms, as strings, in the order of keys.
            ShadowMediaMetadataRetriever.addMetadata(path, keys[i], new String[]{"32", "24", "2000"}[i]);
        }
        // The frame time is in microseconds, so 1000000 is 1 s, the middle of the 2000 ms clip.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000L, frame);
    }

    private static File stored(File album, String name) {
        File file = new File(album, name);
        assertTrue(name, file.isFile());
        // The grid lists by time.
        file.setLastModified(1000000000000L + made * 1000L);
        return file;
    }

    static File thumb(File file) {
        // Thumbnails sit in one flat folder under the same name as their file.
        return new File(new File(AppConfig.appDirectory, AppConfig.thumbDirName), file.getName());
    }

    static void idle() {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void later(long millis) {
        // Advances the main looper's clock by the given time and runs whatever falls due.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void toggle(Activity browser, int... cells) {
        GridView grid = browser.findViewById(R.id.gv_browser);
        for (int cell : cells) {
            // Cells are clicked in the given order with idling between them, so a repeated index
            // unselects that cell again.
            grid.getChildAt(cell).findViewById(R.id.toggle_button).performClick();
            idle();
        }
    }

    static int count(Activity browser) {
        return ((GridView) browser.findViewById(R.id.gv_browser)).getAdapter().getCount();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T extends android.view.View> T popup(int id) {
        // Always reads from the most recent popup window.
        return Shadows.shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static void dialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    static String dialogText() {
        Dialog shown = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog has been shown yet; otherwise it assumes the dialog has a
        // delete_dialog_body view.
        return shown == null ? "" : ((TextView) shown.findViewById(R.id.delete_dialog_body)).getText().toString();
    }

    /** The latest toast says that string. */
    static void toasted(int id) {
        assertEquals(app().getString(id), ShadowToast.getTextOfLatestToast());
    }

    static String sent(String prefs, String key) {
        // Returns "" when the key is missing.
        return app().getSharedPreferences(prefs, 0).getString(key, "");
    }

    /** The files are queued for deletion in the cloud. */
    static void queued(File... files) {
        // Only a substring check per name, so the order and format of the queue are not tested.
        String queued = sent("sync_message", "sync_delete");
        for (File file : files) {
            assertTrue(queued, queued.contains(file.getName()));
        }
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == android.view.View.VISIBLE;
    }

    /** Idles the main looper until the condition holds, for 10 s at most. */
    static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The limit is 10 s of wall-clock time. Each round idles the main looper and sleeps 20 ms
        // so background threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    /** The colour at a picture's centre: red, green, blue or its hex value. */
    static String tone(Bitmap bitmap) {
        // Classifies the centre pixel: a channel above 200 with the other two below 50 names that
        // colour. For example, (230, 20, 10) matches red at i = 0, with rgb[1] and rgb[2] as the
        // other two channels.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int[] rgb = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        for (int i = 0; i < 3; i++) {
            if (rgb[i] > 200 && rgb[(i + 1) % 3] < 50 && rgb[(i + 2) % 3] < 50) {
                return new String[]{"red", "green", "blue"}[i];
            }
        }
        // Any other pixel is returned as its ARGB hex string.
        return Integer.toHexString(pixel);
    }

    /** Waits for the view's picture, then tells its colour. */
    static String picture(ImageView image) throws InterruptedException {
        await("a picture", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        return tone(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    static String tone(File picture) throws IOException {
        // Decodes the raw bytes directly with BitmapFactory, so only files stored as plain images
        // give a colour here.
        byte[] bytes = java.nio.file.Files.readAllBytes(picture.toPath());
        return tone(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /** From the app's start: unlock, tap the album's cell. */
    static ActivityController<BrowserActivity> open(String albumName) throws Exception {
        ActivityController<AlbumActivity> albums = TestSupport.unlockToAlbum("1234");
        GridView grid = albums.get().findViewById(R.id.gv_album);
        List<AlbumItem> items = AlbumJsonUtils.loadAlbumItems(app(), "load");
        // Clicks position i for the album at list index i, which assumes the album grid shows
        // albums in the saved list's order.
        for (int i = 0; i < items.size(); i++) {
            if (new File(items.get(i).getPath()).getName().equals(albumName)) {
                grid.performItemClick(null, i, i);
                return TestSupport.follow(BrowserActivity.class);
            }
        }
        throw new AssertionError("album " + albumName + " not listed");
    }

    /** The device's media store, holding none of the vault's files. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[]{"_data"}); }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
