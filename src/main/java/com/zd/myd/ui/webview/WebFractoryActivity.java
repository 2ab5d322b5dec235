/*
 * Concrete web page screen. It reads a URL and a title from the launching Intent, loads the URL
 * through loadUrl, and shows the title with a back button and a right-hand phone button. As the
 * WebViewCallback it mainly drives a progress bar that appears while loading and hides at 100.
 * Most other callbacks do nothing, and poster and loading-view requests return null. initViews and
 * initHelper are reached through WebFractoryActivity_ once the layout has been set.
 */
package com.zd.myd.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_information)
public class WebFractoryActivity extends WebActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    private static final String TAG2 = "WebFractoryActivity";
    private static final boolean DEBUG2 = false;
    private ProgressBar progressBar;
    private TextView titleView;
    private String currentUrl;
    private String titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.activity_webview_progress_bar);
        // The bar starts hidden; onProgressChanged makes it visible when loading begins.
        progressBar.setVisibility(View.GONE);

        Intent i = getActivity().getIntent();
        // Without a url extra no fragment is created and nothing is loaded.
        if (i.hasExtra(EXTRA_URL)){
            currentUrl = i.getStringExtra(EXTRA_URL);
            loadUrl(currentUrl);
        }
        if (i.hasExtra(EXTRA_TITLE)) {
            titleText = i.getStringExtra(EXTRA_TITLE);
        }
        // A missing or empty title becomes "", so the equals check in applyTitle never runs on
        // null.
        applyTitle(StringUtils.isEmpty(titleText) ? "" : titleText);
    }

    private void applyTitle(String titleText) {
        setTitle(titleText);
        Drawable d = null;
        // Both branches set the same drawable; from Lollipop on, the theme-aware overload is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            d = getResources().getDrawable(R.drawable.selector_phone, getTheme());
            setRightButton(d, 1, null);
        }else{
            d = getResources().getDrawable(R.drawable.selector_phone);
            setRightButton(d, 1, null);
        }
        // The phone button is visible only when the title equals this literal exactly; any other
        // title, including "", hides it.
        setRightButtonVisible(titleText.equals("帮助中心"));
        setBackVisible(true);
    }

    @Override
    public View getVideoLoadingView() {
        return null;
    }

    @Override
    protected void handleUri(Uri url) {

    }

    @Click(R.id.right_imbt)
    void initHelper(){
        // The dialog is built with the application context on the first click only and reused on
        // every later click.
        if (DialogHolder.dialog == null)
            DialogHolder.dialog = LoadingDialog2.create(
                    getApplicationContext());
        ((MaiyaApplication)getApplication()).showServiceDialog(DialogHolder.dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    CookieManager cookieManager;

    public void clearCookies() {
        // CookieManager is a process-wide instance, so this removes every cookie and refuses new
        // ones for all WebViews in the app, not just this screen.
        CookieSyncManager.createInstance(this);
        cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(false);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Bitmap getDefaultPoster() {
        return null;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public void onSwipeUp() {

    }

    @Override
    public void onUrlLoading(String url) {

    }

    @Override
    public void onNewWindow(boolean userGesture, Message resultMsg) {

    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public void onLongPress() {

    }

    @Override
    public void showCustomView(View view, int requestedOrientation,
                               WebChromeClient.CustomViewCallback callback) {
        // Only the progress bar is reset to 0 here; the view, orientation and callback are not
        // used.
        progressBar.setProgress(0);
    }

    @Override
    public void onSwipeDown() {

    }

    @Override
    public void onTitleChanged(String title, String url) {

    }

    @Override
    public void onProgressChanged(int progress) {
        // The bar is made visible on any update. Example: at 40 the bar is shown and set to 40; at
        // 100 it is set and then made INVISIBLE, which keeps its layout space.
        if (!progressBar.isShown() || progressBar.getVisibility() == View.GONE || progressBar.getVisibility() == View.INVISIBLE)
            progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        if (progress == 100)
            progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTitleReceived(String title) {

    }

    @Override
    public void onUrlChanged(String url) {

    }



    public String getTitleText() {
        // WebViewFragment reads this value to decide whether page titles may replace the toolbar
        // title.
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
