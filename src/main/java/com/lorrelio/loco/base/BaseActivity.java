/*
 * Base for the app's screens: it locks each screen to portrait, registers it with LocoApplication
 * for its lifetime, and pairs analytics and attribution calls across onPause and onResume. It
 * guards content with a pass code: onRestart opens the pass code or disguise screen when a screen
 * comes back while AppConfig.protectEnabled is set, and onBackPressed clears that flag so moving
 * back between screens does not trigger it. While any screen other than the two lock screens is
 * started, an accelerometer listener opens the pass code screen when the phone is turned face down
 * and the shake setting is on.
 */
package com.lorrelio.loco.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.appsee.Appsee;
import com.facebook.appevents.AppEventsLogger;
import com.lorrelio.loco.LocoApplication;
import com.lorrelio.loco.R;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.BrowserActivity;
import com.lorrelio.loco.activity.FakeDoorActivity;
import com.lorrelio.loco.activity.PassCodeActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.PrefsUtils;
import com.lorrelio.loco.utils.ViewInjector;
import com.umeng.analytics.b_2;
import com.umeng.analytics.d;

/**
 * BaseActivity
 *
 * All activity should try to inherit this base activity.
 *
 */
public class BaseActivity extends Activity implements SensorEventListener {
    // record last activity, false when go to pass
    private String lastActivityName = "";
    private String logTag = "BaseActivity";
    /**
     * Static, so it is shared by every screen; once the face-down check fires it blocks all later
     * checks, and this class only sets it to true.
     */
    public static boolean shakeHandled;
    private SensorManager sensorManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, so each subclass starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        LocoApplication.getInstance().addActivity(this);

        setupUtils();
        // Each newly created screen turns protection on, so leaving the app from it and coming
        // back opens the lock in onRestart.
        AppConfig.protectEnabled = true;
        // init Umeng analytics
        d config = new d(this, getResources().getString(R.string.umeng_app_key),
                "google_play", com.umeng.analytics.c.E_UM_NORMAL);
        b_2.a(config);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!getLocalClassName().equals("activity.PassCodeActivity") &&
                !getLocalClassName().equals("activity.FakeDoorActivity")) {
            // Kept so onStop can unregister. It stays null on the two lock screens.
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(
                            Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL
            );
        }
    }
    /**
     * Subclasses may override this; the base version injects views through ViewInjector after
     * super.onCreate has run.
     */
    protected void setupUtils() {
        ViewInjector.inject(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is always the screen's own name, so onRestart's name check passes for any screen
        // that has been paused.
        lastActivityName = getLocalClassName();
        // Same condition as in onResume, so the Appsee pause and resume calls stay paired; both
        // are skipped on the free trial screen and while the screen is locked.
        if (!AppConfig.screenLocked && !getLocalClassName().equals(
                "activity.FreetrialActivity")) {
            Appsee.pause();
        }
        b_2.a(this);
        AppEventsLogger timesLogger = AppEventsLogger.newLogger(getApplicationContext());
        AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
        Bundle timesParams = new Bundle();
        // Both session counters are logged as string parameters, one event each, on every pause.
        timesParams.putString("import_times", AppConfig.importTimes + "");
        timesLogger.logEvent("loco_import_media_times_per_session", timesParams);
        Bundle totalParams = new Bundle();
        totalParams.putString("total_import_count", AppConfig.totalImportCount + "");
        logger.logEvent("loco_import_media_totalcount_per_session", totalParams);
        // Paired with activateApp in onResume, as Adjust.onPause is with Adjust.onResume.
        AppEventsLogger.deactivateApp(this);

        Adjust.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so a screen only paused keeps listening. Null
        // on the lock screens, where onStart never registers.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(logTag, "onRestart   " + getLocalClassName() + "\n " +
                AppConfig.protectEnabled + "  \n" + lastActivityName + "   \n");
        // Three conditions: protection still on (onBackPressed and the face-down path turn it
        // off), the name recorded in onPause matches, and a pass code is saved under
        // AppConfig.passCodeKey. Example: pressing back from a child screen clears protectEnabled,
        // so the parent restarts without a lock; returning from the home screen leaves it true and
        // the lock opens.
        if (AppConfig.protectEnabled && lastActivityName.equals(getLocalClassName())
                && AppConfig.preferences.getString(AppConfig.passCodeKey, null) != null) {
            //show pass code activity when switch from foreground to background
            AppConfig.passcodeEnabled = true;
            boolean disguisePaid = PrefsUtils.getPrefs(getApplicationContext(), "paid")
                    .getBoolean("disguise_paid", false);
            boolean disguiseSetting = PrefsUtils.getPrefs(getApplicationContext(), "setting")
                    .getBoolean("setting_disguise", false);
            // The disguise screen is used only when it is both paid for and turned on in settings;
            // otherwise the pass code screen receives this screen's name in the "activity" extra.
            if (disguisePaid && disguiseSetting) {
                Intent intent = new Intent(this, FakeDoorActivity.class);
                startActivity(intent);
            }else{
                Log.e(logTag,"protect");
                Intent intent = new Intent(this, PassCodeActivity.class);
                intent.putExtra("activity", getLocalClassName());
                startActivity(intent);
            }
            overridePendingTransition(R.anim.activity_enter,R.anim.activity_exit);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!AppConfig.screenLocked && !getLocalClassName().equals(
                "activity.FreetrialActivity")) {
            Appsee.resume();
        }
        b_2.b(this);

        // Re-arms the face-down check each time a screen resumes; onSensorChanged clears it after
        // firing.
        LocoApplication.faceDownEnabled = true;
        // Turns protection back on after onBackPressed or the face-down path cleared it.
        AppConfig.protectEnabled = true;
        AppEventsLogger.activateApp(this);
        Adjust.onResume();

    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; clearing protectEnabled afterwards keeps the screen it
        // reveals from opening the lock in onRestart.
        super.onBackPressed();
        AppConfig.protectEnabled = false;
        overridePendingTransition(R.anim.activity_disappear, R.anim.zoom_out);
        // Leaving the browser sets a static flag on the album screen, and leaving the single
        // browser sets one on the browser screen; other screens set nothing.
        switch (getLocalClassName()) {
            case "activity.AlbumActivity":
                break;
            case "activity.BrowserActivity":
                AlbumActivity.pendingRestart = true;
                break;
            case "activity.SingleBrowserActivity":
                BrowserActivity.restartPending = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocoApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[2] is the z axis in m/s², out of the screen. Gravity is about 9.8, so the reading
        // only falls below -8.0 when the phone lies face down.
        float z = event.values[2];
        // The setting is read again on every sensor event, so a change takes effect without
        // registering the listener again.
        SharedPreferences sharedPreferences = getSharedPreferences("setting",
                MODE_PRIVATE);
        boolean shakePreference = sharedPreferences.getBoolean("setting_shake", false);

        // All four must hold: face down, faceDownEnabled re-armed by onResume, the shake setting
        // on, and shakeHandled still false.
        if (z < -8.0 && LocoApplication.faceDownEnabled && shakePreference && !shakeHandled) {
            LocoApplication.faceDownEnabled = false;
            // Turns protection off before starting the pass code screen; onRestart reads this
            // flag.
            AppConfig.protectEnabled = false;
            AppConfig.passcodeEnabled = true;
            Intent intent = new Intent(this, PassCodeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.shake_enter, R.anim.shake_exit);
            shakeHandled = true;
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
