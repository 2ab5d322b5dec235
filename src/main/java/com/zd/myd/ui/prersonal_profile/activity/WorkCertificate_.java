/*
 * Adds view binding and launch helpers to the work-certificate screen. onCreate registers this
 * activity on its own OnViewChangedNotifier and sets the layout. Every setContentView override
 * then fires that notifier, which calls onViewChanged. onViewChanged looks up the three views,
 * attaches their click handlers, and starts fetchWorkCertificate and setupImageRadius. The nested
 * builder makes the launch Intent from a Context, a framework Fragment or a support Fragment, and
 * starts it from whichever it was given.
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

import com.zd.myd.R;
import com.zd.myd.custome_view.MyNetworkImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkCertificate_
  extends WorkCertificate
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds this activity as its listener; each setContentView override triggers it, so views are
   * bound again whenever the content changes.
   */
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Makes viewHelper the current notifier while initInjection and super.onCreate run, so
    // registration lands on it; the previous notifier is put back afterwards so other components
    // keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    initInjection(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the overridden setContentView below, which fires onViewChanged once the
    // inflated views exist.
    setContentView(R.layout.activity_work_certificate);
  }
  
  private void initInjection(Bundle paramBundle)
  {
    // Registers on whichever notifier is current, which onCreate has just set to viewHelper.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Notifies only after the content is set, so findViewById in onViewChanged can find the new
    // views.
    this.viewHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.viewHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.viewHelper.notifyViewChanged(this);
  }
  
  public static WorkCertificateBuilder intentBuilder(Context paramContext)
  {
    return new WorkCertificateBuilder(paramContext);
  }
  
  public static WorkCertificateBuilder intentBuilder(Fragment paramFragment)
  {
    return new WorkCertificateBuilder(paramFragment);
  }
  
  public static WorkCertificateBuilder intentBuilder(android.support.v4.app.Fragment paramFragment)
  {
    return new WorkCertificateBuilder(paramFragment);
  }
  
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Before API 5 there is no onBackPressed dispatch for the back key
    if ((SdkVersionHelper.getSdkInt() < 5) && (paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0)) {
      onBackPressed();
    }
    // The key is still passed to the superclass, so normal handling goes on after onBackPressed.
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // A lookup returns null if the layout lacks that id; each listener below is attached only when
    // its view was found.
    this.workImageView = ((MyNetworkImageView)hasViews.findViewById(R.id.work_certificate_photo));
    this.submitButton = ((Button)hasViews.findViewById(R.id.more_workcertificate_sumbit_bt));
    this.titleImageView = ((MyNetworkImageView)hasViews.findViewById(R.id.title_certificate_photo));
    if (this.submitButton != null) {
      this.submitButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          WorkCertificate_.this.uploadImages();
        }
      });
    }
    if (this.workImageView != null) {
      this.workImageView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          WorkCertificate_.this.takeWorkPhoto();
        }
      });
    }
    if (this.titleImageView != null) {
      this.titleImageView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          WorkCertificate_.this.takeTitlePhoto();
        }
      });
    }
    // Runs after views and listeners are bound so both calls can use them, and it runs again on
    // every content change.
    fetchWorkCertificate();
    setupImageRadius();
  }
  
  public static class WorkCertificateBuilder
    extends ActivityIntentBuilder<WorkCertificateBuilder>
  {
    /**
     * At most one of these is set, depending on the constructor; startForResult checks the support
     * fragment first, then the framework fragment, then the context.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public WorkCertificateBuilder(Context paramContext)
    {
      super(paramContext, WorkCertificate_.class);
    }
    
    public WorkCertificateBuilder(Fragment paramFragment)
    {
      // Uses the fragment's host activity as the Context, so the fragment must be attached when
      // the builder is made.
      super(paramFragment.getActivity(), WorkCertificate_.class);
      this.fragment = paramFragment;
    }
    
    public WorkCertificateBuilder(android.support.v4.app.Fragment paramFragment)
    {
      super(paramFragment.getActivity(), WorkCertificate_.class);
      this.supportFragment = paramFragment;
    }
    
    @Override
    public void startForResult(int paramInt)
    {
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, paramInt);
        return;
      }
      if (this.fragment != null)
      {
        // Launch options are passed only on API 16 and above, where the overload that takes them
        // exists.
        if (Build.VERSION.SDK_INT >= 16)
        {
          this.fragment.startActivityForResult(this.intent, paramInt, this.lastOptions);
          return;
        }
        this.fragment.startActivityForResult(this.intent, paramInt);
        return;
      }
      // A Context that is not an Activity cannot receive a result, so it falls through to
      // startActivity and the request code is dropped.
      if ((this.context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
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
