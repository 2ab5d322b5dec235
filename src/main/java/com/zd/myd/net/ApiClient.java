package com.zd.myd.net;

import android.content.Context;
import android.provider.Settings;

import com.zd.myd.BuildInfo;
import com.zd.myd.R;
import com.zd.myd.model.UserAccount;
import com.zd.myd.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the server is and what every request carries. The address comes from the system property
 * "myd.baseUrl" when set, otherwise from the string resource api_base_url (this machine).
 */
public class ApiClient {
    private static ApiClient instance;

    /** Base of the JSON calls, uploads, pages and the captcha: the name is appended as is. */
    public final String activeBaseUrl;
    /** Base that the marriage-certificate upload uses; the same server. */
    public final String baseUrl;
    private final String deviceId;

    private ApiClient(Context context) {
        activeBaseUrl = System.getProperty("myd.baseUrl", context.getString(R.string.api_base_url));
        baseUrl = activeBaseUrl;
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id == null ? "unknown" : id;
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The headers of every request and private image load: device, version, channel and, once
     * logged in, the stored user's token. A new map each call, so callers may add to it.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("deviceId", instance == null ? "unknown" : instance.deviceId);
        headers.put("version", String.valueOf(BuildInfo.VERSION_CODE));
        headers.put("channel", BuildInfo.FLAVOR);
        UserAccount user = SessionManager.getCurrentUser();
        if (user != null && user.getToken() != null && user.getToken().length() > 0) {
            headers.put("token", user.getToken());
        }
        return headers;
    }
}
