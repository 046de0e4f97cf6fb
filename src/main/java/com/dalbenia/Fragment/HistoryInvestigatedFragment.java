/*
 * Shows a paged list of history records for one month, fetched from the server with Volley.
 * initView wires the views, sets up pull-to-refresh and scroll-to-bottom paging, and loads page 1
 * for the span from the first day of the current month to the end of today. getTodayListData sends
 * each request, and a successful reply's record array goes through mHandler to onHandlerListener.
 * That method appends rows to mTodatListData_a and hands the list to the adapter. The popup, the
 * scroll listener and refresh share pageIndex, mGetStart and mGetEnd, so later pages reuse the
 * range last set.
 */
package com.dalbenia.Fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dalbenia.adapter.PopMonthAdapter;
import com.dalbenia.adapter.TodayInvestigatedAdapter;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragment;
import com.dalbenia.base.LogTools;
import com.dalbenia.interf.OnItemClick;
import com.dalbenia.model.TodatListData;
import com.dalbenia.model.TodatListData_Gson;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.utils.TimeTools;
import com.dalbenia.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史查询办理
 */
public class HistoryInvestigatedFragment extends AbsBasicFragment {

    /**
     * Message code that MyTodayListByJson sets and onHandlerListener matches to recognise a page
     * of records.
     */
    private final static int sSENDMSG_GET_SUCCESS = 1;

    private View view;

    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private ImageView iv_the_datetime;
    private RequestQueue mRequestQueue;
    private int zongtainshu;
    private List<TodatListData_Gson> mTodatListData;
    /**
     * Rows gathered across all pages loaded for the current range. The adapter is built on this
     * same list, so it is cleared before a new range or refresh and appended to as pages arrive.
     */
    private List<TodatListData> mTodatListData_a = new ArrayList<>();
    private TodayInvestigatedAdapter mTodayInvestigatedAdapter;
    private TextView tv_car_num, tvRecordTimeMonth, tv_time;
    private ArrayList<String> monthList = new ArrayList();
    private View view_history_hidden;
    private RelativeLayout rl_history_scrollview;
    /**
     * Bounds of the range last requested; the scroll listener reuses them so later pages stay in
     * the same month.
     */
    private String mGetStart;
    private String getstart;
    private String mGetEnd;
    private Integer count;
    /**
     * Total last written to tv_car_num; the label is rewritten only when a reply reports a
     * different total.
     */
    private int currentCount;


    /**
     * 1-based page number; raised before each scroll request and stepped back when that page comes
     * back empty.
     */
    private int pageIndex; //当前加载的页码
    private int pageSize = 15;

    /**
     * Kind of load in flight: the first load sets ACTION_FIRST and pull-to-refresh sets
     * ACTION_PULL_REFRESH before requesting; onHandlerListener reads it.
     */
    int ACTION = 0;
    int ACTION_FIRST = 0;
    int ACTION_PULL_REFRESH = 1;
    int ACTION_UP_LOADMORE = 2;

    @Override
    public void initView() {
        mRequestQueue = Volley.newRequestQueue(mContext);
        // Fills monthList for the popup before any view work, appending five entries, newest month
        // first.
        getCurrentMonth();
        mListView = (ListView) mView.findViewById(R.id.vp_histoy_circle);
        mSwipeRefreshWidget = (SwipeRefreshLayout) mView.findViewById(R.id.higf_sw_srfl);
        iv_the_datetime = (ImageView) mView.findViewById(R.id.iv_the_datetime);
        tv_car_num = (TextView) mView.findViewById(R.id.tv_car_num);
        tv_time = (TextView) mView.findViewById(R.id.tv_time);
        view_history_hidden = mView.findViewById(R.id.view_history_hidden);
        rl_history_scrollview = (RelativeLayout) mView.findViewById(R.id.rl_history_scrollview);
        tvRecordTimeMonth = (TextView) mView.findViewById(R.id.tvRecordTimeMonth);//设置车牌号和时间

        // Holds the current month until the first request overwrites the labels with the month
        // parsed from the start date.
        tv_time.setText(TimeTools.getNowMonth());

        iv_the_datetime.setOnClickListener(this);

        mSwipeRefreshWidget.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // The reload starts 4000 ms after the pull. It goes through getDataForNet, so a
                // month picked in the popup is replaced by the current month's range.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            // Restarts at page 1 and empties the shared list first, so the reply's
                            // rows are not appended to the old ones.
                            pageIndex = 1;
                            mTodatListData_a.clear();//清除数据源
                            // If no page has loaded yet the adapter is still null, and the
                            // handler creates it when the reload answers.
                            if (mTodayInvestigatedAdapter != null) {
                                mTodayInvestigatedAdapter.setDataForRefresh(mTodatListData_a);//刷新adapter
                            }

                            ACTION = ACTION_PULL_REFRESH;
                            getDataForNet(pageIndex);//请求网络
                        } catch (Exception e) {
                            showToast("已经是最新的数据！");
                            e.printStackTrace();
                        }

