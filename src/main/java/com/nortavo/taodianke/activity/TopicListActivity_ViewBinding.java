/*
 * Binds the four views of the topic list layout to TopicListActivity's fields and wires the
 * topic_create_tv click to createTopic. The clickable view is saved privately, because the
 * activity has no field for it. unbind nulls the activity's view fields, removes that listener and
 * then drops the target. Any later unbind call throws.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.nortavo.taodianke.R;

public class TopicListActivity_ViewBinding<T extends TopicListActivity> implements Unbinder {
  /**
   * Null after unbind, which is what makes a repeated unbind fail.
   */
  protected T target;

  private View topicCreateView;

  @UiThread
  public TopicListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.refresh_rl = Utils.findRequiredViewAsType(source, R.id.refresh_rl, "field 'refresh_rl'", SmartRefreshLayout.class);
    target.topic_rv = Utils.findRequiredViewAsType(source, R.id.topic_rv, "field 'topic_rv'", RecyclerView.class);
    target.topic_empty_ll = Utils.findRequiredViewAsType(source, R.id.topic_empty_ll, "field 'topic_empty_ll'", LinearLayout.class);
    target.error_root_ll = Utils.findRequiredViewAsType(source, R.id.error_root_ll, "field 'error_root_ll'", LinearLayout.class);
    // Looked up only to attach the click handler, and not assigned to any field on the target.
    view = Utils.findRequiredView(source, R.id.topic_create_tv, "method 'createTopic'");
    topicCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createTopic();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refresh_rl = null;
    target.topic_rv = null;
    target.topic_empty_ll = null;
    target.error_root_ll = null;

    // The listener is removed through the saved reference, since the activity holds none for this
    // view.
    topicCreateView.setOnClickListener(null);
    topicCreateView = null;

    this.target = null;
  }
}
