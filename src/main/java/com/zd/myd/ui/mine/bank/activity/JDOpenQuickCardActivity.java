/*
 * Opens a bank card for repayment in two server calls, using the card passed in the "bankcardBean"
 * extra. The screen shows the account holder's name, the card's details and a prefilled phone
 * number. Sign sends jdSign with the phone; on success it starts an SMS countdown and stores
 * tradeId and rechargeNo. Pay sends jdPay with those two values, the typed code and the bill data.
 * Success returns RESULT_OK with the refund flag, while an isPop of "2" shows a message and
 * returns 1002 instead.
 */
package com.zd.myd.ui.mine.bank.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.custome_view.spantextview.SpanActionListener;
import com.zd.myd.custome_view.spantextview.SpanText;
import com.zd.myd.custome_view.spantextview.SpanTextView;
import com.zd.myd.model.BankCardBean;
import com.zd.myd.model.BaseBean;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_open_quickcard_jd)
public class JDOpenQuickCardActivity extends BaseActivity {

    @ViewById
    RelativeLayout cardLayout;
    @ViewById
    TextView ownerNameView;

    @ViewById
    ClearEditText phoneEdit;

    @ViewById
    NetworkImageView bankIconView;

    @ViewById
    TextView cardNumberView;

    @ViewById
    TextView cardTypeView;
    @ViewById
    TextView cardNameView;
    @ViewById
    TextView agencyView;
    @ViewById
    TextView payTypeView;

    @ViewById
    Button submitButton;

    @ViewById
    TextView limitView;

    @ViewById
    TextView sendCodeView;
    @ViewById
    ClearEditText verifyCodeEdit;
    @ViewById
    SpanTextView agreementView;


    @ViewById
    CheckBox agreeCheckBox;
    @ViewById
    TextView errorView;

    /**
     * Countdown shown on sendCodeView after a sign request succeeds. It is replaced on each
     * success and cancelled in onDestroy.
     */
    private SmsCountDownTimer smsCountDownTimer;
    private BankCardBean bankCard;

    /**
     * Filled only by a jdSign response that carries a doc. requestPay will not send until both
     * this and tradeId are non-empty.
     */
    private String rechargeNo;
    private String tradeId;

    /**
     * Forwarded as request parameters: billNo goes only to jdSign, while tradeAmount goes to both
     * jdSign and jdPay.
     */
    private String billNo;
    private String tradeAmount;

    private String bankName;

    /**
     * Re-evaluates the submit button on every text change of the bound field.
     */
    @AfterTextChange
    void onVerifyCodeTextChanged(Editable s) {
        updateSubmitEnabled();
    }

    /**
     * Any focus change hides the error view. The clear icon shows only while the phone field has
     * focus and contains text.
     */
    @FocusChange
    void onPhoneFocusChanged(boolean hasFocus) {
        errorView.setVisibility(View.GONE);
        if (hasFocus) {
            phoneEdit.setClearIconVisible(phoneEdit.getText().length() > 0);
        } else {
            phoneEdit.setClearIconVisible(false);
        }
    }

    /**
     * Phone edits alone do not refresh the submit button; its state updates on the next code
     * change or checkbox toggle.
     */
    @AfterTextChange
    void onPhoneTextChanged(Editable s) {

    }

    /**
     * Every condition must hold. The phone must match the pattern: eleven characters, starting
     * with a prefix in the 13, 14, 15, 17 or 18 ranges. The code must match the six-digit pattern,
     * and the agreement box must be checked. For example, 13812345678 with code 123456 and the box
     * ticked enables the button, and unticking the box disables it again.
     */
    private void updateSubmitEnabled() {
        if (!StringUtils.isEmpty(phoneEdit.getText().toString())
                && RegexUtils.matches("^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$", phoneEdit.getText().toString())
                && !StringUtils.isEmpty(verifyCodeEdit.getText().toString())
                && RegexUtils.matches("[0-9]{6}", verifyCodeEdit.getText().toString())
                && agreeCheckBox.isChecked()
                ) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("开通主动还款");
        setRightButtonVisible(false);
        setLeftButton(null, 1, "");
        Intent intent = this.getIntent();

        if (intent != null && intent.hasExtra("bankcardBean")) {
            bankCard = (BankCardBean) intent.getSerializableExtra("bankcardBean");
        }

        if (intent != null && intent.hasExtra("billNo")) {
            billNo = intent.getStringExtra("billNo");
        }

        if (intent != null && intent.hasExtra("tradeAmount")) {
            tradeAmount = intent.getStringExtra("tradeAmount");
        }
    }

    @Override
    protected void handleUri(Uri uri) {

    }

