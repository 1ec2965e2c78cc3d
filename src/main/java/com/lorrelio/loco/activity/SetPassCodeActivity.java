/*
 * First step of setting a passcode. Taps reach a(...), which builds inputBuffer and shows the
 * digits on a SeeablePasscodeIndicator. At full length, the first entry is sent to
 * SetPasscode2thActivity along with the fake and reset flags read in setupUtils, and this screen
 * closes. A later full entry that matches firstPasscode is saved as the real passcode, and a
 * mismatch clears the input.
 */
package com.lorrelio.loco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrelio.loco.R;
import com.lorrelio.loco.adapter.PasscodeButtonAdapter;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.utils.ActivityLauncher;
import com.lorrelio.loco.utils.AnalyticsEvents;
import com.nirigo.mobile.view.passcode.PasscodeView;
import com.nirigo.mobile.view.passcode.SeeablePasscodeIndicator;

// MARK: - Activity Class
public class SetPassCodeActivity extends BaseActivity implements com.nirigo.mobile.view.passcode.e {

    // MARK: - Views and Variables
    @FieldIndex(index = R.id.kbd_passcode)
    private PasscodeView passcodeView;
    @FieldIndex(index = R.id.indicator_passcode)
    private SeeablePasscodeIndicator passcodeIndicator;

    /**
     * From AppConfig.resetPasswordKey: when set, saving a code finishes without opening the album,
     * and the flag is passed on to the next step.
     */
    private boolean resetMode;
    /**
     * From AppConfig.isFakeKey; only passed on, so the next step can save under the fake-code key.
     */
    private boolean fakeMode;
    /**
     * Null until the first full-length entry; its value decides which branch a full buffer takes.
     */
    private String firstPasscode;
    private StringBuilder inputBuffer = new StringBuilder();

    // MARK: - Lifecyle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so BaseActivity.onCreate runs with the views
        // already inflated.
        setContentView(R.layout.activity_set_passcode);
        super.onCreate(savedInstanceState);

        if(!AppConfig.screenLocked) {
            AnalyticsEvents analytics = new AnalyticsEvents();
            analytics.logEvent(analytics.tutorialCreatePasswordEnter);
        }

        setupKeypad();
    }

    private void setupKeypad() {
        passcodeView.setOnItemClickListener(this);
    }

    @Override
    protected void setupUtils() {
        super.setupUtils();

        // Setup the passcode adapter
        PasscodeButtonAdapter adapter = new PasscodeButtonAdapter(getApplicationContext(), 1);
        passcodeView.setAdapter(adapter);

        resetMode = getIntent().getBooleanExtra(AppConfig.resetPasswordKey, false);
        fakeMode = getIntent().getBooleanExtra(AppConfig.isFakeKey, false);
    }

    // MARK: - Handle Screen Taps
    @Override
    public void a(PasscodeView view, int index, View button, Object item) {

        if(!passcodeIndicator.d()) {
            if("clear".equals(item.toString())) {
                // Unlike on the unlock screen, the clear key here empties the typed code and the
                // indicator.
                inputBuffer = new StringBuilder();
                passcodeIndicator.c();
            }
            else if("remove".equals(item.toString())) {
                if (inputBuffer.length() > 0) {
                    inputBuffer.setLength(inputBuffer.length() - 1);
                    // The indicator receives the whole remaining string, so the visible digits
                    // always match the buffer.
                    passcodeIndicator.b(inputBuffer.toString());
                }
            }
            else {
                inputBuffer.append(item.toString());
                passcodeIndicator.a(inputBuffer.toString());

                // A full entry is handled at once. With indicator length 4, the fourth digit moves
                // to the next step.
                if(inputBuffer.length() == passcodeIndicator.getIndicatorLength()) {

                    // Capture the first passcode for later
                    if(firstPasscode == null) {
                        firstPasscode = inputBuffer.toString();
                        AppConfig.protectEnabled = false;
                        // Load the next screen
                        Intent intent = new Intent(this, SetPasscode2thActivity.class);
                        // These extra keys must match what SetPasscode2thActivity reads in its
                        // setupUtils.
                        intent.putExtra("passcode", firstPasscode);
                        intent.putExtra("isFake", fakeMode);
                        intent.putExtra("isReset", resetMode);
                        startActivity(intent);
                        overridePendingTransition(R.anim.zoom_in, R.anim.activity_diaplay);
                        finish();
                    }

                    // Check if it's a match and save if it is
                    else if(inputBuffer.toString().equals(firstPasscode)) {
                        AppConfig.protectEnabled = false;
                        // The saved value is the stored passcode that PassCodeActivity compares
                        // against.
                        AppConfig.preferences.edit().putString(AppConfig.passCodeKey, firstPasscode).apply();
                        if(!resetMode) {
                            ActivityLauncher.startActivity(this, AlbumActivity.class);
                        }
                        finish();
                    }
                    else {
                        // A mismatch keeps firstPasscode, so only the repeat entry has to be typed
                        // again.
                        inputBuffer = new StringBuilder();
                        passcodeIndicator.b();
                    }
                }
            }
        }
    }
}
