/*
 * Drives a page's calls through H5Bridge under Robolectric and checks what reaches the WebView,
 * the toast list and the page. Before each test, join registers a new WebView and four plugins
 * with BridgeManager, then builds the bridge over that same WebView. Each test goes through call,
 * which hands the bridge a built message and then drains the main looper so the bridge's posted
 * work has run before the assertions. sentToPage recovers the page's answer from the last
 * javascript: URL the WebView loaded.
 */
package com.pelrilia.zmxy.mobile.android.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.pelrilia.zmxy.mobile.android.container.api.BridgeContext;
import com.pelrilia.zmxy.mobile.android.container.api.MessageBuilder;
import com.pelrilia.zmxy.mobile.android.container.core.H5Bridge;
import com.pelrilia.zmxy.mobile.android.container.plugins.BackPlugin;
import com.pelrilia.zmxy.mobile.android.container.plugins.PageLoadPlugin;
import com.pelrilia.zmxy.mobile.android.container.plugins.PageStatePlugin;
import com.pelrilia.zmxy.mobile.android.container.plugins.ToastPlugin;
import com.pelrilia.zmxy.mobile.android.container.webview.H5WebView;
import com.zd.myd.TestServer;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A page's calls through H5Bridge, joined as the README's example joins it. */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {

    private H5WebView webView;

    private H5Bridge bridge;

    /**
     * TestServer.get starts the shared stub server on first use and sets the myd.baseUrl system
     * property to its address; later calls return the same server.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * The WebView is registered before the bridge is constructed over it, and the plugins share
     * one BridgeContext built on the application.
     */
    @Before
    public void join() {
        Context host = RuntimeEnvironment.getApplication();
        webView = new H5WebView(host);
        BridgeContext context = new BridgeContext(host);
        BridgeManager manager = BridgeManager.getInstance();
        manager.register(webView);
        manager.register(new BackPlugin());
        manager.register(new PageLoadPlugin());
        manager.register(new PageStatePlugin(context));
        manager.register(new ToastPlugin(context));
        bridge = new H5Bridge(webView);
    }

    /** The page's call, as the host hands it to the bridge; the bridge's queued work then runs. */
    private void call(String action, String eventId, JSONObject param) {
        call(action, eventId, param, null);
    }

    /**
     * data carries a raw body beside the JSON param, used here only by the load-data call; the
     * other calls pass null.
     */
    private void call(String action, String eventId, JSONObject param, String data) {
        bridge.dispatch(new MessageBuilder().setName(action).setEventId(eventId).setParam(param).setData(data).build());
        // Idling the main looper runs the posted work, such as the toast and loadUrl calls, so
        // each assertion sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** what the bridge last sent to the page: the argument of AlipayJSBridge._invokeJS */
    private JSONObject sentToPage() throws Exception {
        // The URL looks like javascript:AlipayJSBridge._invokeJS("{...}"): the prefix and the
        // closing parenthesis are cut off, leaving a quoted JavaScript string.
        // JSONTokener.nextValue unquotes it to a String, which is then parsed as the JSON object.
        String url = shadowOf(webView).getLastLoadedUrl();
        String arg = url.substring("javascript:AlipayJSBridge._invokeJS(".length(), url.length() - 1);
        return new JSONObject((String) new JSONTokener(arg).nextValue());
    }

    @Test
    public void toastCallShowsTheToastAndAnswersThePage() throws Exception {
        // A toast call without content shows no toast at all.
        call("toast", "1", new JSONObject());
        assertNull(ShadowToast.getTextOfLatestToast());
        call("toast", "2", new JSONObject().put("content", "Saved"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The answer carries the call's event id as clientId, so the page can match it to call
        // "2".
        JSONObject answer = sentToPage();
        assertEquals("2", answer.getString("clientId"));
        assertEquals("callback", answer.getString("msgType"));
    }

    @Test
    public void backCallReachesTheWebView() throws Exception {
        // Three entries put the WebView on c; one physical back should land on b.
        shadowOf(webView).pushEntryToHistory("https://help.example/a");
        shadowOf(webView).pushEntryToHistory("https://help.example/b");
        shadowOf(webView).pushEntryToHistory("https://help.example/c");
        call("h5PagePhysicalBack", "3", new JSONObject());
        assertEquals("https://help.example/b", webView.getUrl());
        // After release, the title-bar back must no longer reach the WebView, so the URL stays at
        // b.
        bridge.release();
        call("title_bar_back", "4", new JSONObject());
        assertEquals("https://help.example/b", webView.getUrl());
    }

    @Test
    public void loadCallsShowTheGivenPageAndHtml() throws Exception {
        call("h5PageShouldLoadUrl", "6", new JSONObject().put("url", "https://help.example/rates"));
        assertEquals("https://help.example/rates", shadowOf(webView).getLastLoadedUrl());
        // The HTML is handed over verbatim, % and # included, as the data of loadDataWithBaseURL.
        call("h5PageShouldLoadData", "7", new JSONObject(), "<p>Rate 5% #1</p>");
        assertEquals("<p>Rate 5% #1</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void unknownActionIsAnsweredNotFound() throws Exception {
        // An action no plugin handles is answered as a page call naming the action, with error
        // "1".
        call("share", "5", new JSONObject().put("title", "x"));
        JSONObject sent = sentToPage();
        assertEquals("5", sent.getString("clientId"));
        assertEquals("h5PageJsCall", sent.getString("func"));
        assertEquals("1", sent.getJSONObject("param").getString("error"));
        assertEquals("share", sent.getJSONObject("param").getString("funcName"));
    }
}
