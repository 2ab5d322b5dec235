/*
 * Shows a single-bill loan from a RefundInfoBean's XeBillInfo: amounts, fees, the loan code and
 * two dates reformatted from the compact server format. Data comes from the "object" argument once
 * views are bound, or from setRefundInfo, and both paths call bindData. collectState copies the
 * bill's number, limit, amount due and principal into a TempRefundBean and sends it through
 * dispatchUri. The request callbacks only pass through to the superclass.
 */
package com.zd.myd.ui.mine.repay.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.util.DateUtil;
import com.zd.myd.model.BaseBean;
import com.zd.myd.model.RefundInfoBean;
import com.zd.myd.model.TempRefundBean;
import com.zd.myd.session.ServiceConstants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_repay)
public class RepayFragment extends BaseFragment{

    @ViewById TextView needRefundText;            // 还款金额
    @ViewById TextView loanCodeText;              // 借款编号
    @ViewById TextView loanTimeText;              // 放款日期
    @ViewById TextView loanPrincipalText;         // 借款本金
    @ViewById TextView timeLimitText;             // 期限（天）
    @ViewById TextView feeText;                   // 费用
    @ViewById TextView expireFeeText;             // 逾期费
    @ViewById TextView lateFeesText;              // 滞纳费
    @ViewById TextView feeWaiverText;             // 费用减免
    @ViewById TextView refundTimeText;            // 还款日期

    @ViewById ImageView leftImage;
    @ViewById ImageView rightImage;

    /**
     * Null until arguments or setRefundInfo supply it; bindData and collectState check it, its doc
     * and the bill info before use.
     */
    private RefundInfoBean refundInfo;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initViews() {

    }

    private void loadArguments(){
        // Without arguments refundInfo keeps whatever setRefundInfo stored.
        if(getArguments() != null){
            refundInfo = (RefundInfoBean) getArguments().getSerializable("object");
        }
    }

    @AfterViews
    public void saveState(){
        loadArguments();
        // Runs after views are bound, since bindData writes to them.
        bindData();
    }

    @Override
    public <D extends BaseBean> void onRequestSuccess(String s, D bean) {
        super.onRequestSuccess(s, bean);
    }

    @Click
    void restoreState(){

    }

    @Click
    void applyState(){

    }

    @Override
    public <D extends BaseBean> boolean onRequestFailed(String s, D bean) {
        return super.onRequestFailed(s, bean);
    }

    @Click
    void collectState() {
        // The bean is dispatched even when no bill data is present, then carrying no bill fields.
        TempRefundBean tempRefundBean = new TempRefundBean();
        if (refundInfo != null && refundInfo.getDoc() != null && refundInfo.getDoc().getXeBillInfo() != null) {
            tempRefundBean.setBillNo(refundInfo.getDoc().getXeBillInfo().getBillNo());
            tempRefundBean.setLimitMoney(refundInfo.getDoc().getXeBillInfo().getLimitMoney());
            // The amount to repay is the bill's full amount due; no partial-repayment adjustment
            // is made here.
            tempRefundBean.setRepayMoney(refundInfo.getDoc().getXeBillInfo().getNeedRefund());
            tempRefundBean.setLoanPrincipal(refundInfo.getDoc().getXeBillInfo().getLoanPrincipal());
        }
        // The URI names the generated subclass, and dispatchUri sends it along with the bean.
        dispatchUri(Uri.parse("frament://" + RepayFragment_.class.getName()), tempRefundBean);
    }

    public void setRefundInfo(RefundInfoBean refundInfo){
        this.refundInfo = refundInfo;
        // Redraws at once, so the @ViewById fields must already be bound when this is called.
        bindData();
    }

    private void bindData(){
        if(refundInfo != null && refundInfo.getDoc() != null && refundInfo.getDoc().getXeBillInfo() != null){
            needRefundText.setText(refundInfo.getDoc().getXeBillInfo().getNeedRefund());
            loanCodeText.setText(refundInfo.getDoc().getXeBillInfo().getLoanCode());
            // The loan date is parsed with the compact date-time format and printed again in
            // DATE_FORMAT.
            loanTimeText.setText(DateUtil.formatDate(DateUtil.parseDate(refundInfo.getDoc().getXeBillInfo().getLoanTime(), ServiceConstants.DATE_TIME_COMPACT_FORMAT), ServiceConstants.DATE_FORMAT));
            loanPrincipalText.setText(refundInfo.getDoc().getXeBillInfo().getLoanPrincipal());
            timeLimitText.setText(refundInfo.getDoc().getXeBillInfo().getTimeLimit());
            feeText.setText(refundInfo.getDoc().getXeBillInfo().getFee());
            expireFeeText.setText(refundInfo.getDoc().getXeBillInfo().getExpirefee());
            lateFeesText.setText(refundInfo.getDoc().getXeBillInfo().getLatefees());
            feeWaiverText.setText(refundInfo.getDoc().getXeBillInfo().getFeewaiver());
            // The repayment date goes through the same parse-and-format step as the loan date.
            refundTimeText.setText(DateUtil.formatDate(DateUtil.parseDate(refundInfo.getDoc().getXeBillInfo().getRefundTime(), ServiceConstants.DATE_TIME_COMPACT_FORMAT), ServiceConstants.DATE_FORMAT));
        }
    }

}
