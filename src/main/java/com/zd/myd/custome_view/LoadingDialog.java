/*
 * Shows a modal loading indicator: a WebView renders the bundled loading.gif asset centered on a
 * white page. The dialog cannot be closed by an outside touch or the back key, so the code that
 * shows it must dismiss it.
 */
package com.zd.myd.custome_view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.zd.myd.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authphone_layout);
        // The WebView plays the GIF; scrollbars and CSS overflow are turned off so only the image
        // shows.
        WebView web = (WebView) findViewById(R.id.loading);
        web.setVerticalScrollBarEnabled(false);
        web.setHorizontalScrollBarEnabled(false);
        String html = "<HTML>" + "<body bgcolor='#FFFFFF' style=\"overflow:hidden\">" +
                "<div align=center>" + "<IMG src='file:///android_asset/loading.gif'/>" + "</div>" + "</body>"
                + "</html>";
        web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }
}
