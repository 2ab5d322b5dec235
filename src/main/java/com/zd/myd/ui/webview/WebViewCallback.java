/*
 * Declares the events and resources that a hosting activity supplies to ChromeClient and
 * WebViewFragment. These cover page progress and titles, new-window and custom-view requests, and
 * swipe and long-press gestures. They also cover URL loading and changes, poster images, a video
 * loading view and the owning Activity.
 */
package com.zd.myd.ui.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;

public interface WebViewCallback {
    public void onHideCustomView();
    public void onNewWindow(boolean isUserGesture, Message resultMsg);
    public void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);
    public void onProgressChanged(int progress);
    public void onTitleChanged(String title, String url);
    public void onSwipeDown();
    public void onSwipeUp();
    public void onLongPress();
    public void onUrlLoading(String url);
    public void onUrlChanged(String url);
    public void onTitleReceived(String title);
    public Bitmap getDefaultVideoPoster();
    public View getVideoLoadingView();
    /**
     * ChromeClient casts this to Activity to read the requested orientation.
     */
    public Activity getActivity();
    public Bitmap getDefaultPoster();
}
