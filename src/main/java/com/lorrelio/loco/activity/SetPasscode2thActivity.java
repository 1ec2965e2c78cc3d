/*
 * Second step of setting a passcode. It shows the four digits passed from SetPassCodeActivity and
 * waits for a confirm or a reset tap. Confirm saves the code under the fake-code key or the real
 * passcode key, depending on isFake. A first-time real code also marks onboarding done and opens
 * the album or the email binding screen. The reset link goes back to the first step with the same
 * flags.
 */
package com.lorrelio.loco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrelio.loco.R;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.utils.ActivityLauncher;
import com.lorrelio.loco.utils.AnalyticsEvents;
import com.lorrelio.loco.utils.ScreenScaler;
import com.lorrelio.loco.views.FontTextView;

// MARK: - Activity Class
public class SetPasscode2thActivity extends BaseActivity implements View.OnClickListener {

    // MARK: - Views and Variables
    @FieldIndex(index = R.id.iv_logo)
    private ImageView logoView;
    @FieldIndex(index = R.id.tv_first)
    private FontTextView firstDigitView;
    @FieldIndex(index = R.id.tv_second)
    private FontTextView secondDigitView;
    @FieldIndex(index = R.id.tv_third)
    private FontTextView thirdDigitView;
    @FieldIndex(index = R.id.tv_fourth)
    private FontTextView fourthDigitView;
    @FieldIndex(index = R.id.btn_confirm)
    private LinearLayout confirmButton;
    @FieldIndex(index = R.id.tv_reset)
    private FontTextView resetView;

    /**
     * Set from the "passcode" extra; the same key is written by SetPassCodeActivity.
     */
    private String passcode;
    private boolean isFake;
    private boolean isReset;

    // Debug tag
    private String logTag = "SetPasscode2thActivity";
    /**
     * When true, a first-time confirm opens BindEmailActivity as a guide instead of the album.
     */
    private boolean needsEmailBinding = false;

    // MARK: - Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the bound views exist when
        // BaseActivity.onCreate runs.
        setContentView(R.layout.activity_set_passcode_second);
        super.onCreate(savedInstanceState);
        setupClickListeners();
    }

    private void setupClickListeners() {
        confirmButton.setOnClickListener(this);
        resetView.setOnClickListener(this);
    }

    @Override
    protected void setupUtils() {
        super.setupUtils();

        // Set view position for display
        ScreenScaler scaler = new ScreenScaler();
        ViewGroup.MarginLayoutParams logoParams = (ViewGroup.MarginLayoutParams) logoView.getLayoutParams();
        // The logo's top margin is scaled from 219 by ScreenScaler.
        logoParams.topMargin = scaler.scale(219.0F, 1);

        // Get intent and set values
        Intent intent = getIntent();
        passcode = intent.getStringExtra("passcode");
        isFake = intent.getBooleanExtra("isFake", false);
        isReset = intent.getBooleanExtra("isReset", false);

        // If the passcode didn't exist at the prior screen, go back
        if(passcode == null || "".equals(passcode)) {
            // A missing or empty code closes the screen at once; finish does not return early,
            // which is why the digits are only set in the else branch.
            finish();
        }

        // Otherwise, show the code being entered
        else {
            // The code must have at least four characters or substring throws, and any characters
            // past the fourth are not shown. "1234" shows 1, 2, 3 and 4.
            firstDigitView.setText(passcode.substring(0, 1));
            secondDigitView.setText(passcode.substring(1, 2));
            thirdDigitView.setText(passcode.substring(2, 3));
            fourthDigitView.setText(passcode.substring(3, 4));
        }
    }

    // MARK: - Button Handling
    @Override
    public void onClick(View v) {
        // Cleared before either button is handled, so it holds on every path out of this screen.
        AppConfig.protectEnabled = false;
        switch (v.getId()) {

            // Confirm button
            case R.id.btn_confirm:

                // If we're only saving a fake passcode, save it under the other key
                if(isFake) {
                    // A fake code leaves the real passcode untouched and only closes this screen.
                    AppConfig.preferences.edit().putString(AppConfig.fakeCodeKeyName, passcode).apply();

                    // Show message that setting was successful
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.success_set_fake_code),
                            Toast.LENGTH_SHORT).show();

                    finish();
                }
                // Otherwise, save it under the regular key and move to the next screen
                else {
                    AppConfig.preferences.edit().putString(AppConfig.passCodeKey, passcode).apply();
                    // A reset only replaces the stored code and closes; the onboarding flag,
                    // navigation and analytics apply only to the first code.
                    if(!isReset) {
                        // First code saved: onboarding is done, the album shows its guide once
                        AppConfig.preferences.edit().putBoolean(AppConfig.firstRunKey, true).apply();

                        // Suggest binding an email if needed
                        if(needsEmailBinding) {
                            // isGuide tells BindEmailActivity that it was opened from this setup
                            // flow.
                            Intent intent = new Intent(this, BindEmailActivity.class);
                            intent.putExtra("isGuide", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.zoom_in, R.anim.activity_diaplay);
                        }

                        // Otherwise open the album
                        else {
                            ActivityLauncher.startActivity(this, AlbumActivity.class);
                        }

                        // Send event to analytics
                        if (!AppConfig.screenLocked) {
                            AnalyticsEvents analytics = new AnalyticsEvents();
                            analytics.logEvent(analytics.tutorialCreatePasswordExit);
                        }
                    }
                    finish();
                }
                break;

            // Reset link
            case R.id.tv_reset:
                Log.e(logTag, "isReset = " + isReset);
                // Returns to the first step with the same reset and fake flags, so the new code
                // must be typed again from the start.
                Intent intent = new Intent(this, SetPassCodeActivity.class);
                intent.putExtra(AppConfig.resetPasswordKey, isReset);
                intent.putExtra(AppConfig.isFakeKey, isFake);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, R.anim.activity_diaplay);
                finish();
                break;
        }
    }
}
