/*
 * Image helpers. getzybitmapFromUrl decodes a Bitmap off the main thread and hands it back through
 * a Handler. The other two let Glide load a URL straight into an ImageView, optionally at a fixed
 * pixel size.
 */
package com.meldebex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * Loads a picture from an http(s) URL or a local file path on a worker thread and sends it
     * to the handler as Message.obj, with what = the number in whatCode. A picture that cannot be
     * loaded sends nothing.
     */
    public static void getzybitmapFromUrl(Context context, final String urlOrPath, final String whatCode, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://")) {
                        HttpURLConnection conn = (HttpURLConnection) new URL(urlOrPath).openConnection();
                        // try-with-resources closes the stream before the finally disconnects.
                        try (InputStream in = conn.getInputStream()) {
                            // decodeStream returns null for data that is not an image, so nothing
                            // is sent.
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            conn.disconnect();
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(urlOrPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // whatCode must be a decimal integer string, for example "2" gives
                    // Message.what 2. The message arrives on the Handler's own Looper, so a
                    // main-thread Handler may update views.
                    handler.sendMessage(handler.obtainMessage(Integer.parseInt(whatCode), bitmap));
                }
            }
        }).start();
    }

    public static void setPicBitmap(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void setPicBitmapxy(Context context, ImageView imageView, String url, int width, int height) {
        // override makes Glide load at width by height pixels instead of the view's measured size.
        Glide.with(context).load(url).override(width, height).into(imageView);
    }
}
