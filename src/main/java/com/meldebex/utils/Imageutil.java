/*
 * Produces a smaller JPEG without ever decoding the full-size image. A bounds-only decode reads
 * the dimensions, a power-of-two sample size is chosen from them, and only then are the pixels
 * decoded, written and reported through the Handler.
 */
package com.meldebex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Imageutil {

    /** Longest side of the scaled copy, in pixels. */
    private static final int MAX_SIDE = 1280;

    /**
     * Writes a JPEG copy of src at dest, halved until its longest side is at most MAX_SIDE, on a
     * worker thread, then sends dest to the handler as Message.obj. A missing src throws here.
     */
    public static void ratioAndGenThumb(final String src, final String dest, final Handler handler) throws FileNotFoundException {
        if (!new File(src).isFile()) {
            throw new FileNotFoundException(src);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only width and height: no pixel memory is allocated and the returned
                // bitmap is null.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(src, options);
                options.inSampleSize = 1;
                // Integer division. Example for 4000x3000: 4000/1 and 4000/2 = 2000 exceed 1280,
                // 4000/4 = 1000 does not, so inSampleSize is 4 and the result is about 1000x750.
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(src, options);
                if (bitmap == null) {
                    // An undecodable file ends the thread without any message to the handler.
                    return;
                }
                // Creates any missing folders on the way to dest.
                new File(dest).getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(dest)) {
                    // Quality 80 of 100; the output is JPEG whatever the source format, and an
                    // existing dest is overwritten.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // what is always 0, and obj is the same dest string that was passed in.
                handler.sendMessage(handler.obtainMessage(0, dest));
            }
        }).start();
    }
}
