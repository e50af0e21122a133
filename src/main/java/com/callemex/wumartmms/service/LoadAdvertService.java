/*
 * Downloads an advertisement's file on the IntentService worker thread and records it locally.
 * startLoadAdvertService passes the Advertisement as a parcelable extra. onHandleIntent fetches
 * the URL in its confValue into the Android folder of external storage, then deletes every stored
 * Advertisement row. It saves this advertisement with the local file path and clears the
 * application's in-memory advertisement. A null advertisement or an empty confValue does nothing,
 * and a failed download deletes the partly written file.
 */
package com.callemex.wumartmms.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.callemex.wumartmms.WumartmmsAplication;
import com.callemex.wumartmms.activity.BaseActivity;
import com.callemex.wumartmms.bean.Advertisement;
import com.callemex.wumartmms.utils.StrUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.litepal.crud.DataSupport;

public class LoadAdvertService extends IntentService {

    /**
     * Worked out once per service instance. The folder is created on demand before writing.
     */
    private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator;

    /**
     * Set afresh for each intent. IntentService handles intents one at a time, so one download
     * does not overwrite another's name mid-way.
     */
    private String saveFileName;

    public static final String ADVE_PARAM = "ADVE_PARAM";

    public LoadAdvertService() {
        super("LoadAdvertService");
    }

    public static void startLoadAdvertService(BaseActivity baseActivity, Advertisement advertisement) {
        baseActivity.startService(new Intent(baseActivity, LoadAdvertService.class).putExtra(ADVE_PARAM, advertisement));

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Advertisement advertisement = intent.getParcelableExtra(ADVE_PARAM);
        File file = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        if (advertisement != null) {
            try {
                if (!StrUtils.isEmpty(advertisement.getConfValue())) {
                    // The suffix runs from the last dot of the last path segment to the end, so
                    // ".../a.jpg" gives ".jpg" and ".../a" none. The file name is the current
                    // millis plus that suffix.
                    String confValue = advertisement.getConfValue();
                    CharSequence suffix = confValue.lastIndexOf(".") > confValue.lastIndexOf("/") ? confValue.subSequence(confValue.lastIndexOf("."), confValue.length()) : "";
                    // The current millis keep each download's name apart from files saved earlier
                    // in the same folder.
                    saveFileName = filePath + System.currentTimeMillis() + suffix;
                    URL url = new URL(advertisement.getConfValue());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    is = conn.getInputStream();

                    File appDir = new File(filePath);
                    if (!appDir.exists()) {
                        appDir.mkdirs();
                    }
                    file = new File(saveFileName);
                    fos = new FileOutputStream(file);
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    // Deleting all rows first leaves only the advertisement just downloaded in the
                    // table.
                    DataSupport.deleteAll(Advertisement.class);
                    advertisement.setFilePath(file.getPath());
                    advertisement.save();
                    WumartmmsAplication.getInstance().setAdvertisement(null);

                }
            } catch (MalformedURLException e) {
                // file is non-null only once the target File was created, so failures while
                // opening the URL or connecting leave nothing to delete.
                if (file != null) {
                    file.delete();
                }
                e.printStackTrace();
            } catch (IOException e) {
                if (file != null) {
                    file.delete();
                }
                e.printStackTrace();
            } finally {
                // The streams and the connection are released on every path.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }


    }
}
