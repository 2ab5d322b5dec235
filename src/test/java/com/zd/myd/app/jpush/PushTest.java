/*
 * Sends the broadcast JPush uses for a tapped notification and checks which screen the app starts
 * for it. opened restricts the broadcast to the app's own package, lets the receiver run, and
 * returns the next started activity after checking the manifest resolves it. A JSON extra with a
 * url leads to the web page carrying that url; without one, TestActivity shows the notification's
 * title and alert text.
 */
package com.zd.myd.app.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.TestServer;
import com.zd.myd.ui.webview.WebFractoryActivity_;

import cn.jpush.android.api.JPushInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped push notification, delivered to the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static Intent opened(String extra) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The category and package name keep the broadcast to the receiver registered for this
        // app; the extra is a JSON string the receiver reads.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "还款提醒")
                .putExtra(JPushInterface.EXTRA_ALERT, "您的账单明天到期")
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Gives the receiver time to run and start its activity on the main looper.
        TestServer.pause(600);
        // The latest start is the page (the home screen comes before it when not in front).
        Intent page = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager checks the started screen is declared as it would
        // be on a device.
        assertNotNull(app.getPackageManager().resolveActivity(page, 0));
        return page;
    }

    @Test
    public void pushWithAUrlOpensTheWebPage() throws Exception {
        Intent page = opened("{\"url\":\"https://example.com/notice\"}");
        assertEquals(WebFractoryActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/notice", page.getStringExtra("url"));
    }

    @Test
    public void pushWithoutAUrlShowsItsTitleAndText() throws Exception {
        Intent page = opened("{\"type\":\"bill\"}");
        assertEquals(TestActivity.class.getName(), page.getComponent().getClassName());
        // Building TestActivity from the very intent checks that the screen reads the title and
        // text from its extras.
        TestActivity shown = Robolectric.buildActivity(TestActivity.class, page).setup().get();
        TextView title = (TextView) shown.findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("还款提醒", title.getText().toString());
        assertEquals("您的账单明天到期", ((TextView) shown.findViewById(R.id.content)).getText().toString());
    }
}
