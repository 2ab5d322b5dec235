package com.zd.myd.ui.webview;

import static com.zd.myd.TestAccounts.fragmentsIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.TestServer;
import com.zd.myd.custome_view.spantextview.SpanText;
import com.zd.myd.ui.login_register.RegisterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The in-app web page, as its callers open it. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent the register screen's agreement link starts. */
    private static Intent agreementPage() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView agreement = (TextView) register.findViewById(R.id.agreement_tv);
        ((Spanned) agreement.getText()).getSpans(0, agreement.getText().length(), SpanText.class)[0].onClick(agreement);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void agreementLinkOpensThePageWithItsTitleAndUrl() throws Exception {
        Intent intent = agreementPage();
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));

        final WebFractoryActivity_ page = Robolectric.buildActivity(WebFractoryActivity_.class, intent).setup().get();
        assertEquals("注册服务协议", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(TestServer.await(() -> webView(page.getWindow().getDecorView()) != null));
        assertEquals(TestServer.get().baseUrl() + "GetRegisterProtocol",
                shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void turnedPageStillShowsOneWebPage() throws Exception {
        Intent intent = agreementPage();
        ActivityController<WebFractoryActivity_> controller = Robolectric.buildActivity(WebFractoryActivity_.class, intent).setup();
        assertTrue(TestServer.await(() -> webView(controller.get().getWindow().getDecorView()) != null));

        controller.recreate();
        TestServer.pause(200);
        assertEquals(1, fragmentsIn(controller.get(), R.id.webcontent));
    }
}
