/*
 * Collects a phone number and SMS code for a debit card described by a CheckBankCardInfo, then
 * pays in two steps. First a jdSign request returns tradeId and rechargeNo and starts a resend
 * countdown. Then a jdPay request sends those two values with the six-digit code. The card comes
 * from the "object" argument, or from setCardInfo followed by restoreState. saveState fills the
 * views once they exist and wires the agreement link, the checkbox and the code watcher. Results
 * come back by request id through onRequestSuccess, onRequestFailed and handleResponseIntercept,
 * which share tradeId, rechargeNo, cardNo and countDownTimer.
 */
package com.zd.myd.ui.mine.bank.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zd.myd.R;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.custome_view.spantextview.SpanActionListener;
import com.zd.myd.custome_view.spantextview.SpanText;
import com.zd.myd.custome_view.spantextview.SpanTextView;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CheckBankCardInfo;
import com.zd.myd.model.JDPayInfo;
import com.zd.myd.model.JDSingInfo;
import com.zd.myd.net.ApiClient;
import com.zd.myd.net.HttpManager;
import com.zd.myd.session.AppProfile;
import com.zd.myd.ui.webview.WebFractoryActivity_;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.util.SmsCountDownTimer;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.session.ServiceConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.ViewById;

/**
 * Bound to the fragment_addedcards layout; the view fields below are assigned by
 * JDAddedCardFragment_.onViewChanged before saveState runs, so none of them can be used earlier.
 */
@EFragment(R.layout.fragment_addedcards)
public class JDAddedCardFragment extends BaseFragment {

    /**
     * Card being paid with, set by setCardInfo or replaced from the "object" argument in
     * loadCardInfo; its doc supplies card and bank numbers, bill number, trade amount, icon URL
     * and per-transaction quota.
     */
    private CheckBankCardInfo cardInfo;
    @ViewById
    SpanTextView agreementText;
    @ViewById
    NetworkImageView bankIcon;
    @ViewById
    TextView cardNameText;
    @ViewById
    TextView verificationCode;
    @ViewById
    Button submitButton;
    @ViewById
    CheckBox agreementCheckBox;
    @ViewById
    TextView sendCodeText;
    @ViewById
    TextView limitMoneyText;
    @ViewById
    ClearEditText phoneEditText;
    @ViewById
    TextView phoneTipText;
    @ViewById
    LinearLayout parentLayout;
    /**
     * Drives the resend countdown shown on sendCodeText; a new one is built on each successful
     * jdSign, and onFinish is called on the old one wherever a pending code stops counting.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * Both are returned by jdSign and both are required before collectState will send jdPay;
     * restoreState clears them when the card number changes.
     */
    private String rechargeNo;
    private String tradeId;
    /**
     * Card number that the current rechargeNo and tradeId belong to; restoreState compares the
     * incoming card against it to detect a switch.
     */
    private String cardNo = "";

