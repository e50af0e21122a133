// Stand-in for the file-store SDK's UploadManager (com.upyun.library.common): an upload sends the
// file with PUT to the store's upload host, http://v0.api.upyun.com/<bucket>/<path> (bucket and
// path from the params: "bucket", and "save-key" or "path" as the app passes it), and answers on
// the main looper with the store's JSON answer; a missing file or a failed request answers false
// with a code and message. The store keeps the file at http://<bucket>.b0.upaiyun.com/<path>. Here
// the stand-in server answers both hosts, as the JVM's HTTP proxy (pom.xml).
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UploadManager {

    private static UploadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UploadManager() {
    }

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * Sends the file on a worker thread; the listeners are called on the main looper.
     *
     * @param formApiSecret the bucket's form API secret (not checked by this store)
     */
    public void upload(final File file, final Map<String, Object> params, String formApiSecret,
                       final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object key = params.get("save-key");
                if (key == null) {
                    key = params.get("path");
                }
                String path = key == null ? (file == null ? "" : file.getName()) : String.valueOf(key);
                while (path.startsWith("/")) {
                    path = path.substring(1);
                }
                if (file == null || !file.isFile()) {
                    answer(false, answer(404, "file not found"), 0, 0, completeListener, progressListener);
                    return;
                }
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL("http://v0.api.upyun.com/"
                            + params.get("bucket") + "/" + path).openConnection();
                    c.setRequestMethod("PUT");
                    c.setDoOutput(true);
                    c.setFixedLengthStreamingMode(file.length());
                    try (OutputStream out = c.getOutputStream()) {
                        copy(new FileInputStream(file), out);
                    }
                    int code = c.getResponseCode();
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                    if (in != null) {
                        copy(in, reply);
                    }
                    c.disconnect();
                    answer(code == 200, code == 200 ? reply.toString("UTF-8") : answer(code, reply.toString("UTF-8")),
                            file.length(), file.length(), completeListener, progressListener);
                } catch (IOException e) {
                    answer(false, answer(500, String.valueOf(e)), 0, 0, completeListener, progressListener);
                }
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }

    private static String answer(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private void answer(final boolean success, final String result, final long written, final long length,
                        final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success && progressListener != null) {
                    progressListener.onRequestProgress(written, length);
                }
                if (completeListener != null) {
                    completeListener.onComplete(success, result);
                }
            }
        });
    }
}
