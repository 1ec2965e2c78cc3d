/*
 * Robolectric tests that drive the album screen after unlocking with the code 1234, covering its
 * side menu, paid-feature offer dialog, entry buttons, privacy overlay and back-press exit. Each
 * test clicks views, slides switches or sends screen broadcasts, then checks the result through
 * shared preferences, the latest dialog or toast, the started screen and the window manager's
 * views. openDrawer, slideOn, assertOffer, button and overlaid carry the repeated steps. click,
 * settle, idle, prefs, popup, startedScreen and installPlayBilling come in through the static
 * import of AlbumScreen.
 */
package com.lorrelio.loco.album;

import static com.lorrelio.loco.album.AlbumScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.PassCodeActivity;
import com.lorrelio.loco.views.DIYSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;


/** Job 8 (side menu and feature switches) and job 9 (the screens it opens, privacy overlay, exit). */
@RunWith(RobolectricTestRunner.class)
public class AlbumSideMenuTest {

    /**
     * Kept as a controller so the privacy test can pause, stop, restart and resume the album
     * screen; album is the activity it built.
     */
    private ActivityController<AlbumActivity> screen;
    private AlbumActivity album;

    /**
     * Runs before every test, so each one starts from freshVault and a newly unlocked album
     * screen. The code 1234 typed in the privacy test must match the one used here.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshVault();
        screen = TestSupport.unlockToAlbum("1234");
        album = screen.get();
    }

    @Test
    public void theMenuButtonOpensTheDrawerAndBackClosesIt() {
        DrawerLayout drawer = album.findViewById(R.id.drawer_layout);
        View menu = album.findViewById(R.id.left_menu_layout);
        // Cleared first, so the assertion after opening proves that opening the drawer itself
        // turned dragEnabled on, not a value left over from an earlier test.
        DIYSwitch.dragEnabled = false;
        openDrawer();
        assertTrue(drawer.isDrawerOpen(menu));
        assertTrue("opening the menu lets its switches slide", DIYSwitch.dragEnabled);
        // A touch on a switch that the drawer takes over leaves the drawer free to swipe.
        View slider = album.findViewById(R.id.switch_face_down);
        // A DOWN followed by a CANCEL is the gesture the drawer produces when it takes a touch
        // over. The lock-mode check then requires the switch to leave the drawer unlocked.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(menu));

        // While the drawer is open, back must only close it: the activity keeps running and no
        // exit toast appears, unlike the same press in backTwiceExits.
        album.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(menu));
        assertFalse(album.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aFreeSwitchSavesItsSettingAndAnUnpaidOneStaysOffAndOffersTheFeature() {
        openDrawer();
        // Sliding a free switch stores setting_face_down as true in the "setting" preferences and
        // opens no dialog.
        slideOn(R.id.switch_face_down);
        assertTrue(prefs("setting").getBoolean("setting_face_down", false));
        assertNull(ShadowDialog.getLatestDialog());

        // The break-in switch is unpaid, so the slide leaves seting_intruder unset and opens the
        // offer dialog on pager page 3 with the free-trial label instead.
        slideOn(R.id.switch_break_in);
        assertFalse(prefs("setting").contains("seting_intruder"));
        assertOffer(3, R.string.start_free_trial);
        // With no billing service installed, the offer button only toasts no_google and still
        // writes nothing.
        click(button());
        assertEquals(album.getString(R.string.no_google), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("setting").contains("seting_intruder"));

        // Setting break_in_paid in the "paid" preferences is the only change, and it makes the
        // same slide store seting_intruder as true.
        prefs("paid").edit().putBoolean("break_in_paid", true).commit();
        slideOn(R.id.switch_break_in);
        assertTrue(prefs("setting").getBoolean("seting_intruder", false));
    }

    @Test
    public void theOfferButtonNeverEnablesAnUnpaidFeatureWhateverPageItShows() {
        // With cloud_paid set, the cloud label opens the dialog on page 4 and the button reads
        // "enable", the label for a feature already paid for.
        prefs("paid").edit().putBoolean("cloud_paid", true).commit();
        openDrawer();
        click(album.findViewById(R.id.tv_cloud));
        assertOffer(4, R.string.enable);

        // Swiped to the break-in page, which is not paid for.
        ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.vp_adv)).setCurrentItem(3);
        // Idling runs the pager's page-change handling, after which the button must switch to the
        // free-trial label for unpaid page 3.
        idle();
        assertOffer(3, R.string.start_free_trial);
        // Once billing is present, the button starts FreetrialActivity instead of toasting, and it
        // still must not set seting_intruder.
        installPlayBilling();
        click(button());
        assertEquals(".activity.FreetrialActivity", startedScreen());
        assertFalse(prefs("setting").contains("seting_intruder"));

        // Opened from the unpaid switch right after the cloud label offered "Enable".
        click(album.findViewById(R.id.tv_cloud));
        // Closing the cloud dialog with iv_close and then sliding the unpaid disguise switch
        // checks that page 2 gets the free-trial label rather than keeping "enable" from the cloud
        // dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
        slideOn(R.id.switch_disguise);
        assertOffer(2, R.string.start_free_trial);
        click(button());
        assertFalse(prefs("setting").contains("setting_disguise"));

        // Only on the paid cloud page does the button write a setting, setting_setting. Reopening
        // the dialog afterwards shows the disable label on page 4.
        click(album.findViewById(R.id.tv_cloud));
        click(button());
        assertTrue(prefs("setting").getBoolean("setting_setting", false));
        click(album.findViewById(R.id.tv_cloud));
        assertOffer(4, R.string.disable);
    }

    @Test
    public void theMenuEntriesOpenTheirScreens() {
        // The two arrays pair up by index: clicking entries[i] must start the screen named at
        // screens[i].
        int[] entries = {R.id.iv_help, R.id.ll_login, R.id.setting};
        String[] screens = {"com.zendesk.sdk.support.SupportActivity", ".activity.BindEmailActivity",
                ".activity.SettingActivity"};
        for (int i = 0; i < entries.length; i++) {
            click(album.findViewById(entries[i]));
            assertEquals(screens[i], startedScreen());
        }
        // With isSignedIn true in the "email" preferences, the same login entry must start
        // UserSpaceActivity instead of BindEmailActivity.
        prefs("email").edit().putBoolean("isSignedIn", true).commit();
        click(album.findViewById(R.id.ll_login));
        assertEquals(".activity.UserSpaceActivity", startedScreen());

        // Upgrade follows the offer button's rule: without billing it toasts and starts nothing,
        // and with billing it starts FreetrialActivity.
        click(album.findViewById(R.id.rl_upgrade));
        assertEquals(album.getString(R.string.no_google), ShadowToast.getTextOfLatestToast());
        assertNull(startedScreen());
        installPlayBilling();
        click(album.findViewById(R.id.rl_upgrade));
        assertEquals(".activity.FreetrialActivity", startedScreen());

        // The import and camera rows are read from the latest popup, so the add button is clicked
        // again before each row.
        click(album.findViewById(R.id.iv_add_menu));
        click(popup().findViewById(R.id.ll_popupwindow_import));
        assertEquals(".activity.ImportActivity", startedScreen());
        click(album.findViewById(R.id.iv_add_menu));
        click(popup().findViewById(R.id.ll_popupwindow_camera));
        assertEquals(".activity.VideoActivity", startedScreen());
    }

    @Test
    public void thePrivacyOverlayCoversTheScreenUntilTheCodeIsTyped() throws Exception {
        // SCREEN_OFF is sent through the application, and after the looper runs an ImageView
        // window must cover the album.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(overlaid());
        // The overlay must survive the stop, SCREEN_ON, restart sequence that the screen turning
        // back on produces.
        screen.pause().stop();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        screen.restart().start().resume();
        assertTrue(overlaid());

        // The restarted album screen is expected to have started PassCodeActivity, which follow
        // picks up. The album then stops again, as it would behind the lock screen.
        ActivityController<PassCodeActivity> lock = TestSupport.follow(PassCodeActivity.class);
        screen.pause().stop();
        // The lifecycle calls after typing follow the platform's order when returning to the
        // album: the lock pauses, the album restarts and resumes, then the lock stops and is
        // destroyed.
        TestSupport.type((ViewGroup) lock.get().findViewById(R.id.kbd_passcode), "1234");
        assertTrue(lock.get().isFinishing());
        lock.pause();
        screen.restart().start().resume();
        lock.stop().destroy();
        // Only after that return is the overlay gone, and resuming must not start a second lock
        // screen.
        assertFalse(overlaid());
        assertNull("no second lock", startedScreen());
    }

    @Test
    public void backTwiceExits() {
        // The first press shows the exit toast and keeps the activity running; only the second
        // press finishes it.
        album.onBackPressed();
        assertEquals(album.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(album.isFinishing());
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }

    private void openDrawer() {
        click(album.findViewById(R.id.btn_sliding_menu));
        // Settling lets the drawer's open animation finish, so isDrawerOpen reports the final
        // state.
        settle((DrawerLayout) album.findViewById(R.id.drawer_layout));
    }

    /**
     * Detects the privacy overlay as any window view of type ImageView held by the window
     * manager's shadow. Any other ImageView window would count too.
     */
    private boolean overlaid() {
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            if (view instanceof ImageView) {
                return true;
            }
        }
        return false;
    }

    /** Slides a switch of the side menu from its off end to its on end. */
    private void slideOn(int id) {
        View slider = album.findViewById(id);
        // One down time is shared by all three events, so the switch sees them as a single
        // gesture.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN lands 1 px inside the left edge, and MOVE and UP land 1 px inside the right
            // edge. On a 120 px wide switch, x goes 1, 119, 119 while y stays at mid-height.
            float x = action == MotionEvent.ACTION_DOWN ? 1 : slider.getWidth() - 1;
            MotionEvent event = MotionEvent.obtain(now, now, action, x, slider.getHeight() / 2f, 0);
            slider.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling runs whatever the switch posted, such as showing the offer dialog, before the
        // caller checks.
        idle();
    }

    private TextView button() {
        // Always read from the most recent dialog, so it follows whichever offer dialog opened
        // last.
        return ShadowDialog.getLatestDialog().findViewById(R.id.adv_vp_enable);
    }

    /**
     * Requires the latest dialog to be showing, its pager to sit on the given page, and its button
     * to carry the given string.
     */
    private void assertOffer(int page, int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page, ((ViewPager) dialog.findViewById(R.id.vp_adv)).getCurrentItem());
        assertEquals(album.getString(text), button().getText().toString());
    }
}
