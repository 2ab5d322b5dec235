/*
 * Generated subclass that actually runs as the More activity. Its onCreate swaps in its own
 * OnViewChangedNotifier while More.onCreate runs, then sets the layout. Each setContentView
 * overload fires helper.notifyViewChanged, which calls onViewChanged. That method assigns the
 * @ViewById field and attaches click listeners that forward to More's handlers. IntentBuilder_
 * starts this activity from a Context, a platform Fragment or a support Fragment.
 */
package com.zd.myd.ui.mine.more;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zd.myd.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class More_
		extends More
		implements HasViews, OnViewChangedListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier installs helper as the current notifier and returns the previous one, so
		// listeners registered during super.onCreate go to helper; the old notifier is restored
		// afterwards.
		OnViewChangedNotifier contentView_ = OnViewChangedNotifier.replaceNotifier(helper);
		registerHelper(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(contentView_);
		// Called after super.onCreate, so the views and listeners do not exist while More.onCreate
		// runs.
		setContentView(R.layout.activity_more);
	}

	private void registerHelper(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
		// Triggers onViewChanged with this activity as the HasViews holder, so fields and
		// listeners are bound each time content is set.
		helper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		helper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(android.view.View view) {
		super.setContentView(view);
		helper.notifyViewChanged(this);
	}

	/**
	 * Declared after the methods that use it, but as an instance field it is initialized before
	 * onCreate can run.
	 */
	private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

	public static More_.IntentBuilder_ intent(Context context) {
		return new More_.IntentBuilder_(context);
	}

	public static More_.IntentBuilder_ intent(android.app.Fragment fragment) {
		return new More_.IntentBuilder_(fragment);
	}

	public static More_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new More_.IntentBuilder_(supportFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below SDK level 5 the framework does not call onBackPressed for the back key on its own,
		// so it is called here for the first key-down only (repeat count 0).
		if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
			this.onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews holder) {
		// Null if the current layout has no service_tell view; no null check is needed for a plain
		// assignment.
		this.serviceTellText = ((TextView) holder.findViewById(R.id.service_tell));
		{
			View view = holder.findViewById(R.id.about_ll);
			// Each listener is attached only if its view exists in the layout, so a missing id is
			// skipped silently rather than throwing.
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						More_.this.openAbout();
					}

				}
				);
			}
		}
		{
			View view = holder.findViewById(R.id.logout_sumbit_bt);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						More_.this.logout();
					}

				}
				);
			}
		}
		{
			View view = holder.findViewById(R.id.service_tell_ll);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						More_.this.callService();
					}

				}
				);
			}
		}
		{
			View view = holder.findViewById(R.id.service_qq_ll);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						More_.this.openQqService();
					}

				}
				);
			}
		}
		{
			View view = holder.findViewById(R.id.account_safe_ll);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						More_.this.openAccountSafe();
					}

				}
				);
			}
		}
	}

	/**
	 * The fragment fields decide how startForResult launches the activity, so that the result goes
	 * back to the fragment rather than its host activity.
	 */
	public static class IntentBuilder_
			extends ActivityIntentBuilder<More_.IntentBuilder_>
	{

		private android.support.v4.app.Fragment supportFragment;
		private android.app.Fragment fragment;

		public IntentBuilder_(Context context) {
			super(context, More_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			// Uses the fragment's activity as the context, so the fragment must be attached when
			// the builder is created; otherwise getActivity() is null.
			super(fragment.getActivity(), More_.class);
			this.fragment = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), More_.class);
			supportFragment = fragment;
		}

		
		@Override
		public void startForResult(int requestCode) {
			// Order of checks: support fragment, then platform fragment, then an Activity context,
			// then a plain context.
			if (supportFragment!= null) {
				supportFragment.startActivityForResult(intent, requestCode);
			} else {
				if (fragment!= null) {
					// The three-argument startActivityForResult with an options Bundle exists only
					// from API 16, so lastOptions is dropped on older devices.
					if (Build.VERSION.SDK_INT >= 16) {
						fragment.startActivityForResult(intent, requestCode, lastOptions);
					} else {
						fragment.startActivityForResult(intent, requestCode);
					}
				} else {
					if (context instanceof Activity) {
						// ActivityCompat handles the options Bundle across API levels itself, so
						// no version check is needed here.
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,lastOptions);
					} else {
						if (Build.VERSION.SDK_INT >= 16) {
							// A non-Activity context cannot receive a result, so requestCode is
							// ignored and the activity is simply started.
							context.startActivity(intent, lastOptions);
						} else {
							context.startActivity(intent);
						}
					}
				}
			}
		}

	}

}
