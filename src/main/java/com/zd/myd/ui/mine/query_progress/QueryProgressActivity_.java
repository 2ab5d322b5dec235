/*
 * Wires the annotated activity at runtime. onCreate swaps in its own view-change notifier,
 * registers itself, runs the parent onCreate, restores the previous notifier and then sets the
 * layout. Every setContentView variant triggers onViewChanged, which looks up the views by id,
 * attaches the click handlers and finally calls initViews, so the parent's @ViewById fields are
 * filled before any of them is used. The static intent methods and IntentBuilder start this screen
 * from a context, a framework fragment or a support fragment.
 */
package com.zd.myd.ui.mine.query_progress;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QueryProgressActivity_
        extends QueryProgressActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around injectDependencies and the parent onCreate, so the
        // registration lands on this instance's notifier and the previous one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent onCreate means the adapter created there already
        // exists when onViewChanged calls initViews.
        setContentView(R.layout.activity_query_progress);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so the lookups see the new layout;
        // another call binds the fields again and runs initViews again.
        viewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static QueryProgressActivity_.IntentBuilder intent(Context context) {
        return new QueryProgressActivity_.IntentBuilder(context);
    }

    public static QueryProgressActivity_.IntentBuilder intent(android.app.Fragment fragment) {
        return new QueryProgressActivity_.IntentBuilder(fragment);
    }

    public static QueryProgressActivity_.IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new QueryProgressActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the back key is routed to onBackPressed here, so its request
        // cancelling also runs; the event still reaches the parent handler.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Ids differ from field names, for example emptyImage is R.id.null_bg and progressList is
        // R.id.progress; an id missing from the layout leaves its field null.
        emptyImage = (ImageView) finder.findViewById(R.id.null_bg);
        retryButton = (Button) finder.findViewById(R.id.retry_bt);
        operationButton = (Button) finder.findViewById(R.id.operation_bt);
        progressList = (PullToRefreshListView) finder.findViewById(R.id.progress);
        emptyHintText = (TextView) finder.findViewById(R.id.have_no_card_hint);
        emptyView = (RelativeLayout) finder.findViewById(R.id.empty_view);
        {
            // The right image button is looked up only to attach its click listener, and it is
            // skipped when the layout lacks it.
            View view = finder.findViewById(R.id.right_imbt);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        QueryProgressActivity_.this.onRightButtonClicked();

                    }
                });
            }
        }
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    QueryProgressActivity_.this.onRetryClicked();

                }
            });
        }
        // initViews runs last, so every bound field is set before it touches them.
        initViews();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<QueryProgressActivity_.IntentBuilder> {

        /**
         * At most one of the two fragment fields is set, depending on which constructor built the
         * builder; when both are null the context is used.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, QueryProgressActivity_.class);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), QueryProgressActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), QueryProgressActivity_.class);
            supportFragment = fragment;
        }

        /**
         * The starter is chosen in this order: support fragment, framework fragment, activity
         * context, then plain context. lastOptions is passed where the call accepts it, and the
         * plain-context path drops the request code because startActivity returns no result.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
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
