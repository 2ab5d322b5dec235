/*
 * Shows a screen by subclassing MyInfo and binding its view fields once a layout is set. onCreate
 * makes this instance's notifier current, registers the activity on it, runs the parent's
 * onCreate, puts the previous notifier back, then sets the layout. Each setContentView overload
 * fires the notifier, and onViewChanged then looks up the views by id, attaches the right-button
 * listener and calls refreshStep. IntentBuilder starts the screen from a context, a framework
 * fragment or a support fragment.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zd.myd.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyInfo_
  extends MyInfo
  implements HasViews, OnViewChangedListener
{
  /**
   * Notifier owned by this instance; onViewChanged is registered on it during onCreate, and it
   * fires once per setContentView call.
   */
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier makes this instance's notifier current and returns the previous one, so the
    // registration inside injectExtras_ lands here; the previous notifier is restored right after
    // super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
    injectExtras_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the notifier is restored, and the overload below then triggers
    // onViewChanged.
    setContentView(R.layout.activity_myinfo_layout);
  }

  private void injectExtras_(Bundle savedInstanceState)
  {
    // Registers on whichever notifier is current, which is why this must run between the two
    // replaceNotifier calls.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.viewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view)
  {
    super.setContentView(view);
    this.viewChangedNotifier_.notifyViewChanged(this);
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
    // Below SDK level 5 only, a first, non-repeated back key press (code 4) calls onBackPressed
    // here; the event still goes to super in every case.
    if (SdkVersionHelper.getSdkInt() < 5)
      if ((keyCode == 4) && (event.getRepeatCount() == 0))
      {
        onBackPressed();
        return super.onKeyDown(keyCode, event);
      }
    return super.onKeyDown(keyCode, event);
  }

  public void onViewChanged(HasViews hasViews)
  {
    // A lookup returns null when the id is absent from the current layout; each cast assumes the
    // view in the layout has the field's type.
    this.basicInfoIcon = ((ImageView)hasViews.findViewById(R.id.idcard_iv));
    this.divider = hasViews.findViewById(R.id.credit_card_gap);
    this.personalInfoLabel = ((TextView)hasViews.findViewById(R.id.personal_info_tv));
    this.stepLayout = ((LinearLayout)hasViews.findViewById(R.id.idcard_ll));
    this.contactInfoIcon = ((ImageView)hasViews.findViewById(R.id.con_iv));
    this.creditUpgradeHint = ((TextView)hasViews.findViewById(R.id.expected_content));
    this.creditUpgradeLabel = ((TextView)hasViews.findViewById(R.id.cre_up_tv));
    this.creditUpgradeIcon = ((ImageView)hasViews.findViewById(R.id.cre_up_iv));
    this.contactInfoLabel = ((TextView)hasViews.findViewById(R.id.con_tv));
    this.bottomLayout = ((LinearLayout)hasViews.findViewById(R.id.credit_card_ll));
    this.basicInfoLabel = ((TextView)hasViews.findViewById(R.id.idcard_tv));
    this.authPhoneIcon = ((ImageView)hasViews.findViewById(R.id.mob_ph_iv));
    this.progressBar = ((ProgressBar)hasViews.findViewById(R.id.progress));
    this.authPhoneLabel = ((TextView)hasViews.findViewById(R.id.mob_ph_tv));
    this.personalInfoIcon = ((ImageView)hasViews.findViewById(R.id.personal_info_iv));
    // The listener is attached only if the layout has this view; a click shows the loading dialog.
    View rightButton = hasViews.findViewById(R.id.right_imbt);
    if (rightButton != null)
      rightButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MyInfo_.this.showLoadingDialog();
        }
      });
    // refreshStep runs last, so it sees every field bound above.
    refreshStep();
  }

  /**
   * Builds the intent that opens this screen; the constructor used decides who receives the
   * result.
   */
  public static class IntentBuilder
    extends ActivityIntentBuilder<MyInfo_.IntentBuilder>
  {
    private Fragment fragment_;
    private android.support.v4.app.Fragment supportFragment_;

    public IntentBuilder(Context context)
    {
      super(context, MyInfo_.class);
    }

    public IntentBuilder(Fragment fragment)
    {
      // The fragment's activity serves as the context, and the fragment is kept so that
      // startForResult routes through it.
      super(fragment.getActivity(), MyInfo_.class);
      this.fragment_ = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment)
    {
      super(fragment.getActivity(), MyInfo_.class);
      this.supportFragment_ = fragment;
    }

    public void startForResult(int requestCode)
    {
      // The starter is chosen in a fixed order: support fragment, framework fragment, activity,
      // then bare context. The framework fragment and the bare context pass lastOptions only on
      // API 16 and up, and the bare context gets no request code, so it returns no result.
      if (this.supportFragment_ != null)
      {
        this.supportFragment_.startActivityForResult(this.intent, requestCode);
        return;
      }
      if (this.fragment_ != null)
      {
        if (Build.VERSION.SDK_INT >= 16)
        {
          this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
          return;
        }
        this.fragment_.startActivityForResult(this.intent, requestCode);
        return;
      }
      if ((this.context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
        return;
      }
      if (Build.VERSION.SDK_INT >= 16)
      {
        this.context.startActivity(this.intent, this.lastOptions);
        return;
      }
      this.context.startActivity(this.intent);
    }
  }
}
