/*
 * Connects a SettingActivity's layout to its fields and click handlers. The constructor looks up
 * each required view in source and stores two of them on the target. It routes taps on four rows
 * to groupSet, modifyPw, clearCache and exit, and keeps each clickable view here so unbind can
 * detach its listener later. unbind clears the target's view fields and every listener; a second
 * call throws.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  private View userGroupView;

  private View modifyView;

  private View clearCacheView;

  private View exitView;

  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.setting_cache_tv = Utils.findRequiredViewAsType(source, R.id.setting_cache_tv, "field 'setting_cache_tv'", TextView.class);
    // user_group_rl is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and that same view gets the listener.
    view = Utils.findRequiredView(source, R.id.user_group_rl, "field 'user_group_rl' and method 'groupSet'");
    target.user_group_rl = Utils.castView(view, R.id.user_group_rl, "field 'user_group_rl'", RelativeLayout.class);
    userGroupView = view;
    // DebouncingOnClickListener filters out rapid repeat taps, so a double tap doesn't run
    // groupSet twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.groupSet();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_modify_rl, "method 'modifyPw'");
    modifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyPw();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_clear_rl, "method 'clearCache'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_exit_rl, "method 'exit'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so the views below are
    // already detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.setting_cache_tv = null;
    target.user_group_rl = null;

    // Listeners are removed as well as references dropped, so a tap arriving after unbind can't
    // call into a target whose fields are now null.
    userGroupView.setOnClickListener(null);
    userGroupView = null;
    modifyView.setOnClickListener(null);
    modifyView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    exitView.setOnClickListener(null);
    exitView = null;
  }
}
