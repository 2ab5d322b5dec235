/*
 * Drives a phone-carrier authentication screen. It shows the account's formatted user name as the
 * phone number. After each edit it enables the commit button only when the service password is 6
 * to 8 digits. It posts a PhoneAuthenticationForFenQi request with the token, password and
 * identity fields. A JXL1000 reply stores the returned PhoneServiceBean, which makes later
 * requests carry a verification code and reqToken and reveals the more-info row, while JXL0000 or
 * 000000 dispatches a fragment URI. The SMS countdown is created after views are bound, stopped on
 * each reply or failure, restarted on JXL1000 and cancelled on destroy.
 */
package com.zd.myd.ui.prersonal_profile.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.LoadingDialog;
import com.zd.myd.custome_view.spantextview.SpanTextView;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.PhoneServiceBean;
import com.zd.myd.model.UserAccount;
import com.zd.myd.net.GsonRequest;
import com.zd.myd.session.AppProfile;
import com.zd.myd.ui.prersonal_profile.activity.MoreInfo_;
import com.zd.myd.ui.prersonal_profile.activity.ResetPhoneServicePassword_;
import com.zd.myd.util.DialogManager;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.util.SmsCountDownTimer;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.session.ServiceConstants;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Auth Phone
 *
 */
@EFragment(R.layout.activity_auth_phone)
public class AuthPhone extends BaseFragment {

    @ViewById
    protected TextView phoneNumTv;
    @ViewById
    protected TextView forgetPasswordTv;
    @ViewById
    protected ClearEditText passwordEt;
    @ViewById
    protected LinearLayout verificationLayout;

    @ViewById
    Button commitBtn;
    @ViewById
    TextView sendCodeTv;
    @ViewById
    ClearEditText codeEt;
    @ViewById
    SpanTextView tipTv;
    @ViewById
    LinearLayout moreInfoLayout;
    @ViewById
    TextView moreInfoTv;

