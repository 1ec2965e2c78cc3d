/*
 * Moves a video into the app's private storage and makes its thumbnail. moveVideoToPrivate copies
 * the source to the target file, then either saves a thumbnail through saveVideoThumbnail or
 * removes a stale one, and finally, if asked, deletes the source and its media store entry.
 * saveVideoThumbnail writes an XOR-encoded JPEG that ImageLoader.decodeSampledBitmap reads back
 * when thumbnails are enabled.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.lorrelio.loco.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaFileUtils {
    public static void moveVideoToPrivate(Context context, String path, File file, boolean thumbEnabled, boolean removeEnabled) {
        File videoFile = new File(path);
        // An existing target counts as already copied: the copy and thumbnail steps are skipped,
        // but the source can still be removed below.
        if (!file.exists()) {
            try {
                InputStream in = new FileInputStream(videoFile);
                OutputStream out = new FileOutputStream(file);
                // Copies in 2 MB chunks.
                byte[] buffer = new byte[2048 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                out.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                // The original stays; the partial copy goes, so a later try copies again.
                file.delete();
                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return;
            }

            if (thumbEnabled) {
                // The thumbnail is named after the target file, so readers find it under that
                // name.
                saveVideoThumbnail(path, file.getName());
            } else {
                // With thumbnails off, any thumbnail named after the source file is deleted.
                File thumbFile = new File(new File(AppConfig.appDirectory, AppConfig.thumbDirName), videoFile.getName());
                if (thumbFile.exists()) {
                    thumbFile.delete();
                }
            }
        }

        if (removeEnabled) {
            // The file is deleted first, then scans are requested and the row whose DATA column
            // equals the source path is removed, so galleries stop listing the video.
            if (videoFile.exists()) {
                videoFile.delete();
                PhotoUtils.notifyMediaScan(context);
                PhotoUtils.scanFile(context, path);
                context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{path});
            }
        }
    }


    public static void saveVideoThumbnail(String srcPath, String destPath) {
        // Returns null when no frame can be extracted; then nothing is written, though the
        // thumbnail directory is still created.
        Bitmap bm = ThumbnailUtils.createVideoThumbnail(srcPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        File thumbDir = new File(AppConfig.appDirectory, AppConfig.thumbDirName);
        if (!thumbDir.exists())
            thumbDir.mkdirs();
        File thumbFile = new File(thumbDir, destPath);


        if (bm != null) {
            try {
                // Thumbnails are squares a quarter of the screen width on a side, passed as that
                // width to centerCropSquare.
                int width = AppConfig.screenWidth / 4;

                Bitmap sampledBitmap = BitmapCropUtils.centerCropSquare(bm, width);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                sampledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                int quality = 100;
                while (quality > 0 && outputStream.toByteArray().length / 1024 > 15) {
                    outputStream.reset();
                    if (quality > 10) {
                        quality -= 10;
                    } else if (quality > 0) {
                        quality -= 1;
                    } else {
                        quality = 1;
                    }
                }
                sampledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

                // the thumbnail is stored XOR-encoded
                byte[] bytes = outputStream.toByteArray();
                // decodeSampledBitmap applies the same XOR to names not starting with "v2-", which
                // turns these bytes back into the JPEG.
                byte[] codeBytes = new byte[bytes.length];

                for (int i = 0; i < bytes.length; i++) {
                    codeBytes[i] = (byte) (bytes[i] ^ AppConfig.requestCode);
                }
                FileOutputStream fileOutputStream = new FileOutputStream(thumbFile);
                fileOutputStream.write(codeBytes);
                fileOutputStream.flush();
                fileOutputStream.close();
                outputStream.flush();
                outputStream.close();
                outputStream.reset();
                if (!sampledBitmap.isRecycled()) {
                    sampledBitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
