/*
 * Shows today's investigated buses in a pull-to-refresh list. initView requests every record from
 * 00:00:01 to 23:59:59 of the current date in one large page. The Volley response passes the JSON
 * list as a message whose code onHandlerListener handles. That method turns each element into a
 * TodatListData and binds the list to TodayInvestigatedAdapter. mTodatListData_a is the single row
 * list shared by the refresh, the response and the handler, and it is cleared before new rows are
 * appended.
 */
package com.dalbenia.Fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalbenia.adapter.TodayInvestigatedAdapter;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragment;
import com.dalbenia.base.LogTools;
import com.dalbenia.model.TodatListData;
import com.dalbenia.model.TodatListData_Gson;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *     今日查处列表
 */
public class TodayInvestigatedFragment extends AbsBasicFragment {

    private RequestQueue mRequestQueue;
    private ListView mListView;

    //适配器
    private TodayInvestigatedAdapter mTodayInvestigatedAdapter;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private List<TodatListData_Gson> mTodatListData;
    /**
     * Never changed, so every request asks for page 1.
     */
    private int pageIndex = 1;
    /**
     * Message code set by MyTodayListByJson and matched by onHandlerListener.
     */
    private static final int sSENDMSG_GET_SUCCESS = 1;
    /**
     * Rows shown in the list; created lazily in onHandlerListener and then reused as the adapter's
     * data.
     */
    private List<TodatListData> mTodatListData_a;

    @Override
    public void initView() {
        mRequestQueue = Volley.newRequestQueue(context);
        mListView = (ListView) mView.findViewById(R.id.lv_today_itme);
        mSwipeRefreshWidget = (SwipeRefreshLayout) mView.findViewById(R.id.sw_srfl);
        mSwipeRefreshWidget.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 4000 ms, clears the rows and queues a new request. It stops the spinner
                // right away, before the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTodatListData_a != null) {
                            mTodatListData_a.clear();
                        }
                        getDataForNet();
                        mSwipeRefreshWidget.setRefreshing(false);
                    }
                }, 4000);
            }
        });
        getDataForNet();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getDataForNet() {
        // Builds the day's range from the date text with %20, an encoded space, before each time:
        // date D gives D%2000:00:01 to D%2023:59:59. pageSize 10000 lets a day with up to that
        // many records arrive in one page.
        String times = Utils.getNowDateShort();
        String getstart = times + "%2000:00:01";
        String getend = times + "%2023:59:59";
        int pageSize = 10000;
        getTodayListData(getstart, getend, pageIndex, pageSize);
    }

    @Override
    public int getResourceId() {
        return R.layout.today_investigated_fragment;
    }


    private void getTodayListData(final String getstart, final String getend, final int pageIndex, final int pageSize) {
        // Parameters are joined without further encoding, so getstart and getend must already be
        // URL-safe.
        String url = NetWorkInterface.sGET_ALERTBUSHISTORY + "?beginDateTime=" + getstart + "&endDateTime=" + getend + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        LogTools.LogDebug("testtest", "获取今日查处列表 ： " + url);
        if (isNetWork()) {
            StringRequest josn = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogTools.LogDebug("testtest", "获取今日查处列表 success  " + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        int status = json.optInt("status");
                        if (status == 0) {
                            JSONObject data = json.optJSONObject("data");
                            JSONArray list = data.optJSONArray("list");

                            // Old rows are cleared only when a non-empty list arrives; an empty
                            // list keeps them and shows a toast.
                            if (list != null && list.length() > 0) {
                                if (mTodatListData_a != null) {
                                    mTodatListData_a.clear();
                                }
                                MyTodayListByJson(list);
                            } else {
                                showToast("获取数据为空!");
                            }
                        } else {
                            // A non-zero status clears the stored rows without sending a message.
                            if (mTodatListData_a != null) {
                                mTodatListData_a.clear();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged.
                    LogTools.LogDebug("testtest", "获取今日查处列表 success  " + error);

                }
            });

            mRequestQueue.add(josn);
        } else {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 将 json 列表发送给 handler 转化为 bean 类型
     *
     * @param data
     */
    private void MyTodayListByJson(JSONArray data) {
        // The array travels as message.obj under sSENDMSG_GET_SUCCESS.
        Message message = new Message();
        message.what = sSENDMSG_GET_SUCCESS;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    @Override
    public void doOnClickListener(View view) {

    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case sSENDMSG_GET_SUCCESS:
                JSONArray data = (JSONArray) msg.obj;
                if (mTodatListData_a == null) {
                    mTodatListData_a = new ArrayList<TodatListData>();
                }
                // Missing keys become 0 or empty text through optInt and optString. Rows are
                // appended to the existing list, which is why callers clear it first.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject datas = data.optJSONObject(i);
                    TodatListData todatlistdata = new TodatListData();

                    todatlistdata.setId(datas.optInt("id"));
                    todatlistdata.setBusNo(datas.optString("busNo"));
                    todatlistdata.setCarType(datas.optString("carType"));
                    todatlistdata.setPointTime(datas.optString("pointTime"));
                    todatlistdata.setLastPointTime(datas.optString("lastPointTime"));
                    todatlistdata.setCheckFlag(datas.optInt("checkFlag"));
                    todatlistdata.setCheckFlagCN(datas.optString("checkFlagCN"));
                    todatlistdata.setTreatType(datas.optInt("treatType"));
                    todatlistdata.setTreatTypeCN(datas.optString("treatTypeCN"));
                    todatlistdata.setTreatWord(datas.optString("treatWord"));
                    todatlistdata.setTreatTime(datas.optString("treatTime"));
                    todatlistdata.setTimeLong(datas.optString("timeLong"));
                    mTodatListData_a.add(todatlistdata);
                }
                // The adapter is created once with this list; later batches go through
                // setDataForRefresh with the same list instance.
                if (mTodayInvestigatedAdapter == null) {
                    mTodayInvestigatedAdapter = new TodayInvestigatedAdapter(context, mTodatListData_a);
                    mListView.setAdapter(mTodayInvestigatedAdapter);
                } else {
                    mTodayInvestigatedAdapter.setDataForRefresh(mTodatListData_a);
                }
                break;
        }
    }

}
