/*
 * Binds CashierActivity's cashier_rv field to the RecyclerView with id cashier_rv inside source,
 * and fails if that view is missing or of another type; unbind clears the field and the target.
 */
package com.nortavo.taodianke.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class CashierActivity_ViewBinding<T extends CashierActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CashierActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.cashier_rv = Utils.findRequiredViewAsType(source, R.id.cashier_rv, "field 'cashier_rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cashier_rv = null;

    this.target = null;
  }
}
