/*
 * Launcher screen that queues two start-up tasks on one background thread and waits on a latch
 * before routing the user. WelcomeStepTask runs first and StartupLoginTask second, and the second
 * releases startupLatch. Meanwhile goToNextScreen blocks a separate thread on the latch, then hops
 * to the UI thread. There it opens the guide, the disguise or the pass code screen exactly once
 * and finishes this activity. initializeServices loads the ad and creates the vault folders on
 * first start; it reads AppConfig's shared directory.
 */
package com.lorrelio.loco.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amazonaws.mobile.user.signin.SignInManager;
import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.InterstitialAdManager;
import com.lorrelio.loco.utils.PrefsUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The launcher. Runs the start-up steps (WelcomeStepTask, then StartupLoginTask, which releases
 * startupLatch) and, once the latch is released, opens the guide, the disguise or the pass code
 * screen.
 */
public class WelcomeActivity extends Activity {

    final String logTag = "WelcomeActivity";

    SignInManager signInManager;

    /**
     * Released by StartupLoginTask when the sign-in step is over.
     */
    final CountDownLatch startupLatch = new CountDownLatch(1);

    /**
     * goToNextScreen is called here and again by PreviousSignInHandler on a failed refresh; only
     * the first call opens a screen.
     */
    private boolean nextScreenShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Created before the tasks are queued, so it already exists whenever they run on the
        // executor thread with this activity.
        signInManager = new SignInManager(this);

        // One thread, so the services are ready before the login step releases the latch
        ExecutorService startup = Executors.newSingleThreadExecutor();
        startup.execute(new WelcomeStepTask(this));
        startup.execute(new StartupLoginTask(this));
        // Accepts no more tasks but lets the two queued ones run to the end, after which the
        // executor's thread ends on its own.
        startup.shutdown();

        // Called right away; it does not block onCreate, because the waiting happens on its own
        // thread.
        goToNextScreen();
    }

    /**
     * Loads the interstitial ad once (loadAd skips it for a paying user) and, on the first start,
     * creates the vault folder with its default albums.
     */
    void initializeServices() {
        InterstitialAdManager.getInstance().loadAd(getApplicationContext());

        // Runs only when the vault folder is missing, so a deleted folder is recreated with the
        // default albums on the next start.
        if (!AppConfig.appDirectory.exists()) {
            int[] defaultAlbums = new int[]{R.string.default_doc, R.string.default_doc_2,
                    R.string.default_doc_3, R.string.default_doc_4, R.string.default_doc_5};
            for (int album : defaultAlbums) {
                // mkdirs also creates appDirectory itself as the parent; its boolean result is
                // ignored, so a failure goes unnoticed here.
                new File(AppConfig.appDirectory, getString(album)).mkdirs();
            }
        }
    }

    /**
     * Waits for startupLatch off the main thread, then opens the next screen: the guide while no
     * pass code is stored, else the disguise when it is paid for and switched on, else the pass
     * code screen.
     */
    void goToNextScreen() {
        // A plain thread does the waiting so the main thread is never blocked by await.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    startupLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Starting activities and reading nextScreenShown both happen on the UI thread, so
                // the flag needs no locking.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openNextScreen();
                    }
                });
            }
        }).start();
    }

    private void openNextScreen() {
        // Also skips routing when the activity is already finishing, for example after the user
        // left it while the latch was pending.
        if (nextScreenShown || isFinishing()) {
            return;
        }
        // Set before startActivity, so a second call coming from PreviousSignInHandler returns at
        // the check above.
        nextScreenShown = true;

        Class next;
        // No stored pass code means setup was never finished, so the guide comes first.
        if (AppConfig.preferences.getString(AppConfig.passCodeKey, null) == null) {
            next = GuideActivity.class;
        } else {
            // The same rule as BaseActivity.onRestart
            boolean disguisePaid = PrefsUtils.getPrefs(getApplicationContext(), "paid")
                    .getBoolean("disguise_paid", false);
            boolean disguiseSetting = PrefsUtils.getPrefs(getApplicationContext(), "setting")
                    .getBoolean("setting_disguise", false);
            // Both flags must be true; a disguise paid for but switched off still leads to the
            // pass code screen.
            if (disguisePaid && disguiseSetting) {
                next = FakeDoorActivity.class;
            } else {
                next = PassCodeActivity.class;
            }
        }
        startActivity(new Intent(this, next));
        overridePendingTransition(R.anim.zoom_in, R.anim.activity_diaplay);
        // Finishing removes the launcher from the back stack, so back from the next screen does
        // not return here.
        finish();
    }
}
