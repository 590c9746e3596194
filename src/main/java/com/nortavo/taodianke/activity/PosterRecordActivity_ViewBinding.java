/*
 * Connects PosterRecordActivity's fields and click methods to its inflated layout and undoes that
 * on unbind. The constructor looks up each id in source and stores the view on the target. It
 * routes clicks on poster_date_ll and date_select_space through debouncing listeners to selectDate
 * and clickSpace. unbind clears all of it once, and a second call throws IllegalStateException.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.widget.WheelView;

public class PosterRecordActivity_ViewBinding<T extends PosterRecordActivity> implements Unbinder {
	protected T target;
	
	/**
	 * Kept only so unbind can detach their listeners. date_select_space has no field on the
	 * target.
	 */
	private View posterDateView;
	private View spaceView;
	
	@UiThread
	public PosterRecordActivity_ViewBinding(final T target, View source) {
		this.target = target;
		
		View view;
		// findRequiredView fails with the quoted description if the id is missing from the layout,
		// so every listed id must exist there.
		view = Utils.findRequiredView(source, R.id.poster_date_ll, "field 'poster_date_ll' and method 'selectDate'");
		target.poster_date_ll = Utils.castView(view, R.id.poster_date_ll, "field 'poster_date_ll'", LinearLayout.class);
		posterDateView = view;
		// DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap toggles the
		// picker once.
		posterDateView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.selectDate();
			}
		});
		target.date_select_ll = Utils.findRequiredViewAsType(source, R.id.date_select_ll, "field 'date_select_ll'", LinearLayout.class);
		target.poster_record_rv = Utils.findRequiredViewAsType(source, R.id.poster_record_rv, "field 'poster_record_rv'", RecyclerView.class);
		target.poster_date_tv = Utils.findRequiredViewAsType(source, R.id.poster_date_tv, "field 'poster_date_tv'", TextView.class);
		target.poster_date_iv = Utils.findRequiredViewAsType(source, R.id.poster_date_iv, "field 'poster_date_iv'", ImageView.class);
		target.current_date_tv = Utils.findRequiredViewAsType(source, R.id.current_date_tv, "field 'current_date_tv'", TextView.class);
		target.confirm_tv = Utils.findRequiredViewAsType(source, R.id.confirm_tv, "field 'confirm_tv'", TextView.class);
		target.start_time_wv = Utils.findRequiredViewAsType(source, R.id.start_time_wv, "field 'start_time_wv'", WheelView.class);
		target.end_time_wv = Utils.findRequiredViewAsType(source, R.id.end_time_wv, "field 'end_time_wv'", WheelView.class);
		target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
		view = Utils.findRequiredView(source, R.id.date_select_space, "method 'clickSpace'");
		spaceView = view;
		spaceView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickSpace();
			}
		});
	}
	
	@Override
	@CallSuper
	public void unbind() {
		// The local copy lets the null check and the clearing use one value.
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		
		target.poster_date_ll = null;
		target.date_select_ll = null;
		target.poster_record_rv = null;
		target.poster_date_tv = null;
		target.poster_date_iv = null;
		target.current_date_tv = null;
		target.confirm_tv = null;
		target.start_time_wv = null;
		target.end_time_wv = null;
		target.empty_tv = null;
		
		// Listeners are detached before the references are dropped, so the views stop calling into
		// the target.
		posterDateView.setOnClickListener(null);
		posterDateView = null;
		spaceView.setOnClickListener(null);
		spaceView = null;
		
		this.target = null;
	}
}
