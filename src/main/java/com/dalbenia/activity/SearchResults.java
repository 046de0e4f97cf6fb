/*
 * Shows the records the server returns for one plate number, page by page, in a list. A search
 * starts either from the plate passed in the intent or from the typed text; both paths reset
 * mBusId, pageIndex and mlist before mSearch sends a GET through the Volley queue. Scrolling to
 * the bottom while idle asks for the next page with the same plate. Each answer is checked against
 * the current mBusId. myDayData turns it into rows, filters them against today's midnight from
 * getTodayZero and appends them to mlist, which the single adapter displays.
 */
package com.dalbenia.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalbenia.adapter.SearchResultsAdapter;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicActivityNoTitle;
import com.dalbenia.base.LogTools;
import com.dalbenia.model.SearchResultsCarModel;
import com.dalbenia.netWorkinterface.NetWorkInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SearchResults
 * @Description: (根据车牌号查询出来的车辆记录)
 */
public class SearchResults extends AbsBasicActivityNoTitle {
	private ImageView iv_returnBtn;
	private EditText et_search_vehicle_results;
	private TextView tv_determine_search;

	private SearchResultsCarModel mSearchResultsModel;
	/**
	 * All rows shown so far for the current plate. Pages are appended here and the list is cleared
	 * only when a new search starts, so the adapter always receives the whole accumulated list.
	 */
	private List<SearchResultsCarModel> mlist = new ArrayList<SearchResultsCarModel>();
	private ListView mListView;
	private SearchResultsAdapter mSearchResultsAdapter;
	/**
	 * Set once from the intent. It chooses dayFlg for the request and also makes myDayData drop
	 * every record dated before today.
	 */
	private boolean isToday;
	private int dayFlg;
	private static final int sSENDMSG_GET_SEARCHRESULTS_DATA = 0;
	private String mBusId;
	private RelativeLayout rl_search_view;
	private RelativeLayout rr_according_view;
	/**
	 * Page to request next, counting from 1. The scroll listener raises it, a new search resets it
	 * to 1, and it is lowered again when a later page comes back empty.
	 */
	int pageIndex = 1;
	int pageSize = 15;
	private RequestQueue request;

