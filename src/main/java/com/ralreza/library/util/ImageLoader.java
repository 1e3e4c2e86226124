/*
 * Downloads an image over HTTP on a shared pool of three threads, decodes it, and sets it on an
 * ImageView back on the UI thread. load and loadBanner both go through loadWithPlaceholder with no
 * placeholder and no error image; loadBanner only switches the view to center-crop scaling first.
 */
package com.ralreza.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageLoader {

    /**
     * Three fixed threads cap concurrent downloads at three; further requests wait in the pool's
     * queue.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3);

    public static void load(ImageView view, String url) {
        loadWithPlaceholder(view, url, 0, null);
    }

    public static void loadBanner(ImageView view, String url) {
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loadWithPlaceholder(view, url, 0, null);
    }

    public static void loadWithPlaceholder(final ImageView view, final String url, int placeholder, final Integer error) {
        // 0 means no placeholder, so the view keeps its current image until the download lands.
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        // A null or empty url stops here, leaving any placeholder shown and never applying the
        // error image.
        if (url == null || url.isEmpty()) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                    }
                    finally {
                        conn.disconnect();
                    }
                }
                catch (Exception ignored) {
                }
                // Any failure, from a bad URL to an undecodable stream for which decodeStream
                // returns null, leaves result null.
                final Bitmap result = bitmap;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result with a null error leaves the view unchanged.
                        if (result != null) {
                            view.setImageBitmap(result);
                        }
                        else if (error != null) {
                            view.setImageResource(error);
                        }
                    }
                });
            }
        });
    }
}
