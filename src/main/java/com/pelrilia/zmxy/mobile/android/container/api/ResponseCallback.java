package com.pelrilia.zmxy.mobile.android.container.api;

import org.json.JSONObject;

/**
 * Waits for the page's answer to a message sent to it; runs with the answer's param.
 */
public interface ResponseCallback {

    void onResponse(JSONObject data);
}
