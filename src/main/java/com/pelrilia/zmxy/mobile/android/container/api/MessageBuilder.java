/*
 * Builds a BridgeMessage through chained setters and hands it out with build. It can write the
 * message's fields directly because both classes are in the same package. The copy constructor
 * starts from another message's values, so a new message can differ from it in only the fields set
 * afterwards.
 */
package com.pelrilia.zmxy.mobile.android.container.api;

import org.json.JSONObject;

/**
 * Builds a BridgeMessage, either new or starting from a copy of another one.
 */
public class MessageBuilder {

    /**
     * The one message every setter writes into; build returns this same instance, so a setter
     * called after build still changes the built message.
     */
    private BridgeMessage message;

    public MessageBuilder() {
        message = new BridgeMessage();
    }

    public MessageBuilder(BridgeMessage from) {
        // this() must run first: it creates the message that the copies below are written into.
        this();
        message.action = from.action;
        message.data = from.data;
        // param and callback are copied as references, so both messages share the same JSONObject
        // and the same callback object.
        message.param = from.param;
        message.eventId = from.eventId;
        message.msgType = from.msgType;
        message.keepCallback = from.keepCallback;
        message.callback = from.callback;
    }

    public MessageBuilder setName(String name) {
        message.action = name;
        return this;
    }

    public MessageBuilder setData(String data) {
        message.data = data;
        return this;
    }

    public MessageBuilder setParam(JSONObject param) {
        message.param = param;
        return this;
    }

    public MessageBuilder setEventId(String eventId) {
        message.eventId = eventId;
        return this;
    }

    public MessageBuilder setKeepCallback(boolean keepCallback) {
        message.keepCallback = keepCallback;
        return this;
    }

    public MessageBuilder setMsgType(String msgType) {
        message.msgType = msgType;
        return this;
    }

    /**
     * the callback that waits for the page's answer to this message (see JsBridge.registerHandler)
     */
    public MessageBuilder setCallback(ResponseCallback callback) {
        message.callback = callback;
        return this;
    }

    public BridgeMessage build() {
        return message;
    }
}
