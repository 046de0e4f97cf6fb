/*
 * Shows this year's statistics: a WebView loads a fixed yearly page, one Volley request fills
 * seven summary TextViews, and a second request fills a twelve-column bar chart. initView finds
 * the views and creates the request queue before it starts either request, so both callbacks can
 * rely on them. onResume repeats only the summary request. The summary response goes through
 * mHandler as a Message and is unpacked in onHandlerListener. The chart response is parsed into
 * mSM inside the Volley callback and drawn by setColumnDatasByParams, which reads mSM together
 * with the fixed months labels.
 */
package com.dalbenia.Fragment;

import android.graphics.Color;
import android.os.Message;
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
import com.dalbenia.model.AnnualDataModel;
import com.dalbenia.model.AnnualDataModel_a;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.utils.MyChartVtilsAnnual;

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

/**
 * Gets mView, context, mHandler, isNetWork and showToast from AbsBasicFragment, since none of them
 * is declared here.
 */
public class StatisticsAnnualFragment extends AbsBasicFragment {

    /**
     * Message what code that MyDayData sets and onHandlerListener switches on, so the two must
     * stay equal.
     */
    private static final   int     sSENDMSG_GET_ANNUAL_DATA = 0;
    private static final   int     sSENDMSG_GET_ANNUAL_SEVEN = 1;
    private static final int NEGATIVE_SUBCOLUMNS_DATA = 2;
    private static final int STACKED_DATA = 3;
    private static final int NEGATIVE_STACKED_DATA = 4;
    private              ColumnChartData    mColumnChartData;
    private              ColumnChartView    mColumnCharView;
    private              RequestQueue       mRequestQueue;                //创建请求队列
    private              TextView           day_tongjitu;
    private              TextView           Day_zongliang;
    private              TextView           shenlu;
    private              TextView           zhaoling;
    private              TextView           dingling;
    private              TextView           changling;
    private              TextView           yisi;
    private              TextView           chachu;
    private static       boolean            IS_NEGATIVE              = false;
    /**
     * Rebuilt from scratch on each summary message; the seven summary views read its entries 0 to
     * 6 by position.
     */
    private List<AnnualDataModel> mDDM;
    /**
     * Replaced by a new list on each chart response; setColumnDatasByParams reads its first twelve
     * entries as bar heights.
     */
    private List<AnnualDataModel_a>     mSM;
    private              WebView        wv_wvday;
    private              boolean        isHasAxes           = true;
    private              boolean        isHasAxesNames      = false;
    /**
     * True gives every column a value label; isColumnsHasSelected false keeps labels visible
     * without selecting a column.
     */
    private              boolean        isHasColumnLabels   = true;
    private              boolean        isColumnsHasSelected = false;
    private              int            dataType            = DEFAULT_DATA;
    private static       final int      DEFAULT_DATA        = 0;
    /**
     * Its value 1 is passed as the subcolumn count, so each month is drawn as one bar.
     */
    private static final int SUBCOLUMNS_DATA = 1;
    /**
     * Static and public, so all instances share it; each chart rebuild replaces it with a fresh
     * twelve-slot array.
     */
    public static String[] numbers = new String[]{};
    /**
     * X-axis labels indexed by column position, which caps numColumns in setColumnDatasByParams at
     * twelve.
     */
    private String[] months = new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月",};
    /**
     * Reused across rebuilds and cleared at the start of each one, so axis labels do not pile up.
     */
    List<AxisValue> axisValues = new ArrayList<>();
    private TextView tv_cange_the_data;
    private TextView tv_cange_the_data_b;

    /**
     * The queue and every TextView must be assigned before the two fetches at the end, because
     * their callbacks write to these fields.
     */
    @Override
    public void initView() {
        wv_wvday = (WebView) mView.findViewById(R.id.wv_wvday);
        wv_wvday.loadUrl(NetWorkInterface.sGet_WEB_YEAR);
        wv_wvday.getSettings().setJavaScriptEnabled(true);
        wv_wvday.requestFocus();
        wv_wvday.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_wvday.getSettings().setUseWideViewPort(true);
        wv_wvday.getSettings().setLoadWithOverviewMode(true);
        wv_wvday.getSettings().setBuiltInZoomControls(false);// 不支持放大
        mRequestQueue = Volley.newRequestQueue(context);
        day_tongjitu = (TextView) mView.findViewById(R.id.day_tongjitu);
        tv_cange_the_data = (TextView) mView.findViewById(R.id.tv_cange_the_data);
        tv_cange_the_data_b = (TextView) mView.findViewById(R.id.tv_cange_the_data_b);
        tv_cange_the_data.setText("本年统计");
        tv_cange_the_data_b.setText("本年进入特区大巴");
        day_tongjitu.setText("旅游大巴查处当年统计图");
        Day_zongliang = (TextView) mView.findViewById(R.id.day_zongliang);
        shenlu = (TextView) mView.findViewById(R.id.shenlu);
        zhaoling = (TextView) mView.findViewById(R.id.zhaoling);
        dingling = (TextView) mView.findViewById(R.id.dingling);
        changling = (TextView) mView.findViewById(R.id.changling);
        yisi = (TextView) mView.findViewById(R.id.yisi);
        chachu = (TextView) mView.findViewById(R.id.chachu);
        mColumnCharView = (ColumnChartView) mView.findViewById(R.id.ccv_main);
        getFindReportListByDay();
        GetSevenDay();
    }

