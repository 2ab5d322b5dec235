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

/**
 * Form for a bank name, card number and reserved phone number. AddCreditCardFragment_ binds the
 * views and then calls saveState and restoreState in that order.
 */
@EFragment(R.layout.fragment_creditcard_info)
public class AddCreditCardFragment
  extends BaseFragment
{
  @ViewById
  public RelativeLayout selectBankLayout;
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
  private CreditCardBean.CreditCard creditCard = new CreditCardBean().new CreditCard();
  private CreditCardBean.CreditCard originalCreditCard = new CreditCardBean().new CreditCard();
  private UserAuthInfoBean.UserAuthInfo authInfo;
  private boolean fieldsEditable = true;
  private List<BankBean> bankList = new ArrayList();
  /**
   * Copies the bank name into creditCard and re-evaluates the submit button on every change.
   */
  TextWatcher bankNameWatcher = new TextWatcher()
  {
    @Override
    public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    
    @Override
    public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    
    @Override
    public void afterTextChanged(Editable paramAnonymousEditable)
    {
      AddCreditCardFragment.this.creditCard.setsBankName(paramAnonymousEditable.toString());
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
  
  /**
   * Despite the name, this requests the saved card from the server. The reply arrives in
   * onRequestSuccess under "GetCreditCardInfo".
   */
  @AfterViews
  protected void saveState()
  {
    Map<String, String> localMap = new HashMap();
    localMap.put("token", AppProfile.getToken());
    sendRequest(request("GetCreditCardInfo", "GetCreditCardInfo", CreditCardBean.class, localMap, true));
  }
  
  protected void loadBankList(int paramInt)
  {
    Map localMap = new HashMap();
    localMap.put("token", AppProfile.getToken());
    localMap.put("type", "" + paramInt);
    // The request tag includes the type, so type 1 comes back as "GetBankList1", the only
    // bank-list tag onRequestSuccess handles.
    sendRequest(request("GetBankList", "GetBankList" + paramInt, BanksBean.class, localMap, true));
  }
  
  @AfterViews
  public void restoreState()
  {
    Bundle localBundle = getArguments();
    if (localBundle != null)
    {
      // When launched from MountingFragmentActivity, the button is relabelled "保存".
      if ((localBundle.containsKey("from")) && ("MountingFragmentActivity".equals(localBundle.getString("from")))) {
        this.submitButton.setText("保存");
      }
      if (localBundle.containsKey("authinfo"))
      {
        this.authInfo = ((UserAuthInfoBean.UserAuthInfo)localBundle.getSerializable("authinfo"));
        // If the auth info reports credit card "1", the submit button is hidden (4 is INVISIBLE),
        // and it keeps its layout space.
        if ((this.authInfo != null) && ("1".equals(this.authInfo.getCreditCard()))) {
          this.submitButton.setVisibility(4);
        }
      }
    }
    loadBankList(1);
    // The button stays disabled until updateSubmitState finds every field valid.
    this.submitButton.setEnabled(false);
    // The picker is built while bankList is still empty. Its options are filled in when
    // "GetBankList1" succeeds.
    this.bankPicker = createBankPicker();
    this.cardNumberInput.addTextChangedListener(new TextWatcher()
    {
      // Holds the text length before each edit. A value of 0 means the field was empty, so more
      // than 10 digits arrived in one change.
      int temp = 0;
      
      @Override
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
      {
        this.temp = paramAnonymousCharSequence.length();
      }
      
      @Override
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      @Override
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        String str1 = paramAnonymousEditable.toString();
        // Look up the bank once the first 10 digits are known (typed or pasted into an empty field)
        if ((StringUtils.stripSpaces(paramAnonymousEditable.toString()).length() == 10) || ((this.temp == 0) && (StringUtils.stripSpaces(paramAnonymousEditable.toString()).length() > 10)))
        {
          // Only the first 10 digits are checked. For example, "6222 0212 3456 7890" strips to 16
          // digits, and "6222021234" is sent.
          String str2 = StringUtils.stripSpaces(str1);
          if (str2.length() > 10) {
            str2 = str2.substring(0, 10);
          }
          AddCreditCardFragment.this.checkCardNumber(str2);
        }
        // At 9 digits or fewer, any tip, including an unsupported-bank one, is cleared.
        if (StringUtils.stripSpaces(str1).length() <= 9)
        {
          AddCreditCardFragment.this.errorTipView.setVisibility(8);
          AddCreditCardFragment.this.errorTipView.setText("");
        }
        String str3 = StringUtils.formatCardNumber(str1);
        // setText calls this watcher again. That nested pass stops here once formatting leaves the
        // text unchanged. The cursor is then moved to the end.
        if (!str3.equals(str1))
        {
          AddCreditCardFragment.this.cardNumberInput.setText(str3);
          AddCreditCardFragment.this.cardNumberInput.setSelection(AddCreditCardFragment.this.cardNumberInput.length());
        }
        if (StringUtils.stripSpaces(str1).length() == 0)
        {
          AddCreditCardFragment.this.bankNameView.setText("");
          AddCreditCardFragment.this.errorTipView.setText("");
          AddCreditCardFragment.this.errorTipView.setVisibility(8);
        }
        // A blank field leaves the previous card number on creditCard.
        if (!StringUtils.isEmpty(paramAnonymousEditable.toString().trim())) {
          AddCreditCardFragment.this.creditCard.setiCardorAcct(StringUtils.stripSpaces(paramAnonymousEditable.toString()));
        }
        AddCreditCardFragment.this.updateSubmitState();
      }
    });
    this.bankNameView.addTextChangedListener(this.bankNameWatcher);
    this.phoneInput.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      @Override
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      @Override
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        AddCreditCardFragment.this.creditCard.setsMobile(paramAnonymousEditable.toString());
        AddCreditCardFragment.this.updateSubmitState();
      }
    });
  }
  
  @Click
  public void applyState()
  {
    // 80 is Gravity.BOTTOM, so the picker opens at the bottom of the window.
    this.bankPicker.showAtLocation(this.bankNameView, 80, 0, 0);
  }
  
  private OptionsPopupWindow createBankPicker()
  {
    OptionsPopupWindow localPicker = new OptionsPopupWindow(getActivity());
    int i = this.bankList.size();
    final ArrayList localArrayList = new ArrayList();
    for (int j = 0; j < i; j++) {
      localArrayList.add(((BankBean)this.bankList.get(j)).getBankName());
    }
    localPicker.setPicker(localArrayList);
    localPicker.setSelectOptions(0);
    localPicker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener()
    {
      @Override
      public void onOptionsSelect(int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
      {
        // Guards against selection from an empty list.
        if (localArrayList.size() > 0)
        {
          String str = (String)localArrayList.get(paramAnonymousInt1);
          AddCreditCardFragment.selectedBank = (BankBean)AddCreditCardFragment.this.bankList.get(paramAnonymousInt1);
          AddCreditCardFragment.this.bankNameView.setText(str);
        }
      }
    });
    return localPicker;
  }
  
  /**
   * Checks the bank, the card number and the phone in that order, reports only the first failure,
   * and returns true only when all pass. The card must be 14 to 21 digits once spaces are removed.
   */
  public boolean validateForm()
  {
    boolean bool = false;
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
        // The phone must be 11 digits with an allowed prefix: 13812345678 passes and 14612345678
        // fails. A non-empty result is the message to show, and an empty one means the number
        // passed.
        String localObject = StringUtils.validate(this.phoneInput.getText().toString(), "^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$");
        if (!StringUtils.isEmpty(localObject)) {
          ToastUtils.show(getActivity(), localObject);
        } else {
          bool = true;
        }
      }
    }
    return bool;
  }
  
  public void updateSubmitState()
  {
    // Disabled first, so any failing check or exception leaves the button disabled.
    this.submitButton.setEnabled(false);
    try
    {
      // Also requires that no unsupported-bank tip is showing and that creditCard differs from the
      // loaded original. An unchanged card cannot be resubmitted.
      if ((!StringUtils.isEmpty(this.cardNumberInput.getText().toString())) && (!StringUtils.isEmpty(this.bankNameView.getText().toString())) && (RegexUtils.matches("^(((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0-9])|(18[0-9]))[0-9]{8})$", this.phoneInput.getText().toString())) && (RegexUtils.matches("[0-9]{14,21}", StringUtils.stripSpaces(this.cardNumberInput.getText().toString()))) && (!this.errorTipView.getText().equals(getString(R.string.not_supported_bank))) && (!StringUtils.fieldsEqual(this.creditCard, this.originalCreditCard))) {
        this.submitButton.setEnabled(true);
      }
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      // Raised by fieldsEqual. The button stays disabled.
      localIllegalAccessException.printStackTrace();
    }
  }
  
  @Click(2131558514)
  public void onSubmitClicked()
  {
    if (validateForm())
    {
      Map<String, String> localMap = new HashMap();
      // The card number is sent without spaces, and the bank name exactly as displayed.
      localMap.put("iCardorAcct", StringUtils.stripSpaces(this.cardNumberInput.getText().toString()));
      localMap.put("sBankName", this.bankNameView.getText().toString());
      localMap.put("sMobile", this.phoneInput.getText().toString());
      sendRequest(request("BindCreditCard", BaseBean.class, localMap));
    }
  }
  
  @Click(2131558821)
  public void onZhimaClicked()
  {
    dispatchUri(Uri.parse("frament://" + AddCreditCardFragment_.class.getName()), "zhima");
  }
  
  public void applyEditState(boolean paramBoolean)
  {
    setInputsEnabled(this.fieldsEditable);
  }
  
  @Override
  public <D extends BaseBean> void onRequestSuccess(String paramString, D paramD)
  {
    super.onRequestSuccess(paramString, paramD);
    if ("GetCreditCardInfo".equals(paramString))
    {
      CreditCardBean localCreditCardBean2 = (CreditCardBean)paramD;
      if (localCreditCardBean2 != null)
      {
        this.originalCreditCard = localCreditCardBean2.getDoc();
        // Fields are editable when there is no saved card or when isModify is "0".
        this.fieldsEditable = ((this.originalCreditCard == null) || ("0".equals(this.originalCreditCard.getIsModify())));
        if (this.originalCreditCard == null) {
          // An empty card stands in, so the clone and the fieldsEqual comparison always have an
          // object.
          this.originalCreditCard = new CreditCardBean().new CreditCard();
        }
        // creditCard is the edited copy, and originalCreditCard keeps the loaded values for
        // comparison.
        this.creditCard = ((CreditCardBean.CreditCard)this.originalCreditCard.clone());
        this.phoneInput.setText(this.originalCreditCard.getsMobile());
        // Setting the text on the empty field runs the card watcher with temp 0. A saved number of
        // more than 10 digits therefore also sends a bank check.
        if (!StringUtils.isEmpty(this.originalCreditCard.getiCardorAcct())) {
          this.cardNumberInput.setText(this.originalCreditCard.getiCardorAcct());
        }
        this.bankNameView.setText(this.originalCreditCard.getsBankName());
        setInputsEnabled(this.fieldsEditable);
        updateSubmitState();
      }
    }
    else if ("CheckCreditCardInfo".equals(paramString))
    {
      CreditCardBean localCreditCardBean1 = (CreditCardBean)paramD;
      if (localCreditCardBean1 != null)
      {
        CreditCardBean.CreditCard localCreditCard = localCreditCardBean1.getDoc();
        if (localCreditCard != null) {
          // An empty bank name means the card is not supported. The bank field is cleared and a
          // tip is shown that updateSubmitState treats as blocking.
          if (StringUtils.isEmpty(localCreditCard.getsBankName()))
          {
            this.bankNameView.setText("");
            this.errorTipView.setText(getString(R.string.not_supported_bank));
            this.errorTipView.setVisibility(0);
          }
          else
          {
            this.bankNameView.setText(localCreditCard.getsBankName());
            this.errorTipView.setText("");
            this.errorTipView.setVisibility(8);
            updateSubmitState();
          }
        }
      }
    }
    else if ("BindCreditCard".equals(paramString))
    {
      dispatchUri(Uri.parse("frament://" + AddCreditCardFragment_.class.getName()));
    }
    else if ("GetBankList1".equals(paramString))
    {
      BanksBean localBanksBean = (BanksBean)paramD;
      if ((localBanksBean != null) && (localBanksBean.getDoc() != null) && (localBanksBean.getDoc().size() > 0))
      {
        // Picker positions map one-to-one onto bankList, because the names are rebuilt from the
        // whole list.
        this.bankList.addAll(localBanksBean.getDoc());
        int i = this.bankList.size();
        final ArrayList localArrayList = new ArrayList();
        for (int j = 0; j < i; j++) {
          localArrayList.add(((BankBean)this.bankList.get(j)).getBankName());
        }
        this.bankPicker.setPicker(localArrayList);
        this.bankPicker.setSelectOptions(0);
        this.bankPicker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener()
        {
          @Override
          public void onOptionsSelect(int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
          {
            if (localArrayList.size() > 0)
            {
              String str = (String)localArrayList.get(paramAnonymousInt1);
              AddCreditCardFragment.selectedBank = (BankBean)AddCreditCardFragment.this.bankList.get(paramAnonymousInt1);
              AddCreditCardFragment.this.bankNameView.setText(str);
              // Unlike the listener in createBankPicker, this one also re-evaluates the submit
              // button.
              AddCreditCardFragment.this.updateSubmitState();
            }
          }
        });
      }
    }
  }
  
  @Override
  public <D extends BaseBean> boolean onRequestFailed(String paramString, D paramD)
  {
    // For a card check, retcode "000001" puts the server's message in the tip and reports the
    // failure as handled. Every other failure goes to handleError.
    if (("CheckCreditCardInfo".equals(paramString)) && (paramD != null) && (!StringUtils.isEmpty(paramD.getRetcode())) && (paramD.getRetcode().equals("000001")))
    {
      this.bankNameView.setText("");
      this.errorTipView.setVisibility(0);
      this.errorTipView.setText(paramD.getRetinfo());
      return true;
    }
    return super.onRequestFailed(paramString, paramD);
  }
  
  private void checkCardNumber(String paramString)
  {
    Map<String, String> localMap = new HashMap();
    localMap.put("token", AppProfile.getToken());
    localMap.put("iCardorAcct", paramString);
    sendRequest(request("CheckCreditCardInfo", CreditCardBean.class, localMap, false));
  }
  
  /**
   * Enables or disables the three inputs and the bank row together.
   */
  private synchronized void setInputsEnabled(boolean paramBoolean)
  {
    this.bankNameView.setEnabled(paramBoolean);
    this.cardNumberInput.setEnabled(paramBoolean);
    this.phoneInput.setEnabled(paramBoolean);
    this.selectBankLayout.setEnabled(paramBoolean);
  }
}
