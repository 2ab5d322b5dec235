/*
 * Binds coupon entries to list rows. The status picks the colour scheme and the stamp icon. The
 * price gets a bold whole part and a half-size fraction. Name and remark fill two ellipsizing text
 * views whose line limits are balanced after layout. The start and end times are reformatted into
 * a validity line. createViewHolder inflates a row and caches its views, and bindView fills them
 * for one position. selectedPosition, set from outside, marks one row with the choose icon and
 * redraws the list.
 */
package com.zd.myd.ui.mine.coupon.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseListAdapter;
import com.zd.myd.custome_view.EllipsizingTextView;
import com.zd.myd.model.CouponBean;
import com.zd.myd.session.ServiceConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Function:优惠券列表
 */
public class CouponAdapter extends BaseListAdapter<CouponBean> {
	/**
	 * Used to inflate rows and resolve colours.
	 */
	Context context;
	/**
	 * -1 marks no row as chosen, since positions start at 0.
	 */
	private int selectedPosition = -1;
	/**
	 * Scratch fields reused by every bindView call; both are reset to "" at the start of the date
	 * step.
	 */
	String startDate;
	String endDate;
	public CouponAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Redraws every row, so the previously chosen row loses its mark.
		this.notifyDataSetChanged();
	}
	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	protected void bindView(int i, CouponBean bean, BaseListAdapter<CouponBean>.ViewHolder vd) {
		final ViewHolder holder = (ViewHolder) vd;
		// Status "10" gets the available background. Orange text and a hidden stamp are applied
		// only when a price is present.
		if("10".equals(bean.getStatus())){
			holder.leftBg.setBackgroundResource(R.mipmap.coupon_left2_bg);
			if(!TextUtils.isEmpty(bean.getPrice())){
				holder.currencySymbol.setTextColor(context.getResources().getColor(R.color.coupon_available_orange));
				holder.priceText.setTextColor(context.getResources().getColor(R.color.coupon_available_orange));
				holder.titleText.setTextColor(context.getResources().getColor(R.color.coupon_available_orange));
				holder.subtitleText.setTextColor(context.getResources().getColor(R.color.coupon_available_orange));
				holder.checkUseIcon.setVisibility(View.GONE);
			}
		}else{
			holder.leftBg.setBackgroundResource(R.mipmap.coupon_left1_bg);
			holder.checkUseIcon.setVisibility(View.VISIBLE);
			// Any other status gets the grey background and text plus a stamp: "30" shows the
			// failed stamp, everything else the used stamp.
			if("30".equals(bean.getStatus())){
				holder.checkUseIcon.setImageResource(R.mipmap.new_coupon_failed);
			}else{
				holder.checkUseIcon.setImageResource(R.mipmap.new_coupon_used);
			}
			
			holder.currencySymbol.setTextColor(context.getResources().getColor(R.color.coupon_used_grey));
			holder.priceText.setTextColor(context.getResources().getColor(R.color.coupon_used_grey));
			holder.titleText.setTextColor(context.getResources().getColor(R.color.coupon_used_grey));
			holder.subtitleText.setTextColor(context.getResources().getColor(R.color.coupon_used_grey));
		}
		// Cleared first so only the row at selectedPosition shows the choose icon.
		holder.chooseIcon.setVisibility(View.GONE);
		
		if (i == selectedPosition){//使用优惠券
			holder.chooseIcon.setVisibility(View.VISIBLE);
		}
		
		if (!TextUtils.isEmpty(bean.getPrice())) {
			String amount = bean.getPrice();
			
			SpannableString styledText = new SpannableString(amount);
			// The split point is the first dot, or the full length when there is none. For
			// "12.50", "12" is bold and ".50" is half size. For "20", all of it is bold and the
			// half-size span is empty.
			int position = amount.indexOf(".");
			if (position < 0) {
				position = amount.length();
			}
			styledText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
					0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new RelativeSizeSpan(0.5f), position,
					amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.priceText.setText(styledText);
			
		}
		
		if(!TextUtils.isEmpty(bean.getName())){
			holder.titleText.setText(bean.getName());//名称
			holder.titleText.setMaxLines(2);
			holder.titleText.setMultilineEllipsizeMode(2);
			// Posted so the line count is read after the title has been laid out. One title line
			// lets the subtitle use 3 lines, and two or more cap it at 2. A count of 0 leaves the
			// subtitle limits unchanged.
			holder.titleText.post(new Runnable() {

				@Override
				public void run() {
					int line = 0;
					if (holder.titleText.getLineCount() > 2) {
						line = 2;
					} else {
						line = holder.titleText.getLineCount();
					}
					if (line == 1) {
						holder.subtitleText.setMaxLines(3);
						holder.subtitleText
								.setMultilineEllipsizeMode(2);
					} else if (line == 2) {
						holder.subtitleText.setMaxLines(2);
						holder.subtitleText
								.setMultilineEllipsizeMode(2);
					}
				}
			});
		}
		
		if(!TextUtils.isEmpty(bean.getRemark())){
			holder.subtitleText.setText(bean.getRemark());
		}
		
		// Missing times stay as empty strings.
		startDate = "";
		endDate = "";
		if(!TextUtils.isEmpty(bean.getsTime())){
			startDate = bean.getsTime();
		}
		if(!TextUtils.isEmpty(bean.geteTime())){
			endDate = bean.geteTime();
		}
		SimpleDateFormat sdf = new SimpleDateFormat(ServiceConstants.DATE_COMPACT_FORMAT);
		// Both times are parsed before either is reformatted. If either parse fails, for example
		// on an empty string, the exception is swallowed and both raw strings are shown. Otherwise
		// both become year.month.day with dots.
		try {
			Date date = sdf.parse(startDate);
			Date date2 = sdf.parse(endDate);
			SimpleDateFormat sdft = new SimpleDateFormat("yyyy.MM.dd");
			startDate = sdft.format(date);
			endDate = sdft.format(date2);
		} catch (Exception e) {
			
		}
		
		// Label, two spaces, start, a hyphen, then end.
		holder.timeText.setText("有效期"+"  "+startDate+"-"+endDate);
	}

	@Override
	protected BaseListAdapter<CouponBean>.ViewHolder createViewHolder(int position,
			View convertView, ViewGroup parent) {
		// Inflates a new row on every call instead of reusing convertView. holder.view hands that
		// row back to the base adapter.
		convertView = View.inflate(context, R.layout.item_coupon, null);
		ViewHolder holder = new ViewHolder();
		holder.couponLayout = (RelativeLayout) convertView.findViewById(R.id.relative_coupon);
		holder.leftBg = (LinearLayout) convertView.findViewById(R.id.coupon_left_bg);
		holder.currencySymbol = (TextView) convertView.findViewById(R.id.rmbfuhao);
		holder.priceText = (TextView) convertView.findViewById(R.id.rmbmoney);
		holder.titleText = (EllipsizingTextView) convertView.findViewById(R.id.coupon_title);
		holder.subtitleText = (EllipsizingTextView) convertView.findViewById(R.id.coupon_subtitle);
		holder.timeText = (TextView) convertView.findViewById(R.id.coupon_time);
		holder.chooseIcon = (ImageView) convertView.findViewById(R.id.coupon_choose);
		holder.checkUseIcon = (ImageView) convertView.findViewById(R.id.coupon_check_use);
		holder.view = convertView;
		return holder;
	}

	/**
	 * Caches the row's views so bindView does not look them up again.
	 */
	class ViewHolder extends BaseListAdapter<CouponBean>.ViewHolder{
		RelativeLayout couponLayout;
		LinearLayout leftBg;
		LinearLayout detailLayout;
		TextView currencySymbol;
		TextView priceText;
		EllipsizingTextView titleText;
		EllipsizingTextView subtitleText;
		TextView timeText;
		ImageView chooseIcon;
		ImageView checkUseIcon;
	}
}
