/*
 * Holds the url and target view from a's uncached lookup. When the downloader reports
 * Boolean.TRUE, it reruns a's sampled decode on the stored path. The bitmap it decodes is never
 * put in a's memory cache.
 */
package com.baidu.mobads.c;

import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes the download that a starts for an ImageView. Once it has completed, the stored file is
 * decoded into the view on the main thread. A failed download leaves the view as it is.
 */
class c implements Observer {

    private final a cache;
    private final String urlStr;
    private final ImageView imageView;

    c(a cache, String urlStr, ImageView imageView) {
        this.cache = cache;
        this.urlStr = urlStr;
        this.imageView = imageView;
    }

    @Override
    public void update(Observable downloader, Object completed) {
        if (Boolean.TRUE.equals(completed)) {
            // update runs on the downloader's thread, and the ImageView must be changed on the
            // main thread, so the decode is posted to a's handler.
            a.b.post(() -> cache.a(a.b(urlStr), imageView, true));
        }
    }
}
