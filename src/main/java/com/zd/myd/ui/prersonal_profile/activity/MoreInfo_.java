/*
 * Subclass of MoreInfo that sets the activity_moreinfo layout, routes taps on seven rows to the
 * parent's navigation methods, and supplies an IntentBuilder for launching the screen. onCreate
 * makes its own OnViewChangedNotifier current while injectAnnotations registers this activity as a
 * listener and the parent's onCreate runs, then it restores the previous notifier and sets the
 * layout. Each setContentView overload notifies the helper, which calls onViewChanged, so click
 * listeners attach only once a layout exists. Rows missing from the layout get no listener.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;

import com.zd.myd.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoreInfo_ extends MoreInfo
    implements HasViews, OnViewChangedListener
{

    /**
     * The notifier has to exist before onCreate, which swaps it in as the current one.
     */
    public MoreInfo_()
    {
        annotationHelper = new OnViewChangedNotifier();
    }

    /**
     * Entry points for starting this activity; the Fragment variants remember the fragment so
     * startForResult can send the result back to it.
     */
    public static IntentBuilder intentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentBuilder(Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    private void injectAnnotations(Bundle bundle)
    {
        // Registers with whichever notifier is current, which during onCreate is this activity's
        // own helper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Before API 5, a first press of key code 4 (back) goes to onBackPressed, and repeats are
        // skipped; the key event still reaches the parent either way.
        if(SdkVersionHelper.getSdkInt() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    public void onCreate(Bundle bundle)
    {
        // The swap must enclose injectAnnotations and the parent's onCreate so the registration
        // lands in annotationHelper; restoring afterwards hands back the previous notifier
        // unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectAnnotations(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here reaches onViewChanged through the overridden setContentView
        // below.
        setContentView(R.layout.activity_moreinfo);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // Notifying only after the parent has set the view lets listeners find the new child
        // views.
        annotationHelper.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        annotationHelper.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // Each lookup returns null when the layout lacks that id, and that row is then left
        // without a click listener.
        View view = hasviews.findViewById(R.id.internet_authentication_ll);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked)
                {
                    MoreInfo_.this.goToInternetAuthentication();
                }
            });
        View view1 = hasviews.findViewById(R.id.job_title_certificate_ll);
        if(view1 != null)
            view1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked)
                {
                    MoreInfo_.this.goToWorkCertificate();
                }
            });
        View view2 = hasviews.findViewById(R.id.house_phone_ll);
        if(view2 != null)
            view2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked)
                {
                    MoreInfo_.this.goToHousePhone();
                }
            });
        View view3 = hasviews.findViewById(R.id.company_mailbox_ll);
        if(view3 != null)
            view3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked)
                {
                    MoreInfo_.this.goToCompanyMailBox();
                }
            });
        View view4 = hasviews.findViewById(R.id.education_information_ll);
        if(view4 != null)
            view4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked)
                {
                    MoreInfo_.this.goToEducationInfo();
                }
            });
        View view5 = hasviews.findViewById(R.id.property_marriage_certificate_ll);
        if(view5 != null)
            view5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked)
                {
                    MoreInfo_.this.goToPropertyMarriageCertificate();
                }
            });
        View view6 = hasviews.findViewById(R.id.more_contact_ll);
        if(view6 != null)
            view6.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked)
                {
                    MoreInfo_.this.goToContacts();
                }
            });
    }

    /**
     * Holds this activity's view listeners; it is final and set once in the constructor.
     */
    private final OnViewChangedNotifier annotationHelper;

    // Inner class
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        /**
         * Picks the launcher in order: support fragment, platform fragment, then an Activity
         * context, so the result goes back to the caller; a plain Context cannot get a result and
         * just starts the activity. Options are passed only on API 16 and above.
         */
        public void startForResult(int i)
        {
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, i);
            else
            if(fragment != null)
            {
                if(android.os.Build.VERSION.SDK_INT >= 16)
                    fragment.startActivityForResult(intent, i, lastOptions);
                else
                    fragment.startActivityForResult(intent, i);
            } else
            if(context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            else
            if(android.os.Build.VERSION.SDK_INT >= 16)
                context.startActivity(intent, lastOptions);
            else
                context.startActivity(intent);
        }

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context)
        {
            super(context, MoreInfo_.class);
        }

        /**
         * Takes the fragment's activity as the context, so the fragment has to be attached when
         * the builder is made.
         */
        public IntentBuilder(Fragment fragment1)
        {
            super(fragment1.getActivity(), MoreInfo_.class);
            fragment = fragment1;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment1)
        {
            super(fragment1.getActivity(), MoreInfo_.class);
            supportFragment = fragment1;
        }
    }
}
