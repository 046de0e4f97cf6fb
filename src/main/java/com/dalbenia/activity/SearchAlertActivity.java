/*
 * Searches the vehicle alert list. A search starts from either the confirm text view or the
 * keyboard's search action, and both call getNetData. getNetData builds a GET URL from the current
 * time, the allDay flag and an optional bus number, then sends it through a Volley queue owned by
 * the activity. Replies are parsed with Gson into AlertBusBean and passed to showData, while
 * failures go through showNoData. Both of these share the adapter and the no-result view.
 */
package com.dalbenia.activity;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dalbenia.adapter.VehicleListAdapter;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicActivityNoTitle;
import com.dalbenia.bean.AlertBusBean;
import com.dalbenia.bean.BusListBean;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索车辆告警列表 activity
 */
public class SearchAlertActivity extends AbsBasicActivityNoTitle {

    private ImageView iv_returnBtn;
    private EditText et_search_vehicle_results;
    private TextView tv_determine_search;
    private ListView mListView;
    /**
     * Null until the first successful response. Before then showNoData only makes the empty view
     * visible, because there is nothing to clear.
     */
    private VehicleListAdapter mAdapter;
    private RelativeLayout rl_search_view;
    private RelativeLayout rr_according_view;

    /**
     * Sent unchanged as the allDay query parameter on every request; nothing in this class changes
     * it from 1.
     */
    int allDay = 1;
    private RequestQueue mRequestQueue;


    @Override
    public int getResourceId() {
        return R.layout.activity_search_alert;
    }

    @Override
    public void initView() {
        et_search_vehicle_results = (EditText) findViewById(R.id.et_search_vehicle_results);
        tv_determine_search = (TextView) findViewById(R.id.tv_determine_search);
        mListView = (ListView) findViewById(R.id.lv_new_search_results);
        iv_returnBtn = (ImageView) findViewById(R.id.iv_returnBtn);
        rl_search_view = (RelativeLayout) findViewById(R.id.rl_search_view);
        rr_according_view = (RelativeLayout) findViewById(R.id.rr_according_view);
        iv_returnBtn.setOnClickListener(this);
        tv_determine_search.setOnClickListener(this);

        mRequestQueue = Volley.newRequestQueue(context);

        //设置软键盘搜索
        et_search_vehicle_results.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action sends a request. Returning false lets the editor still
                // run its default handling for the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getNetData();
                }
                return false;
            }
        });
    }

    /**
     * 请求网络数据
     */
    private void getNetData() {
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
        } else {
            // The current time formatted by TimeTools. It changes on each call, so two identical
            // searches send different URLs.
            String timeStamp = TimeTools.getUndreLineFormat(System.currentTimeMillis());//时间戳
            String url = NetWorkInterface.sGET_ALERTBUSLIST +
                    "timeStamp=" + timeStamp +
                    "&allDay=" + allDay +
                    "&pageIndex=1&pageSize=10000";
            // The text is trimmed, so blank or whitespace-only input leaves out BusNo and the
            // request is made without a bus filter.
            String search = et_search_vehicle_results.getText().toString().trim();
            if (!TextUtils.isEmpty(search)) {
                // Uri.encode escapes spaces and non-ASCII characters, so "A 1" becomes A%201 and
                // cannot break the query string.
                url += "&BusNo=" + Uri.encode(search);
            }
            Log.e("当前请求url",url);
            StringRequest josn = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("返回json", response);
                        Gson gson = new Gson();
                        AlertBusBean alertBusBean = gson.fromJson(response, AlertBusBean.class);

                        // On a non-zero status the message and the empty view are shown, but
                        // execution still goes on to read the data below.
                        if (alertBusBean.getStatus() != 0) {
                            showToast(alertBusBean.getMsg());
                            showNoData();
                        }
                        // Any exception here, including a null bean or a missing data object,
                        // falls to the catch below, which shows the parse error toast and the
                        // empty view.
                        List<BusListBean> busList = alertBusBean.getData().getBusList();
                        showData(busList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("解析出错");
                        showNoData();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError.networkResponse != null) {
                        Log.e("testtest", volleyError.networkResponse.toString());
                    }
                    showNoData();
                }
            });
            //将请求加入请求队列

            mRequestQueue.add(josn);
        }

    }

    /**
     * Hands the adapter an empty list, so rows from an earlier search do not stay visible under
     * the empty view.
     */
    private void showNoData() {
        rr_according_view.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.setDataForRefresh(new ArrayList<BusListBean>());
        }
    }

    /**
     * The empty view is hidden only for a non-empty list. A null or empty list still reaches the
     * adapter: it is passed to the constructor on first use, and used for a refresh after that.
     */
    private void showData(List<BusListBean> busList) {
        if (busList != null && busList.size() > 0) {
            rr_according_view.setVisibility(View.GONE);
        } else {
            showNoData();
        }
        if (mAdapter == null) {
            mAdapter = new VehicleListAdapter(context, busList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setDataForRefresh(busList);
        }
    }

    @Override
    public void onHandlerListener(Message msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void doOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.iv_returnBtn:
                finish();
                break;

            case R.id.tv_determine_search:
                //请求网络数据
                getNetData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestQueue.stop();
    }
}
