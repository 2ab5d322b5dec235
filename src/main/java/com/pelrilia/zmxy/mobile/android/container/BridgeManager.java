package com.pelrilia.zmxy.mobile.android.container;

import com.pelrilia.zmxy.mobile.android.container.api.ActionRegistry;
import com.pelrilia.zmxy.mobile.android.container.api.BridgeMessage;
import com.pelrilia.zmxy.mobile.android.container.api.ErrorCode;
import com.pelrilia.zmxy.mobile.android.container.api.JsBridge;
import com.pelrilia.zmxy.mobile.android.container.api.Plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes each message to the plugin registered for its action. An h5PageJsCall message is a call
 * into the page, sent there by the bridge it came with.
 */
public class BridgeManager {

    private static BridgeManager instance;

    private Map<String, Plugin> plugins;

    private BridgeManager() {
        plugins = new HashMap<String, Plugin>();
    }

    public static synchronized BridgeManager getInstance() {
        if (instance == null) {
            instance = new BridgeManager();
        }
        return instance;
    }

    /**
     * Takes the actions the plugin registers; an action registered again goes to the later plugin.
     */
    public void register(final Plugin plugin) {
        plugin.registerActions(new ActionRegistry() {
            @Override
            public void register(String action) {
                plugins.put(action, plugin);
            }
        });
    }

    /**
     * NONE when the plugin for the action acted on it as a page event or handled it, else NOT_FOUND.
     */
    public ErrorCode dispatch(JsBridge bridge, BridgeMessage message) {
        if ("h5PageJsCall".equals(message.getAction()) && bridge != null) {
            bridge.registerHandler(message);
            return ErrorCode.NONE;
        }
        Plugin plugin = plugins.get(message.getAction());
        if (plugin != null && (plugin.onPageEvent(message, bridge) || plugin.handleAction(message, bridge))) {
            return ErrorCode.NONE;
        }
        return ErrorCode.NOT_FOUND;
    }
}
