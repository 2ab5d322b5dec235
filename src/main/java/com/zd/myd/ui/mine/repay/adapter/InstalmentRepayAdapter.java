/*
 * List adapter that renders instalment bills: the amount with a 元 suffix, a date reformatted from
 * the compact server format, a highlight on one selected row, partial-repayment figures for that
 * row, and status icons. setSelectedPosition stores the highlighted index and rebinds all rows.
 * Rows with status "1" show an overdue help icon whose click hands the bill to the registered
 * OnRepayClickListener. createViewHolder caches the row's views, and bindView resets each of them
 * before applying the item's state.
 */
package com.zd.myd.ui.mine.repay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseListAdapter;
import com.zd.myd.util.DateUtil;
import com.zd.myd.util.StringUtils;
import com.zd.myd.model.InstalmentRepayItemInfo;
import com.zd.myd.session.ServiceConstants;

public class InstalmentRepayAdapter extends BaseListAdapter<InstalmentRepayItemInfo> {

    /**
     * May stay null; help-icon clicks are then ignored.
     */
    private OnRepayClickListener listener;

    /**
     * Only the row at this index shows the highlight and the partial-repayment texts; it starts at
     * the first row.
     */
    private int selectedPosition = 0;

    public InstalmentRepayAdapter(Context ctx) {
        super(ctx);
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        // Rebinds every visible row so the old highlight is cleared and the new one drawn.
        notifyDataSetChanged();
    }

    public void setOnRepayClickListener(OnRepayClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void bindView(int position, InstalmentRepayItemInfo itemInfo, BaseListAdapter<InstalmentRepayItemInfo>.ViewHolder holder) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.priceText.setText(itemInfo.getRepayAmount() + "元");
        // The date string is parsed with the compact date-time format and printed again in
        // DATE_FORMAT.
        viewHolder.dateText.setText(DateUtil.formatDate(DateUtil.parseDate(itemInfo.getRepayDate(), ServiceConstants.DATE_TIME_COMPACT_FORMAT), ServiceConstants.DATE_FORMAT));
        // All views are reset to the unselected, no-status state first, so a recycled holder shows
        // nothing left over from its previous item.
        viewHolder.selectStatusIv.setImageResource(R.mipmap.repay_normal);
        viewHolder.container.setBackgroundResource(R.color.white);
        viewHolder.statusIv.setVisibility(View.GONE);
        viewHolder.overdueHelpIv.setVisibility(View.GONE);
        viewHolder.repayedText.setVisibility(View.GONE);
        viewHolder.surplusText.setVisibility(View.GONE);
        if(position == selectedPosition){
            viewHolder.selectStatusIv.setImageResource(R.mipmap.repay_select_box);
            viewHolder.container.setBackgroundResource(R.color.f2f6ff);
            //选中项，展示是否有部分还款
            if(!StringUtils.isEmpty(itemInfo.getRepayedAmount())){
                // Both amounts are decimal strings; with amount "1000" and repaid "300", surplus
                // is 700 and shows as "700.00". A repaid value of 0 or at least the amount shows
                // neither text.
                float hasRefund = Float.parseFloat(itemInfo.getRepayedAmount());
                float totalMoney = Float.parseFloat(itemInfo.getRepayAmount());
                float surplusMoney = totalMoney-hasRefund;
                if(hasRefund>0.00 && hasRefund<totalMoney){
                    viewHolder.repayedText.setText(String.format(context.getString(R.string.instalment_had_repay), itemInfo.getRepayedAmount()));
                    viewHolder.surplusText.setText(String.format(context.getString(R.string.instalment_surplus), StringUtils.formatDecimal(surplusMoney, 2)));
                    viewHolder.repayedText.setVisibility(View.VISIBLE);
                    viewHolder.surplusText.setVisibility(View.VISIBLE);
                }
            }
        }

        // Status "0" shows the repay_off icon and "1" the overdue icon plus the help icon; any
        // other status leaves the status icon hidden.
        if("0".equals(itemInfo.getRepayStatus())){
            viewHolder.statusIv.setImageResource(R.mipmap.repay_off);
            viewHolder.statusIv.setVisibility(View.VISIBLE);
        }else if("1".equals(itemInfo.getRepayStatus())){
            viewHolder.statusIv.setImageResource(R.mipmap.overdue);
            viewHolder.statusIv.setVisibility(View.VISIBLE);
            viewHolder.overdueHelpIv.setVisibility(View.VISIBLE);
            // The item travels in the view's tag, and the click handler reads it back from the
            // clicked view.
            viewHolder.overdueHelpIv.setTag(itemInfo);
            viewHolder.overdueHelpIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InstalmentRepayItemInfo info = (InstalmentRepayItemInfo) view.getTag();
                    if(listener != null){
                        listener.onRepayClick(info);
                    }
                }
            });
        }
    }

    @Override
    protected BaseListAdapter<InstalmentRepayItemInfo>.ViewHolder createViewHolder(int position, View view, ViewGroup parent) {
        // The passed view is ignored; a new row is inflated on every call, with no parent.
        view = View.inflate(context, R.layout.instalment_repay_item, null);
        ItemViewHolder viewHolder = new ItemViewHolder();
        viewHolder.container = (RelativeLayout) view.findViewById(R.id.repay_bg);
        viewHolder.selectStatusIv = (ImageView) view.findViewById(R.id.select_status_iv);
        viewHolder.priceText = (TextView) view.findViewById(R.id.instalment_price_tv);
        viewHolder.statusIv = (ImageView) view.findViewById(R.id.repay_status_iv);
        viewHolder.overdueHelpIv = (ImageView) view.findViewById(R.id.overdue_help_iv);
        viewHolder.dateText = (TextView) view.findViewById(R.id.instalment_date_tv);
        viewHolder.repayedText = (TextView) view.findViewById(R.id.instalment_repayed_tv);
        viewHolder.surplusText = (TextView) view.findViewById(R.id.instalment_surplus_tv);
        viewHolder.view = view;
        return viewHolder;
    }

    /**
     * Caches the row's views so bindView needs no lookups.
     */
    class ItemViewHolder extends BaseListAdapter<InstalmentRepayItemInfo>.ViewHolder{
        RelativeLayout container;
        ImageView selectStatusIv;
        TextView priceText;
        ImageView statusIv;
        ImageView overdueHelpIv;
        TextView dateText;
        TextView repayedText;
        TextView surplusText;
    }

    public interface OnRepayClickListener{
        void onRepayClick(InstalmentRepayItemInfo itemInfo);
    }
}
