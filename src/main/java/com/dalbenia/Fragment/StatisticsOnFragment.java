/*
 * Shows this month's statistics in three parts: a WebView page, seven count fields and a
 * seven-column chart of recent months. initView finds the views, creates the Volley queue and
 * sends two GET requests, and onResume sends both again. The this-month response is passed as a
 * Message to mHandler, and onHandlerListener copies the first seven countName values into the
 * TextViews. The recent-months response is flattened into mSM, turned into month labels in the
 * static numbers array, and drawn by setColumnDatasByParams. Both request methods need
 * mRequestQueue, which initView creates, so neither may run before initView.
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
import com.dalbenia.model.OnDataModel;
import com.dalbenia.model.onDataModel_a;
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

/**
 * 统计页面 本月
 */
public class StatisticsOnFragment extends AbsBasicFragment {

    /**
     * Supplies the layout that holds the WebView, the seven count TextViews, the three heading
     * TextViews and the ccv_main chart that initView looks up by id.
     */
    @Override
    public int getResourceId() {
        return R.layout.statistics_on_fragment;
    }

    private ColumnChartView mColumnCharView;
    /**
     * Created in initView and stopped in onDestroyView; getFindReportListByDay and GetSevenDay add
     * their requests here.
     */
    private RequestQueue mRequestQueue;

    private WebView wv_wvday;
    private TextView day_tongjitu;

    private TextView tv_cange_the_data;
    private TextView tv_cange_the_data_b;
    /**
     * Message what code that MyDayData sets and that onHandlerListener switches on to fill the
     * count fields.
     */
    private static final int sSENDMSG_GET_On_DATA = 0;
    private static final int sSENDMSG_GET_On_SEVEN = 1;

    @Override
    public void initView() {
        // The WebView loads the month page from NetWorkInterface and then enables JavaScript, wide
        // viewport and overview mode so the page fits the screen width.
        wv_wvday = (WebView) mView.findViewById(R.id.wv_wvday);
        wv_wvday.loadUrl(NetWorkInterface.sGet_WEB_MONTH);
        wv_wvday.getSettings().setJavaScriptEnabled(true);
        wv_wvday.requestFocus();
        wv_wvday.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //自适应屏幕
        wv_wvday.getSettings().setUseWideViewPort(true);
        wv_wvday.getSettings().setLoadWithOverviewMode(true);
        wv_wvday.getSettings().setBuiltInZoomControls(false);

        mRequestQueue = Volley.newRequestQueue(context);

        day_tongjitu = (TextView) mView.findViewById(R.id.day_tongjitu);

        tv_cange_the_data = (TextView) mView.findViewById(R.id.tv_cange_the_data);
        tv_cange_the_data_b = (TextView) mView.findViewById(R.id.tv_cange_the_data_b);
        tv_cange_the_data.setText("本月统计");
        tv_cange_the_data_b.setText("本月进入特区大巴");
        day_tongjitu.setText("旅游大巴查处当月统计图");
        // These seven fields receive mDDM entries 0 to 6 in this order in onHandlerListener, so
        // the server's item order decides which count lands in which field.
        Day_zongliang = (TextView) mView.findViewById(R.id.day_zongliang);
        shenlu = (TextView) mView.findViewById(R.id.shenlu);
        zhaoling = (TextView) mView.findViewById(R.id.zhaoling);
        dingling = (TextView) mView.findViewById(R.id.dingling);
        changling = (TextView) mView.findViewById(R.id.changling);
        yisi = (TextView) mView.findViewById(R.id.yisi);
        chachu = (TextView) mView.findViewById(R.id.chachu);

        mColumnCharView = (ColumnChartView) mView.findViewById(R.id.ccv_main);
        // Both requests go out only after the queue and every view they write to have been
        // assigned above.
        getFindReportListByDay();
        GetSevenDay();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches both data sets again, so the counts and chart reflect the server's
        // latest state.
        getFindReportListByDay();
        GetSevenDay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view builds its own queue in initView.
        mRequestQueue.stop();
    }

    /**
     * Rebuilt from scratch in onHandlerListener for each this-month response and read by index 0
     * to 6.
     */
    private List<OnDataModel> mDDM;

    /**
     * Fetches this month's counts; on success it only forwards the data array to the handler, and
     * all parsing happens in onHandlerListener.
     */
    private void getFindReportListByDay() {
        String url = NetWorkInterface.sGET_FIND_REPORT_LIST_THIS_MONTH;
        LogTools.LogDebug("testtest", "获取当月数据 ： " + url);
        // Without a network the request is never queued; only a long toast is shown, and the
        // fields keep their earlier text.
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
            return;
        } else {
            StringRequest josn = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogTools.LogDebug("testtest", "获取当月数据 success  " + s);
                    try {
                        final JSONObject json = new JSONObject(s);
                        // optInt returns 0 when "status" is missing or not a number, so a reply
                        // without a status is also handled as a success.
                        int code = json.optInt("status");
                        if (code == 0) {
                            final JSONArray data = json.optJSONArray("data");
                            // A missing or empty data array sends no message, so the count fields
                            // are not touched.
                            if ((data != null) && (data.length() > 0)) {
                                MyDayData(data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogTools.LogDebug("testtest", "获取当月数据 success  " + volleyError);
                }
            });
            //加入队列
            mRequestQueue.add(josn);
        }
    }


