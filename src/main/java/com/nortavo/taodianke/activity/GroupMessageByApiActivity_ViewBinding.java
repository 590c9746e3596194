/*
 * Binds the four view fields of GroupMessageByApiActivity from an inflated view tree and clears
 * them again under ButterKnife's Unbinder contract.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

/**
 * Keeps the target so unbind can clear its fields; after that, target is null and a second unbind
 * throws.
 */
public class GroupMessageByApiActivity_ViewBinding<T extends GroupMessageByApiActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GroupMessageByApiActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, naming the field
    // in the message.
    target.group_qr_iv = Utils.findRequiredViewAsType(source, R.id.group_qr_iv, "field 'group_qr_iv'", ImageView.class);
    target.group_button_tv = Utils.findRequiredViewAsType(source, R.id.group_button_tv, "field 'group_button_tv'", TextView.class);
    target.group_fail_tv = Utils.findRequiredViewAsType(source, R.id.group_fail_tv, "field 'group_fail_tv'", TextView.class);
    target.group_message_rv = Utils.findRequiredViewAsType(source, R.id.group_message_rv, "field 'group_message_rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the activity's references to the bound views.
    target.group_qr_iv = null;
    target.group_button_tv = null;
    target.group_fail_tv = null;
    target.group_message_rv = null;

    this.target = null;
  }
}
