// Stand-in for the Zhima credit SDK (com.android.moblie.zmxy.antgroup.creditsdk), written for
// this project with only the members the app calls, from the app's callers (MyInfo,
// ModfiyInfoActivity, CreditHelper), not from the vendor's code.
//
// The real SDK hands the request to Zhima's own authorization page. That third-party service is
// not part of this build, so authenticate never succeeds on its own: it answers onCancel(), or
// onError() for a malformed request. Tests choose another outcome with setNextResult/setNextError.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.moblie.zmxy.antgroup.creditsdk.util.SdkLogger;

import java.util.Map;

public class CreditApp {

    private static final String TAG = "CreditApp";

    /** Keys of the Bundle given to ICreditListener.onError. */
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_MESSAGE = "errorMessage";

    public static final String ERROR_INVALID_PARAM = "INVALID_PARAM";
    public static final String ERROR_TEST = "TEST_ERROR";

    private static CreditApp instance;

    // Test hooks: the outcome of the next authenticate call, used once.
    private static Bundle nextResult;
    private static Bundle nextError;

    private final Context context;

    private CreditApp(Context context) {
        this.context = context;
    }

    public static synchronized CreditApp getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new CreditApp(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Asks Zhima to authorize the signed request params/sign for appId. The listener is answered
     * before this returns: onError for an empty appId, params or sign, otherwise onCancel (no
     * authorization page here) unless a test set an outcome.
     */
    public void authenticate(Activity activity, String appId, String params, String sign,
            Map<String, String> extParams, ICreditListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        Bundle result;
        Bundle error;
        synchronized (CreditApp.class) {
            result = nextResult;
            error = nextError;
            nextResult = null;
            nextError = null;
        }
        if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(params)
                || TextUtils.isEmpty(sign)) {
            SdkLogger.getInstance().warn(TAG, "authenticate: missing activity, appId, params or sign");
            listener.onError(errorBundle(ERROR_INVALID_PARAM, "activity, appId, params and sign are required"));
        } else if (error != null) {
            listener.onError(error);
        } else if (result != null) {
            listener.onComplete(result);
        } else {
            SdkLogger.getInstance().info(TAG, "authenticate: no authorization page in this build, cancelled");
            listener.onCancel();
        }
    }

    /**
     * Activities forward every result here. The real SDK finishes its request from its own
     * page's result; this build opens no such page, so nothing is pending and the call only logs.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLogger.getInstance().info(TAG, "onActivityResult " + requestCode + "/" + resultCode + ": nothing pending");
    }

    /** Test hook: the next authenticate call answers onComplete(result). */
    public static synchronized void setNextResult(Bundle result) {
        nextResult = result;
        nextError = null;
    }

    /** Test hook: the next authenticate call answers onError(error). */
    public static synchronized void setNextError(Bundle error) {
        nextError = error;
        nextResult = null;
    }

    static Bundle errorBundle(String code, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ERROR_CODE, code);
        bundle.putString(KEY_ERROR_MESSAGE, message);
        return bundle;
    }
}
