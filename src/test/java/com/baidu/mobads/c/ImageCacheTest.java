/*
 * Runs the image cache end to end against a local HTTP server that serves a 3x2 PNG. A miss
 * downloads into the view, the stored file is then decoded and kept in memory, and a fetch reports
 * failure for a missing path and nothing for a malformed url. GraphicsMode NATIVE gives real PNG
 * encoding and decoding, which the size checks need.
 */
package com.baidu.mobads.c;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

    @Test
    public void showsStoresAndPrefetchesImages() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 binds a free port, read back when the url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
        try {
            a cache = a.a();
            assertTrue(a.b(url).startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));
            // True before any download: nothing in memory and no stored file.
            assertTrue(cache.a(url));
            // A null view returns early without starting a download.
            cache.a(null, url);

            ImageView downloaded = view();
            // Misses in memory and on disk, so the view is set to null and c later decodes the
            // downloaded file into it.
            cache.a(downloaded, url);
            // Waits up to 100 rounds of 50 ms. Idling runs the decode that c posted to the main
            // looper.
            for (int i = 0; i < 100 && bitmap(downloaded) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A width of 3 shows no sampling: the unmeasured view falls back to its 100x100 layout
            // params, which the 3x2 image fits.
            assertEquals(3, bitmap(downloaded).getWidth());
            // Now decodable from the stored file, then kept in memory.
            assertFalse(cache.a(url));
            ImageView fromMemory = view();
            // Served from memory, filled by the previous call, not from the file.
            cache.a(fromMemory, url);
            assertEquals(2, bitmap(fromMemory).getHeight());
            // A 100-byte cache holds the 3x2 ARGB_8888 bitmap, which weighs 3 * 2 * 4 = 24 bytes,
            // so size reports exactly that weight.
            b memory = new b(cache, 100);
            memory.put(url, bitmap(fromMemory));
            assertEquals(3 * 2 * 4, memory.size());

            List<Object> outcomes = new CopyOnWriteArrayList<>();
            Observer observer = (download, completed) -> outcomes.add(completed);
            // A malformed url makes no downloader, so this observer is never told anything.
            cache.a("not a url", observer);
            // The server has no handler for this path and answers with an error status, so the
            // download reports false.
            cache.a(url.replace("ad.png", "missing.png"), observer);
            for (int i = 0; i < 100 && outcomes.isEmpty(); i++) {
                Thread.sleep(50);
            }
            // Exactly one outcome, false, which comes from the missing path.
            assertEquals(List.of(false), outcomes);
        } finally {
            server.stop(0);
        }
    }

    /** An ImageView with the layout params that a layout gives it. */
    private static ImageView view() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        return view;
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
