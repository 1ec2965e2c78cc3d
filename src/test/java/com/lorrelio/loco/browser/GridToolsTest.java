package com.lorrelio.loco.browser;

import static com.lorrelio.loco.browser.GridActionsTest.click;
import static com.lorrelio.loco.browser.GridActionsTest.count;
import static com.lorrelio.loco.browser.GridActionsTest.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.BrowserActivity;
import com.lorrelio.loco.activity.FreetrialActivity;
import com.lorrelio.loco.activity.ImportActivity;
import com.lorrelio.loco.activity.VideoActivity;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FileEntry;
import com.lorrelio.loco.dialog.ButtonDialog;
import com.lorrelio.loco.utils.AlbumJsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 6-8: share the selection, set the album cover, the tools menu and an import's progress. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GridToolsTest {

    @Before
    public void setUp() {
        Vault.fresh();
    }

    @Test
    public void shareSendsDecodedCopiesAndRefusesVideos() throws Exception {
        Vault.signIn();
        File album = Vault.album("Trip");
        Vault.v1(album, Color.RED);
        Vault.v2(album, Color.GREEN);
        Vault.video(album, Color.BLUE);
        ActivityController<BrowserActivity> controller = Vault.open("Trip");
        BrowserActivity browser = controller.get();

        click(browser, R.id.select);
        toggle(browser, 0, 1, 2);
        click(browser, R.id.ll_share);
        assertEquals(browser.getString(R.string.cant_send_video), ShadowToast.getTextOfLatestToast());
        Intent chooser = TestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        List<Uri> sent = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, sent.size());
        File temp = new File(AppConfig.appDirectory, "temp");
        assertEquals(temp, new File(sent.get(0).getPath()).getParentFile());
        assertEquals("red", Vault.tone(new File(sent.get(0).getPath())));
        assertEquals("green", Vault.tone(new File(sent.get(1).getPath())));

        click(browser, R.id.back);
        assertTrue(browser.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(temp.exists());
    }

    /** Serves Play's billing service, as a device with Google Play has it. */
    static void offerBilling() {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(Vault.app().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND"), info);
    }

    static int cover(String album) {
        for (AlbumItem item : AlbumJsonUtils.loadAlbumItems(Vault.app(), "load")) {
            if (item.getPath().endsWith("/" + album)) {
                return item.getIndex();
            }
        }
        throw new AssertionError(album);
    }

    @Test
    public void coverNeedsTheDisguisePurchaseAndTakesTheOneSelectedPicture() throws Exception {
        File album = Vault.album("Trip");
        Vault.v1(album, Color.RED);
        Vault.v1(album, Color.GREEN);
        Vault.v1(album, Color.BLUE);
        BrowserActivity browser = Vault.open("Trip").get();

        click(browser, R.id.select);
        toggle(browser, 1);
        click(browser, R.id.ll_cover);
        assertEquals(browser.getString(R.string.no_google), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Vault.app()).getNextStartedActivity());
        assertEquals(-2, cover("Trip"));

        offerBilling();
        toggle(browser, 1);
        click(browser, R.id.ll_cover);
        FreetrialActivity trial = TestSupport.follow(FreetrialActivity.class).get();
        assertEquals(-2, cover("Trip"));
        PlayBilling.setAnswerPaid(true);
        trial.start_trial(null);
        ButtonDialog.startButton.performClick();
        PlayBilling.setAnswerPaid(false);
        assertTrue(trial.isFinishing());

        // Select two, drop the second: the one left is the cover.
        toggle(browser, 1, 2, 2);
        click(browser, R.id.ll_cover);
        assertEquals(browser.getString(R.string.set_cover_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, cover("Trip"));
    }

    @Test
    public void toolsMenuOpensCameraAndImportAndTheImportShowsItsProgress() throws Exception {
        File album = Vault.album("Trip");
        Vault.v1(album, Color.RED);
        BrowserActivity browser = Vault.open("Trip").get();

        click(browser, R.id.iv_tools);
        assertTrue(shadowOf(Vault.app()).getLatestPopupWindow().isShowing());
        shadowOf(Vault.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_popupwindow_camera).performClick();
        Intent camera = TestSupport.nextStartedActivity();
        assertEquals(VideoActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("Trip", camera.getStringExtra("parentFolderName"));

        click(browser, R.id.iv_tools);
        shadowOf(Vault.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_popupwindow_import).performClick();
        ActivityController<ImportActivity> importer = TestSupport.follow(ImportActivity.class);
        assertEquals("Trip", importer.getIntent().getStringExtra("bucketname"));

        // The user's picks in the import screen.
        List<File> originals = new ArrayList<>();
        AppConfig.intruderEntries.clear();
        for (int color : new int[]{Color.GREEN, Color.BLUE}) {
            FileEntry entry = new FileEntry();
            originals.add(Vault.jpeg(color));
            entry.setPath(originals.get(originals.size() - 1).getPath());
            AppConfig.intruderEntries.add(entry);
        }
        click(importer.get(), R.id.done);
        Vault.await("the import", () -> count(browser) == 3 && ShadowDialog.getLatestDialog() != null);
        assertEquals(2, ((ProgressBar) browser.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("3", ((TextView) browser.findViewById(R.id.browser_number)).getText().toString());
        assertEquals(browser.getString(R.string.import_dialog_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_body)).getText().toString());
        GridActionsTest.confirmDialog();
        Vault.await("the originals deleted", () -> !originals.get(0).exists() && !originals.get(1).exists());
    }
}
