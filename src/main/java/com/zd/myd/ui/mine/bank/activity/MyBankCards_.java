/*
 * Binds MyBankCards' three view fields and six click targets once its layout is set, then calls
 * afterViews. onCreate installs this instance's OnViewChangedNotifier around the parent's
 * onCreate, restores the previous one, and then sets the layout. Setting the layout fires
 * onViewChanged through the setContentView overrides. The nested IntentBuilder starts the screen
 * from a Context, a platform Fragment or a support Fragment, and its startForResult returns
 * results to whichever caller was given.
 */
package com.zd.myd.ui.mine.bank.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zd.myd.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyBankCards_
    extends MyBankCards
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier this activity registers with; it fires on each setContentView.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void initAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The static registration goes to the current notifier, so annotationHelper is installed
        // first. The previous notifier is put back after the parent's onCreate, which also
        // attaches the list fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initAnnotations(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because the layout is set after the parent's onCreate, onViewChanged binds the views
        // only at this point.
        setContentView(R.layout.activity_mybankcards);
    }

    /**
     * All three variants notify after replacing the content, so the fields and click listeners
     * follow any new layout.
     */
    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder builder(android.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder builder(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        // Below platform level 5, a first press of key code 4 (back) calls onBackPressed before
        // normal key handling continues.
        if (SdkVersionHelper.getSdkInt() < 5 && i == 4 && keyevent.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id, and each listener is attached only
        // to a view that was found.
        fragmentOperation = (FrameLayout)hasViews.findViewById(R.id.fragment_operation);
        addBankCardLayout = (LinearLayout)hasViews.findViewById(R.id.addbankcard_layout);
        operationButton = (Button)hasViews.findViewById(R.id.operation_bt);
        View view = hasViews.findViewById(R.id.addbankcard_btn);
        if (view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1) {
                    onAddBankBtnClick();
                }
            }

            );
        }
        View view1 = hasViews.findViewById(R.id.addinitiativebankcard_layout);
        if (view1 != null) {
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view2) {
                    onInitiativeBankLayoutClick();
                }
            }

            );
        }
        View view2 = hasViews.findViewById(R.id.addbankcard_ico);
        if (view2 != null) {
            view2.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view3) {
                    onAddBankIcoClick();
                }
            }

            );
        }
        // The add-bank layout is both a bound field, whose visibility handleResult toggles, and a
        // click target.
        if (addBankCardLayout != null) {
            addBankCardLayout.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view3) {
                    onAddBankLayoutClick();
                }
            }

            );
        }
        View view3 = hasViews.findViewById(R.id.addinitiativebankcard_btn);
        if (view3 != null) {
            view3.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view4) {
                    onInitiativeBankBtnClick();
                }
            }

            );
        }
        View view4 = hasViews.findViewById(R.id.addinitiativebankcard_ico);
        if (view4 != null) {
            view4.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view5) {
                    onInitiativeBankIcoClick();
                }
            }

            );
        }
        // afterViews runs last, once every field and listener is in place.
        afterViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder> {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public void startForResult(int i) {
            // Support fragment first, then platform fragment, then an Activity context; a plain
            // Context starts the screen without a request code.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, i);
                return;
            } else
            if (fragment != null) {
                // Options can be passed to a fragment launch only from API 16, so lastOptions is
                // dropped on older levels.
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    fragment.startActivityForResult(intent, i, lastOptions);
                    return;
                } else {
                    fragment.startActivityForResult(intent, i);
                    return;
                }
            }
            if ((context instanceof Activity)) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
                return;
            }
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                context.startActivity(intent, lastOptions);
                return;
            } else {
                context.startActivity(intent);
                return;
            }
        }

        public IntentBuilder(Context context) {
            super(context, MyBankCards_.class);
        }

        public IntentBuilder(android.app.Fragment fragment1) {
            // The fragment needs to be attached so that getActivity yields a context. Keeping it
            // lets startForResult launch through it, so the result comes back to that fragment.
            super(fragment1.getActivity(), MyBankCards_.class);
            fragment = fragment1;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment1) {
            super(fragment1.getActivity(), MyBankCards_.class);
            supportFragment = fragment1;
        }
    }

}
