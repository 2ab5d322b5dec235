/*
 * Form for changing the account password. It checks the three fields in order and shows a toast
 * for the first problem it finds. The rules are: each field is filled, all three fit the
 * letters-and-digits format, and the two new entries match. When every check passes, it sends a
 * "ResetPassword" request carrying the token and the encrypted current and new passwords. On a
 * successful response it closes the host activity. For that request it always shows the server's
 * retinfo text.
 */
package com.zd.myd.ui.mine.more.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zd.myd.R;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.model.BanksBean;
import com.zd.myd.model.BaseBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_modify_password)
public class ModifyPasswordFragment extends BaseFragment implements TextWatcher {

    @ViewById(R.id.current_pass_et)
    ClearEditText currentPasswordEt;

    @ViewById(R.id.new_pass_et)
    ClearEditText newPasswordEt;

    @ViewById(R.id.inputagain_pass_et)
    ClearEditText confirmPasswordEt;

    @ViewById(R.id.modify_sumbit_bt)
    Button submitButton;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves view creation to ModifyPasswordFragment_.onCreateView, which
        // inflates fragment_modify_password when the superclass yields no view.
        return null;
    }

    @Override
    protected void initViews() {

    }

    protected void submitPasswordChange() {
        if (StringUtils.isEmpty(currentPasswordEt.getText().toString())) {
            ToastUtils.show(getActivity(), "请输入当前密码");
        } else {
            if (StringUtils.isEmpty(newPasswordEt.getText().toString())) {
                ToastUtils.show(getActivity(), "请输入新密码");
            } else {
                if (StringUtils.isEmpty(confirmPasswordEt.getText().toString())) {
                    ToastUtils.show(getActivity(), "请再次输入新密码");
                } else {
                    // The pattern rejects any character other than ASCII letters and digits, and
                    // needs at least one digit and one letter in 6 to 16 characters. For example,
                    // "abc123" passes, but "abcdef" fails because it has no digit and "abc_12"
                    // fails because of the underscore. The current password is checked too, so a
                    // current password with other characters cannot be submitted.
                    if (RegexUtils.matches("(?!.*[^A-Za-z\\d])((?=.*\\d)(?=.*[A-Za-z]).{6,16})", currentPasswordEt.getText().toString()) &&
                            RegexUtils.matches("(?!.*[^A-Za-z\\d])((?=.*\\d)(?=.*[A-Za-z]).{6,16})", newPasswordEt.getText().toString()) &&
                            RegexUtils.matches("(?!.*[^A-Za-z\\d])((?=.*\\d)(?=.*[A-Za-z]).{6,16})", confirmPasswordEt.getText().toString())) {
                        // The confirmation field is only compared here and is never sent to the
                        // server.
                        if (confirmPasswordEt.getText().toString().equals(newPasswordEt.getText().toString())) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("token", AppProfile.getToken());
                            // Both passwords are lowercased before StringUtils.encrypt, so
                            // "Abc123" and "abc123" produce the same value.
                            params.put("curPasssword", StringUtils.encrypt(currentPasswordEt.getText().toString().toLowerCase()));
                            params.put("newPassword", StringUtils.encrypt(newPasswordEt.getText().toString().toLowerCase()));
                            sendRequest(this.request("ResetPassword", BanksBean.class, params));

                        } else {
                            ToastUtils.show(getActivity(), "两次密码输入不一致");
                        }
                    } else {
                        ToastUtils.show(getActivity(), "密码必须是6-16位英文字母与数字组合");
                    }
                }
            }
        }
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String url, D data) {
        super.onRequestSuccess(url, data);
        if ("ResetPassword".equals(url)) {
            // The activity is finished on success, but the toast below still runs, so the server
            // message shows for both outcomes.
            if (data.isSuccess()) {
                getActivity().finish();
            }
            ToastUtils.show(getActivity(), data.getRetinfo());
        }
    }

    @Override
    public boolean onRequestFailed(String url) {
        return super.onRequestFailed(url);
    }

    @AfterViews
    void restoreState() {
        // Registers this fragment as the watcher on all three fields; the TextWatcher callbacks
        // below take no action.
        currentPasswordEt.addTextChangedListener(this);
        newPasswordEt.addTextChangedListener(this);
        confirmPasswordEt.addTextChangedListener(this);
    }

    @Click(R.id.modify_sumbit_bt)
    void applyState() {
        submitPasswordChange();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
