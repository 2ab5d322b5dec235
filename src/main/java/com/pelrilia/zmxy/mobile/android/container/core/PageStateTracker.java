/*
 * Implements PageStateHandler by writing one info line to SdkLogger under the h5tag tag for each
 * page start, page finish and page parameter. Each line is prefixed with the simple class name of
 * the host's context.
 */
package com.pelrilia.zmxy.mobile.android.container.core;

import com.android.moblie.zmxy.antgroup.creditsdk.util.SdkLogger;
import com.pelrilia.zmxy.mobile.android.container.api.BridgeContext;
import com.pelrilia.zmxy.mobile.android.container.api.PageStateHandler;

/**
 * Logs the state of the page shown in the host, named after the host's context.
 */
public class PageStateTracker implements PageStateHandler {

    private String host;

    public PageStateTracker(BridgeContext context) {
        // The name is read once here, so the context must be non-null when the tracker is made; a
        // host class MainActivity gives lines such as "MainActivity: page started".
        host = context.getContext().getClass().getSimpleName();
    }

    @Override
    public void onPageStarted() {
        SdkLogger.getInstance().info("h5tag", host + ": page started");
    }

    @Override
    public void onPageFinished() {
        SdkLogger.getInstance().info("h5tag", host + ": page finished");
    }

    @Override
    public void onJsParam(String key, String value) {
        SdkLogger.getInstance().info("h5tag", host + ": page param " + key + "=" + value);
    }
}
