/*
 * Wires ContactInfo to its layout at runtime. onCreate installs a private OnViewChangedNotifier
 * and registers this fragment on it, onCreateView inflates activity_contact_info when the
 * superclass returns no view, and onViewCreated fires the notifier. The resulting onViewChanged
 * call binds every annotated view by id, attaches the click handlers, and then runs saveState and
 * collectState in that order. Instances are made through the nested builder, which passes along
 * the builder's arguments bundle.
 */
package com.zd.myd.ui.prersonal_profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactInfo_ extends ContactInfo
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance. onViewChanged is registered on it during onCreate, and it
     * is triggered once the root view exists.
     */
    private final OnViewChangedNotifier lifecycleCallbacks = new OnViewChangedNotifier();

    /**
     * Root view returned by onCreateView. It is null before inflation and after onDestroyView, and
     * findViewById depends on it.
     */
    private View rootView12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes lifecycleCallbacks the current notifier and returns the previous
        // one. Registration has to happen while it is current, and the previous notifier is
        // restored after super.onCreate so that other components are unaffected.
        OnViewChangedNotifier previousAfterSetContentView_ = OnViewChangedNotifier.replaceNotifier(lifecycleCallbacks);
        registerHandlers(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAfterSetContentView_);
    }

    @Override
    public View findViewById(int paramInt) {
        // Returns null before the view is created or after it is destroyed, so lookups made then
        // find nothing.
        if (rootView12 == null) {
            return null;
        }
        return rootView12.findViewById(paramInt);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle savedInstanceState) {
        rootView12 = super.onCreateView(paramLayoutInflater, paramViewGroup, savedInstanceState);
        // Falls back to inflating the layout because ContactInfo.createView returns null.
        if (rootView12 == null) {
            rootView12 = paramLayoutInflater.inflate(R.layout.activity_contact_info, paramViewGroup, false);
        }
        return rootView12;
    }

    @Override
    public void onDestroyView() {
        // Drops the reference so that lookups after destruction return null instead of reaching a
        // detached view.
        rootView12 = null;
        super.onDestroyView();
    }

    private void registerHandlers(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View paramView, Bundle savedInstanceState) {
        super.onViewCreated(paramView, savedInstanceState);
        // Fires onViewChanged with this fragment as the HasViews, after the superclass has handled
        // the new view.
        lifecycleCallbacks.notifyViewChanged((HasViews) this);
    }

    public static ContactInfo_.ContactInfoBuilder builder() {
        return new ContactInfo_.ContactInfoBuilder();
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Field-to-id mapping; for example the relationship field of the second contact comes from
        // relationship_second. A changed layout id leaves the matching field null.
        secondRelationship = (TextView) hasViews.findViewById(R.id.relationship_second);
        primaryName = (ClearEditText) hasViews.findViewById(R.id.primary_contact);
        firstPhone = (ClearEditText) hasViews.findViewById(R.id.contact_phone);
        relationship = (TextView) hasViews.findViewById(R.id.relationship);
        secondName = (ClearEditText) hasViews.findViewById(R.id.contact_second);
        secondPhone = (ClearEditText) hasViews.findViewById(R.id.contact_phone_second);
        gotoSecondContactButton = (ImageView) hasViews.findViewById(R.id.goto_contact_second);
        nextButton = (Button) hasViews.findViewById(R.id.next_btn);
        gotoContactButton = (ImageView) hasViews.findViewById(R.id.goto_contact);

        // Each click listener is attached only if its view exists. Taps on the phone fields
        // contact_phone and contact_phone_second open the contacts picker rather than doing
        // anything on the text itself.
        View view = hasViews.findViewById(R.id.relationship_second);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param0View) {
                    ContactInfo_.this.onSecondRelationshipClick(param0View);
                }
            });
        }
        view = hasViews.findViewById(R.id.next_btn);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param0View) {
                    ContactInfo_.this.applyState();
                }
            });
        }
        view = hasViews.findViewById(R.id.goto_contact_second);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param0View) {
                    ContactInfo_.this.onSecondContactPickClick();
                }
            });
        }
        view = hasViews.findViewById(R.id.relationship);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param0View) {
                    ContactInfo_.this.onFirstRelationshipClick(param0View);
                }
            });
        }
        view = hasViews.findViewById(R.id.contact_phone_second);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param0View) {
                    ContactInfo_.this.onSecondPhonePickClick();
                }
            });
        }
        view = hasViews.findViewById(R.id.goto_contact);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param0View) {
                    ContactInfo_.this.onFirstContactPickClick();
                }
            });
        }
        view = hasViews.findViewById(R.id.contact_phone);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param0View) {
                    ContactInfo_.this.onFirstPhonePickClick();
                }
            });
        }
        // Runs after all views are bound: saveState reads nextButton, and collectState adds text
        // watchers and pickers to the bound fields.
        saveState();
        collectState();
    }

    public static class ContactInfoBuilder
            extends FragmentBuilder {
        @Override
        public Object build() {
            return createFragment();
        }

        /**
         * Creates the generated subclass, so the view wiring above always applies, and hands it
         * the arguments bundle collected by FragmentBuilder.
         */
        public ContactInfo createFragment() {
            ContactInfo_ frag = new ContactInfo_();
            frag.setArguments(args);
            return frag;
        }
    }
}
