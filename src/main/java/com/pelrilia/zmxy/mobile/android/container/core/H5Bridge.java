/*
 * Connects a web view's JavaScript side to the native plugin layer through BridgeManager. Incoming
 * messages enter through dispatch, which queues a DispatchTask. handleResponse then either fires a
 * pending callback stored under the message's event id or routes the message to BridgeManager,
 * sending an "h5PageJsCall" message when that reports an error. Outgoing results go from
 * sendResult to registerHandler, which stores any callback and queues a RegisterTask, while
 * sendToJs turns a message into a script run in the page. The shared eventId field decides which
 * event sendResult answers, and release must come last.
 */
package com.pelrilia.zmxy.mobile.android.container.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipayzhima.jsoncodec.JsonCodec;
import com.android.moblie.zmxy.antgroup.creditsdk.util.SdkLogger;
import com.pelrilia.zmxy.mobile.android.container.BridgeManager;
import com.pelrilia.zmxy.mobile.android.container.api.BridgeMessage;
import com.pelrilia.zmxy.mobile.android.container.api.ErrorCode;
import com.pelrilia.zmxy.mobile.android.container.api.JsBridge;
import com.pelrilia.zmxy.mobile.android.container.api.MessageBuilder;
import com.pelrilia.zmxy.mobile.android.container.api.ResponseCallback;
import com.pelrilia.zmxy.mobile.android.container.utils.Logger;
import com.pelrilia.zmxy.mobile.android.container.utils.TaskExecutor;
import com.pelrilia.zmxy.mobile.android.container.webview.H5WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Bridge implements JsBridge {

    /**
     * Set to null by release, after which sendToJs does nothing.
     */
    private H5WebView webView;

    /**
     * Holds the id of the message seen most recently by handleResponse or sendToJs; "-1" means
     * none, and sendResult refuses to send while it holds that value.
     */
    private String eventId;

    /**
     * Callbacks keyed by event id. Each is removed when its first matching response arrives, so it
     * fires at most once.
     */
    private Map<String, ResponseCallback> handlers;

    private boolean released;

    public H5Bridge(H5WebView webView) {
        this.webView = webView;
        handlers = new HashMap<String, ResponseCallback>();
        released = false;
        // Starting at the sentinel means a sendResult made before any message has been seen only
        // logs a warning.
        eventId = "-1";
    }

    /**
     * get error message
     * 
     */
    private static String getErrorMessage(ErrorCode errorCode) {
        String errorMsg;
        switch (errorCode) {
            case NOT_FOUND: {
                errorMsg = "not implemented!";
                break;
            }
            case INVALID_PARAM: {
                errorMsg = "invalid parameter!";
                break;
            }
            case UNKNOWN_ERROR: {
                errorMsg = "unknown error!";
                break;
            }
            case FORBIDDEN: {
                errorMsg = "forbidden!";
                break;
            }
            // Covers NONE and any code not listed above.
            default:
                errorMsg = "none error!";
        }
        return errorMsg;
    }

    /**
     * handle response
     * 
     */
    final void handleResponse(@NonNull BridgeMessage message) {
        ErrorCode error;
        String eventId = message.getEventId();
        // Recording the id here is what lets a plugin's later sendResult answer this message.
        setEventId(eventId);
        boolean isRegistered = handlers.containsKey(eventId);
        JSONObject data = message.getParam();
        if (isRegistered) {
            // remove both fetches and drops the callback, so a second message with the same id
            // takes the dispatch path below instead.
            handlers.remove(eventId).onResponse(data);
        } else {
            // NONE means some plugin handled the message. Any other code is reported back to the
            // page.
            error = BridgeManager.getInstance().dispatch(this, message);
            if (error != ErrorCode.NONE) {
                String funcName = message.getAction();
                MessageBuilder respBuilder = new MessageBuilder(message);
                JSONObject respData = new JSONObject();
                try {
                    // The ordinal is stored as a string, for example ordinal 2 becomes "2".
                    // sendError stores it as a number instead.
                    respData.put("error", error.ordinal() + "");
                    respData.put("funcName", funcName + "");
                    BridgeMessage jsResponse = respBuilder
                            .setName("h5PageJsCall")
                            .setParam(respData)
                            .build();
                    // The error reply is routed back through BridgeManager with the new name
                    // "h5PageJsCall".
                    BridgeManager.getInstance().dispatch(this, jsResponse);
                } catch (JSONException e) {
                    Logger.error(e.getMessage());
                }
            }
        }
    }

    /**
     * send to js
     * 
     */
    final void sendToJs(@NonNull BridgeMessage message) {
        if (webView != null) {
            String clientId = message.getEventId();
            setEventId(clientId);
            String func = message.getAction();
            JSONObject param = message.getParam();
            String msgType = message.getMsgType();
            boolean keepCallback = message.isKeepCallback();
            String demo;
            // The five fields are packed into one JSON object. Its encoded string is passed as the
            // argument to the page bridge's _invokeJS function.
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("clientId", clientId);
                jsonData.put("func", func);
                jsonData.put("param", param);
                jsonData.put("msgType", msgType);
                jsonData.put("keepCallback", keepCallback);
                demo = String.format("AlipayJSBridge._invokeJS(%s)", new Object[] {
                        JsonCodec.encode(jsonData.toString())
                });
            } catch (Exception e) {
                Logger.error(e.getMessage());
                return;
            }
            try {
                // The "javascript:" prefix makes loadUrl run the script in the current page
                // instead of navigating.
                webView.loadUrl("javascript:" + demo);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    @Override
    public void dispatch(BridgeMessage message) {
        // Null messages, and any message arriving after release, are dropped silently.
        if (message != null && !released) {
            TaskExecutor.execute(new DispatchTask(this, message));
        }
    }

    @Override
    public void sendError(BridgeMessage message, ErrorCode errorCode) {
        JSONObject errorMessage = new JSONObject();
        try {
            errorMessage.put("message", getErrorMessage(errorCode));
            errorMessage.put("error", errorCode.ordinal());
            // Goes through sendResult, so the error reaches whichever event id was recorded last.
            sendResult(errorMessage);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public void sendResult(JSONObject result) {
        MessageBuilder builder = new MessageBuilder();
        if (!"-1".equals(eventId)) {
            // keepCallback false marks this as the last reply for that event.
            builder.setEventId(eventId).setKeepCallback(false).setParam(result).setMsgType("callback");
            registerHandler(builder.build());
        } else {
            SdkLogger.getInstance().warn("h5tag", "invalid event id");
        }
    }

    @Override
    public void registerHandler(BridgeMessage message) {
        if (message != null && !released) {
            String eventId = message.getEventId();
            // Empty ids and the "-1" sentinel are rejected with a warning.
            if (!TextUtils.isEmpty(eventId) && !"-1".equals(eventId)) {
                ResponseCallback listener = message.getCallback();
                // The callback is stored only when present, but the RegisterTask is queued either
                // way.
                if (listener != null) {
                    handlers.put(eventId, listener);
                }
                TaskExecutor.execute(new RegisterTask(this, message));
            } else {
                SdkLogger.getInstance().warn("h5tag", "invalid event id: " + eventId);
            }
        } else {
            SdkLogger.getInstance().info("h5tag", "h5 bridge is released");
        }
    }

    @Override
    public void release() {
        // The flag is set first so that dispatch and registerHandler turn away new work before the
        // web view and map are dropped.
        released = true;
        webView = null;
        handlers.clear();
        handlers = null;
    }
}
