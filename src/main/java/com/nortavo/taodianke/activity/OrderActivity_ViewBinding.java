/*
 * Wires the order screen's two recyclers, refresh layout, empty label and error panel into the
 * activity fields. It also sends clicks on the reload label to errorClick. Each lookup throws when
 * its id is missing or has the wrong type, so the layout must contain all six ids. unbind nulls
 * the five fields, removes the listener, and throws if called again.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.nortavo.taodianke.R;

public class OrderActivity_ViewBinding<T extends OrderActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener, because the reload label has no field on the
   * activity.
   */
  private View errorReloadView;

  @UiThread
  public OrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.order_rv = Utils.findRequiredViewAsType(source, R.id.order_rv, "field 'order_rv'", RecyclerView.class);
    // The status tab grid; the activity hides it when a status comes in the intent.
    target.order_status_rv = Utils.findRequiredViewAsType(source, R.id.order_status_rv, "field 'order_status_rv'", RecyclerView.class);
    target.refresh_rl = Utils.findRequiredViewAsType(source, R.id.refresh_rl, "field 'refresh_rl'", SmartRefreshLayout.class);
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    target.error_root_ll = Utils.findRequiredViewAsType(source, R.id.error_root_ll, "field 'error_root_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.error_reload_tv, "method 'errorClick'");
    errorReloadView = view;
    // ButterKnife's debouncing listener drops a click that comes right after another, so a double
    // tap does not start two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.errorClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.order_rv = null;
    target.order_status_rv = null;
    target.refresh_rl = null;
    target.empty_tv = null;
    target.error_root_ll = null;

    errorReloadView.setOnClickListener(null);
    errorReloadView = null;

    this.target = null;
  }
}