	@Override
	public void initView() {
		request = Volley.newRequestQueue(mContext);
		et_search_vehicle_results = (EditText) findViewById(R.id.et_search_vehicle_results);
		tv_determine_search = (TextView) findViewById(R.id.tv_determine_search);
		mListView = (ListView) findViewById(R.id.lv_new_search_results);
		iv_returnBtn = (ImageView) findViewById(R.id.iv_returnBtn);
		rl_search_view = (RelativeLayout) findViewById(R.id.rl_search_view);
		rr_according_view = (RelativeLayout) findViewById(R.id.rr_according_view);
		iv_returnBtn.setOnClickListener(this);
		tv_determine_search.setOnClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (mListView.getLastVisiblePosition() == (mListView
							.getCount() - 1)) {
						// Fires when scrolling stops with the last row on screen. With 15 rows
						// loaded, the last visible position 14 equals count minus one, so page 2
						// is requested.
						pageIndex++;
						mSearch(mBusId, pageIndex);
					}
					// 判断滚动到顶部
					if (mListView.getFirstVisiblePosition() == 0) {

					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		Intent mIntent = getIntent();
		// isToday is false when the caller did not set the extra.
		isToday = mIntent.getBooleanExtra("isToday", false);
		String todayBusId = mIntent.getStringExtra("todayBusId");
		// A non-empty todayBusId from the caller runs the search at once, without a tap; the
		// search field is left as it was.
		if (!TextUtils.isEmpty(todayBusId)) {
			mBusId = todayBusId.trim();
			pageIndex = 1;
			mlist.clear();
			// 根据车牌号查询
			mSearch(mBusId, pageIndex);
		}
	}

	@Override
	public int getResourceId() {
		return R.layout.search_results_activity;
	}

	@Override
	public void doOnClickListener(View v) {
		switch (v.getId()) {
		case R.id.iv_returnBtn:
			finish();
			break;
		case R.id.tv_determine_search:
			// Turned back on when the answer or an error arrives, or at once with no network, so
			// a second tap can't start another search meanwhile.
			tv_determine_search.setClickable(false);
			String sResults = et_search_vehicle_results.getText().toString();
			mBusId = sResults.trim();
			mlist.clear();
			pageIndex = 1;
			// 根据车牌号查询
			mSearch(mBusId, pageIndex);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHandlerListener(Message msg) {

		switch (msg.what) {
		case sSENDMSG_GET_SEARCHRESULTS_DATA:
			break;
		}
	}

	/**
	 * 根据车牌查询
	 * 
	 * @param mBusId
	 */
	public void mSearch(String mBusId, int pageIndex) {
		if (!super.isNetWork()) {
			tv_determine_search.setClickable(true);
			showToast(getString(R.string.please_check_you_network));// 无网络
		} else {
			// dayFlg is 2 for a today-only search and 1 otherwise, and is sent as a query
			// parameter.
			if (isToday) {
				dayFlg = 2;
			} else {
				dayFlg = 1;
			}
			// For plate AB123 on page 2 of a today search, the query ends with
			// BusNo=AB123&pageIndex=2&pageSize=15&dayFlg=2; the plate is appended as it stands.
			String url = NetWorkInterface.sGET_FIND_AIIL_LIST_BY_BUS_NO + "BusNo=" + mBusId
					+ "&pageIndex=" + pageIndex + "&pageSize=" + pageSize
					+ "&dayFlg=" + dayFlg;
			LogTools.LogDebug("testtest", "根据车牌获取当月车辆表数据   URL ： " + url);
			StringRequest mStringRequest = new StringRequest(
					Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							Log.e("testtest",result);
							// A late page of an earlier plate is dropped.
							if (!mBusId.equals(SearchResults.this.mBusId)) {
								return;
							}
							tv_determine_search.setClickable(true);
							try {
								JSONObject json = new JSONObject(result);
								// Only status 0 changes the list or the views. Any other status,
								// or a body that is not JSON, leaves them as they were and only
								// re-enables the button above.
								if (json.optInt("status") == 0) {
									JSONArray data = json.optJSONArray("data");
									if (data != null && data.length() > 0) {
										myDayData(data);
										// When rows are found, both no-result layouts are hidden.
										rr_according_view.setVisibility(View.GONE);
										rl_search_view.setVisibility(View.GONE);
									}else if (pageIndex > 1) {
										// past the last page: the rows stay, and the next scroll
										// asks for this page again
										SearchResults.this.pageIndex = pageIndex - 1;
									}else{
										//如果查询不到车辆显示此布局
										rr_according_view.setVisibility(View.VISIBLE);
										rl_search_view.setVisibility(View.VISIBLE);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new com.android.volley.Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							tv_determine_search.setClickable(true);
						}
					});
			request.add(mStringRequest);
		}
	}

	/**
	 * Turns one page of JSON records into SearchResultsCarModel rows, appends the kept ones to
	 * mlist and hands the whole list to the adapter. It runs in the response callback after the
	 * plate check in mSearch.
	 */
	private void myDayData(JSONArray data) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		for (int i = 0; i < data.length(); i++) {
			JSONObject jsonObject2 = (JSONObject) data.opt(i);
			int checkFlag = jsonObject2.optInt("checkFlag");
			String pointTime = jsonObject2.optString("pointTime");
			long pointTimeLong = 0;
			try {
				pointTimeLong = sdf1.parse(pointTime).getTime();
				// A negative difference means the record is from before today's midnight. Such a
				// record is skipped on a today search or when checkFlag is 1, so a record from
				// yesterday with checkFlag 0 is still listed on a normal search.
				long time = pointTimeLong - getTodayZero();
				// 今天之前的记录：查询当日或已处理时跳过
				if (time < 0 && (isToday || checkFlag == 1)) {
					continue;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// If pointTime does not parse, the date test is skipped and that record is always
			// listed.
			mSearchResultsModel = new SearchResultsCarModel();
			mSearchResultsModel.setId(jsonObject2.optInt("id"));
			mSearchResultsModel.setIsAlert(jsonObject2
					.optInt("isAlert"));
			mSearchResultsModel.setCheckFlag(checkFlag);
			mSearchResultsModel.setPointTime(pointTime);
			mSearchResultsModel.setBusNo(jsonObject2
					.optString("busNo"));
			mSearchResultsModel.setStayTime(jsonObject2
					.optInt("stayTime"));
			mSearchResultsModel.setCarType(jsonObject2
					.optString("carType"));
			mSearchResultsModel.setAlertTime(jsonObject2
					.optString("alertTime"));
			mSearchResultsModel.setLastPointTime(jsonObject2
					.optString("lastPointTime"));
			mSearchResultsModel.setTreatType(jsonObject2
					.optInt("treatType"));
			mSearchResultsModel.setTreatWord(jsonObject2
					.optString("treatWord"));
			mSearchResultsModel.setTreatTime(jsonObject2
					.optString("treatTime"));
			mSearchResultsModel.setTimeLong(jsonObject2
					.optString("timeLong"));
			mlist.add(mSearchResultsModel);
		}
		// The first page with rows creates the adapter. Later pages pass the same mlist again, and
		// the toast appears only when the field pageIndex is above 1.
		if (mSearchResultsAdapter == null) {
			mSearchResultsAdapter = new SearchResultsAdapter(this, mlist);
			mListView.setAdapter(mSearchResultsAdapter);
		} else {
			if (pageIndex > 1) {
				mSearchResultsAdapter.setDataForRefresh(mlist);
				showToast("加载更多");
			} else {
				mSearchResultsAdapter.setDataForRefresh(mlist);
			}
		}
		tv_determine_search.setClickable(true);
	}

	/**
	 * Returns the epoch milliseconds of the latest midnight in UTC+8, whatever the device's time
	 * zone: shift now by 8 hours, round down to a whole day, then shift back. At 03:00 UTC on day
	 * 1 (97,200,000 ms) this gives 126,000,000, then 86,400,000, then 57,600,000, which is 16:00
	 * UTC on day 0, the midnight of day 1 in UTC+8.
	 */
	public long getTodayZero() {
		Date now = new Date();
		long zero = (now.getTime() + (1000 * 60 * 60 * 8)) / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24)
				- (1000 * 60 * 60 * 8);// 东八区当天零点的毫秒数
		return zero;
	}
}
