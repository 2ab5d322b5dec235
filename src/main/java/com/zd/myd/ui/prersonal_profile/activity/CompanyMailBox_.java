/*
 * Subclass of CompanyMailBox that binds its views by id, wires clicks and text watchers, starts
 * the initial mail lookup, and offers a builder for launching the screen. onCreate makes this
 * instance's notifier current while it registers itself, runs the parent's onCreate, restores the
 * previous notifier and then sets the layout. Setting the layout makes each setContentView
 * overload call onViewChanged. There the left field becomes the mail name and the right field the
 * domain, and loadCompanyMail runs last, once every field is assigned.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompanyMailBox_ extends CompanyMailBox
  implements HasViews, OnViewChangedListener
{
  /**
   * Owned by this instance; listeners registered while it is current are told each time a content
   * view is set.
   */
  private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.lifecycleHelper);
    registerViewChangedListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after the parent's onCreate so its title and right-button setup are done before views
    // are bound and the request is sent.
    setContentView(R.layout.activity_company_mailbox);
  }

  private void registerViewChangedListener(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Views can only be looked up once the layout is attached, so the notification follows the
    // parent call in all three overloads.
    this.lifecycleHelper.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.lifecycleHelper.notifyViewChanged(this);
  }

  public void setContentView(View view)
  {
    super.setContentView(view);
    this.lifecycleHelper.notifyViewChanged(this);
  }

  public static IntentBuilder intent(Context context)
  {
    return new IntentBuilder(context);
  }

  public static IntentBuilder intent(Fragment fragment)
  {
    return new IntentBuilder(fragment);
  }

  public static IntentBuilder intent(android.support.v4.app.Fragment fragment)
  {
    return new IntentBuilder(fragment);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Before API 5 the back key does not reach onBackPressed() by itself
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
    {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.submitButton = ((Button)hasViews.findViewById(R.id.more_mail_sumbit_bt));
    this.mailDomainEdit = ((ClearEditText)hasViews.findViewById(R.id.unit_phone_right));
    this.mailNameEdit = ((ClearEditText)hasViews.findViewById(R.id.unit_phone_left));
    if (this.submitButton != null)
      this.submitButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          CompanyMailBox_.this.onSubmitClick();
        }
      });
    // The right field is looked up again as a TextView to attach a watcher. Only afterTextChanged
    // forwards, to onMailDomainChanged, so the submit button is re-evaluated after every edit,
    // including text set by fillMailFields.
    TextView textView = (TextView)hasViews.findViewById(R.id.unit_phone_right);
    if (textView != null)
      textView.addTextChangedListener(new TextWatcher()
      {
        public void afterTextChanged(Editable editable)
        {
          CompanyMailBox_.this.onMailDomainChanged(editable);
        }

        public void beforeTextChanged(CharSequence text, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence text, int start, int before, int count)
        {
        }
      });
    // The left field gets the same treatment, forwarding to onMailNameChanged.
    textView = (TextView)hasViews.findViewById(R.id.unit_phone_left);
    if (textView != null)
      textView.addTextChangedListener(new TextWatcher()
      {
        public void afterTextChanged(Editable editable)
        {
          CompanyMailBox_.this.onMailNameChanged(editable);
        }

        public void beforeTextChanged(CharSequence text, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence text, int start, int before, int count)
        {
        }
      });
    // Runs after all views and listeners are in place, so the reply's fillMailFields writes into
    // bound fields and its text changes reach the watchers.
    loadCompanyMail();
  }

  /**
   * Keeps the originating fragment, if any, so a result goes back to that fragment rather than its
   * activity.
   */
  public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context)
    {
      super(context, CompanyMailBox_.class);
    }

    public IntentBuilder(Fragment fragment)
    {
      super(fragment.getActivity(), CompanyMailBox_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment supportFragment)
    {
      super(supportFragment.getActivity(), CompanyMailBox_.class);
      this.supportFragment = supportFragment;
    }

    @Override
    public void startForResult(int requestCode)
    {
      // Preference is support fragment, then platform fragment, then an Activity context. With a
      // non-Activity Context the screen starts through startActivity and the request code is
      // dropped, and options are passed only from API 16.
      if (this.supportFragment != null)
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      else if (this.fragment != null)
      {
        if (Build.VERSION.SDK_INT >= 16)
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        else
          this.fragment.startActivityForResult(this.intent, requestCode);
      }
      else if ((this.context instanceof Activity))
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      else if (Build.VERSION.SDK_INT >= 16)
        this.context.startActivity(this.intent, this.lastOptions);
      else
        this.context.startActivity(this.intent);
    }
  }
}
