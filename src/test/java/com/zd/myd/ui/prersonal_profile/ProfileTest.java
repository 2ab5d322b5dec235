package com.zd.myd.ui.prersonal_profile;

import static com.zd.myd.TestAccounts.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.TestServer;
import com.zd.myd.session.AppProfile;
import com.zd.myd.session.SessionManager;
import com.zd.myd.ui.home.activity.Home_Activity;
import com.zd.myd.ui.prersonal_profile.activity.CreditInfo_;
import com.zd.myd.ui.prersonal_profile.activity.MountingFragmentActivity_;
import com.zd.myd.ui.prersonal_profile.activity.MyInfo_;
import com.zd.myd.ui.prersonal_profile.fragment.AuthPhone;
import com.zd.myd.ui.prersonal_profile.fragment.AuthPhone_;
import com.zd.myd.ui.prersonal_profile.fragment.ContactInfo;
import com.zd.myd.ui.prersonal_profile.fragment.ContactInfo_;
import com.zd.myd.ui.prersonal_profile.fragment.CreditUpgradeFragment;
import com.zd.myd.ui.prersonal_profile.fragment.PersonalInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/** The credit profile: the hub, the wizard and its steps, the edit screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final AtomicInteger IDS = new AtomicInteger(new Random().nextInt(900));

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** A valid resident ID number (region, birth date, check digit), another one on each call. */
    private static String idNumber() {
        String body = "44010619900101" + String.format("%03d", IDS.incrementAndGet() % 1000);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    /** A new logged-in user whose profile the server holds up to step; returns the phone. */
    private static String user(int step, String... upgrades) throws Exception {
        String phone = loggedIn("abc123");
        TestServer.get().store().completeProfile(phone, step, "王小明", idNumber(), upgrades);
        return phone;
    }

    /** The screen the app started last, which must resolve as on a device. */
    private static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    private static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens opened before this step
        }
    }

    /** Taps the user row of the me tab once it shows the server's data step; returns what it opens. */
    private static Intent fromMeTab(final int step) throws Exception {
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setGuideDone();
        session.setFirstNewbieGuide(false);
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.tab_mine).performClick();
        assertTrue(TestServer.await(() -> String.valueOf(step).equals(
                AppProfile.getUserAccount2().getCreditInfo().getDoc().getDataStep())));
        forgetStarted();
        home.findViewById(R.id.userinfo_ll).performClick();
        return started();
    }

    /** The profile wizard as the me tab opens it, once it shows a step. */
    private static MyInfo_ wizard(int step) throws Exception {
        final MyInfo_ wizard = Robolectric.buildActivity(MyInfo_.class, fromMeTab(step)).setup().get();
        assertTrue(TestServer.await(() -> shown(wizard) != null && shown(wizard).getView() != null));
        return wizard;
    }

    private static Fragment shown(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static void type(Fragment fragment, int id, String text) {
        ((EditText) view(fragment, id)).setText(text);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    /** Taps a view a person can tap: shown and enabled. */
    private static void tap(View view) {
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
    }

    private static Dialog dialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }

    /** Turns each wheel of the pop-up picker to an entry, as a person scrolls it, then confirms. */
    private static void pick(String... entries) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup root = (ViewGroup) popup.getContentView();
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        for (int i = 0; i < entries.length; i++) {
            NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
            int old = wheel.getValue();
            wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(entries[i]));
            NumberPicker.OnValueChangeListener listener = ((ShadowNumberPicker) Shadow.extract(wheel)).getOnValueChangeListener();
            if (listener != null) {
                listener.onValueChange(wheel, old, wheel.getValue());
            }
        }
        ViewGroup buttons = (ViewGroup) root.getChildAt(0);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    private static Map<String, String> stored(String phone) {
        return TestServer.get().store().profile(phone);
    }

    @Test
    public void hubOpensEachStepOnTheScreenThatHostsIt() throws Exception {
        user(3);
        forgetStarted();
        // Before a loan the app sends an unfinished profile to the hub.
        assertTrue(AppProfile.checkCreditInfo());
        final CreditInfo_ hub = Robolectric.buildActivity(CreditInfo_.class, started()).setup().get();
        assertTrue(TestServer.await(() -> "离终点只差一步,完成认证后即可拿到额度啦！".equals(
                ((TextView) hub.findViewById(R.id.title1)).getText().toString())));
        // A second face photo once identity is done is turned down.
        hub.findViewById(R.id.face_spot).performClick();
        dialog("您的颜值爆表，无须修改啦").findViewById(R.id.dialog_confirm).performClick();
        hub.findViewById(R.id.contacts_info).performClick();
        assertEquals(ContactInfo_.class.getName(), started().getStringExtra("fragmentname"));
        hub.findViewById(R.id.phone_auth).performClick();
        Intent carrier = started();
        assertEquals(AuthPhone_.class.getName(), carrier.getStringExtra("fragmentname"));
        MountingFragmentActivity_ screen = Robolectric.buildActivity(MountingFragmentActivity_.class, carrier).setup().get();
        assertEquals("手机认证", screen.getTitle().toString());
        assertTrue(TestServer.await(() -> shown(screen) instanceof AuthPhone));
        assertEquals("保存", text(shown(screen), R.id.commit_btn));
    }

    @Test
    public void wizardAsksBeforeLeavingAnUnsavedStep() throws Exception {
        user(1);
        MyInfo_ wizard = wizard(1);
        assertTrue(shown(wizard) instanceof PersonalInfo);
        wizard.onBackPressed();
        assertFalse(wizard.isFinishing());
        dialog("请继续完善资料并保存").findViewById(R.id.dialog_cancel).performClick();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void personalInfoSavesTheAddressesPickedFromTheRegionList() throws Exception {
        String phone = user(1);
        final MyInfo_ wizard = wizard(1);
        Fragment form = shown(wizard);
        view(form, R.id.live_city).performClick();
        pick("广东省", "广州市", "天河区");
        assertEquals("广东省-广州市-天河区", text(form, R.id.live_city));
        type(form, R.id.detailed_address, "天河路100号");
        type(form, R.id.unit_name, "广州天河科技有限公司");
        type(form, R.id.unit_phone_left, "20");
        type(form, R.id.unit_phone_right, "88886666");
        view(form, R.id.unit_address).performClick();
        pick("浙江省", "杭州市", "西湖区");
        type(form, R.id.unit_address_desc, "文三路1号");
        // An area code of two digits is not a landline.
        tap(view(form, R.id.finish_btn));
        assertEquals("请输入真实单位固话", ShadowToast.getTextOfLatestToast());
        type(form, R.id.unit_phone_left, "020");
        tap(view(form, R.id.finish_btn));
        assertTrue(TestServer.await(() -> shown(wizard) instanceof ContactInfo));
        Map<String, String> saved = stored(phone);
        assertEquals("广东省-广州市-天河区", saved.get("curAddress"));
        assertEquals("浙江省-杭州市-西湖区", saved.get("companyAddress"));
        assertEquals("020-88886666", saved.get("companyPhone"));
        assertEquals("2", saved.get("dataStep"));
    }

    @Test
    public void carrierCheckSendsTheSmsCodeBackAndCompletesTheStep() throws Exception {
        final String phone = user(3);
        final MyInfo_ wizard = wizard(3);
        final Fragment step = shown(wizard);
        assertTrue(step instanceof AuthPhone);
        // Five digits are no service password: the button stays off.
        type(step, R.id.phone_auth_password, "12345");
        assertFalse(view(step, R.id.commit_btn).isEnabled());
        type(step, R.id.phone_auth_password, "123456");
        final String before = TestServer.get().lastSmsCode(phone);
        tap(view(step, R.id.commit_btn));
        assertTrue(TestServer.await(() -> view(step, R.id.more_info_ll).isShown()));
        String code = TestServer.get().lastSmsCode(phone);
        assertFalse(code.equals(before));
        type(step, R.id.register_code_et, code);
        tap(view(step, R.id.commit_btn));
        assertTrue(TestServer.await(() -> shown(wizard) instanceof CreditUpgradeFragment));
        assertEquals("1", stored(phone).get("phoneAuth"));
        assertEquals("4", stored(phone).get("dataStep"));
    }
}
