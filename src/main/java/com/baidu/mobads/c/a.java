/*
 * Serves ad images to ImageViews from three tiers: a memory LruCache keyed by url, a file stored
 * under the SDK storage path, and a background download. The singleton returned by a() owns the
 * memory cache. b(String) and the private download name the same file, so what a download writes
 * is what later lookups decode. c observes a download and decodes the result into the view on the
 * main thread through handler b. a(String) can fill memory from the file without any view.
 */
package com.baidu.mobads.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobads.utils.XAdSDKFoundationFacade;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observer;

/**
 * In-memory bitmap cache backed by downloaded files in the SDK storage path.
 */
public class a {

    /**
     * Set lazily by a(). It is read once outside the lock and again inside it, so two racing first
     * calls still make one instance.
     */
    private static a instance;
    /**
     * Keyed by the exact url string, so urls that differ in any character are separate entries.
     */
    private LruCache<String, Bitmap> memoryCache;

    /**
     * Main-thread handler that c posts to, because downloads report completion on another thread.
     */
    static final Handler b = new Handler(Looper.getMainLooper());

    /**
     * Creates the single instance on the first call, under the class lock.
     */
    public static a a() {
        if (instance == null) {
            synchronized (a.class) {
                if (instance == null) {
                    instance = new a();
                }
            }
        }
        return instance;
    }

