/*
 * Fragment that creates a full-size WebView, configures it, and loads the URL from its "url"
 * argument or from a later setUrl call. createView builds the WebView and runs setupWebView with
 * the hosting activity as the callback. It then hands the WebView back to that activity, and adds
 * a title-updating chrome client when the activity has no title text. Touches are watched for
 * vertical swipes and long presses, which are reported to the callback. The host must be a
 * WebFractoryActivity, and the arguments bundle must be set before onCreate.
 */
package com.zd.myd.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;

import java.lang.reflect.Method;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends BaseFragment {
    private static final String TAG = "WebViewFragment";
    private static final boolean DEBUG = false;
    /**
     * Read once when the class loads and used to choose the settings that vary by platform.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    private WebView webView;
    private GestureDetector gestureDetector;
    private WebViewCallback callback;
    private String url;
    private ZoomButtonsController zoomButtons;
    private String savedUrl;

    private void setupWebView(WebActivity context) {
        // The callback is stored before the touch listener and LongPressListener are created,
        // because both call it.
        this.callback = context;
        webView.setDrawingCacheBackgroundColor(0);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setAnimationCacheEnabled(false);
        webView.setDrawingCacheEnabled(true);
        webView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        webView.getRootView().setBackgroundDrawable(null);
        webView.setWillNotCacheDrawing(false);
        webView.setAlwaysDrawnWithCacheEnabled(true);
        // giving the WebView the scrollbar fading like other android API widgets
        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);
        gestureDetector = new GestureDetector(context, new LongPressListener());

        webView.setOnTouchListener(new View.OnTouchListener() {
            float startY = 0;
            float currentY = 0;
            int action = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the WebView gives it focus, so text fields in the page can receive
                // keyboard input.
                if (v != null && !v.hasFocus()) {
                    v.requestFocus();
                }
                action = event.getAction();
                currentY = event.getY();
                if (action == MotionEvent.ACTION_DOWN) {
                    startY = currentY;
                } else if (action == MotionEvent.ACTION_UP) {
                    // A move of more than 10 pixels counts as a swipe. Example: down at y=100 and
                    // up at y=115 gives +15, so onSwipeDown runs; up at y=95 gives -5, so no
                    // callback runs.
                    if ((currentY - startY) > 10) {
                        callback.onSwipeDown();
                    } else if ((currentY - startY) < -10) {
                        callback.onSwipeUp();
                    }
                    startY = 0;
                }

                // Every event goes to the detector so long presses are seen. Returning false lets
                // the WebView still handle scrolling and clicks itself.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        WebClient webViewClient = new WebClient(context, callback);
        webView.setWebViewClient(webViewClient);
        configureSettings(webView.getSettings(), context);
        // A null or empty URL, for example from a missing argument, skips the initial load.
        if (url != null && !url.equals("")) {
            webView.loadUrl(url);
        }
        configureZoom(webView);
    }

    /**
     * From Honeycomb on, pinch zoom is kept but the on-screen zoom buttons are hidden. Older
     * platforms go through hideZoomButtons.
     */
    @SuppressLint("NewApi")
    private void configureZoom(WebView wbv) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            hideZoomButtons();
        } else {
            wbv.getSettings().setBuiltInZoomControls(true);
            wbv.getSettings().setDisplayZoomControls(false);
        }
    }

    /**
     * Hides the zoom buttons through reflection on older platforms.
     */
    private void hideZoomButtons() {
        try {
            Method shh = Class.forName("android.webkit.WebView").getMethod(
                    "getZoomButtonsController");

            // The reflected controller is kept so it can be hidden. Any failure, such as a missing
            // method, is printed and the buttons stay visible.
            zoomButtons = (ZoomButtonsController) shh.invoke(webView);
            zoomButtons.setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void configureSettings(WebSettings settings, Context mwebview) {
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The unconditional setAppCacheMaxSize call near the end replaces this, leaving 8 *
            // 1024 * 1024 = 8,388,608 bytes.
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
        }
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            settings.setDatabasePath(mwebview.getFilesDir().getAbsolutePath() + "/databases");
        }

        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(mwebview.getCacheDir().toString());
        settings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE fetches each resource from the network instead of the HTTP cache, even
        // though the app cache is enabled.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultTextEncodingName("utf-8");
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            settings.setPluginState(WebSettings.PluginState.OFF);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBlockNetworkImage(false);
        // Together with overview mode, the page is laid out at its own viewport width and zoomed
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setGeolocationDatabasePath(mwebview.getCacheDir().getAbsolutePath());
        // With geolocation off, pages in this WebView cannot obtain the device position.
        settings.setGeolocationEnabled(false);
        settings.setJavaScriptEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        url = args.getString("url");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // setupWebView must run first, because it installs the web client and starts loading
        // before the WebView is shared with the activity.
        setupWebView((WebActivity) getActivity());
        ((WebActivity) getActivity()).setWebView(webView);
        final WebFractoryActivity activity = (WebFractoryActivity) getActivity();
        // When the activity already has a title text, no chrome client is set here, so the
        // Intent's title stays in place.
        if (StringUtils.isEmpty(activity.getTitleText())) {
            WebChromeClient wbc = new WebChromeClient(){

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // A null or empty page title becomes "" instead of being passed to setTitle.
                    activity.setTitle(StringUtils.isEmpty(title) ? "" : title);
                }

            };
            webView.setWebChromeClient(wbc);
        }
        return webView;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null){
            // Loading is stopped and children are removed before destroy(). The field is then
            // nulled so the destroyed view is no longer referenced.
            webView.stopLoading();
            webView.clearHistory();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
    }

    private class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            // Long presses found by gestureDetector in the touch listener are passed straight to
            // the host's callback.
            callback.onLongPress();
        }
    }

    public void setUrl(String url) {
        this.url = url;
        // This uses webView directly, so it requires createView to have run. A null or empty URL
        // is stored but not loaded.
        if (this.url != null && !this.url.equals("")) {
            webView.loadUrl(this.url);
        }
    }

    /**
     * JavaScript bridge.
     */
    public class JsBridge {
        BaseActivity activity;

        public JsBridge(BaseActivity mwebview) {
            this.activity = mwebview;
        }

        @JavascriptInterface
        public void lost(String data){
            ToastUtils.show(activity, data);
        }
    }
}
