/*
 * Subclass of About that carries out its annotated wiring. During onCreate it registers itself
 * with a private view-changed notifier. Once the layout is set, onViewChanged binds versionText
 * and updateLayout by id, attaches the click that runs checkUpdate, and calls showVersion. The
 * nested IntentBuilder opens this screen from a Context, a platform Fragment or a support
 * Fragment, either as a plain start or for a result.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zd.myd.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class About_ extends About
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier hooks = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier stands in for the current one only while About.onCreate runs, so
        // this activity's onViewChanged is tied to its own hooks. The previous notifier is put
        // back before the layout is set.
        OnViewChangedNotifier previousHooks = OnViewChangedNotifier.replaceNotifier(hooks);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHooks);
        // Setting the layout here goes through the overridden setContentView, and its notify call
        // is what runs onViewChanged.
        setContentView(R.layout.activity_about);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying only after super.setContentView means the views exist when onViewChanged looks
        // them up. The other two overloads keep the same order, so replacing the content re-runs
        // the binding.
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

    public static About_.IntentBuilder intentBuilder(Context context) {
        return new About_.IntentBuilder(context);
    }

    public static About_.IntentBuilder intentBuilder(Fragment fragment) {
        return new About_.IntentBuilder(fragment);
    }

    public static About_.IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return new About_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before Eclair the back key did not reach onBackPressed on its own. A first, unrepeated
        // press is therefore forwarded by hand, and the key event still goes on to super.
        if ((SdkVersionHelper.getSdkInt()< android.os.Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        versionText = ((TextView) hasViews.findViewById(R.id.version_name));
        updateLayout = ((LinearLayout) hasViews.findViewById(R.id.update_ll));
        // If the layout lacks update_ll, the click is simply not wired. showVersion still runs and
        // needs version_name to be present.
        if (updateLayout!= null) {
            updateLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    About_.this.checkUpdate();
                }
            });
        }
        showVersion();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<About_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, About_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), About_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), About_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The starter is picked in order: support fragment, platform fragment (passing
            // lastOptions from Jelly Bean on), Activity context through ActivityCompat, and
            // finally a plain Context. That last path starts the screen without any result for
            // requestCode.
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
