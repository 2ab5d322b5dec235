package com.pelrilia.zmxy.mobile.android.container.api;

/**
 * told of the page's state: started, finished, and the parameters the page passes
 */
public interface PageStateHandler {

    void onPageStarted();

    void onPageFinished();

    void onJsParam(String key, String value);
}