    @AfterViews
    void initView() {
        submitButton.setEnabled(false);

        // Card details are filled only when the signed-in account has a real name and a card was
        // passed in.
        if (AppProfile.getUserAccount() != null && AppProfile.getUserAccount().getCreditInfo() != null
                && AppProfile.getUserAccount().getCreditInfo().getDoc().getRealName() != null
                && bankCard != null) {
            String realName = AppProfile.getUserAccount().getCreditInfo().getDoc().getRealName();
            ownerNameView.setText(getString(R.string.card_owner, StringUtils.maskName(realName)));

            bankIconView.setImageUrl(bankCard.getCardIcon(), HttpManager.getImageLoader());
            // The card code is appended after four masked groups, so code 1234 shows as "**** ****
            // **** **** 1234". A code shorter than four characters leaves the view unchanged.
            String code = String.valueOf((bankCard.getCardCode()));
            if (!StringUtils.isEmpty(code) && code.length() >= 4) {
                StringBuffer sb = new StringBuffer();
                sb.append("**** **** **** **** ");
                sb.append(code);
                cardNumberView.setText(sb.toString());
            }

            // Types "0" and "1" pick the two label strings; any other value keeps the layout's
            // text.
            if ("0".equals(bankCard.getCardType())) {
                cardTypeView.setText(getString(R.string.deposit_card));
            } else if ("1".equals(bankCard.getCardType())) {
                cardTypeView.setText(getString(R.string.debit_card));
            }

            // payType must be exactly three characters, and a first character of "1" shows the
            // label. So "100" shows it and "010" hides it, while other lengths keep the laid-out
            // visibility.
            if (bankCard.getPayType() != null && bankCard.getPayType().length() == 3) {
                if ("1".equals(bankCard.getPayType().substring(0, 1))) {
                    payTypeView.setVisibility(View.VISIBLE);
                } else {
                    payTypeView.setVisibility(View.GONE);
                }
            }

            if ("1".equals(bankCard.getIsAgency())) {
                agencyView.setVisibility(View.VISIBLE);
            } else {
                agencyView.setVisibility(View.GONE);
            }
            cardNameView.setText(bankCard.getCardName());


            if (AppProfile.getUserAccount().getCreditInfo().getDoc().getUserName() != null) {
                phoneEdit.setText(AppProfile.getUserAccount().getCreditInfo().getDoc().getUserName());
            }
        }

        // Needs both a day quota and a single quota but prints only the single quota. Otherwise
        // the view is made invisible and still keeps its space.
        if (bankCard.getDayQuota() != null && !StringUtils.isEmpty(bankCard.getSingleQuota())) {
            limitView.setText(String.format(getString(R.string.limit_money_instruction), bankCard.getSingleQuota()));
        } else {
            limitView.setVisibility(View.INVISIBLE);
        }


        agreeCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitEnabled();
            }
        });

        // Only the text matching the protocol title becomes a clickable span, coloured orange.
        // Tapping it opens the web view with that title and a URL built from the API client's
        // active base URL.
        SpannableString spannableUserAgreement = new SpannableString(getString(R.string.addcard_agreement));
        Pattern usingTermPattern = Pattern.compile("《快捷支付服务与相关协议》");
        agreementView.applyClickSpans(spannableUserAgreement, usingTermPattern, new SpanText(new SpanActionListener() {

            @Override
            public void onTextClick(String text) {
                Intent intent = new Intent(JDOpenQuickCardActivity.this, WebFractoryActivity_.class);
                intent.putExtra("title", "快捷支付服务与相关协议");
                intent.putExtra("url", ApiClient.getInstance(JDOpenQuickCardActivity.this).activeBaseUrl + "GetQuickPassProtocol");
                JDOpenQuickCardActivity.this.startActivity(intent);
            }

            @Override
            public void styleText(TextPaint ds) {
                ds.setColor(Color.parseColor("#F97810"));
            }

            @Override
            public void onTextAction(String token) {

            }
        }));
    }


    @Click
    void onSignClicked() {
        // Sign is sent only after the phone passes validation; on failure the validation message
        // is toasted instead.
        if (validatePhone()) {
            requestSign();
        }
    }

    /**
     * Pay is not gated by the phone check; requestPay checks instead that a sign has succeeded.
     */
    @Click
    public void onPayClicked() {
        requestPay();
    }

    /**
     * Validates the phone against the same pattern used by updateSubmitEnabled. Any non-empty
     * error message is toasted and makes the result false.
     */
    public boolean validatePhone() {
        boolean validatePhone = true;
        String error = StringUtils.validate(phoneEdit.getText().toString(), "^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$");

        if (!StringUtils.isEmpty(error)) {
            ToastUtils.show(getApplication(), error);
            validatePhone = false;
        }

        return validatePhone;
    }

    /**
     * Sends the token, card fields, bill number, profile name and ID number, and the typed phone.
     * cardNo is sent empty and cardIdType as "I".
     */
    private void requestSign() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppProfile.getToken());
        params.put("cardId", bankCard.getCardId());
        params.put("billNo", billNo);
        params.put("payType", bankCard.getPayType());
        params.put("cardNo", "");
        params.put("cardName", AppProfile.getUserAccount().getCreditInfo().getDoc().getRealName());
        params.put("cardIdType", "I");
        params.put("cardIdNo", AppProfile.getUserAccount().getCreditInfo().getDoc().getIDNumber());
        params.put("cardPhone", phoneEdit.getText().toString());
        params.put("tradeAmount", tradeAmount);
        params.put("bankNo", bankCard.getBankNo());

        this.sendRequest(this.request("jdSign", "jdSign", JDSingInfo.class, params, true));
    }

    /**
     * rechargeNo and tradeId exist only after a successful jdSign; without them the user is told
     * to request a code first.
     */
    private void requestPay() {
        if (StringUtils.isEmpty(rechargeNo) || StringUtils.isEmpty(tradeId)) {
            ToastUtils.show(this, getString(R.string.please_click_verficationcode));
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppProfile.getToken());
        params.put("cardId", bankCard.getCardId());
        params.put("rechargeNo", rechargeNo);
        params.put("payType", bankCard.getPayType());
        params.put("cardNo", "");
        // The typed SMS code goes as tradeCode alongside the values stored from the sign response.
        params.put("tradeCode", verifyCodeEdit.getText().toString());
        params.put("cardName", AppProfile.getUserAccount().getCreditInfo().getDoc().getRealName());
        params.put("cardIdType", "I");
        params.put("cardIdNo", AppProfile.getUserAccount().getCreditInfo().getDoc().getIDNumber());
        params.put("cardPhone", phoneEdit.getText().toString());
        params.put("tradeAmount", tradeAmount);
        params.put("tradeId", tradeId);
        params.put("bankNo", bankCard.getBankNo());

        this.sendRequest(this.request("jdPay", "jdPay", JDPayInfo.class, params, true));
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String method, D jsonBean) {
        super.onRequestSuccess(method, jsonBean);
        // On jdSign success, any earlier countdown is finished and a new one is started on
        // sendCodeView. It lasts ONE_MINUTE_MILLIS and ticks every ONE_SECOND_MILLIS, so each
        // successful sign restarts the countdown.
        if (method.equals("jdSign")) {
            if (smsCountDownTimer != null) {
                smsCountDownTimer.onFinish();
            }
            smsCountDownTimer = new SmsCountDownTimer(ServiceConstants.ONE_MINUTE_MILLIS, ServiceConstants.ONE_SECOND_MILLIS, JDOpenQuickCardActivity.this, sendCodeView);
            smsCountDownTimer.start();

            JDSingInfo jdSingInfo = (JDSingInfo) jsonBean;
            // Both values are overwritten only when the response has a doc; otherwise the earlier
            // values remain.
            if (jdSingInfo != null && jdSingInfo.getDoc() != null) {
                tradeId = jdSingInfo.getDoc().getTradeId();
                rechargeNo = jdSingInfo.getDoc().getRechargeNo();
            }
        } else if (method.equals("jdPay")) {
            JDPayInfo jdPayInfo = (JDPayInfo) jsonBean;

            // A doc returns RESULT_OK with the refund value under "isReFunded" and closes the
            // screen. Without a doc the screen stays open.
            if (jdPayInfo != null && jdPayInfo.getDoc() != null) {
                String isReFunded = jdPayInfo.getDoc().getIsRefunded();
                Intent intent = new Intent();
                intent.putExtra("isReFunded", isReFunded);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


    /**
     * Returning true stops the base handling of that response.
     */
    @Override
    public <D extends BaseBean> boolean handleResponseIntercept(String method, D jsonBean) {

        if (method.equals("jdPay")) {
            if (jsonBean instanceof JDPayInfo) {
                JDPayInfo jdPayInfo = (JDPayInfo) jsonBean;

                // For jdPay, an isPop of "2" shows retinfo in a dialog. Clicking the dialog
                // returns result code 1002 and closes the screen.
                if (jdPayInfo != null && jdPayInfo.getDoc() != null && !StringUtils.isEmpty(jdPayInfo.getDoc().getIsPop())
                        && jdPayInfo.getDoc().getIsPop().equals("2")) {
                    dialogHolder.showMessage(jdPayInfo.getRetinfo(), new LoadingDialog2.OnViewClickListener() {
                        @Override
                        public void onViewClick(View view) {
                            Intent intent = new Intent();
                            JDOpenQuickCardActivity.this.setResult(1002, intent);
                            JDOpenQuickCardActivity.this.finish();
                        }
                    }, false, false);
                    return true;
                }
            }
        } else if (method.equals("jdSign")) {
            // For jdSign, any running countdown is ended here before the base handling runs.
            if (smsCountDownTimer != null) {
                smsCountDownTimer.onFinish();
            }

        }

        return super.handleResponseIntercept(method, jsonBean);
    }

    @Override
    protected void onDestroy() {
        // Cancels any countdown before the base teardown.
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
