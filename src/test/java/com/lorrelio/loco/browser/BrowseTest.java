/*
 * Robolectric tests of the album browser reached from the app's start through Vault.open, with
 * albums filled by Vault's helpers that call the app's own storing code. setUp resets the vault
 * before each test. cells reads the whole grid back as one string of centre colours and video
 * marks, waiting for each thumbnail to load, so a single assertion checks order, decoding and
 * marks together. The last test counts the browser's own overlay windows across a screen-off, lock
 * and unlock cycle.
 */
package com.lorrelio.loco.browser;

import static com.lorrelio.loco.browser.Vault.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.view.*;
import android.widget.*;
import com.lorrelio.loco.*;
import com.lorrelio.loco.activity.*;
import com.lorrelio.loco.config.*;
import com.lorrelio.loco.utils.*;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.*;
import org.robolectric.shadows.*;

/** Job 1: an album's grid from the app's start; its privacy overlay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BrowseTest {

    @Before
    public void setUp() {
        fresh();
    }

    /** Each cell's loaded thumbnail colour, "+video" when marked. */
    static String cells(BrowserActivity browser) throws Exception {
        GridView grid = browser.findViewById(R.id.gv_browser);
        String shown = "";
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            shown += (i == 0 ? "" : " ") + picture(cell.findViewById(R.id.iv_import))
                    + (cell.findViewById(R.id.videoicon).getVisibility() == View.VISIBLE ? "+video" : "");
        }
        return shown;
    }

    @Test
    public void albumShowsTitleCountsAndDecodedThumbnails() throws Exception {
        signIn();
        File album = album("Trip");
        // A video first, into a vault with no thumbnail folder yet.
        video(album, Color.BLUE);
        v1(album, Color.RED);
        v2(album, Color.GREEN);

        BrowserActivity browser = open("Trip").get();
        assertEquals("Trip", text(browser, R.id.browser_name));
        assertEquals("3", text(browser, R.id.browser_number));
        assertEquals("2" + browser.getString(R.string.photos), text(browser, R.id.number_of_photo));
        assertEquals(", 1" + browser.getString(R.string.videos), text(browser, R.id.number_of_video));
        // Cell order follows the modification times that Vault's stored sets, so the video, stored
        // first, is the first cell and the only one marked.
        assertEquals("blue+video red green", cells(browser));
        // Decoding them left no vault file open.
        List<String> open = new ArrayList<>();
        // /proc/self/fd lists this process's open descriptors on Linux hosts. A descriptor closed
        // between listing and reading throws and is skipped.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open.add(java.nio.file.Files.readSymbolicLink(fd.toPath()).toString());
            } catch (IOException closedMeanwhile) {
            }
        }
        // Only targets inside the app directory count, so descriptors held by the test runner or
        // JVM never fail the check.
        open.removeIf(target -> !target.startsWith(AppConfig.appDirectory.getPath()));
        assertEquals("[]", open.toString());
    }

    @Test
    public void signedOutAesPhotosHideAndAVideoWithoutThumbnailShowsItsFrame() throws Exception {
        signIn();
        File album = album("Clips");
        v2(album, Color.RED);
        File video = video(album, Color.BLUE);
        // Signing out after storing leaves the v2- photo on disk but drops it from the listing, so
        // the count of 1 is the video alone.
        app().getSharedPreferences("email", 0).edit().putBoolean("isSignedIn", false).commit();
        // With its thumbnail gone, the cell can only show the green frame served here, not the
        // blue one its thumbnail was made from.
        thumb(video).delete();
        serveFrame(video, Color.GREEN);
        // No cover: the album screen leaves the video alone.
        AlbumItem item = new AlbumItem();
        item.setPath(album.getPath());
        item.setIndex(-1);
        app().getSharedPreferences("album", 0).edit()
                .putString("load", AlbumJsonUtils.toJson(Collections.singletonList(item))).commit();

        BrowserActivity browser = open("Clips").get();
        assertEquals("1", text(browser, R.id.browser_number));
        assertEquals("green+video", cells(browser));
    }

    @Test
    public void anEmptyAlbumShowsItsIconAndCannotBeSelected() throws Exception {
        album("Trip");
        String documents = app().getString(R.string.default_doc_3);
        album(documents);

        BrowserActivity browser = open(documents).get();
        ImageView icon = browser.findViewById(R.id.iv_browse_icon);
        // Checks which drawable resource the browser chose for this album name, and that select is
        // dimmed to 0.3 alpha. Clicking it must not show the bottom tools.
        assertEquals(R.drawable.documents_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(0.3f, browser.findViewById(R.id.select).getAlpha(), 0.01f);
        click(browser, R.id.select);
        assertFalse(shown(browser, R.id.rl_bottom_tools));
    }

    @Test
    public void screenOffCoversTheAlbumUntilThePassCodeIsTyped() throws Exception {
        v1(album("Trip"), Color.RED);
        ActivityController<BrowserActivity> browser = open("Trip");
        // The shadow collects every window view added. The supplier counts only ImageViews whose
        // context is this browser, so overlays from other screens are ignored.
        ShadowWindowManagerImpl windows = Shadow.extract(browser.get().getWindowManager());
        // The browser's overlay: a window view of the browser's.
        java.util.function.LongSupplier overlays = () -> windows.getViews().stream()
                .filter(v -> v instanceof ImageView && v.getContext() == browser.get()).count();

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(1, overlays.getAsLong());
        browser.pause().stop();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        // The resume and second pause/stop mimic the browser coming back and giving way to the
        // lock screen that follow then picks up.
        browser.restart().resume().pause().stop();

        PassCodeActivity lock = TestSupport.follow(PassCodeActivity.class).get();
        TestSupport.type((ViewGroup) lock.findViewById(R.id.kbd_passcode), "1234");
        // Typing the code that open unlocked with, then resuming the browser, must remove its
        // overlay.
        browser.restart().resume();
        assertEquals(0, overlays.getAsLong());
    }
}
