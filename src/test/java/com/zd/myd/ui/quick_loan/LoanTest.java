/*
 * Robolectric tests that walk the borrowing flows from the home tab against the shared TestServer:
 * the loan calculator dialog, the pre-check that routes to the profile wizard, card binding or the
 * loan form, the loan form itself with its coupon and withholding screens, the banner page and the
 * progress screen. Each test sets up an account through the TestAccounts helpers, clicks real
 * views, and checks either the Intent of the next screen or the screen built from that Intent.
 * Answers that arrive asynchronously are waited for with TestServer.await. Server-side effects are
 * checked afterwards with call(...). The private helpers text, pick, loanForm, banner and
 * firstStep are shared by several tests.
 */
package com.zd.myd.ui.quick_loan;

import static com.zd.myd.TestAccounts.bindCard;
import static com.zd.myd.TestAccounts.home;
import static com.zd.myd.TestAccounts.loggedIn;
import static com.zd.myd.TestAccounts.loggedInWithProfile;
import static com.zd.myd.TestAccounts.open;
import static com.zd.myd.TestAccounts.opened;
import static com.zd.myd.TestAccounts.type;
import static com.zd.myd.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonArray;
import com.zd.myd.R;
import com.zd.myd.TestServer;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshListView;
import com.zd.myd.model.BankCardBean;
import com.zd.myd.ui.chart.Chart_Activity_;
import com.zd.myd.ui.home.activity.Home_Activity;
import com.zd.myd.ui.mine.bank.activity.AddCards_;
import com.zd.myd.ui.mine.coupon.activity.CouponActivity_;
import com.zd.myd.ui.mine.query_progress.QueryProgressActivity_;
import com.zd.myd.ui.prersonal_profile.activity.MyInfo_;
import com.zd.myd.ui.quick_loan.openauthentication.Openauthentication_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Borrowing from the home tab: the calculator, the pre-check, the loan form, its card screens, the banner page, progress. */
@RunWith(RobolectricTestRunner.class)
public class LoanTest {

    @BeforeClass
    public static void startServer() {
        // Obtains the shared server once before any test, so it is in place before the first
        // screen makes a request.
        TestServer.get();
    }

    private static String text(Object root, int id) {
        // Looks the id up on an Activity, a Dialog or, failing both, casts the root to a View. A
        // missing id gives a null view, and a view that is not a TextView gives a
        // ClassCastException, so the test fails at once.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        // Returns a String so callers compare with equals rather than against a CharSequence.
        return ((TextView) view).getText().toString();
    }

    /** Turns the open picker's first wheel to position and confirms. */
    private static void pick(int position) {
        // Depends on the popup's layout: child 1 holds the wheels and child 0 is the title bar,
        // whose child at index 2 is the confirm button. A change in that layout breaks every
        // caller.
        ViewGroup root = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).setValue(position);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    /** Pre-checks a loan from the home tab and opens the loan form the app starts. */
    private static QuickLoanActivity_ loanForm(boolean instalment) throws Exception {
        // The flag chooses which home button starts the pre-check. The callers' accounts already
        // have a profile and a card, so the pre-check goes on to the loan form.
        home().findViewById(instalment ? R.id.instalment_btn : R.id.samll_loan_btn).performClick();
        final QuickLoanActivity_ form = open(QuickLoanActivity_.class);
        // Blocks until the form has filled in the loanable amount from the server, so callers work
        // on a loaded form.
        assertTrue(TestServer.await(() -> text(form, R.id.can_loan_num).length() > 0));
        return form;
    }

