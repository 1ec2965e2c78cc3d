/*
 * Builds a fake device for Robolectric tests of importing. Photos and videos are real files under
 * DCIM, and each is registered as a row in an in-memory MediaStore provider served under the
 * "media" authority. Making a video writes placeholder bytes and feeds the shadow
 * MediaMetadataRetriever its size, duration and a coloured frame by path, so decoding needs no
 * real MP4. The camera and recorder shadows share static state: Lens.colour decides what both a
 * picture and a stopped recording show. The reading helpers reverse the vault's byte XOR or AES
 * encoding and reduce an image to a short size-and-colour string that tests compare.
 */
package com.lorrelio.loco.importing;

import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;

import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.AesUtils;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Security;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

/** The device: a gallery of real files listed by a MediaStore provider, a video decoder, a camera and a recorder. */
final class Gallery {
    /**
     * Colours are written as 0xRRGGBB without alpha; frame adds full alpha, and describe snaps a
     * decoded pixel back to one of these three values.
     */
    static final int RED = 0xd01010, GREEN = 0x10c020, BLUE = 0x1020d0;

    final Provider media = Robolectric.setupContentProvider(Provider.class, "media");
    /** The row of the last file made. */
    Uri lastRow;

    static {
        // Runs once per JVM when the class loads, so Bouncy Castle is registered before any helper
        // such as aes runs.
        Security.addProvider(new BouncyCastleProvider());
    }

