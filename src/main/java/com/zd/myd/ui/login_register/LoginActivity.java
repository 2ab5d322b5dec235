/*
 * Signs a user in with phone and password, then loads the instalment credit account before opening
 * the home screen. Views and click handlers are declared with AndroidAnnotations and bound in the
 * LoginActivity_ subclass. validateAndLogin checks the form, and login disables the button and
 * sends the Login request. A successful Login reply makes onRequestSuccess chain a
 * CreditInfoForFenQi request. Only when that reply also succeeds and a UserAccount exists is the
 * username saved, the credit info stored, sticky events posted and the screen closed. The failure
 * callbacks re-enable the button and close the progress dialog.
 */
package com.zd.myd.ui.login_register;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.session.SessionManager;
import com.zd.myd.session.AppProfile;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.model.Address;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CreditInfoBean;
import com.zd.myd.model.EventBusBean.CollentEvent;
import com.zd.myd.model.EventBusBean.LoginEvent;
import com.zd.myd.model.LoginBean;
import com.zd.myd.model.UserAccount;
import com.zd.myd.ui.home.activity.Home_Activity;
import com.zd.myd.ui.home.fragment.MineFragment;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    /**
     * Filled in by LoginActivity_.onViewChanged once the layout is set; null before that.
     */
    @ViewById
    ClearEditText phoneEt, passEt;
    @ViewById
    CheckBox displayPasswordCb;
    @ViewById
    Button submitBt;//登录按钮
    @ViewById
    TextView registerTv;//注册
    @ViewById
    TextView forgetPassTv;//忘记密码
    private Drawable titleIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //当前版本是5.0以上的
        if (Build.VERSION.SDK_INT >= 21) {
            setRightButton(getResources().getDrawable(R.drawable.selector_phone, getTheme()), 1, null);
        } else {
            setRightButton(getResources().getDrawable(R.drawable.selector_phone), 1, null);
        }
        setBackVisible(true);
        setRightButtonVisible(true);

        setTitle("");
        setTitleBackground(R.mipmap.bg_up);
    }

    @Override
    protected void handleUri(Uri contentUri) {

    }

    /**
     * 恢复界面显示
     */
    @Override
    protected void onResume() {
        super.onResume();
        //加载上一次登陆的手机号码
        if (!StringUtils.isEmpty(SessionManager.getInstance(this.getApplicationContext()).getUsername())) {
            phoneEt.setText(SessionManager.getInstance(this.getApplicationContext()).getUsername());
            phoneEt.setSelection(phoneEt.length());//将光标移至文字末尾
        }
    }

    @AfterViews
    void setupPhoneWatcher() {
        // Starts unchecked to match the masked password input.
        displayPasswordCb.setChecked(false);
        //检测手机号输入
        phoneEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                String rs = StringUtils.formatPhoneNumber(s);
                // setText fires afterTextChanged again. The equality check ends that loop once
                // formatting returns the same string, and the cursor is moved to the end after
                // each rewrite.
                if (!rs.equals(s)) {
                    phoneEt.setText(rs);
                    phoneEt.setSelection(phoneEt.length());
                }
            }
        });
    }

    @Click
    void onBackClick() {
        // A backtohome extra of 1 sends the user home; a missing extra (default 0) or any other
        // value just closes this screen.
        if (getIntent().getIntExtra("backtohome", 0) == 1) {
            goHome();
        } else {
            finish();
        }
    }

    @Click
    void onHelpClick() {
        if (DialogHolder.dialog == null) {
            DialogHolder.dialog = LoadingDialog2.create(getApplicationContext());
        }
        DialogHolder.dialog.setCancelable(false);
        ((MaiyaApplication) getApplication()).showServiceDialog(DialogHolder.dialog);
    }

    @Click
    void onLoginClick() {
        validateAndLogin();
    }

    @Click
    void onRegisterClick() {
        Intent in = new Intent(this, RegisterActivity.class);
        startActivity(in);
    }

    @Click
    void onForgetPassClick() {
        Intent in = new Intent(this, ForgetPassActivity.class);
        startActivity(in);
    }

    @Click
    void onTogglePasswordClick() {
        if (displayPasswordCb.isChecked()) {
            passEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passEt.setSelection(passEt.length());//将光标移至文字末尾
    }

    private void validateAndLogin() {
        //空判断
        String phone = StringUtils.cleanPhone(phoneEt.getText().toString());
        String ps = passEt.getText().toString();
        // Here an empty phone alone triggers the general prompt; the password is checked
        // separately below.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show(getApplicationContext(), "请输入相关信息");
            return;
        }
        //手机号码验证
        if (!RegexUtils.matches("^1[0-9]{10}$", phone)) {
            ToastUtils.show(getApplicationContext(), "手机号不正确");
            return;
        }
        if (StringUtils.isEmpty(ps)) {
            ToastUtils.show(getApplicationContext(), "请输入密码");
            return;
        }
        //密码
        if (!RegexUtils.matches("(?!.*[^A-Za-z\\d])((?=.*\\d)(?=.*[A-Za-z]).{6,16})", ps)) {
            ToastUtils.show(getApplicationContext(), "密码必须6-16位英文与数字组合");
            return;
        }

        login(phone, ps);
    }

    /*登录*/
    private void login(String phone, String ps) {
        // Blocks a second Login while one is outstanding. It is enabled again on a successful
        // Login reply or in either failure callback.
        submitBt.setEnabled(false);
        Map<String, String> paramMap = new HashMap<String, String>();
        try {
            // A FileNotFoundException is printed and the request goes on without location fields,
            // as it does when the address is null. Each present field sends "" when empty.
            Address address = AppProfile.getProfile(getApplicationContext()).getAddress();
            if (address != null) {
                paramMap.put("lng", StringUtils.isEmpty(address.getLng()) ? "" : address.getLng());
                paramMap.put("lat", StringUtils.isEmpty(address.getLat()) ? "" : address.getLat());
                paramMap.put("address", StringUtils.isEmpty(address.getAddressinfo()) ? "" : address.getAddressinfo());
                paramMap.put("city", StringUtils.isEmpty(address.getCityName()) ? "" : address.getCityName());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        paramMap.put("mobile", phone);
        // Lowercased before encryption, so Abc123 and abc123 send the same value.
        paramMap.put("password", StringUtils.encrypt(ps.toLowerCase()));

        sendRequest(request("Login", LoginBean.class, paramMap));
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String requestName, D data) {
        super.onRequestSuccess(requestName, data);
        if ("Login".equals(requestName)) {//登录
            if (data.isSuccess()) {
                submitBt.setEnabled(true);

                Map<String, String> paramMap = new HashMap<String, String>();
                // The credit request carries the token AppProfile returns at this point, after the
                // Login reply was processed by the base class.
                paramMap.put("token", AppProfile.getToken());

                LoginBean bean = (LoginBean) data;
                if (bean != null) {
                    //保存账号返回的联系人标志
                    SessionManager.setContactsFlag(bean.getContactsflag());
                }

                // Chains the second step; its reply comes back to this method under the name
                // CreditInfoForFenQi.
                sendRequest(request("CreditInfoForFenQi", CreditInfoBean.class, paramMap, false));
            }
        } else if ("CreditInfoForFenQi".equals(requestName)) {//请求成功，获取分期授信账户信息
            if (data.isSuccess()) {
                dismissProgress();

                // Cleared here, while the reset screen sets it to the phone text.
                AppProfile.cachedChannel = null;
                // Saves the field's current text, which onResume shows again on the next visit.
                SessionManager.getInstance(getApplicationContext()).setUsername(phoneEt.getText().toString());

                UserAccount info = AppProfile.getUserAccount();
                // With no UserAccount, the screen stays open and no events are posted.
                if (info != null) {
                    info.setCreditInfo((CreditInfoBean) data);
                    AppProfile.setUserAccount(info);
                    SessionManager.getInstance(getApplicationContext()).setCreditInfo((CreditInfoBean) data);

                    goHome();

                    // Sticky posts stay stored, so subscribers that register after this screen
                    // finishes still receive them.
                    EventBus.getDefault().postSticky(new LoginEvent(MineFragment.class.getName(), ""));//登录成功，告诉“我的”界面显示
                    EventBus.getDefault().postSticky(new CollentEvent(Home_Activity.class.getName(), ""));//通知首页
                    finish();
                }

            }
        }

    }

    @Override
    public <D extends BaseBean> boolean onRequestFailed(String requestName, D data) {
        boolean handled = true;
        dismissProgress();
        if (requestName.equals("Login")) {
            submitBt.setEnabled(true);
            // When the failure data's retinfo equals this code, a locked-account message is shown
            // and true is returned without the base handling.
            if (data != null && data.getRetinfo().equals("YHZX000107")) {
                dialogHolder.showMessage("该账户已被锁定，您可以找回密码，次日自动解锁。");
                return handled;
            }
        }
        // Every other failure goes to the base class, which decides the return value.
        handled = super.onRequestFailed(requestName, data);

        return handled;
    }

    @Override
    public boolean onRequestFailed(String requestName) {
        // Covers failures that carry no data, such as network errors; the button must be enabled
        // again or the user cannot retry.
        submitBt.setEnabled(true);
        dismissProgress();
        return super.onRequestFailed(requestName);
    }

    @Override
    public void onRequestStart(String tag) {
    }

    private void dismissProgress() {
        // The loadingShown flag makes the dismiss run at most once, even though both success and
        // failure paths call this.
        if (loadingShown) {
            loadingShown = false;
            dialogHolder.dismiss("Login");
        }
    }

}
