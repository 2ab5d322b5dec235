/*
 * Subclass of Openauthentication that binds its views and starts the card screen. onCreate
 * installs its own notifier, registers itself, runs the parent's onCreate (which reads the card
 * extra), restores the earlier notifier, and then sets the layout. Each setContentView override
 * fires the notifier, which calls onViewChanged. That method assigns the view fields, wires the
 * submit button to submitSign, and calls showCardInfo. IntentBuilder starts the screen from a
 * Context or either kind of Fragment, and sends any result to the fragment when one was given.
 */
package com.zd.myd.ui.quick_loan.openauthentication;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zd.myd.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Openauthentication_ extends Openauthentication
		implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swap makes the registration in init_ go to this activity's own notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set after the parent's onCreate, so bankCard is already assigned when
		// showCardInfo runs.
		setContentView(R.layout.activity_openauthentication);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifies only after the layout exists, so the lookups in onViewChanged can succeed.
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

	public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment supportFragment_;

		public IntentBuilder(Context context) {
			super(context, Openauthentication_.class);
		}

		public IntentBuilder(Fragment fragment) {
			super(fragment.getActivity(), Openauthentication_.class);
			fragment_ = fragment;
		}

		public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
			super(supportFragment.getActivity(), Openauthentication_.class);
			supportFragment_ = supportFragment;
		}

		@Override
		public void startForResult(int requestCode) {
			// Order of preference is support fragment, then framework fragment, then an Activity
			// context; a plain Context cannot return a result.
			if (supportFragment_ != null) {
				supportFragment_.startActivityForResult(intent, requestCode);
			} else if (fragment_ != null) {
				// The options bundle is passed only on API 16 and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					fragment_.startActivityForResult(intent, requestCode,
							lastOptions);
				} else {
					fragment_.startActivityForResult(intent, requestCode);
				}
			} else if (context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) context,
						intent, requestCode, lastOptions);
			} else {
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
			// Calls onBackPressed itself, then still lets super handle the key.
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// The field names differ from the layout ids. For example, submitButton maps to
		// register_sumbit_bt and phoneText maps to phone_code.
		bankIcon = (NetworkImageView) hasViews.findViewById(R.id.bank_ico);
		cardTypeText = (TextView) hasViews.findViewById(R.id.card_type);
        defaultPay2Text = (TextView) hasViews.findViewById(R.id.default_pay2);
		submitButton = (Button) hasViews.findViewById(R.id.register_sumbit_bt);
		cardCodeText = (TextView) hasViews.findViewById(R.id.card_code);
		defaultPayText = (TextView) hasViews.findViewById(R.id.default_pay);
		bankNameText = (TextView) hasViews.findViewById(R.id.bank_name);
		phoneText = (TextView) hasViews.findViewById(R.id.phone_code);
		agreementCheckBox = (CheckBox) hasViews
				.findViewById(R.id.register_agreement_cb);
		// Only the submit button gets a listener here; the checkbox listener is added in
		// showCardInfo.
		if (submitButton != null) {
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					submitSign();
				}
			});
		}
		// Runs after every field is assigned, since showCardInfo uses them without null checks.
		showCardInfo();
	}
}
