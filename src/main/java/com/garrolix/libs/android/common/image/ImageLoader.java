/*
 * Shows images from files, content Uris and URLs in ImageViews, loading on background executors
 * and caching center-cropped thumbnails in a memory LRU and as PNGs in a thumb folder under the
 * app cache. configure must run first: it creates the main-thread Handler, thumb folder and
 * executors the display calls rely on. Each display call posts a placeholder, keys the request by
 * the view's hashCode, replaces any pending load for that key with a new numbered LoadTask and
 * runs it on an executor picked from the key. postIfCurrent then discards results older than the
 * view's latest request.
 */
package com.garrolix.libs.android.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import app.util.FileNameHasher;
import app.http.HttpClient;
import app.util.IOUtils;
import app.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoader {

    private static final Random random = new Random();
    /**
     * Starts at 1 so request numbers begin above the placeholder sequence 0 used by postIfCurrent.
     */
    private static AtomicInteger requestIdCounter = new AtomicInteger(1);
    /**
     * Filled by configure with single-thread executors, so tasks routed to one executor run one at
     * a time in submission order.
     */
    private static final List<ExecutorService> executors = new ArrayList<>();
    /**
     * Maps a view key to its latest LoadTask; the entry goes away when the task is cancelled or a
     * result at or past its sequence is posted.
     */
    private static final Map<Long, LoadTask> pendingTasks = new ConcurrentHashMap<>();
    private static final Map<Long, Future> futureMap = new ConcurrentHashMap<>();
    private static File thumbDir = null;
    private static Handler mainHandler = null;

    /**
     * Guards pendingTasks and memoryCache; cancelTask is called while it is already held, which
     * works because synchronized blocks are reentrant.
     */
    private final static Object lock = new Object();
    private static BitmapLruCache memoryCache = new BitmapLruCache(BitmapLruCache.defaultCacheSize());

    /**
     * A value of 0 or less means none, and showPlaceholder then clears the view instead.
     */
    private static int placeholderResId = -1;
    private static int errorResId = -1;

    /**
     * Sentinel for original size: a -1x-1 request skips cropping and reads the source path
     * directly.
     */
    private final static ImageSize defaultSize = new ImageSize(-1, -1);

    public static void initialize(Context context) {
        initializeWithThreads(context, 4);
    }

    public static void initializeWithThreads(Context context, int numThreads) {
        configure(context, numThreads, -1, -1);
    }

    public static void configure(Context context, int numThreads, int placeholderResId, int errorResId) {

        ImageLoader.placeholderResId = placeholderResId;
        ImageLoader.errorResId = errorResId;

        // UI updates are posted through this Handler so they run on the main thread.
        mainHandler = new Handler(context.getMainLooper());
        thumbDir = new File(context.getCacheDir().getAbsolutePath() + "/thumb");
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }

        for (int i = 0; i < numThreads; i++) {
            executors.add(Executors.newSingleThreadExecutor());
        }
    }

    public static void clearMemoryCache() {
        memoryCache.clearAll();
    }

    /**
     * Called on the worker thread that ran the load, with null when loading failed.
     */
    public interface OnBitmapLoadedListener {
        public void onLoaded(Bitmap bitmap);
    }

    public static class ImageSize {
        private int width;
        private int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * Tracks the latest request for a view: its future, so it can be cancelled, and its sequence,
     * so stale results are dropped.
     */
    public static class LoadTask {
        private long key;
        private Future future;
        private int sequence;
    }

    private static String hashName(String name) {
        return FileNameHasher.hash(name);
    }

    /**
     * Atomic, so concurrent callers get distinct, increasing numbers.
     */
    public static int nextRequestId() {
        return requestIdCounter.getAndIncrement();
    }

    private static boolean isOriginalSize(ImageSize size) {
        return size != null && size.width == defaultSize.width && size.height == defaultSize.height;
    }

    /**
     * Original size returns the source path itself; otherwise the crop lives at thumb/<hash of
     * path>_WxH, so a 200x100 request ends in "_200x100".
     */
    private static String cachePath(String path, ImageSize size) {
        if (isOriginalSize(size)) {
            return path;
        } else {
            return thumbDir.getAbsolutePath() + "/" + FileNameHasher.hash(path) + "_" + size.width + "x" + size.height;
        }
    }

    private static String uriCachePath(Uri uri, ImageSize size) {
        return cachePath(uri.toString(), size);
    }

    /**
     * cancel(false) does not interrupt a task already running; it can still finish, but once a
     * newer entry exists its posted result is ignored.
     */
    public static void cancelTask(long key) {
        synchronized (lock) {
            LoadTask oldTask = pendingTasks.get(key);
            if (oldTask != null) {
                pendingTasks.remove(key);

                if (oldTask.future != null && !oldTask.future.isCancelled() && !oldTask.future.isDone()) {
                    oldTask.future.cancel(false);
                }
            }
        }
    }

    // 在主线程执行，只有不早于当前任务序号的请求才会生效；序号0的占位图总会生效
    public static void postIfCurrent(Runnable action, long key, int sequence) {
        mainHandler.post(() -> {
            synchronized (lock) {
                LoadTask currentTask = pendingTasks.get(key);
                int currentId = currentTask != null ? currentTask.sequence : 0;

                // A result at or past the current sequence finishes the request and drops its
                // entry; later posts for this key then see currentId 0 and run.
                if (sequence >= currentId) {
                    cancelTask(key);
                }

                // With current sequence 5, a post with 5 runs and clears the entry, 3 is dropped,
                // and placeholder 0 runs but leaves the entry in place.
                if (currentId == 0 || sequence == 0 || sequence >= currentId) {
                    action.run();
                }
            }
        });
    }

    public static void submitTask(Runnable task, long key, int sequence) {
        // Cancel, register and submit all happen under the lock, so postIfCurrent or cancelTask on
        // another thread never sees the new entry before its future is set.
        synchronized (lock) {
            cancelTask(key);

            LoadTask loadTask = new LoadTask();
            loadTask.key = key;
            loadTask.sequence = sequence;
            pendingTasks.put(key, loadTask);

            // One key always maps to the same executor, so loads for one view run in order; key 10
            // with 4 executors uses executor 2.
            loadTask.future = executors.get((int) (key % executors.size())).submit(task);
        }
    }

    /**
     * 本地图片-文件显示
     */
    public static void displayFile(String path, ImageView targetView, final ImageSize size) {
        displayFile(path, targetView, size, true);
    }

    /**
     * 本地图片-文件显示
     */
    public static void displayFile(String path, ImageView targetView, final ImageSize size, final boolean useFileCache) {
        displayFileWithCallback(path, targetView, size, useFileCache, null);
    }

    /**
     * The load runs on a worker; its result or error image is posted with this call's request
     * number, so only the view's newest request can set it.
     */
    public static void displayFileWithCallback(String path,
                                               ImageView targetView,
                                               final ImageSize size,
                                               final boolean useFileCache,
                                               OnBitmapLoadedListener listener) {
        // Sequence 0 makes the placeholder apply right away, whatever load is pending.
        showPlaceholder(placeholderResId, targetView, 0);

        // The view's hashCode is the key, so a new call for the same view replaces its pending
        // load.
        long key = targetView.hashCode();
        final int requestId = nextRequestId();

        Runnable task = () -> {
            Bitmap cropBitmap = loadFileThumbnail(path, size, useFileCache);
            if (cropBitmap != null && !cropBitmap.isRecycled()) {
                showBitmap(cropBitmap, targetView, requestId);
            } else {
                showPlaceholder(errorResId, targetView, requestId);
            }

            if (listener != null) {
                listener.onLoaded(cropBitmap);
            }
        };

        cancelTask(key);

        submitTask(task, key, requestId);
    }

    /**
     * Uri显示
     */
    public static void displayUri(final Context context, final Uri imageUri, ImageView targetView, final ImageSize size) {
        displayUri(context, imageUri, targetView, size, true);
    }

    /**
     * Uri显示
     */
    public static void displayUri(final Context context, final Uri imageUri, ImageView targetView, final ImageSize size, final boolean useFileCache) {
        displayUriWithCallback(context, imageUri, targetView, size, useFileCache, null);
    }

    public static void displayUriWithCallback(final Context context,
                                              final Uri imageUri,
                                              ImageView targetView,
                                              final ImageSize size,
                                              final boolean useFileCache,
                                              OnBitmapLoadedListener listener) {
        showPlaceholder(placeholderResId, targetView, 0);

        long key = targetView.hashCode();
        final int requestId = nextRequestId();

        Runnable task = () -> {
            Bitmap cropBitmap = loadUriThumbnail(context, imageUri, size, useFileCache);

            if (cropBitmap != null && !cropBitmap.isRecycled()) {
                showBitmap(cropBitmap, targetView, requestId);
            } else {
                showPlaceholder(errorResId, targetView, requestId);
            }

            if (listener != null) {
                listener.onLoaded(cropBitmap);
            }
        };

        cancelTask(key);

        submitTask(task, key, requestId);
    }

    /**
     * 远程加载
     */
    public static void displayRemote(String url, ImageView targetView) {
        displayRemote(url, targetView, defaultSize);
    }

    /**
     * 远程加载
     */
    public static void displayRemote(String url, ImageView targetView, final ImageSize size) {
        displayRemote(url, targetView, size, true);
    }

    /**
     * 远程加载
     */
    public static void displayRemote(String url, ImageView targetView, final ImageSize size, final boolean useFileCache) {
        displayRemoteWithCallback(url, targetView, size, useFileCache, null);
    }


    /**
     * Same flow as displayFileWithCallback, with the bitmap from loadRemoteThumbnail.
     */
    public static void displayRemoteWithCallback(String url,
                                                 ImageView targetView,
                                                 final ImageSize size,
                                                 final boolean useFileCache,
                                                 OnBitmapLoadedListener listener) {
        // An empty or non-URL string returns at once: no placeholder, no load, no listener call.
        if (StringUtils.isEmpty(url) || !StringUtils.isUrl(url)) {
            return;
        }

        showPlaceholder(placeholderResId, targetView, 0);

        long key = targetView.hashCode();
        final int requestId = nextRequestId();

        Runnable task = () -> {
            Bitmap cropBitmap = loadRemoteThumbnail(url, size, useFileCache);

            if (cropBitmap != null && !cropBitmap.isRecycled()) {
                showBitmap(cropBitmap, targetView, requestId);
            } else {
                showPlaceholder(errorResId, targetView, requestId);
            }

            if (listener != null) {
                listener.onLoaded(cropBitmap);
            }
        };

        cancelTask(key);

        submitTask(task, key, requestId);
    }

    /**
     * A null bitmap or empty name is ignored, so failed loads never enter the cache.
     */
    private static void cacheBitmap(String fileName, Bitmap bitmap) {
        if (bitmap == null || StringUtils.isEmpty(fileName)) {
            return;
        }

        synchronized (lock) {
            memoryCache.put(fileName, bitmap);
        }
    }

    private static Bitmap getMemoryBitmap(String key) {
        synchronized (lock) {
            return memoryCache.get(key);
        }
    }

    /**
     * Posts resId into the view, or clears it when resId is 0 or less, subject to the sequence
     * check in postIfCurrent.
     */
    private static void showPlaceholder(int resId, ImageView targetView, int sequence) {
        long imageViewId = targetView.hashCode();

        postIfCurrent(() -> {
            if (resId > 0) {
                targetView.setImageResource(resId);
            } else {
                targetView.setImageBitmap(null);
            }
        }, imageViewId, sequence);
    }

    private static void showBitmap(Bitmap bitmap, ImageView targetView, int sequence) {
        long imageViewId = targetView.hashCode();

        postIfCurrent(() -> {
            // Checked again when the post runs on the main thread, later than the worker's own
            // check.
            if (!bitmap.isRecycled()) {
                targetView.setImageBitmap(bitmap);
            }
        }, imageViewId, sequence);
    }

    /**
     * Downloads to remoteCachePath and crops from there through loadFileThumbnail; returns null
     * for an empty or non-URL string or a failed download.
     */
    public static Bitmap loadRemoteThumbnail(String url, final ImageSize size, final boolean useFileCache) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        if (!StringUtils.isUrl(url)) {
            return null;
        }

        Bitmap bitmap = null;
        String targetPath = remoteCachePath(url, size);
        // With the cache on, a saved download is reused first; when nothing is on disk yet this
        // yields null and falls through to the download.
        if (useFileCache) {
            bitmap = loadFileThumbnail(targetPath, size, useFileCache);
        }

        if (bitmap == null) {
            File tempFile = new File(targetPath);
            HttpClient httpClient = new HttpClient();
            boolean isOk = httpClient.downloadFile(url, tempFile);
            if (isOk) {
                // Passing false means this first crop is neither saved nor put in the memory
                // cache; the download itself stays on disk unless caching is off.
                bitmap = loadFileThumbnail(targetPath, size, false);
                if (!useFileCache && tempFile.exists()) {
                    tempFile.delete();
                }
            }
        }
        return bitmap;
    }

    /**
     * The result is looked up in memory when caching is on, then decoded from targetPath, and only
     * then read through the content resolver.
     */
    public static Bitmap loadUriThumbnail(Context context, Uri imageUri, final ImageSize size, final boolean useFileCache) {
        if (imageUri == null) {
            return null;
        }

        Bitmap bitmap = null;
        String targetPath = uriCachePath(imageUri, size);
        String targetKey = hashName(targetPath);

        if (useFileCache) {
            bitmap = getMemoryBitmap(targetKey);
        }

        if (bitmap == null || bitmap.isRecycled()) {
            // For original size targetPath is the Uri string itself, so this succeeds only when
            // that string names a readable file.
            bitmap = BitmapFactory.decodeFile(targetPath);
            if (bitmap == null) {
                InputStream ins = null;
                try {
                    ins = context.getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    ins = null;
                    e.printStackTrace();
                }

                if (ins == null) {
                    return null;
                }
                // Original-size stream decodes are returned without saving or caching; sized ones
                // are cropped, saved as PNG and cached when caching is on.
                if (isOriginalSize(size)) {
                    bitmap = BitmapFactory.decodeStream(ins);
                } else {
                    Bitmap bm = BitmapUtils.decodeScaledStream(ins, size.width, size.height);

                    if (useFileCache) {
                        BitmapUtils.saveBitmapToPath(bm, targetPath, Bitmap.CompressFormat.PNG);
                        cacheBitmap(targetKey, bm);
                    }

                    bitmap = bm;
                }
                IOUtils.closeQuietly(ins);
            } else {
                if (useFileCache) {
                    cacheBitmap(targetKey, bitmap);
                }
            }
        }

        return bitmap;
    }

    /**
     * Looks in memory only with caching on, then decodes targetPath, which is the saved crop or,
     * for original size, the source itself; if that fails it decodes the source, cropping and
     * saving a PNG when a size is given and caching is on.
     */
    public static Bitmap loadFileThumbnail(String srcPath, final ImageSize size, final boolean useFileCache) {
        if (StringUtils.isEmpty(srcPath)) {
            return null;
        }

        Bitmap bitmap = null;
        // Example: "/sdcard/a.jpg" at 200x100 maps to thumb/<hash>_200x100, and the memory key is
        // the hash of that whole path.
        String targetPath = cachePath(srcPath, size);
        String targetName = hashName(targetPath);

        if (useFileCache) {
            bitmap = getMemoryBitmap(targetName);
        }

        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeFile(targetPath);

            if (bitmap == null) {
                if (isOriginalSize(size)) {
                    return BitmapFactory.decodeFile(srcPath);
                } else {
                    Bitmap bm = BitmapUtils.decodeScaledPath(srcPath, size.width, size.height);

                    if (useFileCache) {
                        BitmapUtils.saveBitmapToPath(bm, targetPath, Bitmap.CompressFormat.PNG);
                    } else {
                        // Without caching the crop is returned without being saved or cached.
                        return bm;
                    }
                    bitmap = bm;
                }
            } else {
                if (!useFileCache) {
                    return bitmap;
                }
            }
            // Reached only with caching on; a null crop from an unreadable source is skipped by
            // cacheBitmap.
            cacheBitmap(targetName, bitmap);
        }

        return bitmap;
    }

    /**
     * The remote path is itself passed through cachePath, so a sized request hashes the thumb path
     * again: thumb/<hash of thumb/<hash of url>>_WxH.
     */
    private static String remoteCachePath(String url, final ImageSize size) {
        String hashName = FileNameHasher.hash(url);
        return cachePath(thumbDir.getAbsolutePath() + "/" + hashName, size);
    }

    /**
     * Returns 0x0 when the file is missing or cannot be opened; the stream is closed in finally.
     */
    public static ImageSize readImageSize(File file) {
        ImageSize imageSize = new ImageSize(0, 0);

        if (file == null || !file.exists()) {
            return imageSize;
        }

        FileInputStream fins = null;
        try {
            fins = new FileInputStream(file);
            imageSize = readImageSizeFromStream(fins);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fins);
        }

        return imageSize;
    }

    public static ImageSize readImageSizeFromPath(String path) {
        return readImageSize(new File(path));
    }

    /**
     * inJustDecodeBounds reads only the header: no pixels are allocated and the size arrives in
     * outWidth and outHeight. The stream is not closed here.
     */
    public static ImageSize readImageSizeFromStream(InputStream ins) {
        ImageSize imageSize = new ImageSize(0, 0);

        if (ins == null) {
            return imageSize;
        }

        Bitmap bm = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            bm = BitmapFactory.decodeStream(ins, null, opts);
            // 原图的宽高
            imageSize.width = opts.outWidth;
            imageSize.height = opts.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bm != null) {
                bm.recycle();
            }
        }

        return imageSize;
    }

}
