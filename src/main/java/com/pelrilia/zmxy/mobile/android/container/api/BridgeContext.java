package com.pelrilia.zmxy.mobile.android.container.api;

import android.content.Context;

/**
 * the host's Android context, as the plugins reach it
 */
public class BridgeContext {

    private Context context;

    public BridgeContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
