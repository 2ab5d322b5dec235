/*
 * Drives the credit profile under Robolectric against the test server, covering three areas. The
 * credit hub lists the steps. The wizard walks a new user through identity, personal info,
 * contacts, carrier check and credit upgrade. The edit hub is reached once the profile is far
 * enough along. Each test seeds a user on the server with user or upgradedUser, opens a screen
 * from the intent the app just started, and waits for the fragment it shows. It then acts through
 * tap, type, choose and photo, and finally reads the server's store with stored. Toasts, dialogs
 * and pop-ups are read as the latest ones Robolectric recorded, so each check must directly follow
 * the action that raised it.
 */
package com.zd.myd.ui.prersonal_profile;

import static com.zd.myd.TestAccounts.forgetStarted;
import static com.zd.myd.TestAccounts.loggedIn;
import static com.zd.myd.TestAccounts.open;
import static com.zd.myd.TestAccounts.opened;
import static com.zd.myd.TestAccounts.shown;
import static com.zd.myd.TestAccounts.tapUserRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.zd.myd.R;
import com.zd.myd.TestAccounts;
import com.zd.myd.TestServer;
import com.zd.myd.session.AppProfile;
import com.zd.myd.ui.prersonal_profile.activity.AddCreditCardActivity_;
import com.zd.myd.ui.prersonal_profile.activity.CreditInfo_;
import com.zd.myd.ui.prersonal_profile.activity.ModfiyInfoActivity;
import com.zd.myd.ui.prersonal_profile.activity.MountingFragmentActivity_;
import com.zd.myd.ui.prersonal_profile.activity.MyInfo_;
import com.zd.myd.ui.prersonal_profile.activity.ResetPhoneServicePassword_;
import com.zd.myd.ui.prersonal_profile.fragment.AddCreditCardFragment_;
import com.zd.myd.ui.prersonal_profile.fragment.AuthPhone;
import com.zd.myd.ui.prersonal_profile.fragment.AuthPhone_;
import com.zd.myd.ui.prersonal_profile.fragment.ContactInfo;
import com.zd.myd.ui.prersonal_profile.fragment.ContactInfo_;
import com.zd.myd.ui.prersonal_profile.fragment.CreditUpgradeFragment;
import com.zd.myd.ui.prersonal_profile.fragment.FaceSpot;
import com.zd.myd.ui.prersonal_profile.fragment.PersonalInfo;
import com.zd.myd.ui.prersonal_profile.fragment.PersonalInfo_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** The credit profile: the hub, the wizard and its steps, the edit screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Starts at a random value below 900 so ID numbers differ between runs, and counts up so they
     * differ between calls within a run.
     */
    private static final AtomicInteger IDS = new AtomicInteger(new Random().nextInt(900));

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** A valid resident ID number (region, birth date, check digit), another one on each call. */
    private static String idNumber() {
        // The body is 17 digits: 14 fixed ones for region and birth date, then three from the
        // counter modulo 1000, so the suffix runs from 000 to 999.
        String body = "44010619900101" + String.format("%03d", IDS.incrementAndGet() % 1000);
        // The weights and the table "10X98765432" follow the national resident ID check-digit
        // rule: the weighted digit sum modulo 11 picks the last character.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // For suffix 001 the weighted sum is 174 and 174 % 11 is 9. Index 9 of the table is '3',
        // which gives 440106199001010013.
        return body + "10X98765432".charAt(sum % 11);
    }

    /** A new logged-in user whose profile the server holds up to step; returns the phone. */
    private static String user(int step, String... upgrades) throws Exception {
        // The logged-in phone keys the profile. completeProfile seeds it up to step with this
        // name, a fresh ID number and any named upgrades.
        String phone = loggedIn("abc123");
        TestServer.get().store().completeProfile(phone, step, "王小明", idNumber(), upgrades);
        return phone;
    }

    /** The profile wizard as the me tab opens it, once it shows a step. */
    private static MyInfo_ wizard(int step) throws Exception {
        tapUserRow(step);
        final MyInfo_ wizard = open(MyInfo_.class);
        // Both conditions are awaited because a fragment can be attached before its view has been
        // created.
        assertTrue(TestServer.await(() -> shown(wizard) != null && shown(wizard).getView() != null));
        return wizard;
    }

    /** The edit-info hub, which the me tab opens after a warning once the profile is 80 % done. */
    private static ModfiyInfoActivity editHub() throws Exception {
        tapUserRow(5);
        // Tapping the row at this step first raises a confirm dialog with that title. Only its
        // confirm button opens the hub.
        dialog("修改资料后需要重新审核，确定要修改吗？").findViewById(R.id.dialog_confirm).performClick();
        final ModfiyInfoActivity hub = open(ModfiyInfoActivity.class);
        ((ViewPager) hub.findViewById(R.id.infopager)).setCurrentItem(2, false);
        assertTrue(TestServer.await(() -> "已授权".equals(((TextView) hub.findViewById(R.id.zima_auth_tv)).getText().toString())));
        return hub;
    }

    /** The one section that a hub's tile opens, in its host. */
    private static MountingFragmentActivity_ section(String fragment) throws Exception {
        Intent intent = opened(MountingFragmentActivity_.class);
        // The host takes the fragment's class name in the "fragmentname" extra, so a different
        // name means the tile opened the wrong section.
        assertEquals(fragment, intent.getStringExtra("fragmentname"));
        final MountingFragmentActivity_ screen = Robolectric.buildActivity(MountingFragmentActivity_.class, intent).setup().get();
        assertTrue(TestServer.await(() -> shown(screen) != null && shown(screen).getView() != null));
        return screen;
    }

    /** A user who finished the wizard and enough upgrades for the edit hub (over 80 %). */
    private static String upgradedUser() throws Exception {
        // Step 4 plus all seven named upgrades seeds the profile that editHub expects.
        return user(4, "zhima", "taobao", "jingdong", "rel", "tel", "email", "net");
    }

    private static View view(Fragment fragment, int id) {
        // Looks only inside the fragment's own view, so ids that appear in several fragments do
        // not clash.
        return fragment.getView().findViewById(id);
    }

    private static void type(Fragment fragment, int id, String text) {
        ((EditText) view(fragment, id)).setText(text);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    /** The credit hub, opened with the intent AppProfile.checkCreditInfo sends an unfinished profile with, once its reply shows. */
    private static CreditInfo_ hub() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditInfo_.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when no declared activity matches the intent. This confirms
        // the manifest declares CreditInfo_ before the test builds it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        final CreditInfo_ hub = Robolectric.buildActivity(CreditInfo_.class, intent).setup().get();
        assertTrue(TestServer.await(() -> "离终点只差一步,完成认证后即可拿到额度啦！".equals(
                ((TextView) hub.findViewById(R.id.title1)).getText().toString())));
        return hub;
    }

    /** Taps a view a person can tap: shown and enabled. */
    private static void tap(View view) {
        // performClick also fires on a hidden or disabled view, so this assertion makes the test
        // fail wherever a person could not actually tap.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
    }

    /** Taps the step's button and waits for the wizard to show the next step. */
    private static void next(final MyInfo_ wizard, View button, final Class<?> step) throws Exception {
        tap(button);
        // Passes once the wizard's shown fragment is an instance of the next step's class. A
        // refused step keeps the old fragment, so await returns false and the assertion fails.
        assertTrue(TestServer.await(() -> step.isInstance(shown(wizard))));
    }

    /** Taps the button and reads the toast that turns the form down. */
    private static void refused(View button, String toast) {
        tap(button);
        // The toast is read straight after the tap, without waiting, so this only fits refusals
        // the form makes on the spot.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static Dialog dialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is looked up under R.id.title inside the dialog, so this only fits dialogs
        // built on the app's own layout.
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }

    /** Taps the field, then turns each wheel of its pop-up picker to an entry, as a person scrolls it, and confirms. */
    private static void choose(Fragment form, int field, String... entries) {
        view(form, field).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        ViewGroup root = (ViewGroup) popup.getContentView();
        // The wheels sit in order, for example province, city and district for a region field.
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        for (int i = 0; i < entries.length; i++) {
            NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
            int old = wheel.getValue();
            // Each entry is looked up among the wheel's displayed values, and its index becomes
            // the wheel's value.
            wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(entries[i]));
            // NumberPicker.setValue does not call the change listener, so the test calls it by
            // hand. This lets later wheels follow the earlier one, as they do when a person
            // scrolls.
            NumberPicker.OnValueChangeListener listener = ((ShadowNumberPicker) Shadow.extract(wheel)).getOnValueChangeListener();
            if (listener != null) {
                listener.onValueChange(wheel, old, wheel.getValue());
            }
        }
        ViewGroup buttons = (ViewGroup) root.getChildAt(0);
        // The last button in the row confirms the choice.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    /** Takes a photo for the tapped picture: the picker's camera button, then the camera's result. */
    private static void photo(final MyInfo_ wizard, final ImageView picture) throws Exception {
        // Draining the queue of activities started for result leaves only the camera's intent to
        // read after the tap.
        while (shadowOf(wizard).getNextStartedActivityForResult() != null) {
            // the screens opened before this photo
        }
        // The old drawable is kept so the final wait can detect that the picture was replaced, by
        // comparing references.
        final Drawable before = picture.getDrawable();
        tap(picture);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        assertTrue(TestServer.await(() -> shadowOf(wizard).peekNextStartedActivityForResult() != null));
        Intent camera = shadowOf(wizard).getNextStartedActivityForResult().intent;
        // The camera intent names the file to write in EXTRA_OUTPUT. The test writes a 64 by 48
        // JPEG there itself, in place of the camera.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // ImageIO.write returns false when no writer handles the format, in which case no file
        // would exist for the app to read.
        assertTrue(ImageIO.write(image, "jpg", new File(output.getPath())));
        // The result carries no data intent, so the app has to read the photo from the output
        // file.
        shadowOf(wizard).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(TestServer.await(() -> picture.getDrawable() != before));
    }

    /** What the server holds in these fields of the user's profile. */
    private static List<String> stored(String phone, String... fields) {
        // A field the profile lacks adds null to the list, which keeps positions aligned with the
        // names asked for.
        Map<String, String> profile = TestServer.get().store().profile(phone);
        List<String> values = new ArrayList<>();
        for (String field : fields) {
            values.add(profile.get(field));
        }
        return values;
    }

    @Test
    public void hubOpensEachStepOnTheScreenThatHostsIt() throws Exception {
        user(3);
        CreditInfo_ hub = hub();
        // A second face photo once identity is done is turned down.
        hub.findViewById(R.id.face_spot).performClick();
        dialog("您的颜值爆表，无须修改啦").findViewById(R.id.dialog_confirm).performClick();
        tap(hub.findViewById(R.id.contacts_info));
        // The contacts tile is checked only by the fragment name it sends. The phone tile's screen
        // is also built, to check its title and its save button.
        assertEquals(ContactInfo_.class.getName(), opened(MountingFragmentActivity_.class).getStringExtra("fragmentname"));
        tap(hub.findViewById(R.id.phone_auth));
        MountingFragmentActivity_ screen = section(AuthPhone_.class.getName());
        assertEquals("手机认证", screen.getTitle().toString());
        assertEquals("保存", text(shown(screen), R.id.commit_btn));
    }

    @Test
    public void hubTileOpensWhenTouchedNearItsCorner() throws Exception {
        user(3);
        CreditInfo_ hub = hub();
        // Clearing the started activities makes section read the intent the touch below starts,
        // not one left over from the hub's set-up.
        forgetStarted();
        // The tile is drawn bigger than its picture; a touch near its bottom-right corner, within its rounded edge, opens it.
        View tile = hub.findViewById(R.id.phone_auth);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state. Both
            // events land 16 pixels in from the bottom-right corner.
            tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, tile.getWidth() - 16, tile.getHeight() - 16, 0));
        }
        assertEquals("手机认证", section(AuthPhone_.class.getName()).getTitle().toString());
    }

    @Test
    public void wizardAsksBeforeLeavingAnUnsavedStep() throws Exception {
        user(1);
        MyInfo_ wizard = wizard(1);
        assertTrue(shown(wizard) instanceof PersonalInfo);
        // Back on an unsaved step does not finish at once; only the dialog's cancel button leaves.
        wizard.onBackPressed();
        assertFalse(wizard.isFinishing());
        dialog("请继续完善资料并保存").findViewById(R.id.dialog_cancel).performClick();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void identityNeedsBothPhotosAndAValidIdNumber() throws Exception {
        // External storage is reported as mounted before any photo is taken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String phone = loggedIn("abc123");
        // This user has no seeded profile, so the wizard opens at step 0, the identity step with
        // the card and face photos.
        final MyInfo_ wizard = wizard(0);
        Fragment step = shown(wizard);
        assertTrue(step instanceof FaceSpot);
        photo(wizard, (ImageView) view(step, R.id.identity_card_ico));
        photo(wizard, (ImageView) view(step, R.id.face_card_ico));
        String id = idNumber();
        type(step, R.id.identity_name, "王小明");
        // The last character is swapped for '1' when it is '0' and for '0' otherwise, 'X'
        // included. So the check digit is always wrong while the 17-digit body stays the same.
        type(step, R.id.identity_card, id.substring(0, 17) + (id.charAt(17) == '0' ? '1' : '0'));
        refused(view(step, R.id.next_btn), "身份证号码校验位无效");
        type(step, R.id.identity_card, id);
        next(wizard, view(step, R.id.next_btn), PersonalInfo.class);
        // Saving identity stores the name and number and moves dataStep to "1".
        assertEquals(Arrays.asList("王小明", id, "1"),
                stored(phone, "realName", "idNumber", "dataStep"));
    }

    @Test
    public void idStepStaysOpenWhenTheScreenTurnsWithTheFieldsTyped() throws Exception {
        loggedIn("abc123");
        tapUserRow(0);
        // The wizard is built with a controller instead of open so that it can be recreated later.
        ActivityController<MyInfo_> controller = Robolectric.buildActivity(MyInfo_.class, opened(MyInfo_.class)).setup();
        final MyInfo_ before = controller.get();
        assertTrue(TestServer.await(() -> shown(before) != null && shown(before).getView() != null));
        type(shown(before), R.id.identity_name, "王小明");
        type(shown(before), R.id.identity_card, idNumber());
        // A turn of the device rebuilds the screen, which puts the typed text back before the server answers.
        controller.recreate();
        final MyInfo_ wizard = controller.get();
        // After the rebuild, the identity step must come back and the wizard must stay open.
        assertTrue(TestServer.await(() -> shown(wizard) instanceof FaceSpot && shown(wizard).getView() != null));
        assertFalse(wizard.isFinishing());
    }

    @Test
    public void personalInfoSavesTheAddressesPickedFromTheRegionList() throws Exception {
        String phone = user(1);
        final MyInfo_ wizard = wizard(1);
        Fragment form = shown(wizard);
        // The three wheels are province, city and district, and the field shows them joined by
        // hyphens.
        choose(form, R.id.live_city, "广东省", "广州市", "天河区");
        assertEquals("广东省-广州市-天河区", text(form, R.id.live_city));
        type(form, R.id.detailed_address, "天河路100号");
        type(form, R.id.unit_name, "广州天河科技有限公司");
        type(form, R.id.unit_phone_left, "20");
        type(form, R.id.unit_phone_right, "88886666");
        choose(form, R.id.unit_address, "浙江省", "杭州市", "西湖区");
        type(form, R.id.unit_address_desc, "文三路1号");
        // An area code of two digits is not a landline.
        refused(view(form, R.id.finish_btn), "请输入真实单位固话");
        type(form, R.id.unit_phone_left, "020");
        next(wizard, view(form, R.id.finish_btn), ContactInfo.class);
        // Both addresses are stored in that joined form. The landline is stored as area code and
        // number joined by a hyphen, and dataStep moves to "2".
        assertEquals(Arrays.asList("广东省-广州市-天河区", "浙江省-杭州市-西湖区", "020-88886666", "2"),
                stored(phone, "curAddress", "companyAddress", "companyPhone", "dataStep"));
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
        // The code from before the tap is kept so the new one can be told apart from it.
        final String before = TestServer.get().lastSmsCode(phone);
        tap(view(step, R.id.commit_btn));
        // The wait ends once more_info_ll is shown after the server has answered the password.
        assertTrue(TestServer.await(() -> view(step, R.id.more_info_ll).isShown()));
        String code = TestServer.get().lastSmsCode(phone);
        assertFalse(code.equals(before));
        type(step, R.id.register_code_et, code);
        next(wizard, view(step, R.id.commit_btn), CreditUpgradeFragment.class);
        // Finishing the carrier check sets phoneAuth to "1" and dataStep to "4".
        assertEquals(Arrays.asList("1", "4"), stored(phone, "phoneAuth", "dataStep"));
    }

    @Test
    public void contactsRefuseTheSamePhoneTwice() throws Exception {
        String phone = user(2);
        final MyInfo_ wizard = wizard(2);
        Fragment form = shown(wizard);
        assertTrue(form instanceof ContactInfo);
        type(form, R.id.primary_contact, "张三");
        // Relationships are picked by their displayed text but stored as codes: 配偶 is stored as
        // "2" and 朋友 as "6".
        choose(form, R.id.relationship, "配偶");
        type(form, R.id.contact_phone, "13800138001");
        type(form, R.id.contact_second, "李四");
        choose(form, R.id.relationship_second, "朋友");
        type(form, R.id.contact_phone_second, "13800138001");
        refused(view(form, R.id.next_btn), "无法输入相同手机号码");
        type(form, R.id.contact_phone_second, "13900139002");
        next(wizard, view(form, R.id.next_btn), AuthPhone.class);
        assertEquals(Arrays.asList("2", "6", "13900139002", "3"),
                stored(phone, "firstRelationship", "secondRelationship", "secondPhone", "dataStep"));
    }

    @Test
    public void carrierPasswordResetNeedsSixToEightDigits() throws Exception {
        final String phone = user(3);
        MyInfo_ wizard = wizard(3);
        view(shown(wizard), R.id.forget_password).performClick();
        final ResetPhoneServicePassword_ screen = open(ResetPhoneServicePassword_.class);
        final String before = TestServer.get().lastSmsCode(phone);
        screen.findViewById(R.id.register_send_code_tv).performClick();
        // The send button must produce a new code for the phone before the test goes on.
        assertTrue(TestServer.await(() -> !TestServer.get().lastSmsCode(phone).equals(before)));
        // A person types the code a moment after it arrives, when the screen has the server's reply.
        TestServer.pause(500);
        TestAccounts.type(screen, R.id.register_code_et, TestServer.get().lastSmsCode(phone));
        TestAccounts.type(screen, R.id.phonePassword, "12345");
        screen.findViewById(R.id.right_imbt).performClick();
        // Five digits are refused on the spot with a toast. Six digits are accepted, the screen
        // finishes, and the server stores the new password.
        assertEquals("服务密码请输入6～8位数字", ShadowToast.getTextOfLatestToast());
        TestAccounts.type(screen, R.id.phonePassword, "654321");
        screen.findViewById(R.id.right_imbt).performClick();
        assertTrue(TestServer.await(screen::isFinishing));
        assertEquals(Arrays.asList("654321"), stored(phone, "servicePassword"));
    }

    @Test
    public void creditUpgradeFinishesTheWizardOnceACardIsBound() throws Exception {
        String phone = user(4, "zhima");
        final MyInfo_ wizard = wizard(5);
        final Fragment upgrade = shown(wizard);
        assertTrue(upgrade instanceof CreditUpgradeFragment);
        assertTrue(TestServer.await(() -> "已授权".equals(text(upgrade, R.id.zhima_btn))));
        // Zhima alone does not finish: the button waits for a credit card.
        assertFalse(view(upgrade, R.id.register_sumbit_bt).isEnabled());
        tap(view(upgrade, R.id.credit_card_btn));
        Intent request = opened(AddCreditCardActivity_.class);
        // The card screen is built from the intent the upgrade button started, so its result can
        // be returned against that same request.
        final AddCreditCardActivity_ card = Robolectric.buildActivity(AddCreditCardActivity_.class, request).setup().get();
        TestAccounts.type(card, R.id.card_code, "6253301234567890");
        // Typing the card number alone makes the screen show the bank's name.
        assertTrue(TestServer.await(() -> "工商银行".equals(((TextView) card.findViewById(R.id.card_name)).getText().toString())));
        TestAccounts.type(card, R.id.phone_code, phone);
        tap(card.findViewById(R.id.register_sumbit_bt));
        assertTrue(TestServer.await(card::isFinishing));
        // Robolectric does not pass a result between separately built activities. The card
        // screen's result code and intent are therefore delivered to the wizard by hand.
        shadowOf(wizard).receiveResult(request, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertTrue(TestServer.await(() -> "已绑定".equals(text(upgrade, R.id.credit_card_btn))));
        tap(view(upgrade, R.id.register_sumbit_bt));
        // A completion view is already shown before the wizard finishes.
        assertTrue(wizard.findViewById(R.id.expected_content).isShown());
        assertTrue(TestServer.await(wizard::isFinishing));
        assertEquals(Arrays.asList("1"), stored(phone, "creditCard"));
    }

    @Test
    public void zhimaAuthorisationRunsThroughTheSdk() throws Exception {
        String phone = user(4);
        final MyInfo_ wizard = wizard(4);
        final Fragment upgrade = shown(wizard);
        // The card button stays disabled until Zhima has been granted.
        assertFalse(view(upgrade, R.id.credit_card_btn).isEnabled());
        // Leaving Zhima's page without agreeing changes nothing.
        tap(view(upgrade, R.id.zhima_btn));
        // With no result prepared, the first Zhima tap fails with a toast and leaves zhiMaAuth at
        // "0".
        assertTrue(TestServer.await(() -> "授权未成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Arrays.asList("0"), stored(phone, "zhiMaAuth"));
        Bundle agreed = new Bundle();
        agreed.putString("params", "zhima-result");
        agreed.putString("sign", "zhima-sign");
        // A bundle with params and sign is handed to CreditApp before the second tap. That tap
        // then succeeds, enables the card button and moves dataStep to "5".
        CreditApp.setNextResult(agreed);
        tap(view(upgrade, R.id.zhima_btn));
        assertTrue(TestServer.await(() -> "已授权".equals(text(upgrade, R.id.zhima_btn))));
        assertTrue(view(upgrade, R.id.credit_card_btn).isEnabled());
        assertEquals(Arrays.asList("1", "5"), stored(phone, "zhiMaAuth", "dataStep"));
    }

    @Test
    public void editHubShowsWhatIsDoneAndOpensTheRest() throws Exception {
        upgradedUser();
        ModfiyInfoActivity hub = editHub();
        // Page 2, selected by editHub, shows Taobao as authorised; page 1 holds the carrier check.
        assertEquals("已授权", ((TextView) hub.findViewById(R.id.taobao_auth_tv)).getText().toString());
        ((ViewPager) hub.findViewById(R.id.infopager)).setCurrentItem(1, false);
        assertEquals("已认证", ((TextView) hub.findViewById(R.id.phone_auth_tv)).getText().toString());
        // The finished carrier check opens nothing.
        forgetStarted();
        hub.findViewById(R.id.phone_auth).performClick();
        // A finished check starts no activity, so there is no next started activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(hub.findViewById(R.id.contacts_auth));
        MountingFragmentActivity_ screen = section(ContactInfo_.class.getName());
        assertEquals("人脉信息", screen.getTitle().toString());
        final Fragment contacts = shown(screen);
        // The contacts form fills in its first contact from the server's reply.
        assertTrue(TestServer.await(() -> "张三".equals(text(contacts, R.id.primary_contact))));
    }

    @Test
    public void editOneSectionSavesItAndCloses() throws Exception {
        String phone = upgradedUser();
        ModfiyInfoActivity hub = editHub();
        ((ViewPager) hub.findViewById(R.id.infopager)).setCurrentItem(0, false);
        tap(hub.findViewById(R.id.personal_auth));
        final MountingFragmentActivity_ screen = section(PersonalInfo_.class.getName());
        final Fragment form = shown(screen);
        // The saved address is awaited first, so the text typed next replaces the loaded one.
        assertTrue(TestServer.await(() -> "天河路100号".equals(text(form, R.id.detailed_address))));
        // A street address needs Chinese characters.
        type(form, R.id.detailed_address, "Room 5");
        refused(view(form, R.id.finish_btn), "请输入真实详细住址");
        type(form, R.id.detailed_address, "天河路200号");
        tap(view(form, R.id.finish_btn));
        // A successful save closes the screen, and the server then holds the new address.
        assertTrue(TestServer.await(screen::isFinishing));
        assertEquals(Arrays.asList("天河路200号"), stored(phone, "detailedAddress"));
    }

    @Test
    public void creditCardCheckTurnsDownADebitCard() throws Exception {
        String phone = upgradedUser();
        ModfiyInfoActivity hub = editHub();
        tap(hub.findViewById(R.id.cre_auth));
        final MountingFragmentActivity_ screen = section(AddCreditCardFragment_.class.getName());
        assertEquals("信用卡认证", screen.getTitle().toString());
        final Fragment form = shown(screen);
        // The pause lets the form's start-up server calls finish before the first number is typed.
        TestServer.pause(1000);
        type(form, R.id.card_code, "6222021234567890");
        // A debit card number is turned down through the form's error tip, not through a toast.
        assertTrue(TestServer.await(() -> "暂不支持该银行信用卡".equals(text(form, R.id.error_tip_tv))));
        type(form, R.id.card_code, "");
        type(form, R.id.card_code, "6253301234567890");
        assertTrue(TestServer.await(() -> "工商银行".equals(text(form, R.id.card_name))));
        type(form, R.id.phone_code, phone);
        tap(view(form, R.id.register_sumbit_bt));
        assertTrue(TestServer.await(screen::isFinishing));
        // The card number is stored without the spaces the field shows.
        assertEquals(Arrays.asList("6253301234567890"), stored(phone, "creditCardNumber"));
    }

    @Test
    public void creditCardFormKeepsTheTypedNumberWhenTheScreenTurns() throws Exception {
        upgradedUser();
        tap(editHub().findViewById(R.id.cre_auth));
        Intent intent = opened(MountingFragmentActivity_.class);
        assertEquals(AddCreditCardFragment_.class.getName(), intent.getStringExtra("fragmentname"));
        ActivityController<MountingFragmentActivity_> controller = Robolectric.buildActivity(MountingFragmentActivity_.class, intent).setup();
        type(shown(controller.get()), R.id.card_code, "6253301234567890");
        // A turn of the device rebuilds the form, which puts the number back before the server answers.
        controller.recreate();
        final MountingFragmentActivity_ screen = controller.get();
        assertTrue(TestServer.await(() -> shown(screen) != null && shown(screen).getView() != null));
        TestServer.pause(500);
        // After the pause, the rebuilt screen must still be open.
        assertFalse(screen.isFinishing());
        // The shown number is grouped in fours with spaces: the 16 digits become four groups of
        // four.
        assertEquals("6253 3012 3456 7890", text(shown(screen), R.id.card_code));
    }
}
