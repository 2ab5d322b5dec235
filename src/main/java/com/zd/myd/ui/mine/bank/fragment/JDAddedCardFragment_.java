/*
 * Subclass that creates and binds the fragment's view. onCreate registers it as the view-changed
 * listener, and onCreateView inflates fragment_addedcards when the base class returns no view.
 * onViewCreated then triggers onViewChanged, which looks up each field by id and routes clicks,
 * focus and text changes to the parent's handlers before calling saveState. FragmentBuilder_
 * creates instances carrying the builder's arguments for loadCardInfo to read.
 */
package com.zd.myd.ui.mine.bank.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;
import com.zd.myd.custome_view.spantextview.SpanTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JDAddedCardFragment_
    extends JDAddedCardFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate and notifies them once the view exists.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
    private View rootView5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so registerInjector's registration lands on it,
        // and the previous notifier is put back afterwards.
        OnViewChangedNotifier _annotationHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(_annotationHelper);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so the id lookups in onViewChanged
     * only resolve while rootView5 is set.
     */
    @Override
    public View findViewById(int id) {
        if (rootView5 == null) {
            return null;
        }
        return rootView5.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is kept if one is returned; otherwise the layout is inflated with
        // attachToRoot false, since the fragment manager attaches it to the container itself.
        rootView5 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView5 == null) {
            rootView5 = inflater.inflate(R.layout.fragment_addedcards, container, false);
        }
        return rootView5;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root makes findViewById return null until the next onCreateView.
        rootView5 = null;
        super.onDestroyView();
    }

    private void registerInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after rootView5 is set, so findViewById can resolve the ids.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The fields are reassigned on every view creation, and the ids differ from the field
        // names; for example, submitButton comes from sumbit_bt and verificationCode from
        // register_code_et.
        sendCodeText = ((TextView) finder.findViewById(R.id.register_send_code_tv));
        cardNameText = ((TextView) finder.findViewById(R.id.card_name));
        bankIcon = ((NetworkImageView) finder.findViewById(R.id.bank_ico));
        phoneEditText = ((ClearEditText) finder.findViewById(R.id.phone_code));
        verificationCode = ((TextView) finder.findViewById(R.id.register_code_et));
        submitButton = ((Button) finder.findViewById(R.id.sumbit_bt));
        limitMoneyText = ((TextView) finder.findViewById(R.id.limit_money_tv));
        phoneTipText = ((TextView) finder.findViewById(R.id.phone_tip_tv));
        agreementText = ((SpanTextView) finder.findViewById(R.id.agreement_tv));
        agreementCheckBox = ((CheckBox) finder.findViewById(R.id.register_agreement_cb));
        parentLayout = ((LinearLayout) finder.findViewById(R.id.parent_layout));
        if (sendCodeText != null) {
            sendCodeText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    JDAddedCardFragment_.this.applyState();
                }

            }
            );
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    JDAddedCardFragment_.this.collectState();
                }

            }
            );
        }
        if (phoneEditText != null) {
            phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean arg) {
                    JDAddedCardFragment_.this.onPhoneFocusChanged(arg);
                }

            }
            );
        }
        {
            // The phone field is looked up again as a TextView to attach a watcher that forwards
            // to onPhoneTextChanged; this does not reach updateSubmitState.
            TextView view = ((TextView) finder.findViewById(R.id.phone_code));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        JDAddedCardFragment_.this.onPhoneTextChanged(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                }
                );
            }
        }
        // saveState runs last, after every field and listener is in place, because it uses the
        // views right away.
        saveState();
    }

    /**
     * Entry point for creating the fragment with arguments through FragmentBuilder_.
     */
    public static JDAddedCardFragment_.FragmentBuilder_ builder() {
        return new JDAddedCardFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder
    {


        @Override
        public JDAddedCardFragment build() {
            // The builder's arguments go into setArguments, where loadCardInfo later reads the
            // "object" card.
            JDAddedCardFragment_ fragment_ = new JDAddedCardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
