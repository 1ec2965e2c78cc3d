/*
 * Handles each key from the passcode pad over the album list, building the entry in the activity's
 * shared passcodeInput buffer and mirroring its length on the indicator. Once the entry reaches
 * the indicator's length, the activity's passcodeShown flag picks the mode. When it is set, a
 * match clears the selected album's stored password and reloads the list. When it is not set and
 * the album has a non-empty password, a match opens BrowserActivity on that album. The album comes
 * from the static AlbumActivity.selectedIndex, which must point into albumList before any key
 * arrives.
 */
package com.lorrelio.loco.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.AlbumJsonUtils;
import com.nirigo.mobile.view.passcode.PasscodeIndicator;
import com.nirigo.mobile.view.passcode.PasscodeView;

import java.util.List;

class AlbumPasscodeListener implements com.nirigo.mobile.view.passcode.e {

    final AlbumActivity activity;
    final PasscodeIndicator indicator;

    AlbumPasscodeListener(AlbumActivity activity, PasscodeIndicator indicator) {
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public void a(PasscodeView passcodeView, int position, View inputView, Object inputKey) {
        // This check runs before any key is examined, so while indicator.d() returns true, clear,
        // remove and digit keys all have no effect.
        if (indicator.d()) {
            return;
        }
        // Keys are told apart by their toString(). "clear" only dismisses the popup here, "remove"
        // drops the last character, and anything else is appended as entered.
        if ("clear".equals(inputKey.toString())) {
            activity.passcodePopup.dismiss();
        } else if ("remove".equals(inputKey.toString())) {
            // This guard stops remove on an empty entry from calling setLength(-1), which would
            // throw.
            if (activity.passcodeInput.length() > 0) {
                activity.passcodeInput.setLength(activity.passcodeInput.length() - 1);
                indicator.setIndicatorLevel(activity.passcodeInput.length());
            }
        } else {
            activity.passcodeInput.append(inputKey.toString());
            indicator.setIndicatorLevel(activity.passcodeInput.length());
            // The check fires only when the length equals getIndicatorLength() exactly; with a
            // length of 4, the fourth key triggers it.
            if (activity.passcodeInput.length() == indicator.getIndicatorLength()) {
                if (activity.passcodeShown) {
                    // Correct passcode while removing protection: clear the album's password
                    if (activity.passcodeInput.toString().equals(AlbumActivity.albumList.get(AlbumActivity.selectedIndex).getPassword())) {
                        activity.passcodePopup.dismiss();
                        // This edits the list read from the "load" preference, not the in-memory
                        // albumList. It then writes the whole list back as JSON under the same key
                        // with the synchronous commit(), so the data is stored before loadAlbums()
                        // runs.
                        List<AlbumItem> list = AlbumJsonUtils.loadAlbumItems(activity, "load");
                        if (list != null) {
                            // selectedIndex indexes both the stored list and albumList, so the two
                            // must share the same order.
                            AlbumItem newItem = list.get(AlbumActivity.selectedIndex);
                            newItem.setPassword("");
                            list.set(AlbumActivity.selectedIndex, newItem);
                            String saveResult = AlbumJsonUtils.toJson(list);
                            SharedPreferences prefs = activity.getSharedPreferences("album", Context.MODE_PRIVATE);
                            prefs.edit().putString("load", saveResult).commit();
                            activity.loadAlbums();
                            activity.passcodeShown = false;
                            activity.passcodeInput = new StringBuilder();
                        }
                    } else {
                        // On a wrong entry, the indicator's b() and c() are called around a fresh
                        // buffer, so the next key starts a new attempt.
                        indicator.b();
                        activity.passcodeInput = new StringBuilder();
                        indicator.c();
                    }
                } else if (!AlbumActivity.albumList.get(AlbumActivity.selectedIndex).getPassword().equals("")) {
                    // Correct passcode for a protected album: open it
                    if (activity.passcodeInput.toString().equals(AlbumActivity.albumList.get(AlbumActivity.selectedIndex).getPassword())) {
                        String bucket = AlbumActivity.albumList.get(AlbumActivity.selectedIndex).getPath();
                        // AppConfig.protectEnabled is a static flag shared app-wide, and it is
                        // turned off before the browser starts.
                        AppConfig.protectEnabled = false;
                        Intent intent = new Intent(activity, BrowserActivity.class);
                        intent.putExtra("bucket_path", bucket);
                        // BrowserActivity receives the album's path and its index in the list as
                        // extras.
                        intent.putExtra("position", AlbumActivity.selectedIndex);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.zoom_in, R.anim.activity_diaplay);
                        activity.passcodePopup.dismiss();
                    } else {
                        indicator.b();
                        activity.passcodeInput = new StringBuilder();
                        indicator.c();
                    }
                }
            }
        }

    }
}
