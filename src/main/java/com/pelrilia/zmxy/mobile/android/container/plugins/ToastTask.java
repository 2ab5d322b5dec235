package com.pelrilia.zmxy.mobile.android.container.plugins;

import android.widget.Toast;

import com.pelrilia.zmxy.mobile.android.container.api.JsBridge;

import org.json.JSONObject;

/**
 * Shows the page's toast, then answers the page's call.
 */
class ToastTask implements Runnable {

    private ToastPlugin plugin;

    private String text;

    private JsBridge bridge;

    ToastTask(ToastPlugin plugin, String text, JsBridge bridge) {
        this.plugin = plugin;
        this.text = text;
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // A plugin released before the task runs has no context left to show it in.
        if (plugin.context != null) {
            Toast.makeText(plugin.context.getContext(), text, Toast.LENGTH_SHORT).show();
            bridge.sendResult(new JSONObject());
        }
    }
}
