/*
 * Binds the password-change screen's three edit fields and confirm label into the activity, and
 * sends clicks on the confirm label to its confirm method. The constructor looks up each view in
 * the given source and throws if an id is missing or has the wrong type. unbind clears those
 * fields and the listener, and may run only once.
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

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener attached below.
   */
  private View confirmView;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.old_pw_et = Utils.findRequiredViewAsType(source, R.id.old_pw_et, "field 'old_pw_et'", EditText.class);
    target.new_pw_et = Utils.findRequiredViewAsType(source, R.id.new_pw_et, "field 'new_pw_et'", EditText.class);
    target.re_pw_et = Utils.findRequiredViewAsType(source, R.id.re_pw_et, "field 're_pw_et'", EditText.class);
    // One lookup serves both the field and the click handler, so the view is fetched untyped and
    // cast separately.
    view = Utils.findRequiredView(source, R.id.confirm_tv, "field 'confirm_tv' and method 'confirm'");
    target.confirm_tv = Utils.castView(view, R.id.confirm_tv, "field 'confirm_tv'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.old_pw_et = null;
    target.new_pw_et = null;
    target.re_pw_et = null;
    target.confirm_tv = null;

    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
