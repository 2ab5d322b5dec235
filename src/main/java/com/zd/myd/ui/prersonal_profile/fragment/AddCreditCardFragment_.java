/*
 * Binds AddCreditCardFragment's views and wires its clicks. onCreateView inflates the credit-card
 * layout when the superclass gives no view, and keeps it in rootView. onViewCreated then fires the
 * notifier, so onViewChanged looks up the views, attaches click handlers, and calls saveState and
 * then restoreState. findViewById searches rootView, and the nested builder creates an instance
 * carrying its arguments.
 */
package com.zd.myd.ui.prersonal_profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddCreditCardFragment_
  extends AddCreditCardFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Root of the inflated layout; it is null before onCreateView and after onDestroyView, and
   * findViewById then returns null.
   */
  private View rootView;
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Makes viewHelper current during super.onCreate so initInjection registers this fragment on
    // it, then restores the previous notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    initInjection(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View findViewById(int paramInt)
  {
    return this.rootView == null ? null : this.rootView.findViewById(paramInt);
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // Falls back to inflating the layout only when the superclass supplies no view.
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.rootView == null) {
      this.rootView = paramLayoutInflater.inflate(R.layout.fragment_creditcard_info, paramViewGroup, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    // Cleared so lookups after the view is destroyed return null instead of stale views.
    this.rootView = null;
    super.onDestroyView();
  }
  
  private void initInjection(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // Fires only once the view exists, so every id lookup in onViewChanged searches the new
    // rootView.
    this.viewHelper.notifyViewChanged(this);
  }
  
  public static AddCreditCardFragmentBuilder builder()
  {
    return new AddCreditCardFragmentBuilder();
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // A lookup may return null; click listeners are attached only to views that were found.
    this.cardNumberInput = ((ClearEditText)hasViews.findViewById(R.id.card_code));
    this.selectBankLayout = ((RelativeLayout)hasViews.findViewById(R.id.select_bank_rl));
    this.errorTipView = ((TextView)hasViews.findViewById(R.id.error_tip_tv));
    this.submitButton = ((Button)hasViews.findViewById(R.id.register_sumbit_bt));
    this.bankNameView = ((TextView)hasViews.findViewById(R.id.card_name));
    this.phoneInput = ((ClearEditText)hasViews.findViewById(R.id.phone_code));
    View localView1 = hasViews.findViewById(R.id.zhima_btn);
    if (localView1 != null) {
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          AddCreditCardFragment_.this.onZhimaClicked();
        }
      });
    }
    if (this.selectBankLayout != null) {
      this.selectBankLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          AddCreditCardFragment_.this.applyState();
        }
      });
    }
    if (this.submitButton != null) {
      this.submitButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          AddCreditCardFragment_.this.onSubmitClicked();
        }
      });
    }
    // Both calls need the views bound above; saveState sends the saved-card request before
    // restoreState builds the picker and the watchers.
    saveState();
    restoreState();
  }
  
  public static class AddCreditCardFragmentBuilder
    extends FragmentBuilder
  {
    @Override
    public Object build()
    {
      return buildFragment();
    }
    
    public AddCreditCardFragment buildFragment()
    {
      AddCreditCardFragment_ localAddCreditCardFragment_ = new AddCreditCardFragment_();
      // These arguments become the fragment's arguments, which restoreState reads for "from" and
      // "authinfo".
      localAddCreditCardFragment_.setArguments(this.args);
      return localAddCreditCardFragment_;
    }
  }
}
