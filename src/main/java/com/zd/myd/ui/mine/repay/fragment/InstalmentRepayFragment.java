/*
 * Shows an instalment loan's summary and bill list from a RefundInfoBean and preselects the first
 * bill whose status is not "0". When the repay button is clicked, restoreState packs the selected
 * bill into a TempRefundBean and sends it through dispatchUri. Data comes either from the "object"
 * argument, read after views are bound, or from setRefundInfo; both paths call showBillInfo, which
 * fills the summary and builds a new adapter. The fragment is the adapter's listener, so tapping
 * an overdue bill's help icon opens a bottom dialog with that bill's fee breakdown.
 */
package com.zd.myd.ui.mine.repay.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseActivity;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.util.StringUtils;
import com.zd.myd.custome_view.LoadingDialog2;
import com.zd.myd.custome_view.spantextview.SpanTextView;
import com.zd.myd.model.InstalmentRepayItemInfo;
import com.zd.myd.model.RefundInfoBean;
import com.zd.myd.model.TempRefundBean;
import com.zd.myd.ui.mine.repay.adapter.InstalmentRepayAdapter;

import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.instalment_fragment_layout)
public class InstalmentRepayFragment extends BaseFragment implements InstalmentRepayAdapter.OnRepayClickListener {
    @ViewById
    TextView corpusText;
    @ViewById
    TextView periodsText;
    @ViewById
    TextView serviceFeeText;
    @ViewById
    TextView loanNumberText;

    @ViewById
    TextView repayTipText;

    @ViewById
    ListView billList;
    @ViewById
    SpanTextView totalTipText;
    @ViewById
    Button repayButton;

    /**
     * Null until arguments or setRefundInfo supply it; every use first checks it, its doc and the
     * instalment bill info for null.
     */
    private RefundInfoBean refundInfo;
    private InstalmentRepayAdapter adapter;
    /**
     * Index into getPayInfo() of the bill that is highlighted and paid; showBillInfo sets it.
     */
    private int selectedIndex = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initViews() {

    }

    private void readArguments(){
        // Without arguments refundInfo keeps whatever setRefundInfo stored.
        if(getArguments() != null){
            refundInfo = (RefundInfoBean) getArguments().getSerializable("object");
        }
    }

    @AfterViews
    protected void saveState(){
        // Arguments are read only after views are bound, because showBillInfo writes to them.
        readArguments();
        showBillInfo();
    }

    @Click
    public void restoreState(){
        // The bean is dispatched even when no bill data is present, then carrying no bill fields.
        TempRefundBean tempRefundBean = new TempRefundBean();
        if(refundInfo != null && refundInfo.getDoc() != null && refundInfo.getDoc().getFqBillinfo() != null){
            // selectedIndex comes from showBillInfo, so it points at the first bill not marked
            // "0".
            tempRefundBean.setBillNo(refundInfo.getDoc().getFqBillinfo().getPayInfo().get(selectedIndex).getBillNo());
            tempRefundBean.setLimitMoney(refundInfo.getDoc().getFqBillinfo().getPayInfo().get(selectedIndex).getLimitMoney());
            tempRefundBean.setLoanPrincipal(refundInfo.getDoc().getFqBillinfo().getPayInfo().get(selectedIndex).getRepayAmount());
            if(!StringUtils.isEmpty(refundInfo.getDoc().getFqBillinfo().getPayInfo().get(selectedIndex).getRepayedAmount())){
                // With amount "1000" and repaid "250.5" the bean asks for "749.50" and is marked
                // partly repaid; a repaid value of "0" or "1000" asks for the full amount.
                float hasRefund = Float.parseFloat(refundInfo.getDoc().getFqBillinfo().getPayInfo().get(selectedIndex).getRepayedAmount());
                float totalMoney = Float.parseFloat(refundInfo.getDoc().getFqBillinfo().getPayInfo().get(selectedIndex).getRepayAmount());
                float surplusMoney = totalMoney-hasRefund;
                if(hasRefund > 0.00 && hasRefund < totalMoney){
                    tempRefundBean.setRepayMoney(StringUtils.formatDecimal(surplusMoney, 2));
                    tempRefundBean.setRepayedPart(true);
                }else{
                    tempRefundBean.setRepayMoney(refundInfo.getDoc().getFqBillinfo().getPayInfo().get(selectedIndex).getRepayAmount());
                    tempRefundBean.setRepayedPart(false);
                }
            }else{
                tempRefundBean.setRepayMoney(refundInfo.getDoc().getFqBillinfo().getPayInfo().get(selectedIndex).getRepayAmount());
                tempRefundBean.setRepayedPart(false);
            }
        }

        // The URI names the generated subclass, and dispatchUri sends it along with the bean.
        dispatchUri(Uri.parse("frament://" + InstalmentRepayFragment_.class.getName()), tempRefundBean);
    }

