/*
 * Shows a list of vehicle records loaded from a server with Volley, and shows an empty-state view
 * when there is nothing to list. A load runs on every onResume and on every local broadcast with
 * the action "overloadingdata". The response handler clears the current list, parses the "busList"
 * array into beans, and then either creates the adapter or hands it the new list. The inflated
 * view is kept in a field and reused, so the receiver is registered again in onCreateView each
 * time onDestroyView has unregistered it. The request queue built in onCreate is replaced in
 * initViews and stopped in onDestroy.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalbenia.adapter.VehicleListAdapter;
import com.dalbenia.app.R;
import com.dalbenia.bean.BusListBean;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.utils.TimeTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HomePageFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set by the two-argument constructor, then overwritten with the host activity in onCreate. It
	 * is used for toasts, the connectivity check, the second request queue and the adapter.
	 */
	private Context context;
	private ListView vehicleListView;
	private RequestQueue mRequestQueue;
	/**
	 * initData replaces this with a new list on every successful load, so the clear in the
	 * response handler only empties the list built on the previous load.
	 */
	private ArrayList<BusListBean> myBusList = new ArrayList<BusListBean>();
	private VehicleListAdapter mAdapter;
	private LinearLayout noDataView;
	private int stauts;
	/**
	 * Sent as the allDay query parameter on every request. It stays 1 because nothing in this
	 * class assigns it.
	 */
	private int allDay = 1;
	LocalBroadcastManager lbm;
	receiveBroadCastReciver rbcr;
	private FragmentManager mFragmentManager;
	private View view;

	private static final int sSENDMSG_GET_ITME_SUCCESS = 1;
	private static final int sSENDMSG_GET_ITME_SUCCESS_IS_NULL = 2;
	private static final int sSENDMSG_GET_ITME_FAILE = 3;

	public HomePageFragment() {
	}

	/**
	 * Arguments passed here are lost when the framework recreates the fragment through the
	 * no-argument constructor; context is covered by onCreate, but mFragmentManager stays null in
	 * that case.
	 */
	public HomePageFragment(FragmentManager fragmentManager,Context context) {
		mFragmentManager=fragmentManager;
		this.context=context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built on the application context; initViews stops this queue and builds a new one on the
		// activity context.
		mRequestQueue = Volley
				.newRequestQueue(getActivity().getApplicationContext());
		context = getActivity();


	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated view is cached across onCreateView calls; view lookups in initViews run only
		// on first inflation, and the receiver that onDestroyView unregisters is registered again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_vehicle, null);
			vehicleListView = (ListView) view.findViewById(R.id.vehicleListView);
			initViews();
		}else {
			// reuse the cached view: detach it from its previous parent first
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
		// Stopping the first queue halts its cache and network dispatchers before the field is
		// overwritten, so they are not left running with no reference.
		mRequestQueue.stop();
		mRequestQueue = Volley
				.newRequestQueue(context);
		lbm = LocalBroadcastManager.getInstance(context);
		IntentFilter filter = new IntentFilter("overloadingdata");
		rbcr = new receiveBroadCastReciver();
		lbm.registerReceiver(rbcr, filter);


	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration made either in initViews or in the else branch of
		// onCreateView, so each view lifetime has exactly one registration.
		lbm.unregisterReceiver(rbcr);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The queue outlives view destruction because the cached view can return in a later
		// onCreateView; it is stopped only with the fragment.
		mRequestQueue.stop();
	}


	/**
	 * 获取数据
	 *
	 * @param allDay
	 */
	public void gitDataItme(int allDay) {
		// With no active network only a toast is shown; the list and the empty view keep their
		// previous state.
		if (!isNetWork()) {
			Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
		} else {
			// The query is "timeStamp=<time>&allDay=1&pageIndex=1&pageSize=10000" appended to the
			// endpoint constant, asking for a single page of up to 10000 rows.
			String time = TimeTools.getUndreLineFormat(System.currentTimeMillis());
			String url = NetWorkInterface.sGET_ALERTBUSLIST
					+ "timeStamp=" + time+"&allDay="+allDay+"&pageIndex=1"+"&pageSize=10000";
			Log.e("当前请求url", url);
			StringRequest josn = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("返回json", response);
							try {
								JSONObject json = new JSONObject(response);
								// Any other status leaves the list as it was. A missing "data"
								// object or "busList" array makes getJSONObject or getJSONArray
								// throw JSONException, which the catch below turns into the empty
								// view.
								if (json.optInt("status") == 0) {
									JSONObject jbt = json.getJSONObject("data");
									if (jbt != null) {
										JSONArray datas = jbt.getJSONArray("busList");
										if (myBusList != null) {
											try {
												// On the first load mAdapter is still null, so
												// notifyDataSetChanged throws NullPointerException
												// and this catch absorbs it after the clear has
												// already run.
												myBusList.clear();
												mAdapter.notifyDataSetChanged();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										// An empty "busList" leaves the cleared list showing and
										// makes the empty view visible.
										if (datas != null && datas.length() > 0) {
											noDataView.setVisibility(View.GONE);
											initData(datas);
										} else {
											noDataView.setVisibility(View.VISIBLE);
										}

									}
								}

							} catch (JSONException e1) {
								noDataView.setVisibility(View.VISIBLE);
								e1.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Network and HTTP errors show the empty view but do not clear the
							// list behind it.
							noDataView.setVisibility(View.VISIBLE);
						}
					});
			mRequestQueue.add(josn);

		}
	}
	/**
	 * Missing keys become 0 for optInt and "" for optString. The adapter is created on the first
	 * non-empty load and then only fed new lists through setDataForRefresh.
	 */
	private void initData(JSONArray data){
		myBusList = new ArrayList<BusListBean>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject datas = data.optJSONObject(i);
			BusListBean bl = new BusListBean();
			bl.setId(datas.optInt("id"));

			bl.setBusNo(datas.optString("busNo"));

			bl.setCarType(datas.optString("carType"));

			bl.setStayTime(datas.optString("stayTime"));

			bl.setAlertTime(datas.optString("alertTime"));

			bl.setCountSum(datas.optString("countSum"));

			bl.setCountMonthSum(datas.optString("countMonthSum"));

			bl.setCountYearSum(datas.optString("countYearSum"));

			myBusList.add(bl);
		}
		if (mAdapter == null) {
			mAdapter = new VehicleListAdapter(context, myBusList);
			vehicleListView.setAdapter(mAdapter);
		} else {
			mAdapter.setDataForRefresh(myBusList);
		}
	}

	/**
	 * 判断是否有网络是否可用 true可用
	 *
	 * @return
	 */
	public boolean isNetWork() {
		// 判断网络是否可用
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any non-null active network info counts as available; the connection state is not
		// checked.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); // 获取当前激活的网络连接信息
		if (networkInfo == null) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			onHandlerListener(msg);
		}

	};

	private void MyBusItmeData(JSONArray data) {
		Message message = new Message();
		message.what = sSENDMSG_GET_ITME_SUCCESS;
		message.obj = data;
		mHandler.sendMessage(message);
	}

	private void onHandlerListener(Message msg) {
		switch (msg.what) {
		case sSENDMSG_GET_ITME_SUCCESS:
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Reloads each time the fragment returns to the foreground, including the first time it is
		// shown.
		gitDataItme(allDay);
		super.onResume();
	}

	/**
	 * Reloads on each received intent. The "state" extra does not affect the request.
	 */
	class receiveBroadCastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every non-null intent triggers a reload with the same allDay value.
			if (intent != null) {
				gitDataItme(allDay);
			}
		}
	}
}
