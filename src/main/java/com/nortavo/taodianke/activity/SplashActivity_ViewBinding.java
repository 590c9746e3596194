/*
 * Binds a splash screen's views into the activity's fields and wires two click handlers, then
 * undoes all of this in unbind. The constructor looks up each required view under source, casts
 * it, stores it on the target, and keeps the two clickable views so their listeners can be removed
 * later. unbind clears the fields and listeners and works only once.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View imgPicView;

  private View cutDownTvView;

  @UiThread
  public SplashActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent under source; the description string names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.img_pic, "field 'img_pic' and method 'startActive'");
    target.img_pic = Utils.castView(view, R.id.img_pic, "field 'img_pic'", ImageView.class);
    imgPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startActive();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.splash_guide_vp = Utils.findRequiredViewAsType(source, R.id.splash_guide_vp, "field 'splash_guide_vp'", ViewPager.class);
    target.splash_index_rv = Utils.findRequiredViewAsType(source, R.id.splash_index_rv, "field 'splash_index_rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cut_down_tv, "field 'cut_down_tv' and method 'jumpThis'");
    target.cut_down_tv = Utils.castView(view, R.id.cut_down_tv, "field 'cut_down_tv'", TextView.class);
    cutDownTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpThis();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, before touching the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_pic = null;
    target.toolbar = null;
    target.splash_guide_vp = null;
    target.splash_index_rv = null;
    target.cut_down_tv = null;

    // Detaching the listeners drops the anonymous listeners' references to target.
    imgPicView.setOnClickListener(null);
    imgPicView = null;
    cutDownTvView.setOnClickListener(null);
    cutDownTvView = null;

    this.target = null;
  }
}
