/*
 * Drives the extra-info part of the credit profile under Robolectric against the test server,
 * which is started once per class. Each test logs in a new user and reaches a screen in one of two
 * ways: through the profile wizard (wizard), or through the extra-info menu (section and entry).
 * The menu path rebuilds the menu, clicks an entry and builds the screen from the intent that
 * click started. The test then fills the screen through the TestAccounts helpers and submits it,
 * or expects it to be refused. Results are checked on the screen, by toasts, enabled buttons and
 * finishing, and on the server, by calling its read endpoints through field.
 */
package com.zd.myd.ui.prersonal_profile;

import static com.zd.myd.TestAccounts.loggedIn;
import static com.zd.myd.TestAccounts.open;
import static com.zd.myd.TestAccounts.opened;
import static com.zd.myd.TestAccounts.pick;
import static com.zd.myd.TestAccounts.tapUserRow;
import static com.zd.myd.TestAccounts.type;
import static com.zd.myd.TestServer.await;
import static com.zd.myd.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.TestServer;
import com.zd.myd.custome_view.ImagePicker;
import com.zd.myd.ui.prersonal_profile.activity.CompanyMailBox_;
import com.zd.myd.ui.prersonal_profile.activity.EducationInfo_;
import com.zd.myd.ui.prersonal_profile.activity.HousePhone_;
import com.zd.myd.ui.prersonal_profile.activity.InternetAuthentication_;
import com.zd.myd.ui.prersonal_profile.activity.JDAuthActivity_;
import com.zd.myd.ui.prersonal_profile.activity.MoreContacts_;
import com.zd.myd.ui.prersonal_profile.activity.MoreInfo_;
import com.zd.myd.ui.prersonal_profile.activity.MyInfo_;
import com.zd.myd.ui.prersonal_profile.activity.PropertyMarriageCertificate_;
import com.zd.myd.ui.prersonal_profile.activity.TaobaoAuthActivity_;
import com.zd.myd.ui.prersonal_profile.activity.WorkCertificate_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Taobao and JD authorisations, the extra-info menu and its seven sections. */
@RunWith(RobolectricTestRunner.class)
public class MoreInfoTest {

    /**
     * Touching the singleton before any test gets the server going once for the whole class.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** A new user through the wizard up to step; the me tab's user row opens the wizard there. */
    private static MyInfo_ wizard(final int step) throws Exception {
        // The returned phone is the key under which completeProfile records the profile as done up
        // to step.
        String phone = loggedIn("abc123");
        TestServer.get().store().completeProfile(phone, step);
        tapUserRow(step);
        // open reads the activity that tapUserRow just started, so it must come after that tap.
        return open(MyInfo_.class);
    }

    /** The extra-info menu's entry, opened for a new user; its screen a moment later, as a person looks at it. */
    private static <T extends Activity> T section(int entry, Class<T> screen) throws Exception {
        loggedIn("abc123");
        return entry(entry, screen).get();
    }

    /** The extra-info menu's entry, opened; its screen's controller a moment later (to recreate it, as a rotation does). */
    private static <T extends Activity> ActivityController<T> entry(int entry, Class<T> screen) throws Exception {
        // A fresh menu is built on each call. The click starts the entry's screen, which is then
        // built from the intent that opened returns, so it gets the extras the menu set.
        Robolectric.buildActivity(MoreInfo_.class).setup().get().findViewById(entry).performClick();
        ActivityController<T> controller = Robolectric.buildActivity(screen, opened(screen)).setup();
        // The pause lets the screen's start-up requests reach the server and come back before the
        // test types, as a person would wait.
        TestServer.pause(500);
        return controller;
    }

    /** Taps the field, turns its pop-up picker's wheel to position and confirms. */
    private static void choose(Activity screen, int field, int position) {
        screen.findViewById(field).performClick();
        // The picker is the application's latest pop-up window. Child 1 of its root holds the
        // wheel as its first child, and child 0 is the button row, whose third child confirms.
        ViewGroup root = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).setValue(position);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    /** Taps the screen's submit button; the screen closes once the server has taken the data. */
    private static void submit(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // If await returns false, the screen never finished and the test fails here rather than
        // going on with an open screen.
        assertTrue(await(screen::isFinishing));
    }

