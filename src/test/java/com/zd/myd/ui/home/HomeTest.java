/*
 * Drives Home_Activity, the app's launch screen, under Robolectric, with the shared TestServer
 * brought up once per class. Each test sets the first-run flags through SessionManager or
 * TestAccounts.pastFirstRun, clears the session with AppProfile.resetUserData, then launches
 * through start(), which also checks the manifest's launch intent. Tab switches and server-fed
 * content load asynchronously, so checks made after a click or a load go through TestServer.await.
 * Started activities are read from the shadow application's queue and then built by hand, because
 * Robolectric does not launch them itself.
 */
package com.zd.myd.ui.home;

import static com.zd.myd.TestAccounts.pastFirstRun;
import static com.zd.myd.TestAccounts.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.TestServer;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.ui.home.activity.GuideActivity;
import com.zd.myd.ui.home.activity.Home_Activity;
import com.zd.myd.ui.home.activity.TransparentActivity;
import com.zd.myd.ui.home.fragment.FindFragment;
import com.zd.myd.ui.home.fragment.IndexFragment;
import com.zd.myd.ui.home.fragment.MineFragment;
import com.zd.myd.ui.login_register.LoginActivity_;
import com.zd.myd.ui.webview.WebFractoryActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher, its tabs and the first-run screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * TestServer.get() is called here only so that the server exists before any screen is built.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static ActivityController<Home_Activity> start() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent, rather than naming the class, makes the test fail if the
        // manifest's launcher entry points at another activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Home_Activity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the first tab is already
        // in place when this returns.
        return Robolectric.buildActivity(Home_Activity.class, intent).setup();
    }

    private static Home_Activity launch() {
        return start().get();
    }

    @Test
    public void launcherShowsItsThreeTabs() throws Exception {
        pastFirstRun();
        AppProfile.resetUserData();
        final Home_Activity home = launch();
        // No await is needed here, because the index tab is in place as soon as setup returns.
        assertTrue(shown(home) instanceof IndexFragment);
        home.findViewById(R.id.tab_find).performClick();
        assertTrue(TestServer.await(() -> shown(home) instanceof FindFragment));
        assertEquals(Home_Activity.TabType.find, Home_Activity.currentTab);
        home.findViewById(R.id.tab_mine).performClick();
        assertTrue(TestServer.await(() -> shown(home) instanceof MineFragment));
        // Logged out, "me" offers the log-in screen.
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_ll).getVisibility());
        home.findViewById(R.id.login_ll).performClick();
        // getNextStartedActivity removes the start it returns from the queue, so each later check
        // sees only newer starts.
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.tab_index).performClick();
        assertTrue(TestServer.await(() -> shown(home) instanceof IndexFragment));
        // One fragment a tab, kept while another tab shows.
        assertEquals(3, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void firstRunShowsTheGuideThenTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager.getInstance(app).setFirstGuide(true);
        SessionManager.getInstance(app).setFirstNewbieGuide(true);
        ActivityController<Home_Activity> homeController = start();
        // Pausing the home screen mirrors it being covered by the guide it has just started.
        Home_Activity home = homeController.pause().get();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pages = (ViewPager) guideScreen.findViewById(R.id.guide_vp);
        // Item 2 is the third guide page. Jumping to it without animation and then idling the main
        // looper lets the pager lay out that page's view.
        pages.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View go = null;
        // The pager keeps neighbouring pages as children too, so the button is taken from
        // whichever child shows it as visible.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View button = pages.getChildAt(i).findViewById(R.id.goto_home);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                go = button;
            }
        }
        go.performClick();
        assertTrue(guideScreen.isFinishing());
        // Finishing the guide must also clear the first-guide flag.
        assertTrue(!SessionManager.getInstance(app).isFirstGuide());

        // Resuming home is the step after which the newbie overlay is expected to start.
        homeController.resume();
        assertTrue(shown(home) instanceof IndexFragment);
        // The newbie overlay follows the guide, over the home tab ...
        Intent overlayIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), overlayIntent.getComponent().getClassName());
        // ... once, though Android resumes the home screen before it destroys the finished overlay.
        homeController.pause();
        ActivityController<TransparentActivity> overlay = Robolectric.buildActivity(TransparentActivity.class, overlayIntent).setup();
        overlay.pause();
        homeController.resume();
        overlay.stop().destroy();
        // An empty queue proves that the second resume of home, which happened while the overlay
        // was only paused, did not start the overlay again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bannerOpensItsWebPage() throws Exception {
        pastFirstRun();
        AppProfile.resetUserData();
        final Home_Activity home = launch();
        final ViewPager banner = (ViewPager) home.findViewById(R.id.banner);
        final RadioGroup dots = (RadioGroup) home.findViewById(R.id.page_index_rg);
        // The banner pages and their three indicator dots both arrive from the server, so the wait
        // covers both.
        assertTrue(TestServer.await(() -> banner.getChildCount() > 0 && dots.getChildCount() == 3));
        Intent page = null;
        // Every child is clicked because the pager's child order need not match its page order.
        // The last click that opened the web screen is the one kept.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(WebFractoryActivity_.class.getName())) {
                page = started;
            }
        }
        // The url must end with the first banner's activity address.
        assertTrue(page.getStringExtra("url").endsWith("activity?id=banner-1"));
        // Resolving the intent checks that the web screen it names is declared in the manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(page, 0));
    }

    @Test
    public void discoverTabListsWhatTheServerHolds() throws Exception {
        pastFirstRun();
        AppProfile.resetUserData();
        // The entry added to the server's store before launch is the one the first row must show.
        TestServer.get().store().addFound("本周新品：极速分期", "found.png", "activity?id=new");
        final Home_Activity home = launch();
        home.findViewById(R.id.tab_find).performClick();
        assertTrue(TestServer.await(() -> home.findViewById(R.id.finds) != null));
        // The pull-to-refresh wrapper holds the actual ListView, whose adapter is what gets
        // counted.
        final ListView list = (ListView) ((com.zd.myd.custome_view.PulltoRefresh.PullToRefreshListView)
                home.findViewById(R.id.finds)).getRefreshableView();
        assertTrue(TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // Ten rows come back, with the newly stored entry first.
        assertEquals(10, list.getAdapter().getCount());
        TextView firstTitle = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.find_tv);
        assertEquals("本周新品：极速分期", firstTitle.getText().toString());
    }
}
