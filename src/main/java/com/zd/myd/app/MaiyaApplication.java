/*
 * Starts the app's shared services when the process starts and tracks live screens through
 * lifecycle callbacks, so the last screen created counts as the current one. checkVersionUpdate
 * keeps one version request in versionRequest until it gets a reply or error or is cancelled. A
 * reply may open the stop-service screen or the update dialog, and refusing a mandatory update
 * finishes every screen and exits. Service dialogs are remembered in dialogs so that
 * dismissDialogs can close them all at once.
 */
package com.zd.myd.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zd.myd.BuildInfo;
import com.zd.myd.R;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.custome_view.UpdateDialog2;
import com.zd.myd.model.VersionBean;
import com.zd.myd.net.ApiClient;
import com.zd.myd.net.GsonRequest;
import com.zd.myd.net.HttpManager;
import com.zd.myd.region.Province;
import com.zd.myd.region.RegionDatabase;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.ScreenStateMonitor;
import com.zd.myd.session.ServiceConstants;
import com.zd.myd.session.SessionManager;
import com.zd.myd.session.StorageDirs;
import com.zd.myd.ui.home.activity.StopServiceActivity;
import com.zd.myd.ui.home.activity.StopServiceActivity_;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: sets up the profile, session, screen monitor and HTTP layer at start, keeps
 * the open screens, and shows the app-wide dialogs.
 */
public class MaiyaApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static MaiyaApplication instance;
    /**
     * Screens in creation order, removed when destroyed; getCurrentActivity treats the last one as
     * current.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    /**
     * Each dialog passed to showServiceDialog is added once and never removed.
     */
    private final List<LoadingDialog2> dialogs = new ArrayList<LoadingDialog2>();
    /**
     * The version check under way, or null when none is; both listeners clear it.
     */
    private GsonRequest<VersionBean> versionRequest;

    public static MaiyaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the setup calls below can already reach the application through
        // getInstance.
        instance = this;
        StorageDirs.init(this);
        AppProfile.getProfile(this).init();
        SessionManager.getInstance(this);
        ScreenStateMonitor.getInstance(this);
        ApiClient.getInstance(this);
        HttpManager.init(this);
        // Only creation and destruction matter here; the other callbacks do nothing.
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

    /**
     * Asks the server whether this version may run: a stopped service opens the stop-service
     * screen; a newer version offers the update, which must be taken when it is mandatory.
     */
    public void checkVersionUpdate(final Activity activity) {
        // Cancelling any earlier check first means only one version request is ever held.
        cancelVersionUpdate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("versionCode", String.valueOf(BuildInfo.VERSION_CODE));
        params.put("channel", BuildInfo.FLAVOR);
        versionRequest = new GsonRequest<VersionBean>(ApiClient.getInstance(this).activeBaseUrl + "CheckVersion",
                "CheckVersion", VersionBean.class, params, null, false, new Response.Listener<VersionBean>() {
            @Override
            public void onResponse(VersionBean version) {
                versionRequest = null;
                // versionRequest is cleared before this check, so a finishing screen or a failed
                // reply still frees it for the next check.
                if (activity.isFinishing() || !version.isSuccess()) {
                    return;
                }
                // A stop-service flag of "1" wins over an update flag of "1"; the tips travel as
                // an extra.
                if ("1".equals(version.getIsStopService())) {
                    activity.startActivity(new Intent(activity, StopServiceActivity_.class)
                            .putExtra(StopServiceActivity.EXTRA_TIPS, version.getStopServiceTips()));
                } else if ("1".equals(version.getIsupdate())) {
                    showUpdate(activity, version);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                versionRequest = null;
            }
        });
        HttpManager.add(versionRequest);
    }

    private void showUpdate(final Activity activity, final VersionBean version) {
        // The dialog is built as mandatory when ismandatory is "1".
        UpdateDialog2 dialog = new UpdateDialog2(activity, "1".equals(version.getIsmandatory()));
        dialog.setListener(new UpdateDialog2.DialogActionListener() {
            @Override
            public void onSelected(int confirm) {
                // confirm 1 opens appurl in a viewer; any other choice does nothing on an optional
                // update.
                if (confirm == 1) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getAppurl())));
                } else if ("1".equals(version.getIsmandatory())) {
                    // A refused mandatory update ends the app, as Back on the dialog does.
                    finishActivities();
                    System.exit(0);
                }
            }
        });
        dialog.show();
        dialog.setTipText(version.getComment());
    }

    /** Drops a version check still under way. */
    public void cancelVersionUpdate() {
        if (versionRequest != null) {
            versionRequest.cancel();
            versionRequest = null;
        }
    }

    /** The provinces, cities and districts of the address pickers, from the region database in the app's own data folder. */
    public ArrayList<Province> getProvinces() {
        // For a files folder of /data/data/app/files, dataDir is /data/data/app, so the database
        // gets "/data/data/" and "app".
        File dataDir = getFilesDir().getParentFile();
        return RegionDatabase.getInstance(this, dataDir.getParent() + "/", dataDir.getName()).loadProvinces();
    }

    /** The screen on top, on which the app-wide dialogs show. */
    public Activity getCurrentActivity() {
        // Returns null when no screen is open.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Closes every open screen. */
    public void finishActivities() {
        // A copy is iterated, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    /** Closes the app-wide dialogs, as when the screen turns off. */
    public void dismissDialogs() {
        // close(false) hides each dialog but keeps its built view.
        for (LoadingDialog2 dialog : dialogs) {
            dialog.close(false);
        }
    }

    /** Offers to call the service phone. */
    public void showServiceDialog(LoadingDialog2 dialog) {
        // Checked first, so repeated calls with the same dialog add no duplicates.
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
        // show clears earlier click bindings and inflates a new content view, so the title and
        // clicks must be set after it.
        dialog.show(R.layout.dialog_cancel_comfrim, R.style.loading_dialog, 0, true, Gravity.CENTER);
        ((TextView) dialog.getContentView().findViewById(R.id.title))
                .setText(getString(R.string.service_phone, ServiceConstants.SERVICE_PHONE_DISPLAY));
        // Both buttons close the dialog; confirm then also opens the dialer.
        dialog.setDismissOnClick(R.id.dialog_cancel);
        dialog.setDismissOnClick(R.id.dialog_confirm);
        dialog.setOnViewClickListener(R.id.dialog_confirm, new LoadingDialog2.OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ServiceConstants.SERVICE_PHONE));
                // NEW_TASK is needed because startActivity runs on the application context rather
                // than on a screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
