/*
 * Binds the refresh layout, the list and the empty text of LookHistoryActivity from source,
 * failing if any is missing or of another type, and nulls them in unbind, which throws if called
 * again.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.nortavo.taodianke.R;

public class LookHistoryActivity_ViewBinding<T extends LookHistoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LookHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.refresh_rl = Utils.findRequiredViewAsType(source, R.id.refresh_rl, "field 'refresh_rl'", SmartRefreshLayout.class);
    // The layout id recycler_view maps to the field goods_rv; renaming either side means updating
    // this line.
    target.goods_rv = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'goods_rv'", RecyclerView.class);
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refresh_rl = null;
    target.goods_rv = null;
    target.empty_tv = null;

    this.target = null;
  }
}
