/*
 * Shows three account fields (qq, weixin and sina), loads any values already on record and posts
 * edits back. loadNetInfo requests "getInternetAuthentication"; onRequestSuccess stores the reply
 * in netInfo and fills the fields, which fires the text-change handlers that decide whether submit
 * is enabled. Submitting sends all three fields plus the token under key "InternetAuthentication",
 * and a successful reply shows the server message and closes the screen. netInfo is the shared
 * state: before it arrives any non-empty field enables submit, and after it arrives only a field
 * that differs from its stored value does.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.widget.Button;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.NetInfoBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 网络认证
 */
@EActivity(R.layout.activity_internet_authentication)
public class InternetAuthentication extends BaseActivity {

    /**
     * Holds the last reply to the load request and stays null until it arrives; submit and
     * updateSubmitButton change behaviour on that.
     */
    NetInfoBean netInfo;

    @ViewById
    ClearEditText qqEditText;
    @ViewById
    ClearEditText weixinEditText;
    @ViewById
    ClearEditText sinaEditText;
    @ViewById
    Button submitButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(getString(R.string.internet_authentication));
        setRightButtonVisible(false);
    }

    @Override
    protected void handleUri(Uri uri) {

    }

    @AfterViews
    public void afterViews() {

    }

    @AfterViews
    public void loadNetInfo() {
        // Only the session token is sent, and the reply comes back through onRequestSuccess under
        // key "getInternetAuthentication".
        Map<String, String> params = new HashMap<>();
        params.put("token", AppProfile.getToken());
        sendRequest(request("getInternetAuthentication", NetInfoBean.class, params));
    }


    public void submit() {
        // Blocked only when all three fields are empty; one filled field is enough, and empty ones
        // are still sent as empty strings.
        if (hasInput()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", AppProfile.getToken());
            params.put("qq", qqEditText.getText().toString());
            params.put("weixin", weixinEditText.getText().toString());
            params.put("sina", sinaEditText.getText().toString());
            // The stored type is forwarded only once the load reply has arrived; submitting
            // earlier omits the key entirely.
            if (netInfo != null) {
                params.put("type", netInfo.getType());
            }
            sendRequest(request("InternetAuthentication", BaseBean.class, params));
        } else {
            ToastUtils.show(getApplicationContext(), "资料不能完全为空");
        }
    }


    @Click
    void onSubmitClicked() {
        submit();
    }

    @AfterTextChange
    void onQqTextChanged(Editable s) {
        updateSubmitButton();
    }

    @AfterTextChange
    void onWeixinTextChanged(Editable s) {
        updateSubmitButton();
    }

    @AfterTextChange
    void onSinaTextChanged(Editable s) {
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        String qqStr = qqEditText.getText().toString();
        String weixinStr = weixinEditText.getText().toString();
        String sinaStr = sinaEditText.getText().toString();
        // With stored values, a field enables submit only if it is non-empty and differs from its
        // stored value. Example: stored qq "123" filled back in, weixin and sina empty: every
        // branch fails and the button is disabled; typing "1234" makes the first branch enable it.
        if (netInfo != null) {
            if (!StringUtils.isEmpty(qqStr) && !netInfo.getQq().equals(qqStr)) {
                submitButton.setEnabled(true);
            } else if (!StringUtils.isEmpty(weixinStr) && !netInfo.getWeixin().equals(weixinStr)) {
                submitButton.setEnabled(true);
            } else if (!StringUtils.isEmpty(sinaStr) && !netInfo.getSina().equals(sinaStr)) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else {
            // Before stored values arrive this is the same test as hasInput: any non-empty field
            // enables submit.
            if (!StringUtils.isEmpty(qqStr) || !StringUtils.isEmpty(weixinStr) || !StringUtils.isEmpty(sinaStr)) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }



    @Override
    public <D extends BaseBean> void onRequestSuccess(String key, D result) {
        super.onRequestSuccess(key, result);


        // The key tells the two requests apart; the submit reply must also report success, while
        // the load reply only has to be a NetInfoBean.
        if ("InternetAuthentication".equals(key) && result.isSuccess()) {
            ToastUtils.show(getApplicationContext(), result.getRetinfo());
            finish();
        }else if("getInternetAuthentication".equals(key) && result instanceof NetInfoBean){
            // netInfo is set before fillFields because each setText fires the text-change
            // handlers, and updateSubmitButton must already compare against the stored values; the
            // filled-in values then match and leave submit disabled.
            netInfo = (NetInfoBean)result;

            fillFields(netInfo);
        }
    }

    @Override
    public boolean onRequestFailed(String key) {
        return super.onRequestFailed(key);
    }


    public boolean hasInput() {

        return !StringUtils.isEmpty(qqEditText.getText().toString()) || !StringUtils.isEmpty(weixinEditText.getText()
                .toString()) || !StringUtils.isEmpty(sinaEditText.getText().toString());
    }

    /**
     * 把已经填过的信息填充好
     *
     */
    public void fillFields(NetInfoBean netInfo) {
        // Empty stored values are skipped, so whatever the field already holds is kept.
        if (!StringUtils.isEmpty(netInfo.getQq())) {
            qqEditText.setText(netInfo.getQq());
        }
        if (!StringUtils.isEmpty(netInfo.getWeixin())) {
            weixinEditText.setText(netInfo.getWeixin());
        }

        if (!StringUtils.isEmpty(netInfo.getSina())) {
            sinaEditText.setText(netInfo.getSina());
        }
    }


}
