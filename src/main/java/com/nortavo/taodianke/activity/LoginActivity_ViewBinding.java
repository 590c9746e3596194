/*
 * Binds the six LoginActivity fields to the views with matching ids in source and clears them in
 * unbind. Each lookup fails at once if the view is missing or of another type. No listeners are
 * set here; LoginActivity registers its own in init, so unbind has none to detach.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.login_phone_et = Utils.findRequiredViewAsType(source, R.id.login_phone_et, "field 'login_phone_et'", EditText.class);
    target.login_pw_et = Utils.findRequiredViewAsType(source, R.id.login_pw_et, "field 'login_pw_et'", EditText.class);
    target.login_tv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'login_tv'", TextView.class);
    target.register_tv = Utils.findRequiredViewAsType(source, R.id.register_tv, "field 'register_tv'", TextView.class);
    target.forget_tv = Utils.findRequiredViewAsType(source, R.id.forget_tv, "field 'forget_tv'", TextView.class);
    target.login_clear_iv = Utils.findRequiredViewAsType(source, R.id.login_clear_iv, "field 'login_clear_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.login_phone_et = null;
    target.login_pw_et = null;
    target.login_tv = null;
    target.register_tv = null;
    target.forget_tv = null;
    target.login_clear_iv = null;

    // Clearing target is what makes the guard above throw on a repeat call.
    this.target = null;
  }
}
