/*
 * Binds BillItemBean rows of the bill list into item_bill_child views. createViewHolder inflates a
 * row and caches its child views in a BillItemViewHolder. bindView then fills them from the bean,
 * deriving the title prefix, amount sign, period text and status icon from billType, productId,
 * timeLimit and billStatus.
 */
package com.zd.myd.ui.mine.bill.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseListAdapter;
import com.zd.myd.model.BillBean;
import com.zd.myd.model.BillInterfaBean;
import com.zd.myd.model.BillItemBean;
import com.zd.myd.util.StringUtils;

public class BillItemAdapter extends BaseListAdapter<BillItemBean> {

    public BillItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types are declared so that getItemViewType may return either 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // BillBean items map to type 0, BillItemBean items to 1, and anything else falls back to
        // 0.
        BillInterfaBean item = getData().get(position);
        if (item instanceof BillBean) {
            return 0;
        } else if (item instanceof BillItemBean) {
            return 1;
        }
        return 0;
    }

    @Override
    protected void bindView(int position, BillItemBean object,
                            ViewHolder h) {
        BillItemViewHolder holder = (BillItemViewHolder) h;

        // The title is set only when name and type are present, the type is numeric and a card
        // account exists. Type 1 picks the repayment prefix and any other number the loan prefix,
        // followed by the card account.
        if (!TextUtils.isEmpty(object.getBillName()) && !TextUtils.isEmpty(object.getBillType())) {
            if (StringUtils.isNumeric(object.getBillType()) && !TextUtils.isEmpty(object.getCardAccount())) {
                String recharge = Integer.parseInt(object.getBillType()) == 1 ? "禾苗金融还款-尾号" : "禾苗金融借款-尾号";
                holder.bankCode.setText(recharge + object.getCardAccount());
            }
        }
        if (!TextUtils.isEmpty(object.getBillDate())) {
            holder.billTime.setText(object.getBillDate());
        }
        // Product id "1111111" shows the status icon and hides the period text; other ids do the
        // opposite. The status block below may hide the icon again.
        if (!TextUtils.isEmpty(object.getProductId())) {
            if ("1111111".equals(object.getProductId())) {
                holder.repayTimeLimit.setVisibility(View.GONE);
                holder.billCheck.setVisibility(View.VISIBLE);
            } else {
                holder.repayTimeLimit.setVisibility(View.VISIBLE);
                holder.billCheck.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(object.getBillStatus())) {
            // Status "4" shows the failure icon and "5" the processing icon; any other non-empty
            // status hides the icon.
            if ("4".equals(object.getBillStatus())) {
                holder.billCheck.setImageResource(R.mipmap.bill_fail);
            } else if ("5".equals(object.getBillStatus())) {
                holder.billCheck.setImageResource(R.mipmap.bill_processing);
            } else {
                holder.billCheck.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(object.getTimeLimit()) && !TextUtils.isEmpty(object.getBillType())) {
            if (StringUtils.isNumeric(object.getBillType())) {
                // Type 0 shows 分期 instead of a count; other types show the count, e.g. timeLimit
                // "6" gives "6期".
                if (Integer.parseInt(object.getBillType()) == 0) {
                    holder.repayTimeLimit.setText("分期");
                } else {
                    holder.repayTimeLimit.setText(object.getTimeLimit() + "期");
                }
            }
        }
        if (!TextUtils.isEmpty(object.getBillType())) {
            if (StringUtils.isNumeric(object.getBillType())) {
                int type = Integer.parseInt(object.getBillType());
                // Type 1 gets a minus sign and every other number a plus, e.g. type "0" with price
                // "500.00" shows "+500.00".
                holder.repayNum.setText((type == 1 ? "-" : "+") + object.getBillPrice());
            }
        }
    }

    @Override
    protected ViewHolder createViewHolder(int position, View convertView,
                                          ViewGroup parent) {
        BillItemViewHolder holder = new BillItemViewHolder();
        // The passed convertView is not reused; a fresh row is inflated without a parent on every
        // call.
        convertView = View.inflate(context, R.layout.item_bill_child, null);
        holder.bankCode = (TextView) convertView.findViewById(R.id.bank_code);
        holder.billTime = (TextView) convertView.findViewById(R.id.bill_time);
        holder.repayTimeLimit = (TextView) convertView.findViewById(R.id.loan_repay_timeLimit);
        holder.repayNum = (TextView) convertView.findViewById(R.id.loan_repay_num);
        holder.billCheck = (ImageView) convertView.findViewById(R.id.bill_check);
        // holder.view keeps the row root so the base adapter can return it.
        holder.view = convertView;
        return holder;
    }

    class BillItemViewHolder extends ViewHolder {

        TextView bankCode;
        TextView billTime;
        TextView repayTimeLimit;
        TextView repayNum;
        ImageView billCheck;
    }
}