    /**
     * Returning null here lets JDAddedCardFragment_.onCreateView inflate fragment_addedcards
     * itself, because it falls back to inflating whenever the base view comes back null.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Only stores the card; restoreState must be called afterwards to push it into the views and
     * reset a pending code.
     */
    public void setCardInfo(CheckBankCardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    /**
     * Runs once the views are bound. It reads the argument card first, so cardNo records the card
     * the form starts with. Submit stays disabled until the agreement box is checked. The phone
     * field is pre-filled with the account's user name when that is not null.
     */
    @AfterViews
    public void saveState() {
        loadCardInfo();
        cardNo = cardInfo.getDoc().getCardNo();
        submitButton.setEnabled(false);
        if (cardInfo != null) {
            bankIcon.setImageUrl(cardInfo.getDoc().getUrl(), HttpManager.getImageLoader());
            cardNameText.setText(cardInfo.getDoc().getBankName() + " - 储蓄卡");
            // A null or empty quota hides the limit line with INVISIBLE, so the layout keeps its
            // space.
            if (cardInfo.getDoc().getSingleQuota() != null && !StringUtils.isEmpty(cardInfo
                    .getDoc().getSingleQuota())) {
                limitMoneyText.setText(String.format(getString(R.string.limit_money_instruction), cardInfo.getDoc().getSingleQuota()));
            } else {
                limitMoneyText.setVisibility(View.INVISIBLE);
            }
        }
        if (AppProfile.getUserAccount().getCreditInfo().getDoc().getUserName() != null) {
            phoneEditText.setText(AppProfile.getUserAccount().getCreditInfo().getDoc().getUserName());
        }

        SpannableString spannableString = new SpannableString(getString(R.string.addcard_agreement));
        // Only this bracketed title inside the addcard_agreement text becomes a clickable span,
        // drawn in a fixed color. Tapping it opens WebFractoryActivity_ on activeBaseUrl plus
        // GetQuickPassProtocol.
        Pattern pattern = Pattern.compile("《快捷支付服务与相关协议》");
        SpanText spanText = new SpanText(new SpanActionListener() {
            @Override
            public void onTextClick(String tag) {
                Intent intent = new Intent(getActivity(), WebFractoryActivity_.class);
                intent.putExtra("title", "快捷支付服务与相关协议");
                intent.putExtra("url", ApiClient.getInstance(getActivity()).activeBaseUrl + "GetQuickPassProtocol");
                startActivity(intent);
            }

            @Override
            public void onTextAction(String actionTag) {

            }

            @Override
            public void styleText(TextPaint ds) {
                ds.setColor(Color.parseColor("#F97810"));
            }
        });
        agreementText.applyClickSpans(spannableString, pattern, spanText);

        // Checking the box enables submit without rechecking phone and code, while the code
        // watcher applies the full rule through updateSubmitState, so whichever event fires last
        // decides the button state.
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submitButton.setEnabled(isChecked);
            }
        });

        verificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });

    }

    /**
     * Any focus change hides the phone tip; the clear icon shows only while the field has focus
     * and holds at least one character.
     */
    @FocusChange
    void onPhoneFocusChanged(boolean hasFocus) {
        phoneTipText.setVisibility(View.GONE);
        if (hasFocus) {
            phoneEditText.setClearIconVisible(phoneEditText.getText().length() > 0);
        } else {
            phoneEditText.setClearIconVisible(false);
        }
    }

    @AfterTextChange
    void onPhoneTextChanged(Editable s) {

    }

    /**
     * With no arguments, the card passed to setCardInfo stays in place; otherwise the serialized
     * "object" argument replaces it.
     */
    private void loadCardInfo() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cardInfo = (CheckBankCardInfo) bundle.getSerializable("object");
        }
    }

    /**
     * Refreshes the views for a card set after creation. Unlike saveState, it turns the quota line
     * visible again when a quota exists, since a previous card may have hidden it.
     */
    public void restoreState() {
        if (cardInfo != null) {
            bankIcon.setImageUrl(cardInfo.getDoc().getUrl(), HttpManager.getImageLoader());
            // A different card invalidates the pending SMS code
            if (!cardInfo.getDoc().getCardNo().equals(cardNo)) {
                // The old timer's onFinish runs and the code, tradeId and rechargeNo are cleared,
                // so collectState refuses jdPay until jdSign succeeds again for the new card.
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                }
                verificationCode.setText("");
                tradeId = null;
                rechargeNo = null;
                // Recording the new number means a later call resets again only on a further
                // switch.
                cardNo = cardInfo.getDoc().getCardNo();
            }
            cardNameText.setText(cardInfo.getDoc().getBankName() + " - 储蓄卡");
            if (cardInfo.getDoc().getSingleQuota() != null && !StringUtils.isEmpty(cardInfo
                    .getDoc().getSingleQuota())) {
                limitMoneyText.setVisibility(View.VISIBLE);
                limitMoneyText.setText(String.format(getString(R.string.limit_money_instruction), cardInfo.getDoc().getSingleQuota()));
            } else {
                limitMoneyText.setVisibility(View.INVISIBLE);
            }
        }



    }


    // Validates the phone number and requests the signing SMS code
    @Click
    void applyState() {
        // The validator's result is used as an error message, and an empty one means the number
        // passed. The pattern wants 11 digits starting 13, 14, 15, 17 or 18, so 13812345678
        // passes.
        String message = null;
        message = StringUtils.validate(phoneEditText.getText().toString(), "^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$");
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.show(getActivity(), message);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", AppProfile.getToken());
            params.put("billNo", cardInfo.getDoc().getBillNo());
            params.put("payType", "001");
            params.put("cardNo", cardInfo.getDoc().getCardNo());
            params.put("cardName", AppProfile.getUserAccount().getCreditInfo().getDoc().getRealName());
            params.put("cardPhone", phoneEditText.getText().toString());
            params.put("cardIdType", "I");
            params.put("tradeAmount", cardInfo.getDoc().getTradeAmount());
            params.put("cardIdNo", AppProfile.getUserAccount().getCreditInfo().getDoc().getIDNumber());
            params.put("bankNo", cardInfo.getDoc().getBankNo());
            sendRequest(request("jdSign", JDSingInfo.class, params));

            // The old countdown's onFinish runs right after the request is queued; a fresh timer
            // is created only in onRequestSuccess when jdSign comes back.
            if (countDownTimer != null) {
                countDownTimer.onFinish();
            }

        }

    }

    // Submits the payment with the entered SMS code
    @Click
    void collectState() {
        // The checks run in order: a six-digit code, then a loaded account, then the jdSign
        // results. A missing account returns silently, while an empty tradeId or rechargeNo asks
        // the user to request a code first.
        if (checkVerifyCode()) {
            if (AppProfile.getUserAccount() == null || AppProfile.getUserAccount().getCreditInfo() == null) {
                return;
            }
            if (StringUtils.isEmpty(rechargeNo) || StringUtils.isEmpty(tradeId)) {
                ToastUtils.show(getActivity(),getString(R.string.please_click_verficationcode));
                return;
            }
            // Same card and holder fields as jdSign, plus rechargeNo, tradeId and the typed code
            // sent as tradeCode; the request is named jdPay so the callbacks below can match it.
            Map<String, String> params = new HashMap<>();
            params.put("token", AppProfile.getToken());
            params.put("rechargeNo", rechargeNo);
            params.put("payType", "001");
            params.put("cardNo", cardInfo.getDoc().getCardNo());
            params.put("tradeCode", verificationCode.getText().toString());
            params.put("cardName", AppProfile.getUserAccount().getCreditInfo().getDoc().getRealName());
            params.put("cardIdType", "I");
            params.put("cardIdNo", AppProfile.getUserAccount().getCreditInfo().getDoc().getIDNumber());
            params.put("cardPhone", phoneEditText.getText().toString());
            params.put("tradeAmount", cardInfo.getDoc().getTradeAmount());
            params.put("tradeId", tradeId);
            params.put("bankNo", cardInfo.getDoc().getBankNo());
            sendRequest(request("jdPay", "jdPay", JDPayInfo.class, params, true));
        }
    }

    /**
     * For jdSign, tradeId and rechargeNo are stored only when the doc is present, but the
     * countdown of ONE_MINUTE_MILLIS ticking every ONE_SECOND_MILLIS restarts either way. For
     * jdPay with a doc, the host activity gets RESULT_OK with the isReFunded extra and finishes.
     */
    @Override
    public <D extends BaseBean> void onRequestSuccess(String requestId, D result) {
        super.onRequestSuccess(requestId, result);
        if ("jdSign".equals(requestId)) {
            JDSingInfo jdSingInfo = (JDSingInfo) result;
            if (jdSingInfo != null && jdSingInfo.getDoc() != null) {
                tradeId = jdSingInfo.getDoc().getTradeId();
                rechargeNo = jdSingInfo.getDoc().getRechargeNo();
            }
            if (countDownTimer != null) {
                countDownTimer.onFinish();
            }
            countDownTimer = new SmsCountDownTimer(ServiceConstants.ONE_MINUTE_MILLIS, ServiceConstants.ONE_SECOND_MILLIS, getActivity(), sendCodeText);
            countDownTimer.start();
        } else if (requestId.equals("jdPay")) {
            JDPayInfo jdPayInfo = (JDPayInfo) result;
            if (jdPayInfo != null && jdPayInfo.getDoc() != null) {
                String isReFunded = jdPayInfo.getDoc().getIsRefunded();
                Intent intent = new Intent();
                intent.putExtra("isReFunded", isReFunded);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

        }
    }

    /**
     * A failed jdSign ends the countdown and returns false without reaching the base handler;
     * every other request id falls through to BaseFragment.
     */
    @Override
    public boolean onRequestFailed(String requestId) {
        if ("jdSign".equals(requestId)) {
            if (countDownTimer != null) {
                countDownTimer.onFinish();
            }
            return false;
        }

        return super.onRequestFailed(requestId);

    }

    /**
     * A jdPay response whose isPop is "2" shows retinfo in a dialog. Its click sets result code
     * 1001 and finishes the activity, and the method returns true. Any other response goes to the
     * base handler.
     */
    @Override
    public <D extends BaseBean> boolean handleResponseIntercept(String requestId, D result) {

        if (requestId.equals("jdPay")) {
            if (result instanceof JDPayInfo) {
                JDPayInfo jdPayInfo = (JDPayInfo) result;
                if (jdPayInfo != null && jdPayInfo.getDoc() != null) {
                    if (!StringUtils.isEmpty(jdPayInfo.getDoc().getIsPop()) && jdPayInfo.getDoc().getIsPop().equals("2")) {
                        dialogHolder.showMessage(jdPayInfo.getRetinfo(), new LoadingDialog2.OnViewClickListener() {
                            @Override
                            public void onViewClick(View v) {
                                Intent intent = new Intent();
                                getActivity().setResult(1001, intent);
                                getActivity().finish();
                            }
                        },false,false);
                   return true;
                    }
                }

            }
        }
        return super.handleResponseIntercept(requestId, result);
    }

    /**
     * Shows a toast and returns false when the code text fails the six-digit pattern; callers stop
     * on false.
     */
    boolean checkVerifyCode() {
        if (!RegexUtils.matches("[0-9]{6}", verificationCode.getText().toString())) {
            ToastUtils.show(getActivity(), "验证码不正确");
            return false;
        }
        return true;
    }

    /**
     * Submit turns on only when the phone passes the same pattern applyState uses, the code is six
     * digits and the agreement box is checked. It runs on code edits only, not phone edits.
     */
    private void updateSubmitState() {
        if (!StringUtils.isEmpty(phoneEditText.getText().toString()) && RegexUtils.matches("^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$", phoneEditText.getText().toString())
                && !StringUtils.isEmpty(verificationCode.getText().toString()) && RegexUtils.matches("[0-9]{6}", verificationCode.getText().toString()) && agreementCheckBox.isChecked()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * The countdown is cancelled before teardown so it does not keep running past the fragment.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
