/*
 * Lets the user reset a phone service password in two steps. Tapping the send-code view calls
 * GetPhoneServicePassword with the account's phone number, real name and ID number, and starts a
 * countdown. The Save title button checks the form and posts the code and new password to
 * ResetPhoneServicePassword. A successful first response is kept in serviceBean, whose website and
 * resetToken go with the reset request, so the code should be requested before saving. Responses
 * are told apart by the request path strings: a successful reset closes the screen, and one
 * failure code on the code request closes it too.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.net.ApiClient;
import com.zd.myd.net.GsonRequest;
import com.zd.myd.session.AppProfile;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.util.SmsCountDownTimer;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.ContactInfoBean;
import com.zd.myd.model.PhoneServiceBean;
import com.zd.myd.model.UserAccount;
import com.zd.myd.session.ServiceConstants;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_reset_phone_servicecode)
public class ResetPhoneServicePassword extends BaseActivity {

    @ViewById
    TextView sendCodeView;
    @ViewById
    TextView phoneTextView;
    @ViewById
    ClearEditText codeEditText;
    @ViewById
    ClearEditText passwordEditText;
    /**
     * Set only by a successful GetPhoneServicePassword response. While it is null, submitReset
     * sends website and resetToken as empty strings.
     */
    private PhoneServiceBean serviceBean;
    private SmsCountDownTimer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.resetphoneservicepassword));
        setBackVisible(true);
        setLeftButton(null, 1,getString(R.string.cancel));
		setRightButton(null, 1,getString(R.string.save));

        setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReset();
            }
        });
	}
    @AfterViews
    protected void showPhoneHint(){
        // The hint appears only when both the account and its credit info exist. The doc's user
        // name serves as the phone number and is masked before display.
        UserAccount account= AppProfile.getUserAccount();
        if(account!=null&&account.getCreditInfo()!=null)
        {
            String phoneNumber= StringUtils.maskPhone(account.getCreditInfo().getDoc().getUserName());
            phoneTextView.setText(getString(R.string.sendauthcodetophone, phoneNumber));

        }
    }
    @Override
    protected void handleUri(Uri uri) {

    }
    public void submitReset()
    {
        if(checkInput())
        {
            Map<String, String> params = new HashMap<>();
            // The profile is initialised before the token is read. If there is no account or
            // credit info, the request is dropped without any message, even though the input
            // passed.
            AppProfile.getProfile(getApplicationContext()).init();
            params.put("token", AppProfile.getToken());
            params.put("website", serviceBean!=null?serviceBean.getWebsite():"");
            params.put("resetToken",serviceBean!=null?serviceBean.getResetToken():"");
            UserAccount account=AppProfile.getUserAccount();
            if(account==null||account.getCreditInfo()==null)
                return;
            params.put("phoneNumber", account.getCreditInfo().getDoc().getUserName());
            params.put("verificationCode", codeEditText.getText().toString());
            params.put("password",passwordEditText.getText().toString());
            Map<String, String> header= ApiClient.getCommonParams();
            header.put("Connection", "Keep-Alive");
            GsonRequest request = request("OuterInterface/ResetPhoneServicePassword", ContactInfoBean.class, params,header);
            // Volley policy with a 120000 ms (two-minute) timeout, zero retries and a 0.0 backoff
            // multiplier, so a slow server gets one long attempt and Volley never resends the
            // reset.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(120000, 0, 0.0F));
            sendRequest(request);


        }
    }
    public void requestServicePassword()
    {
        // Sends the phone number, real name and ID number, all taken from the credit doc. Returns
        // before sending if the account or its credit info is missing.
        Map<String, String> params = new HashMap<>();
        AppProfile.getProfile(getApplicationContext()).init();
        params.put("token", AppProfile.getToken());
        UserAccount account=AppProfile.getUserAccount();
        if(account==null||account.getCreditInfo()==null)
            return;
        params.put("phoneNumber", account.getCreditInfo().getDoc().getUserName());
        AppProfile.getProfile(getApplicationContext()).init();
        params.put("name", account.getCreditInfo().getDoc().getRealName());
        AppProfile.getProfile(getApplicationContext()).init();
        params.put("idCardNum", account.getCreditInfo().getDoc().getIDNumber());
        Map<String, String> header=ApiClient.getCommonParams();
        header.put("Connection", "Keep-Alive");
        GsonRequest request = request("OuterInterface/GetPhoneServicePassword", PhoneServiceBean.class, params,header);
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(120000, 0, 0.0F));
        sendRequest(request);

    }

    /**
     * Checks the password first and the code second, so only the first failing rule shows a toast.
     * The password must match 6 to 8 digits and the code a six-character pattern; for example,
     * password "12345" fails before the code is looked at.
     */
    public boolean checkInput()
    {
        boolean ok=false;
        if(!RegexUtils.matches("[0-9]{6,8}",passwordEditText.getText().toString()))
        {
            ToastUtils.show(getApplicationContext(),"服务密码请输入6～8位数字");
        }
        else if(!RegexUtils.matches("[0-9|a-z|A-Z]{6}",codeEditText.getText().toString()))
        {
            ToastUtils.show(getApplicationContext(),"请输入验证码");
        }else
            ok=true;
        return ok;
    }
    @Override
    public <D extends BaseBean> void onRequestSuccess(String url, D bean) {
        super.onRequestSuccess(url, bean);
        // A reset closes the screen only when the bean reports success; any other outcome keeps
        // the form open for another try.
        if ("OuterInterface/ResetPhoneServicePassword".equals(url)) {
            if(bean.isSuccess())
                this.finish();
        }else if("OuterInterface/GetPhoneServicePassword".equals(url)){
            if(bean.isSuccess())
            {
                // The cast holds because GetPhoneServicePassword was requested with
                // PhoneServiceBean.class.
                serviceBean=(PhoneServiceBean)bean;
            }
        }
    }
    @Override
    public <D extends BaseBean> boolean onRequestFailed(String url, D bean) {
        // Only the code request with retcode "000005" is handled here: the screen closes and true
        // is returned. Every other failure returns false.
        if(bean!=null&&"OuterInterface/GetPhoneServicePassword".equals(url)&&"000005".equals( bean.getRetcode())) {
            finish();
            return true;
        }
        return false;
    }
    @Override
    public boolean onRequestFailed(String url) {
        return super.onRequestFailed(url);
    }
    @AfterViews
    void bindSendCodeButton(){
        // The countdown lasts ServiceConstants.ONE_MINUTE_MILLIS, ticks every ONE_SECOND_MILLIS
        // and is given sendCodeView to drive.
        timer=new SmsCountDownTimer(ServiceConstants.ONE_MINUTE_MILLIS, ServiceConstants.ONE_SECOND_MILLIS,
                getApplicationContext(),sendCodeView);

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestServicePassword();
                // The countdown starts on the click itself, not on a successful response, and
                // whether or not requestServicePassword actually sent anything.
                timer.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // timer is null if the views were never bound. Cancelling stops ticks from reaching
        // sendCodeView after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
