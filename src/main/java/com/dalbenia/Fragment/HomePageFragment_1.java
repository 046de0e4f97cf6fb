/*
 * Loads a list of buses from the alert bus list endpoint with Volley and shows it in a ListView
 * through VehicleListAdapter, or shows noDataView when the reply is empty or fails. The view is
 * inflated once and reused on later onCreateView calls. Data is fetched in onResume and again
 * whenever a local "overloadingdata" broadcast arrives. onCreate must run before onCreateView,
 * because initViews stops and replaces the request queue that onCreate built. The receiver
 * registered in initViews is unregistered in onDestroyView.
 */
package com.dalbenia.Fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalbenia.adapter.VehicleListAdapter;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragment;
import com.dalbenia.bean.BusListBean;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.tools.Constants;
import com.dalbenia.utils.TimeTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is silenced because of the two-argument constructor; when the system
 * recreates the fragment it uses the empty constructor, so mFragmentManager stays null and context
 * is only set in onCreate.
 */
@SuppressLint("ValidFragment")
public class HomePageFragment_1 extends AbsBasicFragment implements View.OnClickListener {
	private ListView vehicleListView;
	private View view;
	private ArrayList<BusListBean> myBusList;
	private RequestQueue mRequestQueue;
	/**
	 * Message codes for mHandler, which hands each message to onHandlerListener.
	 */
	private static final int sSENDMSG_GET_ITME_SUCCESS = 0x01;
	private static final int sSENDMSG_GET_ITME_SUCCESS_IS_NULL = 0x02;
	private static final int sSENDMSG_GET_ITME_FAILE = 0x03;
	/**
	 * Sent as the allDay query parameter on every fetch; nothing here changes it from 1.
	 */
	private int allDay = 1;
	private LinearLayout noDataView;
	private RelativeLayout rl_search_bus;

	private VehicleListAdapter mAdapter;
	// 声明一个广播接受广播
	receiveBroadCastReciver rbcr;
	// 广播通知对象
	LocalBroadcastManager lbm;
	private int stauts;

	private FragmentManager mFragmentManager;

	private Context context;
	
	/**
	 * Read once by initViews to set the search bar's visibility, so setType must be called before
	 * the view is first created.
	 */
	private int type;


	public HomePageFragment_1() {
		super();
	}

	public HomePageFragment_1(FragmentManager fm, Context context) {
		mFragmentManager = fm;
		this.context = context;
	}

	
	public void setType(int type){
		this.type = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestQueue = Volley.newRequestQueue(getActivity()
				.getApplicationContext());

		context = getActivity();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a reused view is detached from its old container
		// before it is returned. Its receiver is registered again because onDestroyView
		// unregistered it.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_homepage_vehicle, null);
			vehicleListView = (ListView) view
					.findViewById(R.id.vehicleListView);
			rl_search_bus = (RelativeLayout) view.findViewById(R.id.rl_search_bus);
			initViews();
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			lbm.registerReceiver(rbcr, new IntentFilter("overloadingdata"));
		}

