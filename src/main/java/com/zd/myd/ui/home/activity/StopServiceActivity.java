package com.zd.myd.ui.home.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.MaiyaApplication;

/**
 * Shown when the server says the service is stopped: its tip, and a button that closes the app.
 * Started as StopServiceActivity_ with the tip under EXTRA_TIPS.
 */
public class StopServiceActivity extends BaseActivity {
    public static final String EXTRA_TIPS = "stopServiceTips";

    Button close_bt;
    TextView stopservice_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackVisible(false);
    }

    @Override
    protected void handleUri(Uri uri) {
    }

    void initTip() {
        stopservice_tip.setText(getIntent().getStringExtra(EXTRA_TIPS));
    }

    void onStopClicked() {
        MaiyaApplication.getInstance().finishActivities();
    }

    @Override
    public void onBackPressed() {
        onStopClicked();
    }
}
