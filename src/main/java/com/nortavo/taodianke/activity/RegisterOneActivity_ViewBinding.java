/*
 * Binds RegisterOneActivity's input and next button to its layout and routes debounced clicks on
 * the button to next. unbind clears the fields and the listener, and unbinding twice throws
 * IllegalStateException.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class RegisterOneActivity_ViewBinding<T extends RegisterOneActivity> implements Unbinder {
	protected T target;
	
	/**
	 * Held only so unbind can remove its click listener.
	 */
	private View nextView;
	
	@UiThread
	public RegisterOneActivity_ViewBinding(final T target, View source) {
		this.target = target;
		
		target.input_mobile_et = Utils.findRequiredViewAsType(source, R.id.input_mobile_et, "field 'input_mobile_et'", EditText.class);
		View view;
		// One view serves both the next_tv field and the click binding, so it is looked up once
		// and then cast.
		view = Utils.findRequiredView(source, R.id.next_tv, "field 'next_tv' and method 'next'");
		target.next_tv = Utils.castView(view, R.id.next_tv, "field 'next_tv'", TextView.class);
		nextView = view;
		nextView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.next();
			}
		});
	}
	
	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		
		target.input_mobile_et = null;
		target.next_tv = null;
		
		nextView.setOnClickListener(null);
		nextView = null;
		
		this.target = null;
	}
}
