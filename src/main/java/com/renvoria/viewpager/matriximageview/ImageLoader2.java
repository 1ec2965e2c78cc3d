/*
 * Singleton that loads images into ImageViews: display checks an in-memory LRU cache keyed by path
 * and, on a miss, queues a LoadTask on a deque. DispatcherThread takes one queued task per
 * semaphore permit and runs it on a fixed pool; the task fills the cache, posts its result through
 * a main-looper handler, then releases the permit. Permits equal pool threads, so tasks stay in
 * the deque until a thread is free.
 */
package com.renvoria.viewpager.matriximageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.BitmapFileUtils;
import com.lorrelio.loco.utils.EmailHashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

public class ImageLoader2 {

    private ImageLoader2(int capacity, QueueOrder order, Context context) {
        initialize(capacity, order, context);
    }

    private static ImageLoader2 instance;

    /**
     * Builds the loader with one worker and LIFO order, so one image loads at a time and the
     * newest request waits least. Only the first caller's context is used.
     */
    public static ImageLoader2 getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2(1, QueueOrder.LIFO, context);
                }
            }
        }
        return instance;
    }

    private QueueOrder queueOrder = QueueOrder.LIFO;

    private android.support.v4.util.LruCache<String, Bitmap> memoryCache;

    private void initialize(int capacity, QueueOrder order, Context context) {

        // The budget is an eighth of the max heap, in bytes to match BitmapLruCache.sizeOf; e.g. a
        // 256 MB heap gives 32 MB.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;

        this.context = context.getApplicationContext();
        memoryCache = new BitmapLruCache(this, cacheSize);

        this.executor = Executors.newFixedThreadPool(capacity);
        this.queueOrder = order;
        // The dispatcher acquires a permit before taking a task, and LoadTask releases it after
        // delivering.
        this.semaphore = new Semaphore(capacity, true);
        taskQueue = new LinkedBlockingDeque<Runnable>();

        startDispatcher();
    }

    private void startDispatcher() {
        this.dispatcherThread = new DispatcherThread(this);
        dispatcherThread.start();
    }

    public void display(String path, ImageView view, DisplayOptions options) {

        // The view is cleared first (resource 0, no drawable). The cached or loaded bitmap
        // replaces it later.
        options.displayer.displayResource(0, view);

        // Created lazily on the main looper before any cache hit or task submission, because
        // deliverResult posts to it.
        if (this.handler == null) {
            this.handler = new ResultHandler(context.getMainLooper());
        }

        Bitmap cachedBm = getFromCache(path);

        // A cache hit still goes through the handler, so the view is set on a later main-loop
        // turn, not within this call.
        if (cachedBm != null) {
            deliverResult(path, view, cachedBm, options);
        } else {
            submitTask(createLoadTask(path, view, options));
        }
    }

    private Runnable createLoadTask(String path, ImageView view, DisplayOptions options) {
        return new LoadTask(this, options, view, path);
    }

    Bitmap decodeForView(String path, ImageView view) {
        ViewSize viewSize = BitmapUtils.getViewSize(view);
        return decodeBitmap(path, viewSize.width, viewSize.height);
    }

    /**
     * MD5 of the string's default-charset bytes as 32 lowercase hex characters, used as the disk
     * cache file name; null if MD5 is unavailable.
     */
    public String hashKey(String url) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("md5");
            cacheKey = toHex(digest.digest(url.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            cacheKey = null;
            e.printStackTrace();
        }
        return cacheKey;
    }

    public String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking makes the byte unsigned: -1 becomes 255, which gives "ff" rather than a
            // sign-extended value.
            String hx = Integer.toHexString(0xFF & aByte);
            if (hx.length() == 1) {
                // could use a for loop, but we're only dealing with a single byte
                hx = '0' + hx;
            }
            sb.append(hx);
        }
        return sb.toString();
    }

    private Context context;

    private ResultHandler handler;

    /**
     * Called from display on a cache hit and from LoadTask on a worker thread. A null bitmap is
     * passed through, and the handler then clears the view.
     */
    final void deliverResult(String path, ImageView view, Bitmap bitmap, DisplayOptions options) {
        Message msg = Message.obtain();
        DisplayRequest request = new DisplayRequest(this);
        request.bitmap = bitmap;
        request.key = path;
        request.view = view;
        request.options = options;
        msg.obj = request;
        handler.sendMessage(msg);
    }

    protected void addToCache(String key, Bitmap bitmap) {

        // An existing entry is kept, not replaced, and this lookup also marks it as most recently
        // used. Null bitmaps are never stored.
        Bitmap cached = getFromCache(key);
        if (cached != null || bitmap == null) {
            return;
        }

        memoryCache.put(key, bitmap);
    }

    /**
     * A path ending in "_m" gets a full-screen video thumbnail. A file name starting "v2-" goes to
     * decodeEncryptedBitmap with a key from EmailHashUtils. Any other path is read from disk, and
     * only the XOR branch there uses width and height. IOException and OutOfMemoryError both yield
     * null.
     */
    protected Bitmap decodeBitmap(String imagePath, int width, int height) {

        Bitmap bitmap = null;

        if (imagePath.endsWith("_m")) {
            bitmap =
                    ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

        } else if (new File(imagePath).getName().startsWith("v2-")) {
            File file = new File(imagePath);
            String key = EmailHashUtils.getEmailHash(this.context);
            bitmap = BitmapFileUtils.decodeEncryptedBitmap(file, key, false);
        } else {

            System.gc();

            byte[] buffer = new byte[8192];

            try (FileInputStream inputStream = new FileInputStream(new File(imagePath))) {
                int originLength = Long.valueOf(new File(imagePath).length()).intValue();

                if (AppConfig.thumbnailsEnabled) {

                    // the file content is XOR-encoded byte by byte
                    byte[] originData = new byte[originLength];
                    int pos = 0;

                    int readLen;
                    while ((readLen = inputStream.read(buffer)) != -1) {

                        // Chunks land back to back; e.g. reads of 8192 and then 1000 bytes fill
                        // positions 0-8191 and then 8192-9191.
                        int destPos = pos;
                        for (int i = 0; i < readLen; i++) {
                            originData[destPos] = (byte) (buffer[i] ^ AppConfig.requestCode);
                            ++destPos;
                        }

                        pos += readLen;
                    }

                    // The first pass reads only the bounds that computeInSampleSize needs. The
                    // second pass decodes at that factor.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeByteArray(originData, 0, originLength, options);
                    options.inSampleSize = BitmapUtils.computeInSampleSize(options, width, height);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(originData, 0, originLength, options);
                } else {
                    bitmap = BitmapFactory.decodeFile(imagePath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                String deviceInfo =
                        "Product Model: " + Build.MODEL + "," + Build.VERSION.SDK + ","
                                + Build.VERSION.RELEASE;
                Log.e("OOM_ImageLoader", deviceInfo);
                // Every cached bitmap is evicted, and this image yields null.
                memoryCache.evictAll();

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                System.gc();
            }
        }

        return bitmap;
    }

    public File getDiskCacheFile(Context context, String key) {
        String cachePath;
        // Uses the external cache dir when storage is mounted, else the internal one; the key
        // becomes the file name as is.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + key);
    }

    private Bitmap getFromCache(String key) {
        return memoryCache.get(key);
    }

    private LinkedBlockingDeque<Runnable> taskQueue;

    /**
     * Blocks until a task is queued. After A, B and C are submitted, FIFO runs A first and LIFO
     * runs C first.
     */
    final Runnable takeTask() throws InterruptedException {
        Runnable task = null;
        if (queueOrder == QueueOrder.FIFO) {
            task = taskQueue.takeFirst();
        } else {
            task = taskQueue.takeLast();
        }

        return task;
    }

    /**
     * Always appends at the tail, and takeTask's order picks the end to read. The deque is
     * unbounded, so put does not block.
     */
    private void submitTask(Runnable loadTask) {
        try {
            taskQueue.put(loadTask);
        } catch (Exception e) {
            Log.i("ImageLoader", e.toString());
        }
    }

    ExecutorService executor;
    private Thread dispatcherThread;
    Semaphore semaphore;

    public void clearCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }
}
