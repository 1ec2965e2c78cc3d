/*
 * Camera screen built on the android.hardware.Camera API. Preview surface events go to
 * CameraSurfaceCallback; camera, cameraReady and recorderHolder are not assigned in this class.
 * onClick handles taps: it focuses, takes a photo through FocusCallback and capturePicture, or
 * starts and stops a MediaRecorder that borrows the camera. Once an album is known, a
 * PhotoSaveRunnable or VideoSaveRunnable thread stores the shot while the screen finishes. The
 * static AppConfig dialogShown and importingFolder mark the save as running until savePhoto or
 * saveVideo clears them.
 */
package com.lorrelio.loco.activity;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.adapter.AlbumFolderAdapter;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AlbumItem;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.AlbumCreator;
import com.lorrelio.loco.utils.AlbumListUtils;
import com.lorrelio.loco.utils.BitmapFileUtils;
import com.lorrelio.loco.utils.EmailHashUtils;
import com.lorrelio.loco.utils.HashUtils;
import com.lorrelio.loco.utils.MediaFileUtils;
import com.lorrelio.loco.utils.PathListStore;
import com.lorrelio.loco.utils.PhotoUtils;
import com.lorrelio.loco.utils.PopupWindowFactory;
import com.lorrelio.loco.utils.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera screen: takes a photo (captureMode 2) or records a video (captureMode 1) and stores it
 * in an album the way an import does. The album is the extra parentFolderName, or one picked
 * from the folder popup after the shot.
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Not assigned in this class. Every use here either checks it for null or runs only after such
     * a check.
     */
    Camera camera;
    /**
     * True while the preview runs.
     */
    boolean cameraReady;
    /**
     * 0 front, 1 back.
     */
    int cameraFacing = 1;
    /**
     * 1 video, 2 photo.
     */
    int captureMode = 2;
    /**
     * Switches to video mode; shown in photo mode.
     */
    ImageView videoModeButton;
    SurfaceView previewView;
    SurfaceHolder previewHolder;
    /**
     * Surface the recorder previews onto. If it is still null, startRecording fails into its catch
     * block and no recording starts.
     */
    SurfaceHolder recorderHolder;
    MediaRecorder recorder;
    String logTag = "VideoActivity";
    /**
     * Set while an autofocus started by a preview tap is running, so further taps during it are
     * ignored.
     */
    boolean focusPending;
    /**
     * A taken photo waiting for its album to be picked.
     */
    static byte[] frameBuffer;
    /**
     * Target album name: the parentFolderName extra, or the pick from the folder popup. Null or
     * empty means no album was given, and stopRecording then shows the chooser.
     */
    String folderName;
    PopupWindow folderPopup;
    View rootView;
    boolean recording;
    /**
     * Created with the activity on the main thread, so the timer updates posted to it run there.
     */
    Handler timerHandler = new Handler();
    /**
     * Elapsed recording time, split into parts. startRecording resets all three to zero, and they
     * are shown through formatTimeUnit.
     */
    int seconds;
    int minutes;
    int hours;
    TextView timerText;
    private ImageView cameraModeButton;
    private ImageView switchButton;
    /**
     * The last recording, stored once its album is known.
     */
    private File videoFile;
    private TextView folderTitle;
    private LinearLayout newFolderLayout;
    private EditText newFolderName;
    private AlbumFolderAdapter folderAdapter;
    /**
     * Rows of the folder chooser: a placeholder with path "add" at index 0, then the loaded
     * albums. Row i therefore maps to albumItems.get(i).
     */
    private List<AlbumItem> albumItems = new ArrayList<AlbumItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The root view is kept because the folder popup is later shown at its bottom.
        rootView = getLayoutInflater().inflate(R.layout.activity_video, null);
        setContentView(rootView);
        super.onCreate(savedInstanceState);
        // Null when the extra is missing; the album is then picked after the shot.
        folderName = getIntent().getStringExtra("parentFolderName");
        previewView = (SurfaceView) findViewById(R.id.sv_video);
        previewHolder = previewView.getHolder();
        // Preview surface events go to CameraSurfaceCallback, which is given this activity.
        previewHolder.addCallback(new CameraSurfaceCallback(this));
        previewView.setOnClickListener(this);
        timerText = (TextView) findViewById(R.id.tv_video_time);
        ImageView shutterButton = (ImageView) findViewById(R.id.iv_shutter);
        shutterButton.setOnClickListener(this);
        videoModeButton = (ImageView) findViewById(R.id.iv_video_mode);
        cameraModeButton = (ImageView) findViewById(R.id.iv_camera_mode);
        // Both mode listeners get the shutter and the camera-mode button, so either one can change
        // how those views look.
        videoModeButton.setOnClickListener(new VideoModeClickListener(this, shutterButton, cameraModeButton));
        cameraModeButton.setOnClickListener(new CameraModeClickListener(this, shutterButton, cameraModeButton));
        switchButton = (ImageView) findViewById(R.id.iv_switch_camera);
        switchButton.setOnClickListener(new CameraSwitchClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sv_video:
                // A tap on the preview focuses; FocusSuccessCallback clears focusPending.
                if (camera != null && cameraReady && !focusPending) {
                    focusPending = true;
                    camera.autoFocus(new FocusSuccessCallback(this));
                }
                break;
            case R.id.iv_shutter:
                // A shutter tap before the camera is set does nothing.
                if (camera == null) {
                    break;
                }
                // In photo mode the shutter takes a picture. In video mode the same button stops a
                // running recording or, with the preview up, starts one.
                if (captureMode == 2) {
                    // The preview stops with the picture, so a second tap takes nothing.
                    if (cameraReady) {
                        cameraReady = false;
                        // The shot closes this screen: the screen below is not re-locked.
                        AppConfig.protectEnabled = false;
                        camera.autoFocus(new FocusCallback(this));
                    }
                } else if (recording) {
                    stopRecording();
                } else if (cameraReady) {
                    startRecording();
                }
                break;
            case R.id.new_folder_ok:
                // The new album's name comes from the popup's text field. chooseFolder runs only
                // if createAlbum reports success, so a rejected name leaves the popup open.
                String inputString = newFolderName.getText().toString();
                if (AlbumCreator.createAlbum(inputString, this)) {
                    chooseFolder(inputString);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the preview size whose shape is closest to the display's, the largest of those that
     * fit on it.
     */
    final Point chooseOptimalPreviewSize(Camera.Parameters parameters, Point displaySize) {
        // Preview sizes are landscape and the display portrait, so long sides are compared with
        // long sides.
        int displayLong = Math.max(displaySize.x, displaySize.y);
        int displayShort = Math.min(displaySize.x, displaySize.y);
        float displayRatio = (float) displayLong / displayShort;
        // Falls back to the current preview size when the list is null or no supported size fits.
        Camera.Size best = parameters.getPreviewSize();
        float bestDiff = Float.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int sizeLong = Math.max(size.width, size.height);
                int sizeShort = Math.min(size.width, size.height);
                // Sizes larger than the display on either side are skipped: 1920x1080 is skipped
                // on a 1280x720 display.
                if (sizeLong > displayLong || sizeShort > displayShort) {
                    continue;
                }
                // On a 1920x1080 display the ratio is 1.778. 1280x720 gives diff 0 and 1280x960
                // gives 0.444, so 1280x720 wins, and a later 1920x1080 with the same diff 0
                // replaces it on area.
                float diff = Math.abs((float) sizeLong / sizeShort - displayRatio);
                if (diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        // Width and height are returned as the camera lists them, landscape, not turned to the
        // display.
        return new Point(best.width, best.height);
    }

    /**
     * Called once autofocus ends; PictureTakenCallback gets the JPEG.
     */
    final void capturePicture(Camera camera) {
        // The preview is turned 90 degrees; the JPEG is turned the same way (front cameras are
        // mirrored, so theirs by 270).
        Camera.Parameters params = camera.getParameters();
        params.setRotation(cameraFacing == 1 ? 90 : 270);
        camera.setParameters(params);
        // The shutter and raw callbacks are null; only the JPEG callback is given.
        camera.takePicture(null, null, new PictureTakenCallback(this));
    }

    /**
     * Stores a JPEG in the album folderName as an import stores a gallery photo: "v1-" (XOR), or
     * "v2-" (AES) once an e-mail is bound, with its thumbnail. Runs on a worker thread.
     */
    final void savePhoto(byte[] data) {
        // The JPEG is first written to the cache under a millisecond-time name. A write failure is
        // only logged, and the steps below still run on that file.
        File photo = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photo);
            fos.write(data);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Context context = getApplicationContext();
        // The album directory is created on demand, with any parents, under
        // AppConfig.appDirectory.
        File albumDirectory = new File(AppConfig.appDirectory, folderName);
        if (!albumDirectory.exists()) {
            albumDirectory.mkdirs();
        }
        // A null or empty stored e-mail both count as none bound. Otherwise the photo is named by
        // the SHA-1 of the cached file and written by rotateImageFile with the e-mail hash passed
        // in.
        String email = PrefsUtils.getEmailPrefs(context).getString("email", null);
        if (email == null || "".equals(email)) {
            PhotoUtils.compressAndStore(context, photo, albumDirectory, true, true);
        } else {
            // The name depends only on the content, so the same photo saved twice maps to the same
            // v2 path in this album.
            String finalPath = new File(albumDirectory, "v2-" + HashUtils.sha1(photo)).getPath();
            BitmapFileUtils.rotateImageFile(context, photo.getPath(), finalPath, EmailHashUtils.getEmailHash(context), true);
            List<String> addList = new ArrayList<>();
            addList.add(finalPath);
            // The new path is added to the list PathListStore keeps in preferences under the
            // sync_message name. The no-e-mail branch adds nothing to it.
            PathListStore.getInstance().saveToPrefs(context, addList, "sync_message", "sync_message");
        }
        // Cleared after the save so the static field no longer holds the JPEG bytes.
        frameBuffer = null;
        // Ends the wait that the album screen shows on this folder.
        AppConfig.dialogShown = false;
        AppConfig.importingFolder = "";
    }

    /**
     * Stores the last recording in the album folderName as "<sha1>_m" with its thumbnail. Runs on
     * a worker thread.
     */
    final void saveVideo() {
        Context context = getApplicationContext();
        File albumDirectory = new File(AppConfig.appDirectory, folderName);
        if (!albumDirectory.exists()) {
            albumDirectory.mkdirs();
        }
        // Named from the recording's content, so the same recording stored twice gets one name in
        // this album.
        File target = new File(albumDirectory, HashUtils.sha1(videoFile) + "_m");
        // videoFile is read here on the worker thread, so it must still be the last recording. The
        // screen finishes right after the thread starts, so no new recording replaces it.
        MediaFileUtils.moveVideoToPrivate(context, videoFile.getPath(), target, true, true);
        // Same pair as at the end of savePhoto; this clears the running-save mark.
        AppConfig.dialogShown = false;
        AppConfig.importingFolder = "";
    }

    private void startRecording() {
        // Each recording goes to a new cache file named by the current millisecond time.
        videoFile = new File(getCacheDir(), System.currentTimeMillis() + ".mp4");
        try {
            // The camera is unlocked so MediaRecorder can take it over. The setters below follow
            // the order MediaRecorder requires: sources, then format, then encoders, then output
            // file, preview and prepare.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // Same turn as the photo rotation in capturePicture: 90 for the back camera, 270 for
            // the front.
            recorder.setOrientationHint(cameraFacing == 1 ? 90 : 270);
            recorder.setOutputFile(videoFile.getPath());
            recorder.setPreviewDisplay(recorderHolder.getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On any failure the recorder is released and the camera locked back for preview use.
            // recording stays false, so the next shutter tap tries again.
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            camera.lock();
            return;
        }
        recording = true;
        // Switching camera or mode would pull the camera from under the recorder.
        cameraModeButton.setVisibility(View.INVISIBLE);
        switchButton.setVisibility(View.INVISIBLE);
        seconds = 0;
        minutes = 0;
        hours = 0;
        // The timer starts at 00:00:00, and the first update is posted one second later.
        timerText.setText(formatTimeUnit(hours) + ":" + formatTimeUnit(minutes) + ":" + formatTimeUnit(seconds));
        timerText.setVisibility(View.VISIBLE);
        timerHandler.postDelayed(new ElapsedTimeUpdater(this), 1000);
    }

    private void stopRecording() {
        recording = false;
        // Pending timer updates are dropped first, so the clock stops with the recording.
        timerHandler.removeCallbacksAndMessages(null);
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any frame was written: there is no video.
            e.printStackTrace();
            recorded = false;
        }
        // release and lock run on both paths, so the camera returns to this activity even when
        // nothing was recorded.
        recorder.release();
        recorder = null;
        camera.lock();
        if (!recorded) {
            // The empty cache file is deleted and the screen stays open for another try.
            videoFile.delete();
            return;
        }
        // A known album is saved at once and the screen closes. Without one, the chooser is shown
        // unless the screen is already finishing, for example when this runs from onPause on the
        // way out.
        if (folderName != null && !folderName.equals("")) {
            // The mark is set before the save thread starts, so it is up before saveVideo can
            // clear it.
            AppConfig.dialogShown = true;
            AppConfig.importingFolder = folderName;
            new Thread(new VideoSaveRunnable(this)).start();
            AppConfig.protectEnabled = false;
            finish();
        } else if (!isFinishing()) {
            // The popup must be built before loadAlbums, which fills its adapter.
            showFolderPopup();
            loadAlbums();
            folderPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds the album chooser; row 0 creates a new album.
     */
    final void showFolderPopup() {
        View view = getLayoutInflater().inflate(R.layout.folder_list_loco, null);
        ListView folderList = (ListView) view.findViewById(R.id.lv_folder);
        folderTitle = (TextView) view.findViewById(R.id.blue_title);
        folderTitle.setText(getString(R.string.import_to));
        newFolderLayout = (LinearLayout) view.findViewById(R.id.ll_new_folder);
        newFolderName = (EditText) view.findViewById(R.id.edit_new_folder);
        // The OK button goes to onClick with the id new_folder_ok.
        view.findViewById(R.id.new_folder_ok).setOnClickListener(this);
        folderAdapter = new AlbumFolderAdapter(this);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(this);
        folderPopup = PopupWindowFactory.createPopupWindow(this, view);
        // PopupDismissListener is given this activity and runs when the chooser closes.
        folderPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    final void loadAlbums() {
        albumItems.clear();
        // The placeholder row with path "add" takes index 0, which is the new-album row handled in
        // onItemClick.
        AlbumItem item = new AlbumItem();
        item.setPath("add");
        albumItems.add(item);
        // thumbnailsEnabled is set to true before the list is loaded; onDestroy sets it to true
        // again.
        AppConfig.thumbnailsEnabled = true;
        // Albums are appended after the placeholder, so an adapter position equals the list index.
        albumItems.addAll(AlbumListUtils.loadAlbums(this, "album", "load"));
        folderAdapter.setItems(albumItems);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 turns the title into the name field and opens the keyboard. The album is created
        // only when OK is pressed.
        if (position == 0) {
            folderTitle.setVisibility(View.GONE);
            newFolderLayout.setVisibility(View.VISIBLE);
            newFolderName.setFocusable(true);
            newFolderName.setFocusableInTouchMode(true);
            newFolderName.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(newFolderName, 0);
        } else {
            // Any other row gives the album by the last path part: a path ending in /Trips gives
            // Trips.
            chooseFolder(new File(albumItems.get(position).getPath()).getName());
        }
    }

    /**
     * Stores the shot of the current mode in the picked album and closes the camera.
     */
    private void chooseFolder(String name) {
        folderName = name;
        // The mark is set before the thread starts, for the same reason as in stopRecording.
        AppConfig.dialogShown = true;
        AppConfig.importingFolder = folderName;
        // captureMode picks the saver: 1 stores the video in videoFile, any other value the photo
        // bytes.
        if (captureMode == 1) {
            new Thread(new VideoSaveRunnable(this)).start();
        } else {
            new Thread(new PhotoSaveRunnable(this)).start();
        }
        folderPopup.dismiss();
        AppConfig.protectEnabled = false;
        // The screen closes at once while the save goes on in its own thread.
        finish();
    }

    /**
     * Two digits, e.g. 7 gives "07".
     */
    final String formatTimeUnit(int unit) {
        // Values of 10 or more are written unchanged: 75 gives "75".
        return unit < 10 ? "0" + unit : String.valueOf(unit);
    }

    @Override
    protected void onPause() {
        // The recorder draws on the preview surface, which goes once the screen is left.
        if (recording) {
            stopRecording();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending timer update, which would otherwise run after the screen is gone.
        timerHandler.removeCallbacksAndMessages(null);
        // thumbnailsEnabled is left true on the way out, as loadAlbums also sets it.
        AppConfig.thumbnailsEnabled = true;
    }
}
