/*
 * Shows parking lots and the number of buses parked in each, fetched with Volley from a fixed
 * endpoint and parsed by Gson into ParksBean. MyParkAdapter shows two named placeholder rows with
 * a count of 0 until status-0 data arrives. Tapping a row opens ParkingActivity and passes the
 * lot's name when real data is loaded. The data is refetched in onResume. The view, queue and
 * adapter are rebuilt on each onCreateView, and the queue is stopped in onDestroyView.
 */
package com.dalbenia.Fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalbenia.activity.ParkingActivity;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragment;
import com.dalbenia.bean.BusListBean;
import com.dalbenia.bean.ParksBean;
import com.dalbenia.netWorkinterface.NetWorkInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-argument constructor needs this lint suppression; a system-recreated instance gets its
 * context only in onCreate.
 */
@SuppressLint("ValidFragment")
public class HomePageFragment_2 extends AbsBasicFragment implements View.OnClickListener {
	private ListView lv_list_parkging;
	private View view;

	private ArrayList<BusListBean> myBusList = new ArrayList<BusListBean>();
	private RequestQueue mRequestQueue;
	private int allDay = 1;
	private LinearLayout noDataView;
	private RelativeLayout rl_search_bus;

	// 声明一个广播接受广播
	receiveBroadCastReciver rbcr;
	// 广播通知对象
	LocalBroadcastManager lbm;
	private int stauts;

	private FragmentManager mFragmentManager ;
	
	private Context context;
	
	private MyParkAdapter myParkAdapter;

	private int type;

	public HomePageFragment_2() {
		super();
	}
	
	

	public HomePageFragment_2(FragmentManager fm, Context context) {
		mFragmentManager = fm;
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used only until onCreateView stops it and builds a queue on the activity context.
		mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
		context = getActivity();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh view, request queue and adapter are built on every onCreateView, so the list
		// starts on the placeholder rows until data arrives. The earlier queue is stopped first.
		view = inflater.inflate(R.layout.fragment_homepage_2, null);
		lv_list_parkging = (ListView) view.findViewById(R.id.lv_list_parkging);
		mRequestQueue.stop();
		mRequestQueue = Volley.newRequestQueue(context);
		initViews();
		
		return view;
	}

	private void initViews() {
		lbm = LocalBroadcastManager.getInstance(context);
		myParkAdapter = new MyParkAdapter();
		lv_list_parkging.setAdapter(myParkAdapter);
		// With loaded data, row i's park name is sent as "intent_park_name". With placeholder rows
		// the data is null, so the activity opens without that extra.
		lv_list_parkging.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(context,ParkingActivity.class);
				List<ParksBean.DataBean> data = myParkAdapter.getData();
				if (data != null && data.size()>0){
					intent.putExtra("intent_park_name",data.get(i).getParkName());
				}
				startActivity(intent);
			}
		});
	}
 

	@Override
	public void onResume() {
		// Refetches on every resume, which replaces the rows when the reply has status 0.
		gitDataItme(allDay);
		super.onResume();
	} 

	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops this view's queue, and the next onCreateView builds a fresh one.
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
		

	}

	/**
	 * 获取网络数据
	 * 
	 * @param allDay
	 * 
	 */
	public void gitDataItme(int allDay) {
		// With no active network the user gets a toast and no request is sent, so the rows stay as
		// they are.
		if (!isNetWork()) {
			Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
			return;
		} else {
			// The URL has no query parameters, so allDay does not affect this request.
			String mHomePageGetBusList = NetWorkInterface.sGET_PARK_BUS_Info;
			Log.e("当前请求url", mHomePageGetBusList);
			StringRequest _josn = new StringRequest(Request.Method.GET, mHomePageGetBusList, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("返回json", response);
					Gson gson= new Gson();
					ParksBean parksBean;
					try {
						// Malformed JSON throws JsonSyntaxException, which is caught here and
						// treated as no reply.
						parksBean = gson.fromJson(response, ParksBean.class);
					} catch (JsonSyntaxException e) {
						parksBean = null;
					}
					// Status 0 replaces the rows with the server data. Any other status toasts the
					// server message and keeps the current rows, as an empty or malformed reply does.
					if (parksBean == null) {
						return;
					}
					if (parksBean.getStatus() == 0) {
						myParkAdapter.setData(parksBean.getData());
					}else {
						Toast.makeText(context, parksBean.getMsg(),Toast.LENGTH_SHORT).show();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Errors are only logged and the rows stay unchanged; networkResponse is null
					// when no HTTP reply was received, as with a timeout.
					if (volleyError.networkResponse != null) {
						Log.e("返回json", volleyError.networkResponse.toString());
					}
				}
			});
			mRequestQueue.add(_josn);
		}
	}
	
	@Override
	public boolean isNetWork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		return mNetworkInfo != null;
	}

	@Override
	public void onClick(View v) {
		
	}

	private class MyParkAdapter extends BaseAdapter {
		private List<ParksBean.DataBean> data;

		// 没有数据时显示两个默认停车场
		@Override
		public int getCount() {
			// For example, three parks give 3 rows, while a null or empty list gives the 2
			// placeholder rows.
			return data !=null && data.size()>0 ? data.size() : 2;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {

			MyHolder myHolder = null;
			// A recycled row keeps its holder in its tag, so the TextViews are looked up only when
			// a row is first inflated.
			if (view==null){
				view = View.inflate(context, R.layout.item_parks,null);
				myHolder = new MyHolder();
				myHolder.tv_park_name = (TextView) view.findViewById(R.id.tv_park_name);
				myHolder.tv_park_car_number = (TextView) view.findViewById(R.id.tv_park_car_number);
				view.setTag(myHolder);
			}else {
				myHolder = (MyHolder) view.getTag();
			}
			// Placeholder rows show a count of 0. Only positions 0 and 1 get a fixed name, which
			// covers both placeholder rows.
			int parkNum = 0;
			String parkName = "";
			if ( data !=null && data.size()>0){
				parkNum = data.get(position).getBusCount();
				parkName = data.get(position).getParkName();
			}else {
				if ( position == 0){
					parkName = "长陵停车场";
				} else if(position == 1){
					parkName = "定陵停车场";
				}
			}
			myHolder.tv_park_name.setText(parkName);
			myHolder.tv_park_car_number.setText("已停放"+parkNum+"辆车");
			return view;
		}
		/**
		 * Keeps the given list and redraws the ListView, and a null or empty list brings back the
		 * placeholders.
		 */
		public  void setData(List<ParksBean.DataBean> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		public List<ParksBean.DataBean> getData() {
			return data;
		}

		private class MyHolder {

			public TextView tv_park_name;
			 public TextView tv_park_car_number;

		}
	}

	public class receiveBroadCastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Any non-null intent triggers a refetch of the parking list.
			if (arg1 != null) {
				gitDataItme(allDay);
			}
		}
	}
}
