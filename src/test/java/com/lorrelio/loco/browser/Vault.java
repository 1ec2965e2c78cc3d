package com.lorrelio.loco.browser;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.GridView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.BrowserActivity;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.AlbumJsonUtils;
import com.lorrelio.loco.utils.BitmapFileUtils;
import com.lorrelio.loco.utils.EmailHashUtils;
import com.lorrelio.loco.utils.HashUtils;
import com.lorrelio.loco.utils.MediaFileUtils;
import com.lorrelio.loco.utils.PhotoUtils;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Security;
import java.util.List;

/** Albums filled through the app's own storing code, and the way in to them from the app's start. */
final class Vault {

    private static int made;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An empty vault, no album list, nobody signed in; BouncyCastle serves AES/CBC/PKCS7Padding. */
    static void fresh() {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        TestSupport.freshVault();
        delete(new File(Environment.getExternalStorageDirectory(), "DCIM"));
        for (String prefs : new String[]{"album", "email", "paid", "sync_message"}) {
            app().getSharedPreferences(prefs, 0).edit().clear().commit();
        }
        Robolectric.buildContentProvider(Gallery.class).create("media");
        AppConfig.dialogShown = false;
        BrowserActivity.restartPending = false;
    }

    static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /** Binds an e-mail and signs in: new photos are stored as v2- (AES) and listed. */
    static void signIn() {
        app().getSharedPreferences("email", 0).edit().putString("email", "owner@example.com")
                .putBoolean("isSignedIn", true).commit();
    }

    static File album(String name) {
        File dir = new File(AppConfig.appDirectory, name);
        dir.mkdirs();
        return dir;
    }

    static File camera(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        return new File(dir, String.format(name, ++made));
    }

    /** A gallery JPEG of one colour, as a camera would leave it. */
    static File jpeg(int color) throws Exception {
        File file = camera("IMG_%d.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Stores a photo as the import does without an e-mail: XOR v1- file and thumbnail. */
    static File v1(File album, int color) throws Exception {
        File source = jpeg(color);
        String name = "v1-" + HashUtils.sha1(source);
        PhotoUtils.compressAndStore(app(), source, album, false, true);
        return stored(album, name);
    }

    /** Stores a photo as the import does with an e-mail bound: AES v2-...raw file and thumbnail. */
    static File v2(File album, int color) throws Exception {
        File source = jpeg(color);
        List<File> before = java.util.Arrays.asList(album.listFiles());
        BitmapFileUtils.rotateImageFile(app(), source.getPath(),
                new File(album, "v2-" + HashUtils.sha1(source)).getPath(), EmailHashUtils.getEmailHash(app()), false);
        for (File file : album.listFiles()) {
            if (!before.contains(file)) {
                return stored(album, file.getName());
            }
        }
        throw new AssertionError("no v2- file stored");
    }

    /** Stores a video as the import does: plain _m copy and an XOR thumbnail of a served frame. */
    static File video(File album, int color) throws Exception {
        File source = camera("VID_%d.mp4");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(("video " + made).getBytes());
        }
        serveFrame(source, color);
        String name = HashUtils.sha1(source) + "_m";
        MediaFileUtils.moveVideoToPrivate(app(), source.getPath(), new File(album, name), true, false);
        return stored(album, name);
    }

    /** Plays the device's decoder: a 32x24 video of two seconds whose middle frame has one colour. */
    static void serveFrame(File video, int color) {
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "24");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000L, frame);
    }

    private static File stored(File album, String name) {
        File file = new File(album, name);
        assertTrue(name + " was not stored", file.isFile());
        // The grid lists by modification time: keep the order of making.
        file.setLastModified(1000000000000L + made * 1000L);
        return file;
    }

    static File thumb(File file) {
        return new File(new File(AppConfig.appDirectory, AppConfig.thumbDirName), file.getName());
    }

    /** Idles the main looper until the condition holds; fails after ten seconds of wall time. */
    static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The colour a picture shows at its centre: "red", "green", "blue" or its hex value. */
    static String tone(Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int[] rgb = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        for (int i = 0; i < 3; i++) {
            if (rgb[i] > 200 && rgb[(i + 1) % 3] < 50 && rgb[(i + 2) % 3] < 50) {
                return new String[]{"red", "green", "blue"}[i];
            }
        }
        return Integer.toHexString(pixel);
    }

    static String tone(File picture) throws java.io.IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(picture.toPath());
        return tone(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /** From the app's start: unlock, then tap the album's cell on the album screen. */
    static ActivityController<BrowserActivity> open(String albumName) throws Exception {
        ActivityController<AlbumActivity> albums = TestSupport.unlockToAlbum("1234");
        GridView grid = albums.get().findViewById(R.id.gv_album);
        List<AlbumItem> items = AlbumJsonUtils.loadAlbumItems(app(), "load");
        for (int i = 0; i < items.size(); i++) {
            if (new File(items.get(i).getPath()).getName().equals(albumName)) {
                grid.performItemClick(null, i, i);
                return TestSupport.follow(BrowserActivity.class);
            }
        }
        throw new AssertionError("album " + albumName + " not listed");
    }

    /** The device's media store, holding none of the vault's files: deletes match no row. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[]{"_data"}); }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
