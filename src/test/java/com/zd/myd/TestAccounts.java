package com.zd.myd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zd.myd.net.ApiClient;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.ui.home.activity.Home_Activity;
import com.zd.myd.ui.login_register.LoginActivity_;
import com.zd.myd.ui.login_register.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** Registers and logs in through the app's own screens, for the tests that need an account. */
public final class TestAccounts {
    private static final AtomicInteger PHONES = new AtomicInteger(1000);

    private TestAccounts() {
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Asks for an SMS code the way the register and forgot-password screens do. */
    public static String smsCode(final Activity screen, final String phone, int sendId) throws Exception {
        final String client = ApiClient.getCommonParams().get("deviceId");
        // A person taps the image for a new code once the screen's own image has shown ...
        final ImageView image = (ImageView) screen.findViewById(R.id.register_image_send_code_tv);
        assertTrue(TestServer.await(() -> image.getWidth() > 0 && image.getDrawable() != null));
        final String shown = TestServer.get().lastCaptcha(client);
        image.performClick();
        // ... and reads the new code off the image a moment after the server made it.
        assertTrue(TestServer.await(() -> TestServer.get().lastCaptcha(client) != null
                && !TestServer.get().lastCaptcha(client).equals(shown)));
        TestServer.pause(500);
        type(screen, R.id.register_image_code_et, TestServer.get().lastCaptcha(client));
        final String before = TestServer.get().lastSmsCode(phone);
        screen.findViewById(sendId).performClick();
        assertTrue(TestServer.await(() -> TestServer.get().lastSmsCode(phone) != null && !TestServer.get().lastSmsCode(phone).equals(before)));
        return TestServer.get().lastSmsCode(phone);
    }

    public static String register(String password) throws Exception {
        String phone = "1390000" + PHONES.incrementAndGet();
        final RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen, R.id.register_phone_et, phone);
        type(screen, R.id.register_code_et, smsCode(screen, phone, R.id.register_send_code_tv));
        type(screen, R.id.register_pass_et, password);
        ((CheckBox) screen.findViewById(R.id.register_agreement_cb)).setChecked(true);
        screen.findViewById(R.id.register_sumbit_bt).performClick();
        assertTrue(TestServer.await(screen::isFinishing));
        AppProfile.resetUserData();
        return phone;
    }

    public static LoginActivity_ logIn(String phone, String password) {
        LoginActivity_ screen = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        type(screen, R.id.login_phone_et, phone);
        type(screen, R.id.login_pass_et, password);
        screen.findViewById(R.id.login_sumbit_bt).performClick();
        return screen;
    }

    /** A new account, logged in through the log-in screen; returns its phone number. */
    public static String loggedIn(String password) throws Exception {
        String phone = register(password);
        final LoginActivity_ screen = logIn(phone, password);
        assertTrue(TestServer.await(screen::isFinishing));
        return phone;
    }

    /** The launcher past its first run, on the me tab; the screens started before are forgotten. */
    public static Home_Activity meTab() throws Exception {
        forgetStarted();
        final Home_Activity home = home();
        home.findViewById(R.id.tab_mine).performClick();
        assertTrue(TestServer.await(() -> home.findViewById(R.id.userphone) != null));
        return home;
    }

    public static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // an earlier screen's start
        }
    }

    /** Taps the me tab's user row once the tab shows the server's data step; it opens the profile wizard or the edit hub. */
    public static void tapUserRow(final int step) throws Exception {
        final Home_Activity home = meTab();
        final SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(TestServer.await(() -> session.getCreditInfo() != null && String.valueOf(step).equals(session.getCreditInfo().getDoc().getDataStep())));
        forgetStarted();
        home.findViewById(R.id.userinfo_ll).performClick();
    }

    /** The next screen the app starts of that class, which must resolve as on a device, opened. */
    public static <T extends Activity> T open(Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, opened(screen)).setup().get();
    }

    /**
     * Taps the picture view, chooses the gallery in the picker and answers it: with a small picture
     * in a file, or cancelled.
     */
    public static void pick(Activity screen, int viewId, boolean picked) throws Exception {
        screen.findViewById(viewId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        TestServer.pause(600);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File file = File.createTempFile("picture", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(screen).receiveResult(gallery, picked ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                picked ? new Intent().setData(Uri.fromFile(file)) : null);
    }

    /** A new account whose profile the server counts as complete, logged in; returns its phone number. */
    public static String loggedInWithProfile(String password) throws Exception {
        String phone = register(password);
        TestServer.get().store().completeProfile(phone, 4);
        final LoginActivity_ screen = logIn(phone, password);
        assertTrue(TestServer.await(screen::isFinishing));
        return phone;
    }

    /** The next screen the app starts of that class (earlier ones skipped), checked to resolve as on a device. */
    public static Intent opened(final Class<?> screen) throws Exception {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] found = new Intent[1];
        assertTrue(TestServer.await(() -> {
            for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(found[0], 0));
        return found[0];
    }

    /** The guide and the newbie overlay marked as seen, as for a returning user. */
    public static void pastFirstRun() {
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setGuideDone();
        session.setFirstNewbieGuide(false);
    }

    /** The launcher past its first-run screens, as a returning user sees it. */
    public static Home_Activity home() {
        pastFirstRun();
        return Robolectric.buildActivity(Home_Activity.class).setup().get();
    }

    /** The fragment a screen shows. */
    public static Fragment shown(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** How many added fragments a screen holds in that container. */
    public static int fragmentsIn(FragmentActivity screen, int container) {
        int count = 0;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            count += fragment != null && fragment.isAdded() && fragment.getId() == container ? 1 : 0;
        }
        return count;
    }

    /** Binds a receiving debit card through the server's own binding request; returns its card id. */
    public static String bindCard(String phone, String number) throws Exception {
        JsonObject card = TestServer.call("ysbSign", "payType", "110", "cardNo", number, "cardPhone", phone);
        assertTrue(card.toString(), "000000".equals(card.get("retcode").getAsString()));
        return TestServer.call("CollectionCard").getAsJsonObject("doc").get("cardId").getAsString();
    }
}
