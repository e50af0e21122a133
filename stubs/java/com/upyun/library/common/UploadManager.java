// Stand-in for the file-store SDK's UploadManager (com.upyun.library.common), playing the file
// store: an upload copies the file into the app's files dir under the save path given in the
// params ("save-key", or "path" as the app passes it) and answers on the main looper with JSON
// {"code":200,"message":"ok","url":"/<path>","bucket":...}; a missing file or a failed copy answers
// false with a code and message.
package com.upyun.library.common;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
     * Stores the file on a worker thread; the listeners are called on the main looper.
     *
     * @param formApiSecret the bucket's form API secret (not checked by this store)
     */
    public void upload(final File file, final Map<String, Object> params, String formApiSecret,
                       final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        final Context context = ActivityThread.currentApplication();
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
                    answer(false, answer(404, "file not found", null, params), 0, 0, completeListener, progressListener);
                    return;
                }
                File target = new File(context.getFilesDir(), path);
                try {
                    File dir = target.getParentFile();
                    if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    copy(file, target);
                } catch (IOException e) {
                    answer(false, answer(500, e.getMessage(), null, params), 0, 0, completeListener, progressListener);
                    return;
                }
                answer(true, answer(200, "ok", "/" + path, params), target.length(), target.length(),
                        completeListener, progressListener);
            }
        }).start();
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static String answer(int code, String message, String url, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
            if (url != null) {
                json.put("url", url);
            }
            if (params.get("bucket") != null) {
                json.put("bucket", String.valueOf(params.get("bucket")));
            }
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
