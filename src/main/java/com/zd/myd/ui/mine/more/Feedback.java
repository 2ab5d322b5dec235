/*
 * Collects free-text feedback and posts it together with the login token and device model. The
 * send button in the title bar stays disabled until the text reaches five characters, and a
 * successful reply closes the screen.
 */
package com.zd.myd.ui.mine.more;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.VersionBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.util.DeviceUtils;
import com.zd.myd.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback)
public class Feedback extends BaseActivity {

    @ViewById
    EditText feedbackEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.feedback));
        setRightButtonVisible(true);
        setLeftButton(null, 1, getString(R.string.more));
        setRightButton(null, 1, getString(R.string.send));
        // The button starts disabled because the text box is empty. watchInput turns it on once
        // enough text is typed.
        setRightButtonEnabled(false);

        setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    @Override
    protected void handleUri(Uri data) {

    }

    @AfterViews
    void watchInput() {
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is checked after every edit. A fourth character keeps send disabled,
                // the fifth enables it, and deleting back to four disables it again.
                if (s.length() >= 5) {
                    setRightButtonEnabled(true);
                } else {
                    setRightButtonEnabled(false);
                }
            }
        });
    }

    public void submitFeedback() {
        String remark = feedbackEdit.getText().toString();
        // Empty text is still rejected here, since this public method can be reached without
        // passing the button's five-character check.
        if (!StringUtils.isEmpty(remark)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", AppProfile.getToken());
            params.put("model", DeviceUtils.getInstance(getApplicationContext()).getModel());
            params.put("remark", remark);
            // The tag must match the "FeedBack" check in onRequestSuccess, or success never closes the
            // screen.
            sendRequest(request("FeedBack", VersionBean.class,params));
        }
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String tag, D data) {
        super.onRequestSuccess(tag, data);
        // Only the reply's success flag is read. On a failed reply the screen stays open with the
        // text kept, so the user can send again.
        if ("FeedBack".equals(tag) && data.isSuccess()) {
            finish();
        }
    }

    @Override
    public boolean onRequestFailed(String tag) {
        return super.onRequestFailed(tag);
    }
}
