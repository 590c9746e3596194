/*
 * Binds the views of StatisticsActivity's layout to the activity's fields and sends taps on three
 * views to hideGuide, clickSpace and selectDate. The constructor looks up every view in the source
 * view and stores it on the target; a missing id or a view of the wrong type fails right there.
 * unbind reverses the binding. It nulls the target's fields, removes the three click listeners and
 * drops the target, so it can run only once per binding.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.widget.WheelView;

public class StatisticsActivity_ViewBinding<T extends StatisticsActivity> implements Unbinder {
  /**
   * Activity whose fields are filled. It is null after unbind, and unbind uses that to reject a
   * second call.
   */
  protected T target;

  /**
   * The three clickable views are kept only so unbind can take their listeners off again.
   */
  private View guideRlView;

  private View statisticsDateLlView;

  private View dateSelectSpaceView;

  @UiThread
  public StatisticsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.statistics_filter_rv = Utils.findRequiredViewAsType(source, R.id.statistics_filter_rv, "field 'statistics_filter_rv'", RecyclerView.class);
    target.statistics_data_rv = Utils.findRequiredViewAsType(source, R.id.statistics_data_rv, "field 'statistics_data_rv'", RecyclerView.class);
    target.statistics_pay_count_tv = Utils.findRequiredViewAsType(source, R.id.statistics_pay_count_tv, "field 'statistics_pay_count_tv'", TextView.class);
    target.statistics_income_maybe_tv = Utils.findRequiredViewAsType(source, R.id.statistics_income_maybe_tv, "field 'statistics_income_maybe_tv'", TextView.class);
    target.statistics_income_settle_tv = Utils.findRequiredViewAsType(source, R.id.statistics_income_settle_tv, "field 'statistics_income_settle_tv'", TextView.class);
    target.statistics_amount_tv = Utils.findRequiredViewAsType(source, R.id.statistics_amount_tv, "field 'statistics_amount_tv'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.statistics_chart, "field 'mChart'", LineChart.class);
    target.chart_and_list_ll = Utils.findRequiredViewAsType(source, R.id.chart_and_list_ll, "field 'chart_and_list_ll'", LinearLayout.class);
    target.statistics_date_tv = Utils.findRequiredViewAsType(source, R.id.statistics_date_tv, "field 'statistics_date_tv'", TextView.class);
    target.statistics_zone_sp = Utils.findRequiredViewAsType(source, R.id.statistics_zone_sp, "field 'statistics_zone_sp'", Spinner.class);
    // guide_rl is both a field and a click target, so it is looked up once as a plain View, cast
    // for the field, and then given the listener.
    View view = Utils.findRequiredView(source, R.id.guide_rl, "field 'guide_rl' and method 'hideGuide'");
    target.guide_rl = Utils.castView(view, R.id.guide_rl, "field 'guide_rl'", RelativeLayout.class);
    guideRlView = view;
    // Each listener captures the final target, so taps go to the activity this binding was built
    // for until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideGuide();
      }
    });
    target.pay_count_cb = Utils.findRequiredViewAsType(source, R.id.pay_count_cb, "field 'pay_count_cb'", AppCompatCheckBox.class);
    target.income_cb = Utils.findRequiredViewAsType(source, R.id.income_cb, "field 'income_cb'", AppCompatCheckBox.class);
    target.settle_cb = Utils.findRequiredViewAsType(source, R.id.settle_cb, "field 'settle_cb'", AppCompatCheckBox.class);
    target.total_amount_cb = Utils.findRequiredViewAsType(source, R.id.total_amount_cb, "field 'total_amount_cb'", AppCompatCheckBox.class);
    target.guide_pid_ll = Utils.findRequiredViewAsType(source, R.id.guide_pid_ll, "field 'guide_pid_ll'", LinearLayout.class);
    target.date_select_ll = Utils.findRequiredViewAsType(source, R.id.date_select_ll, "field 'date_select_ll'", LinearLayout.class);
    target.current_date_tv = Utils.findRequiredViewAsType(source, R.id.current_date_tv, "field 'current_date_tv'", TextView.class);
    target.confirm_tv = Utils.findRequiredViewAsType(source, R.id.confirm_tv, "field 'confirm_tv'", TextView.class);
    target.start_time_wv = Utils.findRequiredViewAsType(source, R.id.start_time_wv, "field 'start_time_wv'", WheelView.class);
    target.end_time_wv = Utils.findRequiredViewAsType(source, R.id.end_time_wv, "field 'end_time_wv'", WheelView.class);
    // date_select_space has no field on the activity; it is looked up only to receive clicks for
    // clickSpace.
    view = Utils.findRequiredView(source, R.id.date_select_space, "method 'clickSpace'");
    dateSelectSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSpace();
      }
    });
    // statistics_date_ll likewise gets only a click handler, which opens date selection through
    // selectDate.
    view = Utils.findRequiredView(source, R.id.statistics_date_ll, "method 'selectDate'");
    statisticsDateLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectDate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails here, not with a NullPointerException further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.statistics_filter_rv = null;
    target.statistics_data_rv = null;
    target.statistics_pay_count_tv = null;
    target.statistics_income_maybe_tv = null;
    target.statistics_income_settle_tv = null;
    target.statistics_amount_tv = null;
    target.mChart = null;
    target.chart_and_list_ll = null;
    target.statistics_date_tv = null;
    target.statistics_zone_sp = null;
    target.guide_rl = null;
    target.pay_count_cb = null;
    target.income_cb = null;
    target.settle_cb = null;
    target.total_amount_cb = null;
    target.guide_pid_ll = null;
    target.date_select_ll = null;
    target.current_date_tv = null;
    target.confirm_tv = null;
    target.start_time_wv = null;
    target.end_time_wv = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which in turn
    // hold the activity.
    guideRlView.setOnClickListener(null);
    guideRlView = null;
    dateSelectSpaceView.setOnClickListener(null);
    dateSelectSpaceView = null;
    statisticsDateLlView.setOnClickListener(null);
    statisticsDateLlView = null;

    this.target = null;
  }
}
