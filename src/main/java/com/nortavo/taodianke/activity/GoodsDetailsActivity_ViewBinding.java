/*
 * Binds the views of a goods-details layout to fields on the activity and wires their click
 * handlers, then releases all of it again. The constructor looks up each required view by id in
 * the source view, casts it, and stores it on the target. For clickable views it also keeps a
 * private reference and attaches a debouncing listener that forwards to a method on the target.
 * unbind is meant to be called once after construction: it nulls the target's view fields,
 * detaches every listener it attached and clears the target, so a second call throws.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

/**
 * Generic over T so the same binding serves GoodsDetailsActivity and its subclasses, with target
 * typed as the concrete subclass.
 */
public class GoodsDetailsActivity_ViewBinding<T extends GoodsDetailsActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value is what marks the binding as already
   * cleared.
   */
  protected T target;

  /**
   * These references exist only so unbind can remove the listeners attached in the constructor;
   * the target never sees them.
   */
  private View generalizeView;
  private View buyView;
  private View shareView;
  private View failView;
  private View returnTopView;
  private View detailsView;
  private View backView;

  @UiThread
  public GoodsDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused as scratch for each clickable view, so the same instance can be cast into a target
    // field and also stored for unbind.
    View view;
    // findRequiredViewAsType fails at bind time if the id is absent or the view has the wrong
    // type; the description string names the field in that error.
    target.root_rl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'root_rl'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.goods_details_sv = Utils.findRequiredViewAsType(source, R.id.goods_details_sv, "field 'goods_details_sv'", NestedScrollView.class);
    target.goods_details_pic_iv = Utils.findRequiredViewAsType(source, R.id.goods_details_pic_iv, "field 'goods_details_pic_iv'", ImageView.class);
    target.goods_details_title_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_title_tv, "field 'goods_details_title_tv'", TextView.class);
    target.goods_details_price_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_price_tv, "field 'goods_details_price_tv'", TextView.class);
    target.goods_details_price1_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_price1_tv, "field 'goods_details_price1_tv'", TextView.class);
    target.goods_details_sale_count_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_sale_count_tv, "field 'goods_details_sale_count_tv'", TextView.class);
    target.goods_details_ticket_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_ticket_tv, "field 'goods_details_ticket_tv'", TextView.class);
    target.goods_details_profit_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_profit_tv, "field 'goods_details_profit_tv'", TextView.class);
    target.goods_details_generalize_tv = Utils.findRequiredViewAsType(source, R.id.goods_details_generalize_tv, "field 'goods_details_generalize_tv'", TextView.class);
    // Lookup and cast are split here because the same view also gets a listener; the description
    // names both the field and the method, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.goods_details_generalize_ll, "field 'goods_details_generalize_ll' and method 'generalize'");
    target.goods_details_generalize_ll = Utils.castView(view, R.id.goods_details_generalize_ll, "field 'goods_details_generalize_ll'", LinearLayout.class);
    generalizeView = view;
    // Butter Knife's debouncing listener suppresses rapid repeated clicks, so a double tap runs
    // generalize once; the anonymous class captures target, which ties the view to the activity
    // until unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.generalize();
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_details_buy_tv, "field 'goods_details_buy_tv' and method 'buy'");
    target.goods_details_buy_tv = Utils.castView(view, R.id.goods_details_buy_tv, "field 'goods_details_buy_tv'", TextView.class);
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buy();
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_details_share_tv, "field 'goods_details_share_tv' and method 'share'");
    target.goods_details_share_tv = Utils.castView(view, R.id.goods_details_share_tv, "field 'goods_details_share_tv'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_details_fail_tv, "field 'goods_details_fail_tv' and method 'reloadImage'");
    target.goods_details_fail_tv = Utils.castView(view, R.id.goods_details_fail_tv, "field 'goods_details_fail_tv'", TextView.class);
    failView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reloadImage();
      }
    });
    target.goods_details_generalize_iv = Utils.findRequiredViewAsType(source, R.id.goods_details_generalize_iv, "field 'goods_details_generalize_iv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.details_return_top_iv, "field 'details_return_top_iv' and method 'returnTop'");
    target.details_return_top_iv = Utils.castView(view, R.id.details_return_top_iv, "field 'details_return_top_iv'", ImageView.class);
    returnTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnTop();
      }
    });
    target.goods_details_recommend_rv = Utils.findRequiredViewAsType(source, R.id.goods_details_recommend_rv, "field 'goods_details_recommend_rv'", RecyclerView.class);
    target.goods_details_sale_count_ll = Utils.findRequiredViewAsType(source, R.id.goods_details_sale_count_ll, "field 'goods_details_sale_count_ll'", LinearLayout.class);
    target.goods_details_profit_ll = Utils.findRequiredViewAsType(source, R.id.goods_details_profit_ll, "field 'goods_details_profit_ll'", LinearLayout.class);
    // The details and back views only get listeners; the target has no fields for them, so only
    // the local reference is kept.
    view = Utils.findRequiredView(source, R.id.goods_details_details_tv, "method 'loadDetails'");
    detailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadDetails();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'returnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the null check and all the field clears below work on one snapshot of
    // the target.
    T target = this.target;
    // Guards against a second unbind, because target is null only after a previous unbind has
    // finished.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each view field drops the activity's references into the view hierarchy; every field
    // set in the constructor must be cleared here.
    target.root_rl = null;
    target.toolbar = null;
    target.goods_details_sv = null;
    target.goods_details_pic_iv = null;
    target.goods_details_title_tv = null;
    target.goods_details_price_tv = null;
    target.goods_details_price1_tv = null;
    target.goods_details_sale_count_tv = null;
    target.goods_details_ticket_tv = null;
    target.goods_details_profit_tv = null;
    target.goods_details_generalize_tv = null;
    target.goods_details_generalize_ll = null;
    target.goods_details_buy_tv = null;
    target.goods_details_share_tv = null;
    target.goods_details_fail_tv = null;
    target.goods_details_generalize_iv = null;
    target.details_return_top_iv = null;
    target.goods_details_recommend_rv = null;
    target.goods_details_sale_count_ll = null;
    target.goods_details_profit_ll = null;

    // Each listener captures target, so it is detached before the reference is dropped; otherwise
    // the views would keep the activity reachable.
    generalizeView.setOnClickListener(null);
    generalizeView = null;
    buyView.setOnClickListener(null);
    buyView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    failView.setOnClickListener(null);
    failView = null;
    returnTopView.setOnClickListener(null);
    returnTopView = null;
    detailsView.setOnClickListener(null);
    detailsView = null;
    backView.setOnClickListener(null);
    backView = null;

    // Cleared last, and this is the state the guard at the top checks.
    this.target = null;
  }
}
