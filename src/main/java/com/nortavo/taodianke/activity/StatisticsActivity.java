/*
 * Shows sales statistics for a chosen date range and promotion zone as four totals, a line chart
 * and a per-day list. Setup binds the views, prepares the chart, sets a default seven-day range
 * and builds the zone spinner, whose selection starts loadStatistics. Each accepted reply replaces
 * the four per-day series, then updateChart rebuilds the chart from them and the totals are summed
 * into the header views. The date panel's two wheels pick a new range of at most 31 days;
 * confirming it resets the range and reloads. The series checkboxes only redraw from the stored
 * series, without a new request.
 */
package com.nortavo.taodianke.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.StatisticsAdapter;
import com.nortavo.taodianke.adapter.StatisticsFilterAdapter;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.DailyIncome;
import com.nortavo.taodianke.model.SalesStats;
import com.nortavo.taodianke.model.ZoneDetail;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.DateUtils;
import com.nortavo.taodianke.util.Logger;
import com.nortavo.taodianke.util.PrefsStore;
import com.nortavo.taodianke.util.UrlUtils;
import com.nortavo.taodianke.widget.TradeMarkerView;
import com.nortavo.taodianke.widget.WheelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisticsActivity extends BaseActivity {

    /**
     * Message code that the handler turns into a refreshTimeWheels call.
     */
    private static final int REFRESH_TIME_WHEELS = 1;
    @BindView(R.id.statistics_filter_rv)
    RecyclerView statistics_filter_rv;

    @BindView(R.id.statistics_date_tv)
    TextView statistics_date_tv;
    @BindView(R.id.date_select_ll)
    LinearLayout date_select_ll;
    @BindView(R.id.current_date_tv)
    TextView current_date_tv;
    @BindView(R.id.start_time_wv)
    WheelView start_time_wv;
    @BindView(R.id.end_time_wv)
    WheelView end_time_wv;
    @BindView(R.id.confirm_tv)
    TextView confirm_tv;

    /**
     * Lists an "all zones" entry followed by one entry per user zone, so spinner position p maps
     * to zone p - 1.
     */
    @BindView(R.id.statistics_zone_sp)
    Spinner statistics_zone_sp;
    /**
     * 付款笔数
     */
    @BindView(R.id.statistics_pay_count_tv)
    TextView statistics_pay_count_tv;
    /**
     * 付款预估
     */
    @BindView(R.id.statistics_income_maybe_tv)
    TextView statistics_income_maybe_tv;
    /**
     * 结算预估
     */
    @BindView(R.id.statistics_income_settle_tv)
    TextView statistics_income_settle_tv;
    /**
     * 成交额
     */
    @BindView(R.id.statistics_amount_tv)
    TextView statistics_amount_tv;

    /**
     * Holds the chart and the per-day list; tapping it closes the date panel through clickSpace.
     */
    @BindView(R.id.chart_and_list_ll)
    LinearLayout chart_and_list_ll;
    @BindView(R.id.statistics_chart)
    LineChart mChart;
    @BindView(R.id.statistics_data_rv)
    RecyclerView statistics_data_rv;

    @BindView(R.id.pay_count_cb)
    AppCompatCheckBox pay_count_cb;
    @BindView(R.id.income_cb)
    AppCompatCheckBox income_cb;
    @BindView(R.id.settle_cb)
    AppCompatCheckBox settle_cb;
    @BindView(R.id.total_amount_cb)
    AppCompatCheckBox total_amount_cb;

    @BindView(R.id.guide_rl)
    RelativeLayout guide_rl;
    @BindView(R.id.guide_pid_ll)
    LinearLayout guide_pid_ll;

    private SalesStats salesStats;
    private StatisticsFilterAdapter filterAdapter;
    private StatisticsAdapter dataAdapter;
    /**
     * Pattern of the dates in dateList and on the wheels; a picked wheel item is converted from
     * this pattern before it becomes startDate or endDate.
     */
    private final String dateFormat = "yyyy.MM.dd";
    private String endDate;
    private String startDate;
    /**
     * One "MM-dd" label per day of the current range; its size is the point count passed to
     * updateChart.
     */
    private ArrayList<String> dateLabels;
    /**
     * The 365 selectable dates shown on both wheels; startIndex and endIndex index into it.
     */
    private ArrayList<String> dateList;
    /**
     * Per-day series from the last accepted reply, in reply order, so value i is plotted at x
     * index i. handleResponse replaces these lists rather than clearing them.
     */
    private ArrayList<Float> payIncomes = new ArrayList<>();
    private ArrayList<ArrayList<Float>> incomeLists = new ArrayList<>();
    private ArrayList<ArrayList<Float>> payCountLists = new ArrayList<>();
    private ArrayList<Float> payCounts = new ArrayList<>();
    private ArrayList<Float> settleIncomes = new ArrayList<>();
    private ArrayList<Float> totalAmounts = new ArrayList<>();
    private String zoneId;
    // Numbers the requests sent; only the reply to the last one is used.
    private int lastRequest = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        init();
    }

    /**
     * Whether each series is plotted; all four start as plotted and each checkbox listener sets
     * its flag before redrawing.
     */
    private boolean payCountChecked = true;
    private boolean incomeChecked = true;
    private boolean settleChecked = true;
    private boolean totalAmountChecked = true;

    /**
     * Tapping the chart and list area closes the date panel without applying the wheels.
     */
    @OnClick(R.id.chart_and_list_ll)
    public void clickSpace() {
        date_select_ll.setVisibility(View.GONE);
    }

    /**
     * ButterKnife.bind must run first, since every later step uses the bound views.
     */
    private void init() {
        ButterKnife.bind(this);
        salesStats = (SalesStats) getIntent().getSerializableExtra("data");
        // The filter grid gets the activity's handler, through which it can post
        // REFRESH_TIME_WHEELS.
        filterAdapter = new StatisticsFilterAdapter(this, getResources().getStringArray(R.array.statistics_filter), handler);
        statistics_filter_rv.setLayoutManager(new GridLayoutManager(this, 4));
        statistics_filter_rv.setAdapter(filterAdapter);

        // Starts without rows; each reply's per-day data is handed to it later.
        dataAdapter = new StatisticsAdapter(null);
        statistics_data_rv.setLayoutManager(new LinearLayoutManager(this));
        statistics_data_rv.setAdapter(dataAdapter);
        statistics_data_rv.setNestedScrollingEnabled(false);

        // Chart axes and marker view are set up before any data arrives, because updateChart casts
        // the marker view to TradeMarkerView.
        setupChart();
        dateList = new ArrayList<>();
        dateList.addAll(DateUtils.getRecentDates(365, dateFormat));
        statistics_date_tv.setText(DateUtils.formatDateDaysAgo(6, dateFormat) + "-" + DateUtils.formatToday(dateFormat));
        // The guide overlay shows until hideGuide has stored that it was seen.
        guide_rl.setVisibility(isGuideShown() ? View.GONE : View.VISIBLE);

        pay_count_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                payCountChecked = isChecked;
                // The isChecked argument is ignored downstream; the redraw reads the four flags,
                // so the flag must be set first.
                onChartOptionChanged(isChecked);
            }
        });
        income_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                incomeChecked = isChecked;
                onChartOptionChanged(isChecked);
            }
        });

        settle_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settleChecked = isChecked;
                onChartOptionChanged(isChecked);
            }
        });
        total_amount_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                totalAmountChecked = isChecked;
                onChartOptionChanged(isChecked);
            }
        });

        // The range must be set before the zone spinner, because that step may call
        // loadStatistics, which sends startDate and endDate and plots dateLabels.size() points.
        setDateRange(DateUtils.getDateDaysAgo(6), DateUtils.getToday());

        // The wheels are filled with the same dateList that setupDatePicker indexes into.
        initZoneSpinner();
        start_time_wv.setItems(dateList);
        end_time_wv.setItems(dateList);
    }

    /**
     * Picks the zone marked default as the initial selection; if several are marked, the last one
     * wins, and with none marked position 0 ("all zones") stays selected.
     */
    private void initZoneSpinner() {
        List<String> zoneNames = new ArrayList<>();
        ArrayList<ZoneDetail> zones = getUserInfo().getZones();
        zoneNames.add("全部推广位");
        int defaultIndex = 0;
        for (int i = 0; i < zones.size(); i++) {
            ZoneDetail zone = zones.get(i);
            zoneNames.add(zone.getZone_name_short());
            if ("1".equals(zone.getIs_default())) {
                zoneId = zones.get(i).getZone_id();
                // spinner position 0 is the "all zones" entry
                defaultIndex = i + 1;
            }
        }
        //创建ArrayAdapter
        final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, zoneNames);
        statistics_zone_sp.setAdapter(adapter);
        statistics_zone_sp.setSelection(defaultIndex);
        statistics_zone_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sends an empty zone id; any other position maps to zones[position -
                // 1], for example position 2 gives the second zone.
                zoneId = position == 0 ? "" : zones.get(position - 1).getZone_id();
                loadStatistics();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // With fewer than two zones the statistics are loaded here directly, and the spinner and
        // its guide hint are hidden.
        if (zones.size() < 2) {
            loadStatistics();
            statistics_zone_sp.setVisibility(View.GONE);
            guide_pid_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Restores both wheels to the last confirmed indices after re-setting their items.
     */
    private void refreshTimeWheels() {
        start_time_wv.setItems(dateList);
        start_time_wv.setSeletion(startIndex);
        end_time_wv.setItems(dateList);
        end_time_wv.setSeletion(endIndex);
    }

    /**
     * Redraws from the stored series; no request is sent.
     */
    private void onChartOptionChanged(boolean isChecked) {
        updateChart(dateLabels.size());
    }

    private void setDateRange(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        // Each day from startDate to endDate becomes one "MM-dd" label, and the label count sets
        // how many points every series plots at most. A series with fewer values, such as a late
        // reply for a shorter range, is plotted as far as it goes.
        dateLabels = DateUtils.getDateStrings(this.startDate, this.endDate, "MM-dd");
    }

    /**
     * Messages are handled on the thread that creates the activity, which is the main thread
     * during construction.
     */
    private final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Static with a weak reference, so queued messages do not keep the activity strongly
     * reachable.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<StatisticsActivity> activityRef;

        public ActivityHandler(StatisticsActivity activity) {
            activityRef = new WeakReference<StatisticsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StatisticsActivity activity = activityRef.get();
            // Only REFRESH_TIME_WHEELS triggers work; other codes are ignored.
            switch (msg.what) {
                case REFRESH_TIME_WHEELS:
                    activity.refreshTimeWheels();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        // The passed title is ignored and the statistics title resource is shown instead.
        super.setToolbarTitle(toolbar, getString(R.string.moreStatistics));
    }

    /**
     * A value of -1 is read as "not yet chosen" by setupDatePicker.
     */
    private int startIndex = -1, endIndex = -1;

    /**
     * Toggles the date panel and then re-applies the stored selection and re-registers the wheel
     * and confirm listeners on each tap.
     */
    @OnClick(R.id.date_select_ll)
    public void selectDate() {
        date_select_ll.setVisibility(date_select_ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        setupDatePicker();
    }

    /**
     * Hides the overlay and records it, so later visits start with the guide hidden.
     */
    @OnClick(R.id.guide_i_konw_tv)
    public void hideGuide() {
        guide_rl.setVisibility(View.GONE);
        setGuideShown(true);
    }

    /**
     * Returns 0 for an empty list; values are added in list order as floats.
     */
    private float sumFloats(ArrayList<Float> list) {

        float value = 0;
        for (float v : list) {
            value += v;
        }
        return value;
    }

    /**
     * Rebuilds every data set from the current series. size is the number of x points to
     * plot and must not exceed dateLabels.size().
     */
    private void updateChart(
            int size
    ) {
        // The scratch lists are emptied first because the steps below append exactly three income
        // entries and one pay-count entry per call.
        incomeLists.clear();
        payCountLists.clear();
        // Old values are cleared only if data was already set; the marker view is then given the
        // labels and the four current series, so its popup reads the same values the chart plots.
        if (mChart.getData() != null) {
            mChart.clearValues();
        }
        ((TradeMarkerView) mChart.getMarkerView()).setData(dateLabels, payCounts, payIncomes, settleIncomes, totalAmounts);

        Logger.logError("allowPayCount == " + payCountChecked);

        // One colour for the pay-count line and one per income line in the order pay income,
        // settlement income, total amount; unchecked series use the grey noneColor.
        int[] payCountColor = {
                getResources().getColor(R.color.tffd154)
        };
        int[] incomeColor = {
                getResources().getColor(R.color.t5490ff),
                getResources().getColor(R.color.wholeRed),
                getResources().getColor(R.color.te841f7)
        };
        int noneColor = getResources().getColor(R.color.t999999);
        String[] payCountLabel = {getString(R.string.payCount)};
        String[] incomeLabel = {
                getString(R.string.payIncome),
                getString(R.string.settleIncome),
                getString(R.string.totalAmount)
        };
        // color and label stay parallel to incomeLists, so index i of each describes the same
        // line.
        List<Integer> color = new ArrayList<>();
        List<String> label = new ArrayList<>();
        for (String s : incomeLabel) {
            label.add(s);
        }

        // An unchecked series is replaced by an empty list, keeping its slot so later index
        // positions still match.
        if (incomeChecked) {
            incomeLists.add(payIncomes);
            color.add(incomeColor[0]);
        } else {
            color.add(noneColor);
            incomeLists.add(new ArrayList<Float>());
        }

        if (settleChecked) {
            incomeLists.add(settleIncomes);
            color.add(incomeColor[1]);
        } else {
            incomeLists.add(new ArrayList<Float>());
            color.add(noneColor);
        }
        if (totalAmountChecked) {
            incomeLists.add(totalAmounts);
            color.add(incomeColor[2]);
        } else {
            incomeLists.add(new ArrayList<Float>());
            color.add(noneColor);
        }

        // The pay-count series is kept apart because it is plotted against the right axis.
        if (payCountChecked) {
            payCountLists.add(payCounts);
        } else {
            payCountLists.add(new ArrayList<Float>());
        }

        Logger.logError("allowPayCount12121 == " + label.size());
        Logger.logError("allowPayCount121212 == " + incomeLists.size());

        if (incomeLists.size() == 0 && payCountLists.size() == 0) {
            chart_and_list_ll.setVisibility(View.GONE);
        } else {
            // Maxima come only from non-empty lists, so unchecked series do not affect the axis
            // scaling.
            List<Float> maxIncomeList = new ArrayList<>();
            for (ArrayList<Float> incomeList : incomeLists) {
                if (!incomeList.isEmpty()) {
                    float maxIncome = Collections.max(incomeList);
                    maxIncomeList.add(maxIncome);
                }
            }
            List<Float> maxCountList = new ArrayList<>();
            for (ArrayList<Float> payCountList : payCountLists) {
                if (!payCountList.isEmpty()) {
                    float maxCount = Collections.max(payCountList);
                    maxCountList.add(maxCount);
                }
            }
            // Each axis top is the largest value on its side, at least 10. Example: income maxima
            // 4.5, 7 and 120 with a pay-count maximum of 3 give a left top of 120 and a right top
            // of 10.
            float maxIncome = maxIncomeList.size() == 0 ? 10f : Collections.max(maxIncomeList);
            float maxPayCount = maxCountList.size() == 0 ? 10f : Collections.max(maxCountList);
            mChart.getAxisLeft().setAxisMaxValue(maxIncome < 10f ? 10f : maxIncome);
            mChart.getAxisRight().setAxisMaxValue(maxPayCount < 10f ? 10f : maxPayCount);

            // One x label per plotted point; size must not exceed dateLabels.size(), or get(i)
            // throws.
            ArrayList<String> xVals = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                xVals.add(dateLabels.get(i));
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();


            // The pay-count set is always added first, either as the real series or as a grey
            // one-point placeholder, so the income sets follow it in the data.
            if (payCountChecked) {
                for (int i = 0; i < payCountLists.size(); i++) {
                    LineDataSet payCountDataSet = createDataSet(size, payCountLists.get(i), payCountColor[i], payCountLabel[i], false);
                    dataSets.add(payCountDataSet);
                }
            } else {
                LineDataSet payCountDataSet = createDataSet(size, new ArrayList<Float>(), noneColor, payCountLabel[0], false);
                dataSets.add(payCountDataSet);
            }


            // The three income sets use the left axis, with colour and label taken from the
            // parallel lists.
            for (int i = 0; i < incomeLists.size(); i++) {
                LineDataSet lineDataSet = createDataSet(size, incomeLists.get(i), color.get(i), label.get(i), true);
                dataSets.add(lineDataSet);
            }

            LineData data = new LineData(xVals, dataSets);
            mChart.setData(data);
        }
    }

    /**
     * Builds one styled line from at most size values; isLeft chooses the left or right y axis.
     */
    private LineDataSet createDataSet(int size, ArrayList<Float> list, int color, String label, boolean isLeft) {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        // An empty list gets a single 0 appended to the list object itself, so the set still has
        // one point at x index 0.
        if (list.isEmpty()) {
            size = 1;
            list.add(0f);
        }
        // Stops at whichever is shorter, size or the list, so a series shorter than the labels is
        // plotted only as far as it goes.
        for (int i = 0; i < size && i < list.size(); i++) {
            float val = list.get(i).floatValue();
            // Whole values pass through an int cast before being stored, for example 3.0 becomes
            // 3; fractional values such as 2.5 are stored as they are.
            if (list.get(i).floatValue() % 1 == 0) {
                entries.add(new Entry((int) val, i));
            } else {
                entries.add(new Entry(val, i));
            }
        }

        LineDataSet dataSet = new LineDataSet(entries, label);
        // Income lines scale against the left axis and the pay-count line against the right one.
        dataSet.setAxisDependency(isLeft ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
        // Lines are drawn as smoothed curves through the points, with a value text size of 0.
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.enableDashedLine(10f, 0f, 0f);
        dataSet.enableDashedHighlightLine(10f, 5f, 0f);
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setLineWidth(1f);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawCircleHole(true);
        dataSet.setValueTextSize(0f);
        dataSet.setDrawFilled(true);

        // set the filled area
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Opaque white. Below SDK 18 the mask Color.WHITE & 0xff000000 gives 0xFF000000,
            // opaque black.
            dataSet.setFillColor(Color.WHITE);
        } else {
            dataSet.setFillColor(Color.WHITE & 0xff000000);
        }
        return dataSet;
    }

    /**
     * Configures the chart once: touch, drag and scale on, the marker view for tapped points,
     * bottom x axis and two y axes that start at 0.
     */
    private void setupChart() {
        // no description text
        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");
        // enable touch gestures
        mChart.setTouchEnabled(true);
        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);
        TradeMarkerView markerView = new TradeMarkerView(this, R.layout.view_marker_view);
        mChart.setMarkerView(markerView);
        LimitLine limitLine = new LimitLine(10f, "Index 10");
        limitLine.setLineWidth(4f);
        limitLine.enableDashedLine(10f, 10f, 0f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        limitLine.setTextSize(10f);
        // The x axis starts at index 0, matching the first date label.
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinValue(0f);
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        LimitLine upper_limit = new LimitLine(130f, "Upper Limit");
        upper_limit.setLineWidth(4f);
        upper_limit.enableDashedLine(10f, 10f, 0f);
        upper_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        upper_limit.setTextSize(10f);
        upper_limit.setTypeface(tf);
        LimitLine lower_limit = new LimitLine(-30f, "Lower Limit");

        lower_limit.setLineWidth(4f);
        lower_limit.enableDashedLine(10f, 10f, 0f);
        lower_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        lower_limit.setTextSize(10f);
        lower_limit.setTypeface(tf);

        // Both axis maxima set here are starting values; updateChart sets them again from the
        // data.
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.wholeRed));
        leftAxis.setAxisMaxValue(200f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);

        // The right axis has no grid lines and its label colour matches the pay-count line.
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTextColor(getResources().getColor(R.color.tffd154));
        rightAxis.setAxisMaxValue(200f);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        // Animates drawing along the x axis over 2500 ms.
        mChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
        Legend legend = mChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
    }


    /**
     * On first use selects the last seven dates, for example indices 358 to 364 of a 365-entry
     * list; afterwards the last confirmed indices are restored.
     */
    private void setupDatePicker() {
        current_date_tv.setText(DateUtils.getTodayChinese());
        if (startIndex < 0) {
            startIndex = dateList.size() - 7;
        }
        if (endIndex < 0) {
            endIndex = dateList.size() - 1;
        }
        start_time_wv.setSeletion(startIndex);
        end_time_wv.setSeletion(endIndex);

        // Both wheel listeners only recolour the confirm button from isRangeValid; the range is
        // applied on confirm.
        start_time_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);

                if (isRangeValid(start_time_wv, end_time_wv)) {
                    confirm_tv.setBackgroundResource(R.drawable.selector_whole_red_radius_10);
                } else {
                    confirm_tv.setBackgroundResource(R.drawable.shape_bg_gray_radius10);
                }
            }
        });

        end_time_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);

                if (isRangeValid(start_time_wv, end_time_wv)) {
                    confirm_tv.setBackgroundResource(R.drawable.selector_whole_red_radius_10);
                } else {
                    confirm_tv.setBackgroundResource(R.drawable.shape_bg_gray_radius10);
                }
            }
        });

        // Confirm checks the order first, then the span, and only then stores the indices and
        // reloads.
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (start_time_wv.getSeletedIndex() > end_time_wv.getSeletedIndex()) {
                    showToastShort("开始时间不能大于结束时间");
                } else if (end_time_wv.getSeletedIndex() - start_time_wv.getSeletedIndex() > 30) {
                    showToastShort("最多可查看31天的数据");
                } else {
                    // Stored indices are reused by setupDatePicker and refreshTimeWheels to
                    // restore the wheels.
                    startIndex = start_time_wv.getSeletedIndex();
                    endIndex = end_time_wv.getSeletedIndex();
                    String startDate = start_time_wv.getSeletedItem();
                    String endDate = end_time_wv.getSeletedItem();
                    // Wheel items are converted from dateFormat before becoming the range, and
                    // setDateRange rebuilds dateLabels before loadStatistics plots against it.
                    setDateRange(DateUtils.convertDateFormat(startDate, dateFormat), DateUtils.convertDateFormat(endDate, dateFormat));
                    statistics_date_tv.setText(startDate + "-" + endDate);
                    loadStatistics();
                    date_select_ll.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Uses the same two rules as the confirm button: start not after end, and at most 30 steps
     * apart.
     */
    private boolean isRangeValid(WheelView v1, WheelView v2) {
        return v1.getSeletedIndex() <= v2.getSeletedIndex()
                && v2.getSeletedIndex() - v1.getSeletedIndex() <= 30;
    }

    /**
     * Each call takes a new request number; a reply whose number is no longer the latest is
     * ignored.
     */
    private void loadStatistics() {
        final int request = ++lastRequest;

        // The TypeToken tells the callback to parse the reply as a list of DailyIncome wrapped in
        // ApiResponse; zoneId is empty for all zones.
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // A late reply of an earlier range or zone is dropped.
                if (request != lastRequest) return;
                handleResponse((ApiResponse<ArrayList<DailyIncome>>) response);
            }

            private void handleResponse(ApiResponse<ArrayList<DailyIncome>> response) {
                // Fresh lists are made so the reply fully replaces the previous series, even for a
                // shorter range.
                payCounts = new ArrayList<>();
                payIncomes = new ArrayList<>();
                settleIncomes = new ArrayList<>();
                totalAmounts = new ArrayList<>();
                // Each day adds one value to each series, keeping all four the same length and in
                // reply order.
                for (DailyIncome income : response.getData()) {
                    payCounts.add(Float.parseFloat(income.getPaid_num()));
                    payIncomes.add(Float.parseFloat(income.getPaid_income()));
                    // Only the settlement income treats an empty string as 0; a non-numeric value
                    // in any field makes Float.parseFloat throw NumberFormatException.
                    settleIncomes.add(TextUtils.isEmpty(income.getSettlement_income()) ? 0f : Float.parseFloat(income.getSettlement_income()));
                    totalAmounts.add(Float.parseFloat(income.getTotal_gmv()));
                }
                // Runs after all four series are filled, because updateChart reads them and plots
                // up to dateLabels.size() points from each.
                updateChart(dateLabels.size());
                mChart.invalidate();
                // The list shows the reply's own day records, not the parsed series.
                dataAdapter.setStatistics(response.getData());
                // The pay count is cast to int, so a fractional sum is truncated, for example 12.7
                // shows as 12; the other totals are formatted by UrlUtils.formatAmount.
                statistics_pay_count_tv.setText(String.valueOf((int) sumFloats(payCounts)));
                statistics_income_maybe_tv.setText(UrlUtils.formatAmount(sumFloats(payIncomes)));
                statistics_income_settle_tv.setText(UrlUtils.formatAmount(sumFloats(settleIncomes)));
                statistics_amount_tv.setText(UrlUtils.formatAmount(sumFloats(totalAmounts)));
            }

            @Override
            public void onError(String errMsg, Throwable e) {
                // Failures only show a short toast; the previous chart and totals stay on screen.
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse<ArrayList<DailyIncome>>>() {
        }.getType()).getStatistics(getToken(), startDate, endDate, zoneId);
    }

    /**
     * Stores the flag under a fixed key in the shared preference file.
     */
    public void setGuideShown(boolean hasShown) {
        PrefsStore.saveBoolean(PrefKeys.prefFileName, "guide_statistics1", hasShown);
    }

    /**
     * Defaults to false, so the guide appears until setGuideShown(true) has been saved.
     */
    public boolean isGuideShown() {
        return PrefsStore.getBooleanOrDefault(PrefKeys.prefFileName, "guide_statistics1", false);
    }
}