    private a() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Capacity is one thirty-second of the max heap. For example, a 268435456 heap gives
        // 8388608.
        int cacheSize = maxMemory / 32;
        memoryCache = new b(this, cacheSize);
    }

    /**
     * Main thread only, since it sets the ImageView. A null view or url is ignored. Lookup order
     * is the memory cache, then the stored file, then a fetch observed by c.
     */
    public void a(ImageView imageView, String urlStr) {
        // The thread is checked before the arguments, so a call off the main thread throws even
        // with a null view.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalThreadStateException("please invoke in main thread!");
        }
        if (imageView == null || urlStr == null) {
            return;
        }
        Bitmap bitmap = memoryCache.get(urlStr);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // With updateView true the result is set on the view even when decoding fails and it
            // is null.
            Bitmap decodedBitmap = a(b(urlStr), imageView, true);
            // On a file hit the bitmap, already sampled to this view, is kept in memory. A later
            // view of another size then gets this same scaled copy.
            if (decodedBitmap != null) {
                a(urlStr, decodedBitmap);
            } else {
                // Every miss starts its own download. c later decodes the finished file into the
                // view but does not fill the memory cache.
                download(urlStr, new c(this, urlStr, imageView));
            }
        }
    }

    /**
     * Null arguments do nothing, and any Throwable from starting the fetch is swallowed.
     */
    public void a(String urlStr, Observer observer) {
        if (urlStr != null && observer != null) {
            try {
                download(urlStr, observer);
            } catch (Throwable th) {
            }
        }
    }

    // Returns true when the bitmap is neither cached in memory nor decodable from the local file.
    public boolean a(String urlStr) {
        // A null or empty url gives false without any lookup.
        if (!TextUtils.isEmpty(urlStr) && memoryCache.get(urlStr) == null) {
            // Decodes at full size, with no sampling to a view.
            Bitmap decodedBitmap = decodeFile(b(urlStr));
            if (decodedBitmap == null) {
                return true;
            }
            // A successful decode is cached. For example, once a download has stored the file, the
            // first call decodes and caches it, and later calls return false from memory without
            // touching the file.
            a(urlStr, decodedBitmap);
        }
        return false;
    }

    private void a(String urlStr, Bitmap bitmap) {
        // Keeps the first bitmap stored for a url. Later ones are not put.
        if (memoryCache.get(urlStr) == null && urlStr != null && bitmap != null) {
            memoryCache.put(urlStr, bitmap);
        }
    }

    /**
     * The file goes to the SDK storage path, named md5(url) + ".temp", the same path b(String)
     * returns. A malformed url starts nothing and registers no observer.
     */
    private void download(String urlStr, Observer observer) {
        // The context comes from the SDK facade rather than a view, which is what lets a(String,
        // Observer) fetch without any view.
        Context context = XAdSDKFoundationFacade.getInstance().getApplicationContext();
        try {
            URL urlObj = new URL(urlStr);
            com.baidu.mobads.openad.download.b downloader = new com.baidu.mobads.openad.download.b(
                    context,
                    urlObj,
                    storagePath(urlStr),
                    e(urlStr) + ".temp",
                    true);
            // The observer is added before start, so a fast download cannot notify before it is
            // attached.
            downloader.addObserver(observer);
            downloader.start();
        } catch (MalformedURLException e) {
        }
    }

    /**
     * Two passes: the first reads only the bounds, and the second decodes with a sample size
     * fitted to the view.
     */
    final Bitmap a(String filePath, ImageView imageView, boolean updateView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reading bounds allocates no pixels. If the file is missing or undecodable, outWidth and
        // outHeight stay -1, the sample size stays 1, and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        getImageSize(imageView);
        // BitmapFactory rounds a sample size down to a power of two, so a ratio of 3 decodes at
        // one half, not one third.
        options.inSampleSize = computeSampleSize(options, imageView);
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(filePath, options);
        // With updateView false the view is only measured, never changed.
        if (updateView) {
            imageView.setImageBitmap(decoded);
        }
        return decoded;
    }

    private Bitmap decodeFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Takes the larger rounded ratio of source to target. For example, 2000x1000 into 500x500
     * gives max(4, 2) = 4. It stays 1 when the image fits.
     */
    private static int computeSampleSize(BitmapFactory.Options options, ImageView imageView) {
        ImageSize targetSize = getImageSize(imageView);
        int sampleSize = 1;
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        // Rounding can still give 1 for an oversized image. For example, 600x300 into 500x500
        // gives round(1.2) = 1 and round(0.6) = 1, so no sampling happens.
        if (srcWidth > targetSize.width || srcHeight > targetSize.height) {
            int widthRatio = Math.round((float) srcWidth / targetSize.width);
            int heightRatio = Math.round((float) srcHeight / targetSize.height);
            sampleSize = Math.max(widthRatio, heightRatio);
        }
        return sampleSize;
    }

    /**
     * Each dimension falls back from the measured size to the layout params, then the max size,
     * then the screen size. A value of 0 or less moves to the next step.
     */
    private static ImageSize getImageSize(ImageView imageView) {
        ImageSize size = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = imageView.getWidth();
        // lp.width is MATCH_PARENT (-1) or WRAP_CONTENT (-2) when no size is fixed, and both fall
        // through to the next step.
        if (width <= 0) {
            width = lp.width;
        }
        if (width <= 0) {
            // ImageView reports Integer.MAX_VALUE when no max width is set. With that default the
            // screen fallback is not reached and the target never limits sampling in this
            // dimension.
            width = imageView.getMaxWidth();
        }
        if (width <= 0) {
            width = displayMetrics.widthPixels;
        }
        int height = imageView.getHeight();
        if (height <= 0) {
            height = lp.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        if (height <= 0) {
            height = displayMetrics.heightPixels;
        }
        size.width = width;
        size.height = height;
        return size;
    }

    /**
     * Full path of the stored file: the storage path followed by md5(url) + ".temp". It must match
     * the name download writes to.
     */
    public static String b(String urlStr) {
        // Recomputed on every call from the facade's current context and storage path.
        String cachePath = XAdSDKFoundationFacade.getInstance().getIoUtils().getStoreagePath(XAdSDKFoundationFacade.getInstance().getApplicationContext());
        String fileName = XAdSDKFoundationFacade.getInstance().getCommonUtils().md5(urlStr) + ".temp";
        return cachePath + fileName;
    }

    private static String storagePath(String str) {
        return XAdSDKFoundationFacade.getInstance().getIoUtils().getStoreagePath(XAdSDKFoundationFacade.getInstance().getApplicationContext());
    }

    private static String e(String str) {
        return XAdSDKFoundationFacade.getInstance().getCommonUtils().md5(str);
    }

    /**
     * Pixel target used only to pick the sample size.
     */
    private static class ImageSize {
        int width;
        int height;
    }
}
