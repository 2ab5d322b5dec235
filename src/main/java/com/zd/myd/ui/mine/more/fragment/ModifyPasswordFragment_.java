/*
 * Generated subclass that is the fragment actually instantiated for the password form.
 * onCreateView inflates the layout into rootView6 when the superclass supplies none. onViewCreated
 * then fires helper.notifyViewChanged, which calls onViewChanged. That method binds the four
 * fields, attaches the submit listener and calls the @AfterViews method restoreState. findViewById
 * searches rootView6, which is cleared in onDestroyView. FragmentBuilder_ creates instances and
 * passes the builder's arguments.
 */
package com.zd.myd.ui.mine.more.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zd.myd.R;
import com.zd.myd.custome_view.ClearEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModifyPasswordFragment_
		extends ModifyPasswordFragment
		implements HasViews,
		OnViewChangedListener {
	
	/**
	 * Holds the root view from onCreateView until onDestroyView, and is what findViewById
	 * searches.
	 */
	private View rootView6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// While super.onCreate runs, helper is the active notifier, so listener registrations land
		// on it; the previous notifier is then restored.
		OnViewChangedNotifier contentView_ = OnViewChangedNotifier.replaceNotifier(helper);
		registerHelper(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(contentView_);
	}

	private void registerHelper(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are bound here rather than in onCreateView because this runs after the view exists
		// and is attached to the fragment.
		helper.notifyViewChanged(this);
	}

	private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView6 = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView6 == null) {
			rootView6 = inflater.inflate(R.layout.fragment_modify_password, container, false);
		}
		return rootView6;
	}

	@Override
	public void onDestroyView() {
		// Cleared before super.onDestroyView, so any later findViewById returns null instead of a
		// view from the destroyed hierarchy.
		rootView6 = null;
		super.onDestroyView();
	}

	@Override
	public View findViewById(int id) {
		if (rootView6 == null) {
			// With no root view every lookup yields null, so onViewChanged would set all four
			// fields to null.
			return null;
		}
		return rootView6.findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews holder) {
		this.submitButton = ((Button) holder.findViewById(R.id.modify_sumbit_bt));
		this.newPasswordEt = ((ClearEditText) holder.findViewById(R.id.new_pass_et));
		this.currentPasswordEt = ((ClearEditText) holder.findViewById(R.id.current_pass_et));
		this.confirmPasswordEt = ((ClearEditText) holder.findViewById(R.id.inputagain_pass_et));
		{
			if (submitButton!= null) {
				submitButton.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						ModifyPasswordFragment_.this.applyState();
					}

				}
				);
			}
		}
		// Runs last, after all fields are assigned, because restoreState adds watchers to the
		// three edit texts and would fail on unbound fields.
		restoreState();
	}

	public static ModifyPasswordFragment_.FragmentBuilder_ builder() {
		return new ModifyPasswordFragment_.FragmentBuilder_();
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<ModifyPasswordFragment_.FragmentBuilder_, ModifyPasswordFragment>
	{


		@Override
		public ModifyPasswordFragment build() {
			ModifyPasswordFragment_ fragment_ = new ModifyPasswordFragment_();
			// args is the Bundle collected by the FragmentBuilder base class.
			fragment_.setArguments(args);
			return fragment_;
		}

	}

}
