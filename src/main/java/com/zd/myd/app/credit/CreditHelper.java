package com.zd.myd.app.credit;

import android.app.Activity;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.Map;

/**
 * <p>芝麻信用授权入口：把服务端签好的请求交给芝麻SDK。</p>
 * The listener gets the SDK's answer (onComplete with "params"/"sign", onError or onCancel).
 */
public class CreditHelper {

    private CreditHelper() {
    }

    /**
     * @param appId   芝麻分配的appId
     * @param params  signed request from getZmxyAuthorization (doc.param)
     * @param sign    its signature (doc.sign)
     * @param options extra SDK options; may be empty
     */
    public static void authorize(Activity activity, String appId, String params, String sign,
            Map<String, String> options, ICreditListener listener) {
        CreditApp creditApp = CreditApp.getOrCreateInstance(activity.getApplicationContext());
        creditApp.authenticate(activity, appId, params, sign, options, listener);
    }
}
