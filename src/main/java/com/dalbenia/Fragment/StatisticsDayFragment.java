/*
 * Shows a day statistics screen. A WebView loads a fixed page with JavaScript on, while two Volley
 * GET requests fetch today's counts and a seven-day series. Both requests fire from initView and
 * again on every onResume, and each runs only when isNetWork() reports a connection; otherwise a
 * toast is shown. Today's array is sent through mHandler and written into seven TextViews by
 * onHandlerListener. The seven-day response is flattened into mSM, turned into day labels in the
 * static numbers array, and drawn on the ColumnChartView by setColumnDatasByParams.
 */
package com.dalbenia.Fragment;

import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragment;
import com.dalbenia.base.LogTools;
import com.dalbenia.model.DayDataModel;
import com.dalbenia.model.SevendayModel;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.utils.MyChartUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsDayFragment extends AbsBasicFragment {
    /**
     * Message codes for mHandler; in this class only sSENDMSG_GET_DAY_DATA is sent, and the
     * sSENDMSG_GET_DAY_SEVEN case in onHandlerListener does nothing.
     */
    private static final int sSENDMSG_GET_DAY_DATA = 0;//获取今日统计数据
    private static final int sSENDMSG_GET_DAY_SEVEN = 1;//获取近7日统计数据
    private WebView wv_wvday;
    private RequestQueue mRequestQueue;
    private TextView day_tongjitu, tv_cange_the_data, tv_cange_the_data_b, Day_zongliang, shenlu, zhaoling, dingling, yisi, chachu, changling;
    /**
     * Both lists are replaced by a new list on each successful response, so a later reply replaces
     * the earlier records instead of appending to them.
     */
    private List<DayDataModel> mDDM;
    private List<SevendayModel> mSM;

    /**
     * Target view of setColumnDatasByParams; mColumnChartData keeps the last data built for it.
     */
    private ColumnChartView mColumnCharView;
    private ColumnChartData mColumnChartData;
    private static boolean IS_NEGATIVE = false;
    private boolean isHasAxes = true;//是否显示坐标线
    private boolean isHasAxesNames = false;//是否显示坐标轴的名字  维度名字
    private boolean isHasColumnLabels = true;//是否显示每个点的数值大小
    private boolean isColumnsHasSelected = false;//是否只在选中时显示柱的数值
    /**
     * Chart data modes. The code here uses only SUBCOLUMNS_DATA, passing it as the subcolumn count
     * to setColumnDatasByParams.
     */
    private final static int DEFAULT_DATA = 0;
    private final static int SUBCOLUMNS_DATA = 1;
    private final static int NEGATIVE_SUBCOLUMNS_DATA = 2;
    private final static int STACKED_DATA = 3;
    private final static int NEGATIVE_STACKED_DATA = 4;
    private int dataType = DEFAULT_DATA;



    @Override
    public int getResourceId() {
        return R.layout.statistics_day_fragment;
    }

    @Override
    public void initView() {
        wv_wvday = (WebView) mView.findViewById(R.id.wv_wvday);
        wv_wvday.loadUrl(NetWorkInterface.sGet_WEB_DAY);
        wv_wvday.getSettings().setJavaScriptEnabled(true);
        wv_wvday.requestFocus();
        wv_wvday.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_wvday.getSettings().setUseWideViewPort(true);
        wv_wvday.getSettings().setLoadWithOverviewMode(true);
        wv_wvday.getSettings().setBuiltInZoomControls(false);
        // One queue per view creation; both fetch methods add their requests to it.
        mRequestQueue = Volley.newRequestQueue(context);

        day_tongjitu = (TextView) mView.findViewById(R.id.day_tongjitu);
        tv_cange_the_data = (TextView) mView.findViewById(R.id.tv_cange_the_data);
        tv_cange_the_data_b = (TextView) mView.findViewById(R.id.tv_cange_the_data_b);
        tv_cange_the_data.setText("今日统计");
        tv_cange_the_data_b.setText("今日进入特区大巴");
        day_tongjitu.setText("旅游大巴查处当天统计图");
        Day_zongliang = (TextView) mView.findViewById(R.id.day_zongliang);
        shenlu = (TextView) mView.findViewById(R.id.shenlu);
        zhaoling = (TextView) mView.findViewById(R.id.zhaoling);
        dingling = (TextView) mView.findViewById(R.id.dingling);
        changling = (TextView) mView.findViewById(R.id.changling);
        yisi = (TextView) mView.findViewById(R.id.yisi);
        chachu = (TextView) mView.findViewById(R.id.chachu);
        mColumnCharView = (ColumnChartView) mView.findViewById(R.id.ccv_main);
        // Fetches start only after every view has been looked up, because the response handlers
        // write into these TextViews and into the chart view.
        getFindReportListByDay();
        GetSevenDay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the fragment resumes so the counts and the chart are refreshed; the
        // handlers rebuild mDDM and mSM instead of merging.
        getFindReportListByDay();
        GetSevenDay();
    }

    /**
     * 获取今日数据
     */
    private void getFindReportListByDay() {
        String url = NetWorkInterface.sGET_FIND_REPORT_LIST_BYDAY;
        LogTools.LogDebug("testtest", "获取今日数据 ： " + url);
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
        } else {
            StringRequest josn = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("testtest", s);
                    try {
                        JSONObject json = new JSONObject(s);
                        // Only status 0 with a non-empty data array is passed on. Other statuses
                        // and empty arrays are dropped without a message, and malformed JSON is
                        // only printed.
                        if (json.optInt("status") == 0) {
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
                // Failures are only logged; no retry is made, and the views keep whatever they
                // showed before.
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogTools.LogDebug("testtest", "获取今日数据 success  " + error);
                }
            });
            mRequestQueue.add(josn);
        }
    }

    /**
     * 获取近7日数据查处黑大巴
     */
    private void GetSevenDay() {
        String url = NetWorkInterface.sGET_FIND_REPORT_LIST_BYYDATCGECK;
        LogTools.LogDebug("testtest", "获取近7日数据查处黑大巴：  " + url);
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
        } else {
            StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogTools.LogDebug("testtest", "获取近7日数据查处黑大巴: success  " + s);
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.optInt("status") == 0) {
                            JSONArray data = json.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                // Records from every entry's busList are appended in response
                                // order, so chart position y is the y-th record overall, whichever
                                // entry it came from.
                                mSM = new ArrayList<SevendayModel>();
                                for (int a = 0; a < data.length(); a++) {
                                    JSONObject jsonObject2 = (JSONObject) data.opt(a);
                                    JSONArray ja = jsonObject2.optJSONArray("busList");
                                    if (ja != null && ja.length() > 0) {
                                        for (int b = 0; b < ja.length(); b++) {
                                            JSONObject jsonObject3 = (JSONObject) ja.opt(b);
                                            SevendayModel sm = new SevendayModel();
                                            sm.setSevenday(jsonObject3.optString("countName"));
                                            sm.setSevendaytime(jsonObject3.optString("dateName"));
                                            mSM.add(sm);
                                        }
                                    }
                                    // Labels and the chart are built once, after the last entry's busList.
                                    if (a < data.length() - 1) {
                                        continue;
                                    }
                                    //取7天的时间,只取日期,最后一天显示为当天
                                    numbers = new String[7];
                                    for (int w = 0; w < 1; w++) {
                                        String day0 = mSM.get(0).getSevendaytime();
                                        day0 = day0.substring(8, 10);
                                        numbers[0] = day0 + "日";
                                        String day1 = mSM.get(1).getSevendaytime();
                                        day1 = day1.substring(8, 10);
                                        numbers[1] = day1 + "日";
                                        String day2 = mSM.get(2).getSevendaytime();
                                        day2 = day2.substring(8, 10);
                                        numbers[2] = day2 + "日";
                                        String day3 = mSM.get(3).getSevendaytime();
                                        day3 = day3.substring(8, 10);
                                        numbers[3] = day3 + "日";
                                        String day4 = mSM.get(4).getSevendaytime();
                                        day4 = day4.substring(8, 10);
                                        numbers[4] = day4 + "日";
                                        String day5 = mSM.get(5).getSevendaytime();
                                        day5 = day5.substring(8, 10);
                                        numbers[5] = day5 + "日";
                                        String day6 = mSM.get(6).getSevendaytime();
                                        day6.substring(8, 10);
                                        numbers[6] = "当天";
                                    }
                                    // SUBCOLUMNS_DATA is 1, giving seven columns of one bar each,
                                    // unstacked.
                                    setColumnDatasByParams(SUBCOLUMNS_DATA, 7, false, false);//7根柱子，7天
                                    // Zoom gestures are turned off after the chart data is set.
                                    mColumnCharView.setZoomEnabled(false);

                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // As with today's request, a failure is only logged and the chart keeps its
                // previous data.
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogTools.LogDebug("testtest", "获取近7日数据查处黑大巴 success  " + error);
                }
            });
            mRequestQueue.add(mStringRequest);
        }
    }

    /**
     * Wraps the array in a Message with code sSENDMSG_GET_DAY_DATA and sends it to mHandler;
     * onHandlerListener reads the array back from msg.obj.
     */
    private void MyDayData(JSONArray data) {
        Message message = new Message();
        message.what = sSENDMSG_GET_DAY_DATA;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    /**
     * Reused across chart rebuilds. setColumnDatasByParams clears it first so that labels do not
     * pile up over repeated responses.
     */
    List<AxisValue> axisValues = new ArrayList<>();
    public static final String[] months = {"1日", "2日", "3日", "4日", "5日",
                "6日", "今日"};
    /**
     * Static, so every instance of this fragment shares it. It stays empty until GetSevenDay fills
     * seven labels, and setColumnDatasByParams reads it by column index, so the chart can only be
     * built after that step.
     */
    public static String[] numbers = new String[]{};

    /**
     * Draws the first numColumns records of mSM. Each column holds numSubcolumns bars, all set to
     * that record's countName parsed as a float, each taking the next color from MyChartUtils.
     * With (1, 7, false, false), a countName of "12" gives one bar of height 12.0 labelled
     * numbers[y]. A countName that is not numeric makes parseFloat throw NumberFormatException.
     */
    private void setColumnDatasByParams(int numSubcolumns, int numColumns, boolean isStack, boolean isNegative) {
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        axisValues.clear();
        for (int y = 0; y < numColumns; y++) {
            String sevenday = mSM.get(y).getSevenday();
            Float f = Float.parseFloat(sevenday);
            // Runs once, so each record produces exactly one Column.
            for (int i = 0; i < 1; ++i) {
                values = new ArrayList<SubcolumnValue>();
                for (int j = 0; j < numSubcolumns; ++j) {
                    values.add(new SubcolumnValue(f, MyChartUtils.nextColor()));//这个对应着相应的位置存储的值
                }
                Column column = new Column(values);
                column.setHasLabels(isHasColumnLabels);
                column.setHasLabelsOnlyForSelected(isColumnsHasSelected);//设置开始的时候是否显示每个柱的数值
                columns.add(column);
            }
            // The label sits at x index y, matching the column just added.
            axisValues.add(new AxisValue(y).setLabel(numbers[y]));
        }
        mColumnChartData = new ColumnChartData(columns);
        mColumnChartData.setStacked(isStack);
        // setMaxLabelChars sizes the axis label area, at one character for the day labels here and
        // four for the counts on the Y axis, which also carries the unit name.
        mColumnChartData.setAxisXBottom(new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK).setMaxLabelChars(1));//这个对应着x轴的值
        mColumnChartData.setAxisYLeft(new Axis().setHasLines(true).setTextColor(Color.BLACK).setMaxLabelChars(4).setName("数量/辆").setTextSize(10));//这个是对应着y轴的值
        mColumnCharView.setColumnChartData(mColumnChartData);
    }

    /**
     * Math.random() lies in [0, 1), so rounding gives 0 below 0.5 and 1 from 0.5 up; that index
     * picks -1 or 1 with about equal chance. When isNegative is false the result is 1.
     */
    private int getNegativeSign(boolean isNegative) {
        if (isNegative) {
            int position = Math.round((float) Math.random());
            int[] sign = {-1, 1};
            return sign[position];
        }
        return 1;
    }

    @Override
    public void doOnClickListener(View view) {
    }

    /**
     * Runs with messages that mHandler delivers, here the array sent by MyDayData.
     */
    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case sSENDMSG_GET_DAY_DATA:
                JSONArray data = (JSONArray) msg.obj;
                mDDM = new ArrayList<DayDataModel>();
                // The else branch only shows a toast. MyDayData is called only with non-empty
                // arrays from getFindReportListByDay.
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject2 = (JSONObject) data.opt(i);
                        DayDataModel ddm = new DayDataModel();
                        ddm.setPointName(jsonObject2.optString("dateName"));
                        ddm.setCountName(jsonObject2.optString("countName"));
                        mDDM.add(ddm);
                    }
                } else {
                    showToast("获取数据为空！");
                }
                // Runs once. Records map by position: record 0 fills Day_zongliang, and records 1
                // to 6 fill shenlu, zhaoling, dingling, changling, yisi and chachu in that order.
                // The server must therefore send at least seven records in this order; fewer makes
                // get throw IndexOutOfBoundsException.
                for (int y = 0; y < 1; y++) {
                    Day_zongliang.setText(mDDM.get(0).getCountName());
                    shenlu.setText(mDDM.get(1).getCountName());
                    zhaoling.setText(mDDM.get(2).getCountName());
                    dingling.setText(mDDM.get(3).getCountName());
                    changling.setText(mDDM.get(4).getCountName());
                    yisi.setText(mDDM.get(5).getCountName());
                    chachu.setText(mDDM.get(6).getCountName());
                }
                break;
            // This class never sends this code, and the case does nothing.
            case sSENDMSG_GET_DAY_SEVEN:
                break;
        }
    }
}
