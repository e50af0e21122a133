/*
 * A single Glide helper that loads a URL string into an ImageView, tied to the lifecycle of the
 * given Context.
 */
package com.callemex.wumartmms.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载工具
 */
public class WumartUtil {

    /**
     * 把网络图片加载到ImageView
     */
    public static void gildeLoadListImage(Context context, String url, ImageView imageView) {
        // Unlike CommonUtils, a local path here is passed to Glide as a plain string.
        Glide.with(context).load(url).into(imageView);
    }
}