    /** Taps submit with a mistake in the form: the screen stays and says what is wrong. */
    private static void refused(Activity screen, int button, String message) throws Exception {
        screen.findViewById(button).performClick();
        // The toast is awaited rather than read at once, because a refusal can come back from the
        // server. The screen must then still be open.
        assertTrue(await(() -> message.equals(toast())));
        assertFalse(screen.isFinishing());
    }

    private static String toast() {
        // Returns null when no toast has been shown yet. refused's message.equals then just
        // returns false instead of throwing.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private static String field(String name, String key) throws Exception {
        // Calls the named server endpoint and reads one string field from its reply. For example,
        // field("getHomeTelephone", "phone") gives "010-62345678" after the house-phone test.
        return call(name).get(key).getAsString();
    }

    /**
     * From the wizard's credit-upgrade step: an account without its password cannot be sent; with
     * both, the screen closes with RESULT_OK and the server holds the authorisation.
     */
    private static void authorise(final int button, Class<? extends Activity> screenClass, int account, int password,
                                  String flag) throws Exception {
        // Step 4 puts the wizard on its credit-upgrade step. There the button only exists once the
        // server has answered, hence the wait before clicking it.
        final MyInfo_ wizard = wizard(4);
        assertTrue(await(() -> wizard.findViewById(button) != null));
        wizard.findViewById(button).performClick();
        final Activity screen = open(screenClass);
        type(screen, account, "buyer2016");
        // With only the account typed, submit stays disabled; it is enabled only once the password
        // is filled in too.
        assertFalse(screen.findViewById(R.id.register_sumbit_bt).isEnabled());
        type(screen, password, "secret-16");
        assertTrue(screen.findViewById(R.id.register_sumbit_bt).isEnabled());
        submit(screen, R.id.register_sumbit_bt);
        // The result code is what the wizard receives. The server's auth info must then hold "1"
        // under the given flag.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("1", call("getUserAuthInfo").getAsJsonObject("doc").get(flag).getAsString());
    }

    @Test
    public void taobaoNeedsAccountAndPassword() throws Exception {
        authorise(R.id.taobao_btn, TaobaoAuthActivity_.class, R.id.taobao_account, R.id.taobao_pwd, "TBAuthorFlag");
    }

    @Test
    public void jdNeedsAccountAndPassword() throws Exception {
        authorise(R.id.jingdong_btn, JDAuthActivity_.class, R.id.jingdong_account, R.id.jingdong_pwd, "JDAuthorFlag");
    }

