package com.zd.myd.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.net.ApiClient;
import com.zd.myd.net.HttpManager;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.ScreenStateMonitor;
import com.zd.myd.session.ServiceConstants;
import com.zd.myd.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the profile, session, screen monitor and HTTP layer at start, keeps
 * the open screens, and shows the app-wide dialogs.
 */
public class MaiyaApplication extends Application {
    private static MaiyaApplication instance;
    private final List<Activity> activities = new ArrayList<Activity>();
    private final List<LoadingDialog2> dialogs = new ArrayList<LoadingDialog2>();

    public static MaiyaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppProfile.getProfile2(this).init2();
        SessionManager.getInstance(this);
        ScreenStateMonitor.getInstance(this);
        ApiClient.getInstance(this);
        HttpManager.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** The screen on top, on which the app-wide dialogs show. */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Closes every open screen. */
    public void finishActivities() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    /** Closes the app-wide dialogs, as when the screen turns off. */
    public void dismissDialogs() {
        for (LoadingDialog2 dialog : dialogs) {
            dialog.close(false);
        }
    }

    /** Offers to call the service phone. */
    public void showServiceDialog(LoadingDialog2 dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
        dialog.attach(getCurrentActivity());
        dialog.show(R.layout.dialog_cancel_comfrim, R.style.loading_dialog, 0, true, Gravity.CENTER);
        ((TextView) dialog.getContentView().findViewById(R.id.title))
                .setText(getString(R.string.service_phone, ServiceConstants.SERVICE_PHONE_DISPLAY));
        dialog.setDismissOnClick(R.id.dialog_cancel);
        dialog.setDismissOnClick(R.id.dialog_confirm);
        dialog.setOnViewClickListener(R.id.dialog_confirm, new LoadingDialog2.OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ServiceConstants.SERVICE_PHONE));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
