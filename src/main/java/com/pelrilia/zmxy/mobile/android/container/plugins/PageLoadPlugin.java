/*
 * Answers the page's "should load" requests by re-dispatching them as "do load" messages.
 * "h5PageShouldLoadUrl" becomes "h5PageDoLoadUrl" and "h5PageShouldLoadData" becomes
 * "h5PageLoadData", each copying the param and data unchanged. It ignores page events and keeps no
 * state.
 */
package com.pelrilia.zmxy.mobile.android.container.plugins;

import android.support.annotation.NonNull;

import com.pelrilia.zmxy.mobile.android.container.BridgeManager;
import com.pelrilia.zmxy.mobile.android.container.api.ActionRegistry;
import com.pelrilia.zmxy.mobile.android.container.api.BridgeMessage;
import com.pelrilia.zmxy.mobile.android.container.api.JsBridge;
import com.pelrilia.zmxy.mobile.android.container.api.MessageBuilder;
import com.pelrilia.zmxy.mobile.android.container.api.Plugin;

public class PageLoadPlugin implements Plugin {

    /**
     * send page load data message
     * 
     */
    private void sendPageLoadData(BridgeMessage message) {
        MessageBuilder builder = new MessageBuilder();
        builder.setName("h5PageLoadData").setParam(message.getParam()).setData(message.getData());
        // The message is dispatched with a null bridge, so it is not tied to the page that asked.
        BridgeManager.getInstance().dispatch(null, builder.build());
    }

    /**
     * send load url message
     * 
     */
    private void sendPageDoLoadUrl(BridgeMessage message) {
        MessageBuilder builder = new MessageBuilder();
        builder.setName("h5PageDoLoadUrl").setParam(message.getParam()).setData(message.getData());
        // Also dispatched with a null bridge, in the same way as the load-data message.
        BridgeManager.getInstance().dispatch(null, builder.build());
    }

    @Override
    public void registerActions(@NonNull ActionRegistry registry) {
        registry.register("h5PageShouldLoadUrl");
        registry.register("h5PageShouldLoadData");
    }

    @Override
    public boolean onPageEvent(@NonNull BridgeMessage message, JsBridge bridge) {
        return false;
    }

    @Override
    public boolean handleAction(@NonNull BridgeMessage message, JsBridge bridge) {
        String action = message.getAction();
        // Each registered action maps to one outgoing message. Any other action returns false
        // before the shared true at the end.
        if ("h5PageShouldLoadUrl".equals(action)) {
            sendPageDoLoadUrl(message);
        } else if ("h5PageShouldLoadData".equals(action)) {
            sendPageLoadData(message);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void release() {
    }
}
