/*
 * Simulates a user on the Robolectric main looper: each step clicks or touches a view, then idles
 * the looper so that posted work runs before the next step. Popups are found as the application's
 * latest popup window, and grid cells are addressed by child index. back and leave also release
 * Gallery.SlowDecoder.held and track the screen that came back, so tearDown can stop it.
 */
package com.lorrelio.loco.importing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.BrowserActivity;
import com.lorrelio.loco.config.AlbumItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A user's steps on the import, album, browser and camera screens. */
final class Ui {

    static void idle() {
        // Runs every task now queued on the main looper, including the callbacks Gallery.Lens
        // posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View inPopup(int id) {
        // Always reads the most recently shown popup, so callers must act right after it opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static void clickInPopup(int id) {
        inPopup(id).performClick();
        idle();
    }

    static void pickRow(int listId, int position) {
        shadowOf((AdapterView<?>) inPopup(listId)).performItemClick(position);
        idle();
    }

    /** Row 0 of an album chooser: a new album of the given name. */
    static void newAlbum(String name) {
        pickRow(R.id.lv_folder, 0);
        ((EditText) inPopup(R.id.edit_new_folder)).setText(name);
        clickInPopup(R.id.new_folder_ok);
    }

    /** The import grid once its items are loaded and laid out. */
    static GridView grid(Activity screen) throws InterruptedException {
        GridView grid = (GridView) screen.findViewById(R.id.gv_import);
        // Needs at least one item and every item laid out as a child, so getChildAt(n) is item n;
        // an empty gallery makes this wait fail.
        assertTrue(TestSupport.idleUntil(() -> grid.getCount() > 0 && grid.getChildCount() == grid.getCount()));
        return grid;
    }

    static void toggle(GridView grid, int position) {
        // The position is a child index and must be below getChildCount.
        grid.getChildAt(position).findViewById(R.id.toggle_button).performClick();
        idle();
    }

    /** A finger put down on the first cell and moved sideways through the others. */
    static void drag(GridView grid, int... positions) {
        long t = SystemClock.uptimeMillis();
        // For n positions there are 2n-1 events: a DOWN at the first cell's centre, then, for each
        // further cell, a MOVE one pixel right of its centre and a MOVE at its centre. For
        // example, 0,1 gives DOWN at 0, MOVE at 1 plus one pixel, then MOVE at 1.
        for (int i = 0; i < positions.length * 2 - 1; i++) {
            View cell = grid.getChildAt(positions[(i + 1) / 2]);
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    cell.getLeft() + cell.getWidth() / 2f + i % 2, cell.getTop() + cell.getHeight() / 2f, 0));
        }
        // The UP at 0,0 ends the gesture; a single position gives just DOWN and UP.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** The screen that came back last: while started, an album or browser hears every import. */
    private static ActivityController<?> shown;

    /** The screen below comes back as the top one closes; then the device's slow decoder goes on. */
    static void back(ActivityController<?> top, ActivityController<?> below) {
        // Follows the order of a finishing top activity: the top pauses, the screen below restarts
        // and resumes, then the top stops and is destroyed.
        top.pause();
        below.restart().resume();
        top.stop().destroy();
        shown = below;
        // Held video decodes go on only after the screen below has resumed.
        Gallery.SlowDecoder.held.countDown();
    }

    /** Leaves the screen that came back, at the end of a test. */
    static void leave() {
        // Released first, so no decode is left waiting past the test.
        Gallery.SlowDecoder.held.countDown();
        if (shown != null) {
            shown.pause().stop();
            shown = null;
        }
    }

    /** The dialog asking whether to delete the imported originals, once it shows. */
    static Dialog askedToDelete() throws InterruptedException {
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** The row of the named album in a list of albums. */
    static int rowOf(Adapter albums, String name) {
        int row = 0;
        // The album must be listed; a match is on the path's last segment.
        while (!((AlbumItem) albums.getItem(row)).getPath().endsWith("/" + name)) {
            row++;
        }
        return row;
    }

    /** Taps the named album on the album screen and follows it to its browser. */
    static ActivityController<BrowserActivity> openAlbum(ActivityController<AlbumActivity> album, String name)
            throws InterruptedException {
        GridView albums = (GridView) album.get().findViewById(R.id.gv_album);
        shadowOf(albums).performItemClick(rowOf(albums.getAdapter(), name));
        // The album screen is stopped once the browser covers it.
        album.pause().stop();
        return TestSupport.follow(BrowserActivity.class);
    }
}
