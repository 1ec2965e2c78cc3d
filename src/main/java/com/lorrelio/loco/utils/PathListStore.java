/*
 * Persists lists of file paths in SharedPreferences as a JSON array of objects, each with a "path"
 * field. It also lists the files inside the album directories under AppConfig.appDirectory. One
 * lazily created instance is shared, and it holds no state between calls.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorrelio.loco.config.AppConfig;

public class PathListStore {
    private static PathListStore instance;

    /**
     * The instance is created on the first call and then reused.
     */
    public static PathListStore getInstance() {
        if (instance == null) {
            instance = new PathListStore();
        }
        return instance;
    }

    /**
     * Adds the already stored entries to the end of the caller's list, mutating it, and saves the
     * combined list. Example: stored [a] and paths [b] give [b, a]. Duplicates are kept, and apply
     * writes asynchronously.
     */
    public void saveToPrefs(Context context, List paths, String prefsName, String key) {
        SharedPreferences prefs = PrefsUtils.getPrefs(context, prefsName);
        String json = prefs.getString(key, null);
        if (json != null) {
            List list = fromJson(json);
            if (list != null) {
                paths.addAll(list);
            }
        }
        json = toJson(paths);
        Log.e(context.getPackageName(), "json = " + json);
        prefs.edit().putString(key, json).apply();
    }

    /**
     * Returns null when the key has never been written.
     */
    public List loadPaths(Context context, String prefsName, String key) {
        SharedPreferences prefs = PrefsUtils.getPrefs(context, prefsName);
        String json = prefs.getString(key, null);
        if (json != null) {
            return fromJson(json);
        }
        return null;
    }

    public List listAlbumFilePaths() {
        List paths = new ArrayList();
        File[] files = AppConfig.appDirectory.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                // Hidden names and the intruder and thumbnail directories are skipped, and only
                // files one level inside each album directory are listed.
                if (file != null && file.isDirectory() && !file.getName().startsWith(".")
                        && !file.getName().equals(AppConfig.intruderDirName) && !file.getName().equals(AppConfig.thumbDirName)) {
                    File[] filesInAlbum = file.listFiles();
                    for (File f : filesInAlbum) {
                        paths.add(f.getPath());
                    }
                }
            }
        }
        return paths;
    }

    public void removePref(Context context, String prefsName, String key) {
        SharedPreferences prefs = PrefsUtils.getPrefs(context, prefsName);
        prefs.edit().remove(key).apply();

    }

    /**
     * Every element must be a String, or the cast throws ClassCastException.
     */
    private String toJson(List paths) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < paths.size(); i++) {
            String path = (String) paths.get(i);
            JSONObject object = new JSONObject();
            try {
                object.put("path", path);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array.toString();
    }

    /**
     * A null argument gives null. Malformed JSON is caught, and any entries read before the error
     * are returned, so an unparsable string gives an empty list.
     */
    public static List fromJson(String json) {
        List paths = new ArrayList();
        if (json == null) {
            return null;
        }

        JSONArray array = null;
        try {
            array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                paths.add(object.getString("path"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paths;
    }

}
