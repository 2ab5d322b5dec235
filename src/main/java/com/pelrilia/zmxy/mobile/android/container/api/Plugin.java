package com.pelrilia.zmxy.mobile.android.container.api;

import android.support.annotation.x;

/**
 * plugin interface
 * 
 */
public interface Plugin extends PluginBase {

    /**
     * register actions
     * 
     */
    void registerActions(@x ActionRegistry registry);

    /**
     * handle web page
     * 
     */
    boolean onPageEvent(@x BridgeMessage message, JsBridge bridge);

    /**
     * handle actions
     * 
     */
    boolean handleAction(@x BridgeMessage message, JsBridge bridge);
}
