/*
 * Connects SharePosterActivity to its layout. The constructor finds each required view in source,
 * assigns the three annotated fields, and attaches debounced click listeners that call hide,
 * reload, shareRecord and share. unbind reverses every step. The four view fields are kept only so
 * that unbind can remove their listeners.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class SharePosterActivity_ViewBinding<T extends SharePosterActivity> implements Unbinder {
  protected T target;

  private View posterIvView;

  private View failTvView;

  private View recordLlView;

  private View shareLlView;

  @UiThread
  public SharePosterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the description string names the
    // affected field and method in that error.
    view = Utils.findRequiredView(source, R.id.poster_iv, "field 'poster_iv' and method 'hide'");
    target.poster_iv = Utils.castView(view, R.id.poster_iv, "field 'poster_iv'", ImageView.class);
    posterIvView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks, so a quick double tap triggers hide
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hide();
      }
    });
    target.poster_platform_rv = Utils.findRequiredViewAsType(source, R.id.poster_platform_rv, "field 'poster_platform_rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fail_tv, "field 'fail_tv' and method 'reload'");
    target.fail_tv = Utils.castView(view, R.id.fail_tv, "field 'fail_tv'", TextView.class);
    failTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reload();
      }
    });
    // The record and share layouts have no field on the activity, so they are only looked up to
    // attach a listener.
    view = Utils.findRequiredView(source, R.id.poster_record_ll, "method 'shareRecord'");
    recordLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.poster_share_ll, "method 'share'");
    shareLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.poster_iv = null;
    target.poster_platform_rv = null;
    target.fail_tv = null;

    posterIvView.setOnClickListener(null);
    posterIvView = null;
    failTvView.setOnClickListener(null);
    failTvView = null;
    recordLlView.setOnClickListener(null);
    recordLlView = null;
    shareLlView.setOnClickListener(null);
    shareLlView = null;

    // Cleared last, so a later unbind call sees the bindings as already released.
    this.target = null;
  }
}
