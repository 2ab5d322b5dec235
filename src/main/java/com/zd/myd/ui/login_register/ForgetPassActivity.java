/*
 * Lets a user reset a forgotten password from one screen: load a captcha image, request an SMS
 * code using the phone number and the captcha text, then submit the phone number, SMS code and new
 * password. All clicks go through the single onClick switch. sendVerificationCode and
 * resetPassword post named requests through BaseActivity's sendRequest, and the replies come back
 * under that name to onRequestSuccess or onRequestFailed. A successful GetVerificationCode starts
 * a countdown on the send button, held in countDownTimer so onDestroy can cancel it; a failed one
 * reloads the captcha. A successful ForgetPassword clears stored user data and closes the screen.
 */
package com.zd.myd.ui.login_register;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.util.SmsCountDownTimer;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.MyNetworkImageView;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.model.BaseBean;
import com.zd.myd.net.HttpManager;
import com.zd.myd.net.ApiClient;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.ServiceConstants;

import java.util.HashMap;
import java.util.Map;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText phoneEt, codeEt, passEt,imageCodeEt;
    private Button submitBt;
    private TextView sendCodeTv;
    CheckBox displayPasswordCb;
    /**
     * Created only after the server accepts an SMS request, so it is null until then and again
     * after onDestroy cancels it.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Shows the image from activeBaseUrl plus getCaptchaImage; it is reloaded at start, on tap and
     * after a failed SMS request.
     */
    private MyNetworkImageView imageCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pass);
        setupToolbar();
        // Must follow setContentView, because each findViewById in bindViews searches the inflated
        // forget_pass layout.
        bindViews();
    }

    @Override
    protected void handleUri(Uri contentUri) {

    }

    private void setupToolbar() {
        setTitle(getString(R.string.forget_pass_title));
        // The getDrawable overload that takes a Theme exists only from API 21; older releases use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= 21) {
            setRightButton(getResources().getDrawable(R.drawable.selector_phone, getTheme()), 1, null);
        } else {
            setRightButton(getResources().getDrawable  (R.drawable.selector_phone), 1, null);
        }
        setBackVisible(true);
        setRightButtonVisible(true);

        // Both toolbar buttons report to this activity's onClick, where the left_imbt and
        // right_imbt cases handle them.
        setLeftButtonListener(this);
        setRightButtonListener(this);
        setTitleBackground(R.mipmap.bg_up);
    }

    private void bindViews() {
        phoneEt = (ClearEditText) findViewById(R.id.forget_pass_phone_et);
        codeEt = (ClearEditText) findViewById(R.id.forget_pass_code_et);
        passEt = (ClearEditText) findViewById(R.id.forget_pass_pass_et);
        submitBt = (Button) findViewById(R.id.forget_pass_sumbit_bt);
        sendCodeTv = (TextView) findViewById(R.id.forget_pass_send_code_tv);
        displayPasswordCb = (CheckBox) findViewById(R.id.forget_display_password);
        imageCodeEt = (ClearEditText) findViewById(R.id.register_image_code_et);
        imageCodeView = (MyNetworkImageView) findViewById(R.id.register_image_send_code_tv);

        displayPasswordCb.setOnClickListener(this);
        submitBt.setOnClickListener(this);
        sendCodeTv.setOnClickListener(this);
        imageCodeView.setOnClickListener(this);

        //明文显示密码
        passEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        //获取图形验证码
        HttpManager.getImageLoader();
        // Clears the cached copy for this captcha URL and view size, detaches and invalidates the
        // view, then sets the URL again with the common params, so the image is fetched anew
        // instead of reused. The same steps repeat on tap, after a failed SMS request and, without
        // the final reload, in onDestroy.
        HttpManager.clearCache(ApiClient.getInstance(getApplication()).activeBaseUrl + "getCaptchaImage",imageCodeView.getWidth(),imageCodeView.getHeight());
        imageCodeView.onDetachedFromWindow();
        imageCodeView.invalidate();
        imageCodeView.setImageUrl(ApiClient.getInstance(getApplication()).activeBaseUrl + "getCaptchaImage", HttpManager.getImageLoader(), ApiClient.getCommonParams());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            /*返回按钮*/
            case R.id.left_imbt:
                finish();
                break;
            case R.id.right_imbt:
                // One dialog is built lazily and kept in the static DialogHolder.dialog, so later
                // taps here and on the login screen reuse the same instance.
                if (DialogHolder.dialog == null) {
                    DialogHolder.dialog = LoadingDialog2.create(getApplicationContext());
                }
                DialogHolder.dialog.setCancelable(false);
                ((MaiyaApplication) getApplication()).showServiceDialog(DialogHolder.dialog);
                break;
            /*点击图形验证码*/
            case R.id.register_image_send_code_tv:
                //获取图形验证码
                ImageLoader mImageLoader = HttpManager.getImageLoader();
                HttpManager.clearCache(ApiClient.getInstance(getApplication()).activeBaseUrl + "getCaptchaImage",imageCodeView.getWidth(),imageCodeView.getHeight());
                imageCodeView.onDetachedFromWindow();
                imageCodeView.invalidate();
                imageCodeView.setImageUrl(ApiClient.getInstance(getApplication()).activeBaseUrl + "getCaptchaImage", mImageLoader, ApiClient.getCommonParams());
                break;
            case R.id.forget_pass_send_code_tv://获取验证码
                String code = codeEt.getText().toString();
                String phone = phoneEt.getText().toString();
                String ps = passEt.getText().toString();
                // The general prompt shows only when phone, password and SMS code are all empty.
                // Sending a code itself needs just a valid phone number and the captcha text.
                if (StringUtils.isEmpty(phone) && StringUtils.isEmpty(ps) && StringUtils.isEmpty(code) && StringUtils.isEmpty(phoneEt.getText().toString())) {
                    ToastUtils.show(getApplicationContext(), "请输入相关信息");
                    return;
                }
                if (StringUtils.isEmpty(phoneEt.getText().toString())) {
                    ToastUtils.show(getApplicationContext(), "请输入手机号");
                    return;
                }
                //手机号码验证
                if (!RegexUtils.matches("^1[0-9]{10}$", phoneEt.getText().toString())) {
                    ToastUtils.show(getApplicationContext(), "手机号不正确");
                    return;
                }
                if (StringUtils.isEmpty(imageCodeEt.getText().toString())) {
                    ToastUtils.show(getApplicationContext(), "请输入图形验证码");
                    return;
                }
                // Only reached after the phone and captcha checks pass; each failing check shows
                // one toast and returns.
                sendVerificationCode();
                break;
            /*点击是否显示密码*/
            case R.id.forget_display_password:
                // The checkbox has already toggled when the click arrives: checked shows the
                // password as plain text, unchecked masks it again.
                if (displayPasswordCb.isChecked()) {
                    passEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passEt.setSelection(passEt.length());//将光标移至文字末尾
                break;
            /*点击确定*/
            case R.id.forget_pass_sumbit_bt:
                validateAndSubmit();
                break;
        }
    }

    /*发送验证码*/
    private void sendVerificationCode(){
        // Sends the raw phone text, a fixed type of 1 and the typed captcha text under the name
        // GetVerificationCode, which both reply callbacks match on.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("phoneNum", phoneEt.getText().toString());
        paramMap.put("type", "1");
        paramMap.put("imgCode", imageCodeEt.getText().toString());

        sendRequest(request("GetVerificationCode", BaseBean.class, paramMap));
    }

    /*修改密码*/
    private void resetPassword(String code, String phone, String ps) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("verificationCode", code);
        paramMap.put("phoneNum", phone);
        // The password is lowercased before encryption, so Abc123 and abc123 send the same value.
        paramMap.put("password", StringUtils.encrypt(ps.toLowerCase()));
        sendRequest(request("ForgetPassword", BaseBean.class, paramMap));
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String requestName, D data) {
        // The base handling runs first; this screen then reacts only to its own two request names.
        super.onRequestSuccess(requestName, data);
        if ("ForgetPassword".equals(requestName)) {//修改密码
            // Only a reply whose isSuccess is true closes the screen. Otherwise the user stays on
            // the form.
            if (data.isSuccess()) {//成功
                ToastUtils.show(getApplicationContext(), data.getRetinfo());
                finish();
                AppProfile.clearUserData();
                // Written after clearUserData, so after this block cachedChannel holds the phone
                // text whatever clearUserData does.
                AppProfile.cachedChannel = phoneEt.getText().toString();
            }
        }else if ("GetVerificationCode".equals(requestName)) {//获取短信验证码
            if (data.isSuccess()) {
                // Runs for ONE_MINUTE_MILLIS and ticks every ONE_SECOND_MILLIS, updating
                // sendCodeTv; the reference is kept so onDestroy can cancel it.
                countDownTimer = new SmsCountDownTimer(ServiceConstants.ONE_MINUTE_MILLIS, ServiceConstants.ONE_SECOND_MILLIS, ForgetPassActivity.this, sendCodeTv);
                countDownTimer.start();
            }
        }
    }

    @Override
    public boolean onRequestFailed(String requestName) {
        //刷新图形验证码
        if ("GetVerificationCode".equals(requestName)) {
            ImageLoader mImageLoader = HttpManager.getImageLoader();
            HttpManager.clearCache(ApiClient.getInstance(getApplication()).activeBaseUrl + "getCaptchaImage",imageCodeView.getWidth(),imageCodeView.getHeight());
            imageCodeView.onDetachedFromWindow();
            imageCodeView.invalidate();
            imageCodeView.setImageUrl(ApiClient.getInstance(getApplication()).activeBaseUrl + "getCaptchaImage", mImageLoader, ApiClient.getCommonParams());
        }
        // The base class decides the return value; this override only adds the captcha reload.
        return super.onRequestFailed(requestName);
    }

    /**
     * Checks the fields in a fixed order: phone, SMS code, then password. It stops at the first
     * failure with one toast and calls resetPassword only when all pass.
     */
    private void validateAndSubmit() {
        //空判断
        String code = codeEt.getText().toString();
        String phone = phoneEt.getText().toString();
        String ps = passEt.getText().toString();
        if (StringUtils.isEmpty(phone) && StringUtils.isEmpty(ps) && StringUtils.isEmpty(code) && StringUtils.isEmpty(phoneEt.getText().toString())) {
            ToastUtils.show(getApplicationContext(), "请输入相关信息");
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show(getApplicationContext(), "请输入手机号");
            return;
        }
        //手机号码验证
        if (!RegexUtils.matches("^1[0-9]{10}$", phone)) {
            ToastUtils.show(getApplicationContext(), "手机号不正确");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show(getApplicationContext(), "请输入短信验证码");
            return;
        }
        //短信验证码验证
        if (!RegexUtils.matches("[0-9]{6}", code)) {
            ToastUtils.show(getApplicationContext(), "短信验证码不正确");
            return;
        }
        if (StringUtils.isEmpty(ps)) {
            ToastUtils.show(getApplicationContext(), "请输入密码");
            return;
        }
        //密码
        if (!RegexUtils.matches("(?!.*[^A-Za-z\\d])((?=.*\\d)(?=.*[A-Za-z]).{6,16})", ps)) {
            ToastUtils.show(getApplicationContext(), "密码必须是6-16位英文字母与数字组合");
            return;
        }

        resetPassword(code, phone, ps);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates sendCodeTv after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        //清除图形验证码
        HttpManager.getImageLoader();
        // Drops the cached captcha so the next visit fetches a new image.
        HttpManager.clearCache(ApiClient.getInstance(getApplication()).activeBaseUrl + "getCaptchaImage",imageCodeView.getWidth(),imageCodeView.getHeight());
        imageCodeView.onDetachedFromWindow();
        imageCodeView.invalidate();
    }
}
