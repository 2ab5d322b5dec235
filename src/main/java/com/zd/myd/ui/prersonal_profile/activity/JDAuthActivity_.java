/*
 * Concrete activity behind JDAuthActivity: it binds the account, password and submit views by id,
 * connects click and text-change handlers, and offers intent builders for launching the screen.
 * onCreate registers this object on its own OnViewChangedNotifier around the base onCreate, then
 * inflates the layout; each setContentView overload reports to that notifier, which calls
 * onViewChanged. onViewChanged finishes by calling afterViews, so the intent extra is read and the
 * button state set only once the views exist. IntentBuilder_ chooses between support fragment,
 * platform fragment, Activity and plain Context when starting for a result.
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

public final class JDAuthActivity_
        extends JDAuthActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering while this instance's notifier is current ties onViewChanged to it; the
        // previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_jingdong_auth);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change re-runs onViewChanged, rebinding the fields and adding listeners to
        // the new views.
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

    public static JDAuthActivity_.IntentBuilder_ intent(Context context) {
        return new JDAuthActivity_.IntentBuilder_(context);
    }

    public static JDAuthActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new JDAuthActivity_.IntentBuilder_(fragment);
    }

    public static JDAuthActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new JDAuthActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling for SDK levels below 5: a first, non-repeated key code 4 (KEYCODE_BACK)
        // calls onBackPressed, and the event is passed to super as well.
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
        // The layout ids differ from the field names; a view absent from the layout leaves its
        // field null.
        this.accountEditText = ((ClearEditText) hasViews.findViewById(R.id.jingdong_account));
        this.submitButton = ((Button) hasViews.findViewById(R.id.register_sumbit_bt));
        this.passwordEditText = ((ClearEditText) hasViews.findViewById(R.id.jingdong_pwd));
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    JDAuthActivity_.this.onSubmitClicked();
                }
            });
        }
        {
            // The account and password watchers forward only afterTextChanged, so the button state
            // is recomputed after each edit has been applied.
            TextView view = ((TextView) hasViews.findViewById(R.id.jingdong_account));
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
                        JDAuthActivity_.this.onAccountTextChanged(e);
                    }

                }
                );
            }

        }
        {
            TextView view = ((TextView) hasViews.findViewById(R.id.jingdong_pwd));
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
                        JDAuthActivity_.this.onPasswordTextChanged(e);
                    }

                }
                );
            }

        }
        // Only afterViews runs here, since this screen sends no load request, and it disables the
        // submit button after the listeners above are attached.
        afterViews();
    }

    /**
     * Launch helper for JDAuthActivity_; at most one of the two fragment fields is set, depending
     * on the constructor used.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder< IntentBuilder_ > {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, JDAuthActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), JDAuthActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), JDAuthActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment takes the result without options; a platform fragment gets
            // options only on JELLY_BEAN and later; an Activity context goes through
            // ActivityCompat; any other Context starts the activity plainly, so requestCode is
            // dropped and the RESULT_OK set in onRequestSuccess reaches no one.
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
