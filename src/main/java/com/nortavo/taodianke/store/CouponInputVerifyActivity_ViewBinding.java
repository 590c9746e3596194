/*
 * Connects CouponInputVerifyActivity to its layout. The constructor finds the code field and the
 * two clickable views, each of which must exist, and routes their clicks to scan and verify.
 * unbind clears the field and both listeners, and may run only once.
 */
package com.nortavo.taodianke.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class CouponInputVerifyActivity_ViewBinding<T extends CouponInputVerifyActivity> implements Unbinder {
  protected T target;

  private View scanView;

  private View inputConfirmView;

  @UiThread
  public CouponInputVerifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws, naming the field, if the view is missing or is not an EditText.
    target.coupon_verify_et = Utils.findRequiredViewAsType(source, R.id.coupon_verify_et, "field 'coupon_verify_et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.scan_ll, "method 'scan'");
    scanView = view;
    // The listener is debounced, so a quick second tap is ignored instead of opening the scanner
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scan();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_confirm_tv, "method 'verify'");
    inputConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.verify();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coupon_verify_et = null;

    scanView.setOnClickListener(null);
    scanView = null;
    inputConfirmView.setOnClickListener(null);
    inputConfirmView = null;

    this.target = null;
  }
}
