/*
 * Subclass of AddCreditCardActivity that binds the credit-card form's views into the parent's
 * fields, wires its clicks, and offers a builder for launching the screen. onCreate makes this
 * instance's notifier current while it registers itself as a listener, runs the parent's onCreate,
 * restores the previous notifier and then sets the layout. Every setContentView overload then
 * calls onViewChanged, which looks up the views by id, attaches the click listeners and finally
 * calls initViews. IntentBuilder chooses how to start the screen from whatever launched it.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddCreditCardActivity_ extends AddCreditCardActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Notifier owned by this instance; only listeners registered while it is the current notifier
   * are told when a content view is set.
   */
  private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState)
  {
    // Swapped in before registering so the registration lands in this instance's notifier rather
    // than whichever one was current; the previous notifier is put back once the parent's onCreate
    // returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.lifecycleHelper);
    registerViewChangedListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last means onViewChanged, and therefore initViews, runs only after the
    // parent's onCreate has finished.
    setContentView(R.layout.fragment_creditcard_info);
  }

  private void registerViewChangedListener(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // The notification comes after the layout is attached so that onViewChanged can find the views
    // by id.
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
    this.cardNumberInput = ((ClearEditText)hasViews.findViewById(R.id.card_code));
    this.bankNameText = ((TextView)hasViews.findViewById(R.id.card_name));
    this.bankRow = ((RelativeLayout)hasViews.findViewById(R.id.select_bank_rl));
    this.errorText = ((TextView)hasViews.findViewById(R.id.error_tip_tv));
    this.phoneInput = ((ClearEditText)hasViews.findViewById(R.id.phone_code));
    this.submitButton = ((Button)hasViews.findViewById(R.id.register_sumbit_bt));
    // A view missing from the layout leaves its field null and simply gets no listener, so a null
    // from findViewById does not crash here.
    if (this.bankRow != null)
      this.bankRow.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AddCreditCardActivity_.this.showBankPicker();
        }
      });
    if (this.submitButton != null)
      this.submitButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          AddCreditCardActivity_.this.onSubmitClicked();
        }
      });
    // Called last so initViews sees every field already assigned and both click listeners
    // attached.
    initViews();
  }

  /**
   * Remembers the fragment it was built from, if any, so a result is delivered to that fragment
   * instead of its host activity.
   */
  public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context)
    {
      super(context, AddCreditCardActivity_.class);
    }

    public IntentBuilder(Fragment fragment)
    {
      super(fragment.getActivity(), AddCreditCardActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment supportFragment)
    {
      super(supportFragment.getActivity(), AddCreditCardActivity_.class);
      this.supportFragment = supportFragment;
    }

    @Override
    public void startForResult(int requestCode)
    {
      // Order of preference is support fragment, then platform fragment, then an Activity context;
      // a plain Context, such as an application context, cannot receive results, so it falls back
      // to startActivity and the request code is dropped.
      if (this.supportFragment != null)
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      else if (this.fragment != null)
      {
        // Launch options are passed only on API 16 and up, where the overloads taking a Bundle
        // exist; older versions start without them.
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
