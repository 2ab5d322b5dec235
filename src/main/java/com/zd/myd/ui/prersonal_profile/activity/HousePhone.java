/*
 * Edits the home landline number, which the server stores as one string of area code and number
 * joined by a dash. loadHousePhone fetches the saved record once the views are bound;
 * onRequestSuccess keeps it, clones it into editedInfo and calls populateFields, whose watchers
 * keep editedInfo's phone in step with the two fields. refreshSubmitState enables submit only when
 * both fields are long enough and the phone differs from the saved one. submitPhone checks the
 * number again and sends it, and a successful reply shows the server's message and closes the
 * screen.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.TelInfoBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.util.LogUtils;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_house_phone)
public class HousePhone extends BaseActivity {
    @ViewById
    ClearEditText areaCodeEdit; // 区号
    @ViewById
    Button submitButton; // 提交
    @ViewById
    ClearEditText numberEdit; // 号码

    /**
     * Null until the reply arrives; the text watchers are attached only after both records are
     * set.
     */
    private TelInfoBean savedInfo; // 服务器返回的原始信息
    private TelInfoBean editedInfo; // 当前要提交修改

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UI 控制
        setTitle(getString(R.string.house_phone));
        setBackVisible(false);
    }

    @Override
    protected void handleUri(Uri uri) {

    }

    public void populateFields() {
        try {
            // 区号textview
            areaCodeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    editedInfo.setPhone(editable.toString() + "-" + numberEdit.getText().toString());
                    refreshSubmitState();
                }
            });

            // 电话号码textview
            numberEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    editedInfo.setPhone(areaCodeEdit.getText().toString() + "-" + editable.toString());
                    refreshSubmitState();
                }
            });

            if (savedInfo != null && !StringUtils.isEmpty(savedInfo.getPhone())) {
                // Only a value that splits into exactly two parts is shown; "010" or "0-1-2" leave
                // both fields empty.
                String phoneTypes[] = savedInfo.getPhone().split("-");
                if (phoneTypes.length == 2) {
                    areaCodeEdit.setText(phoneTypes[0]);
                    numberEdit.setText(phoneTypes[1]);
                }
            }
        } catch (Exception e) {
            LogUtils.d(tag, e.getMessage());
        }
    }

    /** ***************************请求************************ */
    @AfterViews
    public void loadHousePhone() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppProfile.getToken());

        sendRequest(request("getHomeTelephone", TelInfoBean.class, params));
    }

    /** ***************************其他辅助************************ */
    /**
     * 检查是否可以提交
     *
     * @return 是否可提交
     */
    public boolean refreshSubmitState() {
        // Starts disabled so an invalid form, an unchanged phone or a failed comparison leaves
        // submit off.
        submitButton.setEnabled(false);
        boolean canSubmit = isInputValid(); // 首先校验输入框
        if (canSubmit) {
            try {
                // Valid lengths are not enough; the joined phone must also differ from the saved
                // record.
                boolean isChanged = !StringUtils.fieldsEqual(savedInfo, editedInfo); // 保证有所修改
                submitButton.setEnabled(isChanged);
                canSubmit = isChanged;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                canSubmit = false;
            }
        }
        return canSubmit;
    }

    public boolean isInputValid() {
        // 若区号为空，或者小于3位，则返回
        if (TextUtils.isEmpty(areaCodeEdit.getText().toString()) || areaCodeEdit.getText().toString().length() < 3)
            return false;
        else if (TextUtils.isEmpty(numberEdit.getText().toString()) || numberEdit.getText().toString().length() < 7) // 若电话号码为空，或者小于7位，则返回
            return false;
        return true;
    }

    @Override
    public boolean onRequestFailed(String type) {
        return super.onRequestFailed(type);
    }

    /** ***************************Actions************************ */
    @Click
    void onSubmitClick() {
        submitPhone();// 提交
    }

    public void submitPhone() {
        String areaCode = areaCodeEdit.getText().toString();
        String number = numberEdit.getText().toString();
        // A stricter check than isInputValid: the parts are validated joined without the dash, so
        // "010" and "12345678" are checked as "01012345678" and sent as "010-12345678".
        if ((StringUtils.isEmpty(areaCode) || StringUtils.isEmpty(number)) || !StringUtils.isValidPhone(areaCode + number)) {
            ToastUtils.show(getApplicationContext(), "请填写正确的固话号码");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppProfile.getToken());
        params.put("telephone", areaCode + "-" + number);
        // type is copied from the loaded record and left out if none was loaded.
        if (savedInfo != null) params.put("type", savedInfo.getType());
        sendRequest(request("HomeTelephone", BaseBean.class, params));
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String type, D data) {
        super.onRequestSuccess(type, data);
        // The submit reply is matched by the same type string that submitPhone passes.
        if ("HomeTelephone".equals(type) && (data.isSuccess())) {
            ToastUtils.show(getApplicationContext(), data.getRetinfo());
            finish();
        } else if ("getHomeTelephone".equals(type) && (data != null && data instanceof TelInfoBean)) {
            savedInfo = (TelInfoBean) data; // 原始数据
            // Cloned so watcher edits leave savedInfo as the unchanged baseline for comparison.
            editedInfo = (TelInfoBean) savedInfo.clone();
            populateFields();
        }
    }
}
