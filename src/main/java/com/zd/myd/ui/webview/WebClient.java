package com.zd.myd.ui.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the web view and tells the host screen which URL loads, beside ChromeClient's
 * progress and title.
 */
class WebClient extends WebViewClient {
    private final WebViewCallback callback;

    /** context is the host screen the page shows in; the callback hears the URLs. */
    WebClient(WebActivity context, WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        callback.onUrlLoading(url);
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onUrlChanged(url);
    }
}
