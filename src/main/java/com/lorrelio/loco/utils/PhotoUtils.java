/*
 * Moves photos into the vault. compressAndStore decodes the source, applies its EXIF rotation and
 * writes a quality-100 JPEG to appDirectory/temp named by the source's SHA-1. saveEncodedPhoto
 * then XOR-encodes that JPEG into the target as "v1-" plus the same hash. It can also write a
 * small XOR-encoded thumbnail and delete the original along with its MediaStore row. Because XOR
 * applied twice restores the bytes, copyXorFile also decodes. The class also holds media-scan
 * helpers and the deletion of intruder files.
 */
package com.lorrelio.loco.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FileEntry;

public class PhotoUtils {

    private static String TAG = "PhotoUtils";

    @TargetApi(5)
    public static int getExifRotation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
       return degree;
    }
    /**
     * Callers must use the returned bitmap: when a new one is made, the input is recycled, and on
     * OutOfMemoryError the input is returned unrotated.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (degree != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            System.out.println("degrees = " + degree);
            try {
                Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bitmap != bmp) {
                    bitmap.recycle();
                    bitmap = bmp;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static void compressAndStore(Context context, File file, File targetDirectory, boolean deleteOriginal, boolean writeEncThumb) {
        String realPath = file.getPath();
        int degree = getExifRotation(realPath);
        Log.e(TAG, "degrees = " + degree);
        // The hash of the untouched source names the temp JPEG here, and saveEncodedPhoto hashes
        // the same source again for the vault name.
        String sha1 = HashUtils.sha1(file);
        Log.e(TAG, "file = " + file.getPath() + "   sha_1 = " + sha1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize is never set, so the bounds pass only fills in outWidth and outHeight, and
        // the second decode is full resolution.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(realPath, options);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(realPath, options);
        if (degree != 0) {
            bitmap = rotateBitmap(bitmap, degree);
        }
        File alternateDirectory = new File(AppConfig.appDirectory, "temp");
        if (!alternateDirectory.exists())
            alternateDirectory.mkdirs();
        File outfile =  new File(alternateDirectory,  sha1 + ".jpg");
        // When decoding fails, no temp file is written. copyXorFile then cannot open the temp file
        // and returns false, so the original is kept unless the vault already holds a file of that
        // name.
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(outfile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.gc();
            }

            bitmap.recycle();
        }
        saveEncodedPhoto(context,
                outfile, file, targetDirectory, deleteOriginal, writeEncThumb);
    }

    public static void saveEncodedPhoto(Context context, File infile,  File file, File targetDirectory, boolean deleteOriginal, boolean writeEncThumb) {
        try {
            // The name depends only on the source's contents, so importing the same photo again
            // finds the existing file and skips the copy and the thumbnail.
            String fileName = "v1-" + HashUtils.sha1(file);
            Log.e(TAG, "name = " + fileName);
            // The original is removed below only when the vault holds its copy.
            boolean stored = new File(targetDirectory, fileName).exists();
            if (!stored) {
                File outfile =  new File(targetDirectory, fileName);
                stored = copyXorFile(infile, outfile);
                if (writeEncThumb) {
                    writeEncryptedThumb(infile, outfile.getName());
                }
            }
            // The MediaStore row, matched by its _data path, is removed only after the file delete
            // succeeds.
            if (deleteOriginal && stored) {
                if (file.exists()) {
                    if (file.delete()) {
                        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});
                    }
                }
            }
            // The temp JPEG is removed whether or not the copy succeeded.
            if (infile.exists()) {
                infile.delete();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an XOR-encoded thumbnail named like the vault file into the thumbnail directory. It
     * decodes the image and centre-crops it to a square screenWidth/4 pixels on a side. It then
     * re-compresses as JPEG until the result is at most 15 KB.
     */
    private static void writeEncryptedThumb(File file, String name) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        try {
            FileInputStream fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
            bitmap = BitmapCropUtils.centerCropSquare(bitmap, AppConfig.screenWidth / 4);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                int mCompressRate = 100;
                // The size is compared in whole kilobytes, so anything up to 16383 bytes passes.
                // The quality steps are 100, 90, …, 10, then 9, 8, … down to 0, after which the
                // loop stops whatever the size.
                while (baos.toByteArray().length / 1024 > 15) {  //循环判断如果压缩后图片是否大于15kb,大于继续压缩
                    if (mCompressRate <= 0) {
                        break;
                    }
                    baos.reset();//重置baos即清空baos
                    if (mCompressRate > 10) {
                        mCompressRate -= 10;
                    } else if (mCompressRate > 0) {
                        mCompressRate--;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, mCompressRate, baos);//这里按mCompressRate%压缩，把压缩后的数据存放到baos中
                }
            }
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
            }
            // When decoding failed, the stream is still empty at this point and a zero-length
            // thumbnail file is written.
            byte[] buffer = baos.toByteArray();
            byte[] outBuffer = new byte[buffer.length];
            for (int i = 0; i < buffer.length; i++) {
                byte a = buffer[i];
                // This is the same byte transform as copyXorFile, so the thumbnail decodes the
                // same way as the full file.
                byte xor = (byte) (a ^ AppConfig.requestCode);
                outBuffer[i] = xor;
            }
            File alternateEncThumbDirectory = new File(AppConfig.appDirectory, AppConfig.thumbDirName);
            if (!alternateEncThumbDirectory.exists())
                alternateEncThumbDirectory.mkdirs();
            File outFile = new File(alternateEncThumbDirectory, name);
            OutputStream out = new FileOutputStream(outFile);
            out.write(outBuffer);
            out.flush();
            out.close();

            fis.close();

            baos.close();
            baos.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams in 1 KB blocks and XORs each byte with AppConfig.requestCode, so running it on its
     * own output restores the input. It returns true only if the whole copy finishes, and false on
     * IOException or OutOfMemoryError.
     */
    public static boolean copyXorFile(File input, File output) {
        try {
            InputStream in = new FileInputStream(input);
            OutputStream out = new FileOutputStream(output);
            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) != -1){
                byte[] ordData = new byte[read];
                for (int i = 0; i < read; ++i) {
                    byte b = buffer[i];
                    // do the encryption magic
                    byte xor = (byte)(b ^ AppConfig.requestCode);
                    ordData[i] = xor;
                }
                // Only read bytes are written, so a short last block does not pad the output.
                out.write(ordData, 0, read);
            }
            out.flush();
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void notifyMediaScan(Context context) {
        // API 19 and above get a scan request for the DCIM directory. Older versions get a
        // media-mounted broadcast for all of external storage, and any exception from it is
        // ignored.
        if (Build.VERSION.SDK_INT >= 19) {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM")));
            context.sendBroadcast(scanIntent);
        } else {
            try {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Scans one path; the completion result is discarded by NoOpScanListener.
     */
    public static void scanFile(Context context, String filePath) {
        MediaScannerConnection
                .scanFile(context, new String[]{filePath}, null, new NoOpScanListener());
    }

    /**
     * For each path that exists, the file is deleted and its MediaStore row is removed. Names
     * ending in ".jpg" use the images table and all others use the video table, whether or not the
     * delete succeeded.
     */
    public static void deleteMediaFiles(Context context, List<FileEntry> intruderList) {
        for (FileEntry fileEntry : intruderList) {
            String filePath = fileEntry.path;
            File intruderFile = new File(filePath);
            if (intruderFile.exists()) {
                intruderFile.delete();
                if (intruderFile.getName().endsWith(".jpg")) {
                    context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{intruderFile.getPath()});
                } else {
                    context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{intruderFile.getPath()});
                }
            }
        }
        // The shared AppConfig.intruderEntries list is always cleared, even when a different list
        // was passed in.
        AppConfig.intruderEntries.clear();
    }
}