    @Test
    public void calculatorWorksOutBothLoanTypes() throws Exception {
        Home_Activity home = home();
        home.findViewById(R.id.cal_iv).performClick();
        // The calculator icon shows a dialog rather than an activity, so it is taken as the latest
        // dialog.
        final Dialog calculator = ShadowDialog.getLatestDialog();
        // The periods come from the server: 3, 6, 9, 12, the first one chosen.
        assertTrue(TestServer.await(() -> "3".equals(text(calculator, R.id.periods_tv))));
        // Dragged past the top, the amount stops at the limit.
        ((SeekBar) calculator.findViewById(R.id.instalment_seek_bar)).setProgress(1000);
        // Progress 1000 lies past the bar's range and is clamped, giving the 10000 limit.
        assertEquals("10000.00", text(calculator, R.id.apply_money_tv));
        GridView periods = (GridView) calculator.findViewById(R.id.periods_gv);
        // Builds the row for the fourth period, 12, and clicks its box, just as a tap on the grid
        // would.
        periods.getAdapter().getView(3, null, periods).findViewById(R.id.sing_box).performClick();
        assertEquals("12", text(calculator, R.id.periods_tv));
        // With 10000 over 12 periods, each part is 10000 / 12 = 833.33.
        assertEquals("833.33", text(calculator, R.id.text_lable1));
        assertEquals("30.00", text(calculator, R.id.text_lable2));

        calculator.findViewById(R.id.small_loan_rb).performClick();
        // The small-loan radio button swaps the pager to its second page, index 1.
        assertEquals(1, ((ViewPager) calculator.findViewById(R.id.loan_type_vp)).getCurrentItem());
        ((SeekBar) calculator.findViewById(R.id.small_money_seek_bar)).setProgress(5);
        ((SeekBar) calculator.findViewById(R.id.small_periods_seek_bar)).setProgress(20);
        assertEquals("实际到账", text(calculator, R.id.text_title1));
        // The two labels here add up to 1500.
        assertEquals("1365", text(calculator, R.id.text_lable1));
        assertEquals("135", text(calculator, R.id.text_lable2));
    }

    @Test
    public void preCheckLeadsToTheProfileThenACardThenTheLoanForm() throws Exception {
        String phone = loggedIn("abc123");
        // The profile is not complete yet: the wizard opens.
        home().findViewById(R.id.instalment_btn).performClick();
        // Without a complete profile, the pre-check sends the user to the wizard with fromType 2.
        assertEquals(2, opened(MyInfo_.class).getIntExtra("fromType", 0));

        TestServer.get().store().completeProfile(phone, 4);
        home().findViewById(R.id.samll_loan_btn).performClick();
        // With a profile but no card, the pre-check opens card binding. The small-loan button
        // gives installmentloan false and feeCollectType "3".
        Intent addCard = opened(AddCards_.class);
        assertTrue(addCard.getBooleanExtra("isFromLoan", false));
        assertFalse(addCard.getBooleanExtra("installmentloan", true));
        assertEquals("3", addCard.getStringExtra("feeCollectType"));

        bindCard(phone, "6222021234567890123");
        home().findViewById(R.id.instalment_btn).performClick();
        Intent form = opened(QuickLoanActivity_.class);
        assertTrue(form.getBooleanExtra("installmentloan", false));
        // The form receives the bound card. Its card code is the last four digits of
        // 6222021234567890123, that is 0123.
        assertEquals("0123", ((BankCardBean) form.getSerializableExtra("bankCardBean")).getCardCode());
    }