    /**
     * Every return to the foreground refetches the summary counts; the chart keeps whatever it
     * last drew.
     */
    @Override
    public void onResume() {
        super.onResume();
        getFindReportListByDay();

    }

    /**
     * Fetches this year's summary counts and hands a non-empty data array to MyDayData for
     * display.
     */
    private void getFindReportListByDay() {
        String url = NetWorkInterface.sGET_FIND_REPORT_LIST_THIS_YEAE;
        LogTools.LogDebug("testtest", "获取本年数据 ： " + url);
        // When offline, a toast is shown and no request is queued or retried later.
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
        } else {
            StringRequest josn = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogTools.LogDebug("testtest", "获取本年数据 success  "  + s);
                    try {
                        JSONObject json = new JSONObject(s);
                        // Only status 0 with a non-empty data array continues; any other status or
                        // an empty array leaves the views unchanged without a message.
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
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors are only logged; the user sees no message.
                    LogTools.LogDebug("testtest", "获取本年数据 success  "  + error);
                }
            });
            mRequestQueue.add(josn);
        }
    }

    /**
     * Fetches this year's bus entries, flattens every outer entry's busList into mSM, and draws
     * the chart once twelve entries exist.
     */
    private void GetSevenDay() {
        String url = NetWorkInterface.sGET_FIND_REPORT_LIST_BY_YEAR_CHECK;
        LogTools.LogDebug("testtest", "获取近本年数据查处黑大巴：  " + url);
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
        } else {
            StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogTools.LogDebug("testtest", "获取近本年数据查处黑大巴: success  " + s);
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.optInt("status") == 0) {
                            JSONArray data = json.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                // Starting a new list here stops a repeated response from
                                // appending to the previous year's entries.
                                mSM = new ArrayList<>();
                                for (int a = 0; a < data.length(); a++) {
                                    // Each data element is cast to JSONObject, so it must be an
                                    // object; each busList may be missing or empty and is then
                                    // skipped.
                                    JSONObject jsonObject2 = (JSONObject) data.opt(a);
                                    JSONArray ja = jsonObject2.optJSONArray("busList");
                                    if (ja != null && ja.length() > 0) {
                                        for (int b = 0; b < ja.length(); b++) {
                                            JSONObject jsonObject3 = (JSONObject) ja.opt(b);
                                            AnnualDataModel_a sm = new AnnualDataModel_a();
                                            // countName becomes the bar height and dateName the
                                            // date text, so countName must parse as a float later.
                                            sm.setSevenday(jsonObject3.optString("countName"));
                                            sm.setSevendaytime(jsonObject3.optString("dateName"));
                                            mSM.add(sm);
                                        }
                                    }
                                    // This check runs after every outer entry, so once twelve or
                                    // more bus entries have gathered, the month labels and the
                                    // chart are rebuilt again for each later outer entry (the axis
                                    // labels are cleared first). Only the first twelve entries are
                                    // ever read.
                                    if (mSM.size() >= 12) {
                                        // Characters 5 and 6 of each dateName become the month
                                        // text, so a dateName whose sixth and seventh characters
                                        // are "03" yields "03月"; every dateName must be at least
                                        // seven characters long.
                                        StatisticsAnnualFragment.numbers = new String[12];
                                        // Runs exactly once.
                                        for (int w = 0; w < 1; w++) {
                                            String month0 = mSM.get(0).getSevendaytime();
                                            month0 = month0.substring(5, 7);
                                            String month1 = mSM.get(1).getSevendaytime();
                                            month1 = month1.substring(5, 7);
                                            String month2 = mSM.get(2).getSevendaytime();
                                            month2 = month2.substring(5, 7);
                                            String month3 = mSM.get(3).getSevendaytime();
                                            month3 = month3.substring(5, 7);
                                            String month4 = mSM.get(4).getSevendaytime();
                                            month4 = month4.substring(5, 7);
                                            String month5 = mSM.get(5).getSevendaytime();
                                            month5 = month5.substring(5, 7);
                                            String month6 = mSM.get(6).getSevendaytime();
                                            month6 = month6.substring(5, 7);
                                            String month7 = mSM.get(7).getSevendaytime();
                                            month7 = month7.substring(5, 7);
                                            String month8 = mSM.get(8).getSevendaytime();
                                            month8 = month8.substring(5, 7);
                                            String month9 = mSM.get(9).getSevendaytime();
                                            month9 = month9.substring(5, 7);
                                            String month10 = mSM.get(10).getSevendaytime();
                                            month10 = month10.substring(5, 7);
                                            String month11 = mSM.get(11).getSevendaytime();
                                            month11 = month11.substring(5, 7);
                                            numbers[0] = month0 + "月";
                                            numbers[1] = month1 + "月";
                                            numbers[2] = month2 + "月";
                                            numbers[3] = month3 + "月";
                                            numbers[4] = month4 + "月";
                                            numbers[5] = month5 + "月";
                                            numbers[6] = month6 + "月";
                                            numbers[7] = month7 + "月";
                                            numbers[8] = month8 + "月";
                                            numbers[9] = month9 + "月";
                                            numbers[10] = month10 + "月";
                                            numbers[11] = month11 + "月";
                                        }
                                        // One subcolumn and twelve columns read mSM entries 0 to
                                        // 11; stacking and the negative flag are both off.
                                        setColumnDatasByParams(SUBCOLUMNS_DATA, 12,false, false);
                                        // Zoom is switched off again after every rebuild so the
                                        // twelve bars stay fixed in view.
                                        mColumnCharView.setZoomEnabled(false);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogTools.LogDebug("testtest", "获取近本年数据查处黑大巴 success  " + error);
                }
            });
            mRequestQueue.add(mStringRequest);
        }
    }


    /**
     * Wraps the array in a Message so its contents are applied in onHandlerListener rather than
     * directly in the Volley callback.
     */
    private void MyDayData(JSONArray data){
        Message message = new Message();
        message.what = sSENDMSG_GET_ANNUAL_DATA;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    /**
     * Builds one column per position y with height Float.parseFloat(mSM.get(y).getSevenday()); for
     * example, a countName of "35" gives a 35.0 bar labelled months[y]. mSM needs at least
     * numColumns entries, numColumns may not exceed twelve, and a non-numeric count throws
     * NumberFormatException, which the JSONException catch in the caller does not handle.
     */
    private void setColumnDatasByParams(int numSubcolumns, int numColumns,boolean isStack, boolean isNegative) {
        List<Column> columns = new ArrayList<>();
        axisValues.clear();
        for (int y = 0; y < numColumns; ++y) {
            String sevenday = mSM.get(y).getSevenday();
            Float f = Float.parseFloat(sevenday);
            // Runs once, so each y yields exactly one Column.
            for (int i = 0; i < 1; ++i) {
                List<SubcolumnValue> values = new ArrayList<>();
                for (int j = 0; j < numSubcolumns; ++j) {
                    // Each subcolumn takes its colour from MyChartVtilsAnnual.pickColor(), with
                    // the same height f.
                    values.add(new SubcolumnValue(f, MyChartVtilsAnnual.pickColor()));
                }
                Column column = new Column(values);
                column.setHasLabels(isHasColumnLabels);
                column.setHasLabelsOnlyForSelected(isColumnsHasSelected);
                columns.add(column);
            }
            axisValues.add(new AxisValue(y).setLabel(months[y]));
        }
        // A new ColumnChartData object replaces the previous one on every call instead of updating
        // it.
        mColumnChartData = new ColumnChartData(columns);
        mColumnChartData.setStacked(isStack);
        // The bottom axis uses the month labels collected above; the left axis has no explicit
        // values.
        mColumnChartData.setAxisXBottom(new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK).setMaxLabelChars(1) );
        mColumnChartData.setAxisYLeft(new Axis().setHasLines(true).setTextColor(Color.BLACK).setMaxLabelChars(4).setName("数量/辆").setTextSize(10));
        mColumnCharView.setColumnChartData(mColumnChartData);
    }

    /**
     * Returns 1 unless isNegative is true. In that case Math.random() in [0,1) is rounded to 0 or
     * 1 and used as an index into {-1, 1}, so 0.3 gives -1 and 0.7 gives 1, with about equal odds.
     */
    private int getNegativeSign(boolean isNegative) {
        int sign = 1;
        if (isNegative) {
            int positive = Math.round((float) Math.random());
            int[] negatives = new int[]{-1, 1};
            sign = negatives[positive];
        }
        return sign;
    }



    /**
     * Unpacks the summary array into mDDM and writes entries 0 to 6 to the seven summary views in
     * a fixed order.
     */
    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case sSENDMSG_GET_ANNUAL_DATA:
                JSONArray data= (JSONArray) msg.obj;
                mDDM = new ArrayList<>();
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        // Each element must be a JSONObject; dateName and countName default to
                        // empty strings when absent.
                        JSONObject jsonObject2= (JSONObject) data.opt(i);
                        AnnualDataModel ddm=new AnnualDataModel();
                        ddm.setPointName(jsonObject2.optString("dateName"));
                        ddm.setCountName(jsonObject2.optString("countName"));
                        mDDM.add(ddm);
                    }
                }else {
                    // Reached only for an empty or null array, and execution still continues to
                    // the fixed-index reads below.
                    showToast("获取数据为空！");
                }
                // Runs once; the fixed indices require at least seven entries in the order total,
                // then the six category counts.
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
            default:
                break;
        }
    }

    /**
     * Supplies the layout that holds every view id initView looks up.
     */
    @Override
    public int getResourceId() {
        return R.layout.statistics_annual_fragment;
    }

    /**
     * Click events are accepted and ignored.
     */
    @Override
    public void doOnClickListener(View view) {

    }

}
