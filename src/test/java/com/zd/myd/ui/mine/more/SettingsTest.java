/*
 * Opens each settings screen directly with Robolectric, with a session from TestAccounts where the
 * screen needs one, and checks the outcome on the server or in the app's state. An update offer is
 * made to fire by raising the server's latest version above BuildInfo.VERSION_CODE for a single
 * click. The mandatory-update test installs a SecurityManager that turns System.exit into an
 * exception, so the app's exit can be observed without ending the test JVM.
 */
package com.zd.myd.ui.mine.more;

import static com.zd.myd.TestAccounts.logIn;
import static com.zd.myd.TestAccounts.loggedIn;
import static com.zd.myd.TestAccounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zd.myd.BuildInfo;
import com.zd.myd.R;
import com.zd.myd.TestServer;
import com.zd.myd.custome_view.UpdateDialog2;
import com.zd.myd.session.AppProfile;
import com.zd.myd.ui.home.activity.Home_Activity;
import com.zd.myd.ui.login_register.LoginActivity_;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings screens reached from "me": log out, change password, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void logOutForgetsTheSessionAndGoesHome() throws Exception {
        loggedIn("abc123");
        More_ screen = Robolectric.buildActivity(More_.class).setup().get();
        screen.findViewById(R.id.logout_sumbit_bt).performClick();
        // The token may be cleared to null or to an empty string, and either counts as logged out.
        assertTrue(AppProfile.getToken() == null || AppProfile.getToken().isEmpty());
        assertTrue(screen.isFinishing());
        // Logging out sends the person back to the home screen.
        assertEquals(Home_Activity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        String phone = loggedIn("abc123");
        final AccountSafe_ screen = Robolectric.buildActivity(AccountSafe_.class).setup().get();
        screen.findViewById(R.id.modify_password_ll).performClick();
        // The password form is awaited because it appears after the click rather than at once.
        assertTrue(TestServer.await(() -> screen.findViewById(R.id.current_pass_et) != null));
        type(screen, R.id.current_pass_et, "abc123");
        type(screen, R.id.new_pass_et, "new456");
        type(screen, R.id.inputagain_pass_et, "new456");
        screen.findViewById(R.id.modify_sumbit_bt).performClick();
        assertTrue(TestServer.await(screen::isFinishing));

        // Clearing the session first makes the next log-in a real one, using the new password.
        AppProfile.resetUserData();
        final LoginActivity_ login = logIn(phone, "new456");
        assertTrue(TestServer.await(login::isFinishing));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        loggedIn("abc123");
        final Feedback_ screen = Robolectric.buildActivity(Feedback_.class).setup().get();
        type(screen, R.id.feedback_ed, "还款页面希望显示更多明细");
        screen.findViewById(R.id.right_imbt).performClick();
        assertTrue(TestServer.await(screen::isFinishing));
        List<String[]> feedback = TestServer.get().store().feedback();
        // The newest entry is the last in the list, and its element 2 holds the message text.
        assertEquals("还款页面希望显示更多明细", feedback.get(feedback.size() - 1)[2]);
    }

    private static void offerNewerVersion(About_ screen, boolean mandatory) throws Exception {
        // A version one above the build's version code makes the server report an update, and
        // mandatory decides whether the update may be declined.
        TestServer.get().setLatestVersion(BuildInfo.VERSION_CODE + 1, mandatory);
        try {
            screen.findViewById(R.id.update_ll).performClick();
            assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog2));
        } finally {
            // Restoring the build's own version in finally keeps later tests, which use the same
            // server, from being offered an update.
            TestServer.get().setLatestVersion(BuildInfo.VERSION_CODE, false);
        }
    }

    @Test
    public void aboutShowsTheVersionAndOffersANewerOne() throws Exception {
        About_ screen = Robolectric.buildActivity(About_.class).setup().get();
        // The label is V followed by BuildInfo.VERSION_NAME.
        assertEquals("V" + BuildInfo.VERSION_NAME, ((TextView) screen.findViewById(R.id.version_name)).getText().toString());
        offerNewerVersion(screen, false);
    }

    @Test
    public void refusingAMandatoryUpdateEndsTheAppAsBackDoes() throws Exception {
        About_ screen = Robolectric.buildActivity(About_.class).setup().get();
        offerNewerVersion(screen, true);
        // The app's exit is caught, so the test run goes on.
        final List<Integer> exits = new ArrayList<Integer>();
        System.setSecurityManager(new SecurityManager() {
            // checkPermission is overridden to allow everything, so only exits are affected while
            // this manager is in place.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // The status is recorded first, and throwing then stops System.exit from ending
                // the JVM.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.update_close_iv).performClick();
        } catch (SecurityException exited) {
            // as System.exit(0) ends the app
        } finally {
            // Removing the manager in finally restores normal exits for the rest of the run.
            System.setSecurityManager(null);
        }
        // Exactly one exit happened, with status 0.
        assertEquals(Arrays.asList(0), exits);
        // The screen is also finishing, just as when back is pressed.
        assertTrue(screen.isFinishing());
    }
}