    public void setRefundInfo(RefundInfoBean refundInfo){
        this.refundInfo = refundInfo;
        showBillInfo();
    }

    private void showBillInfo(){

        if(refundInfo != null && refundInfo.getDoc() != null && refundInfo.getDoc().getFqBillinfo() != null){
            corpusText.setText(refundInfo.getDoc().getFqBillinfo().getPayAmount());
            periodsText.setText(refundInfo.getDoc().getFqBillinfo().getPeriods());
            serviceFeeText.setText(refundInfo.getDoc().getFqBillinfo().getFee());
            loanNumberText.setText(refundInfo.getDoc().getFqBillinfo().getsLoanApplyNo());
            // The repay tip is hidden when the repaid total is empty or exactly "0"; otherwise it
            // shows that total and the unpaid total.
            if(StringUtils.isEmpty(refundInfo.getDoc().getFqBillinfo().getfRepayAmount()) || refundInfo.getDoc().getFqBillinfo().getfRepayAmount().equals("0")){
                repayTipText.setVisibility(View.GONE);
            }else{
                repayTipText.setVisibility(View.VISIBLE);
                repayTipText.setText(String.format(getString(R.string.instalment_repay_tip), refundInfo.getDoc().getFqBillinfo().getfRepayAmount(), refundInfo.getDoc().getFqBillinfo().getUnfRepayAmount()));
            }
            //获取第一个未还款的位置
            for(int i = 0; i < refundInfo.getDoc().getFqBillinfo().getPayInfo().size(); i++){
                // A bill counts as unpaid when its status is empty or anything but "0"; statuses
                // "0","0","1" select index 2. If every bill is "0", selectedIndex keeps its
                // earlier value.
                if(StringUtils.isEmpty(refundInfo.getDoc().getFqBillinfo().getPayInfo().get(i).getRepayStatus()) || !refundInfo.getDoc().getFqBillinfo().getPayInfo().get(i).getRepayStatus().equals("0")){
                    selectedIndex = i;
                    break;
                }
            }

            // A new adapter is made on every call and the selection is applied before it is
            // attached.
            adapter = new InstalmentRepayAdapter(getActivity());
            adapter.setData(refundInfo.getDoc().getFqBillinfo().getPayInfo());
            adapter.setOnRepayClickListener(this);
            adapter.setSelectedPosition(selectedIndex);
            billList.setAdapter(adapter);
            // The selection tip names the selected bill's amount.
            String payContent = String.format(getString(R.string.instalment_select_tip), refundInfo.getDoc().getFqBillinfo().getPayInfo().get(selectedIndex).getRepayAmount());
            SpannableString spannableString = new SpannableString(payContent);
            // The amount string itself is compiled as the regular expression, so its matches in
            // the tip are the text colored blue.
            Pattern patternMoney = Pattern.compile(refundInfo.getDoc().getFqBillinfo().getPayInfo().get(selectedIndex).getRepayAmount());
            totalTipText.applyColorSpans(spannableString, patternMoney, getResources().getColor(R.color.color_blue));
        }
    }

    @Override
    public void onRepayClick(InstalmentRepayItemInfo itemInfo) {
        // Uses the shared dialog held by BaseActivity.DialogHolder, shown with the overdue layout
        // at the bottom of the screen.
        BaseActivity.DialogHolder.dialog.show(R.layout.overdue_desc_dialog, R.style.loading_dialog, R.style.anim_menu_bottombar, true, Gravity.BOTTOM);
        View view = BaseActivity.DialogHolder.dialog.getContentView();
        TextView surplusMoneyText = (TextView) view.findViewById(R.id.surplus_money_tv);
        TextView serviceFeeText = (TextView) view.findViewById(R.id.service_fee_tv);
        TextView lateFeeText = (TextView) view.findViewById(R.id.late_fee_tv);
        TextView overdueManagementFeeText = (TextView) view.findViewById(R.id.overdue_management_fee_tv);
        TextView reductionFeeText = (TextView) view.findViewById(R.id.reduction_fee_tv);

        // The five breakdown fields are copied straight from the clicked bill without formatting.
        surplusMoneyText.setText(itemInfo.getfSurplusPrincipal());
        serviceFeeText.setText(itemInfo.getfServiceFee());
        lateFeeText.setText(itemInfo.getfLateFee());
        overdueManagementFeeText.setText(itemInfo.getfOverPenalty());
        reductionFeeText.setText(itemInfo.getfReducedAmount());
        int closeId = view.findViewById(R.id.close).getId();
        // The close button only hides the dialog through close(false).
        BaseActivity.DialogHolder.dialog.setOnViewClickListener(closeId, new LoadingDialog2.OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                BaseActivity.DialogHolder.dialog.close(false);
            }
        });
    }
}
