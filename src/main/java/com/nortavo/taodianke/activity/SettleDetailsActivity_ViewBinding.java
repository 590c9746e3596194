/*
 * Connects a SettleDetailsActivity's layout to its four view fields and makes the error panel's
 * reload text call errorClick. Every lookup is required, so a missing view fails at bind time
 * rather than later. unbind must run only once: it nulls the target's fields and detaches the
 * reload listener, and a second call throws.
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

public class SettleDetailsActivity_ViewBinding<T extends SettleDetailsActivity> implements Unbinder {
  protected T target;

  private View errorReloadView;

  @UiThread
  public SettleDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.refresh_rl = Utils.findRequiredViewAsType(source, R.id.refresh_rl, "field 'refresh_rl'", SmartRefreshLayout.class);
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    target.error_root_ll = Utils.findRequiredViewAsType(source, R.id.error_root_ll, "field 'error_root_ll'", LinearLayout.class);
    // The reload text is bound only for its click, so it is kept here rather than on the target,
    // for unbind to detach.
    view = Utils.findRequiredView(source, R.id.error_reload_tv, "method 'errorClick'");
    errorReloadView = view;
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
    // A null target means bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.recycler_view = null;
    target.refresh_rl = null;
    target.empty_tv = null;
    target.error_root_ll = null;

    errorReloadView.setOnClickListener(null);
    errorReloadView = null;
  }
}
