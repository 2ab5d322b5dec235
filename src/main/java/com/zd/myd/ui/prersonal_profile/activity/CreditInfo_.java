/*
 * Subclass that the intent builder targets for this screen: it binds CreditInfo's view fields by
 * resource id, attaches the click handlers and offers an intent builder. onCreate registers this
 * instance with its own OnViewChangedNotifier around CreditInfo.onCreate. setContentView then
 * calls notifyViewChanged, which runs onViewChanged to bind views, set listeners and finally call
 * onAfterViews. Because binding happens in setContentView, the view fields are still null while
 * CreditInfo.onCreate runs.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.MenuViewItem;
import com.zd.myd.custome_view.spantextview.SpanTextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreditInfo_ extends CreditInfo implements HasViews, OnViewChangedListener {
    /**
     * Collects the listeners registered during onCreate; each setContentView override fires it.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier makes registerOnViewChangedListener in initAnnotations land in
        // this instance's helper; the previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        this.initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so views are bound and onAfterViews runs only once
        // CreditInfo.onCreate has finished.
        setContentView(R.layout.activity_credit_info);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three overloads notify after the layout is set, so calling any of them again re-binds
     * every field, re-attaches the listeners and runs onAfterViews once more.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged(this);
    }

    /**
     * Each factory fixes where startForResult later sends the request: a context, a platform
     * fragment or a support fragment.
     */
    public static CreditInfoIntentBuilder intentBuilder(Context context) {
        return new CreditInfoIntentBuilder(context);
    }

    public static CreditInfoIntentBuilder intentBuilder(Fragment fragment) {
        return new CreditInfoIntentBuilder(fragment);
    }

    public static CreditInfoIntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new CreditInfoIntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API 5 the back key is mapped to onBackPressed by hand on its first press, not on
        // repeats; the event still goes on to super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Field names differ from the ids: primaryTextView is title1, secondaryTextView is title2
        // and hintImage is title.
        this.primaryTextView = (SpanTextView) finder.findViewById(R.id.title1);
        this.operationButton = (Button) finder.findViewById(R.id.operation_bt);
        this.hintImage = (ImageView) finder.findViewById(R.id.title);
        this.phoneAuthItem = (MenuViewItem) finder.findViewById(R.id.phone_auth);
        this.titleLayout = (LinearLayout) finder.findViewById(R.id.title_ll);
        this.personalProfileItem = (MenuViewItem) finder.findViewById(R.id.personal_profile);
        this.progressText = (TextView) finder.findViewById(R.id.personal_profile_progress);
        this.retryButton = (Button) finder.findViewById(R.id.retry_bt);
        this.noCardHintText = (TextView) finder.findViewById(R.id.have_no_card_hint);
        this.faceSpotItem = (MenuViewItem) finder.findViewById(R.id.face_spot);
        this.moreInfoItem = (MenuViewItem) finder.findViewById(R.id.more_info);
        this.loanSubmitButton = (Button) finder.findViewById(R.id.loan_btn_submit);
        this.nullBgImage = (ImageView) finder.findViewById(R.id.null_bg);
        this.secondaryTextView = (SpanTextView) finder.findViewById(R.id.title2);
        this.contactsItem = (MenuViewItem) finder.findViewById(R.id.contacts_info);
        this.emptyView = (RelativeLayout) finder.findViewById(R.id.empty_view);
        this.loanNumText = (TextView) finder.findViewById(R.id.loan_num);
        // Each listener is attached only if its view exists in the layout; operationButton is
        // bound but gets no listener here.
        if (this.phoneAuthItem != null) {
            this.phoneAuthItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreditInfo_.this.openAuthPhone();
                }
            });
        }

        if (this.loanSubmitButton != null) {
            this.loanSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreditInfo_.this.checkLoanApply();
                }
            });
        }

        if (this.moreInfoItem != null) {
            this.moreInfoItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreditInfo_.this.openMoreInfo();
                }
            });
        }

        if (this.faceSpotItem != null) {
            this.faceSpotItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreditInfo_.this.takePhoto();
                }
            });
        }

        if (this.retryButton != null) {
            this.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreditInfo_.this.refreshCreditInfo();
                }
            });
        }

        if (this.contactsItem != null) {
            this.contactsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreditInfo_.this.openContactInfo();
                }
            });
        }

        if (this.personalProfileItem != null) {
            this.personalProfileItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreditInfo_.this.openMyInfo();
                }
            });
        }

        // Runs after all fields are bound, so updateEmptyView in onAfterViews sees emptyView.
        this.onAfterViews();
    }

    /**
     * Fluent builder for an Intent aimed at CreditInfo_; intent, context and lastOptions come from
     * ActivityIntentBuilder.
     */
    public static class CreditInfoIntentBuilder extends ActivityIntentBuilder<CreditInfo_.CreditInfoIntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CreditInfoIntentBuilder(Context context) {
            super(context, CreditInfo_.class);
        }

        public CreditInfoIntentBuilder(Fragment fragment) {
            // Uses the fragment's activity as the context but keeps the fragment, so
            // startForResult can deliver the result to that fragment.
            super(fragment.getActivity(), CreditInfo_.class);
            this.fragment = fragment;
        }

        public CreditInfoIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), CreditInfo_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment takes priority, then a platform fragment, then an Activity
            // context. The platform fragment passes options only on API 16 and above. A plain
            // Context cannot receive results, so the last two branches just start the activity and
            // drop requestCode.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    this.fragment.startActivityForResult(this.intent, requestCode);
                }
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else if (Build.VERSION.SDK_INT >= 16) {
                this.context.startActivity(this.intent, this.lastOptions);
            } else {
                this.context.startActivity(this.intent);
            }

        }
    }
}
