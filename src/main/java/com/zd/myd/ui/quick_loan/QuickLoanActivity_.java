/*
 * Subclass of QuickLoanActivity that binds its views and click handlers once the layout is set.
 * onCreate installs its own notifier, registers itself with it, runs the parent's onCreate,
 * restores the earlier notifier, and then sets the layout. Each setContentView override fires the
 * notifier, which calls onViewChanged. That method fills the parent's view fields, attaches the
 * click handlers, and finally calls loadCreditInfo. IntentBuilder launches the activity from a
 * Context, a framework Fragment or a support Fragment.
 */
package com.zd.myd.ui.quick_loan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.custome_view.spantextview.SpanTextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuickLoanActivity_ extends QuickLoanActivity
		implements HasViews, OnViewChangedListener {

	/**
	 * Per-instance notifier; views are bound only when this one fires.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier returns the notifier it replaced. Swapping first makes the registration
		// in init_ go to onViewChangedNotifier_.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		// The view fields are still null while the parent's onCreate runs, because the layout is
		// set only after it returns.
		super.onCreate(savedInstanceState);
		// Restores the earlier notifier so later registrations go back to it.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_quick_loan);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifies only after the layout is in place, so the lookups in onViewChanged can find the
		// views. Calling setContentView again repeats the whole binding, including loadCreditInfo.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static IntentBuilder intent(Context context) {
		return new IntentBuilder(context);
	}

	public static IntentBuilder intent(Fragment fragment) {
		return new IntentBuilder(fragment);
	}

	public static IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
		return new IntentBuilder(supportFragment);
	}

	/**
	 * Builds an Intent for QuickLoanActivity_ and remembers which fragment, if any, should receive
	 * the result.
	 */
	public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment supportFragment_;

		public IntentBuilder(Context context) {
			super(context, QuickLoanActivity_.class);
		}

		public IntentBuilder(Fragment fragment) {
			// The fragment's activity serves as the Context, so the fragment must already be
			// attached.
			super(fragment.getActivity(), QuickLoanActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
			super(supportFragment.getActivity(), QuickLoanActivity_.class);
			supportFragment_ = supportFragment;
		}

		@Override
		public void startForResult(int requestCode) {
			// The support fragment is checked before the framework fragment, so the result reaches
			// whichever fragment created the builder.
			if (supportFragment_ != null) {
				supportFragment_.startActivityForResult(intent, requestCode);
			} else if (fragment_ != null) {
				// The overload that takes an options bundle is only used from API 16 (Jelly Bean)
				// onward; older versions drop lastOptions.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					fragment_.startActivityForResult(intent, requestCode,
							lastOptions);
				} else {
					fragment_.startActivityForResult(intent, requestCode);
				}
			} else if (context instanceof Activity) {
				// An Activity context gets a real for-result start.
				ActivityCompat.startActivityForResult((Activity) context,
						intent, requestCode, lastOptions);
			} else {
				// A context that is not an Activity cannot receive a result, so it makes a plain
				// start and requestCode is not used.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					context.startActivity(intent, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// onBackPressed() is not dispatched by the system below API 5
		if (SdkVersionHelper.getSdkInt() < 5
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}
		// The key event is still passed to super, even after onBackPressed has run.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup yields null if the layout has no view with that id; the listener blocks
		// below check for this before attaching.
		amountEdit = (EditText) hasViews
				.findViewById(R.id.loan_num_value);
		submitButton = (Button) hasViews.findViewById(R.id.loan_btn_submit);
		couponLayout = (RelativeLayout) hasViews.findViewById(R.id.coupon_rl);
		periodText = (TextView) hasViews.findViewById(R.id.loan_time_value);
		feeText = (TextView) hasViews.findViewById(R.id.fee_value);
		maxAmountHint = (TextView) hasViews.findViewById(R.id.can_loan_num);
		repayText = (TextView) hasViews.findViewById(R.id.real_num_value);
		cardHintText = (TextView) hasViews
				.findViewById(R.id.real_bankcard_account_renzhen);
		bankCardList = (ListView) hasViews.findViewById(R.id.addbankcard_lv);
		agreeCheckBox = (CheckBox) hasViews.findViewById(R.id.agreement_cb);
		cardLayout = (RelativeLayout) hasViews
				.findViewById(R.id.real_bankcard_account);
		periodLabel = (TextView) hasViews.findViewById(R.id.loan_time_lable);
		couponText = (TextView) hasViews.findViewById(R.id.coupon_value);
		cardNameText = (TextView) hasViews
				.findViewById(R.id.real_bankcard_account_value);
		helpIcon = (ImageView) hasViews.findViewById(R.id.addbankcard_ico);
		cardArrowIcon = (ImageView) hasViews
				.findViewById(R.id.real_bankcard_account_arrow_iv);
		rateTipText = (TextView) hasViews
				.findViewById(R.id.txt_installmentloan_tip);
		agreementText = (SpanTextView) hasViews.findViewById(R.id.agreement_tv);
		if (submitButton != null) {
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onSubmitClick();
				}
			});
		}
		{
			// Each braced block keeps its local view variable separate, so the same name can be
			// reused for the next id.
			View view = hasViews.findViewById(R.id.loan_time_rl);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onPeriodClick();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.loan_num_rl);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onPlaceholderClick();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.left_imbt);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackClick();
					}
				});
			}
		}
		if (cardLayout != null) {
			cardLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onAuthenticationClick();
				}
			});
		}
		if (couponLayout != null) {
			couponLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onCouponClick();
				}
			});
		}
		if (bankCardList != null) {
			bankCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					onBankCardItemClick(position);
				}
			});
		}
		// Runs last, so loadCreditInfo sees every field and listener already in place.
		loadCreditInfo();
	}
}
