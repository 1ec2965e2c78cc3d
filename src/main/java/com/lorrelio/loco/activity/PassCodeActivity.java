/*
 * Shows the unlock keypad and compares what is typed with the stored passcode and the optional
 * fake passcode, both read from AppConfig.preferences in setupUtils. Each tap reaches a(...),
 * which appends to inputBuffer. When the buffer reaches the indicator length, a(...) either
 * unlocks, clears quietly on the fake code, or handles a wrong code. A wrong code with the
 * intruder setting on calls focusCamera on the front camera, which onResume opens and
 * intruderSurface previews. The picture then comes through onPictureTaken to a PassCodeSaveTask
 * thread, and savePhoto names the file from inputBuffer before clearing it. onPause releases the
 * camera, and onResume or surfaceCreated opens it again.
 */
package com.lorrelio.loco.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrelio.loco.LocoApplication;
import com.lorrelio.loco.R;
import com.lorrelio.loco.adapter.PasscodeAdapter;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.utils.BitmapFileUtils;
import com.lorrelio.loco.utils.EmailHashUtils;
import com.lorrelio.loco.utils.HashUtils;
import com.lorrelio.loco.utils.ImportStatsLogger;
import com.lorrelio.loco.utils.InterstitialAdManager;
import com.lorrelio.loco.utils.PathListStore;
import com.lorrelio.loco.utils.PhotoUtils;
import com.lorrelio.loco.utils.PrefsUtils;
import com.lorrelio.loco.utils.ScreenScaler;
import com.nirigo.mobile.view.passcode.PasscodeIndicator;
import com.nirigo.mobile.view.passcode.PasscodeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// MARK: - Activity Class
public class PassCodeActivity extends BaseActivity implements
        Camera.PictureCallback,
        SurfaceHolder.Callback,
        com.nirigo.mobile.view.passcode.e {

    // MARK: - View Declarations
    @FieldIndex(index = R.id.rl_logo)
    private RelativeLayout logoLayout;
    @FieldIndex(index = R.id.kbd_passcode)
    private PasscodeView passcodeView;
    @FieldIndex(index = R.id.indicator_passcode)
    private PasscodeIndicator passcodeIndicator;
    @FieldIndex(index = R.id.sv_intruder)
    private SurfaceView intruderSurface;

    // MARK: - Variable Declarations
    private Camera camera;
    private OrientationEventListener orientationListener;
    private File photoFile;
    /**
     * True when the launching intent carries AppConfig.resetPasswordKey. A correct code then leads
     * to SetPassCodeActivity, and the clear key closes this screen instead of opening
     * VideoActivity.
     */
    private boolean resetMode;
    /**
     * Null when no passcode is stored; the full-length check in a(...) then never compares
     * anything.
     */
    private String savedPasscode;
    /**
     * Null when no fake passcode is stored, which turns off the decoy branch in a(...).
     */
    private String fakePasscode;
    /**
     * Package-visible, and nothing in this class writes it; savePhoto reads it to decide whether
     * to turn the JPEG by -90 degrees.
     */
    boolean rotateCapture;
    /**
     * Starts at 0, so the first back press always shows the exit toast rather than exiting.
     */
    private long lastBackPressTime;
    /**
     * Same value as the case 1 branch handled in onActivityResult.
     */
    private final int requestCode = 1;
    /**
     * Digits typed so far. On a wrong code with intruder capture on, it is kept until savePhoto
     * has put it into the file name.
     */
    private StringBuilder inputBuffer = new StringBuilder();

    // MARK: - Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen is requested before any content is set, so the lock screen never shows the
        // status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_passcode);
        // setContentView runs before super.onCreate, so the layout already exists when
        // BaseActivity.onCreate runs.
        super.onCreate(savedInstanceState);
        AppConfig.protectEnabled = false;
        setupKeypad();
    }

    private void setupKeypad() {
        // This activity implements the passcode listener interface, so every key tap arrives in
        // a(...).
        passcodeView.setOnItemClickListener(this);
    }

    @Override
    protected void setupUtils() {
        super.setupUtils();

        // Adjust logo position for display
        ScreenScaler scaler = new ScreenScaler();
        ViewGroup.MarginLayoutParams logoParams = (ViewGroup.MarginLayoutParams) logoLayout.getLayoutParams();
        logoParams.topMargin = scaler.scale(92.0F, 1);

        // Read reset mode from the launching intent
        resetMode = getIntent().getBooleanExtra(AppConfig.resetPasswordKey, false);

        // Setup the passcode adapter depending on the mode
        PasscodeAdapter adapter;
        if(resetMode) {
            adapter = new PasscodeAdapter(getApplicationContext(), 1);
        }
        else {
            // The adapter's second argument is the only difference between the reset keypad (1)
            // and the normal keypad (-1).
            adapter = new PasscodeAdapter(getApplicationContext(), -1);
        }
        passcodeView.setAdapter(adapter);

        // Adjust input board position for display
        ViewGroup.MarginLayoutParams inputBoardParams = (ViewGroup.MarginLayoutParams) passcodeView.getLayoutParams();
        // Integer arithmetic before scaling. With screenHeight 1920: 1920 / 16 = 120 and 129 - 120
        // = 9. With screenHeight 2400: 150, which gives -21, a negative margin.
        inputBoardParams.bottomMargin = new ScreenScaler().scale((129 - AppConfig.screenHeight / 16), 1);

        // Load the saved passcode
        savedPasscode = AppConfig.preferences.getString(AppConfig.passCodeKey, null);

        // Load the fake passcode
        fakePasscode = AppConfig.preferences.getString(AppConfig.fakeCodeKey, null);

        // Prepare the surface for the intruder camera preview
        SurfaceHolder holder = intruderSurface.getHolder();
        // Push buffers are needed for camera preview on Android versions before 3.0; later
        // versions ignore this setting.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // From here on, surfaceCreated, surfaceChanged and surfaceDestroyed attach, start and stop
        // the preview.
        holder.addCallback(this);

        // Create the orientation listener for intruder capture
        startOrientationListener();
    }

    // Handles passcode item taps
    @Override
    public void a(PasscodeView view, int index, View button, Object item) {

        // Taps are ignored entirely while passcodeIndicator.d() returns true.
        if(!passcodeIndicator.d()) {

            // Clear button
            if("clear".equals(item.toString())) {
                // The clear key never edits the buffer on this screen. It closes the screen in
                // reset mode and otherwise opens VideoActivity on top of it.
                if(resetMode) {
                    finish();
                }
                else {
                    // Open the video page
                    startVideoActivity();
                }
            }

            // Remove (backspace) button
            else if("remove".equals(item.toString())) {
                // Backspace on an empty buffer does nothing, so the indicator level never goes
                // below 0.
                if (inputBuffer.length() > 0) {
                    inputBuffer.setLength(inputBuffer.length() - 1);
                    passcodeIndicator.setIndicatorLevel(inputBuffer.length());
                }
            }

            // Number button
            else {
                inputBuffer.append(item.toString());
                passcodeIndicator.setIndicatorLevel(inputBuffer.length());

                // The code is checked only at the exact indicator length. With length 4, typing 1,
                // 2, 3 only moves the indicator, and the fourth digit triggers the comparison.
                if(inputBuffer.length() == passcodeIndicator.getIndicatorLength() && savedPasscode != null) {

                    // Check if it's a match
                    if(savedPasscode.equals(inputBuffer.toString())) {

                        // For screen lock mode
                        if(AppConfig.passcodeEnabled) {

                            // Close this activity
                            AppConfig.passcodeEnabled = false;
                            BaseActivity.shakeHandled = false;

                            // Set flags on the activity that launched this one
                            resetActivityFlags();

                            // Show the interstitial ad
                            InterstitialAdManager.getInstance().showAd();

                            // Finish the activity
                            finish();
                        }

                        // For reset mode
                        else {
                            // A passcode reset needs the old code first, so only a correct code
                            // reaches the new-code screen, with the reset flag passed along.
                            if (resetMode) {
                                Intent intent = new Intent(this, SetPassCodeActivity.class);
                                intent.putExtra(AppConfig.resetPasswordKey, true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.zoom_in, R.anim.activity_diaplay);
                                finish();
                            }

                            // For normal mode
                            else {
                                // Ordinary launch: a correct code opens the album, and this screen
                                // closes.
                                startActivity(new Intent(this, AlbumActivity.class));
                                overridePendingTransition(R.anim.activity_disappear, R.anim.activity_diaplay);
                                // Show the interstitial ad
                                InterstitialAdManager.getInstance().showAd();
                                finish();
                            }
                        }
                    }

                    // Check if it's a fake passcode match
                    else if(fakePasscode != null
                            && fakePasscode.equals(inputBuffer.toString())) {
                        // The fake code looks like a failure but gives no toast and takes no
                        // photo. It only clears the buffer and the indicator.
                        inputBuffer = new StringBuilder();
                        passcodeIndicator.b();
                    }

                    // If neither, then the passcode is wrong
                    else {
                        // Take a photo of the intruder if enabled for later viewing
                        if( PrefsUtils.getPrefs(getApplicationContext(), "setting")
                                .getBoolean("seting_intruder", false) ) {
                            // The buffer is left as typed here because savePhoto uses it in the
                            // file name and clears it afterwards. The haveIntruderKey prefs then
                            // get showIntruderKey set to true.
                            focusCamera();
                            PrefsUtils.getPrefs(getApplicationContext(), AppConfig.haveIntruderKey)
                                    .edit()
                                    .putBoolean(AppConfig.showIntruderKey, true)
                                    .apply();
                        }

                        // Otherwise, reset the input
                        else {
                            // Without intruder capture, the wrong code is simply dropped.
                            inputBuffer = new StringBuilder();
                        }
                        // The indicator is reset on every wrong code, whether or not a photo is
                        // being taken.
                        passcodeIndicator.b();
                    }
                }
            }
        }
    }

    // Sets flags on the activity that launched this one
    private void resetActivityFlags() {

        // The "activity" extra names the screen that was locked. A null extra sets no flags, and
        // an unrecognised name sets all three.
        String launcher = getIntent().getStringExtra("activity");
        if (launcher != null) {
            switch(launcher) {
                case "activity.AlbumActivity":
                    AlbumActivity.pendingRestart = true;
                    break;
                case "activity.BrowserActivity":
                    BrowserActivity.restartPending = true;
                    break;
                case "activity.SingleBrowserActivity":
                    SingleBrowserActivity.returning = true;
                    break;
                default :
                    AlbumActivity.pendingRestart = true;
                    BrowserActivity.restartPending = true;
                    SingleBrowserActivity.returning = true;
                    break;
            }
        }
    }

    private void startVideoActivity() {
        startActivity(new Intent(this, VideoActivity.class));
    }

    // MARK: - Intruder
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled here; anything else goes to the base class.
        switch (requestCode) {
            case 1:
                // Nothing happens for a result that arrives while photoFile is null.
                if (photoFile != null) {
                    if (resultCode == RESULT_OK) {

                        // When an email hash exists, the photo is encrypted into default_doc under
                        // "v2-" plus its SHA-1. That path is then saved to prefs under
                        // "sync_message". Without a hash, the photo is compressed and stored
                        // unencrypted in the same directory.
                        String emailHash = EmailHashUtils.getEmailHash(getApplicationContext());
                        if (emailHash != null) {
                            String fileHash = HashUtils.sha1(photoFile);
                            String filePathFull = new File(
                                    new File(AppConfig.appDirectory,
                                            getResources().getString(R.string.default_doc)),
                                    "v2-" + fileHash).getAbsolutePath();
                            BitmapFileUtils.encryptImageFile(getApplicationContext(), photoFile.getPath(), filePathFull, emailHash, true);

                            List<String> list = new ArrayList<>();
                            list.add(filePathFull);
                            PathListStore.getInstance().saveToPrefs(getApplicationContext(), list, "sync_message", "sync_message");
                        }

                        else {
                            // Store the photo
                            PhotoUtils.compressAndStore(
                                    getApplicationContext(),
                                    photoFile,
                                    new File(AppConfig.appDirectory,
                                            getResources().getString(R.string.default_doc)),
                                    true, true);
                        }
                    }

                    // Result not OK: discard the photo file
                    else {
                        // The log line depends on AppConfig.screenLocked, but the file is deleted
                        // either way.
                        if (AppConfig.screenLocked) {
                            Log.d("UserPhotosFragment", "Deleting Photo File");
                        }
                        photoFile.delete();
                    }

                    // Cleared so that a later result cannot process the same file twice.
                    photoFile = null;
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    // Focuses the camera before the intruder photo
    public void focusCamera() {
        if (camera != null){
            // The callback gets this activity; the wrong-code toast and the save come later
            // through onPictureTaken.
            camera.autoFocus(new PassCodeAutoFocusCallback(this));
        }
        // No camera, no photo: savePhoto never runs, so the typed code is cleared here
        else {
            inputBuffer = new StringBuilder();
        }
    }

    // MARK: - Camera Preparation
    @Override
    protected void onPause() {
        // The camera is released on pause so that other apps can open it, and it is nulled so that
        // onResume and surfaceCreated open it again.
        AppConfig.protectEnabled = false;
        super.onPause();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    // Refreshes the camera instance
    @Override
    protected void onResume() {
        super.onResume();
        // Opens the camera released in onPause. When the surface still exists, surfaceCreated is
        // not called again.
        openFrontCamera();
    }

    // Handles the actual opening of the camera
    private void openFrontCamera() {

        // Open the front-facing camera
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        // Stops at the first front camera opened, so no camera is held twice
        for (int camIdx = 0; camIdx < cameraCount && camera == null; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(camIdx);
                    // A 90-degree display turn makes the front camera preview upright in portrait.
                    camera.setDisplayOrientation(90);

                } catch (Exception e) {
                    // If opening fails, camera stays null and the loop tries the next front
                    // camera. If none opens, focusCamera later clears the buffer instead of taking
                    // a photo.
                    e.printStackTrace();
                }
            }
        }
    }
    // MARK: - Take Pictures

    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {

        // Notify user of wrong combination
        Toast.makeText(PassCodeActivity.this,
                getResources().getString(R.string.wrong_passcode),
                Toast.LENGTH_SHORT)
                .show();

        // Save the intruder photo to the local storage
        new Thread(new PassCodeSaveTask(this, data)).start();

        // Resume the preview
        camera.startPreview();

    }

    // Saves the photo of the intruder that entered the wrong passcode
    void savePhoto(byte[] data) {

        // Declared outside the try so the finally block can close it even when a write fails.
        FileOutputStream outStream = null;
        try {

            // Create the intruder directory if it doesn't exist
            File intruderDir = new File(AppConfig.appDirectory, AppConfig.intruderDirName);
            // The intruder directory is created on first use; the result of mkdirs is not checked.
            if (!intruderDir.exists()) {
                intruderDir.mkdirs();
            }

            // Filename is the date and the entered code
            Date date = new Date();

            // File name is the formatted time, an underscore, the wrong digits and ".jpg". For
            // example, a wrong 1234 gives a name ending in "_1234.jpg".
            String fileName = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(date)
                    + "_"
                    + inputBuffer.toString() + ".jpg";

            // This is where a wrong code with intruder capture finally clears the typed digits,
            // after they have been used in the name.
            inputBuffer = new StringBuilder();

            File intruderPhoto = new File(intruderDir, fileName);
            outStream = new FileOutputStream(intruderPhoto.getPath());

            // Rotate when the orientation listener asked for it
            if(rotateCapture) {

                // First decode the data into a bitmap
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                // Rotate the captured photo and save it
                Matrix imageMatrix = new Matrix();
                // The whole bitmap is turned -90 degrees with filtering and re-encoded as JPEG at
                // quality 85. Rotated photos are therefore re-compressed, while unrotated ones are
                // written byte for byte.
                imageMatrix.setRotate(-90);
                Bitmap rotated = Bitmap.createBitmap(bitmap,
                        0,
                        0,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        imageMatrix,
                        true);

                // And save it back as byte data
                ByteArrayOutputStream rotateOutStream = new ByteArrayOutputStream();
                rotated.compress(Bitmap.CompressFormat.JPEG, 85, rotateOutStream);
                outStream.write(rotateOutStream.toByteArray());

            } else {
                outStream.write(data);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Close errors are only printed, so a failed save leaves at most a partial file and
            // never reaches the caller.
            if (outStream != null) {try {outStream.close();} catch (IOException e) {e.printStackTrace();}}
        }

    }

    // MARK: - Surface Callbacks
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can appear before onResume has opened a camera, or after opening failed, so
        // it tries again here.
        if(camera == null){
            openFrontCamera();
        }

        try {
            // Attempt to preview the camera to the surface view
            if (camera != null) {
                // Without a camera, the surface stays blank and no intruder photo is possible.
                camera.setPreviewDisplay(holder);
            }
        }
        catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview and picture sizes are each set to the largest supported size on their own
        // list, so the two need not match.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = chooseLargestSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(size.width, size.height);
            size = chooseLargestSize(parameters.getSupportedPictureSizes());
            parameters.setPictureSize(size.width, size.height);
            camera.setParameters(parameters);
            try {
                camera.startPreview();
            }
            catch (Exception e) {
                // A failed startPreview is only undone with stopPreview; the camera stays open
                // until onPause.
                if (camera != null) {
                    camera.stopPreview();
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; releasing the camera is left to onPause.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    // MARK: - Orientation Listener
    // Orientation listener for intruder capture
    private void startOrientationListener(){

        // This listener handles rotation for the intruder capture
        orientationListener = new PassCodeOrientationListener(this, this);
        // Stays enabled for the life of the activity and is disabled in onDestroy.
        orientationListener.enable();
    }

    // Picks the size with the most pixels
    private Camera.Size chooseLargestSize(List<Camera.Size> sizes) {
        // An empty list throws here, since element 0 is read first.
        Camera.Size result = sizes.get(0);
        int maxPixel = sizes.get(0).height * sizes.get(0).width;
        for (Camera.Size size : sizes) {
            int curPixel = size.width * size.height;
            // A strict comparison keeps the earlier entry on ties. Given 640x480 (307200) and
            // 1280x720 (921600), the second is returned.
            if (curPixel <= maxPixel) continue;
            maxPixel = curPixel;
            result = size;
        }
        return result;
    }
    // MARK: - Override Methods
    // Handles back button pressed when unlocking the app
    @Override
    public void onBackPressed() {
        AppConfig.protectEnabled = false;
        long currentTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit the app. A second press 1500 ms after the first exits,
        // while one 2500 ms later only shows the toast again and restarts the window.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.exit), Toast.LENGTH_SHORT)
                    .show();
            lastBackPressTime = currentTime;
        } else {
            // Import statistics are logged before LocoApplication.exitApp closes the app.
            ImportStatsLogger.logImportStats(getApplicationContext());
            LocoApplication.getInstance().exitApp();
        }
    }

    // MARK: - Cleanup
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the enable in startOrientationListener so the listener stops after the activity
        // is gone.
        orientationListener.disable();
    }

}