    @Test
    public void carrierStepLeadsToTheMenuOfSevenSections() throws Exception {
        final MyInfo_ wizard = wizard(3);
        assertTrue(await(() -> wizard.findViewById(R.id.more_info_ll) != null));
        wizard.findViewById(R.id.more_info_ll).performClick();
        MoreInfo_ menu = open(MoreInfo_.class);
        // The two arrays are paired by index, so an entry and the screen it opens must stay at the
        // same position in both.
        int[] entries = {R.id.more_contact_ll, R.id.house_phone_ll, R.id.education_information_ll, R.id.company_mailbox_ll,
                R.id.internet_authentication_ll, R.id.job_title_certificate_ll, R.id.property_marriage_certificate_ll};
        Class<?>[] screens = {MoreContacts_.class, HousePhone_.class, EducationInfo_.class, CompanyMailBox_.class,
                InternetAuthentication_.class, WorkCertificate_.class, PropertyMarriageCertificate_.class};
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            open(screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void moreContactsRefuseTheSamePhoneTwice() throws Exception {
        final MoreContacts_ screen = section(R.id.more_contact_ll, MoreContacts_.class);
        type(screen, R.id.contact_second, "李四");
        type(screen, R.id.contact_phone_second, "13800001111");
        type(screen, R.id.contact_third, "王五");
        // The third contact repeats the second contact's phone. The button is still enabled, so
        // the refusal happens on tap, not by disabling it.
        type(screen, R.id.contact_phone_third, "13800001111");
        assertTrue(screen.findViewById(R.id.more_contact_sumbit_bt).isEnabled());
        refused(screen, R.id.more_contact_sumbit_bt, "无法输入相同手机号码");
        // Changing only the third phone is enough; the server then stores it as phone3.
        type(screen, R.id.contact_phone_third, "13800002222");
        submit(screen, R.id.more_contact_sumbit_bt);
        assertEquals("13800002222", field("getMoreRelationship", "phone3"));
    }

    @Test
    public void housePhoneNeedsAFullAreaCode() throws Exception {
        final HousePhone_ screen = section(R.id.house_phone_ll, HousePhone_.class);
        // A two-digit area code keeps submit disabled and three digits enable it. The server
        // stores both parts joined by a hyphen.
        type(screen, R.id.unit_phone_left, "01");
        type(screen, R.id.unit_phone_right, "62345678");
        assertFalse(screen.findViewById(R.id.more_homephone_sumbit_bt).isEnabled());
        type(screen, R.id.unit_phone_left, "010");
        assertTrue(screen.findViewById(R.id.more_homephone_sumbit_bt).isEnabled());
        submit(screen, R.id.more_homephone_sumbit_bt);
        assertEquals("保存成功", toast());
        assertEquals("010-62345678", field("getHomeTelephone", "phone"));
    }

    @Test
    public void educationSaysAnEmptyFormIsEmptyThenUploads() throws Exception {
        final EducationInfo_ screen = section(R.id.education_information_ll, EducationInfo_.class);
        refused(screen, R.id.mor_education_sumbit_bt, "资料不能完全为空");
        type(screen, R.id.graduate_institutions_ed, "北京大学");
        pick(screen, R.id.education_photo, true);
        submit(screen, R.id.mor_education_sumbit_bt);
        assertEquals("保存成功", toast());
        assertEquals("北京大学", field("getEducationInformation", "university"));
        assertFalse(field("getEducationInformation", "file").isEmpty());
    }

    @Test
    public void companyMailMustBeAnAddress() throws Exception {
        final CompanyMailBox_ screen = section(R.id.company_mailbox_ll, CompanyMailBox_.class);
        type(screen, R.id.unit_phone_left, "zhangsan");
        type(screen, R.id.unit_phone_right, "example");
        refused(screen, R.id.more_mail_sumbit_bt, "请填写正确的公司邮箱");
        type(screen, R.id.unit_phone_right, "example.com");
        submit(screen, R.id.more_mail_sumbit_bt);
        assertEquals("zhangsan@example.com", field("getCompanyMail", "mail"));
    }

    @Test
    public void internetAccountsRefuseAMalformedQq() throws Exception {
        final InternetAuthentication_ screen = section(R.id.internet_authentication_ll, InternetAuthentication_.class);
        // "12ab" mixes letters into the number and is refused; "123456" passes. The WeChat field
        // is filled in before the second submit.
        type(screen, R.id.qq_ed, "12ab");
        refused(screen, R.id.more_inter_sumbit_bt, "QQ号格式不正确");
        type(screen, R.id.qq_ed, "123456");
        type(screen, R.id.wechart_ed, "zhang_wx");
        submit(screen, R.id.more_inter_sumbit_bt);
        assertEquals("123456", field("getInternetAuthentication", "qq"));
    }

    @Test
    public void workCertificateUploadsAPickedPhoto() throws Exception {
        final WorkCertificate_ screen = section(R.id.job_title_certificate_ll, WorkCertificate_.class);
        // Sent with no photo, the server asks for one.
        refused(screen, R.id.more_workcertificate_sumbit_bt, "请上传工作证明照片");
        pick(screen, R.id.work_certificate_photo, true);
        submit(screen, R.id.more_workcertificate_sumbit_bt);
        assertEquals("上传成功", toast());
        // A stored value still ending in "id=" has nothing after the id. This checks that the
        // picked photo reached the server as file1.
        assertFalse(field("getWorkCertificate", "file1").endsWith("id="));
    }

    @Test
    public void propertyProofUploadsConfirmsAndCloses() throws Exception {
        final PropertyMarriageCertificate_ screen = section(R.id.property_marriage_certificate_ll, PropertyMarriageCertificate_.class);
        // Sent with no photo, this screen is refused in the same way. One house photo then
        // suffices for file1.
        refused(screen, R.id.more_marriage_sumbit_bt, "请上传资产或婚姻证明照片");
        pick(screen, R.id.house_certificate_photo, true);
        submit(screen, R.id.more_marriage_sumbit_bt);
        assertEquals("上传成功", toast());
        assertFalse(field("getMarriageCertificate", "file1").endsWith("id="));
    }

    @Test
    public void educationPickingTheSavedDegreeAgainLeavesSaveOff() throws Exception {
        final EducationInfo_ first = section(R.id.education_information_ll, EducationInfo_.class);
        type(first, R.id.graduate_institutions_ed, "北京大学");
        pick(first, R.id.education_photo, true);
        // Position 2 of the degree wheel is stored as "2" and is shown as "本科" when the screen
        // reopens.
        choose(first, R.id.highest_education_ed, 2);
        submit(first, R.id.mor_education_sumbit_bt);
        assertEquals("2", field("getEducationInformation", "degree"));
        // entry reopens the screen for the same user without a new login, so the screen loads the
        // degree just saved.
        final EducationInfo_ screen = entry(R.id.education_information_ll, EducationInfo_.class).get();
        final TextView degree = (TextView) screen.findViewById(R.id.highest_education_ed);
        assertTrue(await(() -> "本科".equals(degree.getText().toString())));
        // Picking the saved degree again changes nothing: the text stays the same and submit
        // remains disabled.
        choose(screen, R.id.highest_education_ed, 2);
        assertEquals("本科", degree.getText().toString());
        assertFalse(screen.findViewById(R.id.mor_education_sumbit_bt).isEnabled());
    }

    /**
     * Opens the entry's screen as a new process would (no picture picked yet), turns it before and
     * after picking two photos and submits: the server holds both photos under that name.
     */
    private static <T extends Activity> void picksSurviveTurns(int entry, Class<T> screenClass, int photo1, int photo2,
            int button, String name) throws Exception {
        // Clearing the picker's static path makes the screen start as if no photo had been taken
        // in this process.
        ImagePicker.photoPath = null;
        loggedIn("abc123");
        // The controller is kept so the same screen can be recreated, as a rotation does.
        ActivityController<T> screen = entry(entry, screenClass);
        screen.recreate(); // rotated before any photo is picked
        pick(screen.get(), photo1, true);
        pick(screen.get(), photo2, true);
        // A second recreate after both picks checks that the two photos survive the rebuild and
        // are still sent.
        screen.recreate();
        submit(screen.get(), button);
        screen.pause().stop().destroy(); // as Android ends a finished screen
        // file1 and file2 must each hold something after the id, one for each picked photo.
        assertFalse(field(name, "file1").endsWith("id="));
        assertFalse(field(name, "file2").endsWith("id="));
    }

    @Test
    public void workCertificateKeepsBothPickedPhotosWhenTheScreenIsRecreated() throws Exception {
        picksSurviveTurns(R.id.job_title_certificate_ll, WorkCertificate_.class,
                R.id.work_certificate_photo, R.id.title_certificate_photo, R.id.more_workcertificate_sumbit_bt, "getWorkCertificate");
    }

    @Test
    public void propertyProofKeepsBothPickedPhotosWhenTheScreenIsRecreated() throws Exception {
        picksSurviveTurns(R.id.property_marriage_certificate_ll, PropertyMarriageCertificate_.class,
                R.id.house_certificate_photo, R.id.car_certificate_photo, R.id.more_marriage_sumbit_bt, "getMarriageCertificate");
    }
}
