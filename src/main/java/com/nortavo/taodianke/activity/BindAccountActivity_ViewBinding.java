/*
 * Binds BindAccountActivity's annotated views under the given source view and routes debounced
 * taps on the bind view to bind(). Required lookups fail fast through Utils on a missing id or
 * wrong type. unbind nulls every field and detaches the listener, and throws if called a second
 * time.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class BindAccountActivity_ViewBinding<T extends BindAccountActivity> implements Unbinder {
  /**
   * Nulled by unbind; this null is the marker that the bindings are cleared.
   */
  protected T target;

  /**
   * Held only so unbind can remove the listener it installed.
   */
  private View bindClickView;

  @UiThread
  public BindAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.bind_platform_tv = Utils.findRequiredViewAsType(source, R.id.bind_platform_tv, "field 'bind_platform_tv'", TextView.class);
    target.bind_real_name_et = Utils.findRequiredViewAsType(source, R.id.bind_real_name_et, "field 'bind_real_name_et'", EditText.class);
    target.bind_num_et = Utils.findRequiredViewAsType(source, R.id.bind_num_et, "field 'bind_num_et'", EditText.class);
    target.bind_bank_name_rl = Utils.findRequiredViewAsType(source, R.id.bind_bank_name_rl, "field 'bind_bank_name_rl'", RelativeLayout.class);
    target.bind_bank_name_et = Utils.findRequiredViewAsType(source, R.id.bind_bank_name_et, "field 'bind_bank_name_et'", EditText.class);
    // Fetched once as a View so the same view is both cast into the field and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.bind_bind_tv, "field 'bind_bind_tv' and method 'bind'");
    target.bind_bind_tv = Utils.castView(view, R.id.bind_bind_tv, "field 'bind_bind_tv'", TextView.class);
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
    // A second call finds target null and throws instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bind_platform_tv = null;
    target.bind_real_name_et = null;
    target.bind_num_et = null;
    target.bind_bank_name_rl = null;
    target.bind_bank_name_et = null;
    target.bind_bind_tv = null;

    bindClickView.setOnClickListener(null);
    bindClickView = null;

    this.target = null;
  }
}
