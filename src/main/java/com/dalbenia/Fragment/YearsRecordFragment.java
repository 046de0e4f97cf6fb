/*
 * Fetches this year's records for one vehicle and lists them. initView creates a Volley queue,
 * takes the vehicle from the fragment arguments and calls GetYear, which sends a GET request with
 * the vehicle as BusNo. A reply with status 0 and a non-empty data array is posted through
 * mHandler as a message. onHandlerListener then turns each array entry into a
 * SearchResultsCarModel and sets a fresh adapter on the list. The queue is stopped in
 * onDestroyView, which halts its dispatching once the view is gone.
 */
package com.dalbenia.Fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalbenia.adapter.SearchResultsAdapter;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragment;
import com.dalbenia.base.LogTools;
import com.dalbenia.model.SearchResultsCarModel;
import com.dalbenia.netWorkinterface.NetWorkInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本年记录打卡记录
 *
 */

public class YearsRecordFragment extends AbsBasicFragment {
	/**
	 * Created in initView and stopped in onDestroyView, so each view instance uses its own queue.
	 */
	private RequestQueue request;
	/**
	 * Message code that onHandlerListener matches before it builds the list.
	 */
	private static final int sSENDMSG_GET_YEARS_DATA = 0x00;// 本年
	private SearchResultsAdapter mSearchResultsAdapter;
	private List<SearchResultsCarModel> mlist;
	private SearchResultsCarModel mSearchResultsModel;
	private ListView ymListView;
	private TextView ymTextView;
	private ImageView ymImageView;
	private int years; // 年
	private String vehicle;

	@Override
	public void initView() {
		// A new Volley queue is created each time this view is built, and stopped with the view.
		request = Volley.newRequestQueue(mContext);

		ymListView = (ListView) mView.findViewById(R.id.lv_new_years_month_record);

		// Without arguments, vehicle stays null and GetYear is still called with it.
		Bundle arg = getArguments();
		if (arg != null) {
			vehicle = arg.getString("vehicle");
		}
		GetYear(vehicle);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		request.stop();
	}

	/**
	 * 根据车牌查询当年车辆表数据
	 */
	public void GetYear(final String carNo) {
		// Without a network, only a toast is shown and no request is queued.
		if (!isNetWork()) {
			showToast(getString(R.string.please_check_you_network));
		} else {
			// 拼接请求路径
			String url = NetWorkInterface.sGET_FIND_YEAR_LIST_BY_BUS_NO + "BusNo=" + Uri.encode(carNo);
			LogTools.LogDebug("testtest", "根据车牌获取当年车辆表数据   URL ： " + url);
			StringRequest mStringRequest = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							LogTools.LogDebug("testtest", "获取当月车辆表数据:" + result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								// A reply whose status is not 0, or whose data array is missing or
								// empty, leaves the current list as it is.
								if (jsonObject.optInt("status") == 0) {
									JSONArray array = jsonObject.optJSONArray("data");
									if (array != null && array.length() > 0) {
										MyDayData(array);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Every Volley failure, including timeouts and HTTP errors, shows the
							// same short toast.
							Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
						}
					});
			// 将好封装的对象设置到队列中去
			request.add(mStringRequest);
		}
	}

	@Override
	public int getResourceId() {
		return R.layout.years_record_activity;
	}

	@Override
	public void doOnClickListener(View v) {
	}

	private void MyDayData(JSONArray data) {
		// Hands the array to the handler, so the list is built in onHandlerListener rather than
		// inside the response callback.
		Message message = new Message();
		message.what = sSENDMSG_GET_YEARS_DATA;
		message.obj = data;
		mHandler.sendMessage(message);
	}

	@Override
	public void onHandlerListener(Message msg) {
		switch (msg.what) {
		case sSENDMSG_GET_YEARS_DATA:
			JSONArray data = (JSONArray) msg.obj;
			// A new list and adapter are made for every reply, replacing any rows shown before.
			mlist = new ArrayList<SearchResultsCarModel>();
			for (int i = 0; i < data.length(); i++) {
				// Missing fields fall back to the opt defaults, 0 for ints and an empty string for
				// strings, so an incomplete entry still yields a row.
				JSONObject jsonObject = (JSONObject) data.opt(i);
				mSearchResultsModel = new SearchResultsCarModel();
				mSearchResultsModel.setId(jsonObject.optInt("id"));
				mSearchResultsModel.setIsAlert(jsonObject.optInt("isAlert"));
				mSearchResultsModel.setCheckFlag(jsonObject.optInt("checkFlag"));
				mSearchResultsModel.setBusNo(jsonObject.optString("busNo"));
				mSearchResultsModel.setStayTime(jsonObject.optInt("stayTime"));
				mSearchResultsModel.setCarType(jsonObject.optString("carType"));
				mSearchResultsModel.setAlertTime(jsonObject.optString("alertTime"));
				mSearchResultsModel.setPointTime(jsonObject.optString("pointTime"));
				mSearchResultsModel.setLastPointTime(jsonObject.optString("lastPointTime"));
				mSearchResultsModel.setTreatType(jsonObject.optInt("treatType"));
				mSearchResultsModel.setTreatWord(jsonObject.optString("treatWord"));
				mSearchResultsModel.setTreatTime(jsonObject.optString("treatTime"));
				mSearchResultsModel.setTimeLong(jsonObject.optString("timeLong"));
				mlist.add(mSearchResultsModel);
			}
			mSearchResultsAdapter = new SearchResultsAdapter(mActivity, mlist);
			ymListView.setAdapter(mSearchResultsAdapter);
			break;
		}
	}


}
