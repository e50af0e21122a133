/*
 * A WebView that draws its own thin progress bar as a child view pinned to the visible top edge,
 * and can copy each page title into a TextView supplied by the caller. The constructor sets up the
 * web settings and installs two nested clients, each holding a reference back to this view. The
 * chrome client drives progressBar and titleTv from load progress and title events, and the view
 * client decides where navigations go. Callers load content with setLoadData or setLoadUrl, and
 * may call setTitleView at any time because the title callback checks for null.
 */
package com.callemex.wumartmms.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callemex.wumartmms.R;

import java.nio.charset.StandardCharsets;

public class BannerWebView extends WebView {
    ProgressBar progressBar;
    TextView   titleTv;

    public BannerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    private void initWebView() {
        clearCache(true);
        // The bar is built in code in the horizontal style and placed with AbsoluteLayout params
        // (WebView lays out its children by absolute position): full width, 5 px tall, at 0,0 in
        // content coordinates.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.pro_bar_webview_drawable));
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0));
        addView(progressBar);
        WebSettings settings = getSettings();
        // 是否支持JavaScript
        settings.setJavaScriptEnabled(true);
        // 是否使用JavaScript打开新窗口（window.open()）
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否使用自适应屏幕（一列显示完全，缩小屏幕适应屏幕宽度显示）
        settings.setUseWideViewPort(true);

        // 设置默认的编码
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);

        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小

        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Focus is taken here so that key events such as the back key reach onKeyDown below.
        requestFocus();
        requestFocusFromTouch();

        setWebChromeClient(new MyWebChromeClient(this));
        setWebViewClient(new MyWebViewClient(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The back key steps back through page history while there is any; otherwise it gets the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Copies the scroll offset into the bar's position so it stays at the top of the viewport.
        // For example, after scrolling down 300 px the bar sits at y=300 in the content. The cast
        // relies on the AbsoluteLayout params set in initWebView.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setLoadData(String data) {
        // Base64 with the charset named, so that '#', '%' and non-ASCII text reach the page intact.
        loadData(Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                "text/html; charset=utf-8", "base64");
    }

    public void setLoadUrl(String url) {
        loadUrl(url);
    }

    public void setTitleView(TextView textView) {
        titleTv = textView;
    }

    /**
     * Static nested class with an explicit reference to the owning view instead of an implicit
     * outer instance.
     */
    static class MyWebViewClient extends WebViewClient {
        final BannerWebView webView;

        public MyWebViewClient(BannerWebView bannerWebView) {
            webView = bannerWebView;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时不继续加载
            handler.cancel();
        }

        /**
         * Always returns true. tel: links go to whatever handles ACTION_VIEW (nothing happens on a
         * device without one), and every other URL loads in this same view.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    webView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

    }


    static class MyWebChromeClient extends WebChromeClient {
        final BannerWebView webView;

        public MyWebChromeClient(BannerWebView bannerWebView) {
            webView = bannerWebView;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again if it was hidden, so a
            // later load brings it back. For example, progress 10, 60, 100 shows 10, then 60, then
            // hides the bar.
            if (newProgress == 100) {
                webView.progressBar.setVisibility(GONE);
            } else {
                if (webView.progressBar.getVisibility() == GONE)
                    webView.progressBar.setVisibility(VISIBLE);
                webView.progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // titleTv stays null until setTitleView is called, and titles arriving before then are
            // dropped.
            if (webView.titleTv != null) {
                webView.titleTv.setText(title);
            }
        }
    }
}
