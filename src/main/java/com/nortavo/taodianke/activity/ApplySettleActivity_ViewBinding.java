/*
 * Wires ApplySettleActivity's annotated fields and click methods to views under the given source
 * view. Utils fails fast when a required id is missing or has the wrong type. Taps pass through
 * debouncing listeners to settle and bind. unbind nulls the fields and detaches both listeners,
 * and can succeed only once.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class ApplySettleActivity_ViewBinding<T extends ApplySettleActivity> implements Unbinder {
  /**
   * Set to null by unbind; that null is what makes a second unbind throw.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the listener from this view.
   */
  private View settleClickView;

  private View bindClickView;

  @UiThread
  public ApplySettleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.apply_settle_amount_tv = Utils.findRequiredViewAsType(source, R.id.apply_settle_amount_tv, "field 'apply_settle_amount_tv'", TextView.class);
    target.apply_settle_account_tv = Utils.findRequiredViewAsType(source, R.id.apply_settle_account_tv, "field 'apply_settle_account_tv'", TextView.class);
    // Looked up once as a plain View so the same view serves both the cast field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.apply_settle_settle_tv, "field 'apply_settle_settle_tv' and method 'settle'");
    target.apply_settle_settle_tv = Utils.castView(view, R.id.apply_settle_settle_tv, "field 'apply_settle_settle_tv'", TextView.class);
    settleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settle();
      }
    });
    target.platform_tip_ll = Utils.findRequiredViewAsType(source, R.id.platform_tip_ll, "field 'platform_tip_ll'", LinearLayout.class);
    target.platform_tip_tv = Utils.findRequiredViewAsType(source, R.id.platform_tip_tv, "field 'platform_tip_tv'", TextView.class);
    // This view has no field, only the bind click method, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.platform_bind_tv, "method 'bind'");
    bindClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bind();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind, which would otherwise hit null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.apply_settle_amount_tv = null;
    target.apply_settle_account_tv = null;
    target.apply_settle_settle_tv = null;
    target.platform_tip_ll = null;
    target.platform_tip_tv = null;

    settleClickView.setOnClickListener(null);
    settleClickView = null;
    bindClickView.setOnClickListener(null);
    bindClickView = null;

    this.target = null;
  }
}
