/*
 * Checks the settings screen reached from the album's settings icon. Its tests cover the e-mail
 * row in its bound, masked and unbound forms, the Wi-Fi-only switch, the feedback mail intent with
 * and without a mail app, the recover-all export of the vault to DCIM/Export, the change of pass
 * code, and the upgrade row without Play billing. signIn writes the account preferences, and it
 * must run before openSettings because the screen reads them when it is built. tap sends raw touch
 * events where performClick does not apply.
 */
package com.lorrelio.loco.settings;

import static com.lorrelio.loco.settings.SettingsSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.BindEmailActivity;
import com.lorrelio.loco.activity.UserSpaceActivity;
import com.lorrelio.loco.activity.PassCodeActivity;
import com.lorrelio.loco.activity.SetPassCodeActivity;
import com.lorrelio.loco.activity.SetPasscode2thActivity;
import com.lorrelio.loco.activity.SettingActivity;
import com.lorrelio.loco.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 1: the settings screen, opened from the album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SettingsTest {

    /**
     * Builds a fresh album through SettingsSupport.album, taps the settings icon and returns the
     * settings screen that follow yields. AboutHelpTest and AnalyticsTest reuse it.
     */
    static SettingActivity openSettings() throws Exception {
        AlbumActivity album = SettingsSupport.album().get();
        click(album, R.id.setting);
        return TestSupport.follow(SettingActivity.class).get();
    }

    static void signIn(String email, boolean hide) {
        // commit writes synchronously, so the values exist before openSettings builds the screen.
        // A hide value of true makes the screen mask the address.
        RuntimeEnvironment.getApplication().getSharedPreferences("email", Context.MODE_PRIVATE).edit()
                .putString("email", email).putBoolean("isSignedIn", true).putBoolean("isHide", hide).commit();
    }

    static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // The down and up events share one timestamp and the point (x, 1), with meta state 0, so
        // the view gets a complete touch through its touch handling rather than a direct click
        // call.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void settingsRowsDoWhatTheySay() throws Exception {
        signIn("someone@example.com", true);
        SettingActivity settings = openSettings();

        // The mask is fixed: "someone" has seven letters but shows six stars, and the domain is
        // kept as it is.
        assertEquals("* * * * * *@example.com",
                ((TextView) settings.findViewById(R.id.tv_setting_email)).getText().toString());
        click(settings, R.id.ll_email);
        // With an account bound, the row opens UserSpaceActivity;
        // accountRowOpensSignInWhenNoAccountIsBound covers the unbound case.
        assertEquals(UserSpaceActivity.class.getName(),
                TestSupport.nextStartedActivity().getComponent().getClassName());

        tap(settings.findViewById(R.id.switch_wifi_only), 0);
        // The default is true, so reading false proves the tap stored false rather than the key
        // being absent.
        assertFalse(settings.getSharedPreferences("basic_message", Context.MODE_PRIVATE).getBoolean("wifi", true));

        click(settings, R.id.ll_feed);
        Intent mail = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The intent's data must equal the resource string exactly as stored.
        assertEquals(settings.getString(R.string.feed_back_email), mail.getDataString());
        // A device without an e-mail app: the tap leaves the screen up.
        shadowOf(settings.getApplication()).checkActivities(true);
        click(settings, R.id.ll_feed);
        shadowOf(settings.getApplication()).checkActivities(false);
        assertFalse(settings.isFinishing());

        // restore is called directly with a null argument, and it must answer only with the
        // not_ready toast.
        settings.restore(null);
        assertEquals(settings.getString(R.string.not_ready), SettingsSupport.lastToast());

        click(settings, R.id.tv_setting_back);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void recoverAllMovesTheVaultBackToTheGalleryAndQueuesTheRemoteDelete() throws Exception {
        signIn("someone@example.com", false);
        SettingActivity settings = openSettings();
        // The device's media store, which the export tells of the files it removes
        Robolectric.buildContentProvider(SettingsSupport.Gallery.class).create("media");
        File album = new File(AppConfig.appDirectory, settings.getString(R.string.default_doc));
        byte[] photo = "a photo".getBytes();
        // The vault keeps photos with each byte XORed with AppConfig.requestCode, so a correct
        // export must undo that and give back the plain "a photo" bytes.
        byte[] hidden = new byte[photo.length];
        for (int i = 0; i < photo.length; i++) {
            hidden[i] = (byte) (photo[i] ^ AppConfig.requestCode);
        }
        Files.write(new File(album, "v1-1.jpg").toPath(), hidden);
        // The "_m" file is written in plain bytes, and the export is expected to give it an .mp4
        // name with its content unchanged.
        Files.write(new File(album, "v1-2_m").toPath(), "a video".getBytes());

        click(settings, R.id.ll_recover_all);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.delete_dialog_delete).performClick();
        assertFalse(dialog.isShowing());

        File export = new File(Environment.getExternalStorageDirectory(), "DCIM/Export");
        // The export runs asynchronously, so idleUntil keeps running posted work until the vault
        // folder is empty and the sync_delete key has been written.
        assertTrue(TestSupport.idleUntil(() -> album.list().length == 0
                && settings.getSharedPreferences("sync_message", Context.MODE_PRIVATE).contains("sync_delete")));
        List<String> exported = new ArrayList<>();
        for (File file : export.listFiles()) {
            // Leading digits are stripped from each exported name, so a file such as 1234.jpg
            // becomes ".jpg". Sorting makes the check independent of the order listFiles returns.
            exported.add(new String(Files.readAllBytes(file.toPath())) + " " + file.getName().replaceAll("^[0-9]+", ""));
        }
        Collections.sort(exported);
        assertEquals(Arrays.asList("a photo .jpg", "a video .mp4"), exported);
        assertTrue(settings.getSharedPreferences("sync_message", Context.MODE_PRIVATE)
                .getString("sync_delete", "").contains("v1-1.jpg"));
    }

    @Test
    public void changePasscodeAsksTheOldCodeThenTheNewOneTwice() throws Exception {
        SettingActivity settings = openSettings();
        click(settings, R.id.ll_passcode);
        PassCodeActivity lock = TestSupport.follow(PassCodeActivity.class).get();
        // The old code must be the one album unlocked with, or the set screens never appear.
        TestSupport.type((ViewGroup) lock.findViewById(R.id.kbd_passcode), SettingsSupport.CODE);
        SetPassCodeActivity first = TestSupport.follow(SetPassCodeActivity.class).get();
        TestSupport.type((ViewGroup) first.findViewById(R.id.kbd_passcode), "2468");
        SetPasscode2thActivity second = TestSupport.follow(SetPasscode2thActivity.class).get();
        // The second screen is confirmed without any further typing.
        click(second, R.id.btn_confirm);
        // The new code is read from AppConfig.preferences under passCodeKey, the same store the
        // lock screen checks.
        assertEquals("2468", AppConfig.preferences.getString(AppConfig.passCodeKey, null));
        assertTrue(second.isFinishing());
    }

    @Test
    public void accountRowOpensSignInWhenNoAccountIsBound() throws Exception {
        SettingActivity settings = openSettings();
        // No signIn call is made here, so the row shows the bind prompt.
        assertEquals("Bind your e-mail", ((TextView) settings.findViewById(R.id.tv_setting_email)).getText().toString());
        click(settings, R.id.ll_email);
        assertEquals(BindEmailActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }

    /** With Play billing the row opens the upgrade screen (AnalyticsTest goes there). */
    @Test
    public void upgradeWithoutPlayBillingOnlySaysSo() throws Exception {
        SettingActivity settings = openSettings();
        click(settings, R.id.ll_update);
        assertEquals(settings.getString(R.string.no_google), SettingsSupport.lastToast());
        // Beyond the toast, nothing was started: started returns null when no start is queued.
        assertEquals(null, SettingsSupport.started());
    }
}
