/*
 * Loads images on a pool of two daemon threads. The source is opened according to its prefix,
 * decoded and optionally scaled. The result is then wrapped in a RoundedBitmapDrawable and passed
 * to the callback through a main-looper handler. Decoded bitmaps are kept in an unbounded map
 * keyed by URL, requested size and the autoLoad flag, guarded by locking the map, so a repeated
 * cached request skips the pool. A failure at any step ends in onError with null.
 */
package com.dorrobex.engine.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.dorrobex.drawable.layer.RoundedBitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from http(s) URLs, files ("file:" URLs or a path) and assets ("asset://name" or
 * "file:///android_asset/name") on a background thread and delivers them on the UI thread.
 */
public class ImageLoader {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Context context;

    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Bound to the main looper, so callbacks always run on the UI thread, even on a cache hit.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Map<String, Bitmap> cache = new HashMap<>();

    public ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageRequest createRequest(String url) {
        return new ImageRequest(url);
    }

    public void load(final ImageRequest request, final DrawableCallback callback) {
        // Example: "a.png" at 100x50 with autoLoad gives the key "a.png@100x50~", and the default
        // sizes give "a.png@-2x-2". Size and autoLoad change the decoded bitmap, so they are part
        // of the key.
        final String key = request.url + "@" + request.width + "x" + request.height + (request.autoLoad ? "~" : "");
        synchronized (cache) {
            Bitmap cached = request.cache ? cache.get(key) : null;
            if (cached != null) {
                // A hit is still posted rather than called directly, so the callback never runs
                // inside load.
                deliver(cached, request.url, callback);
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decode(request);
                // Only successful decodes are cached, so a failed source is read again on the next
                // request.
                if (bitmap != null && request.cache) {
                    synchronized (cache) {
                        cache.put(key, bitmap);
                    }
                }
                deliver(bitmap, request.url, callback);
            }
        });
    }

    private void deliver(final Bitmap bitmap, final String url, final DrawableCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    callback.onLoaded(new RoundedBitmapDrawable(context.getResources(), bitmap, url));
                } else {
                    callback.onError(null);
                }
            }
        });
    }

    /**
     * Null when the source cannot be read or decoded. A positive width and height scale the
     * bitmap; otherwise it keeps its own size.
     */
    private Bitmap decode(ImageRequest request) {
        String url = request.url;
        if (url == null || url.isEmpty()) {
            return null;
        }
        try (InputStream in = open(url)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Both sides must be positive. A single positive side leaves the size unchanged, and
            // an exact size may change the aspect ratio.
            if (bitmap != null && request.width > 0 && request.height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, request.width, request.height, true);
            }
            // This runs after the explicit scaling, so a requested size larger than the screen is
            // halved as well.
            if (bitmap != null && request.autoLoad) {
                bitmap = fitScreen(bitmap);
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Halves the bitmap until it fits the screen (a thumbnail of a large image).
     */
    private Bitmap fitScreen(Bitmap bitmap) {
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: a 4000x3000 bitmap on a 1080x1920 screen becomes 2000x1500, then 1000x750,
        // which fits. Both sides are halved together, so the ratio holds up to integer rounding.
        while (width > maxWidth || height > maxHeight) {
            width /= 2;
            height /= 2;
        }
        if (width == bitmap.getWidth()) {
            return bitmap;
        }
        // For a very thin image one side can reach 0 while the other still exceeds the screen; the
        // minimum of 1 keeps the scale valid.
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

    private InputStream open(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            // A connect or read taking longer than 15 s throws, and decode turns that into a null
            // bitmap.
            connection.setReadTimeout(15000);
            return connection.getInputStream();
        }
        // This must be tested before the general "file:" case, because the asset URL also starts
        // with "file:".
        if (url.startsWith(ASSET_PREFIX)) {
            return context.getAssets().open(url.substring(ASSET_PREFIX.length()));
        }
        if (url.startsWith("asset://")) {
            return context.getAssets().open(url.substring("asset://".length()));
        }
        if (url.startsWith("file:")) {
            return new FileInputStream(new File(URI.create(url)));
        }
        // A string with none of the known prefixes is read as a plain file path.
        return new FileInputStream(url);
    }

    public static class ImageRequest {

        public final String url;

        /**
         * Target size in px; WRAP_CONTENT (-2) or 0 keeps the image's own size.
         */
        public int width = -2;

        public int height = -2;

        /**
         * False skips both the cache lookup and storing the result.
         */
        public boolean cache = true;

        /**
         * True lets the loader reduce an image larger than the screen by halves (a thumbnail);
         * false keeps its full size.
         */
        public boolean autoLoad;

        public ImageRequest(String url) {
            this.url = url;
        }
    }
}
