package com.pelrilia.zmxy.mobile.android.container.api;

import org.json.JSONObject;

/**
 * The bridge between a page and the plugins: messages from the page go in through dispatch;
 * answers and calls go out to the page.
 */
public interface JsBridge {

    /**
     * hand a message from the page to the plugins
     */
    void dispatch(BridgeMessage message);

    /**
     * answer the current message with an error
     */
    void sendError(BridgeMessage message, ErrorCode errorCode);

    /**
     * answer the current message with a result
     */
    void sendResult(JSONObject result);

    /**
     * send a message to the page; its callback, if any, waits for the page's answer
     */
    void registerHandler(BridgeMessage message);

    void release();
}
