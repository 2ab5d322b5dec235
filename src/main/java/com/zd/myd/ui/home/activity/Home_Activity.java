package com.zd.myd.ui.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.MaiyaApplication;
import com.zd.myd.custome_view.ImagePicker;
import com.zd.myd.model.EventBusBean.BaseEventBean;
import com.zd.myd.model.EventBusBean.CheckUpdateEvent;
import com.zd.myd.model.EventBusBean.CollentEvent;
import com.zd.myd.session.SessionManager;
import com.zd.myd.ui.home.fragment.FindFragment_;
import com.zd.myd.ui.home.fragment.IndexFragment;
import com.zd.myd.ui.home.fragment.MineFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: the home, discover and me tabs. On first run it shows the guide, then the newbie
 * overlay while it is due, and it checks for a new version.
 */
public class Home_Activity extends BaseActivity {
    public enum TabType {
        index, find, mine
    }

    /** The tab on show; IndexFragment loads only while it is the home tab. */
    public static TabType currentTab = TabType.index;
    /** Whether the home screen is in front; a push opens it when not. */
    public static boolean isForeground;
    private static Home_Activity instance;

    private RadioGroup tabs;
    /** The overlay clears its flag only when destroyed, after this screen has resumed again. */
    private boolean newbieStarted;

    /** Closes the home screen, as when the guide's second Back exits the app. */
    public static void closeHome() {
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        findViewById(R.id.title_bar).setVisibility(View.GONE);
        setContentView(R.layout.activity_home);
        tabs = (RadioGroup) findViewById(R.id.home_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId == R.id.tab_find ? TabType.find : checkedId == R.id.tab_mine ? TabType.mine : TabType.index);
            }
        });
        selectTab(getIntent());
        EventBus.getDefault().register(this);
        SessionManager session = SessionManager.getInstance(this);
        if (session.isFirstGuide()) {
            startActivity(new Intent(this, GuideActivity.class));
        } else if (!session.isFirstNewbieGuide()) {
            MaiyaApplication.getInstance().checkVersionUpdate(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(intent);
    }

    /** The tab named by the selectIndex extra, the home tab by default. */
    private void selectTab(Intent intent) {
        String name = intent.getStringExtra("selectIndex");
        TabType tab = name == null ? TabType.index : TabType.valueOf(name);
        int id = tab == TabType.find ? R.id.tab_find : tab == TabType.mine ? R.id.tab_mine : R.id.tab_index;
        if (tabs.getCheckedRadioButtonId() == id) {
            showTab(tab);
        } else {
            tabs.check(id);
        }
    }

    private void showTab(TabType tab) {
        currentTab = tab;
        Class<?> fragment = tab == TabType.find ? FindFragment_.class : tab == TabType.mine ? MineFragment.class : IndexFragment.class;
        showFragment(fragment, R.id.home_content, tab.name(), 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        SessionManager session = SessionManager.getInstance(this);
        if (!newbieStarted && !session.isFirstGuide() && session.isFirstNewbieGuide() && currentTab == TabType.index) {
            newbieStarted = true;
            startActivity(new Intent(this, TransparentActivity.class));
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** The me tab's avatar picker starts the camera or gallery from here: their result goes to that tab. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImagePicker.REQUEST_CAMERA || requestCode == ImagePicker.REQUEST_GALLERY) {
            getSupportFragmentManager().findFragmentByTag(TabType.mine.name()).onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The me tab's "want a loan" goes to the home tab. */
    @Override
    protected void handleUri(Uri uri) {
        if (("frament://" + MineFragment.class.getName()).equals(uri.toString())) {
            tabs.check(R.id.tab_index);
        }
    }

    /** The newbie overlay's last step asks for the version check; a log-in returns to the home tab. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BaseEventBean event) {
        if (event instanceof CheckUpdateEvent) {
            MaiyaApplication.getInstance().checkVersionUpdate(this);
        } else if (event instanceof CollentEvent && getClass().getName().equals(event.getmTag())) {
            EventBus.getDefault().removeStickyEvent(event);
            tabs.check(R.id.tab_index);
        }
    }
}
