/*
 * Lists a vehicle's records for the year or for the month, chosen by an intent extra. initView
 * reads the plate and the mode, sets the title and calls GetYear or GetMonth, each of which sends
 * one GET through the Volley queue. A status 0 answer with a non-empty data array goes to
 * MyDayData, which posts it to the base class's handler. onHandlerListener then builds a fresh
 * list of SearchResultsCarModel rows and a new adapter for it. The queue is stopped in onDestroy.
 */
package com.dalbenia.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: YearsAndMonthRecordActivity  获取年车辆数据和月车辆数据
 */
public class YearsAndMonthRecordActivity extends AbsBasicActivityNoTitle {
    private ListView ymListView;
    private ImageView ymImageView;
    private TextView ymTextView;
    private SearchResultsAdapter mSearchResultsAdapter;
    /**
     * Built anew for each answer in onHandlerListener, and null until the first non-empty answer
     * arrives.
     */
    private List<SearchResultsCarModel> mlist;
    private SearchResultsCarModel mSearchResultsModel;
    private String vehicle;
    private int years;
    private static final int sSENDMSG_GET_YEARS_AND_MONTH_DATA = 0 ;
    private RequestQueue request;

    @Override
    public void initView() {
        request = Volley.newRequestQueue(mContext);
        Intent intent = getIntent();
         vehicle = (String) intent.getSerializableExtra("vehicle"); //获取第一个activity传过来的车辆车牌
         // The casts require the caller to put a String under vehicle and an Integer under years.
         years = (Integer) intent.getSerializableExtra("years");    //10086 表示年查询，否则为月查询

        ymListView = (ListView) findViewById(R.id.lv_new_years_month_record);
        ymTextView = (TextView) findViewById(R.id.tv_years_and_month);
        ymImageView = (ImageView) findViewById(R.id.iv_returnBtn);
        ymImageView.setOnClickListener(this);
        // 10086 selects the year view; any other value selects the month view.
        if ( years == 10086 ) {
            ymTextView.setText("年查询记录");
            GetYear(vehicle); //获取当年车辆表的数据
        }else{
            ymTextView.setText("月查询记录");
            GetMonth(vehicle); //获取当月车辆表的数据
        }

    }


    /**
     * 根据车牌获取月车辆表的数据
     * @param vehicle
     */
    public void  GetMonth(String vehicle){
        // Without a network only a toast is shown and the list stays empty.
        if (!super.isNetWork()){
            showToast(getString(R.string.please_check_you_network));
        }else{
            // The plate is appended after BusNo= with no other parameters; the month and year
            // requests differ only in the base address taken from NetWorkInterface.
            String url = NetWorkInterface.sGET_FIND_MONTH_LIST_BY_BUS_NO + "BusNo=" + vehicle;
            LogTools.LogDebug("testtest", "根据车牌获取当月车辆表数据   URL ： " + url);
            StringRequest mStringRequest = new StringRequest(
                    Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    LogTools.LogDebug("testtest", "获取当月车辆表数据:" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        // A non-zero status, a missing or empty data array, or a body that is not
                        // JSON leaves the screen as it was, with no message.
                        if( json.optInt("status") == 0 ){
                            JSONArray data = json.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                MyDayData(data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new com.android.volley.Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Every Volley failure, including a timeout or an error status, shows the same
                    // network error toast.
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }
            });
            request.add(mStringRequest);
        }
    }

    /**
     * 获取当年的表的数据
     * @param vehicle
     */
    public void GetYear(String vehicle){
        if (!super.isNetWork()){
            showToast(getString(R.string.please_check_you_network));
        }else{
            String url = NetWorkInterface.sGET_FIND_YEAR_LIST_BY_BUS_NO + "BusNo=" + vehicle;
            LogTools.LogDebug("testtest", "根据车牌获取当年车辆表数据   URL ： " + url);
            StringRequest mStringRequest = new StringRequest(
                    Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    LogTools.LogDebug("testtest", "获取当月车辆表数据:" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        if( json.optInt("status") == 0 ){
                            JSONArray data = json.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                MyDayData(data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new com.android.volley.Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                }
            });
            request.add(mStringRequest);
        }

    }
    @Override
    public int getResourceId() {
        return R.layout.years_record_activity;
    }

    @Override
    public void doOnClickListener(View view) {
        switch ( view.getId()){
            case R.id.iv_returnBtn:
                finish();
                break;
        }

    }


    /**
     * Hands the array to the handler instead of building rows here. The message code
     * sSENDMSG_GET_YEARS_AND_MONTH_DATA is the one that onHandlerListener reacts to.
     */
    private void MyDayData(JSONArray data) {
        Message msg = new Message();
        msg.what = sSENDMSG_GET_YEARS_AND_MONTH_DATA;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }


    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what){
            case sSENDMSG_GET_YEARS_AND_MONTH_DATA:

                // Every record is mapped field by field with no date filtering; a missing key
                // falls back to optInt's or optString's default.
                JSONArray data= (JSONArray) msg.obj;
                mlist = new ArrayList<SearchResultsCarModel>();
                for (int i = 0; i <data.length() ; i++) {
                    JSONObject jsonObject2 = (JSONObject) data.opt(i);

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
                // A new adapter replaces any earlier one, so the list shows only the rows of the
                // latest answer.
                mSearchResultsAdapter = new SearchResultsAdapter(this, mlist);
                ymListView.setAdapter(mSearchResultsAdapter);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still waiting are not sent after
        // the screen closes.
        request.stop();
    }
}
