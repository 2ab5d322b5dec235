/*
 * Runs PropertyMarriageCertificate as a subclass that binds its five view fields after the layout
 * is set and wires their clicks. onCreate makes this instance's notifier current, registers the
 * activity on it, runs the parent's onCreate, restores the previous notifier, then sets the
 * layout. Each setContentView overload fires the notifier, which calls onViewChanged.
 * IntentBuilder starts the screen from a context, a framework fragment or a support fragment.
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

public final class PropertyMarriageCertificate_
  extends PropertyMarriageCertificate
  implements HasViews, OnViewChangedListener
{
  /**
   * Notifier owned by this instance; onViewChanged is registered on it during onCreate, and it
   * fires on every setContentView call.
   */
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState)
  {
    // Makes this notifier current so that the registration in injectExtras_ lands on it; the
    // previous notifier is restored after the parent's onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
    injectExtras_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout after the notifier is restored triggers onViewChanged, so the view fields
    // stay null until this call returns.
    setContentView(R.layout.activity_property_marriage_certificate);
  }

  private void injectExtras_(Bundle savedInstanceState)
  {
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
    // Below SDK level 5 only, a first, non-repeated back key press (code 4) calls onBackPressed;
    // super still receives the event in every case.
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
    // A lookup returns null when the id is missing from the layout, so each listener below is
    // attached only to a view that was found.
    this.marriageImage = ((MyNetworkImageView)hasViews.findViewById(R.id.marriage_certificate_photo));
    this.insuranceImage = ((MyNetworkImageView)hasViews.findViewById(R.id.insurance_photo));
    this.submitButton = ((Button)hasViews.findViewById(R.id.more_marriage_sumbit_bt));
    this.houseImage = ((MyNetworkImageView)hasViews.findViewById(R.id.house_certificate_photo));
    this.carImage = ((MyNetworkImageView)hasViews.findViewById(R.id.car_certificate_photo));
    // Each image opens the picker for its own slot, and the button sends all four paths through
    // submit.
    if (this.houseImage != null)
      this.houseImage.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PropertyMarriageCertificate_.this.captureHouse();
        }
      });
    if (this.submitButton != null)
      this.submitButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PropertyMarriageCertificate_.this.submit();
        }
      });
    if (this.insuranceImage != null)
      this.insuranceImage.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PropertyMarriageCertificate_.this.captureInsurance();
        }
      });
    if (this.carImage != null)
      this.carImage.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PropertyMarriageCertificate_.this.captureCar();
        }
      });
    if (this.marriageImage != null)
      this.marriageImage.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PropertyMarriageCertificate_.this.captureMarriage();
        }
      });
    // Rounding needs the image views, and the fetch reply draws into them, so both calls wait
    // until every field is bound; they run again on any later setContentView.
    applyCornerRadius();
    fetchCertificate();
  }

  /**
   * Builds the intent that opens this screen; the constructor used decides who receives the
   * result.
   */
  public static class IntentBuilder
    extends ActivityIntentBuilder<PropertyMarriageCertificate_.IntentBuilder>
  {
    private Fragment fragment_;
    private android.support.v4.app.Fragment supportFragment_;

    public IntentBuilder(Context context)
    {
      super(context, PropertyMarriageCertificate_.class);
    }

    public IntentBuilder(Fragment fragment)
    {
      // The fragment's activity serves as the context, and the fragment is kept so that
      // startForResult routes through it.
      super(fragment.getActivity(), PropertyMarriageCertificate_.class);
      this.fragment_ = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment)
    {
      super(fragment.getActivity(), PropertyMarriageCertificate_.class);
      this.supportFragment_ = fragment;
    }

    public void startForResult(int requestCode)
    {
      // The starter is chosen in a fixed order: support fragment, framework fragment, activity,
      // then bare context. Options are passed only on API 16 and up for the framework fragment and
      // bare context, and the bare context starts without a request code, so no result comes back.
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
