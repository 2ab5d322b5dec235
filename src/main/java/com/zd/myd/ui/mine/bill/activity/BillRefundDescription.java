/*
 * Shows the detail screen for one repayment bill, using the same request flow as the loan detail
 * screen but with billType "1". onCreate sets up the title bar and copies four intent extras into
 * fields. Once the views are bound, init hides the overlay and fetchRefundBill sends a request
 * tagged by billProductId. A successful BillDescBean goes to fillDetail, which sets the status
 * line, switches between the loan-date and period rows, and writes amounts and dates; failures
 * show the overlay through showState.
 */
package com.zd.myd.ui.mine.bill.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.BillDescBean;
import com.zd.myd.session.AppProfile;
import com.zd.myd.util.DateUtil;
import com.zd.myd.util.StringUtils;
import com.zd.myd.session.ServiceConstants;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_repaybill_desc)
public class BillRefundDescription extends BaseActivity {

    private static final String LOAN_TYPE_DAY = "1111111";
    private static final String LOAN_TYPE_INSTALLMENT = "2222222";
    @ViewById
    TextView haveNoCardHint;
    @ViewById
    RelativeLayout emptyView;
    /**
     * readParams fills these from the extras "billid", "billStatus", "billproductedid" and
     * "timeLimit"; each stays null when its extra is absent.
     */
    private String billId, billStatus, billProductId, timeLimit;
    @ViewById
    TextView txtPaySuccess;
    @ViewById
    TextView loanRepayTimeLimit;
    @ViewById
    TextView needRepayTv;
    @ViewById
    TextView loanId;
    @ViewById
    TextView loanTimeLabel;
    @ViewById
    TextView loanResource;
    @ViewById
    TextView loanTime;
    @ViewById
    TextView fee;
    @ViewById
    TextView loanDate;
    @ViewById
    TextView overdueFine;
    @ViewById
    TextView lateFees;
    @ViewById
    TextView derateFee;
    @ViewById
    TextView repayType;
    @ViewById
    TextView repayBank;
    @ViewById
    TextView repayDate;
    @ViewById
    RelativeLayout repayBillLoanDate;
    @ViewById
    ImageView nullBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.bill_desc_repay_detail));
        setBackVisible(false);
        setLeftButton(null, 1, getString(R.string.mine_bill));
        // readParams must run before init, since fetchRefundBill and fillDetail read these fields.
        readParams();
    }

    /**
     * 获取自定义key-value值
     */
    private void readParams() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("billid")) {
            billId = intent.getStringExtra("billid");
        }
        if (intent != null && intent.hasExtra("billStatus")) {
            billStatus = intent.getStringExtra("billStatus");
        }
        if (intent != null && intent.hasExtra("billproductedid")) {
            billProductId = intent.getStringExtra("billproductedid");
        }
        if (intent != null && intent.hasExtra("timeLimit")) {
            timeLimit = intent.getStringExtra("timeLimit");
        }
    }

    @AfterViews
    void init() {

        // Hides the overlay before the request so the detail layout is visible while loading.
        showState(0);
        fetchRefundBill();
    }

    public void fillDetail(BillDescBean.BillDescBeanDoc detail) {
        // billStatus "5" shows the in-progress text; any other value, including null, shows the
        // success text.
        if ("5".equals(billStatus)) {
            txtPaySuccess.setText("还款中");
        } else {
            txtPaySuccess.setText("还款成功");
        }
        // The first product id shows the loan-date row and hides the period text. The second does
        // the reverse and shows timeLimit with 期 appended, e.g. "12" becomes "12期". Any other id
        // leaves both rows as the layout defines them.
        if (LOAN_TYPE_DAY.equals(billProductId)) {
            loanTimeLabel.setText(getResources().getString(R.string.bill_loan_day));
            repayBillLoanDate.setVisibility(View.VISIBLE);
            loanRepayTimeLimit.setVisibility(View.GONE);
        } else if (LOAN_TYPE_INSTALLMENT.equals(billProductId)) {
            loanTimeLabel.setText(getResources().getString(R.string.bill_installmentloan));
            repayBillLoanDate.setVisibility(View.GONE);
            loanRepayTimeLimit.setVisibility(View.VISIBLE);
            loanRepayTimeLimit.setText(timeLimit + "期");
        }
        needRepayTv.setText(detail.getRepayedNum());
        loanId.setText(detail.getLoanCode());
        loanResource.setText(detail.getNeedRefundPrice());
        loanTime.setText(detail.getLoanTime());
        fee.setText(detail.getFee());
        loanDate.setText(DateUtil.formatDate(DateUtil.parseDate(detail.getLoanDate(), ServiceConstants.DATE_TIME_COMPACT_FORMAT), ServiceConstants.DATE_FORMAT));
        // Amounts are shown as text with 元 appended, e.g. "15.00" becomes "15.00元".
        lateFees.setText(detail.getOverduefee() + "元");
        overdueFine.setText(detail.getLaterfee() + "元");
        derateFee.setText(detail.getFeewaiver() + "元");
        repayType.setText(detail.getRepayMethod());
        repayBank.setText(detail.getRefundBank());
        // Both dates are parsed with the compact date-time pattern and shown with DATE_FORMAT.
        repayDate.setText(DateUtil.formatDate(DateUtil.parseDate(detail.getRefundTime(), ServiceConstants.DATE_TIME_COMPACT_FORMAT), ServiceConstants.DATE_FORMAT));
    }

    /**
     * 还款详情
     */
    private void fetchRefundBill() {
        // Only billId is required here, unlike the loan screen. If billProductId matches neither
        // constant, nothing is sent and the fields keep their layout text.
        if (!StringUtils.isEmpty(billId)) {
            Map<String, String> params = new HashMap<>();
            params.put("token", AppProfile.getToken());
            params.put("billType", "1");//类型为： 0 借款，1还款
            params.put("billId", billId);//账单流水ID
            if (LOAN_TYPE_DAY.equals(billProductId)) {
                sendRequest(request("GetBillInfoForFenQi", BillDescBean.class, params));
            } else if (LOAN_TYPE_INSTALLMENT.equals(billProductId)) {
                sendRequest(request("GetFqdBillInfo", BillDescBean.class, params));
            }
        }
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String reqTag,
                                                     D result) {
        // The base class sees the result first. Only the two tags sent by fetchRefundBill are
        // handled here, and a null or unsuccessful result shows the failure overlay.
        super.onRequestSuccess(reqTag, result);
        if ("GetBillInfoForFenQi".equals(reqTag)) {
            if (result != null && result.isSuccess()) {
                // The cast holds because both requests name BillDescBean.class.
                fillDetail(((BillDescBean) result).getDoc());
            } else {
                showState(2);
            }
        } else if ("GetFqdBillInfo".equals(reqTag)) {
            if (result != null && result.isSuccess()) {
                fillDetail(((BillDescBean) result).getDoc());
            } else {
                showState(2);
            }
        }
    }

    @Override
    public boolean onRequestFailed(String reqTag) {
        // Any failed request shows the failure overlay; the base class then decides the return
        // value.
        showState(2);
        return super.onRequestFailed(reqTag);
    }

    @Override
    protected void handleUri(Uri uri) {

    }


    /**
     * emptyView is made visible first; state 0 hides it again, state 2 loads the failure image and
     * hint, and other states leave it showing. Nothing happens while emptyView is still unbound.
     */
    private void showState(int state) {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            switch (state) {
                case 0:
                    emptyView.setVisibility(View.GONE);
                    break;
                case 2: // 加载失败
                    nullBg.setImageResource(R.mipmap.nostate_failed);
                    haveNoCardHint.setText(getResources().getString(R.string.net_filed_hint));
                    break;
                default:
                    break;
            }
        }

    }
}
