package com.pelrilia.zmxy.mobile.android.container.webview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.pelrilia.zmxy.mobile.android.container.api.ActionRegistry;
import com.pelrilia.zmxy.mobile.android.container.api.BridgeMessage;
import com.pelrilia.zmxy.mobile.android.container.api.JsBridge;
import com.pelrilia.zmxy.mobile.android.container.api.Plugin;
import com.pelrilia.zmxy.mobile.android.container.utils.JsonUtil;

/**
 * The web view that shows the page; registered with BridgeManager, it is where the back and load
 * messages of BackPlugin and PageLoadPlugin act. H5Bridge reaches the page through its loadUrl.
 */
public class H5WebView extends WebView implements Plugin {

    public H5WebView(Context context) {
        super(context);
        // The bridge's javascript: URLs run only with JavaScript on.
        getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void registerActions(@NonNull ActionRegistry registry) {
        registry.register("h5PageBack");
        registry.register("h5PageDoLoadUrl");
        registry.register("h5PageLoadData");
    }

    @Override
    public boolean onPageEvent(@NonNull BridgeMessage message, JsBridge bridge) {
        return false;
    }

    @Override
    public boolean handleAction(@NonNull BridgeMessage message, JsBridge bridge) {
        String action = message.getAction();
        if ("h5PageBack".equals(action)) {
            goBack();
        } else if ("h5PageDoLoadUrl".equals(action)) {
            String url = JsonUtil.getString(message.getParam(), "url");
            // Only web pages: a script or file URL from the page is not loaded.
            if (URLUtil.isNetworkUrl(url)) {
                loadUrl(url);
            }
        } else if ("h5PageLoadData".equals(action)) {
            // The data is plain HTML, not URL-encoded, so a % or # in it stays as it is.
            loadDataWithBaseURL(null, message.getData(), "text/html", "utf-8", null);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void release() {
    }
}
