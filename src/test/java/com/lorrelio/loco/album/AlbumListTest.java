/*
 * Tests of what the album grid lists and of drag reordering. Without a stored list the grid is
 * built from the folders on disk and then stored; with one, its order and codes decide. Drags are
 * simulated with raw MotionEvents sent to the grid, with a second of virtual time between down and
 * move so the long press can fire.
 */
package com.lorrelio.loco.album;

import static com.lorrelio.loco.album.AlbumScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** Job 1 (see the albums, first-run guide) and job 7 (reorder by drag). */
@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {

    @Before
    public void setUp() {
        TestSupport.freshVault();
    }

    @Test
    public void withNoStoredListTheAlbumFoldersAreListedAndStored() throws Exception {
        photo("Trips", "a");
        photo("Trips", "b");
        folder("Work");
        // Folders the grid must skip: these names and a dot-prefixed folder are never listed as
        // albums.
        for (String notAnAlbum : new String[]{"Intruder", "temp", "us-east-1", ".hidden"}) {
            folder(notAnAlbum);
        }
        AlbumActivity album = TestSupport.unlockToAlbum("1234").get();

        // Compared as sets, since folders found on disk have no defined order.
        assertEquals(new HashSet<>(Arrays.asList("Trips", "Work")), new HashSet<>(names(album)));
        // The listed albums are written back as the stored list.
        assertEquals(new HashSet<>(names(album)), new HashSet<>(stored("path")));
        View trips = cell(album, names(album).indexOf("Trips"));
        View work = cell(album, names(album).indexOf("Work"));
        // Counts come from the files in each folder: two photos in Trips and none in Work.
        assertEquals("2", text(trips, R.id.tv_bucket_num));
        assertEquals("0", text(work, R.id.tv_bucket_num));
        // Covers decode in the background, so the test polls until all three cover slots of Trips
        // are filled.
        assertTrue("covers from the thumbnails", TestSupport.idleUntil(() -> bitmap(trips, R.id.iv_album_item_cover) != null
                && bitmap(trips, R.id.iv_album_item_cover_1) != null && bitmap(trips, R.id.iv_album_item_cover_2) != null));
        // The same width as the 40x40 thumbnail that photo wrote.
        assertEquals(40, bitmap(trips, R.id.iv_album_item_cover).getWidth());
        assertNull("an empty album has no picture cover", bitmap(work, R.id.iv_album_item_cover_1));
        assertEquals(View.GONE, trips.findViewById(R.id.ll_album_item_lock_bg).getVisibility());
    }

    @Test
    public void theStoredListGivesOrderAndLocks() throws Exception {
        photo("Trips", "a");
        folder("NotListed");
        // Work is stored with code "4321" and Trips without one; NotListed has a folder but no
        // entry, and must not appear.
        storeAlbums("Work", "4321", "Trips", "");
        AlbumActivity album = TestSupport.unlockToAlbum("1234").get();

        // The order follows the stored list, not the folders on disk.
        assertEquals(Arrays.asList("Work", "Trips"), names(album));
        assertEquals(View.VISIBLE, cell(album, 0).findViewById(R.id.ll_album_item_lock_bg).getVisibility());
        assertEquals(View.GONE, cell(album, 1).findViewById(R.id.ll_album_item_lock_bg).getVisibility());

        // Trips dragged first: its old cell now shows the locked, empty Work, without Trips' side pictures.
        assertTrue(TestSupport.idleUntil(() -> bitmap(cell(album, 1), R.id.iv_album_item_cover_1) != null
                && bitmap(cell(album, 1), R.id.iv_album_item_cover_2) != null));
        // Side pictures are awaited before the drag, so the nulls checked afterwards show they
        // were cleared, not still loading.
        View grid = album.findViewById(R.id.gv_album);
        touch(grid, MotionEvent.ACTION_DOWN, cell(album, 1));
        // A second of virtual time lets the long-press timeout fire and pick up the cell under the
        // finger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(grid, MotionEvent.ACTION_MOVE, cell(album, 0));
        touch(grid, MotionEvent.ACTION_UP, cell(album, 0));
        assertEquals(Arrays.asList("Trips", "Work"), names(album));
        assertNull(bitmap(cell(album, 1), R.id.iv_album_item_cover_1));
        assertNull(bitmap(cell(album, 1), R.id.iv_album_item_cover_2));
    }

    @Test
    public void theFirstRunGuideShowsOnce() throws Exception {
        // Set when the first pass code is saved.
        AppConfig.preferences.edit().putBoolean(AppConfig.firstRunKey, true).commit();
        // Each click on the guide moves it on: after the first the add button hint is visible,
        // after the second the guide is gone.
        AlbumActivity album = TestSupport.unlockToAlbum("1234").get();
        View guide = album.findViewById(R.id.fl_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        click(guide);
        assertEquals(View.VISIBLE, album.findViewById(R.id.tv_add_button).getVisibility());
        click(guide);
        assertEquals(View.GONE, guide.getVisibility());

        // A second start in the same test finds no guide view at all, so the guide is shown only
        // once.
        AlbumActivity again = TestSupport.unlockToAlbum("1234").get();
        assertNull(again.findViewById(R.id.fl_guide));
    }

    @Test
    public void aLongPressDragReordersAndStoresTheOrder() throws Exception {
        storeAlbums("A", "", "B", "", "C", "");
        AlbumActivity album = TestSupport.unlockToAlbum("1234").get();
        View grid = album.findViewById(R.id.gv_album);
        DrawerLayout drawer = album.findViewById(R.id.drawer_layout);
        View menu = album.findViewById(R.id.left_menu_layout);

        // A finger that moves off before the long press scrolls: nothing is picked up.
        touch(grid, MotionEvent.ACTION_DOWN, cell(album, 0));
        touch(grid, MotionEvent.ACTION_MOVE, cell(album, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(grid, MotionEvent.ACTION_UP, cell(album, 1));
        // The early move cancels the pick-up, so the stored order stays A, B, C.
        assertEquals(Arrays.asList("A", "B", "C"), stored("path"));

        touch(grid, MotionEvent.ACTION_DOWN, cell(album, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // While dragging, the add button is hidden and the drawer is locked closed, so the drag
        // cannot open the side menu.
        assertEquals(View.INVISIBLE, album.findViewById(R.id.iv_add_menu).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(menu));
        touch(grid, MotionEvent.ACTION_MOVE, cell(album, 2));
        touch(grid, MotionEvent.ACTION_UP, cell(album, 2));

        // Dropping A on the third cell moves it to the end and shifts B and C up; the stored list
        // and the grid both follow.
        assertEquals(Arrays.asList("B", "C", "A"), stored("path"));
        assertEquals(Arrays.asList("B", "C", "A"), names(album));
        // After the drop, the add button and the drawer are restored.
        assertEquals(View.VISIBLE, album.findViewById(R.id.iv_add_menu).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(menu));
    }

    /**
     * Builds a one-pointer event at the centre of over, in grid coordinates since a cell's left
     * and top are relative to the grid; the event is recycled after dispatch and idle runs the
     * handlers it posted.
     */
    private static void touch(View grid, int action, View over) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                over.getLeft() + over.getWidth() / 2f, over.getTop() + over.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }
}
