/*
 * Collects an account name and password, posts them with the session token to tbAuthorization, and
 * on a success callback returns RESULT_OK and closes. Submit stays disabled until both fields hold
 * text. It is hidden when the caller passes auth info whose TB flag is "1".
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.util.StringUtils;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.UserAuthInfoBean;
import com.zd.myd.net.GsonRequest;
import com.zd.myd.session.AppProfile;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_taobao_auth)
public class TaobaoAuthActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes a serialized UserAuthInfoBean.UserAuthInfo.
     */
    private static final String AUTH_INFO_KEY = "authinfo";
    @ViewById
    protected ClearEditText accountEditText;
    @ViewById
    protected ClearEditText passwordEditText;

    @ViewById
    protected Button submitButton;

    private UserAuthInfoBean.UserAuthInfo authInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackVisible(false);
        setTitleBarTransparent(true);
        setTitle(getString(R.string.taobao_auth));
        setTitleTextColor(getResources().getColor(R.color.white));
        setLeftButton(getResources().getDrawable(R.drawable.selector_white_return), 1, "");
        setTitleBackground(R.mipmap.account_bg_up);
    }

    @AfterViews
    protected void loadAuthInfo() {
        // The button starts disabled; only the text-change handlers enable it.
        submitButton.setEnabled(false);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(AUTH_INFO_KEY)) {
            authInfo = (UserAuthInfoBean.UserAuthInfo) intent.getSerializableExtra(AUTH_INFO_KEY);
        }
        // A missing extra, null info or an empty flag all leave the button visible. INVISIBLE
        // hides it but keeps its layout space.
        if (authInfo != null && !StringUtils.isEmpty(authInfo.getTBAuthorFlag())) {
            if (authInfo.getTBAuthorFlag().equals("1")) {
                submitButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Click
    void onSubmitClick() {
        submitAuthorization();
    }

    @AfterTextChange
    void onAccountChanged(Editable s) {
        updateSubmitState();
    }

    @AfterTextChange
    void onPasswordChanged(Editable s) {
        updateSubmitState();
    }

    private void updateSubmitState() {
        // Enabled only when neither field is empty; for example, account "a" with an empty
        // password keeps it disabled.
        if (StringUtils.isEmpty(accountEditText.getText().toString())
                || StringUtils.isEmpty(passwordEditText.getText().toString())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected void handleUri(Uri uri) {

    }

    private void submitAuthorization() {
        Map<String, String> params = new HashMap<>();
        // The profile is initialised before the token is read, and the raw field text is sent.
        AppProfile.getProfile(activity).init();
        params.put("token", AppProfile.getToken());
        params.put("taobao", accountEditText.getText().toString());
        params.put("taobaopassword", passwordEditText.getText().toString());
        GsonRequest request = request("tbAuthorization", BaseBean.class, params, true);
        sendRequest(request);

    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String url, D bean) {
        super.onRequestSuccess(url, bean);
        // Any success callback for tbAuthorization reports RESULT_OK to the starting activity
        // before finishing.
        if (url.equals("tbAuthorization")) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
