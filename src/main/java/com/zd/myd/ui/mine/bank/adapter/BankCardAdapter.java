/*
 * Fills bank-card list rows from card beans. Each row shows a masked card number, a card-type
 * label, a verification icon, pay-type badges and a selected mark. createViewHolder inflates a row
 * and keeps references to its views, and bindView fills them for one item. setSelectedPosition
 * chooses which row shows the mark, which takes effect the next time rows are bound.
 */
package com.zd.myd.ui.mine.bank.adapter;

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
import com.zd.myd.util.StringUtils;

public class BankCardAdapter extends BaseListAdapter<BankCardBean> {

	// 更新选中状态时的adapter索引
	private int selectedPosition = -1;

	public BankCardAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseListAdapter<BankCardBean>.ViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and the convertView argument is overwritten
		// rather than reused.
		convertView = View.inflate(context, R.layout.item_bankcard, null);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.bankIcon = (NetworkImageView) convertView.findViewById(R.id.bank_ico);
		viewHolder.cardCodeView = (TextView) convertView.findViewById(R.id.card_code);
		viewHolder.bankNameView = (TextView) convertView.findViewById(R.id.bank_name);
		viewHolder.payTypeIcon = (ImageView) convertView.findViewById(R.id.pay_type);
		viewHolder.defaultPayView = (TextView) convertView.findViewById(R.id.default_pay);
		viewHolder.defaultPay2View = (TextView) convertView.findViewById(R.id.default_pay2);
		viewHolder.cardStatusIcon = (ImageView) convertView.findViewById(R.id.card_status);
		viewHolder.cardSelectedIcon = (ImageView) convertView.findViewById(R.id.card_selected);
		viewHolder.cardTypeView = (TextView) convertView.findViewById(R.id.card_type);

		viewHolder.view = convertView;

		return viewHolder;
	}

	@Override
	protected void bindView(int position, BankCardBean item, BaseListAdapter<BankCardBean>.ViewHolder holder) {
		ViewHolder viewHolder = (ViewHolder) holder;

		// The bank icon loads from the item's URL through the shared image loader.
		viewHolder.bankIcon.setImageUrl(item.getCardIcon(), HttpManager.getImageLoader());
		// 银行卡号后4位
		String cardCode = String.valueOf(item.getCardCode());
		// The whole value is appended after a fixed mask, e.g. "6789" shows as "**** **** ****
		// **** 6789". A value shorter than 4 characters clears the text.
		if (!StringUtils.isEmpty(cardCode) && cardCode.length() >= 4) {
			StringBuffer cardCodeStr = new StringBuffer();
			cardCodeStr.append("**** **** **** **** ");
			cardCodeStr.append(cardCode);
			viewHolder.cardCodeView.setText(cardCodeStr.toString());
		} else {
			viewHolder.cardCodeView.setText("");
		}
		// Only the codes "0", "1" and "2" set a label. Any other value clears the text.
		if ("0".equals(item.getCardType())) {
			viewHolder.cardTypeView.setText(context.getString(R.string.deposit_card));
		} else if ("1".equals(item.getCardType())) {
			viewHolder.cardTypeView.setText(context.getString(R.string.debit_card));
		} else if ("2".equals(item.getCardType())) {
			viewHolder.cardTypeView.setText(context.getString(R.string.credit_card));
		} else {
			viewHolder.cardTypeView.setText("");
		}
		// "0" and "1" both hide the status icon. Any other value, including null, shows the
		// failure image.
		if ("0".equals(item.getIsStaus())) {
			// 未验证
			viewHolder.cardStatusIcon.setVisibility(View.GONE);
		} else if ("1".equals(item.getIsStaus())) {
			// 验证成功
			viewHolder.cardStatusIcon.setVisibility(View.GONE);
		} else {
			// 验证失败
			viewHolder.cardStatusIcon.setVisibility(View.VISIBLE);
			viewHolder.cardStatusIcon.setImageResource(R.mipmap.validation_failure);
		}

		// 格式为3位
		if (null != item.getPayType() && item.getPayType().length() == 3) {
			// The first and third characters are read here; the middle one is not used. For
			// example "101" shows both icons and "001" shows only payTypeIcon. A null value or one
			// of another length hides both icons.
			if ("1".equals(item.getPayType().substring(2, 3))) {
				viewHolder.payTypeIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.payTypeIcon.setVisibility(View.GONE);
			}
			if ("1".equals(item.getPayType().substring(0, 1))) {
				viewHolder.defaultPay2View.setVisibility(View.VISIBLE);
			} else {
				viewHolder.defaultPay2View.setVisibility(View.GONE);
			}
		} else {
			viewHolder.payTypeIcon.setVisibility(View.GONE);
			viewHolder.defaultPay2View.setVisibility(View.GONE);
		}
		// 默认
		if ("1".equals(item.getIsAgency())) {
			viewHolder.defaultPayView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.defaultPayView.setVisibility(View.GONE);
		}
		// 银行名称
		viewHolder.bankNameView.setText(item.getCardName());
		// 选中状态 当前项
		if (selectedPosition == position) {
			viewHolder.cardSelectedIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.cardSelectedIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * This only stores the index and does not redraw anything by itself.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * These are the row's views, looked up once in createViewHolder and reused by bindView.
	 */
	class ViewHolder extends BaseListAdapter<BankCardBean>.ViewHolder {
		NetworkImageView bankIcon;
		TextView cardCodeView;
		TextView cardTypeView;
		TextView bankNameView;
		ImageView payTypeIcon;
		TextView defaultPayView;
		TextView defaultPay2View;
		ImageView cardStatusIcon;
		ImageView cardSelectedIcon;
	}

}
