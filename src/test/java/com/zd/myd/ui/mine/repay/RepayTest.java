/*
 * Drives repayment of a loan through the me tab's repay button, the bottom sheet it opens and the
 * quick-pay card screens. Every test starts from the same borrower, built in borrow(). The sheet
 * is read through the static BaseActivity.DialogHolder.dialog, and its steps through the current
 * view of the paging view inside it. Activities started along the way are taken with opened and
 * built by hand. Their results are passed back with receiveResult, because Robolectric does not
 * deliver results between activities built separately. Outcomes are checked on the server through
 * queryRepayAmount and GetBankCards.
 */
package com.zd.myd.ui.mine.repay;

import static com.zd.myd.TestAccounts.fragmentsIn;
import static com.zd.myd.TestAccounts.bindCard;
import static com.zd.myd.TestAccounts.home;
import static com.zd.myd.TestAccounts.loggedInWithProfile;
import static com.zd.myd.TestAccounts.opened;
import static com.zd.myd.TestAccounts.type;
import static com.zd.myd.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zd.myd.R;
import com.zd.myd.TestServer;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.custome_view.MyScrollOverridePageView;
import com.zd.myd.ui.home.activity.Home_Activity;
import com.zd.myd.ui.mine.bank.activity.JDAddQuickCardActivity_;
import com.zd.myd.ui.mine.bank.activity.JDOpenQuickCardActivity_;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Repaying from "me": the amount, the card and its SMS code, adding a quick-pay card, opening quick pay on a card. */
@RunWith(RobolectricTestRunner.class)
public class RepayTest {

