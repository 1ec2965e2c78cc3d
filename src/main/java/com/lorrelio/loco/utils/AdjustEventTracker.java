/*
 * Reports one-time install milestones to the Adjust SDK, and reports imports to Appsee through
 * AnalyticsEvents. The public string fields are the keys callers pass in. The Context constructor
 * maps each key to an Adjust event token and opens the "AdjustMessage" preferences, where a
 * boolean per key records that the event was already sent. trackImportEvent turns a file count
 * into a bucket key and hands it to trackEvent, so each bucket is reported at most once while
 * those preferences survive.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;
import java.util.Map;

public class AdjustEventTracker {
    /**
     * Gates sending in trackEvent; nothing in this class changes it from true.
     */
    private boolean enabled = true;
    public String importPic1To50 = "IMPORT_PIC_1_50";
    public String importPic50To200 = "IMPORT_PIC_50_200";
    public String importPic200To500 = "IMPORT_PIC_200_500";
    public String importPic500Plus = "IMPORT_PIC_500_PLUS";

    public String importMp4OneToFive = "IMPORT_MP4_1_5";
    public String importMp4FiveToTen = "IMPORT_MP4_5_10";
    public String importMp4TenPlus = "IMPORT_MP4_10_PLUS";

    public String viewOneToTwo = "VIEW_1_2";
    public String viewTwoToFive = "VIEW_2_5";
    public String viewFiveToTen = "VIEW_5_10";
    public String viewTenToFifty = "VIEW_10_50";
    public String viewFiftyPlus = "VIEW_50_PLUS";

    public String syncLogin = "SYNC_LOGIN";
    public String syncFiles = "SYNC_FILES";

    public String purchaseTrial = "PURCHASE_TRIAL";
    public String purchaseConfirm = "PURCHASE_CONFIRM";
    public String purchaseRenew1 = "PURCHASE_RENEW_1";
    public String purchaseRenew2 = "PURCHASE_RENEW_2";
    public String purchaseRenew3 = "PURCHASE_RENEW_3";

    /**
     * Only the Context constructor sets this, and trackEvent reads it, so an instance made with
     * the no-argument constructor must not call trackEvent.
     */
    public SharedPreferences prefs;
    private Context context;

    /**
     * Maps each key to its Adjust event token; the Context constructor fills it for each instance.
     */
    private Map<String, String> map = new HashMap<>();

    private String tag = "AdjustEventUtils";

    public AdjustEventTracker() {
    }

    public AdjustEventTracker(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("AdjustMessage", Context.MODE_PRIVATE);
        Log.e("ADJUSTEVENTUTILS", "map.size() = " + map.size());
        if (map.size() == 0) {
            map.put(importPic1To50, "z1u8i6");
            map.put(importPic50To200, "m5ufr1");
            map.put(importPic200To500, "7cfyxh");
            map.put(importPic500Plus, "xpote8");
            map.put(importMp4OneToFive, "ibk7tk");
            map.put(importMp4FiveToTen, "iir2mf");
            map.put(importMp4TenPlus, "uq9qg3");

            map.put(viewOneToTwo, "m5kkjq");
            map.put(viewTwoToFive, "qml1ru");
            map.put(viewFiveToTen, "rwm0c4");
            map.put(viewTenToFifty, "z0jw72");
            map.put(viewFiftyPlus, "fvad9a");

            map.put(syncLogin, "2gsusy");
            map.put(syncFiles, "8vg397");

            map.put(purchaseTrial, "v0gzay");
            map.put(purchaseConfirm, "du9o44");
            map.put(purchaseRenew1, "8k4t7p");
            map.put(purchaseRenew2, "h7fw8w");
            map.put(purchaseRenew3, "unrhbs");
        }
        Log.e("ADJUSTEVENTUTILS", "map.size() = " + map.size());
    }

    public void trackEvent(String key) {
        Log.e(tag, "TrackEvent");
        // A stored true means this key was already sent, so repeat calls do nothing.
        if (prefs.getBoolean(key, false) == false) {
            if (enabled && map != null && map.size() > 0) {
                Log.e(tag, "upload");
                String token = map.get(key);
                AdjustEvent adjustEvent = new AdjustEvent(token);
                Adjust.trackEvent(adjustEvent);
                // The flag is written only after Adjust.trackEvent has been called, and apply()
                // saves it to disk asynchronously.
                prefs.edit().putBoolean(key, true).apply();
            }
        }
    }

    /**
     * type 0 counts imported pictures, type 1 imported videos.
     */
    public void trackImportEvent(int fileCount, int type) {
        // A fresh tracker is built because the once-only check and the token lookup need prefs and
        // the token map, which only the Context constructor sets up; this instance's context must
        // therefore be non-null.
        AdjustEventTracker tracker = new AdjustEventTracker(context);
        String key = null;

        switch (type) {
            case 0:
                // Pictures: counts 0 to 50 pick the 1-50 key, 51 to 200 the 50-200 key, 201 to 500
                // the 200-500 key, and larger counts the 500-plus key; e.g. 120 gives
                // IMPORT_PIC_50_200.
                if (fileCount >= 0 && fileCount <= 50) {
                    key = tracker.importPic1To50;
                } else if (fileCount > 50 && fileCount <= 200) {
                    key = tracker.importPic50To200;
                } else if (fileCount > 200 && fileCount <= 500) {
                    key = tracker.importPic200To500;
                } else {
                    key = tracker.importPic500Plus;
                }
                break;
            case 1:
                // Videos: a count of 0 leaves key null, so nothing is sent; 1-5, 6-10 and above 10
                // pick the three video keys, e.g. 7 gives IMPORT_MP4_5_10.
                if (fileCount != 0) {
                    if (fileCount >= 1 && fileCount <= 5) {
                        key = tracker.importMp4OneToFive;
                    } else if (fileCount > 5 && fileCount <= 10) {
                        key = tracker.importMp4FiveToTen;
                    } else {
                        key = tracker.importMp4TenPlus;
                    }
                }
                break;
        }

        // A type other than 0 or 1, or a zero video count, skips both reports. The Appsee event
        // goes out on every call, while the stored flag gates the Adjust one.
        if (key != null) {
            tracker.trackEvent(key);
            AnalyticsEvents events = new AnalyticsEvents();
            events.logEvent(key);
        }
    }
}
