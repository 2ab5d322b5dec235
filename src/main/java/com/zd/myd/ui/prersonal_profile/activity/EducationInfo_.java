/*
 * Subclass of EducationInfo that binds its views and click handlers and offers a builder to start
 * the screen. onCreate puts this instance's notifier in place while the parent onCreate runs,
 * registers itself as listener, then restores the previous notifier and sets the layout. Each
 * setContentView call notifies the listener, so onViewChanged looks up the views by id, attaches
 * the click handlers and calls loadEducationInfo to fetch the saved record. The builder starts the
 * screen from a context, a platform fragment or a support fragment.
 */
package com.zd.myd.ui.prersonal_profile.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.MyNetworkImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EducationInfo_ extends EducationInfo implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered during onCreate and is told of each content change.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so registerInjection adds this activity to this notifier, and swapped back
        // after the parent onCreate so other code sees the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the parent onCreate, so view binding and the load start only once the parent
        // has built its option list and file name.
        setContentView(R.layout.activity_education_info);
    }

    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged, which binds the views and starts the load each time content is set.
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged((HasViews) this);
    }

    public static EducationInfoBuilder builder(Context context) {
        return new EducationInfoBuilder(context);
    }

    public static EducationInfoBuilder builder(Fragment fragment) {
        return new EducationInfoBuilder(fragment);
    }

    public static EducationInfoBuilder builder(android.support.v4.app.Fragment fragment) {
        return new EducationInfoBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Calls onBackPressed for the first press of key code 4 on SDK levels below 5; every case
        // then goes on to the parent.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from layout ids, for example universityEdit comes from
        // graduate_institutions_ed; an id missing from the layout leaves its field null and skips
        // its listener.
        universityEdit = ((ClearEditText) hasViews.findViewById(R.id.graduate_institutions_ed));
        photoView = ((MyNetworkImageView) hasViews.findViewById(R.id.education_photo));
        graduationView = ((TextView) hasViews.findViewById(R.id.graduate_time_ed));
        degreeView = ((TextView) hasViews.findViewById(R.id.highest_education_ed));
        submitButton = ((Button) hasViews.findViewById(R.id.mor_education_sumbit_bt));
        if (degreeView != null) {
            degreeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showDegreePicker();
                }

            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mor_education_sumbit_bt(view);
                }

            });
        }
        if (graduationView != null) {
            graduationView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showDatePicker();
                }

            });
        }
        if (photoView != null) {
            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onPhotoClick();
                }

            });
        }
        // Called last, after all views are bound, because the reply path fills these views.
        loadEducationInfo();
    }

    /**
     * Builds the launch intent for this class; the context or fragment passed in decides how
     * startForResult launches it.
     */
    public static class EducationInfoBuilder
            extends
            ActivityIntentBuilder<EducationInfo_.EducationInfoBuilder> {

        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public EducationInfoBuilder(Context context) {
            super(context, EducationInfo_.class);
        }

        public EducationInfoBuilder(Fragment fragment) {
            // fragment.getActivity() supplies the context for the intent.
            super(fragment.getActivity(), EducationInfo_.class);
            this.fragment = fragment;
        }

        public EducationInfoBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), EducationInfo_.class);
            this.supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then an activity context,
            // so the result goes back to whoever made the builder.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                // Launch options are passed only on Jelly Bean and later, where that overload
                // exists.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A plain context cannot receive a result, so requestCode is not used in this
                // branch.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
