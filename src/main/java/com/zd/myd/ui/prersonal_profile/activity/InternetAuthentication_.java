/*
 * Concrete activity behind InternetAuthentication: it binds the layout's views to the base-class
 * fields, wires the click and text-change handlers, and offers intent builders for starting the
 * screen. onCreate registers this object with its own OnViewChangedNotifier, runs the base
 * onCreate, then inflates the layout; setContentView tells the notifier, which calls
 * onViewChanged. onViewChanged looks up each view by id, attaches listeners, and only then calls
 * afterViews and loadNetInfo, so the fields exist before the load reply can fill them. The nested
 * IntentBuilder_ picks how to launch the screen from an Activity, a platform Fragment or a support
 * Fragment.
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

public final class InternetAuthentication_
        extends InternetAuthentication
        implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; every setContentView overload reports to it, so onViewChanged runs
     * after any layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while initAnnotations registers this activity, so the
        // registration lands on this instance's notifier; the previous one is put back right after
        // the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the swap is undone still reaches onViewChanged, because setContentView
        // notifies through the instance field rather than the static current notifier.
        setContentView(R.layout.activity_internet_authentication);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InternetAuthentication_.IntentBuilder_ intent(Context context) {
        return new InternetAuthentication_.IntentBuilder_(context);
    }

    public static InternetAuthentication_.IntentBuilder_ intent(Fragment fragment) {
        return new InternetAuthentication_.IntentBuilder_(fragment);
    }

    public static InternetAuthentication_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new InternetAuthentication_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5 the first, non-repeated press of key code 4 (KEYCODE_BACK) is
        // routed to onBackPressed; the event still goes on to super either way.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == 4
                    && event.getRepeatCount() == 0) {

                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are found by these layout ids, not by field name; an id missing from the layout
        // leaves its field null.
        this.weixinEditText = ((ClearEditText) hasViews.findViewById(R.id.wechart_ed));
        this.submitButton = ((Button) hasViews.findViewById(R.id.more_inter_sumbit_bt));
        this.sinaEditText = ((ClearEditText) hasViews.findViewById(R.id.sina_account_ed));
        this.qqEditText = ((ClearEditText) hasViews.findViewById(R.id.qq_ed));
        // Only a found button gets the click handler, which forwards to onSubmitClicked and so to
        // submit.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InternetAuthentication_.this.onSubmitClicked();
                }
            });
        }
        {
            // Each text field gets a watcher whose only non-empty callback, afterTextChanged,
            // forwards to the matching base handler and thereby to updateSubmitButton; this also
            // fires when fillFields calls setText.
            TextView view = ((TextView) hasViews.findViewById(R.id.wechart_ed));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        InternetAuthentication_.this.onWeixinTextChanged(e);
                    }

                }
                );
            }

        }
        {
            TextView view = ((TextView) hasViews.findViewById(R.id.sina_account_ed));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        InternetAuthentication_.this.onSinaTextChanged(e);
                    }

                }
                );
            }

        }
        {
            TextView view = ((TextView) hasViews.findViewById(R.id.qq_ed));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void afterTextChanged(Editable e) {
                        InternetAuthentication_.this.onQqTextChanged(e);
                    }

                }
                );
            }

        }
        // afterViews runs before loadNetInfo, and both run after every field and listener above is
        // in place, so the load request goes out only once the views can receive its reply.
        afterViews();
        loadNetInfo();
    }

    /**
     * Builds the launch Intent for InternetAuthentication_; the fragment fields record which host,
     * if any, should receive the result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder< IntentBuilder_ > {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, InternetAuthentication_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment itself is kept for
            // startForResult.
            super(fragment.getActivity(), InternetAuthentication_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), InternetAuthentication_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Checked in order: a support fragment (options not passed), a platform fragment
            // (options passed only on JELLY_BEAN and later), an Activity context via
            // ActivityCompat, and finally a plain Context, which can only start the activity with
            // no request code, so no result comes back.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
