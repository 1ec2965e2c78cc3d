/*
 * Converts album entries to and from a JSON array of objects that hold a path, a cover index and a
 * password. toJson only builds the string; loadAlbumItems reads a string stored in the "album"
 * preferences under the caller's key, so the caller must save toJson's output there. The field
 * names "path", "coverNumber" and "passCOde" must stay identical in both methods.
 */
package com.lorrelio.loco.utils;

import android.content.Context;

import com.lorrelio.loco.config.AlbumItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumJsonUtils {
    public static String toJson(List<AlbumItem> albumItemList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < albumItemList.size(); i++) {
            AlbumItem albumItem = albumItemList.get(i);
            // Entries whose path is "Ads" are left out of the JSON, so loadAlbumItems never
            // returns them.
            if (albumItem.getPath().equals("Ads")) {
                continue;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("path",albumItem.getPath());
                object.put("coverNumber",albumItem.getIndex());
                object.put("passCOde",albumItem.getPassword());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(object);
        }
        return jsonArray.toString();
    }

    public static List<AlbumItem> loadAlbumItems(Context context, String key) {
        String jsonString = context.getSharedPreferences("album", Context.MODE_PRIVATE).getString(key, null);
        List<AlbumItem> albumItems = new ArrayList<>();
        if (jsonString != null) {
            try {
                // A parse error ends the loop silently; items read before it stay in the returned
                // list.
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AlbumItem albumItem = new AlbumItem();
                    String path = jsonObject.getString("path");
                    int coverIndex = jsonObject.getInt("coverNumber");
                    String password = jsonObject.getString("passCOde");
                    albumItem.setPath(path);
                    albumItem.setIndex(coverIndex);
                    albumItem.setPassword(password);

                    albumItems.add(albumItem);
                }

            } catch (JSONException e) {
            }
        } else {
            // null means nothing was stored under the key, while a stored empty array gives an
            // empty list.
            return null;
        }

        return albumItems;
    }
}
