package com.pelrilia.zmxy.mobile.android.container.api;

import android.support.annotation.NonNull;

/**
 * plugin interface
 * 
 */
public interface Plugin extends PluginBase {

    /**
     * register actions
     * 
     */
    void registerActions(@NonNull ActionRegistry registry);

    /**
     * handle web page
     * 
     */
    boolean onPageEvent(@NonNull BridgeMessage message, JsBridge bridge);

    /**
     * handle actions
     * 
     */
    boolean handleAction(@NonNull BridgeMessage message, JsBridge bridge);
}
