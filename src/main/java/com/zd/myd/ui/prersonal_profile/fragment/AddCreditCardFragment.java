/*
 * Lets the user enter or edit a credit card (bank, card number and reserved mobile number) and
 * bind it on the server. Once views are bound, saveState requests the saved card, and restoreState
 * requests the bank list, builds the bank picker and attaches text watchers. Each watcher copies
 * its edit into creditCard and calls updateSubmitState. That method enables submit only when the
 * inputs pass format checks and differ from originalCreditCard. Server replies arrive in
 * onRequestSuccess or onRequestFailed and are dispatched by tag: the saved card fills the form, a
 * card-prefix check fills or clears the bank name, and a successful bind navigates away.
 */
package com.zd.myd.ui.prersonal_profile.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.zd.myd.R;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.model.BankBean;
import com.zd.myd.model.BanksBean;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.CreditCardBean;
import com.zd.myd.model.UserAuthInfoBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_creditcard_info)
public class AddCreditCardFragment
  extends BaseFragment
{
  @ViewById
  public RelativeLayout selectBankLayout;
  /**
   * Static, so selectedBank is shared by every instance and outlives this fragment; the picker
   * listeners set it to the chosen bank.
   */
  public static String selectedBankName;
  public static BankBean selectedBank;
  @ViewById
  TextView bankNameView;
  @ViewById
  ClearEditText cardNumberInput;
  @ViewById
  Button submitButton;
  @ViewById
  ClearEditText phoneInput;
  @ViewById
  TextView errorTipView;
  private OptionsPopupWindow bankPicker;
  /**
   * Working copy written by the text watchers; updateSubmitState compares it field by field with
   * originalCreditCard to tell whether anything changed.
   */
  private CreditCardBean.CreditCard creditCard = new CreditCardBean().new CreditCard();
  private CreditCardBean.CreditCard originalCreditCard = new CreditCardBean().new CreditCard();
  private UserAuthInfoBean.UserAuthInfo authInfo;
  /**
   * Becomes false once a saved card arrives whose isModify is not "0"; setInputsEnabled uses it to
   * lock the inputs.
   */
  private boolean fieldsEditable = true;
  /**
   * Filled by the GetBankList1 reply; a picker index maps directly to the same position in this
   * list.
   */
  private List<BankBean> bankList = new ArrayList();
  TextWatcher bankNameWatcher = new TextWatcher()
  {
    @Override
    public void beforeTextChanged(CharSequence chars, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    
    @Override
    public void onTextChanged(CharSequence chars, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    
    @Override
    public void afterTextChanged(Editable editable)
    {
      // Text set by code (picker choice, card check, saved card) also passes through here, so
      // creditCard keeps the displayed bank name.
      AddCreditCardFragment.this.creditCard.setsBankName(editable.toString());
      AddCreditCardFragment.this.updateSubmitState();
    }
  };
  
  @Override
  protected View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return null;
  }
  
  @Override
  protected void initViews() {}
  
  @AfterViews
  protected void saveState()
  {
    Map<String, String> params = new HashMap();
    params.put("token", AppProfile.getToken());
    // Its reply is handled by the GetCreditCardInfo branch of onRequestSuccess, which fills the
    // form.
    sendRequest(request("GetCreditCardInfo", "GetCreditCardInfo", CreditCardBean.class, params, true));
  }
  
  protected void loadBankList(int type)
  {
    Map params = new HashMap();
    params.put("token", AppProfile.getToken());
    params.put("type", "" + type);
    // The tag appends type, so loadBankList(1) replies arrive as "GetBankList1", the only
    // bank-list tag onRequestSuccess handles.
    sendRequest(request("GetBankList", "GetBankList" + type, BanksBean.class, params, true));
  }
  
  @AfterViews
  public void restoreState()
  {
    Bundle arguments = getArguments();
    if (arguments != null)
    {
      // Relabels the submit button when the arguments say the screen was opened from
      // MountingFragmentActivity.
      if ((arguments.containsKey("from")) && ("MountingFragmentActivity".equals(arguments.getString("from")))) {
        this.submitButton.setText("保存");
      }
      if (arguments.containsKey("authinfo"))
      {
        this.authInfo = ((UserAuthInfoBean.UserAuthInfo)arguments.getSerializable("authinfo"));
        // A credit-card flag of "1" in the passed auth info hides submit with INVISIBLE, which
        // keeps its space in the layout.
        if ((this.authInfo != null) && ("1".equals(this.authInfo.getCreditCard()))) {
          this.submitButton.setVisibility(4);
        }
      }
    }
    loadBankList(1);
    // Starts disabled; updateSubmitState turns it on once the form is valid and changed.
    this.submitButton.setEnabled(false);
    // bankList is still empty at this point, so the picker starts empty until the GetBankList1
    // reply refills it.
    this.bankPicker = createBankPicker();
    this.cardNumberInput.addTextChangedListener(new TextWatcher()
    {
      // Length before the latest edit; 0 means the field was empty, so longer text arrived all at
      // once, as from a paste.
      int temp = 0;
      
      @Override
      public void beforeTextChanged(CharSequence chars, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
      {
        this.temp = chars.length();
      }
      
      @Override
      public void onTextChanged(CharSequence chars, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      @Override
      public void afterTextChanged(Editable editable)
      {
        String text = editable.toString();
        // Look up the bank once the first 10 digits are known (typed or pasted into an empty field)
        if ((StringUtils.stripSpaces(editable.toString()).length() == 10) || ((this.temp == 0) && (StringUtils.stripSpaces(editable.toString()).length() > 10)))
        {
          // Example: pasting 16 digits into the empty field gives temp 0 and length 16, so the
          // text is cut to its first 10 digits before the check. Typing an 11th digit sends
          // nothing, because length is then 11 and temp is not 0.
          String prefix = StringUtils.stripSpaces(text);
          if (prefix.length() > 10) {
            prefix = prefix.substring(0, 10);
          }
          AddCreditCardFragment.this.checkCardNumber(prefix);
        }
        // Dropping below 10 digits clears any tip left by an earlier prefix check.
        if (StringUtils.stripSpaces(text).length() <= 9)
        {
          AddCreditCardFragment.this.errorTipView.setVisibility(8);
          AddCreditCardFragment.this.errorTipView.setText("");
        }
        // setText calls this watcher again, but the text is then already formatted, so the
        // recursion stops after one pass; the cursor is moved to the end.
        String formatted = StringUtils.formatCardNumber(text);
        if (!formatted.equals(text))
        {
          AddCreditCardFragment.this.cardNumberInput.setText(formatted);
          AddCreditCardFragment.this.cardNumberInput.setSelection(AddCreditCardFragment.this.cardNumberInput.length());
        }
        // An empty field also clears the bank name, which through bankNameWatcher clears the bank
        // name in creditCard.
        if (StringUtils.stripSpaces(text).length() == 0)
        {
          AddCreditCardFragment.this.bankNameView.setText("");
          AddCreditCardFragment.this.errorTipView.setText("");
          AddCreditCardFragment.this.errorTipView.setVisibility(8);
        }
        // Only non-blank text is copied, so emptying the field keeps the last number in
        // creditCard.
        if (!StringUtils.isEmpty(editable.toString().trim())) {
          AddCreditCardFragment.this.creditCard.setiCardorAcct(StringUtils.stripSpaces(editable.toString()));
        }
        AddCreditCardFragment.this.updateSubmitState();
      }
    });
    this.bankNameView.addTextChangedListener(this.bankNameWatcher);
    this.phoneInput.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence chars, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      @Override
      public void onTextChanged(CharSequence chars, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      @Override
      public void afterTextChanged(Editable editable)
      {
        AddCreditCardFragment.this.creditCard.setsMobile(editable.toString());
        AddCreditCardFragment.this.updateSubmitState();
      }
    });
  }
  
  @Click
  public void applyState()
  {
    // Shows the picker at the bottom of the window (gravity 80 is Gravity.BOTTOM).
    this.bankPicker.showAtLocation(this.bankNameView, 80, 0, 0);
  }
  
  private OptionsPopupWindow createBankPicker()
  {
    OptionsPopupWindow picker = new OptionsPopupWindow(getActivity());
    int i = this.bankList.size();
    // The listener captures this list, so positions match bankList as it was when the picker was
    // built.
    final ArrayList bankNames = new ArrayList();
    for (int j = 0; j < i; j++) {
      bankNames.add(((BankBean)this.bankList.get(j)).getBankName());
    }
    picker.setPicker(bankNames);
    picker.setSelectOptions(0);
    picker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener()
    {
      @Override
      public void onOptionsSelect(int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
      {
        // With no banks loaded, a selection changes nothing.
        if (bankNames.size() > 0)
        {
          String str = (String)bankNames.get(paramAnonymousInt1);
          AddCreditCardFragment.selectedBank = (BankBean)AddCreditCardFragment.this.bankList.get(paramAnonymousInt1);
          AddCreditCardFragment.this.bankNameView.setText(str);
        }
      }
    });
    return picker;
  }
  
  public boolean validateForm()
  {
    // Checks bank, card presence, card format, phone presence and phone pattern in that order. The
    // first failure shows a toast, except a format failure, which shows the inline tip. Returns
    // true only if every check passes.
    boolean valid = false;
    if (StringUtils.isEmpty(this.bankNameView.getText().toString()))
    {
      ToastUtils.show(getActivity(), "请选择银行");
    }
    else
    {
      String str = StringUtils.stripSpaces(this.cardNumberInput.getText().toString());
      if (StringUtils.isEmpty(str))
      {
        ToastUtils.show(getActivity(), "请输入银行卡号");
      }
      else if (!RegexUtils.matches("[0-9]{14,21}", str))
      {
        this.errorTipView.setVisibility(0);
        this.errorTipView.setText(getString(R.string.bank_length_error));
      }
      else if (StringUtils.isEmpty(this.phoneInput.getText().toString()))
      {
        ToastUtils.show(getActivity(), "请输入预留手机号");
      }
      else
      {
        // The pattern takes 11 digits starting with one of the listed prefixes; a non-empty result
        // is shown as the error text.
        String phoneError = StringUtils.validate(this.phoneInput.getText().toString(), "^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$");
        if (!StringUtils.isEmpty(phoneError)) {
          ToastUtils.show(getActivity(), phoneError);
        } else {
          valid = true;
        }
      }
    }
    return valid;
  }
  
  public void updateSubmitState()
  {
    // Disabled first, so a failed condition or a thrown exception leaves it off.
    this.submitButton.setEnabled(false);
    try
    {
      // Along with the format checks, the tip must not show the not-supported message, and
      // creditCard must differ from originalCreditCard. fieldsEqual can throw
      // IllegalAccessException, which is caught below.
      if ((!StringUtils.isEmpty(this.cardNumberInput.getText().toString())) && (!StringUtils.isEmpty(this.bankNameView.getText().toString())) && (RegexUtils.matches("^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$", this.phoneInput.getText().toString())) && (RegexUtils.matches("[0-9]{14,21}", StringUtils.stripSpaces(this.cardNumberInput.getText().toString()))) && (!this.errorTipView.getText().equals(getString(R.string.not_supported_bank))) && (!StringUtils.fieldsEqual(this.creditCard, this.originalCreditCard))) {
        this.submitButton.setEnabled(true);
      }
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
  }
  
  @Click(2131558514)
  public void onSubmitClicked()
  {
    if (validateForm())
    {
      // Values are read from the views, not from creditCard.
      Map<String, String> params = new HashMap();
      params.put("iCardorAcct", StringUtils.stripSpaces(this.cardNumberInput.getText().toString()));
      params.put("sBankName", this.bankNameView.getText().toString());
      params.put("sMobile", this.phoneInput.getText().toString());
      sendRequest(request("BindCreditCard", BaseBean.class, params));
    }
  }
  
  @Click(2131558821)
  public void onZhimaClicked()
  {
    // Passes "zhima" as an extra argument to dispatchUri, along with a URI built from the
    // generated subclass name.
    dispatchUri(Uri.parse("frament://" + AddCreditCardFragment_.class.getName()), "zhima");
  }
  
  public void applyEditState(boolean enabled)
  {
    setInputsEnabled(this.fieldsEditable);
  }
  
  @Override
  public <D extends BaseBean> void onRequestSuccess(String tag, D data)
  {
    super.onRequestSuccess(tag, data);
    if ("GetCreditCardInfo".equals(tag))
    {
      CreditCardBean savedCardBean = (CreditCardBean)data;
      if (savedCardBean != null)
      {
        this.originalCreditCard = savedCardBean.getDoc();
        // Editing is allowed when no card is saved or when the saved card's isModify is "0".
        this.fieldsEditable = ((this.originalCreditCard == null) || ("0".equals(this.originalCreditCard.getIsModify())));
        if (this.originalCreditCard == null) {
          this.originalCreditCard = new CreditCardBean().new CreditCard();
        }
        // Cloned so edits to creditCard leave originalCreditCard untouched; the two start equal,
        // which keeps submit disabled until the user changes a field.
        this.creditCard = ((CreditCardBean.CreditCard)this.originalCreditCard.clone());
        // Setting these views fires the watchers, which write the same values back into creditCard
        // and rerun updateSubmitState.
        this.phoneInput.setText(this.originalCreditCard.getsMobile());
        if (!StringUtils.isEmpty(this.originalCreditCard.getiCardorAcct())) {
          this.cardNumberInput.setText(this.originalCreditCard.getiCardorAcct());
        }
        this.bankNameView.setText(this.originalCreditCard.getsBankName());
        setInputsEnabled(this.fieldsEditable);
        updateSubmitState();
      }
    }
    else if ("CheckCreditCardInfo".equals(tag))
    {
      CreditCardBean checkedCardBean = (CreditCardBean)data;
      if (checkedCardBean != null)
      {
        CreditCardBean.CreditCard checkedCard = checkedCardBean.getDoc();
        if (checkedCard != null) {
          // An empty bank name in the check reply shows the not-supported tip, and
          // updateSubmitState then keeps submit disabled.
          if (StringUtils.isEmpty(checkedCard.getsBankName()))
          {
            this.bankNameView.setText("");
            this.errorTipView.setText(getString(R.string.not_supported_bank));
            this.errorTipView.setVisibility(0);
          }
          else
          {
            this.bankNameView.setText(checkedCard.getsBankName());
            this.errorTipView.setText("");
            this.errorTipView.setVisibility(8);
            updateSubmitState();
          }
        }
      }
    }
    else if ("BindCreditCard".equals(tag))
    {
      dispatchUri(Uri.parse("frament://" + AddCreditCardFragment_.class.getName()));
    }
    else if ("GetBankList1".equals(tag))
    {
      BanksBean banksBean = (BanksBean)data;
      if ((banksBean != null) && (banksBean.getDoc() != null) && (banksBean.getDoc().size() > 0))
      {
        this.bankList.addAll(banksBean.getDoc());
        int i = this.bankList.size();
        // Names are rebuilt and the listener replaced, because the listener from createBankPicker
        // captured an empty list; this one also reruns updateSubmitState after a choice.
        final ArrayList bankNames = new ArrayList();
        for (int j = 0; j < i; j++) {
          bankNames.add(((BankBean)this.bankList.get(j)).getBankName());
        }
        this.bankPicker.setPicker(bankNames);
        this.bankPicker.setSelectOptions(0);
        this.bankPicker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener()
        {
          @Override
          public void onOptionsSelect(int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
          {
            if (bankNames.size() > 0)
            {
              String str = (String)bankNames.get(paramAnonymousInt1);
              AddCreditCardFragment.selectedBank = (BankBean)AddCreditCardFragment.this.bankList.get(paramAnonymousInt1);
              AddCreditCardFragment.this.bankNameView.setText(str);
              AddCreditCardFragment.this.updateSubmitState();
            }
          }
        });
      }
    }
  }
  
  @Override
  public <D extends BaseBean> boolean onRequestFailed(String tag, D data)
  {
    // Handles only a CheckCreditCardInfo failure whose retcode is "000001": it clears the bank
    // name, shows the server's retinfo text and returns true. Every other failure goes to the
    // superclass.
    if (("CheckCreditCardInfo".equals(tag)) && (data != null) && (!StringUtils.isEmpty(data.getRetcode())) && (data.getRetcode().equals("000001")))
    {
      this.bankNameView.setText("");
      this.errorTipView.setVisibility(0);
      this.errorTipView.setText(data.getRetinfo());
      return true;
    }
    return super.onRequestFailed(tag, data);
  }
  
  private void checkCardNumber(String tag)
  {
    Map<String, String> params = new HashMap();
    params.put("token", AppProfile.getToken());
    params.put("iCardorAcct", tag);
    // The argument is the 10-digit card prefix; the reply comes back under the CheckCreditCardInfo
    // tag.
    sendRequest(request("CheckCreditCardInfo", CreditCardBean.class, params, false));
  }
  
  /**
   * Applied after the saved card loads; it locks or unlocks all four inputs, including the bank
   * row.
   */
  private synchronized void setInputsEnabled(boolean enabled)
  {
    this.bankNameView.setEnabled(enabled);
    this.cardNumberInput.setEnabled(enabled);
    this.phoneInput.setEnabled(enabled);
    this.selectBankLayout.setEnabled(enabled);
  }
}
