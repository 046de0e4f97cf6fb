/*
 * Shows the vehicles parked in one parking lot. initView reads the lot name from the launching
 * intent, maps it to a numeric parkFlag, creates a Volley queue and sends one GET through
 * getNetData. The response callback parses the JSON with Gson into ParkingBusBean and writes the
 * total count into the header. It then either creates the list adapter or refreshes it, and shows
 * or hides the empty view. The queue belongs to this activity and is stopped in onDestroy.
 */
package com.dalbenia.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dalbenia.adapter.VehicleListAdapter;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicActivity;
import com.dalbenia.bean.BusListBean;
import com.dalbenia.bean.ParkingBusBean;
import com.dalbenia.netWorkinterface.NetWorkInterface;

import java.util.List;

/**
 * 停车场停放车辆
 */
public class ParkingActivity extends AbsBasicActivity {


    private TextView mCenterTextView;
    private ImageView mLeftImageView;

    /**
     * Selects which lot the server returns and is sent as the parkFlag query parameter. A missing
     * name, or any name other than the two matched in initView, leaves it at 0.
     */
    private int parkFlag;
    private LinearLayout noDataView;
    private TextView tv_park_name_title;
    private TextView tv_park_number_title;
    private ListView lv_vehicleListView;
    /**
     * Created on the first successful response and reused after that, so later loads refresh the
     * same adapter instead of replacing it.
     */
    private VehicleListAdapter mAdapter;
    /**
     * Per-activity Volley queue, created in initView before the first request and stopped in
     * onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    public int getResourceId() {
        return R.layout.activity_parking;
    }

    @Override
    public void initView() {
        // Null when the launching intent has no such extra; TextUtils.isEmpty below covers both
        // null and empty.
        String parkName = getIntent().getStringExtra("intent_park_name");
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mLeftImageView = (ImageView) findViewById(R.id.returnBtn);
        mCenterTextView.setText("车辆停放");
        mLeftImageView.setImageResource(R.mipmap.icon_return_blue);
        mLeftImageView.setOnClickListener(this);

        noDataView = (LinearLayout) findViewById(R.id.noDataView);
        tv_park_name_title = (TextView) findViewById(R.id.tv_park_name_title);//停车场名称
        tv_park_number_title = (TextView) findViewById(R.id.tv_park_number_title);//停车场车辆数

        lv_vehicleListView = (ListView) findViewById(R.id.lv_vehicleListView);

        if (!TextUtils.isEmpty(parkName)) {
            // The suffix is appended before the equals checks, which compare against full lot
            // names, so the extra must carry only the bare name.
            parkName = parkName + "停车场";
            tv_park_name_title.setText(parkName);//传过来的停车场名称
            if (parkName.equals("定陵停车场")) {
                parkFlag = 0;
            } else if (parkName.equals("长陵停车场")) {
                parkFlag = 1;
            }
        }

        // Must be created before getNetData, which adds its request to this queue.
        mRequestQueue = Volley.newRequestQueue(context);
        getNetData();
    }

    private void getNetData() {
        // With no network only a toast is shown. No request is queued, and the list and empty view
        // keep their current state.
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
        } else {
            // Nothing is inserted before parkFlag, so the base URL must already end ready for
            // query parameters. For example, parkFlag 1 appends
            // parkFlag=1&pageIndex=1&pageSize=10000, asking for the whole lot in one page.
            String url = NetWorkInterface.sGET_PARK_BUS_List +
                    "parkFlag=" + parkFlag +
                    "&pageIndex=1&pageSize=10000";
            Log.e("当前请求url",url);
            StringRequest josn = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("返回json", response);
                    Gson gson = new Gson();
                    ParkingBusBean parkingBusBean;
                    try {
                        // Gson returns null for an empty reply and throws JsonSyntaxException for
                        // malformed text, so both cases end as null here.
                        parkingBusBean = gson.fromJson(response, ParkingBusBean.class);
                    } catch (JsonSyntaxException e) {
                        parkingBusBean = null;
                    }
                    // An empty or malformed reply shows the empty view, as a failed request does.
                    if (parkingBusBean == null) {
                        noDataView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A non-zero status only shows the server message. Processing continues, so
                    // any data in the same reply is still displayed.
                    if (parkingBusBean.getStatus() != 0) {
                        showToast(parkingBusBean.getMsg());
                    }

                    ParkingBusBean.DataBean data = parkingBusBean.getData();
                    if (data == null) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        List<BusListBean> busList = data.getBusList();
                        // The header count comes from the server's totalNum field, not from the
                        // list size, so it can differ from the number of rows shown.
                        int totalNum = data.getTotalNum();
                        tv_park_number_title.setText("已停放" + totalNum + "辆车");
                        // A null or empty list shows the empty view, but the header count above
                        // has already been updated.
                        if (busList != null && busList.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        if (mAdapter == null) {
                            mAdapter = new VehicleListAdapter(context, busList);
                            // The chaChu flag is set only when the adapter is created; later
                            // refreshes reuse that adapter as it is.
                            mAdapter.setChaChuFlag(true);
                            lv_vehicleListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setDataForRefresh(busList);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // networkResponse is null when no HTTP response arrived, for example on a
                    // timeout, hence the check before logging.
                    if (volleyError.networkResponse != null) {
                        Log.e("testtest", volleyError.networkResponse.toString());
                    }
                    noDataView.setVisibility(View.VISIBLE);
                }
            });
            //将请求加入请求队列

            mRequestQueue.add(josn);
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
    protected void onDestroy() {
        super.onDestroy();
        mRequestQueue.stop();
    }


    @Override
    public void doOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.returnBtn:
                finish();
                break;

            case R.id.btn_change_psd:
                startActivity(new Intent(this, SettingPsdActivity.class));
                break;
        }
    }
}
