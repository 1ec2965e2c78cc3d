package com.lorrelio.loco.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import org.robolectric.shadow.api.Shadow;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.PassCodeActivity;
import com.lorrelio.loco.activity.BrowserActivity;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.utils.AlbumJsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

/** Job 1: an album's grid, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BrowseTest {

    @Before
    public void setUp() {
        Vault.fresh();
    }

    static String text(BrowserActivity browser, int id) {
        return ((TextView) browser.findViewById(id)).getText().toString();
    }

    /** What each cell shows once its thumbnail has loaded: its colour, and "+video" when marked. */
    static String cells(BrowserActivity browser) throws Exception {
        GridView grid = browser.findViewById(R.id.gv_browser);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            ImageView image = cell.findViewById(R.id.iv_import);
            Vault.await("thumbnail " + i, () -> image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
            shown.append(i == 0 ? "" : " ").append(Vault.tone(((BitmapDrawable) image.getDrawable()).getBitmap()))
                    .append(cell.findViewById(R.id.videoicon).getVisibility() == View.VISIBLE ? "+video" : "");
        }
        return shown.toString();
    }

    @Test
    public void albumShowsTitleCountsAndDecodedThumbnails() throws Exception {
        Vault.signIn();
        File album = Vault.album("Trip");
        // A video first, into a vault with no thumbnail folder yet.
        Vault.video(album, Color.BLUE);
        Vault.v1(album, Color.RED);
        Vault.v2(album, Color.GREEN);

        BrowserActivity browser = Vault.open("Trip").get();
        assertEquals("Trip", text(browser, R.id.browser_name));
        assertEquals("3", text(browser, R.id.browser_number));
        assertEquals("2" + browser.getString(R.string.photos), text(browser, R.id.number_of_photo));
        assertEquals(", 1" + browser.getString(R.string.videos), text(browser, R.id.number_of_video));
        assertEquals("blue+video red green", cells(browser));
    }

    @Test
    public void aesPhotosStayHiddenWhileSignedOut() throws Exception {
        Vault.signIn();
        File album = Vault.album("Trip");
        Vault.v2(album, Color.GREEN);
        Vault.v1(album, Color.RED);
        Vault.app().getSharedPreferences("email", 0).edit().putBoolean("isSignedIn", false).commit();

        BrowserActivity browser = Vault.open("Trip").get();
        assertEquals("1", text(browser, R.id.browser_number));
        assertEquals("red", cells(browser));
    }

    @Test
    public void aVideoWithoutThumbnailShowsAFrameOfItself() throws Exception {
        File album = Vault.album("Clips");
        File video = Vault.video(album, Color.BLUE);
        Vault.thumb(video).delete();
        Vault.serveFrame(video, Color.GREEN);
        // No cover chosen: the album screen leaves the video alone.
        AlbumItem item = new AlbumItem();
        item.setPath(album.getPath());
        item.setIndex(-1);
        Vault.app().getSharedPreferences("album", 0).edit()
                .putString("load", AlbumJsonUtils.toJson(java.util.Collections.singletonList(item))).commit();

        BrowserActivity browser = Vault.open("Clips").get();
        assertEquals("green+video", cells(browser));
    }

    @Test
    public void anEmptyAlbumShowsItsIconAndCannotBeSelected() throws Exception {
        Vault.album("Trip");
        Vault.album(Vault.app().getString(R.string.default_doc_3));

        BrowserActivity browser = Vault.open(Vault.app().getString(R.string.default_doc_3)).get();
        ImageView icon = browser.findViewById(R.id.iv_browse_icon);
        assertEquals(R.drawable.documents_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("0", text(browser, R.id.browser_number));
        assertEquals(0.3f, browser.findViewById(R.id.select).getAlpha(), 0.01f);
        GridActionsTest.click(browser, R.id.select);
        assertEquals(View.GONE, browser.findViewById(R.id.rl_bottom_tools).getVisibility());
    }

    @Test
    public void screenOffCoversTheAlbumUntilThePassCodeIsTyped() throws Exception {
        Vault.v1(Vault.album("Trip"), Color.RED);
        ActivityController<BrowserActivity> browser = Vault.open("Trip");
        ShadowWindowManagerImpl windows = Shadow.extract(browser.get().getWindowManager());
        // The browser's own overlay: a window view made with the browser's context.
        java.util.function.IntSupplier overlays = () -> (int) windows.getViews().stream()
                .filter(v -> v instanceof ImageView && v.getContext() == browser.get()).count();

        Vault.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, overlays.getAsInt());
        browser.pause().stop();
        Vault.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        browser.restart().resume().pause().stop();

        PassCodeActivity lock = TestSupport.follow(PassCodeActivity.class).get();
        TestSupport.type((ViewGroup) lock.findViewById(R.id.kbd_passcode), "1234");
        assertTrue(lock.isFinishing());
        browser.restart().resume();
        assertEquals(0, overlays.getAsInt());
    }
}
