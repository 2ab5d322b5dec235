/*
 * Shows bank cards as list rows. createViewHolder inflates the item layout and caches its child
 * views in a ViewHolder. bindView then fills those cached views from one BankCardBean, loading the
 * bank icon through the shared image loader. Both methods are overrides that BaseListAdapter
 * calls.
 */
package com.zd.myd.ui.quick_loan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zd.myd.R;
import com.zd.myd.app.BaseListAdapter;
import com.zd.myd.model.BankCardBean;
import com.zd.myd.net.HttpManager;

public class BankCardAdapter extends BaseListAdapter<BankCardBean> {

    /**
     * Caches the row's child views so bindView can reuse them without calling findViewById each
     * time.
     */
    class ViewHolder extends BaseListAdapter<BankCardBean>.ViewHolder {
        NetworkImageView bankIcon;
        TextView cardCodeText, bankNameText,cardTypeText,defaultPayText;
        ImageView statusIcon;
    }

    public BankCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(int position, BankCardBean data, BaseListAdapter<BankCardBean>.ViewHolder holder) {
        // The cast holds because createViewHolder in this class only ever returns this subclass.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bankIcon.setImageUrl(data.getCardIcon(), HttpManager.getImageLoader());
        // Joins the localized last_code prefix with the stored card code, so the row shows the
        // prefix followed by the code as held.
        StringBuffer code = new StringBuffer(context.getString(R.string.last_code)).append(data.getCardCode());
        viewHolder.cardCodeText.setText(code.toString());
        // Only "0" and "1" set a label; any other card type clears the text.
        if("0".equals(data.getCardType())){
            viewHolder.cardTypeText.setText(context.getString(R.string.deposit_card));
        }else if("1".equals(data.getCardType())){
            viewHolder.cardTypeText.setText(context.getString(R.string.debit_card));
        }else{
            viewHolder.cardTypeText.setText("");
        }
        // The status icon is shown only for the exact string "1"; null or any other value hides
        // it, so a reused row never keeps a stale icon.
        if ("1".equals(data.getIsStaus())) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
        } else{
            viewHolder.statusIcon.setVisibility(View.GONE);
        }
        viewHolder.bankNameText.setText(data.getCardName());
    }

    @Override
    protected BaseListAdapter<BankCardBean>.ViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_add_bankcard, null);
        ViewHolder holder = new ViewHolder();
        holder.bankIcon = (NetworkImageView) view.findViewById(R.id.bank_ico);
        holder.cardCodeText = (TextView) view.findViewById(R.id.card_code);
        holder.bankNameText = (TextView) view.findViewById(R.id.bank_name);
        holder.statusIcon = (ImageView) view.findViewById(R.id.card_status);
        holder.defaultPayText = (TextView) view.findViewById(R.id.default_pay);
        holder.cardTypeText = (TextView) view.findViewById(R.id.card_type);

        // Keeps the inflated root view on the holder along with the child views found inside it.
        holder.view = view;
        return holder;
    }
}
