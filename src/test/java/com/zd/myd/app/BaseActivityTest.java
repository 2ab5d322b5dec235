/*
 * Checks that requests sent through BaseActivity to the stub lender server come back into the
 * right callback, with the matching toast and loading dialog. Screen is a bare BaseActivity that
 * records the tag and bean of each callback. Each test builds a new Screen, sends one or two
 * requests, then loops the main looper through TestServer.await until a callback has recorded its
 * result.
 */
package com.zd.myd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.zd.myd.R;
import com.zd.myd.TestServer;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.FindsBean;
import com.zd.myd.model.LoginBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Requests sent through BaseActivity to the lender server come back into the right callback. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * tag and the two bean fields are written by the bean callbacks; failedTag only by the
     * tag-only failure callback.
     */
    public static class Screen extends BaseActivity {
        String tag;
        BaseBean success;
        BaseBean failure;
        String failedTag;

        @Override
        protected void handleUri(Uri uri) {
        }

        @Override
        public <D extends BaseBean> void onRequestSuccess(String tag, D data) {
            this.tag = tag;
            success = data;
        }

        @Override
        public <D extends BaseBean> boolean onRequestFailed(String tag, D data) {
            this.tag = tag;
            failure = data;
            // Passing the failure on to BaseActivity keeps its own handling, which the failure
            // test relies on for the retinfo toast.
            return super.onRequestFailed(tag, data);
        }

        /**
         * Reached both for a server-side failure and for a reply that cannot be read; it records
         * the tag and answers true.
         */
        @Override
        public boolean onRequestFailed(String tag) {
            failedTag = tag;
            return true;
        }
    }

    private Screen screen;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Screen.class).setup().get();
    }

    /**
     * The await result is ignored, so a reply that never comes shows up as a failed assertion
     * after the time-out of 500 rounds of about 20 ms each.
     */
    private void awaitReply() throws Exception {
        TestServer.await(() -> screen.tag != null);
    }

    @Test
    public void successReplyArrivesAsItsBean() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", "1");
        params.put("number", "10");
        // The last argument is false here, so no loading dialog; the dialog test passes true for
        // the same request.
        screen.sendRequest(screen.request("Found", "FoundPage1", FindsBean.class, params, false));
        awaitReply();
        assertEquals("FoundPage1", screen.tag);
        assertTrue(((FindsBean) screen.success).getDoc().size() > 0);
        assertNull(screen.failure);
    }

    @Test
    public void failureReplyShowsRetinfo() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // This number is never handed out by TestAccounts, whose numbers run from 13900001001
        // upward, so the server answers with a failure bean.
        params.put("mobile", "13900000009");
        params.put("password", "x");
        screen.sendRequest(screen.request("Login", LoginBean.class, params));
        awaitReply();
        assertNull(screen.success);
        assertFalse(screen.failure.isSuccess());
        assertEquals(screen.failure.getRetinfo(), ShadowToast.getTextOfLatestToast());
        assertEquals("Login", screen.failedTag);
    }

    @Test
    public void unreadableReplyReachesTheErrorCallback() throws Exception {
        // This reply cannot be read as a BaseBean, so no bean reaches the failure callback and the
        // generic network hint is toasted instead.
        screen.sendRequest(screen.request("GetRegisterProtocol", BaseBean.class, new HashMap<String, String>()));
        awaitReply();
        assertNull(screen.failure);
        assertEquals("GetRegisterProtocol", screen.failedTag);
        assertEquals(screen.getString(R.string.net_filed_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingDialogStaysUpUntilItsOwnRequestAnswers() throws Exception {
        Map<String, String> page = new HashMap<String, String>();
        page.put("pageIndex", "1");
        page.put("number", "10");
        Map<String, String> wechat = new HashMap<String, String>();
        wechat.put("id", "App_WeChat_Subscription");
        // The server holds its JSON replies while its store is locked; the activity page needs no lock.
        synchronized (TestServer.get().store()) {
            // While the store lock is held the Found reply waits, so the dialog it opened stays
            // up.
            screen.sendRequest(screen.request("Found", "FoundPage1", FindsBean.class, page, true));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            screen.sendRequest(screen.request("activity", "WeChat", BaseBean.class, wechat, false));
            // The WeChat request fails while Found is still pending, and the dialog must stay
            // because it belongs to Found.
            assertTrue(TestServer.await(() -> "WeChat".equals(screen.failedTag)));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // Releasing the lock lets the Found reply through; only then does the dialog close.
        assertTrue(TestServer.await(() -> "FoundPage1".equals(screen.tag) && screen.success != null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
