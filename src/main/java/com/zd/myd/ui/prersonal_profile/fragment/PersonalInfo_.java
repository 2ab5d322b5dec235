/*
 * Subclass of PersonalInfo that inflates person_profile, binds each view field by resource id,
 * wires the three click handlers, then runs the parent's setup methods. onCreate registers this
 * fragment with its own notifier, so onViewCreated can call onViewChanged once the view exists;
 * binding and setup repeat on every view creation. FragmentBuilder_ creates instances that carry
 * the builder's arguments.
 */
package com.zd.myd.ui.prersonal_profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalInfo_
        extends PersonalInfo
        implements HasViews, OnViewChangedListener {

    private View rootView14;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while super.onCreate runs so registration lands on
        // viewHelper, then restores the previous one.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public View findViewById(int id) {
        // There is no root before onCreateView or after onDestroyView, so lookups return null
        // then.
        if(rootView14 == null) {
            return null;
        }
        return rootView14.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView14 = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating person_profile when the superclass supplies no view, as
        // PersonalInfo.createView does.
        if (rootView14 == null) {
            rootView14 = inflater.inflate(R.layout.person_profile, container, false);
        }
        return rootView14;
    }

    @Override
    public void onDestroyView() {
        rootView14 = null;
        super.onDestroyView();
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields against this fragment's root.
        viewHelper.notifyViewChanged(this);
    }

    public static PersonalInfo_.FragmentBuilder_ builder() {
        return new PersonalInfo_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.companyAddressView = ((TextView) finder.findViewById(R.id.unit_address));
        this.detailedAddressView = ((ClearEditText) finder.findViewById(R.id.detailed_address));
        this.contentScroll = ((ScrollView) finder.findViewById(R.id.content_scroll));
        this.submitButton = ((Button) finder.findViewById(R.id.finish_btn));
        this.companyPhoneLeftView = ((ClearEditText) finder.findViewById(R.id.unit_phone_left));
        this.companyNameView = ((ClearEditText) finder.findViewById(R.id.unit_name));
        this.curAddressView = ((TextView) finder.findViewById(R.id.live_city));
        this.companyPhoneRightView = ((ClearEditText) finder.findViewById(R.id.unit_phone_right));
        this.detailedCompanyAddressView = ((ClearEditText) finder.findViewById(R.id.unit_address_desc));

        // Each listener is attached only when the layout contains that view.
        if (curAddressView != null) {
            curAddressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCurAddressPicker();
                }
            });
        }

        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    collectState();
                }
            });
        }

        if (companyAddressView != null) {
            companyAddressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCompanyAddressPicker();
                }
            });
        }

        // Order matters: initData fills from the cache before restoreState adds the watchers, and
        // saveState relabels the button in between.
        initData();
        saveState();
        restoreState();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder {


        @Override
        public PersonalInfo build() {
            PersonalInfo_ fragment_ = new PersonalInfo_();
            // The builder's arguments become the fragment's arguments, which saveState reads for
            // the "from" key.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
