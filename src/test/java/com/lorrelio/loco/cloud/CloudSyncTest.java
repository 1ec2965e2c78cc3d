/*
 * Runs the app's cloud sync, account-space and file-test screens end to end against the local
 * servers and checks the bucket and the vault after each. Every test starts from
 * CloudRig.freshStart, signs in through the e-mail screens and records the identity prefix under
 * which the app stores its keys; the checks compare bytes under that prefix with files in
 * AppConfig.appDirectory. sync taps the button on Wi-Fi and then waits with CloudHost.idleUntil,
 * which also lets queued transfers run, until the files match, the progress bar is gone and the
 * icon shows the end of the run. The gate test switches the shadowed network state between taps.
 */
package com.lorrelio.loco.cloud;

import static com.lorrelio.loco.cloud.CloudRig.app;
import static com.lorrelio.loco.cloud.CloudRig.object;
import static com.lorrelio.loco.cloud.CloudRig.prefs;
import static com.lorrelio.loco.cloud.CloudRig.putObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.mobile.user.signin.LoginManager;
import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.TestActivity;
import com.lorrelio.loco.activity.UserSpaceActivity;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.AlbumJsonUtils;
import com.lorrelio.loco.utils.CloudSyncManager;
import com.lorrelio.loco.utils.PathListStore;
import com.lorrelio.loco.views.RoundProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The cloud jobs: sync to the bucket and its gates, the account's space used, the file test screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CloudSyncTest {

    /**
     * album and prefix are set only by signIn and read by the helpers below, so signIn must run
     * before any of them.
     */
    private AlbumActivity album;
    private String prefix;

    @Before
    public void setUp() throws Exception {
        CloudRig.freshStart();
    }

    private void signIn(String email) throws Exception {
        album = CloudRig.signIn(email);
        // Keys live under private/<identity id>/, and the id exists only once signed in, so the
        // prefix is read here rather than fixed.
        prefix = "private/" + LoginManager.getCredentialsProvider().getIdentityId() + "/";
    }

    /** Turns the album's cloud switch on, as a finger sliding it to the right does. */
    private void switchCloudOn() {
        View cloud = album.findViewById(R.id.switch_cloud);
        // A down and an up at x 10000 land far past the switch's right edge, which is how the
        // touch reaches the on position without a move event.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            cloud.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10000, 1, 0));
        }
        // The switch keeps its state in "setting", so this proves the touch was taken as switching
        // it on.
        assertTrue(prefs("setting").getBoolean("setting_setting", false));
    }

    /** Taps sync on Wi-Fi and waits until the files are as expected and the handler has shown the end of the run. */
    private void sync(BooleanSupplier synced) throws Exception {
        // Wi-Fi is set connected first, since the sync gates check the network when the button is
        // tapped.
        network(ConnectivityManager.TYPE_WIFI, true);
        album.findViewById(R.id.sync).performClick();
        // All three conditions are needed: the files can match before the handler hides the bar
        // and shows sync_over, and the next step would otherwise race the end of the run.
        assertTrue(CloudHost.idleUntil(() -> synced.getAsBoolean()
                && album.findViewById(R.id.cloud_progress_bar).getVisibility() == View.GONE && icon(R.drawable.sync_over)));
    }

    private static void network(int type, boolean connected) {
        // Both the available and the connected flags follow connected, so a disconnected type also
        // reports itself unavailable.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected, connected));
    }

    private boolean icon(int drawable) {
        // Compares the resource id the drawable was created from, since two drawables of the same
        // image are separate objects.
        return shadowOf(((ImageView) album.findViewById(R.id.sync_icon)).getDrawable()).getCreatedFromResId() == drawable;
    }

    private static boolean same(byte[] expected, File file) {
        try {
            // A read error counts as a mismatch, so the predicate can be polled while a download
            // is still writing the file.
            return file.exists() && java.util.Arrays.equals(expected, Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private static boolean same(byte[] expected, String key) {
        try {
            // object gives null for a missing key, and Arrays.equals treats two nulls as equal, so
            // same(null, key) holds once the key is gone; any HTTP failure counts as a mismatch.
            return java.util.Arrays.equals(expected, object(key));
        } catch (Exception e) {
            return false;
        }
    }

    /** Job 5: sync uploads the vault under private/<identity>/ and brings it back into an emptied vault. */
    @Test
    public void syncUploadsTheVaultAndBringsItBackIntoAnEmptyVault() throws Exception {
        // The photo is stored before sign-in, in the import form, and the album's only file is
        // then taken as the one to upload.
        CloudRig.v1Photo("Trip", Color.RED);
        signIn("dee@example.com");
        File photo = new File(AppConfig.appDirectory, "Trip").listFiles()[0];
        byte[] bytes = Files.readAllBytes(photo.toPath());
        switchCloudOn();

        sync(() -> same(bytes, prefix + "Trip/" + photo.getName()));

        // Emptying the vault leaves the bucket as the only copy, so the second sync must bring the
        // same bytes back under the same name.
        TestSupport.freshVault();
        sync(() -> same(bytes, photo));
    }

    /**
     * Job 5: what the delete list names leaves the bucket and the list is cleared; what is only remote
     * comes down and is listed at once; a listed album keeps its code and cover.
     */
    @Test
    public void syncDeletesWhatTheDeleteListNamesAndDownloadsWhatIsOnlyRemote() throws Exception {
        CloudRig.v1Photo("Trip", Color.RED);
        signIn("eve@example.com");
        switchCloudOn();
        // The album list under "load" gets a code and index 0 for Trip, to check that the sync
        // keeps them when it adds albums to the list.
        List<AlbumItem> listed = AlbumJsonUtils.loadAlbumItems(app(), "load");
        listed.get(0).setPassword("4321");
        listed.get(0).setIndex(0);
        prefs("album").edit().putString("load", AlbumJsonUtils.toJson(listed)).commit();
        // One key is one the delete list will name and one sits only in the bucket, in an album
        // Beach that does not exist locally.
        putObject(prefix + "Trip/v2-gone.raw", "deleted on this phone".getBytes());
        putObject(prefix + "Beach/v2-new.raw", "added on another phone".getBytes());
        // The delete list holds local paths, under "sync_delete" in "sync_message"; the sync is
        // expected to remove the matching key and clear the entry.
        PathListStore.getInstance().saveToPrefs(app(), new ArrayList<>(Collections.singletonList(
                new File(AppConfig.appDirectory, "Trip/v2-gone.raw").getPath())), "sync_message", "sync_delete");

        sync(() -> same("added on another phone".getBytes(), new File(AppConfig.appDirectory, "Beach/v2-new.raw")));
        assertNull(object(prefix + "Trip/v2-gone.raw"));
        assertFalse(new File(AppConfig.appDirectory, "Trip/v2-gone.raw").exists());
        assertNull(prefs("sync_message").getString("sync_delete", null));
        listed = AlbumJsonUtils.loadAlbumItems(app(), "load");
        // Trip keeps code 4321 and index 0; Beach, added by the download, has an empty code and
        // index -2, which is why the expected text has two spaces.
        assertEquals("Trip 4321 0, Beach  -2", new File(listed.get(0).getPath()).getName() + " " + listed.get(0).getPassword()
                + " " + listed.get(0).getIndex() + ", " + new File(listed.get(1).getPath()).getName() + " "
                + listed.get(1).getPassword() + " " + listed.get(1).getIndex());
        // The grid shows both albums right after the run, without reopening the screen.
        assertEquals(2, ((GridView) album.findViewById(R.id.gv_album)).getAdapter().getCount());
    }

    /** Job 5: a second tap while the first run still uploads leaves that run alone, and it ends once its upload is in. */
    @Test
    public void aSecondSyncWhileOneUploadsLeavesThatRunAlone() throws Exception {
        CloudRig.v1Photo("Trip", Color.RED);
        signIn("ivy@example.com");
        File photo = new File(AppConfig.appDirectory, "Trip").listFiles()[0];
        byte[] bytes = Files.readAllBytes(photo.toPath());
        switchCloudOn();
        network(ConnectivityManager.TYPE_WIFI, true);
        TextView counts = album.findViewById(R.id.tv_cloud_space);
        album.findViewById(R.id.sync).performClick();
        // The upload waits in the transfer service, which only CloudHost.idleUntil runs.
        assertTrue(TestSupport.idleUntil(() -> "0 / 1".equals(counts.getText().toString())));
        // The number of lines logged under AdjustEventUtils before the second tap; the second tap
        // counts as handled once a new line appears.
        long tasks = ShadowLog.getLogsForTag("AdjustEventUtils").size();
        album.findViewById(R.id.sync).performClick();
        assertTrue(TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("AdjustEventUtils").size() > tasks));
        // After that, the first run must still be syncing with its bar shown, neither ended nor
        // restarted by the second tap.
        CloudRig.idle();
        assertTrue(CloudSyncManager.getInstance().isSyncing);
        assertEquals(View.VISIBLE, album.findViewById(R.id.cloud_progress_bar).getVisibility());
        assertTrue(CloudHost.idleUntil(() -> same(bytes, prefix + "Trip/" + photo.getName()) && !CloudSyncManager.getInstance().isSyncing
                && album.findViewById(R.id.cloud_progress_bar).getVisibility() == View.GONE && icon(R.drawable.sync_over)));
    }

    /** Job 5: an upload that fails (its photo gone meanwhile) ends the run as failed, and the next sync runs. */
    @Test
    public void aFailedUploadEndsTheRunAndTheNextSyncRuns() throws Exception {
        CloudRig.v1Photo("Trip", Color.BLUE);
        signIn("joy@example.com");
        File photo = new File(AppConfig.appDirectory, "Trip").listFiles()[0];
        byte[] bytes = Files.readAllBytes(photo.toPath());
        switchCloudOn();
        network(ConnectivityManager.TYPE_WIFI, true);
        album.findViewById(R.id.sync).performClick();
        assertTrue(TestSupport.idleUntil(() -> "0 / 1".equals(((TextView) album.findViewById(R.id.tv_cloud_space)).getText().toString())));
        // Deleting the photo while its upload waits in the transfer service makes that transfer
        // fail once idleUntil lets it run.
        assertTrue(photo.delete());
        assertTrue(CloudHost.idleUntil(() -> icon(R.drawable.sync_error_icon) && !CloudSyncManager.getInstance().isSyncing));

        // The photo is written back with its old bytes, so the next sync uploads the same file and
        // shows the failed run left syncing off.
        Files.write(photo.toPath(), bytes);
        sync(() -> same(bytes, prefix + "Trip/" + photo.getName()));
    }

    /** Job 5's gates: no cloud_paid, the cloud switch off, no network, Wi-Fi only without Wi-Fi: nothing is synced. */
    @Test
    public void syncRefusesWithoutTheCloudItsSwitchANetworkOrWifi() throws Exception {
        CloudRig.v1Photo("Trip", Color.BLUE);
        signIn("fay@example.com");
        network(ConnectivityManager.TYPE_WIFI, true);
        // With the switch off, the tap asks to enable the cloud, and accepting turns the switch
        // on.
        tapSyncAndAnswer("Enable Private Cloud");
        assertTrue(prefs("setting").getBoolean("setting_setting", false));

        // With both Wi-Fi and mobile down, the tap ends with the sync_faild toast and the error
        // icon.
        network(ConnectivityManager.TYPE_WIFI, false);
        network(ConnectivityManager.TYPE_MOBILE, false);
        album.findViewById(R.id.sync).performClick();
        assertTrue(CloudHost.idleUntil(() -> album.getString(R.string.sync_faild).equals(ShadowToast.getTextOfLatestToast())
                && icon(R.drawable.sync_error_icon)));
        network(ConnectivityManager.TYPE_MOBILE, true);

        // Wi-Fi only is on from a fresh install, as Settings shows it.
        tapSyncAndAnswer("Not Connected to Wifi");
        // Accepting the Wi-Fi prompt turns the Wi-Fi-only setting off in "basic_message", so later
        // taps on mobile pass that gate.
        assertFalse(prefs("basic_message").getBoolean("wifi", true));

        // With the bucket server down the run ends with the error icon; the servers are started
        // again for the last gate.
        CloudHost.stopS3();
        album.findViewById(R.id.sync).performClick();
        assertTrue(CloudHost.idleUntil(() -> icon(R.drawable.sync_error_icon)));
        CloudHost.startServers();

        // Without cloud_paid the tap ends with the open_wifi toast.
        prefs("paid").edit().remove("cloud_paid").commit();
        album.findViewById(R.id.sync).performClick();
        assertTrue(CloudHost.idleUntil(() -> album.getString(R.string.open_wifi).equals(ShadowToast.getTextOfLatestToast())));
        // No key under the prefix proves none of the gated taps uploaded anything.
        assertFalse(CloudRig.listing(prefix).contains("<Key>"));
    }

    private void tapSyncAndAnswer(String title) throws Exception {
        // The dialog shown before the tap is kept so the wait below ends only on a new dialog,
        // since an earlier prompt stays the latest until another one is shown.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        album.findViewById(R.id.sync).performClick();
        assertTrue(CloudHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button queued on the main looper before the caller checks its
        // effect.
        CloudRig.idle();
    }

    /** Job 6: the signed-in account's screen shows its address and, in its ring, the megabytes its files use in the bucket. */
    @Test
    public void theAccountScreenShowsTheAddressAndTheCloudSpaceUsed() throws Exception {
        signIn("gus@example.com");
        // 2,500,000 and 700,000 bytes make 3,200,000 in all, which the ring is expected to show as
        // 3 and label "3 MB".
        putObject(prefix + "Trip/v2-big.raw", new byte[2500000]);
        putObject(prefix + "Beach/v2-small.raw", new byte[700000]);

        album.findViewById(R.id.ll_login).performClick();
        UserSpaceActivity space = TestSupport.follow(UserSpaceActivity.class).get();
        ProgressBar used = space.findViewById(R.id.pb_user_space);
        // The bar turns visible only once the space used has come back from the bucket.
        assertTrue(CloudHost.idleUntil(() -> used.getVisibility() == View.VISIBLE));
        assertEquals(3, used.getProgress());
        assertEquals("3 MB", ((RoundProgressBar) used).getLabel());
        assertEquals("gus@example.com", ((TextView) space.findViewById(R.id.tv_user_space_email)).getText().toString());
    }

    /** Job 7: the file test screen lists, uploads, makes a folder, downloads and deletes through UserFileManager. */
    @Test
    public void theFileTestScreenListsUploadsMakesFoldersDownloadsAndDeletes() throws Exception {
        signIn("hal@example.com");
        // A key is put in first so the screen's opening listing has a known entry to log.
        putObject(prefix + "old.jpg", "listed".getBytes());
        // The upload button reads this file under external storage, so it is written before the
        // screen opens.
        File local = new File(Environment.getExternalStorageDirectory(), "DCIM/Test/test.jpg");
        local.getParentFile().mkdirs();
        byte[] bytes = "a test photo".getBytes();
        Files.write(local.toPath(), bytes);

        // The bucket and prefix extras tell the screen where to list, upload, download and delete.
        TestActivity screen = Robolectric.buildActivity(TestActivity.class, new Intent(app(), TestActivity.class)
                .putExtra("bucket", CloudHost.BUCKET).putExtra("prefix", prefix)).setup().get();
        assertTrue(CloudHost.idleUntil(() -> ShadowLog.getLogsForTag("test activity").stream()
                .anyMatch(log -> log.msg.contains("filepath:  old.jpg"))));

        screen.findViewById(R.id.tv_upload).performClick();
        assertTrue(CloudHost.idleUntil(() -> same(bytes, prefix + "test.jpg")));

        screen.findViewById(R.id.new_folder).performClick();
        AlertDialog folder = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(folder).getView()).setText("trip");
        folder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new folder is stored as a zero-byte key whose name ends in a slash.
        assertTrue(CloudHost.idleUntil(() -> same(new byte[0], prefix + "trip/")));

        local.delete();
        screen.findViewById(R.id.download).performClick();
        // The download lands under the app's files folder in s3_<bucket>/ followed by the key.
        assertTrue(CloudHost.idleUntil(() -> same(bytes, new File(app().getFilesDir(),
                "s3_" + CloudHost.BUCKET + "/" + prefix + "test.jpg"))));

        screen.findViewById(R.id.delete).performClick();
        // The key is gone once object returns null for it.
        assertTrue(CloudHost.idleUntil(() -> same(null, prefix + "test.jpg")));
    }
}
