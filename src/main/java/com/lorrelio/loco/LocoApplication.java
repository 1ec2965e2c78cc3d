/*
 * Sets up process-wide state once, before any screen is created. The default shared preferences
 * and the display size go into AppConfig. The three typefaces go into static fields, and the AWS
 * mobile client is initialised. The activity list changes only through addActivity and
 * removeActivity, and exitApp finishes whatever is still in it.
 */
package com.lorrelio.loco;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.amazonaws.mobile.AWSMobileClient;
import com.lorrelio.loco.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that exitApp can close them all, loads the shared typefaces and
 * sets the global state the screens read: the preferences and the screen size.
 */
public class LocoApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static LocoApplication instance;

    public static Typeface avenirNextRegular;
    public static Typeface avenirNextDemiBold;
    public static Typeface avenirRoman;

    /**
     * Cleared by the sensor lock once it has fired, set again when a screen resumes.
     */
    public static boolean faceDownEnabled = true;

    /**
     * Holds activities in the order they were added. A duplicate add stores the same activity
     * twice, and removeActivity then drops only the first copy.
     */
    private List<Activity> activities = new ArrayList<>();

    public static LocoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AppConfig.preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The metrics are read once here, in the orientation the device has at start-up.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        AppConfig.screenWidth = metrics.widthPixels;
        AppConfig.screenHeight = metrics.heightPixels;

        // The regular face's file name comes from a string resource: a resource value X gives
        // font/X.ttf. The other two paths are fixed.
        avenirNextRegular = Typeface.createFromAsset(getAssets(),
                "font/" + getString(R.string.avenir_next_regular) + ".ttf");
        avenirNextDemiBold = Typeface.createFromAsset(getAssets(), "font/AvenirNext-DemiBold.ttf");
        avenirRoman = Typeface.createFromAsset(getAssets(), "font/Avenir-Roman.ttf");

        AWSMobileClient.initializeMobileClientIfNecessary(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity still open.
     */
    public void exitApp() {
        // Loops over a copy, so the loop still works if finishing an activity calls removeActivity
        // on this list. The clear that follows drops any entries still left.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
