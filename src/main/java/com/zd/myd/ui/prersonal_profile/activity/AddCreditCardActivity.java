/*
 * Form for binding a credit card from a bank name, a card number and a reserved phone number. As
 * digits are typed the number is regrouped with spaces, and when ten digits are present it sends a
 * CheckCreditCardInfo request whose reply fills in the bank name or shows a not-supported message.
 * A GetBankList request of type 1 fills the bank picker for manual choice. Each edit re-runs
 * updateSubmitState, which enables submit only when all fields pass; a tap runs validateInput
 * again, sends BindCreditCard and, on success, returns RESULT_OK and finishes.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.session.AppProfile;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.model.BankBean;
import com.zd.myd.model.BanksBean;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CreditCardBean;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 绑定新的银行卡
 */
@EActivity(R.layout.fragment_creditcard_info)
public class AddCreditCardActivity extends BaseActivity implements View.OnClickListener {
    @ViewById
    TextView bankNameText;
    @ViewById
    ClearEditText cardNumberInput;
    @ViewById
    Button submitButton;
    @ViewById
    ClearEditText phoneInput;
    @ViewById
    TextView errorText;
    /**
     * Static, so the last bank picked stays readable from other classes after this screen is gone.
     */
    public static BankBean selectedBank;
    public static String selectedCardNumber;
    @ViewById
    public RelativeLayout bankRow;

