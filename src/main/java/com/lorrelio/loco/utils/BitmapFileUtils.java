/*
 * Turns photos upright by their EXIF rotation, encrypts them with a string key through AesUtils,
 * and writes a small encrypted JPEG thumbnail into the app's thumbnail folder. It can also decrypt
 * such files back to disk or straight into a Bitmap. rotateImageFile rewrites the source in place,
 * then hands it to encryptImageFile. encryptImageFile stores the ciphertext under a name built
 * from its SHA-1 hash and reuses that name for the thumbnail made by compressAndEncryptFile.
 * Decode sizes are tied to AppConfig's screen dimensions, and the I/O and decryption steps print
 * their exceptions and carry on instead of throwing.
 */
package com.lorrelio.loco.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import com.lorrelio.loco.config.AppConfig;
import com.renvoria.viewpager.matriximageview.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and no instance state apart from the log tag.
 */
public class BitmapFileUtils {
    private static String TAG="AESStreamUtils";

    /**
     * Saves the upright image over oldFilePath itself, then passes key, newFilePath and
     * deleteOldFile unchanged to encryptImageFile. A failed write is only printed, so encryption
     * then reads whatever the file holds.
     */
    public static void rotateImageFile(Context context,String oldFilePath,String newFilePath,String key,boolean deleteOldFile){
        int degree = PhotoUtils.getExifRotation(oldFilePath);
        Log.e(TAG,"degrees = " + degree);

        // A zero rotation leaves the file untouched, while a value such as 90 goes through the
        // decode, rotate and rewrite below.
        if(0!=degree){
            // The first pass fills only outWidth and outHeight, so inSampleSize can be chosen
            // against the screen size. As a result, the rewritten file keeps that reduced
            // resolution, not the original one.
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(oldFilePath, options);
            options.inSampleSize = BitmapUtils.computeInSampleSize(options, AppConfig.screenWidth, AppConfig.screenHeight);
            options.inJustDecodeBounds = false;

            Bitmap old = BitmapFactory.decodeFile(oldFilePath,options);
            Bitmap rotatedBitmap = PhotoUtils.rotateBitmap(old,degree);
            if(null!=rotatedBitmap){
                FileOutputStream fOS=null;
                try{
                    // Writes over the original file rather than newFilePath, because
                    // encryptImageFile later reads its input back from oldFilePath.
                    fOS=new FileOutputStream(new File(oldFilePath));
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOS);
                    fOS.flush();
                    fOS.close();
                    // Nulling the stream after closing it keeps the finally block from closing it
                    // a second time.
                    fOS=null;
                }catch(IOException e){
                    e.printStackTrace();
                }finally {
                    if (fOS != null) {
                        try {
                            fOS.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    System.gc();
                }
                rotatedBitmap.recycle();
            }
        }

        // This runs whether or not a rotation was applied.
        encryptImageFile(context,oldFilePath,newFilePath,key,deleteOldFile);
    }

    /**
     * Reads the whole source into one array, encrypts it in a single call, writes the ciphertext
     * to newFilePath and then renames it. When something already exists at newFilePath, all of
     * that is skipped and only the optional source deletion runs.
     */
    public static void encryptImageFile(Context context, String oldFilePath, String newFilePath, String key, boolean isDeleteOldFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        File srcFile = new File(oldFilePath);
        // The read buffer is sized from this length, so the copy loop below expects the file not
        // to grow while it is being read.
        int fileLen = Long.valueOf(srcFile.length()).intValue();
        File encryptedFile = new File(newFilePath);

        if(!encryptedFile.exists()){
            boolean written = false;
            try {
                fis = new FileInputStream(srcFile);
                fos = new FileOutputStream(encryptedFile);

                byte[] inBuffer = new byte[1024];
                byte[] inFileBuffer=new byte[fileLen];

                int len, offset = 0;
                // Each chunk of up to 1024 bytes is appended at offset; a 2,500-byte file arrives
                // as 1024, 1024 and 452 bytes.
                while ((len = fis.read(inBuffer)) != -1) {
                    System.arraycopy(inBuffer, 0, inFileBuffer, offset, len);
                    offset += len;
                }
                fis.close();

                byte[] encrypted = AesUtils.encrypt(inFileBuffer, AesUtils.toPaddedBytes(key));
                fos.write(encrypted);
                fos.flush();
                fos.close();
                written = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
            // A failed encryption keeps the source and drops the partial output, so a later try
            // starts afresh.
            if (!written) {
                encryptedFile.delete();
                return;
            }

            // The hash is taken over the ciphertext, and the final name v2-<sha1>.raw replaces the
            // name from newFilePath within the same directory.
            String destinationFileHash = HashUtils.sha1(encryptedFile);
            String destThumbName = "v2-" + destinationFileHash + ".raw";
            if(encryptedFile.exists()){
                String parentPath = encryptedFile.getPath();
                // Cuts the path at its last '/' to get the directory, so /a/b/tmp.enc gives /a/b.
                parentPath = parentPath.substring(0, parentPath.lastIndexOf("/"));
                encryptedFile.renameTo(new File(new File(parentPath), destThumbName));
            }
            // generate the encrypted thumbnail
            compressAndEncryptFile(srcFile, destThumbName, key);
        }

        // This step also runs when encryption was skipped because newFilePath already existed. It
        // removes the file and the MediaStore image row whose DATA column equals its path.
        if(isDeleteOldFile){
            if (srcFile.exists()) {
                srcFile.delete();
                ContentResolver resolver = context.getContentResolver();
                resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[] { srcFile.getPath() });
            }
        }
    }

    /**
     * Decodes the source, passes it to BitmapCropUtils.centerCropSquare with screenWidth/4, and
     * recompresses the result as JPEG until it is small enough. The bytes are then encrypted with
     * the same padded key and written under iconName in AppConfig's thumbnail directory.
     */
    public static void compressAndEncryptFile(File oldIconFile, String iconName, String key) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        // No inSampleSize is set after this bounds pass, so the real decode below runs at the full
        // image size.
        BitmapFactory.decodeFile(oldIconFile.getPath(), ops);
        ops.inJustDecodeBounds = false;

        try {
            FileInputStream fis = new FileInputStream(oldIconFile);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, ops);
            Bitmap square=BitmapCropUtils.centerCropSquare(bitmap,AppConfig.screenWidth/4);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            if (square != null) {
                square.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                // The size test truncates with /1024: 16,383 bytes count as 15 and stop the loop,
                // while 16,384 bytes count as 16 and repeat it. Quality drops by 10 down to 10,
                // then by 1, so there are at most 19 recompressions. The loop ends at 0 even if
                // the output is still too large.
                while (baos.toByteArray().length/1024 > 15 && quality > 0) { // Loop if compressed thumbnail is bigger than 15KB
                    baos.reset();
                    if (quality > 10) {
                        quality = quality - 10;
                    } else if (quality > 0) {
                        quality = quality - 1;
                    }
                    square.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
            }

            if (square != null && !square.isRecycled()) {
                square.recycle();
                System.gc();
            }
            // When square is null, baos is still empty, and that empty array is what gets
            // encrypted and written.
            byte[] encrypted = AesUtils.encrypt(baos.toByteArray(), AesUtils.toPaddedBytes(key));

            File thumbDir = new File(AppConfig.appDirectory, AppConfig.thumbDirName);
            if (!thumbDir.exists()) {
                thumbDir.mkdirs();
            }
            File thumbFile = new File(thumbDir, iconName);
            OutputStream fos = new FileOutputStream(thumbFile);
            fos.write(encrypted);
            fos.flush();
            fos.close();

            fis.close();
            baos.close();
            baos.reset();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gathers the file in 1024-byte chunks, joins them into one array, decrypts it in a single
     * call and writes the plaintext to newFile. The buffer size comes from the bytes actually read
     * rather than from File.length.
     */
    public static void decryptFile(File oldFile, File newFile, String key) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(oldFile);
            // newFile is opened, and so truncated, before any decryption, so a failure later
            // leaves it without the plaintext.
            fos = new FileOutputStream(newFile);

            byte[] inBuffer = new byte[1024];
            List<byte[]> list = new ArrayList<byte[]>();
            int len;
            while ((len = fis.read(inBuffer)) != -1) {
                byte[] buff = new byte[len];
                System.arraycopy(inBuffer, 0, buff, 0, len);
                list.add(buff);
            }
            // Chunk lengths are summed first and then copied byte by byte; chunks of 1024 and 300
            // give a 1,324-byte buffer.
            int size = 0;
            for (byte[] b : list) {
                size += b.length;
            }
            byte[] inFileBuffer = new byte[size];
            int offset = 0;
            for (byte[] b : list) {
                for (int i = 0; i < b.length; i++) {
                    inFileBuffer[offset++] = b[i];
                }
            }
            byte[] decrypted = AesUtils.decrypt(inFileBuffer, AesUtils.toPaddedBytes(key));
            fos.write(decrypted);
            fis.close();
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Decrypts the whole file in memory and decodes it as RGB_565. It returns null when the file
     * can't be read, decryption yields null, decoding fails or memory runs out, since
     * OutOfMemoryError is caught too.
     */
    public static Bitmap decodeEncryptedBitmap(File oldFile,String key,boolean centerCropRoundRect) {
        FileInputStream fis = null;
        Bitmap bitmap=null;
        try {
            fis = new FileInputStream(oldFile);

            byte[] inBuffer = new byte[1024];

            int offset = 0;
            // As in encryptImageFile, the ciphertext buffer is sized from the file length before
            // reading.
            int fileLength=Long.valueOf(oldFile.length()).intValue();
            byte[] encrypted=new byte[fileLength];
            int len;
            while ((len = fis.read(inBuffer)) != -1) {
                System.arraycopy(inBuffer, 0, encrypted, offset, len);
                offset += len;
            }
            byte[] decrypted = AesUtils.decrypt(encrypted, AesUtils.toPaddedBytes(key));
            if(null!=decrypted){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(decrypted,0,decrypted.length,options);
                // With centerCropRoundRect set, the image is decoded at full size and passed to
                // centerCropSquare with screenWidth/4. Otherwise it is downsampled against the
                // screen size, using the bounds read just above.
                if (centerCropRoundRect){
                    options.inPreferredConfig=Bitmap.Config.RGB_565;
                    options.inJustDecodeBounds = false;
                    bitmap=BitmapFactory.decodeByteArray(decrypted, 0, decrypted.length,options);
                    bitmap=BitmapCropUtils.centerCropSquare(bitmap,AppConfig.screenWidth/4);
                }else{
                    options.inSampleSize = BitmapUtils.computeInSampleSize(options, AppConfig.screenWidth, AppConfig.screenHeight);
                    options.inPreferredConfig=Bitmap.Config.RGB_565;
                    options.inJustDecodeBounds = false;
                    bitmap=BitmapFactory.decodeByteArray(decrypted, 0, decrypted.length,options);
                }
            }

            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return bitmap;
    }
}
