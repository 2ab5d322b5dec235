/*
 * Shows the result of a repayment: the amount paid, an icon, a headline, a tip and the text of one
 * action button. Texts are picked by the repay type of the TempRefundBean from the "object"
 * argument and by mParam1, where "0" gives the paid-off set and "1" the still-owing set. The
 * button either returns to Home_Activity or opens JDRepayActivity_, finishing the host activity in
 * both cases.
 */
package com.zd.myd.ui.mine.repay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.model.TempRefundBean;
import com.zd.myd.ui.home.activity.Home_Activity;
import com.zd.myd.ui.mine.repay.JDRepayActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 还款反馈
 */
@EFragment(R.layout.fragment_repay_success)
public class RepayedFragment extends BaseFragment {
    @ViewById
    TextView amountText;
    @ViewById
    TextView resultText;
    @ViewById
    TextView tipText;
    @ViewById
    Button repayButton;
    @ViewById
    ImageView resultIcon;

    /**
     * Read from the arguments in readArguments; restoreState depends on it.
     */
    private TempRefundBean refundBean;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null makes the generated subclass inflate fragment_repay_success itself.
        return null;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Runs after the views are bound. readArguments must come first because restoreState
     * dereferences refundBean.
     */
    @AfterViews
    public void saveState() {
        readArguments();
        restoreState();
    }

    private void readArguments() {

        if (getArguments() != null) {
            // Expects the bean under key "object"; with no arguments the field keeps its prior
            // value.
            refundBean = (TempRefundBean) getArguments().getSerializable("object");
        }

    }

    /**
     * Repay type 1 selects the single-loan texts and every other type the installment texts. An
     * mParam1 other than "0" or "1" leaves the icon, headline, tip and button unchanged, and only
     * the amount is set.
     */
    protected void restoreState() {
        // Shows the amount with the yuan suffix, e.g. mParam2 "500" shows "500元".
        amountText.setText(mParam2 + "元");
        if (refundBean.getRepayType() == 1) {

            if ("0".equals(mParam1)) {
                resultIcon.setImageResource(R.mipmap.pay_off);
                resultText.setText("本次借款已还清");
                repayButton.setText("再借一笔");
                tipText.setText("好借好还，再借不难，多多借款你的额度会提升哦");
            } else if ("1".equals(mParam1)) {
                resultIcon.setImageResource(R.mipmap.not_repaid);
                resultText.setText("本次借款还未还清");
                repayButton.setText("继续还款");
                tipText.setText("及时还款，积攒人品，将有助于提升您的信用额度");
            }

        } else {

            if ("0".equals(mParam1)) {
                resultIcon.setImageResource(R.mipmap.pay_off);
                resultText.setText("分期贷已全部结清");
                repayButton.setText("再借一笔");
                tipText.setText("好借好还，再借不难，多多借款你的额度会提升哦");
            } else if ("1".equals(mParam1)) {
                resultIcon.setImageResource(R.mipmap.not_repaid);

                // Both amounts are parsed as floats; a non-numeric string throws
                // NumberFormatException here.
                float payedAmount = Float.parseFloat(mParam2);
                float needAmout = Float.parseFloat(refundBean.getRepayMoney());

                // The period counts as paid if the bean says so or if the paid amount exactly
                // equals the amount due, e.g. "500" paid and "500.00" due both parse to 500.0 and
                // give the paid-period headline.
                if (refundBean.isRepayedPart() || payedAmount == needAmout) {
                    resultText.setText("分期贷本期已还清");
                } else {
                    resultText.setText("分期贷本期还未还清");
                }
                repayButton.setText("继续还款");
                tipText.setText("及时还款，积攒人品，将有助于提升您的信用额度");
            }

        }

    }

    @Click
    void applyState() {

        if ("0".equals(mParam1)) {
            Intent intent = new Intent(getActivity(), Home_Activity.class);
            intent.putExtra("selectIndex", "index");
            startActivity(intent);
            getActivity().finish();
        } else if ("1".equals(mParam1)) {
            startActivity(new Intent(getActivity(), JDRepayActivity_.class));
            getActivity().finish();
        }
    }

}
