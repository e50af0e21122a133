/*
 * Runs each queued intent on the IntentService worker thread, one at a time. It reads the URL from
 * the APP_URL extra and streams the response into a file in the application's base file directory.
 * The file is named after the URL's last path segment. Only when the copy finishes without an
 * IOException does it start the package installer on that file.
 */
package com.callemex.wumartmms.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.utils.StrUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK named by the String extra APP_URL into the app's file path, then opens the
 * installer for it.
 */
public class UpdateAppService extends IntentService {

    public static final String APP_URL = "APP_URL";

    public UpdateAppService() {
        super("UpdateAppService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing or empty extra stops here, before any directory or file is
        // created.
        String appUrl = intent == null ? null : intent.getStringExtra(APP_URL);
        if (StrUtils.isEmpty(appUrl)) {
            return;
        }
        File dir = new File(WumartmmsAplication.getInstance().getFileBasePath());
        // The name is everything after the last '/', so ".../app/v2.apk" gives "v2.apk"; a URL
        // with no '/' is used whole, because lastIndexOf returns -1 and substring then starts at
        // 0.
        File file = new File(dir, appUrl.substring(appUrl.lastIndexOf('/') + 1));
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(appUrl).openConnection();
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at end of stream, and each write copies exactly len bytes, so a
            // short final read adds no stale bytes from the buffer.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();
        } catch (IOException e) {
            // A broken download leaves no file behind and installs nothing.
            file.delete();
            e.printStackTrace();
            return;
        }
        // Reached only after the download loop completed.
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the activity is started from a Service context, which has no task of its
        // own.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
