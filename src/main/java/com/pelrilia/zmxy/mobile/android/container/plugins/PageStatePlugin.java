/*
 * Passes page lifecycle events and key/value parameters from the page to a PageStateTracker made
 * for the given context. Start, finish and title events only update the tracker. "h5PageJsParam"
 * messages have each non-empty key/value pair passed to it.
 */
package com.pelrilia.zmxy.mobile.android.container.plugins;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelrilia.zmxy.mobile.android.container.api.ActionRegistry;
import com.pelrilia.zmxy.mobile.android.container.api.BridgeContext;
import com.pelrilia.zmxy.mobile.android.container.api.BridgeMessage;
import com.pelrilia.zmxy.mobile.android.container.api.JsBridge;
import com.pelrilia.zmxy.mobile.android.container.api.PageStateHandler;
import com.pelrilia.zmxy.mobile.android.container.api.Plugin;
import com.pelrilia.zmxy.mobile.android.container.core.PageStateTracker;
import com.pelrilia.zmxy.mobile.android.container.utils.JsonUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class PageStatePlugin implements Plugin {

    PageStateHandler stateHandler;

    BridgeContext context;

    public PageStatePlugin(BridgeContext context) {
        this.context = context;
        // Each plugin instance gets its own tracker built for its context.
        stateHandler = new PageStateTracker(context);
    }

    @Override
    public void registerActions(@NonNull ActionRegistry registry) {
        registry.register("h5PageStarted");
        registry.register("h5PageFinished");
        registry.register("h5PageJsParam");
        registry.register("h5PageReceivedTitle");
    }

    @Override
    public boolean onPageEvent(@NonNull BridgeMessage message, JsBridge bridge) {
        boolean handled = false;
        String action = message.getAction();
        // A received title also counts as finished, so one page load may call onPageFinished
        // twice.
        if ("h5PageReceivedTitle".equals(action) || "h5PageFinished".equals(action)) {
            stateHandler.onPageFinished();
        } else if ("h5PageStarted".equals(action)) {
            stateHandler.onPageStarted();
        }
        // Always false, even when the tracker was updated.
        return handled;
    }

    @Override
    public boolean handleAction(@NonNull BridgeMessage message, JsBridge bridge) {
        boolean handled = false;
        if ("h5PageJsParam".equals(message.getAction())) {
            JSONObject param = message.getParam();
            Iterator<String> iterator = param.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Values are read as strings through JsonUtil, whatever type the JSON holds.
                String value = JsonUtil.getString(param, key);
                // Pairs with an empty key or value are skipped. For example, {"a":"","b":"x"}
                // forwards only b.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    stateHandler.onJsParam(key, value);
                }
            }
            // Reported as handled even when no pair was forwarded.
            handled = true;
        }
        return handled;
    }

    @Override
    public void release() {
    }
}
