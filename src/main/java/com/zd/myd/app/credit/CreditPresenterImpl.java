/*
 * Starts a credit authorization through CreditHelper.authorize and relays its outcome. The
 * constructor stores the Activity that hosts the authorization and the CreditView that receives
 * results. startAuth passes the caller's param and sign on, together with a listener. On
 * completion the listener forwards the returned params and sign to view.onAuthResult; on error or
 * cancel it shows a toast and logs. Exceptions thrown while starting authorization are caught and
 * only logged, so the view gets no callback in that case.
 */
package com.zd.myd.app.credit;

import android.app.Activity;
import android.os.Bundle;

import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.util.LogUtils;
import com.zd.myd.util.ToastUtils;

import java.util.HashMap;

/**
 * <p>实现类。</p>
 */

public class CreditPresenterImpl implements CreditPresenter {
	private static final String ZHIMA_LOG_TAG = "ZHIMA_DemoPresenterImpl";
	
    private Activity activity;
    private CreditView view;
	//芝麻分配的appId
    private static final String ZHIMA_APP_ID = "YOUR_ZHIMA_APP_ID";
    public CreditPresenterImpl(Activity activity, CreditView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void startAuth(String param, String sign) { 
		// Passed as the options argument and never filled, so no extra options are sent.
		HashMap<String, String> options = new HashMap<String, String>();
	    try {	    	
			CreditHelper.authorize(activity, ZHIMA_APP_ID, param, sign, options, new ICreditListener() {
		            @Override
		            public void onComplete(Bundle values) {		        	
		                // A null bundle makes onComplete do nothing, so neither the view nor the
		                // user is notified.
		                if (values != null) {  
		                	
		                	// Both values default to empty strings, so the view still gets
		                	// non-null values when the bundle lacks either key.
		                	String params = "";
		                	String sign    = "";
		                    //调取成功,实现您的业务逻辑.
		                    for (String key : values.keySet()) {  	 
		                    	if(key.equals("params")){
		                    		params = values.getString(key);
		                    	} 
		                    	if(key.equals("sign")){
		                    		sign= values.getString(key);
		                    	} 
		                    }
		                    view.onAuthResult(params, sign);	                    
		                }
		            }

		            @Override
		            public void onError(Bundle values) {
		                //处理异常
		                ToastUtils.show(MaiyaApplication.getInstance(), "授权错误");
		                LogUtils.info(ZHIMA_LOG_TAG, "DemoPresenterImpl.doCreditAuthRequeMinst.onError.");
		            }

		            @Override
		            public void onCancel() {
		                //取消
		            	ToastUtils.show(MaiyaApplication.getInstance(), "授权未成功");
		                LogUtils.info(ZHIMA_LOG_TAG, "DemoPresenterImpl.doCreditAuthRequest.onCancel.");
		            }
		        }); 
		} catch (Exception e) {
			LogUtils.error(ZHIMA_LOG_TAG, "DemoPresenterImpl.doCreditAuthRequest.exception=" + e.toString());
		}
    }
}
