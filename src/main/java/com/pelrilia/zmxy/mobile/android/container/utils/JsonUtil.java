package com.pelrilia.zmxy.mobile.android.container.utils;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * the value under key as text; "" when there is none
     */
    public static String getString(JSONObject object, String key) {
        return object.optString(key);
    }
}
