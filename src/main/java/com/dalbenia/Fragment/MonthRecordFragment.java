/*
 * Fetches the records that the month-list endpoint returns for one vehicle number and lists them.
 * initView reads the "vehicle" argument and sends the request. A successful, non-empty response is
 * wrapped in a message and posted to mHandler; onHandlerListener matches that message, parses the
 * array into models and sets a fresh adapter. The request queue is created in initView and stopped
 * in onDestroyView.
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

public class MonthRecordFragment extends AbsBasicFragment {

	/**
	 * The what code of the only message this class posts; onHandlerListener matches it.
	 */
	private static final int sSENDMSG_GET_MONTH_DATA = 0;
	private RequestQueue request;
	private ListView ymListView;
	private TextView ymTextView;
	private ImageView ymImageView;
	private SearchResultsAdapter mSearchResultsAdapter;
	private SearchResultsCarModel   mSearchResultsModel;
	private List<SearchResultsCarModel> mlist;
	private String vehicle;
	private int years;


	@Override
	public void initView() {
		// A new queue is made each time initView runs, paired with the stop in onDestroyView.
		request= Volley.newRequestQueue(mContext);

		ymListView = (ListView)mView. findViewById(R.id.lv_new_month_record);

		// With no arguments vehicle stays null and is still passed to GetMonth.
		Bundle bundle = getArguments();
		if (bundle != null) {
			vehicle = bundle.getString("vehicle");
		}
		GetMonth(vehicle);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		request.stop();
	}

	/**
	 * 根据车牌获取 数据
	 * @param vehicle
	 */
	public void GetMonth( String vehicle ) {
		if (!isNetWork()) {
			showToast(getString(R.string.please_check_you_network));
		} else {
			// Uri.encode percent-encodes the plate so characters such as spaces or non-ASCII
			// letters stay valid in the query; for example, "A 1" becomes "A%201".
			String url =NetWorkInterface.sGET_FIND_MONTH_LIST_BY_BUS_NO
					+"BusNo="+Uri.encode(vehicle);
			LogTools.LogDebug("testtest", "根据车牌获取当月车辆表数据   URL ： "+url);
			StringRequest mStringRequest = new StringRequest (Request.Method.GET, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							LogTools.LogDebug("testtest", "获取当月车辆表数据:"+result);
							try {
								JSONObject json=new JSONObject(result);
								// Only status 0 with a non-empty "data" array goes further.
								// Anything else, including an empty array, leaves the current list
								// untouched and shows no message.
								if (json.optInt("status")==0) {
									JSONArray data = json.optJSONArray("data");
									if (data != null && data.length() > 0) {
										MyDayData(data);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Only transport or HTTP failures show this toast; JSON errors are
							// just printed.
							Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
						}
					});
			request.add(mStringRequest);
		}
	}



	@Override
	public int getResourceId() {
		return R.layout.month_record_activity;
	}

	@Override
	public void doOnClickListener(View v) {

	}

	/**
	 *发消息
	 * @param data
	 */
	private void MyDayData(JSONArray data) {
		// Passes the raw array on as msg.obj; onHandlerListener casts it back to JSONArray.
		Message message = new Message();
		message.what = sSENDMSG_GET_MONTH_DATA;
		message.obj = data;
		mHandler.sendMessage(message);
	}

	@Override
	public void onHandlerListener(Message msg) {
		switch (msg.what) {
		case sSENDMSG_GET_MONTH_DATA :
			JSONArray data = (JSONArray) msg.obj;
			// Every message builds a completely new list, so the previous contents are replaced,
			// not merged. Missing keys default to 0 or "".
			mlist = new ArrayList<SearchResultsCarModel>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject jsonObject2 = (JSONObject)data.opt(i);
				mSearchResultsModel = new SearchResultsCarModel();
				mSearchResultsModel.setId(jsonObject2.optInt("id"));
				mSearchResultsModel.setIsAlert(jsonObject2.optInt("isAlert"));
				mSearchResultsModel.setCheckFlag(jsonObject2.optInt("checkFlag"));
				mSearchResultsModel.setBusNo(jsonObject2.optString("busNo"));
				mSearchResultsModel.setStayTime(jsonObject2.optInt("stayTime"));
				mSearchResultsModel.setCarType(jsonObject2.optString("carType"));
				mSearchResultsModel.setAlertTime(jsonObject2.optString("alertTime"));
				mSearchResultsModel.setPointTime(jsonObject2.optString("pointTime"));
				mSearchResultsModel.setLastPointTime(jsonObject2.optString("lastPointTime"));
				mSearchResultsModel.setTreatType(jsonObject2.optInt("treatType"));
				mSearchResultsModel.setTreatWord(jsonObject2.optString("treatWord"));
				mSearchResultsModel.setTreatTime(jsonObject2.optString("treatTime"));
				mSearchResultsModel.setTimeLong(jsonObject2.optString("timeLong"));
				mlist.add(mSearchResultsModel);
			}
			// A new adapter is created on each load rather than refreshing the old one.
			mSearchResultsAdapter = new SearchResultsAdapter(mActivity, mlist);
			ymListView.setAdapter(mSearchResultsAdapter);
		break;

		default:
			break;
		}
	}
}
