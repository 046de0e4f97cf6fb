/*
 * Fragment that loads a vehicle list from the server and shows it, with an optional search by
 * plate number. Each resume, search-button click or keyboard search action goes through
 * goSearchAllBus, which reads the text field and calls getNetData. getNetData builds a GET URL and
 * queues a Volley request. A response with status 0 and a non-empty data.busList goes to initData,
 * which builds BusListBean objects and creates or refreshes the adapter; an empty list, malformed
 * JSON or a request error goes to showNoData instead. The root view is inflated once and reused
 * across view recreations, and the search bar's visibility depends on the type given through
 * setType.
 */
package com.dalbenia.Fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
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
import com.dalbenia.adapter.VehicleListAdapter;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragment;
import com.dalbenia.bean.BusListBean;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.tools.Constants;
import com.dalbenia.utils.TimeTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索车辆
 */
@SuppressLint("ValidFragment")
public class HomePageFragment_all extends AbsBasicFragment implements View.OnClickListener {

    /**
     * Replaced by a new list on every successful load in initData, so the adapter may hold an
     * earlier instance; showNoData clears whichever list is current.
     */
    private ArrayList<BusListBean> myBusList = new ArrayList<BusListBean>();     //我的车队信息
    private         VehicleListAdapter mAdapter;
    private ListView      vehicleListView;
    private         FragmentManager mFragmentManager;
    private         Context         context;
    private         View            view;
    /**
     * Read only in initViews, which runs when the view is first inflated, so setType must be
     * called before the first onCreateView for the search bar visibility to follow it.
     */
    private         int             type;


    /**
     * Built in onCreate, then stopped and replaced in initViews; stopped again in onDestroy.
     */
    private RequestQueue mRequestQueue;

    private LinearLayout noDataView;              //没有数据布局

    LocalBroadcastManager lbm;                    //接收广播
    /**
     * Message codes for messages passed through mHandler to onHandlerListener.
     */
    private final static int sSENDMSG_GET_ITME_SUCCESS = 1;
    private final static int sSENDMSG_GET_ITME_SUCCESS_IS_NULL = 2;
    private final static int sSENDMSG_GET_ITME_FAILE = 3;
    private String busNo;
    private EditText et_carsearch;
    private Button bt_carsearch;
    private int stauts;
    private int allDay = 1;
    private SwipeRefreshLayout mSwipeRefreshWidget;        //下拉刷新
    private RelativeLayout rl_search_bus;