		return view;
	}

	private void initViews() {
		noDataView = (LinearLayout) view.findViewById(R.id.noDataView);
		// Stops the queue built in onCreate and builds a new one on the activity context.
		mRequestQueue.stop();
		mRequestQueue = Volley.newRequestQueue(context);
		lbm = LocalBroadcastManager.getInstance(context);
		// A LocalBroadcastManager receiver only gets broadcasts sent inside this process. It is
		// unregistered in onDestroyView and registered again when the kept view is reused.
		IntentFilter _intentFilter = new IntentFilter("overloadingdata");
		rbcr = new receiveBroadCastReciver();
		lbm.registerReceiver(rbcr, _intentFilter);
		// Any type other than these two leaves the search bar as the layout defines it.
		if(type == Constants.CAR_TYPE_WAIT){
			rl_search_bus.setVisibility(View.GONE);
		}else if (type == Constants.CAR_TYPE_ALL){
			rl_search_bus.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		// Refetches on every resume, so the list is refreshed each time the fragment returns to
		// the foreground.
		gitDataItme(allDay);
		super.onResume();
	}

	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		lbm.unregisterReceiver(rbcr);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers, so requests still queued are not sent.
		mRequestQueue.stop();
	}




	@Override
	public void initView() {
	}

	@Override
	public int getResourceId() {
		return 0;
	}

	@Override
	public void doOnClickListener(View v) {

	}

	@Override
	public void onHandlerListener(Message msg) {
		switch (msg.what) {
		case sSENDMSG_GET_ITME_SUCCESS:
			break;

		default:
			break;
		}
	}

	/**
	 * 获取网络数据
	 * 
	 * @param allDay
	 * 
	 */
	public void gitDataItme(int allDay) {
		// With no active network the user gets a toast, no request is sent, and the current rows
		// stay.
		if (!isNetWork()) {
			Toast.makeText(context,
					getString(R.string.please_check_you_network),
					Toast.LENGTH_LONG).show();
			return;
		} else {
			
			String nowTime = TimeTools.getUndreLineFormat(System.currentTimeMillis());
			
			// pageIndex 1 with pageSize 10000 asks for the whole list in one page; for allDay 1
			// the query ends "&allDay=1&pageIndex=1&pageSize=10000".
			String mHomePageGetBusList = NetWorkInterface.sGET_ALERTBUSLIST
					+ "timeStamp="+nowTime+"&allDay=" + allDay + "&pageIndex=" + 1 + "&pageSize=" + 10000;
			Log.e("当前请求url", mHomePageGetBusList);
			StringRequest _josn = new StringRequest(Request.Method.GET,
					mHomePageGetBusList, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("返回json", response);
							try {
								JSONObject _json = new JSONObject(response);

								// Only status 0 changes the list, and any other status leaves it
								// as it is. A missing "data" or "busList" key makes getJSONObject
								// or getJSONArray throw, which the catch turns into clearData.
								if (_json.optInt("status") == 0) {
									JSONObject jbt = _json.getJSONObject("data");
									if (jbt != null) {
										JSONArray _datas = jbt
												.getJSONArray("busList");
										// A non-empty array hides the placeholder and rebuilds the
										// rows, while an empty one clears them.
										if (_datas != null && _datas.length() >0) {
											noDataView.setVisibility(View.GONE);
											showData(_datas);
										} else {
											clearData();
										}
									}
								}
							} catch (JSONException e) {
								clearData();
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							clearData();
						}
					});
			mRequestQueue.add(_josn);

		}
	}

	private void clearData() {
		// Both fields stay null until the first showData, so a failure before that only shows
		// noDataView.
		if (myBusList != null && mAdapter != null) {
			myBusList.clear();
			mAdapter.setDataForRefresh(null);
		}

		noDataView.setVisibility(View.VISIBLE);
	}

	private void showData(JSONArray _datas) {
		// Builds a new list on each call. optInt and optString give 0 or an empty string for
		// missing keys. The first call creates and binds the adapter, and later calls hand the new
		// list to it.
		myBusList = new ArrayList<BusListBean>();
		for (int i = 0; i < _datas.length(); i++) {
			JSONObject _data = _datas.optJSONObject(i);
			BusListBean _busList = new BusListBean();
			_busList.setId(_data.optInt("id"));
			_busList.setBusNo(_data.optString("busNo"));
			_busList.setCarType(_data.optString("carType"));
			_busList.setStayTime(_data.optString("stayTime"));
			_busList.setAlertTime(_data.optString("alertTime"));
			_busList.setCountSum(_data.optString("countSum"));
			_busList.setCountMonthSum(_data.optString("countMonthSum"));
			_busList.setCountYearSum(_data.optString("countYearSum"));
			myBusList.add(_busList);
		}

		if (mAdapter == null) {
			mAdapter = new VehicleListAdapter(context, myBusList);
			vehicleListView.setAdapter(mAdapter);
		} else {
			mAdapter.setDataForRefresh(myBusList);
		}

	}

	@Override
	public boolean isNetWork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// Any active network counts, whether or not it is connected yet.
		return mNetworkInfo != null;
	}

	// 将消息转交给 onHandlerListener 处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onHandlerListener(msg);
		}
	};

	// 收到 "overloadingdata" 广播后重新加载车辆列表
	class receiveBroadCastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Any non-null intent triggers a full refetch with the current allDay.
			if (arg1 != null) {
				gitDataItme(allDay);
			}
		}
	}

	/**
	 * Wraps the array in a message with the success code and posts it to mHandler.
	 */
	private void MyBusItmeData(JSONArray list) {
		Message message = new Message();
		message.what = sSENDMSG_GET_ITME_SUCCESS;
		message.obj = list;
		mHandler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
	}

}
