/*
 * Fixture and query helpers shared by the album screen tests. The writing side (folder, photo,
 * storeAlbums) makes vault content under AppConfig.appDirectory as the app would. The reading side
 * (stored, names, cell, text, bitmap) reads the stored JSON list and the grid, while click, popup
 * and folderMenu drive the interface, idling the main looper after each action so handlers finish
 * before the test reads anything.
 */
package com.lorrelio.loco.album;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the album screen's tests share: vault content, the grid, popups and stored lists. */
final class AlbumScreen {

    private AlbumScreen() {
    }

    static void idle() {
        // Runs everything due on the main looper now; called after every action.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** An album folder under LOCO/, made as the app makes one. */
    static File folder(String name) {
        File dir = new File(AppConfig.appDirectory, name);
        // mkdirs creates appDirectory too when needed, and returns false for a folder that exists,
        // which is ignored.
        dir.mkdirs();
        return dir;
    }

    /**
     * A vault photo as an import leaves it: a PNG, left half red and right half blue, stored
     * XOR-scrambled ("v1-") in the album with its thumbnail of the same name under Thumb/.
     */
    static File photo(String album, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns 20 to 39 are painted blue over the red fill, so columns 0 to 19 stay red and the
        // boundary lies at x = 20.
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        for (int i = 0; i < bytes.length; i++) {
            // Every byte is XORed with AppConfig.requestCode; applying the same XOR again gives
            // back the PNG bytes.
            bytes[i] ^= AppConfig.requestCode;
        }
        File file = new File(folder(album), "v1-" + name);
        // The thumbnail is a byte copy of the photo, so thumbnails are 40x40 as well.
        for (File target : new File[]{file, new File(folder(AppConfig.thumbDirName), file.getName())}) {
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(bytes);
            }
        }
        return file;
    }

    /** Stores the album list as the app keeps it: [{path, coverNumber, passCOde}]. */
    static void storeAlbums(String... namesAndCodes) throws Exception {
        JSONArray list = new JSONArray();
        // Arguments are name and code pairs, e.g. ("Work", "4321", "Trips", "") gives two entries;
        // an odd count indexes past the end.
        for (int i = 0; i < namesAndCodes.length; i += 2) {
            // Paths are stored absolute and coverNumber is always -2 here; the folders are created
            // as a side effect.
            list.put(new JSONObject().put("path", folder(namesAndCodes[i]).getPath())
                    .put("coverNumber", -2).put("passCOde", namesAndCodes[i + 1]));
        }
        prefs("album").edit().putString("load", list.toString()).commit();
    }

    /** One field of every entry of the stored album list, in order. */
    static List<String> stored(String field) throws Exception {
        // With no list stored it reads as "[]", so the result is empty.
        JSONArray list = new JSONArray(prefs("album").getString("load", "[]"));
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            String value = list.getJSONObject(i).getString(field);
            // Paths are cut to folder names so assertions do not depend on appDirectory; other
            // fields come back as text, e.g. "-1" for coverNumber.
            values.add(field.equals("path") ? new File(value).getName() : value);
        }
        return values;
    }

    static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static View cell(Activity album, int position) {
        // getChildAt counts only cells currently laid out, so position is an index among visible
        // children.
        return ((GridView) album.findViewById(R.id.gv_album)).getChildAt(position);
    }

    static List<String> names(Activity album) {
        GridView grid = album.findViewById(R.id.gv_album);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.tv_bucket_name));
        }
        return names;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Bitmap bitmap(View parent, int id) {
        Drawable drawable = ((ImageView) parent.findViewById(id)).getDrawable();
        // Null both for no drawable and for a drawable that is not a bitmap, which tests read as
        // no picture.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** The content of the popup shown last. */
    static View popup() {
        // Returns the popup shown last even if it has been dismissed since, so it must be called
        // right after the click that shows the one wanted.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the folder menu of the album at position. */
    static View folderMenu(Activity album, int position) {
        click(cell(album, position).findViewById(R.id.btn_folder_menu));
        return popup();
    }

    static String startedScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Consumes the next started intent, so a later nextStartedActivity will not see it.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /** Plays the frames Robolectric does not draw, until the drawer has settled. */
    static void settle(DrawerLayout drawer) {
        // 100 frames of 16 ms make 1.6 s of virtual time, each followed by computeScroll so the
        // drawer's scroller moves on.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Installs a Play store that answers the billing bind action, as a device with Google Play has. */
    static void installPlayBilling() {
        // Registering the service with an intent filter for the bind action makes intents with
        // that action resolve to it.
        ComponentName service = new ComponentName("com.android.vending",
                "com.android.vending.billing.InAppBillingService");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(
                service, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
    }
}
