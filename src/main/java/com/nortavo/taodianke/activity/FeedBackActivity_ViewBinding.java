/*
 * Binds FeedBackActivity's views for ButterKnife. The constructor stores the required content_et
 * view and makes the commit view call commitContent through a debouncing click listener. unbind
 * clears the field, removes the listener, and throws if it is called a second time.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach its listener.
   */
  private View commitView;

  @UiThread
  public FeedBackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.content_et = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'content_et'", EditText.class);

    commitView = Utils.findRequiredView(source, R.id.commit_tv, "method 'commitContent'");
    commitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commitContent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content_et = null;

    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}