                        // The spinner stops right after the request is queued, not when its reply
                        // arrives.
                        mSwipeRefreshWidget.setRefreshing(false);

                    }

                }, 4000);

            }


        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state is handled: when scrolling stops with the last row visible,
                // the next page is requested; the top-of-list check does nothing.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断是否滚动到底部

                        if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {

                            //这里做分页数据请求
                            ++pageIndex;
                            // pageIndex is already raised here; if this page comes back empty,
                            // onResponse lowers it again, so the next scroll to the bottom repeats
                            // the same page.
                            getTodayListData(mGetStart, mGetEnd, pageIndex, pageSize);
                        }
                        //判断滚动到顶部
                        if (mListView.getFirstVisiblePosition() == 0) {
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // First load: total shown as 0, page 1, ACTION_FIRST, and getDataForNet sets the
        // current-month range.
        mTodatListData_a.clear();
        tv_car_num.setText("0");
        pageIndex = 1;
        ACTION = ACTION_FIRST;
        getDataForNet(pageIndex);

    }

    /**
     * Sets the range to the current month so far, start from TimeTools.returnfirstday and end as
     * today's date plus an end-of-day time, stores both in the shared fields, then asks for the
     * given page.
     */
    private void getDataForNet(int pageIndex) {
        //设置时间
        String firstday = TimeTools.returnfirstday();
        String today = Utils.getNowDateShort();
        // %20 is a URL-encoded space, so the server receives today's date and 23:59:59 as one
        // value.
        String getend = today + "%2023:59:59";

        mGetStart = firstday;
        mGetEnd = getend;
        getTodayListData(mGetStart, mGetEnd, pageIndex, pageSize);
    }


    /**
     * 请求历史数据列表
     * vp_histoy_circle
     */
    private void getTodayListData(String getstart, String getend, int page, int limit) {

        // Values are concatenated without encoding, so range strings must already be URL-safe.
        String url = NetWorkInterface.sGET_ALERTBUSHISTORY + "?beginDateTime=" + getstart + "&endDateTime=" + getend + "&pageIndex=" + page + "&pageSize=" + limit;

        LogTools.LogDebug("testtest", "获取历史查处列表 ： " + url);

        // Without a network only a toast appears; nothing is queued and pageIndex keeps any
        // increment the caller made.
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
        } else {

            // The labels come from the start string, expected in the form YYYY-MM-DD: characters
            // 5–6 give the month, 0–3 the year. A shorter string throws here.
            String month = getstart.substring(5, 7);
            String year = getstart.substring(0, 4);

            tv_time.setText(month);
            tvRecordTimeMonth.setText("月/" + year + "年");

            JsonObjectRequest josn = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject json) {

                    //总车数
                    if (json.optInt("status") == 0) {

                        JSONObject data = json.optJSONObject("data");
                        count = (Integer) data.opt("count");

                        // A total of 0 or less empties the list and shows 0, whatever page was
                        // asked for.
                        if (count > 0) {

                            //获取到的总数量不等于当前总数量时候赋值
                            if (currentCount != count) {
                                tv_car_num.setText(String.valueOf(count));
                                currentCount = count;
                            }

                            JSONArray list = data.optJSONArray("list");

                            if (list != null && list.length() > 0) {
                                try {

                                    // Parsing is deferred to onHandlerListener by posting through
                                    // the handler.
                                    MyTodayListByJson(list);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {//如果没有更多就进行提示

                                // An empty array for a later page keeps the rows already shown and
                                // only reports that there is no more.
                                if (mTodatListData_a != null) {
                                    showToast("没有更多数据");
                                    // the next scroll asks for this page again
                                    pageIndex = page - 1;

                                } else {
                                    clearShow();
                                }
                            }

                        } else {
                            clearShow();
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    try {
                        showToast("服务器连接异常！");
                        // A failed request empties the list and resets the total to 0, even when
                        // earlier pages were already shown.
                        clearShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    LogTools.LogDebug("testtest", "获取历史列表 error : " + error.getMessage());
                }
            });
            mRequestQueue.add(josn);

        }
    }

    /**
     * 清空所有相关显示
     */
    private void clearShow() {
        // The adapter exists only after a first page has arrived, hence the null check before
        // handing it the emptied list.
        tv_car_num.setText("0");
        mTodatListData_a.clear();
        if (mTodayInvestigatedAdapter != null) {
            mTodayInvestigatedAdapter.setDataForRefresh(mTodatListData_a);
        }
    }


    /**
     * Wraps the record array in a Message with code sSENDMSG_GET_SUCCESS and sends it to mHandler.
     */
    private void MyTodayListByJson(JSONArray data) {

        Message message = new Message();
        message.what = sSENDMSG_GET_SUCCESS;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    //获取布局
    @Override
    public int getResourceId() {
        return R.layout.history_investigated_fragment;
    }

    //处理监听
    @Override
    public void doOnClickListener(View view) {

        switch (view.getId()) {

            case R.id.iv_the_datetime:
                popWindow();
                break;
        }
    }


    /**
     * Opens a dropdown under the date icon listing monthList; picking a month sets the range to
     * that whole month, restarts at page 1 and closes the popup.
     */
    private void popWindow() {

        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_month, null);
        RecyclerView rvPopMonth = (RecyclerView) view.findViewById(R.id.rv_popMonth_recordFm);
        rvPopMonth.setLayoutManager(new LinearLayoutManager(mActivity));
        // The list is then scrolled toward its last entry, the oldest month.
        PopMonthAdapter popMonthAdapter = new PopMonthAdapter(mActivity, monthList);
        //设置滚动的显示位置
        rvPopMonth.getLayoutManager().smoothScrollToPosition(rvPopMonth, null, popMonthAdapter.getItemCount() - 1);
        rvPopMonth.setAdapter(popMonthAdapter);
        PopupWindow pw = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        //需要获得view的大小
        int[] location = new int[2];
        view.getLocationInWindow(location);

        // 点击外部取消弹出框
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.setFocusable(true);

        //获取设备的宽高
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();

        if (screenWidth == 1080) {
            pw.showAsDropDown(iv_the_datetime, 5, 0, 20);
        }
        if (screenWidth == 720) {
            pw.showAsDropDown(iv_the_datetime, 5, 0, 20);
        }
        if (screenWidth == 1440) {
            pw.showAsDropDown(iv_the_datetime, 5, 0, 20);
        } else {
            pw.showAsDropDown(iv_the_datetime, 5, 0, 20);
        }

        popMonthAdapter.setOnItemClick(new OnItemClick() {
            @Override
            public void OnItemClick(int position) {

                // Entries have the form YYYY年MM月: characters 5–6 are the month, characters 0–4 the
                // year with 年 for the label, and year1 takes only the four digits.
                String time = monthList.get(position);
                String month = time.substring(5, 7);
                String year = time.substring(0, 5);
                tv_time.setText(month);
                tvRecordTimeMonth.setText("月/" + year);

                String year1 = time.substring(0, 4);
                mGetEnd = "";
                String s1 = year1 + "-" + month;
                // Month ends from 2016-10 through 2017-12 are listed one by one; any other month
                // takes its last day from Calendar.
                if (s1.equals("2016-10")) {
                    mGetEnd = "2016-10-31";
                } else if (s1.equals("2016-11")) {
                    mGetEnd = "2016-11-30";
                } else if (s1.equals("2016-12")) {
                    mGetEnd = "2016-12-31";
                } else if (s1.equals("2017-01")) {
                    mGetEnd = "2017-01-31";
                } else if (s1.equals("2017-02")) {
                    mGetEnd = "2017-02-28";
                } else if (s1.equals("2017-03")) {
                    mGetEnd = "2017-03-31";
                } else if (s1.equals("2017-04")) {
                    mGetEnd = "2017-04-30";
                } else if (s1.equals("2017-05")) {
                    mGetEnd = "2017-05-31";
                } else if (s1.equals("2017-06")) {
                    mGetEnd = "2017-06-30";
                } else if (s1.equals("2017-07")) {
                    mGetEnd = "2017-07-31";
                } else if (s1.equals("2017-08")) {
                    mGetEnd = "2017-08-31";
                } else if (s1.equals("2017-09")) {
                    mGetEnd = "2017-09-30";
                } else if (s1.equals("2017-10")) {
                    mGetEnd = "2017-10-31";
                } else if (s1.equals("2017-11")) {
                    mGetEnd = "2017-11-30";
                } else if (s1.equals("2017-12")) {
                    mGetEnd = "2017-12-31";
                } else {
                    // Calendar months are 0-based, hence the minus one; for February of a non-leap
                    // year getActualMaximum gives 28, so the end becomes YYYY-02-28.
                    Calendar picked = Calendar.getInstance();
                    picked.set(Integer.parseInt(year1), Integer.parseInt(month) - 1, 1);
                    mGetEnd = s1 + "-" + picked.getActualMaximum(Calendar.DAY_OF_MONTH);
                }

                pageIndex = 1;
                // This range is plain dates, the 1st to the last day, with no time of day, unlike
                // the default range. ACTION is not set here, so it keeps its last value.
                mGetStart = year1 + "-" + month + "-" + "01";
                mTodatListData_a.clear();//清除数据源
                getTodayListData(mGetStart, mGetEnd, pageIndex, pageSize);
                pw.dismiss();
            }
        });

    }

    /**
     * Calendar.MONTH is 0-based and getPastMonth subtracts one, so month + 2 yields the current
     * month. In March (MONTH 2) the entries are March, February, January, then December and
     * November of the previous year.
     */
    private void getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        String pastMonth0 = getPastMonth(year, month + 2);
        String pastMonth1 = getPastMonth(year, month + 1);
        String pastMonth2 = getPastMonth(year, month);
        String pastMonth3 = getPastMonth(year, month - 1);
        String pastMonth4 = getPastMonth(year, month - 2);
        monthList.add(pastMonth0);
        monthList.add(pastMonth1);
        monthList.add(pastMonth2);
        monthList.add(pastMonth3);
        monthList.add(pastMonth4);
    }

    /**
     * Takes a month one past the wanted one and returns a label YYYY年MM月: it subtracts one, and
     * when that drops below 1 it adds 11 and uses the previous year. Inputs here range from -2 to
     * 13; 0 gives November of the year before, 13 gives December.
     */
    private String getPastMonth(int year, int month) {
        int tempYear;
        int tempMonth;
        String pastMonth;
        if (month - 1 < 1) {
            tempYear = year - 1;
            tempMonth = month + 11;
        } else {
            tempYear = year;
            tempMonth = month - 1;
        }
        // Single-digit months get a leading zero so the popup handler can cut the month at fixed
        // positions 5–6.
        if (tempMonth < 10) {
            pastMonth = tempYear + "年0" + tempMonth + "月";
        } else {
            pastMonth = tempYear + "年" + tempMonth + "月";
        }

        return pastMonth;
    }

    /**
     * Maps each record object field by field into a TodatListData, appends it to the shared list,
     * creates the adapter on the first page and refreshes it with the whole list.
     */
    @Override
    public void onHandlerListener(Message msg) {

        switch (msg.what) {

            case sSENDMSG_GET_SUCCESS:

                JSONArray data = (JSONArray) msg.obj;

                zongtainshu = data.length();

                for (int i = 0; i < data.length(); i++) {

                    JSONObject datas = data.optJSONObject(i);

                    TodatListData todatlistdata = new TodatListData();

                    // Missing fields fall back to the opt defaults instead of throwing.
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

                    LogTools.LogDebug("testtest",todatlistdata.getTimeLong()+"");

                    mTodatListData_a.add(todatlistdata);

                }

                // The adapter is created once, around the same list object that later pages keep
                // appending to.
                if (mTodayInvestigatedAdapter == null) {

                    mTodayInvestigatedAdapter = new TodayInvestigatedAdapter(context, mTodatListData_a);
                    mListView.setAdapter(mTodayInvestigatedAdapter);
                }

                // The ACTION branches are empty, so each kind of load ends in the same refresh
                // below.
                if (ACTION == ACTION_FIRST) {// 是首次刷新

                } else if (ACTION == ACTION_PULL_REFRESH) {// 下拉刷新

                } else if (ACTION == ACTION_UP_LOADMORE) {// 底部加载更多

                }

                mTodayInvestigatedAdapter.setDataForRefresh(mTodatListData_a);

                break;
        }

    }

}
