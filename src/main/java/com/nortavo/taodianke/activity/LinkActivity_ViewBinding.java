/*
 * Binds the views of a LinkActivity layout to its fields and wires three click handlers, and
 * unbind undoes both. The constructor looks up each required view by id in source, so a missing or
 * wrongly typed view fails at bind time instead of later. The three clickable views are kept in
 * private fields so that unbind can detach their listeners. unbind clears the target's fields, the
 * listeners and target itself, so a second call throws.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class LinkActivity_ViewBinding<T extends LinkActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on the content field.
   */
  private View contentEtView;

  private View linkTvView;

  private View spaceTvView;

  @UiThread
  public LinkActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // content_et is both a typed field and a click target, so it is found untyped first and then
    // cast, and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.content_et, "field 'content_et' and method 'getFocus'");
    target.content_et = Utils.castView(view, R.id.content_et, "field 'content_et'", EditText.class);
    contentEtView = view;
    // ButterKnife's debouncing listener swallows rapid repeat clicks, so getFocus is not run twice
    // for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getFocus();
      }
    });
    target.link_platform_rv = Utils.findRequiredViewAsType(source, R.id.link_platform_rv, "field 'link_platform_rv'", RecyclerView.class);
    target.link_share_ll = Utils.findRequiredViewAsType(source, R.id.link_share_ll, "field 'link_share_ll'", LinearLayout.class);
    target.commission_ll = Utils.findRequiredViewAsType(source, R.id.commission_ll, "field 'commission_ll'", LinearLayout.class);
    target.commission_rate_ll = Utils.findRequiredViewAsType(source, R.id.commission_rate_ll, "field 'commission_rate_ll'", LinearLayout.class);
    target.coupon_ll = Utils.findRequiredViewAsType(source, R.id.coupon_ll, "field 'coupon_ll'", LinearLayout.class);
    target.goods_income_ll = Utils.findRequiredViewAsType(source, R.id.goods_income_ll, "field 'goods_income_ll'", LinearLayout.class);
    target.link_coupon_tv = Utils.findRequiredViewAsType(source, R.id.link_coupon_tv, "field 'link_coupon_tv'", TextView.class);
    target.link_commission_tv = Utils.findRequiredViewAsType(source, R.id.link_commission_tv, "field 'link_commission_tv'", TextView.class);
    target.link_commission_rate_tv = Utils.findRequiredViewAsType(source, R.id.link_commission_rate_tv, "field 'link_commission_rate_tv'", TextView.class);
    // link_tv and space_tv have no field on the target; only their listeners are bound, so the
    // view reference is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.link_tv, "method 'link'");
    linkTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.link();
      }
    });
    view = Utils.findRequiredView(source, R.id.space_tv, "method 'spaceClick'");
    spaceTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.spaceClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this guard makes a repeat call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content_et = null;
    target.link_platform_rv = null;
    target.link_share_ll = null;
    target.commission_ll = null;
    target.commission_rate_ll = null;
    target.coupon_ll = null;
    target.goods_income_ll = null;
    target.link_coupon_tv = null;
    target.link_commission_tv = null;
    target.link_commission_rate_tv = null;

    // Listeners are removed so these views stop referencing the target through the anonymous
    // classes.
    contentEtView.setOnClickListener(null);
    contentEtView = null;
    linkTvView.setOnClickListener(null);
    linkTvView = null;
    spaceTvView.setOnClickListener(null);
    spaceTvView = null;

    this.target = null;
  }
}
