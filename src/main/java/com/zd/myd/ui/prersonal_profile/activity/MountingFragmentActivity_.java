/*
 * Subclass of MountingFragmentActivity that sets the acitivity_mounting layout, wires the right
 * toolbar button (right_imbt) to showLoadingDialog, and offers an IntentBuilder for launching the
 * screen. onCreate makes its own OnViewChangedNotifier current while it registers itself and the
 * parent's onCreate runs, then restores the previous notifier before setting the layout. Each
 * setContentView overload notifies the helper, which calls onViewChanged to attach the click
 * listener to the new views.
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

public final class MountingFragmentActivity_ extends MountingFragmentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The notifier must exist before onCreate swaps it in.
     */
    public MountingFragmentActivity_()
    {
        annotationHelper = new OnViewChangedNotifier();
    }

    /**
     * The Fragment overloads keep the fragment so a result started from it returns there.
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
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Before API 5, a first back key press (code 4) goes to onBackPressed, which in the parent
        // just finishes; the event is still handed to the parent afterwards.
        if(SdkVersionHelper.getSdkInt() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    public void onCreate(Bundle bundle)
    {
        // Bracketing injectAnnotations and the parent's onCreate makes the registration go to
        // annotationHelper; the old notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectAnnotations(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged through the overridden setContentView.
        setContentView(R.layout.acitivity_mounting);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // The notification comes after the parent sets the view so lookups find the new children.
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
        // A layout without right_imbt leaves the button with no listener.
        View view = hasviews.findViewById(R.id.right_imbt);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked)
                {
                    MountingFragmentActivity_.this.showLoadingDialog();
                }
            });
    }

    private final OnViewChangedNotifier annotationHelper;

    // Inner class
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        /**
         * Prefers a support fragment, then a platform fragment, then an Activity context as the
         * launcher so the result returns to the caller; a plain Context only starts the activity.
         * Options are passed only on API 16 and above.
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
            super(context, MountingFragmentActivity_.class);
        }

        public IntentBuilder(Fragment fragment1)
        {
            // Uses the fragment's activity as the context, so the fragment must be attached.
            super(fragment1.getActivity(), MountingFragmentActivity_.class);
            fragment = fragment1;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment1)
        {
            super(fragment1.getActivity(), MountingFragmentActivity_.class);
            supportFragment = fragment1;
        }
    }
}