    /**
     * Flat list of every busList item across all data elements, in response order; the chart reads
     * its first seven entries for both values and labels.
     */
    private List<onDataModel_a> mSM;
    public static final String[] months = new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "本月"};

    /**
     * Static and public, so every instance of this fragment shares it; it is replaced by a fresh
     * seven-element array each time a recent-months response is charted.
     */
    public static String[] numbers = new String[]{};

    /**
     * Fetches per-month counts for the recent months and builds the column chart from them on the
     * response callback.
     */
    private void GetSevenDay() {
        String url = NetWorkInterface.sGET_FIND_REPORT_LIST_BY_MONTH_CHECK;
        LogTools.LogDebug("testtest", "获取近7月数据查处黑大巴：  " + url);
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
            return;
        } else {
            StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogTools.LogDebug("testtest", "获取近7月数据查处黑大巴: success  " + s);
                    try {
                        final JSONObject json = new JSONObject(s);
                        int code = json.optInt("status");
                        if (code == 0) {
                            final JSONArray data = json.optJSONArray("data");
                            if ((data != null) && (data.length() > 0)) {
                                // A new list for each response, so entries from an earlier load
                                // never mix into this chart.
                                mSM = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    // Each data element must be a JSON object; otherwise the cast
                                    // throws ClassCastException, which the JSONException catch
                                    // does not handle.
                                    final JSONObject jsonObject2 = (JSONObject) data.opt(i);
                                    final JSONArray ja = jsonObject2.optJSONArray("busList");
                                    if ((ja != null) && (ja.length() > 0)) {
                                        for (int j = 0; j < ja.length(); j++) {
                                            final JSONObject jsonObject3 = (JSONObject) ja.opt(j);
                                            onDataModel_a sm = new onDataModel_a();
                                            // countName becomes the column height and dateName the
                                            // source of its axis label, both kept as strings until
                                            // the chart is drawn.
                                            sm.setSevenday(jsonObject3.optString("countName"));
                                            sm.setSevendaytime(jsonObject3.optString("dateName"));
                                            mSM.add(sm);
                                        }
                                    }
                                    // Labels and the chart are built once, after the last
                                    // element's busList. The code reads mSM entries 0 to 6, so at
                                    // least seven busList items in total are needed by this point.
                                    if (i < data.length() - 1) {
                                        continue;
                                    }
                                    // Element 6 is always the fixed label 本月, so only the first
                                    // six dateName values become labels.
                                    numbers = new String[7];
                                    for (int w = 0; w < 1; w++) {
                                        // 取日期中的月份部分
                                        String month0 = mSM.get(0).getSevendaytime();
                                        // Characters 5 and 6 are kept: for a value shaped
                                        // YYYY-MM-DD this is MM, which then becomes MM月. A
                                        // dateName shorter than seven characters throws
                                        // StringIndexOutOfBoundsException.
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
                                        numbers[0] = month0 + "月";
                                        numbers[1] = month1 + "月";
                                        numbers[2] = month2 + "月";
                                        numbers[3] = month3 + "月";
                                        numbers[4] = month4 + "月";
                                        numbers[5] = month5 + "月";
                                        numbers[6] = "本月";
                                    }
                                    // SUBCOLUMNS_DATA has the value 1 and is passed as the
                                    // subcolumn count, giving seven single-bar columns with no
                                    // stacking.
                                    setColumnDatasByParams(SUBCOLUMNS_DATA, 7, false, false);
                                    mColumnCharView.setZoomEnabled(false);// 关闭基于轴的缩放
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogTools.LogDebug("testtest", "获取近7月数据查处黑大巴 success  " + volleyError);
                }
            });
            //加入队列
            mRequestQueue.add(mStringRequest);
        }

    }


    /**
     * Hands the this-month array to mHandler as a Message with what sSENDMSG_GET_On_DATA; it is
     * called only with a non-empty array.
     */
    private void MyDayData(JSONArray data) {
        Message msg = new Message();
        msg.what = sSENDMSG_GET_On_DATA;
        msg.obj = data;
        mHandler.sendMessage(msg);

    }

    /**
     * Display flags read when building the chart: isHasColumnLabels puts value labels on each
     * column, and isColumnsHasSelected false shows those labels on every column, not just a
     * selected one.
     */
    private boolean isHasAxes = true;
    private boolean isHasAxesNames = false;
    private boolean isHasColumnLabels = true;
    private boolean isColumnsHasSelected = false;
    private int dataType = DEFAULT_DATA;

    /**
     * Chart data-type codes; of these, only SUBCOLUMNS_DATA is passed to setColumnDatasByParams in
     * this class, as the subcolumn count.
     */
    private static final int DEFAULT_DATA = 0;
    private static final int SUBCOLUMNS_DATA = 1;
    private static final int NEGATIVE_SUBCOLUMNS_DATA = 2;
    private static final int STACKED_DATA = 3;
    private static final int NEGATIVE_STACKED_DATA = 4;

    private static boolean IS_NEGATIVE = false;

    private ColumnChartData mColumnChartData;
    // X轴标签
    List<AxisValue> axisValues = new ArrayList<AxisValue>();

    /*
     * 点击回调!
     */
    @Override
    public void doOnClickListener(View view) {

    }

    /**
     * Builds one column per index y from 0 to numColumns - 1 and labels each with numbers[y], so
     * mSM must hold at least numColumns entries and numbers must already be filled.
     */
    private void setColumnDatasByParams(int numSubcolumns, int numColumns, boolean isStack, boolean isNegative) {

        // 柱子列表
        List<Column> columns = new ArrayList<Column>();
        // The shared axis-value list is cleared first; otherwise every redraw would add seven more
        // labels to the previous ones.
        axisValues.clear();

        // 设置X坐标点
        for (int y = 0; y < numColumns; y++) {
            // countName must parse as a float; a non-numeric value throws NumberFormatException.
            // For example, "12" gives a bar of height 12.0.
            String sevenday = mSM.get(y).getSevenday();
            // 强制转Float类型的
            Float f = Float.parseFloat(sevenday);
            for (int i = 0; i < 1; i++) {
                // 绑定每一个x坐标点的list
                List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
                // Each subcolumn gets the same value f and a colour from MyChartUtils.pickColor;
                // with numSubcolumns 1 there is one bar per x position.
                for (int j = 0; j < numSubcolumns; j++) {
                    // 把f赋值给Value，这样就把Value和获取的值都传递进去啦。
                    values.add(new SubcolumnValue(f, MyChartUtils.pickColor()));
                }
                // 绑定List
                Column column = new Column(values);
                // 设置Label标签
                column.setHasLabels(isHasColumnLabels);
                // 是否只为选中的柱子显示标签
                column.setHasLabelsOnlyForSelected(isColumnsHasSelected);

                // The label at AxisValue(y) is numbers[y], so numbers must be at least numColumns
                // long.
                columns.add(column);
            }
            // 为X坐标点设置标签
            axisValues.add(new AxisValue(y).setLabel(numbers[y]));
            // 用numbers[]来标记X坐标点
        }

        // Building a new ColumnChartData and passing it to the view replaces the previous chart
        // completely.
        mColumnChartData = new ColumnChartData(columns);
        // 是否堆叠显示
        mColumnChartData.setStacked(isStack);

        // 设置x轴的提示性坐标点;
        mColumnChartData.setAxisXBottom(new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK)
                .setMaxLabelChars(1));

        // 设置Y坐标点个Y坐标点的提示性坐标标签
        mColumnChartData.setAxisYLeft(new Axis().setHasLines(true).setTextColor(Color.BLACK).setMaxLabelChars(4)
                .setName("数量/辆").setTextSize(10));
        // 填充数据
        mColumnCharView.setColumnChartData(mColumnChartData);
    }

    /*
     * 判断是否添加'-' (负数)
     *
     * @param isNegative 是否图表数据有负数
     */
    private int getNegativeSign(boolean isNegative) {
        // Math.random() is in [0, 1), so rounding picks index 0 (-1) below 0.5 and index 1 (+1)
        // otherwise; without isNegative the sign is always 1.
        if (isNegative) {
            return new int[]{(-1), 1}[Math.round((float) (Math.random()))];
        }
        return 1;
    }

    private TextView Day_zongliang;
    private TextView shenlu;
    private TextView zhaoling;
    private TextView dingling;
    private TextView changling;
    private TextView yisi;
    private TextView chachu;

    /*
     * handler回调监听!
     */
    @Override
    public void onHandlerListener(Message msg) {
        // Only sSENDMSG_GET_On_DATA is handled; all other what values fall through to default and
        // do nothing.
        switch (msg.what) {
            case sSENDMSG_GET_On_DATA:
                // msg.obj holds the JSONArray that MyDayData attached.
                JSONArray data = (JSONArray) msg.obj;

                // Each item's dateName goes to pointName and countName to countName; only
                // countName is shown in the fields.
                mDDM = new ArrayList<>();
                if ((data != null) && (data.length() > 0)) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject2 = (JSONObject) data.opt(i);
                        OnDataModel ddm = new OnDataModel();
                        ddm.setPointName(jsonObject2.optString("dateName"));
                        ddm.setCountName(jsonObject2.optString("countName"));

                        mDDM.add(ddm);
                    }
                } else {
                    showToast("获取数据为空！");
                }

                // The single pass reads indices 0 to 6, so the response needs at least seven
                // items; with fewer, get throws IndexOutOfBoundsException, and that includes the
                // empty case after the toast.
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

}
