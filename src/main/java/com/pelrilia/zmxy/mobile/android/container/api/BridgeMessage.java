package com.pelrilia.zmxy.mobile.android.container.api;

import org.json.JSONObject;

/**
 * One message between the page and the plugins; made by MessageBuilder. The event id ties an
 * answer to the message it answers.
 */
public class BridgeMessage {

    String action;

    String data;

    JSONObject param;

    String eventId;

    String msgType;

    boolean keepCallback;

    ResponseCallback callback;

    BridgeMessage() {
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }

    public JSONObject getParam() {
        return param;
    }

    public String getEventId() {
        return eventId;
    }

    public String getMsgType() {
        return msgType;
    }

    public boolean isKeepCallback() {
        return keepCallback;
    }

    public ResponseCallback getCallback() {
        return callback;
    }
}
