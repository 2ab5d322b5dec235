/*
 * Shows one bank card passed in the Intent and asks the user to accept a debit agreement before
 * signing it up. onCreate reads the card extra. The generated subclass then sets the layout, binds
 * the views and calls showCardInfo to fill the screen. The agreement checkbox enables the submit
 * button. submitSign checks the phone number and sends a ysbSign request that carries identity
 * fields from the session user. A successful reply returns RESULT_OK to the caller; a failed one
 * shows the server message and keeps the screen open.
 */
package com.zd.myd.ui.quick_loan.openauthentication;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.custome_view.spantextview.SpanActionListener;
import com.zd.myd.custome_view.spantextview.SpanText;
import com.zd.myd.custome_view.spantextview.SpanTextView;
import com.zd.myd.model.BankCardBean;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CreditInfoBean;
import com.zd.myd.model.UserAccount;
import com.zd.myd.net.ApiClient;
import com.zd.myd.net.HttpManager;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.ui.webview.WebFractoryActivity_;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_openauthentication)
public class Openauthentication extends BaseActivity {

    /**
     * These fields are filled by the generated subclass, which looks each one up by its resource
     * id.
     */
    @ViewById
    NetworkImageView bankIcon;
    @ViewById
    TextView cardCodeText, bankNameText, cardTypeText, defaultPayText,defaultPay2Text, phoneText;
    @ViewById
    CheckBox agreementCheckBox;
    @ViewById
    Button submitButton;
    /**
     * showCardInfo uses this without a null check, so the "bankCardBean" extra is required.
     */
    private BankCardBean bankCard;
    private UserAccount userAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.openauthentication));
        setBackVisible(false);
        // Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED.
        setRightButton(null, 1, getString(R.string.cancel));
        setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read here, before the subclass sets the layout and calls showCardInfo.
        bankCard= (BankCardBean) getIntent().getSerializableExtra("bankCardBean");
    }

    @AfterViews
    public void showCardInfo() {
        AppProfile.getProfile(this);
        userAccount = AppProfile.getUserAccount();
        bankIcon.setImageUrl(bankCard.getCardIcon(), HttpManager.getImageLoader());
        String cardCode = String.valueOf(bankCard.getCardCode());
        if (!StringUtils.isEmpty(cardCode)) {
            // Codes shorter than four characters leave the layout's text as it is. For example,
            // "1234" is shown as "**** **** **** **** 1234".
            if (cardCode.length() >= 4) {
                StringBuffer code = new StringBuffer("**** **** **** **** ").append(cardCode);
                cardCodeText.setText(code.toString());
            }
        }
        // Unlike the list adapter, an unknown type keeps the layout's text instead of clearing it.
        if("0".equals(bankCard.getCardType())){
            cardTypeText.setText(getString(R.string.deposit_card));
        }else if("1".equals(bankCard.getCardType())){
            cardTypeText.setText(getString(R.string.debit_card));
        }

        // Only a three-character payType is used, and only its first character matters. "100"
        // shows defaultPay2Text and "010" hides it; any other length leaves its visibility as the
        // layout set it.
        if(bankCard.getPayType()!=null&&bankCard.getPayType().length()==3){
            if("1".equals(bankCard.getPayType().substring(0,1))){
                defaultPay2Text.setVisibility(View.VISIBLE);
            }else{
                defaultPay2Text.setVisibility(View.GONE);
            }
        }
        // This view is only ever made visible here and is never hidden.
        if ("1".equals(bankCard.getIsAgency())) {
            defaultPayText.setVisibility(View.VISIBLE);
        }

        bankNameText.setText(bankCard.getCardName());
        if(!TextUtils.isEmpty(bankCard.getCardPhone())){
            phoneText.setText(bankCard.getCardPhone());
        }else {
            // Without a card phone, the user name from the stored credit info is shown instead.
            phoneText.setText(userAccount.getCreditInfo().getDoc().getUserName());
        }

        SpanTextView agreementText = (SpanTextView) findViewById(R.id.agreement_tv);
        // 委托扣款协议链接
        agreementText.applyClickSpans(new SpannableString(agreementText.getText().toString()), Pattern.compile("《委托扣款协议》"), new SpanText(new SpanActionListener() {
            @Override
            public void onTextAction(String text) {
            }

            @Override
            public void onTextClick(String text) {
                Intent intent = new Intent(getApplicationContext(), WebFractoryActivity_.class);
                intent.putExtra("url", ApiClient.getInstance(getApplicationContext()).activeBaseUrl + "GetDebitProtocol");
                intent.putExtra("title", "委托扣款协议");
                startActivity(intent);
            }

            @Override
            public void styleText(TextPaint ds) {
                ds.setColor(Color.parseColor("#8ac120"));
            }
        }));
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button's state follows the checkbox only after the first change; until then
                // it keeps the state set in the layout.
                submitButton.setEnabled(agreementCheckBox.isChecked());
            }

        });
    }

    @Click
    void submitSign() {
        // A non-empty result is treated as an error message and shown as a toast. An empty result
        // means the text is 11 digits starting with one of the listed prefixes, e.g.
        // "13812345678".
        String cardPhone=StringUtils.validate(phoneText.getText().toString(),"^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$");
        if (!StringUtils.isEmpty(cardPhone)) {
            ToastUtils.show(this, cardPhone);
        } else {
            CreditInfoBean creditInfo = null;
            // With no current user, or a user without credit info, nothing is sent and no message
            // is shown.
            if (SessionManager.getCurrentUser() != null) {
                creditInfo = SessionManager.getCurrentUser().getCreditInfo();
            }
            if (creditInfo != null) {
                Map<String, String> params = new HashMap<>();
                params.put("token", AppProfile.getToken());
                params.put("bankNo", bankCard.getBankNo());
                params.put("payType", "110");
                params.put("cardId", bankCard.getCardId());
                params.put("cardPhone", phoneText.getText().toString());
                // A null or empty real name is sent as "", so the key is always present.
                params.put("cardName", StringUtils.isEmpty(creditInfo.getDoc().getRealName())?"":creditInfo.getDoc().getRealName());
                params.put("cardIdType", "1");
                params.put("cardIdNo", StringUtils.isEmpty(creditInfo.getDoc().getIdNumber())?"":creditInfo.getDoc().getIdNumber());
                sendRequest(request("ysbSign", "ysbSign", BaseBean.class,
                        params, ApiClient.getCommonParams(), true, false));
            }
        }
    }
    @Override
    public <D extends BaseBean> void onRequestSuccess(String actionName, D data) {
        super.onRequestSuccess(actionName, data);
        // Only the ysbSign reply is handled here; other action names go only to the base class.
        if ("ysbSign".equals(actionName)) {
            if (data.isSuccess()) {
                setResult(RESULT_OK);
                finish();
            }else {
                ToastUtils.show(getApplicationContext(), data.getRetinfo());
            }
        }
    }

    @Override
    public boolean onRequestFailed(String actionName) {
        if ("CreditInfoForFenQi".equals(actionName)) {
            finish();
        }
        return super.onRequestFailed(actionName);
    }

    @Override
    protected void handleUri(Uri data) {
    }
}
