/*
 * Downloads a voice clip into the app cache and reports its path through a Handler. The file name
 * comes from name, so the same name always maps to the same cache file and a later download
 * replaces the earlier one.
 */
package com.meldebex.utils;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * Downloads a voice file to <cache dir>/<name>.amr on a worker thread, then sends its path to
     * the handler as Message.obj. A failed download sends nothing.
     */
    public void downloadamr(final String url, final String name, final Handler handler) {
        // Example: name "abc" gives abc.amr in getCacheDir(); the path is fixed before the thread
        // starts.
        final File file = new File(context.getCacheDir(), name + ".amr");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An error status makes getInputStream throw, which lands in the catch, so
                    // nothing is sent.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both streams close before disconnect runs in the finally.
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                    } finally {
                        conn.disconnect();
                    }
                    // Sent only after the whole copy finished without an exception; what is 0.
                    handler.sendMessage(handler.obtainMessage(0, file.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
