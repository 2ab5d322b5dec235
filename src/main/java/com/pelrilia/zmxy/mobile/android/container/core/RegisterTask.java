package com.pelrilia.zmxy.mobile.android.container.core;

import com.pelrilia.zmxy.mobile.android.container.api.BridgeMessage;

/**
 * a message for the page, queued until the bridge sends it
 */
class RegisterTask implements Runnable {

    private H5Bridge bridge;

    private BridgeMessage message;

    RegisterTask(H5Bridge bridge, BridgeMessage message) {
        this.bridge = bridge;
        this.message = message;
    }

    @Override
    public void run() {
        bridge.sendToJs(message);
    }
}
