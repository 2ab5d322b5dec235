/*
 * Base activity for screens that host a WebViewFragment in the R.id.webcontent container and act
 * as its WebViewCallback. Subclasses call loadUrl to create or reuse that fragment. The fragment
 * passes its WebView back through setWebView. During onCreate, the toolbar's left button is wired
 * to onBackPressed.
 */
package com.zd.myd.ui.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;

public abstract class WebActivity extends BaseActivity implements WebViewCallback{
    private static final String TAG = "WebActivity";
    private static final boolean DEBUG = false;
    public static final int FLAG_MASK = 0x01000000;
    protected WebView webView;
    protected WebChromeClient chromeClient;
    private Bundle savedState;
    private WebViewFragment webViewFragment;

    protected Fragment createFragment() {
        // The fragment is also kept in webViewFragment so that later loadUrl calls can route URLs
        // to it.
        webViewFragment = new WebViewFragment();
        return webViewFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    /**
     * The first call creates the fragment and passes the URL as the "url" argument, which the
     * fragment reads in onCreate; a fragment restored after recreation is reused instead. Later
     * calls hand the URL to the existing fragment.
     */
    protected void loadUrl(String url) {
        if (webViewFragment == null) {
            Fragment restored = this.getSupportFragmentManager().findFragmentById(R.id.webcontent);
            if (restored != null) {
                // If the restored fragment is not a WebViewFragment, the field stays null and the
                // next call looks it up again.
                if (restored instanceof WebViewFragment) {
                    webViewFragment = (WebViewFragment) restored;
                }
                // A restored fragment keeps the URL from its own saved arguments, so the URL
                // passed in this call is not applied.
                return;
            }
            Fragment fragment = createFragment();
            Bundle arguments = new Bundle();
            arguments.putString("url", url);
            fragment.setArguments(arguments);
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.webcontent, fragment)
                    .commit();
        } else {
            // This depends on the fragment's view already existing, because setUrl loads straight
            // into its WebView.
            webViewFragment.setUrl(url);
        }

    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

}
