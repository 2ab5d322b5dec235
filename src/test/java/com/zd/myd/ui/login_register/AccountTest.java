/*
 * Exercises the account screens end to end. TestAccounts helpers register a fresh phone number,
 * type into fields and fetch SMS codes, while the shared TestServer answers the requests. Success
 * is detected by awaiting the screen's isFinishing, and refusal by the latest toast text read from
 * ShadowToast. The local validation checks are synchronous: the toast is already there right after
 * the click, with no await.
 */
package com.zd.myd.ui.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zd.myd.TestAccounts.logIn;
import static com.zd.myd.TestAccounts.register;
import static com.zd.myd.TestAccounts.smsCode;
import static com.zd.myd.TestAccounts.type;

import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zd.myd.R;
import com.zd.myd.TestServer;
import com.zd.myd.session.AppProfile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register, log in and recover the password through the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void registerThenLogInWithTheSamePassword() throws Exception {
        // The phone number that register returns identifies the account for the rest of the test.
        String phone = register("abc123");
        final LoginActivity_ screen = logIn(phone, "abc123");
        assertTrue(TestServer.await(screen::isFinishing));
        // Once the screen closes, the session built from the server's reply must carry the phone
        // as its user name.
        assertEquals(phone, AppProfile.getUserAccount().getCreditInfo().getDoc().getUserName());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        String phone = register("abc123");
        final LoginActivity_ screen = logIn(phone, "abc456");
        // The test waits for the submit button to become enabled again, taking this as the sign
        // that the server's reply has been handled. Only then are the toast and the finishing
        // state checked.
        assertTrue(TestServer.await(() -> screen.findViewById(R.id.login_sumbit_bt).isEnabled()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void forgotPasswordLetsTheNewPasswordIn() throws Exception {
        String phone = register("abc123");
        final ForgetPassActivity screen = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        type(screen, R.id.forget_pass_phone_et, phone);
        // smsCode is given the send-code button's id, and its result is typed in as the code.
        type(screen, R.id.forget_pass_code_et, smsCode(screen, phone, R.id.forget_pass_send_code_tv));
        type(screen, R.id.forget_pass_pass_et, "xyz789");
        screen.findViewById(R.id.forget_pass_sumbit_bt).performClick();
        assertTrue(TestServer.await(screen::isFinishing));

        // A log-in with the new password that closes the screen shows the reset took effect on the
        // server.
        final LoginActivity_ login = logIn(phone, "xyz789");
        assertTrue(TestServer.await(login::isFinishing));
    }

    @Test
    public void logInChecksTheFieldsBeforeSending() {
        // An empty phone is refused before any request is made, with the generic fill-in message.
        LoginActivity_ screen = logIn("", "abc123");
        assertEquals("请输入相关信息", ShadowToast.getTextOfLatestToast());
        // A ten-digit number that starts with 2 gets the phone-format message.
        type(screen, R.id.login_phone_et, "2390000100");
        screen.findViewById(R.id.login_sumbit_bt).performClick();
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.login_phone_et, "13900001000");
        // A six-character password made only of letters fails the letters-and-digits rule.
        type(screen, R.id.login_pass_et, "abcdef");
        screen.findViewById(R.id.login_sumbit_bt).performClick();
        assertEquals("密码必须6-16位英文与数字组合", ShadowToast.getTextOfLatestToast());
        // The button stays enabled after each local refusal, so the person can correct the field
        // and send again.
        assertTrue(screen.findViewById(R.id.login_sumbit_bt).isEnabled());
    }

    @Test
    public void registerNeedsTheAgreementAndAValidCode() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.register_agreement_cb)).setChecked(false);
        // With the agreement unticked, submitting is refused with the agreement string resource,
        // even though the fields are still empty.
        screen.findViewById(R.id.register_sumbit_bt).performClick();
        assertEquals(screen.getString(R.string.register_agreement_checked), ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.register_agreement_cb)).setChecked(true);
        type(screen, R.id.register_phone_et, "13900001000");
        // A code that was never requested from the server is refused with the SMS-code message.
        type(screen, R.id.register_code_et, "12345");
        type(screen, R.id.register_pass_et, "abc123");
        screen.findViewById(R.id.register_sumbit_bt).performClick();
        assertEquals("短信验证码不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerPasswordIsHiddenUntilTheShowBoxIsTicked() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText password = (EditText) screen.findViewById(R.id.register_pass_et);
        type(screen, R.id.register_pass_et, "abc123");
        assertFalse(((CheckBox) screen.findViewById(R.id.regist_display_password)).isChecked());
        // The password field starts masked, and the show box starts unticked.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        screen.findViewById(R.id.regist_display_password).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Unmasking changes only how the field draws, not the text it holds.
        assertEquals("abc123", password.getText().toString());
    }
}