    /**
     * Null until a JXL1000 reply is stored. While null, requests carry no verificationCode or
     * reqToken, and the send-code link starts the countdown without sending anything.
     */
    private PhoneServiceBean phoneServiceBean;
    private SmsCountDownTimer _countDownTimer;
    /**
     * Created lazily on the first setCacheEnabled call and reused by every later show and cancel.
     */
    private LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after views are bound. Only when the arguments hold "from" equal to
     * "MountingFragmentActivity" does it relabel the commit button and hide both more-info views;
     * otherwise the layout defaults stay.
     */
    @AfterViews
    void saveState() {
        Bundle bundle = getArguments();
        if (bundle == null || !bundle.containsKey("from"))
            return;
        String from = bundle.getString("from");
        if ("MountingFragmentActivity".equals(from)) {
            commitBtn.setText("保存");
            moreInfoLayout.setVisibility(View.GONE);
            moreInfoTv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns no view; AuthPhone_ inflates activity_auth_phone itself whenever the inherited
     * onCreateView yields null.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initViews() {
    }

    @AfterViews
    protected void restoreState() {
        // The countdown runs for ServiceConstants.ONE_MINUTE_MILLIS in
        // ServiceConstants.ONE_SECOND_MILLIS steps and is bound to sendCodeTv, so it exists only
        // after view binding.
        _countDownTimer = new SmsCountDownTimer(ServiceConstants.ONE_MINUTE_MILLIS, ServiceConstants.ONE_SECOND_MILLIS, getActivity(), sendCodeTv);
        UserAccount userAccount = AppProfile.getUserAccount();
        if (userAccount != null && userAccount.getCreditInfo() != null) {
            String userName = userAccount.getCreditInfo().getDoc().getUserName();
            phoneNumTv.setText(StringUtils.formatPhoneNumber(userName));
        }
        // With a stored bean, a tap re-sends the request with isTimeout true, so verificationCode
        // becomes "-1". The countdown starts on every tap, even before any bean exists.
        sendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phoneServiceBean != null) {
                    requestPhoneAuth(true);
                }
                _countDownTimer.start();
            }
        });

        // Both watchers call applyState after each edit, but only the password's content decides
        // the result; the code field merely triggers the re-check.
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                applyState();
            }
        });
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                applyState();
            }
        });
    }

    /**
     * The tag is recorded in dialogHolder only when the dialog is first created. The enabled flag
     * captured then decides Back handling for all later calls. For example, if the first call
     * passes false, Back never dismisses through this listener even after a call passing true.
     */
    @Override
    public void setCacheEnabled(final String tag, final boolean enabled) {
        if (progressDialog == null) {
            dialogHolder.tag = tag;
            progressDialog = new LoadingDialog(activity);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Checking for a repeat count of 0 means a held Back key acts once, not on
                    // every auto-repeat.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        if (enabled) {
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                    // Returning false leaves the key event to the dialog's default handling as
                    // well.
                    return false;
                }
            });
        }
        progressDialog.show();
    }

    @Override
    public void cancel(String tag) {
        // The tag is ignored; whichever loading dialog is showing gets cancelled.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Returns without sending when the account or its credit info is missing. isTimeout only
     * matters once phoneServiceBean is set.
     */
    public void requestPhoneAuth(boolean isTimeout) {
        Map<String, String> params = new HashMap<String, String>();
        AppProfile.getProfile(getActivity());
        params.put("token", AppProfile.getToken());
        UserAccount userAccount = AppProfile.getUserAccount();
        if (userAccount == null || userAccount.getCreditInfo() == null) {
            return;
        }
        // The account's user name is what is sent as phoneNumber.
        params.put("phoneNumber", AppProfile.getUserAccount().getCreditInfo().getDoc().getUserName());
        params.put("password", passwordEt.getText().toString());
        AppProfile.getProfile(getActivity());
        params.put("idnumber", AppProfile.getUserAccount().getCreditInfo().getDoc().getIDNumber());
        AppProfile.getProfile(getActivity());
        params.put("name", AppProfile.getUserAccount().getCreditInfo().getDoc().getRealName());
        // For a resend the code is "-1", otherwise the typed code. The reqToken comes from the
        // stored JXL1000 reply.
        if (phoneServiceBean != null) {
            if (isTimeout) {
                params.put("verificationCode", "-1");
            } else {
                params.put("verificationCode", codeEt.getText().toString());
            }
            params.put("reqToken", phoneServiceBean.getReqToken());
        }
        GsonRequest<PhoneServiceBean> request = request("PhoneAuthenticationForFenQi", PhoneServiceBean.class, params);
        // A 60 000 ms timeout with 0 retries and a 0 backoff multiplier gives one attempt of up to
        // a minute.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60 * 1000, 0, 0));
        sendRequest(request);
    }

    /**
     * Disables first and re-enables only on a match. For example, "12345" has five digits and
     * leaves the button disabled, while "1234567" enables it and returns true.
     */
    public boolean applyState() {
        commitBtn.setEnabled(false);

        if (RegexUtils.matches("[0-9]{6,8}", passwordEt.getText().toString())) {
            commitBtn.setEnabled(true);
            return true;
        }
        return false;
    }

    /**
     * Wired to the more-info row's click; opens MoreInfo_.
     */
    @Click
    void collectState() {
        startActivity(new Intent(getActivity(), MoreInfo_.class));
    }

    /**
     * Wired to the commit button; sends the typed code, because isTimeout is false.
     */
    @Click
    void onCommit() {
        requestPhoneAuth(false);
    }


    /**
     * The carrier check answers with its own JXL retcodes (JXL1000: an SMS code was sent; JXL0000:
     * done), which onRequestSuccess below handles.
     */
    @Override
    public <D extends BaseBean> boolean handleResponseIntercept(String tag, D data) {
        // String.valueOf turns a null retcode into "null", so such replies fall through to the
        // base handling instead of being routed here.
        if (String.valueOf(data.getRetcode()).startsWith("JXL")) {
            onRequestSuccess(tag, data);
            return true;
        }
        return super.handleResponseIntercept(tag, data);
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String tag, D data) {
        super.onRequestSuccess(tag, data);
        // The countdown is finished on any reply before the outcome is examined; only the JXL1000
        // branch restarts it.
        if (_countDownTimer != null) {
            _countDownTimer.onFinish();
        }
        if ("PhoneAuthenticationForFenQi".equals(tag)) {
            if ("JXL0000".equals(data.getRetcode()) || "000000".equals(data.getRetcode())) {
                // A completed check dispatches a fragment URI naming AuthPhone_.
                dispatchUri(Uri.parse("frament://" + AuthPhone_.class.getName()));
            } else if ("JXL1000".equals(data.getRetcode())) {
                if (_countDownTimer != null)
                    _countDownTimer.start();
                // The cast relies on this tag's request having been built with PhoneServiceBean as
                // its response class.
                phoneServiceBean = (PhoneServiceBean) data;
                moreInfoLayout.setVisibility(View.VISIBLE);
            } else {
                // Any other retcode shows the reply's content text as a toast.
                ToastUtils.show(getActivity(), ((PhoneServiceBean) data).getContent());
            }
        }
    }

    /**
     * Clears the stored user data before showing a dialog with only a confirm button. Confirm and
     * Back both dismiss it through DialogManager, and Back returns false so default handling also
     * runs.
     */
    public void showConfirmDialog(String msg) {
        //reset
        AppProfile.resetUserData();
        View contentView = View.inflate(activity, R.layout.dialog_cancel_comfrim, null);
        final Dialog dialog = DialogManager.getInstance().showDialog(activity, contentView);
        ((TextView) contentView.findViewById(R.id.title)).setText(msg);
        contentView.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissDialog();
            }
        });
        // Hiding the cancel button and its divider leaves the confirm button as the only action.
        contentView.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        contentView.findViewById(R.id.dialog_divider).setVisibility(View.GONE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    DialogManager.getInstance().dismissDialog();
                }
                return false;
            }
        });
    }

    /**
     * Wired to forgetPasswordTv; opens ResetPhoneServicePassword_.
     */
    @Click
    protected void openResetPassword() {
        startActivity(new Intent(activity, ResetPhoneServicePassword_.class));
    }

    @Override
    public boolean onRequestFailed(String tag) {
        // Finishes the countdown so a failed send does not keep the send-code link locked in its
        // countdown, then defers to the base failure handling.
        if (_countDownTimer != null) {
            _countDownTimer.onFinish();
        }
        return super.onRequestFailed(tag);
    }

    @Override
    public void onDestroy() {
        // Stops any running countdown before the fragment is torn down.
        if (_countDownTimer != null) {
            _countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
