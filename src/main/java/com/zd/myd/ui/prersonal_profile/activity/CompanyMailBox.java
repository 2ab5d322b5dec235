/*
 * Screen for viewing and changing the user's company email address, split into a name field and a
 * domain field. Once the views exist it requests the stored address with the session token; the
 * reply is kept in mailInfo and split into the two fields. Text changes keep the submit button
 * enabled only for a complete, changed address. A click validates the joined address before
 * sending it back, and a successful save shows the server's message and closes the screen.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.widget.Button;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.util.StringUtils;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.util.LogUtils;
import com.zd.myd.util.RegexUtils;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.EmailInfoBean;
import com.zd.myd.session.AppProfile;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_company_mailbox)
public class CompanyMailBox extends BaseActivity
{

  @ViewById
  ClearEditText mailDomainEdit;
  /**
   * Stored address from the last getCompanyMail reply; it stays null until that reply arrives, and
   * while it is null no type is sent and no input counts as unchanged.
   */
  EmailInfoBean mailInfo;

  @ViewById
  ClearEditText mailNameEdit;

  @ViewById
  Button submitButton;

  @Override
  protected void handleUri(Uri uri)
  {
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitle(getString(R.string.company_mailbox));
    setRightButtonVisible(false);
  }

  public void fillMailFields()
  {
    try
    {
      if ((this.mailInfo != null) && (!StringUtils.isEmpty(this.mailInfo.getMail())))
      {
        String[] parts = this.mailInfo.getMail().split("@");
        if (parts.length == 2)
        {
          this.mailNameEdit.setText(parts[0]);
          this.mailDomainEdit.setText(parts[1]);
        }
      }
    }
    catch (Exception e)
    {
      // Any failure here is only logged, and the fields keep whatever they already held.
      LogUtils.d(this.tag, e.getMessage());
    }
  }

  @AfterViews
  public void loadCompanyMail()
  {
    Map<String, String> params = new HashMap<>();
    params.put("token", AppProfile.getToken());
    sendRequest(request("getCompanyMail", EmailInfoBean.class, params));
  }

  public void submitCompanyMail()
  {
    String mailName = this.mailNameEdit.getText().toString();
    String mailDomain = this.mailDomainEdit.getText().toString();
    // The joined address must match a simple pattern whose domain needs a dot and a final part of
    // two to four letters, so "john" with "example.com" passes but "example.c" fails.
    if ((!StringUtils.isEmpty(mailName)) && (!StringUtils.isEmpty(mailDomain)) && (RegexUtils.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}", mailName + "@" + mailDomain)))
    {
      Map params = new HashMap<>();
      params.put("token", AppProfile.getToken());
      params.put("mail", mailName + "@" + mailDomain);
      if (this.mailInfo != null)
        params.put("type", this.mailInfo.getType());
      sendRequest(request("CompanyMail", BaseBean.class, params));
    }
    else
    {
      ToastUtils.show(getApplicationContext(), "请填写正确的公司邮箱");
    }
  }

  @Click
  void onSubmitClick()
  {
    submitCompanyMail();
  }

  @AfterTextChange
  void onMailNameChanged(Editable editable)
  {
    updateSubmitState();
  }

  @AfterTextChange
  void onMailDomainChanged(Editable editable)
  {
    updateSubmitState();
  }

  // Submitting is only allowed for a complete address that differs from the stored one
  private void updateSubmitState() {
    String mailName = this.mailNameEdit.getText().toString();
    String mailDomain = this.mailDomainEdit.getText().toString();

    if ((StringUtils.isEmpty(mailName)) || (StringUtils.isEmpty(mailDomain)) || ((this.mailInfo != null) && (mailName + "@" + mailDomain).equals(this.mailInfo.getMail()))) {
      this.submitButton.setEnabled(false);
    } else {
      this.submitButton.setEnabled(true);
    }
  }

  @Override
  public <D extends BaseBean> void onRequestSuccess(String method, D bean)
  {
    super.onRequestSuccess(method, bean);
    // The method name passed to request is how each reply is matched to its request.
    if ("CompanyMail".equals(method))
    {
      ToastUtils.show(getApplicationContext(), bean.getRetinfo());
      finish();
    }
    else if (("getCompanyMail".equals(method)) && ((bean instanceof EmailInfoBean)))
    {
      // Assigned before the fields are filled because setting their text triggers
      // updateSubmitState, which compares against mailInfo; the just-loaded address therefore
      // leaves the button disabled.
      this.mailInfo = ((EmailInfoBean)bean);
      fillMailFields();
    }
  }

  @Override
  public boolean onRequestFailed(String method)
  {
    return super.onRequestFailed(method);
  }
}
