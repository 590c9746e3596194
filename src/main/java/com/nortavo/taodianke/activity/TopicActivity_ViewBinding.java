/*
 * Binds the views of a TopicActivity layout to the activity's fields and attaches click handlers
 * that call its methods. The constructor looks up each required view in the source view and
 * assigns it to the target. It also keeps the four clickable views in private fields. unbind later
 * uses those saved views to remove the listeners, clears the target's fields and drops the target.
 * The binding can therefore be unbound only once.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.widget.FlowLayout;

public class TopicActivity_ViewBinding<T extends TopicActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value means the bindings are already
   * released.
   */
  protected T target;

  private View topicAllView;

  private View guideView;

  private View knowView;

  /**
   * topic_next_tv has no field on the target, so this is the only reference through which its
   * listener can be removed.
   */
  private View topicNextView;

  @UiThread
  public TopicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topic_title_et = Utils.findRequiredViewAsType(source, R.id.topic_title_et, "field 'topic_title_et'", EditText.class);
    target.topic_desc_et = Utils.findRequiredViewAsType(source, R.id.topic_desc_et, "field 'topic_desc_et'", EditText.class);
    target.topic_history_ll = Utils.findRequiredViewAsType(source, R.id.topic_history_ll, "field 'topic_history_ll'", LinearLayout.class);
    target.topic_history_fl = Utils.findRequiredViewAsType(source, R.id.topic_history_fl, "field 'topic_history_fl'", FlowLayout.class);
    target.root_rl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'root_rl'", RelativeLayout.class);
    target.guide_ll = Utils.findRequiredViewAsType(source, R.id.guide_ll, "field 'guide_ll'", LinearLayout.class);
    // guide_v is stored as a plain View, so no cast is needed, unlike know_tv and topic_all_rl
    // below.
    view = Utils.findRequiredView(source, R.id.guide_v, "field 'guide_v' and method 'clickSpace'");
    target.guide_v = view;
    guideView = view;
    // Each listener goes through ButterKnife's debouncing base class and calls one method on the
    // target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSpace();
      }
    });
    view = Utils.findRequiredView(source, R.id.know_tv, "field 'know_tv' and method 'clickKnow'");
    target.know_tv = Utils.castView(view, R.id.know_tv, "field 'know_tv'", TextView.class);
    knowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickKnow();
      }
    });
    view = Utils.findRequiredView(source, R.id.topic_all_rl, "field 'topic_all_rl' and method 'allTopic'");
    target.topic_all_rl = Utils.castView(view, R.id.topic_all_rl, "field 'topic_all_rl'", RelativeLayout.class);
    topicAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.allTopic();
      }
    });
    // The view is looked up only to wire next(), and nothing is assigned on the target.
    view = Utils.findRequiredView(source, R.id.topic_next_tv, "method 'next'");
    topicNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topic_title_et = null;
    target.topic_desc_et = null;
    target.topic_history_ll = null;
    target.topic_history_fl = null;
    target.root_rl = null;
    target.guide_ll = null;
    target.guide_v = null;
    target.know_tv = null;
    target.topic_all_rl = null;

    // The listeners are detached through the saved view references rather than the target's
    // fields, which are already null at this point.
    guideView.setOnClickListener(null);
    guideView = null;
    knowView.setOnClickListener(null);
    knowView = null;
    topicAllView.setOnClickListener(null);
    topicAllView = null;
    topicNextView.setOnClickListener(null);
    topicNextView = null;

    this.target = null;
  }
}