    /** A 64x48 JPEG of one colour in DCIM/bucket, taken at the given time. */
    File photo(String bucket, long taken, int colour) throws IOException {
        // The name embeds taken, so two photos in one bucket with the same time share one file:
        // the later write replaces the bytes, while both rows stay listed.
        File file = file(bucket, "IMG_" + taken + ".jpg");
        Files.write(file.toPath(), jpeg(colour));
        // Inserts only after the bytes are on disk; lastRow then holds this file's content URI
        // with its new id appended.
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, taken);
        return file;
    }

    static byte[] jpeg(int colour) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the decoded centre pixel close to the colour, but describe still
        // allows each channel to drift by up to 23.
        frame(colour).compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    private static Bitmap frame(int colour) {
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // OR-ing in 0xff000000 makes the pixel opaque, e.g. RED becomes 0xffd01010.
        frame.eraseColor(0xff000000 | colour);
        return frame;
    }

    /** A video file in DCIM/bucket whose frames are filled with colour. */
    File video(String bucket, long taken, int colour) {
        File file = file(bucket, "VID_" + taken + ".mp4");
        film(file, colour);
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, taken);
        return file;
    }

    /** Writes a video and gives the decoder its size, length and middle frame; returns its bytes. */
    static byte[] film(File file, int colour) {
        // The bytes are text naming the file and colour, not a real MP4, but they differ per file,
        // so their SHA-1 still gives each video a distinct vault name.
        byte[] bytes = ("video " + file.getName() + " " + colour).getBytes();
        try {
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String path = file.getAbsolutePath();
        // The shadow retriever answers by path, so these values apply only when the app opens this
        // exact absolute path.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        // Duration is in milliseconds and the frame time in microseconds: 1000000 µs is 1 s, the
        // middle of the 2000 ms clip.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000L, frame(colour));
        return bytes;
    }

    /** A file in DCIM/bucket ("Phone/Camera" is a second "Camera"). */
    private static File file(String bucket, String name) {
        // mkdirs lets bucket be a nested path such as Phone/Camera.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + bucket);
        dir.mkdirs();
        return new File(dir, name);
    }

    private void add(Uri table, File file, long taken) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        // The bucket id is the parent path's hash and the name is its last segment, so DCIM/Camera
        // and DCIM/Phone/Camera share the name Camera under different ids.
        row.put(MediaStore.MediaColumns.BUCKET_ID, file.getParent().hashCode());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.MediaColumns.DATE_TAKEN, taken);
        // insert adds _id to this row; lastRow is overwritten on every add.
        lastRow = media.insert(table, row);
    }

    /** Whether the gallery still lists the file. */
    boolean lists(File file) {
        // Scans every table, images and videos alike, for a DATA value equal to the file's path. A
        // row removed by delete makes this false even if the file remains.
        return media.tables.values().stream().flatMap(List::stream)
                .anyMatch(row -> file.getPath().equals(row.getAsString(MediaStore.MediaColumns.DATA)));
    }

    static byte[] xor(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        for (int i = 0; i < bytes.length; i++) {
            // Applies one single-byte mask to every byte; applying it twice restores the input.
            bytes[i] ^= (byte) 0x94;
        }
        return bytes;
    }

    static File vault(String album, String name) {
        return new File(new File(AppConfig.appDirectory, album), name);
    }

    /** What an XOR-scrambled image in the vault shows. */
    static String unscrambled(String album, String name) throws IOException {
        // Throws if the decoded bytes are not an image ImageIO can read, because describe then
        // gets a null image.
        return describe(xor(vault(album, name)));
    }

    /** The file decrypted with the e-mail's account key by the app's AesUtils. */
    static byte[] aes(File file, String email) throws Exception {
        // The key source is the e-mail, then Math.PI's decimal string, then 11600. The whole
        // string is lower-cased and UTF-8 encoded before MD5.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((email + Math.PI + 11600).toLowerCase().getBytes("UTF-8"));
        // %032x keeps leading zeros, so the key is always 32 hex characters; it is passed to
        // AesUtils as the string's bytes.
        String key = String.format("%032x", new BigInteger(1, md5));
        return AesUtils.decrypt(Files.readAllBytes(file.toPath()), key.getBytes());
    }

    static String sha1(byte[] bytes) throws Exception {
        // BigInteger's hex drops leading zeros, so a digest that begins with zero nibbles gives
        // fewer than 40 characters.
        return new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(bytes)).toString(16);
    }

    /** The image's size and centre colour, e.g. "64x48 d01010". */
    static String describe(byte[] jpeg) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        // Only the centre pixel is read, so a picture of one colour is reduced to that colour.
        int rgb = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
        // Picks the first of RED, GREEN and BLUE whose three channels each differ by under 24,
        // e.g. a decoded 0xd31412 gives d01010; with no match the raw pixel is printed.
        int near = IntStream.of(RED, GREEN, BLUE).filter(colour -> IntStream.of(0, 8, 16)
                .allMatch(shift -> Math.abs((rgb >> shift & 0xff) - (colour >> shift & 0xff)) < 24)).findFirst().orElse(rgb);
        // The mask drops alpha, so the colour is always six hex digits, e.g. "64x48 1020d0".
        return image.getWidth() + "x" + image.getHeight() + " " + String.format("%06x", near & 0xffffff);
    }

    /** MediaStore: rows in memory, found by row id or "column=?", sorted by one column. */
    public static class Provider extends ContentProvider {
        /**
         * Keyed by the first three path segments, e.g. external/images/media, so a URI with an id
         * appended finds its base table.
         */
        final Map<String, List<ContentValues>> tables = new HashMap<>();
        /**
         * One counter serves all tables, so an image and a video never get the same _id.
         */
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        private List<ContentValues> table(Uri uri) {
            return tables.computeIfAbsent(String.join("/", uri.getPathSegments().subList(0, 3)), name -> new ArrayList<>());
        }

        private List<ContentValues> rows(Uri uri, String selection, String[] args) {
            // A fourth path segment is read as a row id and must equal _id. Selection is taken as
            // a single column name with "=?" stripped, and args[0] is compared with that column's
            // value as a string.
            return table(uri).stream().filter(row -> (uri.getPathSegments().size() < 4 || row.getAsLong("_id") == ContentUris.parseId(uri))
                    && (selection == null || args[0].equals(row.getAsString(selection.replace("=?", "").trim()))))
                    .collect(Collectors.toList());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<ContentValues> rows = rows(uri, selection, args);
            if (sortOrder != null) {
                // Sorts on the first word only, read as a long; a second word DESC in any case
                // reverses the order, and anything else sorts ascending.
                final String[] order = sortOrder.split(" ");
                Comparator<ContentValues> byColumn = Comparator.comparing(row -> row.getAsLong(order[0]));
                rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
            }
            if (projection == null) {
                // With no projection the columns are the first row's keys; an empty result gives a
                // cursor with no columns.
                projection = rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                // Values follow projection order; a column missing from a row gives null.
                cursor.addRow(Arrays.stream(projection).map(row::get).toArray());
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id goes into the caller's ContentValues, which becomes the stored row itself.
            values.put("_id", nextId);
            table(uri).add(values);
            return ContentUris.withAppendedId(uri, nextId++);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Uses the same matching as query, so an id URI deletes one row and a selection
            // deletes every row whose column equals args[0].
            List<ContentValues> rows = rows(uri, selection, args);
            table(uri).removeAll(rows);
            return rows.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The device's camera: its pictures are real JPEGs of the colour in front of it. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        /**
         * Static, so one colour serves every Camera and also Recorder.stop; it stays set across
         * tests.
         */
        static int colour;
        static byte[] picture;
        /** The JPEG rotation asked for with the last picture. */
        static String rotation;
        @RealObject
        private Camera camera;

        /** Focuses, then answers as a device does: later, on the main thread. */
        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Posting instead of calling back means the callback runs only when the main looper is
            // next idled, after autoFocus has returned.
            new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            // Read before the callback, so it holds the parameter set for this shot, or null if
            // none was set.
            rotation = camera.getParameters().get("rotation");
            picture = jpeg(colour);
            // Only the JPEG callback runs, and it runs synchronously; shutter and raw are never
            // called.
            jpeg.onPictureTaken(picture, camera);
        }
    }

    /** The device's recorder: once stopped, its output file holds a film. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        static byte[] film;

        @Implementation
        protected void stop() {
            super.stop();
            // The shadow's stop runs first; the file the app set as output is then overwritten
            // with a film and registered with the decoder.
            film = film(new File(getOutputPath()), Lens.colour);
        }
    }

    /** The device's video decoder, slow to open a video until held is released. */
    @Implements(MediaMetadataRetriever.class)
    public static class SlowDecoder extends ShadowMediaMetadataRetriever {
        /**
         * A count of zero lets setDataSource through at once; a test installs a count of one to
         * hold every open until countDown.
         */
        static CountDownLatch held = new CountDownLatch(0);

        @Implementation
        protected void setDataSource(String path) {
            try {
                // Waits at most ten seconds and then opens anyway, so an unreleased latch slows a
                // test rather than hanging it.
                held.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, then goes on to open the source.
                Thread.currentThread().interrupt();
            }
            super.setDataSource(path);
        }
    }
}
