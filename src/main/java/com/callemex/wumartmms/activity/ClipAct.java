/*
 * Shows a picked image reduced to a centred square and, when OK is pressed, writes it as a PNG
 * under Clip_CACHE and returns its absolute path to the caller. startClipAct launches the screen
 * for a result, with request code 2 and the source path. initData decodes through clip and closes
 * the screen with a toast when nothing decodes, so the OK handler only runs once clipBitmap is
 * non-null.
 */
package com.callemex.wumartmms.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callemex.wumartmms.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像: crops the centre square of the picked image, scaled down to CLIP_SIZE, and returns the
 * saved file's path as "Clip_PATH".
 */
public class ClipAct extends BaseActivity {
    /**
     * Resolved once, at class load, from the external storage root; the directory itself is only
     * created when a clip is saved.
     */
    public static String Clip_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wumart/cache/";
    private static final String CLIP_PATH = "Clip_PATH";
    private static final String SRC_PATH = "path";
    private static final int CLIP_SIZE = 300;

    private ImageView imgv_clip;
    private Button btn_clip_ok;
    private Bitmap clipBitmap;

    public static void startClipAct(Activity activity, String path) {
        // Callers match request code 2 in onActivityResult and read the saved file's path from the
        // Clip_PATH extra.
        activity.startActivityForResult(new Intent(activity, ClipAct.class).putExtra(SRC_PATH, path), 2);
    }

    @Override
    protected int loadLayoutId() {
        return R.layout.act_clip;
    }

    @Override
    protected void initViews() {
        imgv_clip = $(R.id.imgv_clip_preview);
        btn_clip_ok = $(R.id.btn_clip_ok);
    }

    @Override
    protected void initData() {
        setTitleStr("裁剪头像");
        // A missing path extra and a file that cannot be decoded both give null here.
        clipBitmap = clip(getIntent().getStringExtra(SRC_PATH));
        if (clipBitmap == null) {
            showToast("无法读取图片！");
            finish();
            return;
        }
        imgv_clip.setImageBitmap(clipBitmap);
    }

    @Override
    protected void setListener() {
        btn_clip_ok.setOnClickListener(this);
    }

    @Override
    protected void onClick(View view, int viewId) {
        if (viewId == R.id.btn_clip_ok) {
            File dir = new File(Clip_CACHE);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The millisecond timestamp gives each save a new file name, so earlier clips stay in
            // the cache directory.
            File out = new File(dir, "clip_" + System.currentTimeMillis() + ".png");
            // try-with-resources closes the stream even when compress fails. On IOException the
            // screen stays open with no result set. PNG is lossless, so the quality value of 100
            // has no effect.
            try (FileOutputStream fos = new FileOutputStream(out)) {
                clipBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException e) {
                showToast("保存图片失败！");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(CLIP_PATH, out.getAbsolutePath()));
            finish();
        }
    }

    /**
     * The centre square of the image at path, at most CLIP_SIZE wide; null when it can't be read.
     */
    private static Bitmap clip(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight; it allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.min(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample size while half the scaled short side still reaches CLIP_SIZE, so the
        // decoded short side stays at least 300. For a 4000x3000 image: 3000/2=1500, 3000/4=750
        // and 3000/8=375 all pass, while 3000/16=187 fails, giving inSampleSize 8 and a bitmap of
        // about 500x375.
        while (side / (options.inSampleSize * 2) >= CLIP_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(path, options);
        if (src == null) {
            return null;
        }
        int size = Math.min(src.getWidth(), src.getHeight());
        // Cuts out the middle square. For 500x375 the size is 375, the x offset is (500-375)/2=62
        // and the y offset is 0.
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
        // Squares larger than CLIP_SIZE are scaled down with filtering to 300x300; smaller ones
        // keep their own size.
        return size > CLIP_SIZE ? Bitmap.createScaledBitmap(square, CLIP_SIZE, CLIP_SIZE, true) : square;
    }
}
