/*
 * Looks up the views of a HomeFragmentCopy layout, stores them in the fragment's fields and wires
 * four click targets to fragment methods; unbind later undoes all of it. The constructor must run
 * against an inflated root that holds every listed id, because each lookup is required and fails
 * when a view is absent. The four click views are kept in private fields only so unbind can detach
 * their listeners. The target reference also serves as the "still bound" flag that unbind checks.
 */
package com.nortavo.taodianke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.widget.LoopViewPager;
import com.nortavo.taodianke.widget.ObservableScrollView;
import com.nortavo.taodianke.widget.PageIndicator;

public class HomeFragmentCopy_ViewBinding<T extends HomeFragmentCopy> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; null means the bindings are already
   * gone, and a second unbind call throws.
   */
  protected T target;

  /**
   * Held only so unbind can remove the click listener; the same view instance also fills
   * target.home_return_top_iv.
   */
  private View returnTopView;

  private View shareView;

  /**
   * The fragment has no field for the reload view, so this reference is the only handle unbind has
   * on it.
   */
  private View errorReloadView;

  private View recommendView;

  @UiThread
  public HomeFragmentCopy_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view is not of the given class;
    // the quoted text names the field in that error message.
    target.refresh_rl = Utils.findRequiredViewAsType(source, R.id.refresh_rl, "field 'refresh_rl'", SmartRefreshLayout.class);
    target.home_nsv = Utils.findRequiredViewAsType(source, R.id.home_nsv, "field 'home_nsv'", ObservableScrollView.class);
    target.home_title_search_tv = Utils.findRequiredViewAsType(source, R.id.home_title_search_tv, "field 'home_title_search_tv'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.home_title_search_ll = Utils.findRequiredViewAsType(source, R.id.home_title_search_ll, "field 'home_title_search_ll'", LinearLayout.class);
    target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.bannerViewPager, "field 'bannerViewPager'", LoopViewPager.class);
    target.banner_single_iv = Utils.findRequiredViewAsType(source, R.id.banner_single_iv, "field 'banner_single_iv'", ImageView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", PageIndicator.class);
    target.home_news_vf = Utils.findRequiredViewAsType(source, R.id.home_news_vf, "field 'home_news_vf'", ViewFlipper.class);
    target.home_news_ll = Utils.findRequiredViewAsType(source, R.id.home_news_ll, "field 'home_news_ll'", LinearLayout.class);
    target.home_menu_rv = Utils.findRequiredViewAsType(source, R.id.home_menu_rv, "field 'home_menu_rv'", RecyclerView.class);
    // The view is looked up once as a plain View and then cast for the field, so one instance both
    // fills the field and carries the listener; the description names both uses for the error
    // message.
    view = Utils.findRequiredView(source, R.id.home_return_top_iv, "field 'home_return_top_iv' and method 'returnTop'");
    target.home_return_top_iv = Utils.castView(view, R.id.home_return_top_iv, "field 'home_return_top_iv'", ImageView.class);
    returnTopView = view;
    // The debouncing listener drops a repeat tap that arrives before the first tap's dispatch has
    // finished, so a double tap runs returnTop once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnTop();
      }
    });
    target.error_root_ll = Utils.findRequiredViewAsType(source, R.id.error_root_ll, "field 'error_root_ll'", LinearLayout.class);
    target.home_goods_rv = Utils.findRequiredViewAsType(source, R.id.home_goods_rv, "field 'home_goods_rv'", RecyclerView.class);
    target.home_goods_vp = Utils.findRequiredViewAsType(source, R.id.home_goods_vp, "field 'home_goods_vp'", ViewPager.class);
    target.category_rv = Utils.findRequiredViewAsType(source, R.id.category_rv, "field 'category_rv'", RecyclerView.class);
    target.home_category_ll = Utils.findRequiredViewAsType(source, R.id.home_category_ll, "field 'home_category_ll'", LinearLayout.class);
    // Bound as a plain View with no type check, so any widget class in the layout is accepted.
    target.category_v = Utils.findRequiredView(source, R.id.category_v, "field 'category_v'");
    // The layout id and the field name differ here: the view with id text_tv fills
    // category_first_tv.
    target.category_first_tv = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'category_first_tv'", TextView.class);
    target.home_goods_ll = Utils.findRequiredViewAsType(source, R.id.home_goods_ll, "field 'home_goods_ll'", LinearLayout.class);
    // Likewise, the RelativeLayout with id home_goods_rl fills home_def_goods_rl.
    target.home_def_goods_rl = Utils.findRequiredViewAsType(source, R.id.home_goods_rl, "field 'home_def_goods_rl'", RelativeLayout.class);
    target.home_empty_tv = Utils.findRequiredViewAsType(source, R.id.home_empty_tv, "field 'home_empty_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_share_ll, "field 'home_share_ll' and method 'startShare'");
    target.home_share_ll = Utils.castView(view, R.id.home_share_ll, "field 'home_share_ll'", LinearLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startShare();
      }
    });
    // Only the method is bound for this id and the next; the fragment keeps no field for these two
    // views.
    view = Utils.findRequiredView(source, R.id.error_reload_tv, "method 'errorClick'");
    errorReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.errorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_category_recommend_ll, "method 'recommendClick'");
    recommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recommendClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local so the null check and the clearing below work on one
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refresh_rl = null;
    target.home_nsv = null;
    target.home_title_search_tv = null;
    target.toolbar = null;
    target.home_title_search_ll = null;
    target.bannerViewPager = null;
    target.banner_single_iv = null;
    target.indicator = null;
    target.home_news_vf = null;
    target.home_news_ll = null;
    target.home_menu_rv = null;
    target.home_return_top_iv = null;
    target.error_root_ll = null;
    target.home_goods_rv = null;
    target.home_goods_vp = null;
    target.category_rv = null;
    target.home_category_ll = null;
    target.category_v = null;
    target.category_first_tv = null;
    target.home_goods_ll = null;
    target.home_def_goods_rl = null;
    target.home_empty_tv = null;
    target.home_share_ll = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners, which capture the fragment.
    returnTopView.setOnClickListener(null);
    returnTopView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    errorReloadView.setOnClickListener(null);
    errorReloadView = null;
    recommendView.setOnClickListener(null);
    recommendView = null;

    // Cleared last; from here on, a repeated unbind fails at the check above.
    this.target = null;
  }
}