    @Test
    public void loanFormClampsTheAmountAndSendsTheChosenTerms() throws Exception {
        String phone = loggedInWithProfile("abc123");
        bindCard(phone, "6228481234567890123");
        final QuickLoanActivity_ form = loanForm(false);
        EditText amount = (EditText) form.findViewById(R.id.loan_num_value);
        // Over the 2000 limit while typing: held at the limit.
        amount.requestFocus();
        amount.setText("5000");
        // The limit is applied as the text changes, so the field never holds more than 2000.
        assertEquals("2000", amount.getText().toString());
        // Odd hundreds are rounded down once the field is left.
        amount.setText("1234");
        // A touch at (1, 1) lands outside the field. Leaving the field rounds 1234 down to whole
        // hundreds: 1200.
        form.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("1200", amount.getText().toString());
        form.findViewById(R.id.loan_time_rl).performClick();
        // Wheel position 20 is what the form shows as 30 days.
        pick(20);
        assertEquals("30天", text(form, R.id.loan_time_value));

        form.findViewById(R.id.coupon_rl).performClick();
        Intent select = opened(CouponActivity_.class);
        // Robolectric only records the started Intent, so the coupon screen is built from that
        // Intent by hand.
        final CouponActivity_ coupons = Robolectric.buildActivity(CouponActivity_.class, select).setup().get();
        final ListView list = (ListView) ((PullToRefreshListView) coupons.findViewById(R.id.coupon)).getRefreshableView();
        assertTrue(TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        list.performItemClick(null, 0, 0);
        assertTrue(coupons.isFinishing());
        // Passes the coupon screen's result back under request code 1001, the code the form
        // handles; the fee and received amount below are recomputed from it.
        shadowOf(form).receiveResult(select, 1001, shadowOf(coupons).getResultIntent());
        assertEquals("108.0元", text(form, R.id.fee_value));
        assertEquals("1112.0元", text(form, R.id.real_num_value));

        CheckBox agreement = (CheckBox) form.findViewById(R.id.agreement_cb);
        agreement.setChecked(false);
        // Unticking the agreement disables submit, so no loan can be sent without it.
        assertFalse(form.findViewById(R.id.loan_btn_submit).isEnabled());
        agreement.setChecked(true);
        form.findViewById(R.id.loan_btn_submit).performClick();
        opened(QueryProgressActivity_.class);
        JsonArray steps = call("GetReFoundProgressForFenQi").getAsJsonObject("doc").getAsJsonArray("loanStepInfo");
        // The server's newest progress step repeats the submitted terms: 1200.00 and 30 days.
        assertEquals("借款1200.00元，期限30天，申请已提交", steps.get(steps.size() - 1).getAsJsonObject().get("describe").getAsString());
        // The first step names the payout of 1112.00, the same amount the form showed as received.
        assertTrue(steps.get(0).getAsJsonObject().get("describe").getAsString().contains("放款1112.00元"));
    }

    @Test
    public void touchInsideTheAmountFieldKeepsTheTypedAmount() throws Exception {
        String phone = loggedInWithProfile("abc123");
        bindCard(phone, "6228481234567890123");
        final QuickLoanActivity_ form = loanForm(false);
        EditText amount = (EditText) form.findViewById(R.id.loan_num_value);
        amount.requestFocus();
        amount.setText("1234");
        // Tapping into the field itself, as when moving the cursor, leaves the amount as typed ...
        RectF field = QuickLoanActivity.getScreenRect(amount);
        // Guards against an empty rectangle, whose centre would be (0, 0) and would test nothing.
        assertTrue(field.width() > 0);
        form.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, field.centerX(), field.centerY(), 0));
        assertEquals("1234", amount.getText().toString());
        // The field must also keep focus, or a later touch outside would not trigger rounding.
        assertTrue(amount.hasFocus());
        // ... and a tap outside it rounds it down.
        form.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("1200", amount.getText().toString());
    }

    @Test
    public void withholdingIsSignedOnTheLoanCard() throws Exception {
        String phone = loggedInWithProfile("abc123");
        bindCard(phone, "6217001234567890123");
        QuickLoanActivity_ form = loanForm(true);
        // Tapping the card row opens the withholding sign-up for that card.
        form.findViewById(R.id.real_bankcard_account).performClick();
        Intent sign = opened(Openauthentication_.class);
        Openauthentication_ screen = Robolectric.buildActivity(Openauthentication_.class, sign).setup().get();
        // The sign-up shows the card masked, keeping only its last four digits.
        assertEquals("**** **** **** **** 0123", text(screen, R.id.card_code));
        ((CheckBox) screen.findViewById(R.id.register_agreement_cb)).setChecked(true);
        // A mistyped phone is caught before anything is sent.
        type(screen, R.id.phone_code, "1390000");
        screen.findViewById(R.id.register_sumbit_bt).performClick();
        // A seven-digit phone is refused with a format toast, and the screen stays open.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        type(screen, R.id.phone_code, phone);
        screen.findViewById(R.id.register_sumbit_bt).performClick();
        // A valid phone makes the screen send its request and finish once the server answers.
        assertTrue(TestServer.await(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // On the server, the card's isSubContractId has moved off "0", which marks the signing as
        // recorded.
        assertFalse("0".equals(call("CollectionCard").getAsJsonObject("doc").get("isSubContractId").getAsString()));
        shadowOf(form).receiveResult(sign, Activity.RESULT_OK, null);
        // After a successful result, the card row is disabled so the same card is not signed
        // twice.
        assertFalse(form.findViewById(R.id.real_bankcard_account).isEnabled());
    }

    @Test
    public void collectionCardIsBoundFromTheLoanPreCheck() throws Exception {
        loggedInWithProfile("abc123");
        home().findViewById(R.id.instalment_btn).performClick();
        // No card is bound yet, so the pre-check opens card binding.
        final AddCards_ screen = open(AddCards_.class);
        // A person picks the bank once the screen has loaded its list.
        TestServer.pause(1000);
        screen.findViewById(R.id.select_bank_rl).performClick();
        // Position 1 of the bank wheel is the Agricultural Bank.
        pick(1);
        assertEquals("农业银行", text(screen, R.id.card_name));
        // A credit card number: its bank is looked up and refused.
        type(screen, R.id.card_code, "6253301234567890");
        assertTrue(TestServer.await(() -> "请使用储蓄卡".equals(text(screen, R.id.error_tip_tv))));
        // A refused number also clears the looked-up bank name.
        assertEquals("", text(screen, R.id.card_name));
        // Empties the field first, so the next number is entered fresh.
        type(screen, R.id.card_code, "");
        type(screen, R.id.card_code, "6228481234567890123");
        // A debit card number has its bank looked up and filled in from the server.
        assertTrue(TestServer.await(() -> "农业银行".equals(text(screen, R.id.card_name))));
        ((CheckBox) screen.findViewById(R.id.agreement_cb)).setChecked(true);
        screen.findViewById(R.id.register_sumbit_bt).performClick();
        Intent form = opened(QuickLoanActivity_.class);
        assertEquals("0123", ((BankCardBean) form.getSerializableExtra("bankCardBean")).getCardCode());
        // The intent also carries installmentloan, since the flow began at the instalment button.
        assertTrue(form.getBooleanExtra("installmentloan", false));
        assertTrue(screen.isFinishing());
        // The server's first card for the account now has the looked-up bank name.
        assertEquals("农业银行", call("GetBankCards").getAsJsonArray("doc").get(0).getAsJsonObject().get("cardName").getAsString());
    }

    private static View banner(ViewPager banners, String image) {
        // Pages are searched by image URL rather than by index, because the pager's child order
        // need not match the page order.
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (((NetworkImageView) banners.getChildAt(i)).getmUrl().endsWith(image)) {
                return banners.getChildAt(i);
            }
        }
        // Failing with the image name points to which banner never loaded.
        throw new AssertionError("no banner " + image);
    }

    @Test
    public void weChatBannerOpensTheAccountPage() throws Exception {
        final Home_Activity home = home();
        final ViewPager banners = (ViewPager) home.findViewById(R.id.banner);
        assertTrue(TestServer.await(() -> banners.getChildCount() > 0));
        // Jumps to the third page without animation, so no scroll is left pending.
        banners.setCurrentItem(2, false);
        // Clears earlier starts, so the null check below sees only what the second banner's click
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The second banner is not clickable; the third is the WeChat account's.
        banner(banners, "banner-2").performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        banner(banners, "banner-3").performClick();
        Chart_Activity_ screen = open(Chart_Activity_.class);
        screen.findViewById(R.id.chart_cp).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the account name on the clipboard.
        assertEquals("example_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信公众号已复制", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.chart_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        ContentValues saved = shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // Saving inserts the image through the content resolver, named with the myd_ prefix.
        assertTrue(saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("myd_"));
    }

    private static String firstStep(final QueryProgressActivity_ screen) throws Exception {
        final ListView list = (ListView) ((PullToRefreshListView) screen.findViewById(R.id.progress)).getRefreshableView();
        // Waits until the list has an adapter with rows, since the steps load from the server.
        assertTrue(TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // Builds row 0, the newest step, and reads its status text.
        return text(list.getAdapter().getView(0, null, list), R.id.check_status);
    }

    @Test
    public void progressShowsTheReviewThenThePayOut() throws Exception {
        String phone = loggedInWithProfile("abc123");
        String card = bindCard(phone, "6214831234567890123");
        // Turns off auto-approval, so the loan below stays in review.
        TestServer.get().store().setAutoApprove(false);
        try {
            call("LoanForFenQi", "applyAmount", "1000", "loanPeriod", "10", "loanCardId", card, "productId", "1111111");
        } finally {
            // Restores auto-approval in finally, because the store is shared with the other tests.
            TestServer.get().store().setAutoApprove(true);
        }
        final Home_Activity home = home();
        home.findViewById(R.id.tab_mine).performClick();
        // Repaying a loan still in review is refused with a note.
        assertTrue(TestServer.await(() -> home.findViewById(R.id.want_repayment) != null
                && "我要还款".equals(text(home, R.id.want_repayment))));
        home.findViewById(R.id.want_repayment).performClick();
        assertEquals("您的申请正在处理中", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.layout_progress).performClick();
        assertEquals("审核中", firstStep(open(QueryProgressActivity_.class)));
        // Approving the loan on the server means that reopening progress now shows the payout as
        // the first step.
        TestServer.get().store().reviewLoan(phone, true);
        home.findViewById(R.id.layout_progress).performClick();
        assertEquals("放款成功", firstStep(open(QueryProgressActivity_.class)));
    }
}
