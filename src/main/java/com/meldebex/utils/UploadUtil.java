/*
 * A process-wide uploader: getInstance returns one shared object and setOnUploadProcessListener
 * stores a listener on it. The worker thread builds the multipart body by hand and streams it with
 * a fixed length. Every listener call is posted through one main-Looper Handler, so all callbacks
 * arrive in order on the main thread.
 */
package com.meldebex.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart upload of one file on a worker thread. The listener hears initUpload (file size),
 * onUploadProcess (file bytes sent so far) and onUploadDone on the main thread. onUploadDone gets
 * the HTTP status and the response body; when no response came (missing file, network error) it
 * gets -1 and {"description": error}, so callers parsing the server's JSON see a failure.
 */
public class UploadUtil {

    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }

    private static UploadUtil instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnUploadProcessListener listener;

    public static synchronized UploadUtil getInstance() {
        if (instance == null) {
            instance = new UploadUtil();
        }
        return instance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        this.listener = listener;
    }

    public void uploadFile(final String filePath, final String fileKey, final String requestURL,
                           final Map<String, String> params) {
        // A listener must be set before uploadFile, because it is read without a null check. It is
        // captured here, so setting another listener later does not redirect this upload.
        final OnUploadProcessListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 unless a response code is read; the catch path reports it unchanged.
                int code = -1;
                String message;
                HttpURLConnection conn = null;
                // Opening the file first means a missing file fails before initUpload is posted or
                // any connection opens.
                try (InputStream in = new FileInputStream(filePath)) {
                    // The length in bytes, cast to int for the listener and for the Content-Length
                    // sum.
                    final int size = (int) new File(filePath).length();
                    main.post(new Runnable() {
                        public void run() {
                            l.initUpload(size);
                        }
                    });
                    // A random UUID boundary is unlikely to appear inside the file or the form
                    // values.
                    String boundary = UUID.randomUUID().toString();
                    StringBuilder head = new StringBuilder();
                    // params must not be null; each entry becomes one form-data part ahead of the
                    // file part.
                    for (Map.Entry<String, String> p : params.entrySet()) {
                        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                                .append(p.getKey()).append("\"\r\n\r\n").append(p.getValue()).append("\r\n");
                    }
                    // The file part's header; filename is the last path segment, so
                    // /sdcard/a/b.jpg gives filename="b.jpg".
                    head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                            .append(fileKey).append("\"; filename=\"").append(new File(filePath).getName())
                            .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    byte[] start = head.toString().getBytes(StandardCharsets.UTF_8);
                    // The CRLF ends the file bytes, then the boundary with a trailing -- ends the
                    // body; this is 44 bytes, since a UUID string has 36 characters.
                    byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);

                    conn = (HttpURLConnection) new URL(requestURL).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // The exact body length must be known before writing. Example: a 200-byte
                    // head, a 10000-byte file and the 44-byte end give 10244. If the file's size
                    // changes mid-upload, the stream no longer matches this length and the write
                    // throws.
                    conn.setFixedLengthStreamingMode((long) start.length + size + end.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(start);
                    byte[] buf = new byte[8192];
                    int n, sent = 0;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        // sent counts file bytes only, so it ends at size, not at the
                        // Content-Length.
                        sent += n;
                        // Copied into a final local because the posted Runnable runs later, after
                        // sent has moved on.
                        final int s = sent;
                        main.post(new Runnable() {
                            public void run() {
                                l.onUploadProcess(s);
                            }
                        });
                    }
                    out.write(end);
                    out.close();
                    // getResponseCode waits for the server's answer once the body is complete.
                    code = conn.getResponseCode();
                    // For error statuses the body is in getErrorStream, because getInputStream
                    // throws for them.
                    InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // getErrorStream can return null when there is no body, which leaves message
                    // empty.
                    if (body != null) {
                        while ((n = body.read(buf)) != -1) bytes.write(buf, 0, n);
                        body.close();
                    }
                    message = bytes.toString("UTF-8");
                } catch (Exception e) {
                    // Gson escapes the exception text, so message stays valid JSON even when it
                    // contains quotes.
                    message = new Gson().toJson(Collections.singletonMap("description", "上传失败:" + e));
                } finally {
                    // Runs on every path, including failures after the connection opened.
                    if (conn != null) conn.disconnect();
                }
                final int c = code;
                final String m = message;
                // Posted once per upload, after all progress posts, so the main thread sees
                // onUploadDone last.
                main.post(new Runnable() {
                    public void run() {
                        l.onUploadDone(c, m);
                    }
                });
            }
        }).start();
    }
}