    /**
     * The borrower's phone and bound card, set anew by borrow() before each test.
     */
    private String phone;
    private String cardId;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** A borrower with a 1000 yuan day loan paid out to a bound debit card, nothing repaid yet. */
    @Before
    public void borrow() throws Exception {
        // The dialog field is static, so the sheet left by the previous test is cleared before a
        // new one can be read.
        BaseActivity.DialogHolder.dialog = null;
        phone = loggedInWithProfile("abc123");
        // bindCard returns the card id, which is used as the loan's payout card.
        cardId = bindCard(phone, "6222021234567890123");
        // This 1000 loan over 10 is the one every test repays.
        call("LoanForFenQi", "applyAmount", "1000", "loanPeriod", "10", "loanCardId", cardId, "productId", "1111111");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly; any TextWatcher on the field still runs, just as it would for
     * typing.
     */
    private static void typeIn(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Opens the repay screen from the me tab's button and its bill's bottom sheet, once the screen has loaded. */
    private static JDRepayActivity_ repayScreen() throws Exception {
        final Home_Activity home = home();
        home.findViewById(R.id.tab_mine).performClick();
        // The button is awaited until it shows its repay label, which depends on the loan loaded
        // from the server.
        assertTrue(TestServer.await(() -> home.findViewById(R.id.want_repayment) != null
                && "我要还款".equals(((TextView) home.findViewById(R.id.want_repayment)).getText().toString())));
        home.findViewById(R.id.want_repayment).performClick();
        // opened takes the intent the button started, and building from it gives the repay screen
        // the extras the tab passed.
        final JDRepayActivity_ screen = Robolectric.buildActivity(JDRepayActivity_.class, opened(JDRepayActivity_.class)).setup().get();
        // The bill shows, and the loading dialog closes once the cards have come too.
        assertTrue(TestServer.await(() -> screen.findViewById(R.id.need_repay_tv) != null
                && !ShadowDialog.getLatestDialog().isShowing()));
        // Submitting on the repay screen opens the bottom sheet that sheet() reads.
        screen.findViewById(R.id.repay_sumbit_bt).performClick();
        return screen;
    }

    private static View sheet() {
        // Only usable after repayScreen has opened the sheet; before that, the holder was cleared
        // to null in borrow().
        return BaseActivity.DialogHolder.dialog.getContentView();
    }

    private static View page() {
        // The sheet pages between its steps, and getCurrentView returns the step now shown, such
        // as the code page or the card list.
        return ((MyScrollOverridePageView) sheet().findViewById(R.id.content_fl)).getCurrentView();
    }

    private void assertPartlyRepaid(JDRepayActivity_ screen, String owed) throws Exception {
        assertTrue(TestServer.await(() -> screen.findViewById(R.id.refund_result) != null));
        // The result text says the loan is not yet paid off, and the server confirms the amount
        // still owed.
        assertEquals("本次借款还未还清", text(screen.findViewById(R.id.refund_result), R.id.refund_result));
        assertEquals(owed, call("queryRepayAmount").getAsJsonObject("doc").get("amount").getAsString());
    }

    @Test
    public void repaysPartOfTheBillWithTheSmsCode() throws Exception {
        // The card was opened for quick pay by an earlier repayment of 100 through the server.
        String billNo = call("GetRefundInfoForFenQi").getAsJsonObject("doc").getAsJsonObject("xeBillInfo").get("billNo").getAsString();
        // jdSign starts a repayment of 100 on the bill, and jdPay completes it with the last SMS
        // code.
        JsonObject trade = call("jdSign", "cardId", cardId, "billNo", billNo, "tradeAmount", "100").getAsJsonObject("doc");
        call("jdPay", "tradeId", trade.get("tradeId").getAsString(), "rechargeNo", trade.get("rechargeNo").getAsString(),
                "tradeCode", TestServer.get().lastSmsCode(phone));

        JDRepayActivity_ screen = repayScreen();
        // 1000 - 100 = 900.00 owed is filled in already.
        assertEquals("900.00", text(sheet(), R.id.repay_num));
        // The bank name is shown with the card's last four digits, 0123 from 6222021234567890123.
        assertEquals("工商银行(0123)", text(sheet(), R.id.repay_type));
        // More than is owed: held at the amount due.
        typeIn(sheet(), R.id.repay_num, "5000");
        // The typed 5000 is pulled back to the 900.00 due.
        assertEquals("900.00", text(sheet(), R.id.repay_num));
        typeIn(sheet(), R.id.repay_num, "200");
        sheet().findViewById(R.id.repay_sumbit_bt).performClick();
        // The code page appears after the server replies to the submit.
        assertTrue(TestServer.await(() -> page().findViewById(R.id.register_code_et) != null));
        typeIn(page(), R.id.register_code_et, TestServer.get().lastSmsCode(phone));
        page().findViewById(R.id.repay_sumbit_bt).performClick();
        // 900 - 200 leaves 700.00 owed.
        assertPartlyRepaid(screen, "700.00");
    }

    @Test
    public void billIsShownOnceAfterLeavingAndComingBack() throws Exception {
        final Home_Activity home = home();
        home.findViewById(R.id.tab_mine).performClick();
        assertTrue(TestServer.await(() -> home.findViewById(R.id.want_repayment) != null
                && "我要还款".equals(((TextView) home.findViewById(R.id.want_repayment)).getText().toString())));
        home.findViewById(R.id.want_repayment).performClick();
        ActivityController<JDRepayActivity_> controller = Robolectric.buildActivity(JDRepayActivity_.class, opened(JDRepayActivity_.class)).setup();
        final FragmentManager fragments = controller.get().getSupportFragmentManager();
        // The bill fragment depends on the server's reply, so it is awaited.
        assertTrue(TestServer.await(() -> fragments.findFragmentById(R.id.content_fl) != null));
        final Fragment first = fragments.findFragmentById(R.id.content_fl);
        // The person switches to another app and back: the bill is loaded again and shown anew.
        controller.pause().stop().restart().start().resume();
        // A different fragment instance in the container shows that the bill was shown anew.
        assertTrue(TestServer.await(() -> fragments.findFragmentById(R.id.content_fl) != first));
        // Only one fragment sits in the container, so the reload replaced the first one instead of
        // stacking on top of it.
        assertEquals(1, fragmentsIn(controller.get(), R.id.content_fl));
    }

    /** Asks for the SMS code and waits for the countdown, which starts on the server's reply. */
    private static void sendCode(Activity screen) throws Exception {
        final TextView send = (TextView) screen.findViewById(R.id.register_send_code_tv);
        // The label before the click is kept, and its change marks the server's reply.
        final String before = send.getText().toString();
        send.performClick();
        assertTrue(TestServer.await(() -> !before.equals(send.getText().toString())));
    }

    /** Opens the card list of the sheet: the bound card has no quick pay yet. */
    private static View cardList(JDRepayActivity_ screen) {
        // With no quick-pay card, the sheet offers to add one and its submit is disabled.
        assertEquals("添加主动还款卡", text(sheet(), R.id.repay_type));
        assertFalse(sheet().findViewById(R.id.repay_sumbit_bt).isEnabled());
        // Tapping the card row pages the sheet to its card list, which page() then returns.
        sheet().findViewById(R.id.repay_type_ll).performClick();
        return page();
    }

    @Test
    public void quickPayCardIsAddedWhileRepaying() throws Exception {
        JDRepayActivity_ screen = repayScreen();
        cardList(screen).findViewById(R.id.addbankcard_ll).performClick();
        Intent add = opened(JDAddQuickCardActivity_.class);
        // The add-card screen is given the full 1000.00 owed as the amount to repay.
        assertEquals("1000.00", add.getStringExtra("tradeAmount"));
        final JDAddQuickCardActivity_ adding = Robolectric.buildActivity(JDAddQuickCardActivity_.class, add).setup().get();
        // A card of a bank without quick pay is refused as soon as its bank is known.
        type(adding, R.id.card_code, "6222621234567890");
        assertTrue(TestServer.await(() -> "该银行暂不支持快捷支付".equals(((TextView) adding.findViewById(R.id.error_tip_tv)).getText().toString())));
        // The field is cleared so the next number is typed from empty.
        type(adding, R.id.card_code, "");
        type(adding, R.id.card_code, "6216611234567890");
        assertTrue(TestServer.await(() -> "中国银行".equals(((TextView) adding.findViewById(R.id.card_name)).getText().toString())));
        adding.findViewById(R.id.register_sumbit_bt).performClick();
        // The code page's submit button is awaited until it is shown.
        assertTrue(TestServer.await(() -> adding.findViewById(R.id.sumbit_bt) != null && adding.findViewById(R.id.sumbit_bt).isShown()));
        sendCode(adding);
        type(adding, R.id.register_code_et, TestServer.get().lastSmsCode(phone));
        ((CheckBox) adding.findViewById(R.id.register_agreement_cb)).setChecked(true);
        adding.findViewById(R.id.sumbit_bt).performClick();
        assertTrue(TestServer.await(adding::isFinishing));

        // The add-card screen's result is handed back to the repay screen by hand.
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, shadowOf(adding).getResultIntent());
        assertTrue(TestServer.await(() -> screen.findViewById(R.id.refund_result) != null));
        // Adding the card repays the whole 1000, so the result reads paid off.
        assertEquals("本次借款已还清", text(screen.findViewById(R.id.refund_result), R.id.refund_result));
        boolean quick = false;
        for (JsonElement card : call("GetBankCards").getAsJsonArray("doc")) {
            // At least one bound card must be the new 中国银行 card with quick pay switched on.
            quick |= "中国银行".equals(card.getAsJsonObject().get("cardName").getAsString())
                    && "1".equals(card.getAsJsonObject().get("isQuickBank").getAsString());
        }
        assertTrue(quick);
    }

    /** Types a card number on the add-card form and goes on to its code page. */
    private static void enterCard(final JDAddQuickCardActivity_ adding, String number, final String bank) throws Exception {
        type(adding, R.id.card_code, number);
        assertTrue(TestServer.await(() -> bank.equals(((TextView) adding.findViewById(R.id.card_name)).getText().toString())));
        adding.findViewById(R.id.register_sumbit_bt).performClick();
        assertTrue(TestServer.await(() -> adding.findViewById(R.id.sumbit_bt) != null && adding.findViewById(R.id.sumbit_bt).isShown()));
    }

    @Test
    public void codeSentForOneCardDoesNotPayWithAnotherCard() throws Exception {
        JDRepayActivity_ screen = repayScreen();
        cardList(screen).findViewById(R.id.addbankcard_ll).performClick();
        final JDAddQuickCardActivity_ adding = Robolectric.buildActivity(JDAddQuickCardActivity_.class, opened(JDAddQuickCardActivity_.class)).setup().get();
        enterCard(adding, "6216611234567890", "中国银行");
        sendCode(adding);
        // Back to the form, another card: the code sent for the first one is no good for it.
        adding.onBackPressed();
        type(adding, R.id.card_code, "");
        enterCard(adding, "6217001234567890", "建设银行");
        // The last code the server sent was requested for the first card.
        type(adding, R.id.register_code_et, TestServer.get().lastSmsCode(phone));
        ((CheckBox) adding.findViewById(R.id.register_agreement_cb)).setChecked(true);
        adding.findViewById(R.id.sumbit_bt).performClick();
        // A refusal leaves no change to await, so a fixed pause lets the reply arrive.
        TestServer.pause(1000);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(adding.isFinishing());
        // Nothing was charged, so all 1000.00 is still owed.
        assertEquals("1000.00", call("queryRepayAmount").getAsJsonObject("doc").get("amount").getAsString());
    }

    @Test
    public void quickPayIsOpenedOnTheBoundCard() throws Exception {
        JDRepayActivity_ screen = repayScreen();
        // The amount is set on the sheet before the card is picked.
        typeIn(sheet(), R.id.repay_num, "300");
        ((ViewGroup) cardList(screen).findViewById(R.id.cards_ll)).getChildAt(0).performClick();
        // Picking the bound card, which lacks quick pay, starts the open-quick-pay screen.
        Intent open = opened(JDOpenQuickCardActivity_.class);
        final JDOpenQuickCardActivity_ opening = Robolectric.buildActivity(JDOpenQuickCardActivity_.class, open).setup().get();
        // The card number is masked down to its last four digits.
        assertEquals("**** **** **** **** 0123", ((TextView) opening.findViewById(R.id.card_code)).getText().toString());
        sendCode(opening);
        ((CheckBox) opening.findViewById(R.id.register_agreement_cb)).setChecked(true);
        // A mistyped code is refused by the server; the right one opens quick pay and repays.
        String code = TestServer.get().lastSmsCode(phone);
        // The typed code always differs from the real one: 000000, or 111111 when the real code is
        // 000000.
        type(opening, R.id.register_code_et, code.equals("000000") ? "111111" : "000000");
        opening.findViewById(R.id.register_sumbit_bt).performClick();
        assertTrue(TestServer.await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        type(opening, R.id.register_code_et, code);
        opening.findViewById(R.id.register_sumbit_bt).performClick();
        assertTrue(TestServer.await(opening::isFinishing));
        // RESULT_OK is the result the repay screen receives below.
        assertEquals(Activity.RESULT_OK, shadowOf(opening).getResultCode());

        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(opening).getResultIntent());
        // 1000 - 300 leaves 700.00 owed.
        assertPartlyRepaid(screen, "700.00");
        // The first bound card now has quick pay switched on.
        assertEquals("1", call("GetBankCards").getAsJsonArray("doc").get(0).getAsJsonObject().get("isQuickBank").getAsString());
    }
}
