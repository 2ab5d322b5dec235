/*
 * Shows the app's version name and lets the user start an update check through the application
 * object. That check is cancelled when the screen is destroyed.
 */
package com.zd.myd.ui.mine.more;

import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.util.AppUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public class About extends BaseActivity {

    @ViewById
    TextView versionText;
    @ViewById
    LinearLayout updateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.about));
        setRightButtonVisible(false);
        setLeftButton(null, 1, getString(R.string.more));
    }

    @AfterViews
    public void showVersion() {
        // The version name is prefixed with "V", so a version name of 1.0.3 displays as V1.0.3.
        versionText.setText("V" + AppUtils.getVersionName(this));
    }

    @Override
    protected void handleUri(Uri data) {

    }

    @Click
    void checkUpdate() {
        ((MaiyaApplication) getApplication()).checkVersionUpdate(activity);
    }

    @Override
    protected void onDestroy() {
        ((MaiyaApplication) getApplication()).cancelVersionUpdate();
        super.onDestroy();
    }

    @Override
    public boolean onRequestFailed(String tag) {


        return super.onRequestFailed(tag);
    }
}
