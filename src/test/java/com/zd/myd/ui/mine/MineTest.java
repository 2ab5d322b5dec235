/*
 * Checks the me tab and its sub-screens against the shared TestServer. State is set up either
 * through TestAccounts helpers or by direct API calls through TestServer.call. Most tests open the
 * tab with meTab, click a row, take the started activity with open, and then wait for the list to
 * fill from the server. List contents are compared as text: rows renders each adapter row into one
 * line by walking its views, so a check needs only a substring. Server-side effects are verified
 * by calling the same API again rather than by reading the screens.
 */
package com.zd.myd.ui.mine;

import static com.zd.myd.TestAccounts.bindCard;
import static com.zd.myd.TestAccounts.loggedIn;
import static com.zd.myd.TestAccounts.loggedInWithProfile;
import static com.zd.myd.TestAccounts.meTab;
import static com.zd.myd.TestAccounts.open;
import static com.zd.myd.TestAccounts.pick;
import static com.zd.myd.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zd.myd.R;
import com.zd.myd.TestServer;
import com.zd.myd.custome_view.PulltoRefresh.PullToRefreshListView;
import com.zd.myd.session.AppProfile;
import com.zd.myd.ui.home.activity.Home_Activity;
import com.zd.myd.ui.login_register.LoginActivity_;
import com.zd.myd.ui.mine.bank.activity.MyBankCards_;
import com.zd.myd.ui.mine.bill.activity.BillDescription_;
import com.zd.myd.ui.mine.bill.activity.MyBills_;
import com.zd.myd.ui.mine.coupon.activity.CouponActivity_;
import com.zd.myd.ui.mine.coupon.activity.InvalidCouponActivity_;
import com.zd.myd.ui.mine.message.Messages_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The me tab and the screens it opens: avatar, bank cards, coupons, bills, messages. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity screen, int id) {
        // The id names a PullToRefreshListView, and the ListView inside it holds the adapter.
        return (ListView) ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The texts of a list's rows, a line a row. */
    private static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position, so the rows
            // are read without the list being laid out.
            all.append(describe(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return all.toString();
    }

    /** The texts a row shows. */
    private static String describe(View view) {
        // Walks the row depth-first. A TextView gives its text plus a space, a ViewGroup gives its
        // children's texts in order, and any other view gives nothing. For example, a row holding
        // an icon, a label 15.00 and a title yields "15.00 title ".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(describe(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** A logged-in user with a finished profile and a bound debit card; returns the phone. */
    private static String withCard() throws Exception {
        String phone = loggedInWithProfile("abc123");
        bindCard(phone, "6222020000001234");
        return phone;
    }

    @Test
    public void meShowsTheAccountAndSendsALoggedOutTapToLogIn() throws Exception {
        AppProfile.resetUserData();
        Home_Activity home = meTab();
        // Logged out, a tap on coupons opens the log-in screen instead.
        home.findViewById(R.id.layout_coupon).performClick();
        // open is given the log-in screen's class, which checks that the log-in screen is what the
        // tap started.
        open(LoginActivity_.class);

        String phone = loggedIn("abc123");
        final Home_Activity me = meTab();
        assertTrue(TestServer.await(() -> text(me, R.id.userphone).contains("****")));
        // The middle four digits are masked: a phone 13900001000 reads 欢迎您,139****1000  >.
        assertEquals("欢迎您," + phone.substring(0, 3) + "****" + phone.substring(7) + "  >", text(me, R.id.userphone));
        // A new account has no profile yet, so the progress line shows the zero-progress string.
        assertEquals(me.getString(R.string.info_progress_zero), text(me, R.id.info));
        // The welcome coupon marks the coupon row.
        assertTrue(TestServer.await(() -> me.findViewById(R.id.coupon_hint_iv).getVisibility() == View.VISIBLE));
        // Nothing has been borrowed, so the amount still owed reads 0.00.
        assertEquals("0.00", text(me, R.id.amount_to_be_still));
    }

    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        loggedIn("abc123");
        final Home_Activity home = meTab();
        // The user info block is awaited before the avatar is tapped.
        assertTrue(TestServer.await(() -> home.findViewById(R.id.userinfo_ll).getVisibility() == View.VISIBLE));
        // A cancelled pick changes nothing.
        pick(home, R.id.avatar, false);
        // A cancelled pick leaves no reply to await, so a fixed pause gives any stray upload time
        // to land before the server is asked.
        TestServer.pause(500);
        // A headUrl still ending in avatar-default shows that the server kept the default picture.
        assertTrue(call("CreditInfoForFenQi").getAsJsonObject("doc").get("headUrl").getAsString().endsWith("avatar-default"));

        pick(home, R.id.avatar, true);
        assertTrue(TestServer.await(() -> !call("CreditInfoForFenQi").getAsJsonObject("doc").get("headUrl").getAsString().endsWith("avatar-default")));
    }

    @Test
    public void bankCardsSetTheDefaultAndKeepACardWhoseDeleteIsCancelled() throws Exception {
        String phone = withCard();
        // A second card is bound straight through the server, so there are two cards before the
        // screen opens.
        call("ysbSign", "bankNo", "0105", "cardNo", "6217000000005678", "cardPhone", phone);
        meTab().findViewById(R.id.layout_backcard).performClick();
        final MyBankCards_ screen = open(MyBankCards_.class);
        final ListView cards = list(screen, R.id.banks);
        assertTrue(TestServer.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() >= 2));
        assertTrue(rows(cards).contains("5678"));

        // Delete, then think better of it: the card stays.
        cards.performItemClick(null, 1, 1);
        // Position 1 is the second card. The pause after the delete option lets the next dialog
        // become the latest one before its cancel is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_card).performClick();
        TestServer.pause(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        // Both cards remain on the server after the cancel.
        assertEquals(2, call("GetBankCards").getAsJsonArray("doc").size());

        cards.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.set_defualt).performClick();
        // Once the second card returned by GetBankCards is the default, its isAgency becomes "1".
        assertTrue(TestServer.await(() -> "1".equals(call("GetBankCards").getAsJsonArray("doc").get(1).getAsJsonObject().get("isAgency").getAsString())));
    }

    @Test
    public void couponsListTheUsableOnesAndSetAsideTheExpired() throws Exception {
        String phone = loggedIn("abc123");
        // The coupon stored here must not appear among the usable ones, but must appear on the
        // invalid screen.
        TestServer.get().store().addCoupon(phone, "15.00", "过期的券", -1);
        meTab().findViewById(R.id.layout_coupon).performClick();
        final CouponActivity_ screen = open(CouponActivity_.class);
        final ListView coupons = list(screen, R.id.coupon);
        assertTrue(TestServer.await(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() > 0));
        // The new-user coupon issued at registration is the usable one.
        assertTrue(rows(coupons).contains("新用户专享券"));
        assertFalse(rows(coupons).contains("过期的券"));

        // The link to invalid coupons is awaited before it is clicked.
        assertTrue(TestServer.await(() -> screen.findViewById(R.id.linear_coupon_invalid).getVisibility() == View.VISIBLE));
        screen.findViewById(R.id.linear_coupon_invalid).performClick();
        final InvalidCouponActivity_ invalid = open(InvalidCouponActivity_.class);
        final ListView expired = list(invalid, R.id.invalidcoupon);
        assertTrue(TestServer.await(() -> expired.getAdapter() != null && rows(expired).contains("过期的券")));
    }

    @Test
    public void billsOpenTheLoanDetailButNotARefusedApplication() throws Exception {
        String phone = withCard();
        String card = call("GetBankCards").getAsJsonArray("doc").get(0).getAsJsonObject().get("cardId").getAsString();
        // With auto approval off, the first application stays pending until reviewLoan refuses it.
        // The finally block turns approval back on even if a call fails, because later tests use
        // the same store.
        TestServer.get().store().setAutoApprove(false);
        try {
            call("LoanForFenQi", "productId", "1111111", "applyAmount", "1000", "loanPeriod", "10", "loanCardId", card);
            TestServer.get().store().reviewLoan(phone, false);
        } finally {
            TestServer.get().store().setAutoApprove(true);
        }
        // This second loan, of 1500 over 15, is approved at once.
        call("LoanForFenQi", "productId", "1111111", "applyAmount", "1500", "loanPeriod", "15", "loanCardId", card);
        String billNo = call("GetRefundInfoForFenQi").getAsJsonObject("doc").getAsJsonObject("xeBillInfo").get("billNo").getAsString();
        // jdSign opens a 200 repayment on the loan's bill, and jdPay confirms it with the SMS code
        // the server last sent to this phone.
        JsonObject trade = call("jdSign", "cardId", card, "billNo", billNo, "tradeAmount", "200").getAsJsonObject("doc");
        call("jdPay", "tradeId", trade.get("tradeId").getAsString(), "rechargeNo", trade.get("rechargeNo").getAsString(),
                "tradeCode", TestServer.get().lastSmsCode(phone));

        meTab().findViewById(R.id.layout_bill).performClick();
        MyBills_ screen = open(MyBills_.class);
        final ListView bills = list(screen, R.id.bills);
        // At least three rows are expected: the repayment, the loan and the refused application.
        assertTrue(TestServer.await(() -> bills.getAdapter() != null && bills.getAdapter().getCount() >= 3));
        // Newest first: the repayment, the loan, the refused application.
        assertTrue(rows(bills).contains("-200.00"));
        bills.performItemClick(null, 2, 2);
        // peekNextStartedActivity leaves the queue untouched, and null means the tap on the
        // refused application opened nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Row 1 is the approved loan, and tapping it opens its detail screen.
        bills.performItemClick(null, 1, 1);
        final BillDescription_ detail = open(BillDescription_.class);
        assertTrue(TestServer.await(() -> text(detail, R.id.loan_resouce).length() > 0));
        assertEquals("1500.00", text(detail, R.id.loan_resouce));
        // The day loan's fee (1500 x 15 days x 0.3%) is kept back at payout.
        assertEquals("1432.50", text(detail, R.id.real_num_tv));
    }

    @Test
    public void messagesShowTheFirstPageOnOpeningAndNeedALogIn() throws Exception {
        AppProfile.resetUserData();
        // Without a session, the messages row leads to log-in just as the coupon row does.
        meTab().findViewById(R.id.layout_message).performClick();
        open(LoginActivity_.class);

        loggedIn("abc123");
        meTab().findViewById(R.id.layout_message).performClick();
        final Messages_ screen = open(Messages_.class);
        final ListView messages = list(screen, R.id.messages);
        assertTrue(TestServer.await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0));
        assertTrue(rows(messages).contains("欢迎注册！完善个人资料即可申请借款。"));
        // With messages present, the empty view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view).getVisibility());
    }
}
