/*
 * Subclass of BankListFragment that binds its @ViewById fields, connects the retry button and list
 * item clicks, and then runs saveState. onCreate registers this object with its own
 * OnViewChangedNotifier. onCreateView keeps the root view, inflating fragment_banks when the
 * inherited method gives none. onViewCreated fires the notifier, which calls onViewChanged to look
 * up views through findViewById on that root. Builder creates instances with fragment arguments.
 */
package com.zd.myd.ui.mine.bank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BankListFragment_
        extends BankListFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; firing it is what runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root view used by findViewById; it is null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so that the static registration in
        // injectDependencies attaches to it, then restores the previous notifier so other objects
        // are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returning null here makes every lookup in onViewChanged give null, and the null checks
        // there then skip listener setup.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_banks, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown so lookups no longer reach the destroyed views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only after the superclass has handled the new view, because findViewById
        // needs contentView_ set by onCreateView.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static BankListFragment_.Builder builder() {
        return new BankListFragment_.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // View ids differ from field names; for example, banksList comes from R.id.banks and
        // cardHintText from R.id.have_no_card_hint.
        emptyView = (RelativeLayout) hasViews.findViewById(R.id.empty_view);
        retryButton = (android.widget.Button) hasViews.findViewById(R.id.retry_bt);
        nullBgImage = (android.widget.ImageView) hasViews.findViewById(R.id.null_bg);
        banksList = (com.zd.myd.custome_view.PulltoRefresh.PullToRefreshListView) hasViews.findViewById(R.id.banks);
        cardHintText = (TextView) hasViews.findViewById(R.id.have_no_card_hint);
        operationButton = (android.widget.Button) hasViews.findViewById(R.id.operation_bt);
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    collectState();
                }
            });
        }
        if (banksList != null) {
            AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // The raw list position i is passed to onBankItemClick, which uses it as an
                    // adapter index.
                    onBankItemClick(i);
                }
            };
            banksList.setOnItemClickListener(onItemClickListener);
        }

        // Called last because saveState uses banksList, operationButton and the empty-state views
        // that were just bound.
        saveState();
    }

    public static class Builder
            extends FragmentBuilder {

        @Override
        public BankListFragment build() {
            // Always builds the subclass so that the view binding runs, and attaches the arguments
            // collected by FragmentBuilder.
            BankListFragment_ fragment_ = new BankListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
