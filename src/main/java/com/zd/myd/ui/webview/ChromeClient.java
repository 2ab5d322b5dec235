/*
 * Adapts WebChromeClient events to a WebViewCallback. Progress, titles, new-window requests, the
 * video poster, the loading view and custom views are all passed on to the callback, while
 * geolocation prompts are answered through an AlertDialog built on the stored context. Progress is
 * forwarded only while the WebView is shown on screen. A custom view that is a frame holding a
 * focused VideoView has its video stopped and removed, and is not handed on. The context must be
 * able to show dialogs, and the callback's getActivity must return an Activity.
 */
package com.zd.myd.ui.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zd.myd.R;

class ChromeClient extends WebChromeClient {
    /**
     * Supplies the string resources and the dialog builder context for the geolocation prompt.
     */
    Context context;

    private final WebViewCallback callback;

    public ChromeClient(Context context, WebViewCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    // Show progress only when the webview is actually shown.
    private boolean isVisible(WebView wv) {
        if (wv != null) {
            return (wv.isShown());
        }
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // isVisible returns false for a null view or one that is not shown, so progress from a
        // hidden WebView is dropped.
        if (isVisible(view)) {
            callback.onProgressChanged(newProgress);
        }
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Both callbacks get the same title; only onTitleChanged also receives the WebView's
        // current URL.
        callback.onTitleReceived(title);
        callback.onTitleChanged(title, view.getUrl());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Needs an Activity context to show a dialog. If the user cancels with back, neither
        // button runs and the origin is denied without keeping the decision.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.location));
        // Long origins are cut for display: a 60-character origin becomes its first 50 characters
        // plus "...", 53 characters in all.
        String message = origin.length() > 50 ? origin.subSequence(0, 50) + "..."
                : origin;
        builder.setMessage(message + context.getString(R.string.message_location))
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling denies the origin with retain false, so the page can ask
                        // again later.
                        callback.invoke(origin, false, false);
                    }
                })
                .setPositiveButton(context.getString(R.string.action_allow),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Allowing passes retain true, so the WebView remembers the grant
                                // for this origin and does not prompt again.
                                callback.invoke(origin, true, true);
                            }
                        }).setNegativeButton(context.getString(R.string.action_dont_allow),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                callback.invoke(origin, false, true);
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        callback.onNewWindow(isUserGesture, resultMsg);
        // Returning true tells the WebView the host will deliver a new WebView through resultMsg,
        // so a window is accepted only for user gestures, though the callback receives the message
        // in both cases.
        return isUserGesture;
    }


    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return callback.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return callback.getVideoLoadingView();
    }

    @Override
    public void onHideCustomView() {
        callback.onHideCustomView();
        super.onHideCustomView();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (view instanceof FrameLayout && ((FrameLayout) view).getFocusedChild() instanceof VideoView) {
            //A video wants to be shown
            FrameLayout frame = (FrameLayout) view;
            if (frame.getFocusedChild() instanceof VideoView) {
                VideoView video = (VideoView) frame.getFocusedChild();
                // Playback is stopped before the VideoView is detached and hidden, so audio does
                // not keep running after removal.
                video.stopPlayback();
                frame.removeView(video);
                video.setVisibility(View.GONE);
            }

        } else {
            // The parameter named callback shadows the field, so this.callback is the
            // WebViewCallback and the bare callback below is the WebView's CustomViewCallback.
            Activity activity = (Activity) this.callback.getActivity();
            this.callback.showCustomView(view, activity.getRequestedOrientation(), callback);
        }

        // The superclass is called in both branches, after the video handling or after the
        // callback has shown the view.
        super.onShowCustomView(view, callback);
    }

}
