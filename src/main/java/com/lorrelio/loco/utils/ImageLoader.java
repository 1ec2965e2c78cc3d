/*
 * Loads bitmaps for image views through one shared instance that owns a memory cache and a
 * three-thread pool. display and loadImage queue tasks on the pool; those tasks call back into
 * decodeSampledBitmap and the cache methods and post their results to mainHandler. displayBlurred
 * answers from the cache on the calling thread or starts its own thread. decodeSampledBitmap reads
 * encoded files when AppConfig.thumbnailsEnabled is set, and plain image files otherwise,
 * downsampling both to save memory.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.lorrelio.loco.config.AppConfig;
import com.renvoria.viewpager.matriximageview.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, so the first
     * getInstance call must happen on the main thread for callbacks to arrive there.
     */
    public Handler mainHandler = new Handler();

    public final String tag = getClass().getSimpleName();
    private int maxCacheSize;
    private ThreadPoolExecutor executor;

    LruCache<String, Bitmap> memoryCache;

    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private ImageLoader() {
        // maxMemory is in bytes, so this is one eighth of the heap in kilobytes, the unit
        // BitmapLruCache counts in; e.g. a 256 MB heap gives 32768 KB.
        maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024/8);
        memoryCache = new BitmapLruCache(this, maxCacheSize);
        initExecutor();
    }

    private void initExecutor() {
        // Three fixed threads and a queue of 30. When the queue is full, the oldest waiting task
        // is dropped and its callback never runs, which favours the most recent requests.
        executor = new ThreadPoolExecutor(3, 3, 20, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(30), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public void shutdownExecutor() {
        if (executor != null)
            executor.shutdown();
    }

    /**
     * 从内存中移除
     */
    public synchronized void removeFromCache(String key) {
        if (key != null) {
            if (memoryCache != null) {
                // The removed bitmap is recycled, so no view may still be drawing it.
                Bitmap bm = memoryCache.remove(key);
                if (bm != null) {
                    bm.recycle();
                }
            }
        }
    }

    /**
     * 加入缓存
     */
    public void putToCache(String key, Bitmap bitmap) {
        // An existing entry is never replaced, and null keys or bitmaps are ignored.
        if (getFromCache(key) == null) {
            if (memoryCache != null && key != null && bitmap != null)
                memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getFromCache(String key) {
        // Each get also marks the entry as most recently used.
        if (memoryCache.get(key) != null) {
            if (memoryCache.get(key) != null) {
                return memoryCache.get(key);
            }
        }
        return null;
    }

    /**
     * 显示图片
     */
    public void display(Context context, ImageView imageView, String path, String url, ImageLoadCallback callback, int size) {
        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {
            return;
        }
        boolean fromCache = false;
        String cacheKey = null;
        // A non-empty local path wins over the url as cache key, and fromCache tells the task to
        // try the path first.
        if (!TextUtils.isEmpty(path)) {
            fromCache = true;
            cacheKey = path;
        } else if (!TextUtils.isEmpty(url)) {
            fromCache = false;
            cacheKey = url;
        } else {
            return;
        }

        executor.execute(new BitmapLoadTask(this, cacheKey, callback, imageView, url, fromCache, path, context, size));

    }

    public void loadImage(final ImageView imageView, final String path, ImageLoadCallback callback, int size) {
        executor.execute(new VideoThumbnailTask(this, path, callback, imageView, size));
    }

    public void displayBlurred(final Context context, final ImageView imageView, String path, final String url,
                               final ImageLoadCallback callback, boolean animate, final int size) {
        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {
            return;
        }

        boolean fromCache = false;
        String cacheKey = null;
        if (!TextUtils.isEmpty(path)) {
            fromCache = true;
            cacheKey = path;
        } else if (!TextUtils.isEmpty(url)) {
            fromCache = false;
            cacheKey = url;
        } else {
            return;
        }

        // Blurred results are cached under the key plus "blur", apart from the plain bitmap. A hit
        // calls the callback synchronously on the calling thread, not through mainHandler.
        if (getFromCache(cacheKey + "blur") != null) {
            Bitmap bitmap = memoryCache.get(cacheKey + "blur");
            if (bitmap != null) {
                if (callback != null) {
                    callback.onBitmapLoaded(imageView, bitmap, url);
                }
                return;
            }
        }

        // A miss runs on a new thread, outside the pool and its queue limit.
        new BlurTask(this, fromCache, path, context, size, url, cacheKey, callback, imageView).start();

    }

    public Bitmap decodeSampledBitmap(String path, Context context, int size) {
        Bitmap bm = null;
        try {
            if (AppConfig.thumbnailsEnabled) {
                FileInputStream fi = new FileInputStream(new File(path));
                Long length = new File(path).length();
                // The whole file is loaded into memory at once, in an array sized by its length,
                // before decoding.
                int dataSize = length.intValue();

                // "v2-" files are decrypted with the email hash, others are XOR-encoded
                if (!new File(path).getName().startsWith("v2-")) {
                    byte[] buffer = new byte[1024];
                    byte[] resultBytes = new byte[dataSize];
                    int currIndex = 0;
                    int read;
                    while ((read = fi.read(buffer)) != -1) {
                        for (int i = 0; i < read; i++) {
                            // XOR with the same value that encoded the file restores the original
                            // JPEG bytes, matching how MediaFileUtils.saveVideoThumbnail writes
                            // them.
                            resultBytes[currIndex] = (byte) (buffer[i] ^ AppConfig.requestCode);
                            currIndex++;
                        }
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions, so the sample size can be chosen
                    // before any pixels are allocated.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(resultBytes, 0, resultBytes.length, options);
                    options.inSampleSize = BitmapUtils.computeInSampleSize(options, size, size);

                    // RGB_565 uses two bytes per pixel instead of four, halving memory at the cost
                    // of alpha.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inJustDecodeBounds = false;

                    bm = BitmapFactory.decodeByteArray(resultBytes, 0, resultBytes.length, options);
                } else {
                    File decodeFile = new File(path);
                    String emailHash = EmailHashUtils.getEmailHash(context);
                    // Without an email hash, a "v2-" file is not decoded and null is returned.
                    if (emailHash == null || emailHash.equals("")) {
                        bm = null;
                    } else {
                        bm = BitmapFileUtils.decodeEncryptedBitmap(decodeFile, emailHash, true);
                    }
                }
                fi.close();
            } else {
                FileInputStream onlyGetSize = new FileInputStream(new File(path));

                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(onlyGetSize, null, options1);
                onlyGetSize.close();
                int scale = 0;
                // Halves the size until either side is no longer above a quarter of the screen
                // width. E.g. a 4000x3000 image on a 1080-wide screen has a limit of 270: at scale
                // 3 it is 500x375, still above; at scale 4 it is 250x187, which is not, so
                // inSampleSize is 16.
                while ((options1.outWidth >> scale > AppConfig.screenWidth / 4) && options1.outHeight >> scale > AppConfig.screenWidth / 4) {
                    scale++;
                }

                options1.inSampleSize = (int) Math.pow(2, scale);
                options1.inPreferredConfig = Bitmap.Config.RGB_565;
                options1.inJustDecodeBounds = false;

                // The bounds pass used up the first stream, so a new one is opened for the real
                // decode.
                FileInputStream inputStream = new FileInputStream(new File(path));
                bm = BitmapFactory.decodeStream(inputStream, null, options1);

                inputStream.close();

            }

        } catch (IOException e) {

            e.printStackTrace();
            bm = null;
        } catch (OutOfMemoryError e) {
            Log.e("OOM_BitmapCache", e.toString() + "    Product Model: " + android.os.Build.MODEL + ","
                    + android.os.Build.VERSION.SDK_INT + "," + android.os.Build.VERSION.RELEASE);
            if (bm != null) {
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
            }
            // Only the entry under path is dropped before asking for a collection; the method then
            // returns null, as for any other failure.
            memoryCache.remove(path);
            System.gc();
            bm = null;
        }
        return bm;
    }

}
