/*
 * Subclass that makes LoginActivity's annotations work: it sets the activity_login layout, looks
 * up the annotated views by id, wires each click to its annotated method and then runs
 * setupPhoneWatcher. onCreate registers this object with its own OnViewChangedNotifier. Every
 * setContentView overload then fires that notifier, which calls onViewChanged. IntentBuilder
 * starts this class from a Context, a platform Fragment or a support Fragment.
 */
package com.zd.myd.ui.login_register;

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
import android.widget.CheckBox;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity's view-change listener, so only this instance's onViewChanged runs when
     * its content view is set.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Swaps in this activity's notifier so the registration in injectDependencies goes into
        // viewHelper. The previous one is restored right after super.onCreate.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Setting the layout last triggers notifyViewChanged, so the views are bound only after
        // the listener was registered above.
        setContentView(R.layout.activity_login);
    }

    private void injectDependencies(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Each overload notifies after the real setContentView, because the views must exist
        // before onViewChanged looks them up.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public static IntentBuilder builderFor(Context context)
    {
        return new IntentBuilder(context);
    }

    public static IntentBuilder builderFor(Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder builderFor(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Key code 4 is the back key. On platforms below SDK 5 a first press also calls
        // onBackPressed, and the event still goes to super.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        // Maps the layout ids to the annotated fields; a view absent from the layout leaves its
        // field null.
        displayPasswordCb = (CheckBox)finder.findViewById(R.id.login_display_password);
        registerTv = (TextView)finder.findViewById(R.id.login_register_tv);
        phoneEt = (ClearEditText)finder.findViewById(R.id.login_phone_et);
        submitBt = (Button)finder.findViewById(R.id.login_sumbit_bt);
        forgetPassTv = (TextView)finder.findViewById(R.id.login_forget_pass_tv);
        passEt = (ClearEditText)finder.findViewById(R.id.login_pass_et);
        // Each listener is attached only when its view was found, so a missing view skips its
        // click method instead of throwing.
        if(registerTv != null)
            registerTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onRegisterClick();
                }

            });
        // The toolbar buttons are looked up by id here only to attach onBackClick and onHelpClick;
        // they are not stored in fields.
        View leftImbt = finder.findViewById(R.id.left_imbt);
        if(leftImbt != null)
            leftImbt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onBackClick();
                }

            });
        if(submitBt != null)
            submitBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onLoginClick();
                }

            });
        View rightImbt = finder.findViewById(R.id.right_imbt);
        if(rightImbt != null)
            rightImbt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onHelpClick();
                }

            });
        if(displayPasswordCb != null)
            displayPasswordCb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onTogglePasswordClick();
                }

            });
        if(forgetPassTv != null)
            forgetPassTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onForgetPassClick();
                }

            });
        // Called last because it uses displayPasswordCb and phoneEt, which are assigned above.
        setupPhoneWatcher();
    }

    /**
     * Builds an Intent for LoginActivity_ and remembers which fragment, if any, should receive the
     * result.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context)
        {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder(Fragment fragment)
        {
            super(fragment.getActivity(), LoginActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), LoginActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode)
        {
            // The support fragment wins, then the platform fragment (with options only from API
            // 16), then an Activity context.
            if(supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, requestCode);
                return;
            }
            if(fragment != null)
            {
                if(android.os.Build.VERSION.SDK_INT >= 16)
                {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                    return;
                } else
                {
                    fragment.startActivityForResult(intent, requestCode);
                    return;
                }
            }
            // An Activity context gets a real result through ActivityCompat, which applies
            // lastOptions where the platform supports them.
            if(context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
                return;
            }
            // Any other Context cannot receive a result, so the activity is only started and
            // requestCode goes unused.
            if(android.os.Build.VERSION.SDK_INT >= 16)
            {
                context.startActivity(intent, lastOptions);
                return;
            } else
            {
                context.startActivity(intent);
                return;
            }
        }
    }

}
