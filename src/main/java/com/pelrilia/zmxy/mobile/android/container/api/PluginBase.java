package com.pelrilia.zmxy.mobile.android.container.api;

/**
 * what every plugin has: it lets go of what it holds on release
 */
public interface PluginBase {

    void release();
}
