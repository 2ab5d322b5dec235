/*
 * Subclass of Feedback that binds feedbackEdit and installs its text watcher. onCreate registers
 * this object with a private view-changed notifier around the parent onCreate, then sets the
 * layout. Each setContentView override notifies that notifier, so onViewChanged runs. The nested
 * IntentBuilder starts this screen from a Context, a platform Fragment or a support Fragment.
 */
package com.zd.myd.ui.mine.more;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zd.myd.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Feedback_ extends Feedback
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier hooks = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is swapped in only for the parent onCreate, so the listener
        // registered there attaches to this activity's hooks. The former notifier is restored
        // before the layout is set.
        OnViewChangedNotifier previousHooks = OnViewChangedNotifier.replaceNotifier(hooks);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHooks);
        // Setting the layout last means the title-bar buttons are already configured when
        // watchInput attaches its listener.
        setContentView(R.layout.activity_feedback);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notification follows super.setContentView, so the views exist when onViewChanged
        // looks them up. The two other overloads keep the same order.
        super.setContentView(layoutResID);
        hooks.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        hooks.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        hooks.notifyViewChanged(this);
    }

    public static Feedback_.IntentBuilder intentBuilder(Context context) {
        return new Feedback_.IntentBuilder(context);
    }

    public static Feedback_.IntentBuilder intentBuilder(Fragment fragment) {
        return new Feedback_.IntentBuilder(fragment);
    }

    public static Feedback_.IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return new Feedback_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platforms older than Eclair, the back key did not trigger onBackPressed. The first,
        // unrepeated press is forwarded by hand, and the event still reaches super.
        if ((SdkVersionHelper.getSdkInt()< android.os.Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // feedback_ed must be present in the layout, because watchInput dereferences the field
        // right away.
        feedbackEdit = ((EditText) hasViews.findViewById(R.id.feedback_ed));
        watchInput();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<Feedback_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, Feedback_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), Feedback_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), Feedback_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The start path is picked in order: support fragment, platform fragment (adding
            // lastOptions from Jelly Bean on), Activity context via ActivityCompat, and finally a
            // plain Context. The plain Context cannot deliver a result for requestCode.
            if (supportFragment!= null) {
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
