/*
 * Shows a paged list of poster records for a date range picked on two wheels, starting with the
 * last seven days. init fills both wheels from one 365-date list, sets the default range and loads
 * the first page. Confirming a new range in the picker resets paging and reloads. Every load goes
 * through loadRecords, which posts the current page number and advances it at once, so currentPage
 * always names the page to ask for next. A handler given to the adapter asks for further pages,
 * and lastRequest lets only the newest reply change the list.
 */
package com.nortavo.taodianke.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.PosterRecordAdapter;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.ItemList;
import com.nortavo.taodianke.model.PosterRecord;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.DateUtils;
import com.nortavo.taodianke.widget.WheelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PosterRecordActivity extends BaseActivity {
	@BindView(R.id.poster_date_ll)
	LinearLayout poster_date_ll;
	@BindView(R.id.date_select_ll)
	LinearLayout date_select_ll;
	@BindView(R.id.poster_record_rv)
	RecyclerView poster_record_rv;
	@BindView(R.id.poster_date_tv)
	TextView poster_date_tv;
	@BindView(R.id.poster_date_iv)
	ImageView poster_date_iv;
	@BindView(R.id.current_date_tv)
	TextView current_date_tv;
	@BindView(R.id.confirm_tv)
	TextView confirm_tv;
	@BindView(R.id.start_time_wv)
	WheelView start_time_wv;
	@BindView(R.id.end_time_wv)
	WheelView end_time_wv;
	@BindView(R.id.empty_tv)
	TextView empty_tv;
	
	/**
	 * Pattern for the wheel items and the header text. On confirm, the chosen wheel items are
	 * converted from it before they are stored as the request range.
	 */
	final private String dateFormat = "yyyy.MM.dd";
	
	private PosterRecordAdapter adapter;
	
	// current shown poster records
	private ArrayList<PosterRecord> records = new ArrayList<>();
	
	/**
	 * Filled once in init and shared by both wheels, so an index means the same date on either
	 * wheel.
	 */
	private ArrayList<String> dateList;
	
	// -1 until a range is confirmed
	private int startIndex = -1;
	private int endIndex = -1;
	
	/**
	 * Range sent with every request. It is set in init and again on confirm.
	 */
	private String startDate;
	private String endDate;
	
	/**
	 * hasNext comes from the last reply, and loading is true from a request until its reply or
	 * error arrives. Together they gate the handler's next-page loads.
	 */
	private boolean hasNext = true;
	private boolean loading = false;
	
	/**
	 * Next page to request. loadRecords posts it and then increments it.
	 */
	private int currentPage = 1;
	
	// Numbers the requests sent; only the reply to the last one is used.
	private int lastRequest = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster_record);
		
		init();
	}
	
	@Override
	public void setToolbarTitle(Toolbar toolbar, String title) {
		super.setToolbarTitle(toolbar, getString(R.string.posterRecord));
	}
	
	private void init() {
		ButterKnife.bind(this);
		
		dateList = new ArrayList<>();
		dateList.addAll(DateUtils.getRecentDates(365, dateFormat));
		
		// refreshHandler is handed to the adapter; a message with what 1 on that handler loads the
		// next page.
		adapter = new PosterRecordAdapter(this, null, refreshHandler);
		poster_record_rv.setLayoutManager(new LinearLayoutManager(this));
		poster_record_rv.setAdapter(adapter);
		
		// The header and the request range both start at six days ago through today, a seven-day
		// span that matches the picker default.
		poster_date_tv.setText(DateUtils.formatDateDaysAgo(6, dateFormat) + "-" + DateUtils.formatToday(dateFormat));
		setDateRange(DateUtils.getDateDaysAgo(6), DateUtils.getToday());
		
		start_time_wv.setItems(dateList);
		end_time_wv.setItems(dateList);
		
		loadRecords();
	}
	
	@OnClick(R.id.poster_date_ll)
	public void selectDate() {
		date_select_ll.setVisibility(date_select_ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		setupDatePicker();
		
		if (date_select_ll.getVisibility() == View.VISIBLE) {
			poster_date_iv.setImageResource(R.mipmap.icon_triangle_up);
		}
		else {
			poster_date_iv.setImageResource(R.mipmap.icon_triangle);
		}
	}
	
	@OnClick(R.id.date_select_space)
	public void clickSpace() {
		date_select_ll.setVisibility(View.GONE);
	}
	
	private void loadRecords() {
		loading = true;
		final int request = ++lastRequest;
		
		// The page argument is read before the increment. With currentPage 1, page "1" is
		// requested and currentPage is already 2 before any reply.
		getApiRetrofit(new ResultCallback() {
			@Override
			public void onSuccess(Object object) {
				// A late reply of an earlier range or page is dropped.
				if (request != lastRequest) return;
				ApiResponse<ItemList> apiResponse = (ApiResponse<ItemList>)object;
				
				loading = false;
				hasNext = "1".equals(apiResponse.getHasnext());
				
				// currentPage 2 here means page 1 was just fetched. The first load or a newly
				// confirmed range therefore replaces the list instead of appending to it.
				if (currentPage == 2) {
					records.clear();
				}
				records.addAll(apiResponse.getData().getList());
				empty_tv.setVisibility(records.size() < 1 ? View.VISIBLE : View.GONE);
				
				// The whole accumulated list is passed to the adapter each time, not only the new
				// page.
				adapter.setPosters(records);
			}
			
			@Override
			public void onError(String msg, Throwable e) {
				if (request != lastRequest) return;
				loading = false;
				
				// On failure, records already shown stay, and the empty text depends only on them.
				empty_tv.setVisibility(records.size() < 1 ? View.VISIBLE : View.GONE);
				// Step back so the next request asks for the failed page again.
				if (currentPage > 1) {
					currentPage--;
				}
			}
		}, new TypeToken<ApiResponse<ItemList>>() {
			}.getType()).getPosterRecords(getToken(), startDate, endDate, String.valueOf(currentPage++));
	}
	
	private void setupDatePicker() {
		current_date_tv.setText(DateUtils.getTodayChinese());
		
		// Until a range is confirmed the wheels show the default last seven days. With 365 dates
		// this gives start 358 and end 364.
		if (startIndex < 0) {
			startIndex = dateList.size() - 7;
		}
		if (endIndex < 0) {
			endIndex = dateList.size() - 1;
		}
		// The wheels are reset to the saved indices each time the picker opens, so wheel moves
		// that were not confirmed are dropped.
		start_time_wv.setSeletion(startIndex);
		end_time_wv.setSeletion(endIndex);
		
		// Both listeners turn the confirm button red when start is not after end and grey
		// otherwise. They are registered again on every opening.
		start_time_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				
				if (isDateRangeValid(start_time_wv, end_time_wv)) {
					confirm_tv.setBackgroundResource(R.drawable.selector_whole_red_radius_10);
				}
				else {
					confirm_tv.setBackgroundResource(R.drawable.shape_bg_gray_radius10);
				}
			}
		});
		end_time_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				
				if (isDateRangeValid(start_time_wv, end_time_wv)) {
					confirm_tv.setBackgroundResource(R.drawable.selector_whole_red_radius_10);
				}
				else {
					confirm_tv.setBackgroundResource(R.drawable.shape_bg_gray_radius10);
				}
			}
		});
		confirm_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A start after the end gets a toast, and the picker stays open.
				if (start_time_wv.getSeletedIndex() > end_time_wv.getSeletedIndex()) {
					showToastShort("开始时间不能大于结束时间");
				}
				else {
					// Reset before loadRecords so page 1 is requested and its reply clears the old
					// list. Bumping lastRequest there also drops any reply still pending for the
					// old range.
					currentPage = 1;
					// save indices
					startIndex = start_time_wv.getSeletedIndex();
					endIndex = end_time_wv.getSeletedIndex();
					
					// The stored range uses DateUtils.convertDateFormat on the wheel items, while
					// the header shows the items as they appear.
					setDateRange(DateUtils.convertDateFormat(start_time_wv.getSeletedItem(), dateFormat), DateUtils
							.convertDateFormat(end_time_wv.getSeletedItem(), dateFormat));
					poster_date_tv.setText(start_time_wv.getSeletedItem() + "-" + end_time_wv.getSeletedItem());
					
					loadRecords();
					
					date_select_ll.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void setDateRange(String startDate, String endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}
	
	/**
	 * The parameters shadow the fields of the same names. Equal indices, which give a one-day
	 * range, count as valid.
	 */
	private boolean isDateRangeValid(WheelView start_time_wv, WheelView end_time_wv) {
		return start_time_wv.getSeletedIndex() <= end_time_wv.getSeletedIndex();
	}
	
	/**
	 * Holds the activity weakly, so pending messages do not keep it reachable.
	 */
	private static class RecordHandler extends Handler {
		private final WeakReference<PosterRecordActivity> activityRef;
		
		public RecordHandler(PosterRecordActivity activity) {
			activityRef = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			final PosterRecordActivity activity = activityRef.get();
			
			// Only what 1 acts. It does nothing while a load runs or after a reply said there is
			// no next page.
			switch (msg.what) {
				case 1:
					// load the next page if there is one and nothing is loading
					if (activity.hasNext) {
						if (!activity.loading) {
							activity.loadRecords();
						}
					}
					break;
				
				default:
					break;
			}
		}
	}
	/**
	 * Built during construction, before onCreate, so init can hand it to the adapter.
	 */
	private final RecordHandler refreshHandler = new RecordHandler(this);
}
