/*
 * Shows a toast for "toast" actions. It reads the "content" text from the message param and hands
 * it, with the bridge, to a ToastTask run through TaskExecutor. The context is kept only until
 * release.
 */
package com.pelrilia.zmxy.mobile.android.container.plugins;

import android.support.annotation.NonNull;

import com.pelrilia.zmxy.mobile.android.container.api.ActionRegistry;
import com.pelrilia.zmxy.mobile.android.container.api.BridgeContext;
import com.pelrilia.zmxy.mobile.android.container.api.BridgeMessage;
import com.pelrilia.zmxy.mobile.android.container.api.JsBridge;
import com.pelrilia.zmxy.mobile.android.container.api.Plugin;
import com.pelrilia.zmxy.mobile.android.container.utils.JsonUtil;
import com.pelrilia.zmxy.mobile.android.container.utils.TaskExecutor;

import org.json.JSONObject;

public class ToastPlugin implements Plugin {

    BridgeContext context;

    public ToastPlugin(BridgeContext context) {
        this.context = context;
    }

    /**
     * show toast
     * 
     */
    private void showToast(BridgeMessage message, JsBridge bridge) {
        JSONObject param = message.getParam();
        // A null or empty param shows nothing.
        if (param != null && param.length() != 0) {
            String text = JsonUtil.getString(param, "content");
            // The toast is queued as a task instead of being shown within this call.
            TaskExecutor.execute(new ToastTask(this, text, bridge));
        } 
    }

    @Override
    public void registerActions(@NonNull ActionRegistry registry) {
        registry.register("toast");
    }

    @Override
    public boolean onPageEvent(@NonNull BridgeMessage message, JsBridge bridge) {
        return false;
    }

    @Override
    public boolean handleAction(@NonNull BridgeMessage message, JsBridge bridge) {
        if ("toast".equals(message.getAction())) {
            showToast(message, bridge);
        } 
        // Returns true for every action, not just "toast".
        return true;
    }

    @Override
    public void release() {
        // Drops the reference to the context. The plugin keeps no other state.
        context = null;
    }
}
