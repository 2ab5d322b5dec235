package com.pelrilia.zmxy.mobile.android.container.api;

/**
 * Given to a plugin's registerActions: each action registered here is routed to that plugin.
 */
public interface ActionRegistry {

    void register(String action);
}