    /**
     * The public no-argument constructor lets the framework recreate the fragment; context is then
     * filled in by onCreate.
     */
    public HomePageFragment_all() {
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Context is overwritten in onCreate with the hosting activity, so the value passed here only
     * matters until then.
     */
    @SuppressLint("ValidFragment")
    public HomePageFragment_all(FragmentManager fragmentmanager, Context context) {
        mFragmentManager = fragmentmanager;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        context = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // goSearchAllBus reads the search text into a local variable, so the query sent does not
        // depend on this field.
        busNo = "";
        // The view is inflated once and cached. On later calls it is detached from its previous
        // parent first, because a view can have only one parent and adding it again would throw
        // IllegalStateException.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_homepage_vehicle, null);
            vehicleListView = (ListView) view.findViewById(R.id.vehicleListView);
            rl_search_bus = (RelativeLayout) view.findViewById(R.id.rl_search_bus);
            bt_carsearch = (Button) view.findViewById(R.id.bt_carsearch);
            et_carsearch = (EditText) view.findViewById(R.id.et_carsearch);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        ((TextView) view.findViewById(R.id.tv_bus_empty)).setText("没有查询到车辆");
        // The listener is set again on every onCreateView. Returning false leaves the editor
        // action unconsumed, so the default IME handling still runs after the search starts.
        et_carsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goSearchAllBus();
                }
                return false;
            }
        });
        return view;
    }


    /**
     * 监听
     */
    private void initViews() {
        noDataView = (LinearLayout) view.findViewById(R.id.noDataView);
        // Stops the queue made in onCreate before replacing it with one built on the fragment's
        // context, so later requests go through the new queue.
        mRequestQueue.stop();
        mRequestQueue = Volley.newRequestQueue(context);
        lbm = LocalBroadcastManager.getInstance(context);
        // Any type other than these two leaves the search bar with the visibility set in the
        // layout.
        if (type == Constants.CAR_TYPE_WAIT) {
            rl_search_bus.setVisibility(View.GONE);
        } else if (type == Constants.CAR_TYPE_ALL) {
            rl_search_bus.setVisibility(View.VISIBLE);
        }
        bt_carsearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goSearchAllBus();
            }
        });
    }

    /**
     * 搜索所有车辆的信息
     */
    public void goSearchAllBus() {
        // The text is trimmed, so a field holding only spaces counts as empty and requests all
        // vehicles.
        String busNo = et_carsearch.getText().toString().trim();
        getNetData(allDay, busNo);
    }

    /**
     * 接收广播
     */
    receiveBroadCastReciver rbcr;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lbm.unregisterReceiver(rbcr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads when the fragment is destroyed.
        mRequestQueue.stop();
    }

    class receiveBroadCastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Reads the boolean "state" extra, defaulting to false when it is absent.
                boolean deletAllFlag = intent.getBooleanExtra("state", false);
            }
        }
    }

    /**
     * 网络请求数据
     *
     * @param allDay 是否请求所有车辆
     * @param busNo 车牌号
     */
    public void getNetData(int allDay, String busNo) {
        // Without a network, only a toast is shown; no request is sent and the current list stays
        // on screen.
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
        } else {
            // The current time, formatted by TimeTools, is sent as the timeStamp query parameter.
            String time = TimeTools.getUndreLineFormat(System.currentTimeMillis());
            String url;
            // An empty plate produces "...timeStamp=<time>&allDay=1&pageIndex=1&pageSize=100000".
            // A plate produces allDay=0 plus "&BusNo=<encoded plate>". The one page of size 100000
            // fetches the whole list in a single request.
            if (TextUtils.isEmpty(busNo)) {
                url = NetWorkInterface.sGET_ALL_BUS_LIST + "timeStamp=" + time +
                        "&allDay=" + 1 + "&pageIndex=" + 1 + "&pageSize=" + 100000;
            } else {
                // 车牌号作为查询参数需要编码
                String encodedBusNo;
                try {
                    // Encoding keeps spaces, non-ASCII characters, '&' and '=' in the plate from
                    // breaking the query string. UTF-8 is always available on Java, so the
                    // raw-text fallback is not reached in practice.
                    encodedBusNo = URLEncoder.encode(busNo, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    encodedBusNo = busNo;
                }
                url = NetWorkInterface.sGET_ALL_BUS_LIST + "timeStamp=" + time +
                        "&allDay=" + 0 + "&pageIndex=" + 1 + "&pageSize=" + 100000 + "&BusNo=" + encodedBusNo;
            }
            Log.e("当前请求url",url);
            StringRequest josn = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Volley delivers these callbacks on the main thread by default, which
                            // is why the views can be updated directly here.
                            Log.e("返回json",response);
                            try {
                                JSONObject json = new JSONObject(response);
                                // optInt returns 0 when "status" is missing, so a response without
                                // it takes the same path as status 0; any other status leaves the
                                // screen unchanged.
                                int status = json.optInt("status");
                                if (status == 0) {
                                    // getJSONObject and getJSONArray throw JSONException rather
                                    // than returning null when the key is missing or has the wrong
                                    // type, so those cases end in the catch block and show the
                                    // empty view.
                                    JSONObject jbt = json.getJSONObject("data");
                                    if (jbt != null) {
                                        JSONArray datas = jbt.getJSONArray("busList");
                                        if (datas != null && datas.length() > 0) {
                                            noDataView.setVisibility(View.GONE);
                                            initData(datas);
                                        } else {
                                            // 表明没有数据
                                            showNoData();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON, or a missing "data" or "busList", is shown the
                                // same way as an empty result.
                                showNoData();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // Timeouts, connection failures and HTTP error codes all show the empty view,
                    // with no separate error message.
                    showNoData();
                }
            });
            mRequestQueue.add(josn);
        }
    }

    /**
     * 展示没有数据的显示
     */
    private void showNoData() {
        // Before the first successful load the adapter is null, so only the empty layout is made
        // visible.
        if (myBusList != null && mAdapter != null) {
            myBusList.clear();
            mAdapter.setDataForRefresh(null);
        }
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Missing fields fall back to optInt's 0 and optString's empty string, so a partial entry
     * still yields a bean.
     */
    private void initData(JSONArray data) {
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
        // The first load creates the adapter and attaches it to the list; later loads pass the new
        // list to setDataForRefresh instead.
        if (mAdapter == null) {
            mAdapter = new VehicleListAdapter(context, myBusList);
            mAdapter.setChaChuFlag(true);
            vehicleListView.setAdapter(mAdapter);
        } else {
            mAdapter.setDataForRefresh(myBusList);
        }
    }

    /**
     * 网络是否连接成功
     */
    @Override
    public boolean isNetWork() {
        // Returns true whenever an active network is reported, without checking whether it is
        // actually connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return true;
        }
        return false;
    }

    @Override
    public void initView() {

    }

    @Override
    public int getResourceId() {
        return 0;
    }

    private void MyBusItmeData(JSONArray data) {
        // Wraps the array in a message with what set to sSENDMSG_GET_ITME_SUCCESS and sends it to
        // mHandler, which hands it to onHandlerListener.
        Message message = new Message();
        message.what = sSENDMSG_GET_ITME_SUCCESS;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    /**
     * A Handler built with the no-argument constructor is tied to the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onHandlerListener(msg);
        }


    };

    @Override
    public void doOnClickListener(View view) {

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

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        // Every resume reloads using the current search text, so returning to this page keeps any
        // filter already typed.
        goSearchAllBus();
        super.onResume();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
