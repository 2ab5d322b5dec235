/*
 * Form for adding a quick-pay card: the user picks a bank from a list and types a card number.
 * saveState requests bank list type 1, whose reply later refills the picker. While the user types,
 * the first 10 digits are sent as "CheckBankCard", and its reply either sets selectedBank and the
 * bank name or shows an error inline. updateSubmitState is rechecked on every edit of either
 * field. Submitting validates, sends "checkBankCardInfo", and hands the reply, with the card
 * number attached, to the host through dispatchUri.
 */
package com.zd.myd.ui.mine.bank.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.zd.myd.R;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.spantextview.SpanTextView;
import com.zd.myd.model.BankBean;
import com.zd.myd.model.BanksBean;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CheckBankCardInfo;
import com.zd.myd.model.CreditInfoBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_addcards)
public class JDAddQuickCardFragment extends BaseFragment {
    @ViewById
    public RelativeLayout selectBankLayout;
    @ViewById
    TextView cardNameText;
    @ViewById
    ClearEditText cardCodeInput;
    @ViewById
    Button submitButton;
    @ViewById
    TextView cardOwnerText;
    @ViewById
    TextView errorTipText;
    @ViewById
    SpanTextView tipText;

    /**
     * Created in saveState while bankList is still empty; the GetBankList1 reply replaces its
     * options and listener.
     */
    private OptionsPopupWindow bankPicker;
    /**
     * Entries are appended, not replaced, on each successful GetBankList1 reply, and the picker
     * indexes rows by position in this list.
     */
    private List<BankBean> bankList = new ArrayList<>();
    /**
     * Set by a picker choice or by a CheckBankCard reply, and read by checkBankCard; it is null
     * until one of these happens.
     */
    private BankBean selectedBank;

    @Override
    protected void initViews() {

    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * The type becomes the action suffix; for example, type 1 gives "GetBankList1", which is the
     * only suffix onRequestSuccess handles.
     */
    protected void loadBankList(int type) {
        Map<String, String> map = new HashMap<>();
        map.put("token", AppProfile.getToken());
        map.put("type", "" + type);
        sendRequest(request("GetBankList", "GetBankList" + type, BanksBean.class, map, true));
    }

    @AfterViews
    public void saveState() {
        // The request goes out before the picker is created, so the picker starts empty and is
        // filled only when the reply arrives.
        loadBankList(1);
        submitButton.setEnabled(false);
        bankPicker = createBankPicker();
        cardCodeInput.addTextChangedListener(new TextWatcher() {
            // Length before the edit. Zero means the field was empty, which lets afterTextChanged
            // detect a paste.
            int previousLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // A check is sent when the typed digits reach exactly 10, or when an empty field
                // receives more than 10 at once. For example, pasting 16 digits sends the first
                // 10. Typing an eleventh digit sends nothing.
                if (StringUtils.stripSpaces(s.toString()).length() == 10 || (previousLength == 0 && StringUtils.stripSpaces(s.toString()).length() > 10)) {
                    String cardPrefix = StringUtils.stripSpaces(text);
                    if (cardPrefix.length() > 10)
                        cardPrefix = cardPrefix.substring(0, 10);
                    checkBankCardNumber(cardPrefix);
                }
                // At 9 digits or fewer any bank error is cleared, so deleting back below the
                // prefix length removes the message.
                if (StringUtils.stripSpaces(text).length() <= 9) {
                    errorTipText.setVisibility(View.GONE);
                    errorTipText.setText("");
                }
                // setText fires this watcher again with the formatted text. Moving the selection
                // keeps the cursor at the end after the replacement.
                String formated = StringUtils.formatCardNumber(text);
                if (!formated.equals(text)) {
                    cardCodeInput.setText(formated);
                    cardCodeInput.setSelection(cardCodeInput.length());
                }

                // An empty field also clears the bank name, which in turn re-runs
                // updateSubmitState through cardNumberWatcher.
                if (StringUtils.stripSpaces(text).length() == 0) {
                    cardNameText.setText("");
                    errorTipText.setText("");
                    errorTipText.setVisibility(View.GONE);
                }

                //检测状态
                updateSubmitState();
            }
        });
        // A name set by the picker or by CheckBankCard therefore re-checks the submit button.
        cardNameText.addTextChangedListener(cardNumberWatcher);
        //给需要变色的字加上 Span
        SpannableString ss = new SpannableString(tipText.getText());
        // The string resource is used as a regex, and its matches in the tip text are colored
        // text_orange.
        Pattern pattern = Pattern.compile(getString(R.string.quickpay_title_info));
        tipText.applyColorSpans(ss, pattern, getResources().getColor(R.color.text_orange));
        // The owner line is filled only when a current user with credit info exists, and it shows
        // the masked real name or an empty name.
        CreditInfoBean info = null;
        if (SessionManager.getCurrentUser() != null) {
            info = SessionManager.getCurrentUser().getCreditInfo();
        }
        if (info != null) {

            if (!StringUtils.isEmpty(info.getDoc().getRealName())) {
                String realName = StringUtils.maskName(info.getDoc().getRealName());
                cardOwnerText.setText(getResources().getString(R.string.card_owner, realName));
            } else {
                cardOwnerText.setText(getResources().getString(R.string.card_owner, ""));
            }
        }
    }

