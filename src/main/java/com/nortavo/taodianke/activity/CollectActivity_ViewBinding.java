/*
 * Binds CollectActivity's views for ButterKnife. The constructor looks up four required views by
 * id, stores each one in the matching activity field, and attaches a debouncing click listener to
 * the reload view that calls errorClick. unbind clears those fields and detaches the listener.
 * After that the instance is spent, and a second unbind throws.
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

public class CollectActivity_ViewBinding<T extends CollectActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener it attached.
   */
  private View errorReloadView;

  @UiThread
  public CollectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.generalize_rv = Utils.findRequiredViewAsType(source, R.id.generalize_rv, "field 'generalize_rv'", RecyclerView.class);
    target.refresh_rl = Utils.findRequiredViewAsType(source, R.id.refresh_rl, "field 'refresh_rl'", SmartRefreshLayout.class);
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    target.error_root_ll = Utils.findRequiredViewAsType(source, R.id.error_root_ll, "field 'error_root_ll'", LinearLayout.class);

    errorReloadView = Utils.findRequiredView(source, R.id.error_reload_tv, "method 'errorClick'");
    errorReloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.errorClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this check rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.generalize_rv = null;
    target.refresh_rl = null;
    target.empty_tv = null;
    target.error_root_ll = null;

    errorReloadView.setOnClickListener(null);
    errorReloadView = null;

    this.target = null;
  }
}