    /**
     * Created in initViews while bankList is still empty; its options are replaced when the bank
     * list arrives.
     */
    private OptionsPopupWindow bankPicker;
    /**
     * Indices match picker options, so a selected option index picks the same bank.
     */
    private List<BankBean> bankList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("信用卡认证");
        setBackVisible(true);
        setRightButtonVisible(true);
        setLeftButton(null, 1, getString(R.string.cancel));
        // The two-argument getDrawable with a theme exists from API 21; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setRightButton(getResources().getDrawable(R.drawable.selector_phone, getTheme()), 1, null);
        } else {
            setRightButton(getResources().getDrawable(R.drawable.selector_phone), 1, null);
        }
    }

    @Override
    protected void handleUri(Uri uri) {

    }

    /**
     * The response flag is "GetBankList" plus type. Type 1 gives "GetBankList1", the flag
     * onRequestSuccess handles.
     */
    protected void loadBankList(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("token", AppProfile.getToken());
        params.put("type", type + "");
        // The response flag is built by appending type, so the flag checked in onRequestSuccess
        // must change along with type.
        this.sendRequest(request("GetBankList", "GetBankList" + type, BanksBean.class, params, true));
    }


    @AfterViews
    public void initViews() {
        // Starts disabled; only updateSubmitState turns it back on.
        submitButton.setEnabled(false);
        // Built before the list loads, so it has no options until the GetBankList1 reply arrives.
        bankPicker = createBankPicker();
        cardNumberInput.addTextChangedListener(new TextWatcher() {
            // Holds the field length before the current edit; 0 means the field was empty, which
            // marks a paste of a full number.
            int previousCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousCount = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String input = s.toString();
                // Look up the issuing bank from the first ten digits of the card number
                if (StringUtils.stripSpaces(s.toString()).length() == 10 || (previousCount == 0 && StringUtils.stripSpaces(s.toString()).length() > 10)) {
                    String noSpaces = StringUtils.stripSpaces(input);
                    String checkString;
                    if (noSpaces.length() > 10) {
                        checkString = noSpaces.substring(0, 10);
                    } else {
                        checkString = noSpaces;
                    }
                    checkCardNumber(checkString);
                }

                // Dropping below ten digits clears any lookup error, which also unblocks submit
                // after a not-supported result.
                if (StringUtils.stripSpaces(input).length() <= 9) {
                    errorText.setVisibility(View.GONE);
                    errorText.setText("");
                }

                String formatNumber = StringUtils.formatCardNumber(input);
                // Only differing text is written back; the setText call re-enters this watcher,
                // and the second pass finds the text already formatted and stops. The cursor is
                // moved to the end because setText resets it.
                if (!formatNumber.equals(input)) {
                    cardNumberInput.setText(formatNumber);
                    cardNumberInput.setSelection(cardNumberInput.length());
                }
                // Clearing the number also clears the bank name, whose watcher then disables
                // submit.
                if (StringUtils.stripSpaces(input).length() == 0) {
                    bankNameText.setText("");
                    errorText.setText("");
                    errorText.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        // The bank name changes both from the picker and from the lookup reply, so either one
        // re-checks submit.
        bankNameText.addTextChangedListener(bankNameWatcher);
        phoneInput.addTextChangedListener(new TextWatcher() {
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
        // Loaded after the picker exists, since the reply writes into bankPicker.
        loadBankList(1);
    }

    @Click
    public void showBankPicker() {
        // Shown at the bottom of the window that bankNameText belongs to.
        bankPicker.showAtLocation(bankNameText, Gravity.BOTTOM, 0, 0);
    }

    private OptionsPopupWindow createBankPicker() {
        OptionsPopupWindow picker = new OptionsPopupWindow(this);
        int listSize = bankList.size();
        final ArrayList<String> bankNames = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            bankNames.add(bankList.get(i).getBankName());
        }
        picker.setPicker(bankNames);
        picker.setSelectOptions(0);
        picker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // With an empty bank list the selection is ignored and nothing changes.
                if (bankNames.size() > 0) {
                    String selectedBankName = bankNames.get(options1);
                    selectedBank = bankList.get(options1);
                    bankNameText.setText(selectedBankName);
                }
            }
        });
        return picker;
    }

    /**
     * Field initializer, so the watcher exists before initViews attaches it.
     */
    TextWatcher bankNameWatcher = new TextWatcher() {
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
    };

    /**
     * Checks run in order and stop at the first failure, which shows a toast or, for card length,
     * the inline error. The card must be 14 to 21 digits after spaces are removed, so 16 digits
     * pass and 13 fail. The phone must be 11 digits beginning with one of the listed prefixes.
     */
    public boolean validateInput() {
        if (StringUtils.isEmpty(bankNameText.getText().toString())) {
            ToastUtils.show(this, "请选择银行");
            return false;
        }
        String number = StringUtils.stripSpaces(cardNumberInput.getText().toString());
        if (StringUtils.isEmpty(number)) {
            ToastUtils.show(this, "请输入银行卡号");
            return false;
        }
        if (!RegexUtils.matches("[0-9]{14,21}", number)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.bank_length_error));
            return false;
        }
        if (StringUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtils.show(this, "请输入预留手机号");
            return false;
        }
        String phoneRegex = "^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$";
        String phoneError = StringUtils.validate(phoneInput.getText().toString(), phoneRegex);
        // A non-empty result from validate is treated as the failure message and shown.
        if (!StringUtils.isEmpty(phoneError)) {
            ToastUtils.show(this, phoneError);
            return false;
        }
        return true;
    }

    public void updateSubmitState() {
        // Disabled first, so any early return leaves the button off without showing a message.
        submitButton.setEnabled(false);


        if (StringUtils.isEmpty(cardNumberInput.getText().toString())) {
            return;
        }

        if (StringUtils.isEmpty(bankNameText.getText().toString())) {
            return;
        }


        if (!RegexUtils.matches("^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$", phoneInput.getText().toString())) {
            return;
        }

        String r = StringUtils.stripSpaces(cardNumberInput.getText().toString());
        // Same 14 to 21 digit rule as validateInput, e.g. "6222 0212 3456 7890" strips to 16
        // digits and passes.
        if (!RegexUtils.matches("[0-9]{14,21}", r)) {
            return;
        }

        // Blocks only when the error text equals the not-supported string; a server message shown
        // from onRequestFailed does not block.
        if (errorText.getText().equals(getString(R.string.not_supported_bank))) {
            return;
        }

        submitButton.setEnabled(true);
    }

    /**
     * Bound to the view with id bt_submit; validation is repeated here because the button state
     * can lag behind the fields.
     */
    @Click(R.id.bt_submit)
    public void onSubmitClicked() {
        if (validateInput()) {
            Map<String, String> params = new HashMap<>();
            // Digits are sent without the display spaces.
            params.put("iCardorAcct", StringUtils.stripSpaces(cardNumberInput.getText().toString()));
            params.put("sBankName", bankNameText.getText().toString());
            params.put("sMobile", phoneInput.getText().toString());
            sendRequest(request("BindCreditCard", BaseBean.class, params));
        }
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String flag, D response) {
        // The base class handles the response first; the flag branches below add screen-specific
        // handling.
        super.onRequestSuccess(flag, response);

        if ("CheckCreditCardInfo".equals(flag)) {
            CreditCardBean creditCardBean = (CreditCardBean) response;
            if (creditCardBean != null) {
                CreditCardBean.CreditCard creditCard = creditCardBean.getDoc();
                if (creditCard != null) {
                    // An empty bank name marks the card as unsupported; the not-supported text set
                    // here is what updateSubmitState checks for.
                    if (StringUtils.isEmpty(creditCard.getsBankName())) {
                        bankNameText.setText("");
                        errorText.setText(getString(R.string.not_supported_bank));
                        errorText.setVisibility(View.VISIBLE);
                    } else {
                        bankNameText.setText(creditCard.getsBankName());
                        errorText.setText("");
                        errorText.setVisibility(View.GONE);
                        updateSubmitState();
                    }
                }
            }
        } else if ("BindCreditCard".equals(flag)) {
            // Tells the calling activity the card was bound.
            setResult(RESULT_OK);
            finish();
        } else if ("GetBankList1".equals(flag)) {
            BanksBean bankListBean = (BanksBean) response;
            if (bankListBean != null && bankListBean.getDoc() != null && bankListBean.getDoc().size() > 0) {
                // Appended to the same list the picker listeners index into, so names and beans
                // keep matching positions.
                bankList.addAll(bankListBean.getDoc());
                int bankNumbers = bankList.size();
                final ArrayList<String> bankNames = new ArrayList<>();
                for (int k = 0; k < bankNumbers; k++) {
                    bankNames.add(bankList.get(k).getBankName());
                }

                bankPicker.setPicker(bankNames);

                bankPicker.setSelectOptions(0);
                // Replaces the listener from createBankPicker with one that also re-checks the
                // submit state.
                bankPicker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        if (bankNames.size() > 0) {
                            String selectedBankName = bankNames.get(options1);
                            selectedBank = bankList.get(options1);
                            bankNameText.setText(selectedBankName);
                            updateSubmitState();

                        }
                    }
                });
            }
        }
    }

    @Override
    public <D extends BaseBean> boolean onRequestFailed(String flag, D response) {
        if ("CheckCreditCardInfo".equals(flag)) {
            // Only retcode "000001" is shown inline with the server's retinfo and consumed.
            // Anything else goes to onRequestFailed.
            if (response != null && !StringUtils.isEmpty(response.getRetcode()) && response.getRetcode().equals("000001")) {
                // Clearing the bank name triggers its watcher, which disables submit.
                bankNameText.setText("");
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(response.getRetinfo());
                return true;
            }
        }
        return super.onRequestFailed(flag, response);
    }

    /**
     * Receives at most the first ten digits, which is enough to identify the issuing bank.
     */
    private void checkCardNumber(String cardNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("token", AppProfile.getToken());
        params.put("iCardorAcct", cardNumber);
        this.sendRequest(request("CheckCreditCardInfo", CreditCardBean.class, params, false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_imbt:
                // The shared dialog is created on the first tap and reused afterwards, built with
                // the application context.
                if (null == DialogHolder.dialog) {
                    DialogHolder.dialog = LoadingDialog2.create(getApplicationContext());
                }
                DialogHolder.dialog.setCancelable(false);
                ((MaiyaApplication) getApplication()).showServiceDialog(DialogHolder.dialog);
                break;
            default:
                break;
        }
    }
}