    /**
     * Bound to selectBankLayout; it shows whichever options the picker holds at that moment.
     */
    @Click
    public void restoreState() {
        bankPicker.showAtLocation(cardNameText, Gravity.BOTTOM, 0, 0);
    }


    /**
     * The name list is copied from bankList at creation. The listener ignores selections while
     * that copy is empty.
     */
    private OptionsPopupWindow createBankPicker() {
        final OptionsPopupWindow bankPicker = new OptionsPopupWindow(getActivity());
        int size = bankList.size();
        final ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            names.add(bankList.get(i).getBankName());
        }
        bankPicker.setPicker(names);
        bankPicker.setSelectOptions(0);
        bankPicker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (names.size() > 0) {
                    String s = names.get(options1);
                    selectedBank = bankList.get(options1);
                    cardNameText.setText(s);

                }
            }
        });
        return bankPicker;
    }

    /**
     * Checks run in order: bank name present, card number present, then 14 to 21 digits after
     * stripping spaces. Only the length failure uses errorTipText; the other two show a toast. For
     * example, 13 digits shows bank_length_error and returns false.
     */
    public boolean validateInput() {
        boolean result = false;
        if (StringUtils.isEmpty(cardNameText.getText().toString())) {
            ToastUtils.show(getActivity(), "请选择银行");
        } else {
            String cardCode = StringUtils.stripSpaces(cardCodeInput.getText().toString());
            if (StringUtils.isEmpty(cardCode)) {
                ToastUtils.show(getActivity(), "请输入银行卡号");
            } else if (!RegexUtils.matches("[0-9]{14,21}", cardCode)) {
                errorTipText.setVisibility(View.VISIBLE);
                errorTipText.setText(getString(R.string.bank_length_error));
            } else {
                result = true;
            }

        }
        return result;
    }

    /**
     * Enables submit only when both fields are non-empty, the number has 14 to 21 digits after
     * stripping spaces, and the error text is not not_supported_bank. For example, 16 digits with
     * a bank chosen enables it unless that message is showing.
     */
    public void updateSubmitState() {
        if (StringUtils.isEmpty(cardCodeInput.getText()
                .toString()) || StringUtils.isEmpty(cardNameText.getText().toString())
                || !RegexUtils.matches("[0-9]{14,21}", StringUtils.stripSpaces(cardCodeInput.getText().toString()))
                || errorTipText.getText().equals(getString(R.string.not_supported_bank))) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }


    @Click(R.id.register_sumbit_bt)
    public void onSubmitClick() {
        if (validateInput()) {
            checkBankCard();
        }
    }

    /**
     * Needs selectedBank to be non-null. payType is always sent as "001" here, as it is in
     * checkBankCardNumber.
     */
    private void checkBankCard() {
        Map<String, String> params = new HashMap<>();
        params.put("cardNumber", StringUtils.stripSpaces(cardCodeInput.getText().toString()));
        params.put("bankNo", selectedBank.getBankNo());
        params.put("payType", "001");
        sendRequest(request("checkBankCardInfo", CheckBankCardInfo.class, params));
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String action, D data) {
        super.onRequestSuccess(action, data);
        if ("CheckBankCard".equals(action)) {
            // The reply is stored as selectedBank before isSuccess is checked; only a success
            // updates the name and clears the error.
            selectedBank = (BankBean)data;
            if (data.isSuccess()) {
                cardNameText.setText(selectedBank.getBankName());
                errorTipText.setText("");
                errorTipText.setVisibility(View.GONE);
                updateSubmitState();
            }
        } else if ("GetBankList1".equals(action)) {
            // Rebuilds the picker from the whole bankList. The new listener also re-runs
            // updateSubmitState.
            BanksBean banksBean = (BanksBean) data;
            if(banksBean!=null && banksBean.getDoc() != null && banksBean.getDoc().size() > 0){
                bankList.addAll(banksBean.getDoc());
                int size = bankList.size();
                final ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    names.add(bankList.get(i).getBankName());
                }
                bankPicker.setPicker(names);
                bankPicker.setSelectOptions(0);
                // Replaces the listener set in createBankPicker; this one also re-runs
                // updateSubmitState.
                bankPicker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        if (names.size() > 0) {
                            String s = names.get(options1);
                            selectedBank = bankList.get(options1);
                            cardNameText.setText(s);
                            updateSubmitState();
                        }
                    }
                });
            }
        } else if ("checkBankCardInfo".equals(action)) {
            // When the server supplies card info, only the stripped card number is added.
            // Otherwise a BankCardInfo is built from selectedBank and the typed number.
            CheckBankCardInfo bankCard = (CheckBankCardInfo) data;
            if (bankCard != null && bankCard.getDoc() != null) {
                bankCard.getDoc().setCardNo(StringUtils.stripSpaces(cardCodeInput.getText().toString()));
            } else {
                CheckBankCardInfo.BankCardInfo bank= bankCard.new BankCardInfo() ;
                bank.setCardNo(StringUtils.stripSpaces(cardCodeInput.getText().toString()));
                bank.setBankId(selectedBank.getBankId());
                bank.setBankName(selectedBank.getBankName());
                bank.setBankNo(selectedBank.getBankNo());
                bank.setCardType(selectedBank.getCardType());
                bank.setDayQuota(selectedBank.getDayQuota());
                bank.setUrl(selectedBank.getUrl());
                bankCard.setDoc(bank);
            }
            dispatchUri(Uri.parse("frament://" + JDAddQuickCardFragment_.class.getName()), bankCard);
        }
    }

    /**
     * Only retcode "000001" on CheckBankCard shows the server message inline. Any other error is
     * passed to onRequestFailed.
     */
    @Override
    public <D extends BaseBean> boolean onRequestFailed(String action, D data) {
        boolean handled = false;
        if ("CheckBankCard".equals(action) && data != null && !StringUtils.isEmpty(data.getRetcode()) && data.getRetcode().equals("000001")) {
            errorTipText.setVisibility(View.VISIBLE);
            errorTipText.setText(data.getRetinfo());
            handled = true;
        } else {
            handled = super.onRequestFailed(action, data);
        }
        return handled;
    }

    /**
     * Sends only the prefix given by the text watcher, under the key "bankCard".
     */
    private void checkBankCardNumber(String cardNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("bankCard", cardNumber);
        map.put("payType", "001");
        sendRequest(request("CheckBankCard", BankBean.class, map, false));
    }

    /**
     * Attached to cardNameText, not to the card number field; it re-checks submit whenever the
     * bank name changes.
     */
    TextWatcher cardNumberWatcher = new TextWatcher() {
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

}
