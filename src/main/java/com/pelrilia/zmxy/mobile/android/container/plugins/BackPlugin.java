/*
 * Turns both the hardware back key action and the title-bar back action into a single "h5PageBack"
 * message that carries the original data. It ignores page events and holds no state.
 */
package com.pelrilia.zmxy.mobile.android.container.plugins;

import android.support.annotation.NonNull;

import com.pelrilia.zmxy.mobile.android.container.BridgeManager;
import com.pelrilia.zmxy.mobile.android.container.api.ActionRegistry;
import com.pelrilia.zmxy.mobile.android.container.api.BridgeMessage;
import com.pelrilia.zmxy.mobile.android.container.api.JsBridge;
import com.pelrilia.zmxy.mobile.android.container.api.MessageBuilder;
import com.pelrilia.zmxy.mobile.android.container.api.Plugin;

public class BackPlugin implements Plugin {

    @Override
    public void registerActions(@NonNull ActionRegistry registry) {
        registry.register("h5PagePhysicalBack");
        registry.register("title_bar_back");
    }

    @Override
    public boolean onPageEvent(@NonNull BridgeMessage message, JsBridge bridge) {
        return false;
    }

    @Override
    public boolean handleAction(@NonNull BridgeMessage message, JsBridge bridge) {
        boolean handled;
        String action = message.getAction();
        // Both actions are treated the same way.
        if ("h5PagePhysicalBack".equals(action) || "title_bar_back".equals(action)) {
            // send back message
            MessageBuilder builder = new MessageBuilder();
            builder.setName("h5PageBack").setData(message.getData());
            // The incoming bridge is passed along, so the back message is dispatched against the
            // same page.
            BridgeManager.getInstance().dispatch(bridge, builder.build());
            handled = true;
        } else {
            // Any other action is reported as unhandled.
            handled = false;
        }
        return handled;
    }

    @Override
    public void release() {
    }
}
