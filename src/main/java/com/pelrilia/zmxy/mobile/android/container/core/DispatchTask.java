package com.pelrilia.zmxy.mobile.android.container.core;

import com.pelrilia.zmxy.mobile.android.container.api.BridgeMessage;

/**
 * a message from the page, queued until the bridge handles it
 */
class DispatchTask implements Runnable {

    private H5Bridge bridge;

    private BridgeMessage message;

    DispatchTask(H5Bridge bridge, BridgeMessage message) {
        this.bridge = bridge;
        this.message = message;
    }

    @Override
    public void run() {
        bridge.handleResponse(message);
    }
}
