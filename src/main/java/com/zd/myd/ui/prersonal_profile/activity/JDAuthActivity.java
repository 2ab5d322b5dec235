/*
 * Lets the user enter an account name and password, then posts them with the session token under
 * key "jdAuthorization"; once the response for that key arrives the screen sets RESULT_OK and
 * finishes. afterViews reads an optional serialized record from the "authinfo" extra and hides the
 * submit button when its flag is "1". Submit starts disabled, and the two text-change handlers
 * enable it only while both fields are non-empty.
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
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.UserAuthInfoBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_jingdong_auth)
public class JDAuthActivity extends BaseActivity {

    /**
     * Intent extra name under which a UserAuthInfoBean.UserAuthInfo record may be passed in.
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

        setRightButtonVisible(false);
        setTitleBarTransparent(true);
        setTitle(getString(R.string.jingdong_auth));
        setTitleTextColor(getResources().getColor(R.color.white));
        setLeftButton(getResources().getDrawable(R.drawable.selector_white_return), 1, "");
        setTitleBackground(R.mipmap.account_bg_up);
    }

    @Override
    protected void handleUri(Uri imageUri) {

    }

    @AfterViews
    protected void afterViews() {
        // Disabled here so nothing can be sent until updateSubmitButton sees text in both fields.
        submitButton.setEnabled(false);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(AUTH_INFO_KEY)) {
            authInfo = (UserAuthInfoBean.UserAuthInfo) intent.getSerializableExtra(AUTH_INFO_KEY);
        }

        // The flag is compared only after null and empty checks; a value of "1" makes the button
        // INVISIBLE, keeping its layout space, and any other value leaves it shown.
        if (authInfo != null && !StringUtils.isEmpty(authInfo.getJDAuthorFlag()) && authInfo.getJDAuthorFlag().equals
                ("1")) {
            submitButton.setVisibility(View.INVISIBLE);
        }
    }

    @Click
    void onSubmitClicked() {
        authorize();
    }

    @AfterTextChange
    void onAccountTextChanged(Editable s) {
        updateSubmitButton();
    }

    @AfterTextChange
    void onPasswordTextChanged(Editable s) {
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // Both fields must be non-empty: for example, an account filled in with the password empty
        // keeps the button disabled.
        if ((!StringUtils.isEmpty(accountEditText.getText().toString())) && (!StringUtils.isEmpty(passwordEditText.getText()
                .toString()))) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void authorize() {
        Map<String, String> params = new HashMap<>();
        // Runs before getToken is read; its return value is not used.
        AppProfile.getProfile(activity);
        params.put("token", AppProfile.getToken());
        params.put("jingdong", accountEditText.getText().toString());
        params.put("jingdongpassword", passwordEditText.getText().toString());
        sendRequest(request("jdAuthorization", BaseBean.class, params, true));
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String key, D result) {
        super.onRequestSuccess(key, result);

        // The caller receives RESULT_OK once a response for this key reaches here, after
        // super.onRequestSuccess has run.
        if (key.equals("jdAuthorization")) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
