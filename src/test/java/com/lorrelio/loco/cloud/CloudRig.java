/*
 * Drives the e-mail sign-in through its screens and reads or writes the test bucket over plain
 * HTTP, for the cloud tests. freshStart must run first in each test: it starts the servers,
 * empties the vault and rebuilds the AWS client for the current application. signIn chains
 * emailScreen, codeScreen, code and submit in that order. The bucket helpers all build their URLs
 * through s3 and read response bodies through read.
 */
package com.lorrelio.loco.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.amazonaws.mobile.AWSMobileClient;
import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.BindEmailActivity;
import com.lorrelio.loco.activity.EmailActivity;
import com.lorrelio.loco.activity.OTPActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.stub.SignInServer;
import com.lorrelio.loco.utils.PhotoUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/** The account steps the cloud tests share, and a look into the bucket. */
final class CloudRig {

    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private CloudRig() {
    }

    /**
     * A clean start: the servers up, an empty vault, and the AWS client of this test's application
     * (a process keeps one from its application's start; the JVM keeps it across tests).
     */
    static void freshStart() throws Exception {
        CloudHost.startServers();
        TestSupport.freshVault();
        // Clears the static singleton by reflection so that initializeMobileClientIfNecessary
        // builds a new client for this test's application instead of keeping the one made for an
        // earlier test.
        Field instance = AWSMobileClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AWSMobileClient.initializeMobileClientIfNecessary(app());
    }

    /** The one-time code the sign-in stand-in last sent to the address and that is not used yet, or null. */
    static String code(String email) throws Exception {
        // The endpoint comes from the app's own resources, so the lookup asks the same sign-in
        // server the app sent the address to.
        return SignInServer.lastCodeFor(app().getString(R.string.login_api_endpoint), email);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Private-mode preferences of the test's application, so tests read the very files the app
     * writes, such as "setting", "paid" and "sync_message".
     */
    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** From the album: ll_login, then BindEmail's e-mail button; returns the e-mail screen. */
    static EmailActivity emailScreen(AlbumActivity album) throws Exception {
        // Each tap is followed at once by follow, so that follow picks up the screen that tap
        // started; the tap and follow pairs must stay in this order.
        album.findViewById(R.id.ll_login).performClick();
        TestSupport.follow(BindEmailActivity.class).get().findViewById(R.id.btn_login_email).performClick();
        return TestSupport.follow(EmailActivity.class).get();
    }

    /** Types the address and taps go. */
    static void go(EmailActivity screen, String email) {
        ((EditText) screen.findViewById(R.id.edit_text_e_mail)).setText(email);
        screen.findViewById(R.id.btn_email_go).performClick();
    }

    /** Sends the address from the e-mail screen; returns the screen the link it opens leads to. */
    static OTPActivity codeScreen(EmailActivity screen, String email) throws Exception {
        go(screen, email);
        // The go tap is expected to start an intent whose data carries the address; checking both
        // the data string and the activity the package manager resolves makes a wrong deep-link
        // filter fail here.
        Intent link = TestSupport.nextStartedActivity();
        assertEquals("loco://?verification=GoGoGo&user=" + email, link.getDataString());
        assertEquals(OTPActivity.class.getName(),
                app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The code screen is built from that same intent, because the started intent is only
        // recorded and the screen is not launched by itself.
        return Robolectric.buildActivity(OTPActivity.class, link).setup().get();
    }

    /** Types the code on the code screen and submits it. */
    static void submit(OTPActivity otp, String code) {
        ((EditText) otp.findViewById(R.id.ed_otp)).setText(code);
        otp.findViewById(R.id.btn_otp_submit).performClick();
    }

    /** The whole e-mail sign-in from the app's start with the code the server sent; returns the album it opens. */
    static AlbumActivity signIn(String email) throws Exception {
        // unlockToAlbum("1234") enters the vault with that passcode first; the code is fetched
        // only after codeScreen, so it is the one the go tap just made the server send.
        OTPActivity otp = codeScreen(emailScreen(TestSupport.unlockToAlbum("1234").get()), email);
        submit(otp, code(email));
        return TestSupport.follow(AlbumActivity.class).get();
    }

    /** A photo stored as an import stores it before an account is bound: an XOR v1- file. */
    static File v1Photo(String album, int color) throws Exception {
        // A 32x24 single-colour JPEG is written to the cache and handed to compressAndStore, which
        // writes into the album folder.
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The colour is part of the file name, so two photos of different colours in one test do
        // not overwrite each other's source.
        File source = new File(app().getCacheDir(), "photo" + color + ".jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File dir = new File(AppConfig.appDirectory, album);
        // The album folder is made first because compressAndStore is given it as the target.
        dir.mkdirs();
        PhotoUtils.compressAndStore(app(), source, dir, false, true);
        File[] stored = dir.listFiles();
        // The album must hold exactly this one file, since the single listed file is what is
        // returned.
        assertTrue("no photo stored", stored != null && stored.length == 1);
        return stored[0];
    }

    static String s3(String path) {
        // With an empty path the URL ends in the bucket name and a slash, which listing uses as
        // the bucket's root.
        return app().getString(R.string.s3_endpoint) + "/" + CloudHost.BUCKET + "/" + path;
    }

    /** The bucket's listing of the keys under prefix (S3's XML). */
    static String listing(String prefix) throws Exception {
        // Returns the raw XML text; callers search it, for example for "<Key>", rather than parse
        // it.
        return new String(read(new URL(s3("") + "?prefix=" + prefix).openStream()), "UTF-8");
    }

    /** The stored bytes of a key, or null when the bucket has no such key. */
    static byte[] object(String key) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(s3(key)).openConnection();
        // Any status other than 200, such as a missing key, yields null; same(null, key) in the
        // tests relies on that to see a deletion.
        return connection.getResponseCode() == 200 ? read(connection.getInputStream()) : null;
    }

    /** Stores bytes under a key, as another device of the account would have. */
    static void putObject(String key, byte[] bytes) throws Exception {
        // The bytes go out with no extra headers; the request is completed when getResponseCode is
        // called, and any answer but 200 fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(s3(key)).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.getOutputStream().write(bytes);
        assertEquals(200, connection.getResponseCode());
    }

    /**
     * Reads to the end of the stream in 8 KB chunks and closes it, so callers pass a stream they
     * use nowhere else.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * Runs the tasks queued on the main looper at the current clock time.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
