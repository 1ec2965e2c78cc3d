/*
 * Holds one process-wide client that owns the identity manager and builds user file managers.
 * initializeMobileClientIfNecessary creates the single instance from the application context, and
 * defaultMobileClient returns it from then on. createUserFileManager picks credentials from the
 * saved e-mail on a background thread, then posts the finished file manager to the main thread
 * through mainHandler. handleOnResume and handleOnPause share sessionStart, so a pause logs the
 * time since the last resume.
 */
package com.amazonaws.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.content.UserFileManager;
import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobile.user.signin.LoginManager;
import com.lorrelio.loco.utils.PrefsUtils;

/**
 * The app's AWS services: the identity manager of the sign-in providers and the user file managers.
 * initializeMobileClientIfNecessary must run at the app's start, before defaultMobileClient is used.
 */
public class AWSMobileClient {

    private static final String LOG_TAG = AWSMobileClient.class.getSimpleName();

    private static AWSMobileClient instance;

    private final Context context;
    private final IdentityManager identityManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long sessionStart;

    private AWSMobileClient(final Context context) {
        this.context = context;
        this.identityManager = new IdentityManager(context);
    }

    public static synchronized void initializeMobileClientIfNecessary(final Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so this long-lived instance
            // never holds an activity. The method is synchronized on the class, so two concurrent
            // first calls still create only one instance.
            instance = new AWSMobileClient(context.getApplicationContext());
        }
    }

    /**
     * This is not synchronized, and it returns null until initializeMobileClientIfNecessary has
     * run.
     */
    public static AWSMobileClient defaultMobileClient() {
        return instance;
    }

    public IdentityManager getIdentityManager() {
        return identityManager;
    }

    /**
     * Builds a file manager for the prefix in the bucket on a background thread, and hands it to
     * the result handler on the main thread. The e-mail account (an address with "@") uses
     * LoginManager's credentials, any other account the identity manager's.
     */
    public void createUserFileManager(final String s3Bucket, final String s3FolderPrefix,
                                      final UserFileManager.BuilderResultHandler resultHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The saved e-mail is read here on the worker thread. Building the S3 client below
                // also happens here, so both stay off the main thread.
                String email = PrefsUtils.getEmailPrefs(context).getString("email", null);
                AWSCredentialsProvider credentialsProvider;
                if (email != null && email.contains("@")) {
                    credentialsProvider = LoginManager.getCredentialsProvider();
                } else {
                    credentialsProvider = identityManager.getCredentialsProvider();
                }
                final UserFileManager userFileManager =
                        new UserFileManager(context, credentialsProvider, s3Bucket, s3FolderPrefix);
                // Posting to the main looper means onComplete always runs on the main thread,
                // whichever thread called createUserFileManager.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resultHandler.onComplete(userFileManager);
                    }
                });
            }
        }).start();
    }

    /**
     * Marks the start of a session of use, when a screen comes to the front.
     */
    public void handleOnResume() {
        // elapsedRealtime is monotonic and keeps counting through deep sleep, so changes to the
        // wall clock don't skew the duration.
        sessionStart = SystemClock.elapsedRealtime();
        Log.d(LOG_TAG, "Session resumed");
    }

    /**
     * Marks the end of a session of use, when the screen leaves the front.
     */
    public void handleOnPause() {
        // If the client resumed at 10,000 ms and paused at 25,000 ms, this logs 15000 ms. Only the
        // most recent resume counts.
        Log.d(LOG_TAG, "Session paused after " + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
    }
}
