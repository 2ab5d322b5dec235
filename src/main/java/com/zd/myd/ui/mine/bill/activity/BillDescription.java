/*
 * Shows the detail screen for one loan bill. onCreate sets up the title bar and copies intent
 * extras into fields. Once the views are bound, init hides the overlay and fetchBillInfo sends a
 * request whose tag is chosen by billProductId. onRequestSuccess passes a successful BillDescBean
 * to fillDetail, which writes its values into the text views; a failed or unsuccessful response
 * makes showState reveal the failure hint instead. openLoanProtocol opens a web page built from
 * loanCode.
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
import com.zd.myd.net.ApiClient;
import com.zd.myd.session.AppProfile;
import com.zd.myd.ui.webview.WebFractoryActivity_;
import com.zd.myd.util.DateUtil;
import com.zd.myd.util.StringUtils;
import com.zd.myd.session.ServiceConstants;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bill_desc)
public class BillDescription extends BaseActivity {

    /**
     * billProductId is compared with these two values to pick both the request tag and the period
     * label; any other value sends no request and sets no label.
     */
    private static final String LOAN_TYPE_DAY = "1111111";
    private static final String LOAN_TYPE_INSTALLMENT = "2222222";

    @ViewById
    TextView txtLoanSuccess;
    @ViewById
    TextView realNumTv;
    @ViewById
    TextView billNum;
    @ViewById
    TextView viewProtocol;
    @ViewById
    TextView loanTimesLabel;
    @ViewById
    TextView loanResource;
    @ViewById
    TextView loanTimes;
    @ViewById
    TextView fee;
    @ViewById
    TextView loanCoupon;
    @ViewById
    TextView loanDate;
    @ViewById
    TextView receivingBank;
    @ViewById
    ImageView nullBg;
    @ViewById
    TextView haveNoCardHint;
    @ViewById
    RelativeLayout emptyView;
    /**
     * These are read from intent extras in readParams. Each stays null when its extra is absent.
     */
    private String billId, billNo, billProductId, loanCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.bill_desc_loan_detail));
        setBackVisible(false);
        setLeftButton(null, 1, getString(R.string.mine_bill));
        // readParams must run here, before init, because fetchBillInfo reads billId and
        // billProductId.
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
        if (intent != null && intent.hasExtra("billNo")) {
            billNo = intent.getStringExtra("billNo");
        }
        if (intent != null && intent.hasExtra("billproductedid")) {
            billProductId = intent.getStringExtra("billproductedid");
        }
        if (intent != null && intent.hasExtra("loancode")) {
            loanCode = intent.getStringExtra("loancode");
        }
    }

    @AfterViews
    void init() {
        // State 0 hides the empty/error overlay before loading, so the detail layout stays visible
        // while the request is pending.
        showState(0);
        fetchBillInfo();
    }

    /**
     * 获取账单详情数据，根据账单流水账单ID和产品Id获取
     */
    private void fetchBillInfo() {
        // Both billId and billProductId must be non-empty; otherwise no request is sent, the
        // overlay stays hidden and every detail view keeps its layout text. The same happens when
        // billProductId matches neither constant.
        if (!StringUtils.isEmpty(billId) && !StringUtils.isEmpty(billProductId)) {
            Map<String, String> params = new HashMap<>();
            params.put("token", AppProfile.getToken());
            params.put("billType", "0");//类型为： 0 借款，1还款
            params.put("billId", billId);//账单流水ID
            if (LOAN_TYPE_DAY.equals(billProductId)) {
                // The request tag must match the string checked in onRequestSuccess, or the result
                // is ignored.
                sendRequest(request("GetBillInfoForFenQi", BillDescBean.class, params));
            } else if (LOAN_TYPE_INSTALLMENT.equals(billProductId)) {
                sendRequest(request("GetFqdBillInfo", BillDescBean.class, params));
            }
        }
    }

    @Click
    void openLoanProtocol() {
        Intent intent = new Intent(getApplicationContext(), WebFractoryActivity_.class);
        intent.putExtra("title", "借款协议");
        // The address is built by plain concatenation: the active base URL, the GetLoanProtocoled
        // path, then token and loanCode appended as query values exactly as they are.
        intent.putExtra("url", ApiClient.getInstance(getApplication()).activeBaseUrl + "GetLoanProtocoled?token=" + AppProfile.getToken() + "&billNo=" + loanCode);
        startActivity(intent);
    }

    /**
     * The period label depends on billProductId and keeps its layout text for any other id; every
     * other field comes straight from the response document.
     */
    public void fillDetail(BillDescBean.BillDescBeanDoc detail) {
        if (LOAN_TYPE_DAY.equals(billProductId)) {
            loanTimesLabel.setText(getResources().getString(R.string.bill_loan_day));
        } else if (LOAN_TYPE_INSTALLMENT.equals(billProductId)) {
            loanTimesLabel.setText(getResources().getString(R.string.bill_installmentloan));
        }

        realNumTv.setText(detail.getLoanPirce());
        billNum.setText(detail.getLoanCode());
        loanResource.setText(detail.getNeedRefundPrice());
        loanTimes.setText(detail.getLoanTime());
        fee.setText(detail.getFee());
        // The server date is parsed with the compact date-time pattern and then re-formatted with
        // DATE_FORMAT for display.
        loanDate.setText(DateUtil.formatDate(DateUtil.parseDate(detail.getLoanDate(), ServiceConstants.DATE_TIME_COMPACT_FORMAT), ServiceConstants.DATE_FORMAT));
        receivingBank.setText(detail.getLoanBank());
        // The coupon line appears only when the tips text is non-empty; otherwise GONE removes it
        // from the layout so it takes no space.
        if (!StringUtils.isEmpty(detail.getUseCouponTips())) {
            loanCoupon.setVisibility(View.VISIBLE);
            loanCoupon.setText(detail.getUseCouponTips());
        } else
            loanCoupon.setVisibility(View.GONE);
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String reqTag,
                                                     D result) {
        // The base class sees the result first; this override then reacts only to the two tags
        // that fetchBillInfo can send.
        super.onRequestSuccess(reqTag, result);
        if ("GetBillInfoForFenQi".equals(reqTag)) {
            if (result != null && result.isSuccess()) {
                // The cast holds because both requests were created with BillDescBean.class.
                fillDetail(((BillDescBean) result).getDoc());
            } else {
                // A null result, or one whose isSuccess is false, is shown the same way as a
                // network failure.
                showState(2);
            }
        } else if ("GetFqdBillInfo".equals(reqTag)) {//分期贷详情
            if (result != null && result.isSuccess()) {
                fillDetail(((BillDescBean) result).getDoc());
            } else {
                showState(2);
            }
        }
    }

    @Override
    public boolean onRequestFailed(String reqTag) {
        // Shows the failure overlay, then returns whatever the base class decides for this tag.
        showState(2);
        return super.onRequestFailed(reqTag);
    }

    @Override
    protected void handleUri(Uri uri) {

    }


    /**
     * emptyView is made visible first; state 0 hides it again, state 2 loads the failure image and
     * hint, and any other state leaves it showing with its current content. Nothing happens while
     * emptyView is still null before binding.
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
