/*
 * Subclass that carries out the view work declared on MoreContacts. It sets the layout after the
 * parent's onCreate, binds each field to its view by id, attaches click listeners that call the
 * matching handlers, and then runs the two setup methods. Setting the content triggers
 * onViewChanged through a notifier that init_ registered during onCreate, so binding happens each
 * time the content is set. The nested IntentBuilder starts this screen from a context, an activity
 * or either kind of fragment.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoreContacts_ extends MoreContacts
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; onViewChanged is called only for listeners registered on
     * it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's notifier so that the registration in
        // init_ lands here. Afterwards the previous notifier is restored so that other screens
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate, so MoreContacts.onCreate runs with
        // no views bound and must not use them.
        setContentView(R.layout.activity_more_contact_info);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView variant notifies listeners once the content is in place, which runs
     * onViewChanged and binds all fields again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * A static helper to build the intent to launch this activity.
     */
    public static MoreContacts_.IntentBuilder intent(Context context) {
        return new MoreContacts_.IntentBuilder(context);
    }

    /**
     * A static helper to build the intent to launch this activity.
     */
    public static MoreContacts_.IntentBuilder intent(android.app.Fragment fragment) {
        return new MoreContacts_.IntentBuilder(fragment);
    }

    /**
     * A static helper to build the intent to launch this activity.
     */
    public static MoreContacts_.IntentBuilder intent(android.support.v4.app.Fragment fragment) {
        return new MoreContacts_.IntentBuilder(fragment);
    }

    /**
     * Below API level 5, a first press of the back key is turned into onBackPressed. On later
     * levels the key goes straight to the base handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds fields by layout id, and the ids do not all match the field names; for example,
     * firstName is primary_contact and submitButton is more_contact_sumbit_bt. A view missing from
     * the layout leaves its field null and gets no listener.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        pickSecondContactButton = (ImageView) finder.findViewById(R.id.goto_contact_second);
        pickThirdContactButton = (ImageView) finder.findViewById(R.id.goto_contact_third);
        firstName = (ClearEditText) finder.findViewById(R.id.primary_contact);
        secondPhone = (ClearEditText) finder.findViewById(R.id.contact_phone_second);
        thirdRelation = (TextView) finder.findViewById(R.id.relationship_third);
        thirdPhone = (ClearEditText) finder.findViewById(R.id.contact_phone_third);
        firstPhone = (TextView) finder.findViewById(R.id.contact_phone);
        thirdName = (ClearEditText) finder.findViewById(R.id.contact_third);
        contentScroll = (ScrollView) finder.findViewById(R.id.content_scroll);
        secondName = (ClearEditText) finder.findViewById(R.id.contact_second);
        firstRelation = (TextView) finder.findViewById(R.id.relationship);
        secondRelation = (TextView) finder.findViewById(R.id.relationship_second);
        pickFirstContactButton = (ImageView) finder.findViewById(R.id.goto_contact);
        submitButton = (Button) finder.findViewById(R.id.more_contact_sumbit_bt);

        if (pickFirstContactButton != null) {
            pickFirstContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPickFirstContactButton();
                }
            });
        }
        // Tapping a phone field also starts a contact pick for its row, using the same request
        // code as that row's pick button.
        if (secondPhone != null) {
            secondPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPickSecondPhone();
                }
            });
        }
        if (firstRelation != null) {
            firstRelation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    relationship(view);
                }
            });
        }
        if (pickThirdContactButton != null) {
            pickThirdContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPickThirdContact();
                }
            });
        }
        if (firstPhone != null) {
            firstPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPickFirstPhone();
                }
            });
        }
        if (thirdRelation != null) {
            thirdRelation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    relationship_third(view);
                }
            });
        }
        if (thirdPhone != null) {
            thirdPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPickThirdPhone();
                }
            });
        }
        if (secondRelation != null) {
            secondRelation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    relationship_second(view);
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    more_contact_sumbit_bt(view);
                }
            });
        }
        if (pickSecondContactButton != null) {
            pickSecondContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPickSecondContact();
                }
            });
        }
        // The setup methods run after binding and in this order, because the relationship options
        // must exist before the load reply turns codes into text.
        initRelationOptions();
        loadMoreRelationship();
    }

    /**
     * Builds the launch intent for MoreContacts_ and remembers which fragment, if any, it came
     * from, so that the result goes back there.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<MoreContacts_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MoreContacts_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MoreContacts_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MoreContacts_.class);
            supportFragment = fragment;
        }

        /**
         * Chooses who starts the activity: a support fragment first, then a platform fragment,
         * then an Activity context. Only these receive the result; a plain context just starts the
         * screen, and requestCode goes unused. lastOptions is passed only where the API level
         * accepts an options bundle.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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
