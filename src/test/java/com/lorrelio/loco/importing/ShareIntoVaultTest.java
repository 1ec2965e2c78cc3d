/*
 * Tests the share target: an image Intent is resolved through the manifest, delivered to
 * FolderMenuPopupWindow, and the vault is read once AppConfig.dialogShown clears. Each test starts
 * with a fresh vault, a saved passcode and the welcome screen already launched. Stored photos are
 * looked up in the default album, named by the default_doc string. Originals reached by a
 * MediaStore row or a file URI must be removed from disk and gallery. A file holding no image, or
 * a second share that arrives during an import, is left alone.
 */
package com.lorrelio.loco.importing;

import static com.lorrelio.loco.importing.Gallery.BLUE;
import static com.lorrelio.loco.importing.Gallery.RED;
import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.WelcomeActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.dialog.FolderMenuPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;

/** Another app shares images into the vault (FolderMenuPopupWindow). */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoVaultTest {
    private Gallery gallery;
    private File privatePhotos;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshVault();
        AppConfig.intruderEntries.clear();
        AppConfig.dialogShown = false;
        gallery = new Gallery();
        // The passcode is saved before the welcome screen starts, and that screen must then start
        // another one.
        AppConfig.preferences.edit().putString(AppConfig.passCodeKey, "1234").commit();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertNotNull(TestSupport.nextStartedActivity());
        privatePhotos = new File(AppConfig.appDirectory, RuntimeEnvironment.getApplication().getString(R.string.default_doc));
    }

    /** The share as the system delivers it: to the screen the manifest names for it. */
    private static FolderMenuPopupWindow share(Intent send) {
        // Without a type the manifest's image filter would not be matched.
        send.setType("image/jpeg");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        // Fails if the manifest no longer routes image shares to this screen.
        assertEquals(FolderMenuPopupWindow.class.getName(), target.activityInfo.name);
        send.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        return Robolectric.buildActivity(FolderMenuPopupWindow.class, send).setup().get();
    }

    private void assertStored(File original, byte[] bytes, String colour) throws Exception {
        // Both the file and its MediaStore row must be gone.
        assertFalse(original.exists() || gallery.lists(original));
        assertEquals(colour, Gallery.unscrambled(privatePhotos.getName(), "v1-" + Gallery.sha1(bytes)));
    }

    @Test
    public void sharedImagesGoToTheDefaultAlbumAndTheOriginalsAreRemoved() throws Exception {
        File red = gallery.photo("Camera", 1000, RED);
        // The red photo is shared by its content row, the other two by file URI.
        Uri redRow = gallery.lastRow;
        File blue = gallery.photo("Download", 2000, BLUE);
        byte[] redBytes = Files.readAllBytes(red.toPath());
        byte[] blueBytes = Files.readAllBytes(blue.toPath());
        // A file that holds no image (decoded as a device does it: to null) stays where it was.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File noImage = gallery.photo("Download", 3000, RED);
        // Its row still lists the file, but the bytes are now text.
        Files.write(noImage.toPath(), "no image".getBytes());
        assertTrue(share(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(redRow, Uri.fromFile(blue), Uri.fromFile(noImage))))).isFinishing());
        assertTrue(TestSupport.idleUntil(() -> !AppConfig.dialogShown));
        assertStored(red, redBytes, "64x48 d01010");
        assertStored(blue, blueBytes, "64x48 1020d0");
        assertTrue(noImage.exists() && gallery.lists(noImage));
        // A share leaves no import selection behind.
        assertTrue(AppConfig.intruderEntries.isEmpty());
    }

    @Test
    public void anImageFromAnotherAppsOwnProviderIsStored() throws Exception {
        byte[] bytes = Gallery.jpeg(RED);
        // A content URI of an unrelated authority, answered from a registered stream, with no file
        // or gallery row behind it.
        Uri link = Uri.parse("content://org.example.notes.files/shared/note.jpg");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(link, new ByteArrayInputStream(bytes));
        share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, link));
        assertTrue(TestSupport.idleUntil(() -> !AppConfig.dialogShown));
        assertEquals("64x48 d01010", Gallery.unscrambled(privatePhotos.getName(), "v1-" + Gallery.sha1(bytes)));
    }

    @Test
    public void aShareWhileOneIsStoredWaitsAndADeletedDefaultAlbumIsMadeAgain() throws Exception {
        // File.delete succeeds only on an existing empty directory, so the default album starts
        // present and empty, and is then gone.
        assertTrue(privatePhotos.delete());
        File first = gallery.photo("Camera", 1000, RED);
        File second = gallery.photo("Camera", 2000, BLUE);
        byte[] firstBytes = Files.readAllBytes(first.toPath());
        share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(first)));
        share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(second)));
        // The second share, arriving while the first is still being stored, only shows this toast.
        assertEquals("Importing, please wait", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.idleUntil(() -> !AppConfig.dialogShown));
        assertStored(first, firstBytes, "64x48 d01010");
        // The second photo is not imported and stays listed.
        assertTrue(second.exists() && gallery.lists(second));
    }
}
