/*
 * Shows one intruder photo, scaled to the screen, together with the capture time and passcode read
 * from its file name. Its buttons either delete the file or go back, and both clear protectEnabled
 * before finishing.
 */
package com.lorrelio.loco.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.utils.PhotoUtils;
import com.renvoria.viewpager.matriximageview.BitmapUtils;

import java.io.File;

public class SingleIntruderActivity extends BaseActivity {
    @FieldIndex(index = R.id.iv_single_intruder)
    private ImageView photoView;
    @FieldIndex(index = R.id.tv_intruder_time)
    private TextView timeText;
    @FieldIndex(index = R.id.tv_intruder_passcode)
    private TextView passcodeText;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intruder photos are plain files: cleared as soon as the alert is opened, as
        // IntruderActivity does.
        AppConfig.thumbnailsEnabled = false;
        setContentView(R.layout.activity_single_intruder);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setupUtils() {
        super.setupUtils();
        Intent intent = getIntent();
        String path = intent.getStringExtra("name");
        if (path == null || "".equals(path)) {
            // Returns before the photo is loaded and before photoFile is set.
            return;
        }
        // Two-pass decode: first bounds only, then a sample size fitted to the screen, then
        // rotation by the EXIF angle.
        int degree = PhotoUtils.getExifRotation(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtils.computeInSampleSize(options, AppConfig.screenWidth, AppConfig.screenHeight);
        options.inJustDecodeBounds = false;
        Bitmap photo = PhotoUtils.rotateBitmap(BitmapFactory.decodeFile(path, options), degree);

        photoView.setImageBitmap(photo);
        photoFile = new File(path);
        String name = photoFile.getName();
        // The name is split at the last "_" and the last ".": "t_1234.jpg" gives time "t" and
        // passcode "1234".
        int index = name.lastIndexOf("_");
        String time = name.substring(0, index);
        String passcode = name.substring(index + 1, name.lastIndexOf("."));
        timeText.setText(time);
        passcodeText.setText(passcode);
    }

    /**
     * Takes a View so it can serve as a click handler. protectEnabled is cleared before finishing.
     */
    public void delete(View v) {
        if (photoFile.exists()) {
            photoFile.delete();
        }
        AppConfig.protectEnabled = false;
        finish();
    }

    public void back(View v) {
        AppConfig.protectEnabled = false;
        finish();
        // Unlike delete, back keeps the file and plays a zoom-out transition.
        overridePendingTransition(R.anim.activity_diaplay, R.anim.zoom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
