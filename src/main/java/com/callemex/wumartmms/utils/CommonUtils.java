/*
 * Stateless static helpers for soft keyboard control, package version lookup, a connectivity
 * check, Glide image loading and BGA refresh headers. The two Glide loaders share toModel, which
 * decides whether a string is loaded as a URL or as a local file. The two version getters share
 * packageInfo, so a failed lookup gives a default value instead of an exception.
 */
package com.callemex.wumartmms.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

/**
 * Keyboard, version, network, image loading and refresh-header helpers.
 */
public class CommonUtils {

    /**
     * Hides the keyboard of the window that holds the view; nothing happens when the input service
     * is unavailable.
     */
    public static void hiddenKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * toggleSoftInput flips the keyboard's current state, so calling this while the keyboard is
     * already shown hides it.
     */
    public static void showKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Builds the same header as getBGARefreshViewHolder but leaves the list's layout manager
     * alone.
     */
    public static BGARefreshViewHolder getRefreshViewHolder(Context context, boolean loadMore) {
        return new BGANormalRefreshViewHolder(context, loadMore);
    }

    /**
     * The header for a list; the list gets a vertical LinearLayoutManager, which its screens cast to.
     */
    public static BGARefreshViewHolder getBGARefreshViewHolder(RecyclerView recyclerView, boolean loadMore) {
        // Replaces any layout manager already set on the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        return new BGANormalRefreshViewHolder(recyclerView.getContext(), loadMore);
    }

    /**
     * Loads a URL, or a local file path, into the view.
     */
    public static void gildeLoadListImage(String urlOrPath, ImageView imageView) {
        Glide.with(imageView.getContext()).load(toModel(urlOrPath)).into(imageView);
    }

    public static void gildeRoundImage(String url, ImageView imageView, BitmapTransformation transformation) {
        Glide.with(imageView.getContext()).load(toModel(url)).transform(transformation).into(imageView);
    }

    private static Object toModel(String urlOrPath) {
        // A string starting with "/" is loaded as a local File, e.g. "/sdcard/a.jpg". Null and any
        // other string, such as an http URL, go to Glide unchanged.
        if (urlOrPath != null && urlOrPath.startsWith("/")) {
            return new File(urlOrPath);
        }
        return urlOrPath;
    }

    /**
     * Index of the first match of regex in text, -1 when none.
     */
    public static int getMatcherIndex(String text, String regex) {
        // The regex is compiled on every call, and a malformed pattern throws
        // PatternSyntaxException; for text "ab12" and regex "\\d" the result is 2.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.start() : -1;
    }

    public static String versionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Gives "" when the package lookup failed.
        return info == null ? "" : info.versionName;
    }

    public static int versionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Gives 0 when the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for no extra package fields; a NameNotFoundException becomes null,
            // which the callers turn into their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false for a missing manager, for no active network, and for a network that
        // exists but is not connected yet.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
