/*
 * Binds GoodsShareActivity's views for ButterKnife. The constructor looks up each view by id,
 * assigns it to the matching field, and wires the search row and confirm label to search() and
 * share(). unbind reverses this by nulling the fields and click listeners, and it throws if it is
 * called a second time.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class GoodsShareActivity_ViewBinding<T extends GoodsShareActivity> implements Unbinder {
  protected T target;

  private View searchView;

  private View confirmView;

  @UiThread
  public GoodsShareActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.goods_share_category_rv = Utils.findRequiredViewAsType(source, R.id.goods_share_category_rv, "field 'goods_share_category_rv'", RecyclerView.class);
    // findRequiredView throws with this description when the id is absent from the layout, so a
    // missing view fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.goods_share_search_ll, "field 'goods_share_search_ll' and method 'search'");
    target.goods_share_search_ll = Utils.castView(view, R.id.goods_share_search_ll, "field 'goods_share_search_ll'", LinearLayout.class);
    searchView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // handled, so a double tap does not start search twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
    target.goods_share_goods_vp = Utils.findRequiredViewAsType(source, R.id.goods_share_goods_vp, "field 'goods_share_goods_vp'", ViewPager.class);
    target.goods_share_count_tv = Utils.findRequiredViewAsType(source, R.id.goods_share_count_tv, "field 'goods_share_count_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goods_share_confirm_tv, "field 'goods_share_confirm_tv' and method 'share'");
    target.goods_share_confirm_tv = Utils.castView(view, R.id.goods_share_confirm_tv, "field 'goods_share_confirm_tv'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goods_share_category_rv = null;
    target.goods_share_search_ll = null;
    target.goods_share_goods_vp = null;
    target.goods_share_count_tv = null;
    target.goods_share_confirm_tv = null;

    searchView.setOnClickListener(null);
    searchView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
