/*
 * Shows one alert record's bus and its track. initView fills the title, the plate and a
 * type-and-stay line from the extras, binds a list to mBusPathModels through MyPopAdapter, then
 * getBusPath fetches the points by the record id. The Volley response appends each point to that
 * same list and calls notifyDataSetChanged on mAdapter, so the adapter is created before the
 * request is queued. A failed parse or request ends in a toast, while a status other than 0 leaves
 * the list empty with no message.
 */
package com.dalbenia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicActivity;
import com.dalbenia.base.LogTools;
import com.dalbenia.model.BusPathModel;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.utils.TimeTools;
import com.dalbenia.view.MyPopAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 行驶轨迹: one alert record's bus (plate, type, stay time) and its track points in order, under the
 * map. Started with the extras id, vehicle, carType (the type's code) and stayTime (minutes, or a
 * stay text already formatted).
 */
public class MovementTrackActivity extends AbsBasicActivity {

    private RequestQueue mRequestQueue;
    /**
     * Shared by the adapter and the track response, which appends to it. Nothing here clears it,
     * so each response adds to what is already there.
     */
    private List<BusPathModel> mBusPathModels = new ArrayList<BusPathModel>();
    private MyPopAdapter mAdapter;

    @Override
    public int getResourceId() {
        return R.layout.activity_movement_track;
    }

    @Override
    public void initView() {
        ImageView returnBtn = (ImageView) findViewById(R.id.returnBtn);
        returnBtn.setImageResource(R.mipmap.icon_return);
        returnBtn.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("行驶轨迹");

        Bundle extras = getIntent().getExtras();
        // getInt gives 0 when the id extra is missing, and that 0 still goes into the request
        // path.
        int id = extras.getInt("id");
        String stayTime = extras.getString("stayTime");
        try {
            // A number of minutes becomes day, hour and minute text, e.g. "95" -> 1小时35分钟. Text
            // that is not a number is shown as it was passed.
            stayTime = TimeTools.minConvertDayHourMin(Double.parseDouble(stayTime));
        } catch (NumberFormatException e) {
            // already a formatted stay text
        }
        ((TextView) findViewById(R.id.tv_track_number)).setText(extras.getString("vehicle"));
        // The callers hand on the type's code: the name comes from the same K11–K15 / K21–K25 table
        // as on the other screens.
        String[] codes = {"K11", "K12", "K13", "K14", "K15", "K21", "K22", "K23", "K24", "K25"};
        // names[i] is the name of codes[i], so both arrays must keep the same length and order.
        String[] names = {"大型普通客车", "大型双层客车", "大型卧铺客车", "大型铰接客车", "大型越野客车",
                "中型普通客车", "中型双层客车", "中型卧铺客车", "中型铰接客车", "中型越野客车"};
        // indexOf gives -1 for a code not in the table, which picks 未知车型!. Otherwise the same
        // index is used in names, e.g. K21 -> 5 -> 中型普通客车.
        int type = Arrays.asList(codes).indexOf(extras.getString("carType"));
        String carTypeName = type < 0 ? "未知车型!" : names[type];
        ((TextView) findViewById(R.id.tv_track_msg)).setText("(" + carTypeName + "，已停留 " + stayTime + ")");

        mAdapter = new MyPopAdapter(this, mBusPathModels);
        ((ListView) findViewById(R.id.lv_track_points)).setAdapter(mAdapter);
        // Created before getBusPath runs, because that method adds its request to this queue.
        mRequestQueue = Volley.newRequestQueue(mContext);
        getBusPath(id);
    }

    private void getBusPath(int id) {
        // Without a network no request is made, and the list stays empty.
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
            return;
        }
        // The record id is the last path segment, e.g. id 12 -> sGET_BUSPATH + "/12".
        String url = NetWorkInterface.sGET_BUSPATH + "/" + id;
        mRequestQueue.add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray data = json.optJSONArray("data");
                    // A missing status reads as 0 through optInt. Any other status, or a data
                    // value that is absent or not an array, ends here quietly.
                    if (json.optInt("status") != 0 || data == null) {
                        return;
                    }
                    // Points are appended in the server's order. The opt getters fill absent
                    // fields with 0 or an empty string.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject point = data.getJSONObject(i);
                        BusPathModel model = new BusPathModel();
                        model.setPointID(point.optInt("pointID"));
                        model.setPointName(point.optString("pointName"));
                        model.setPointTime(point.optString("pointTime"));
                        model.setLat(point.optString("lat"));
                        model.setLon(point.optString("lon"));
                        model.setOrg(point.optString("org"));
                        mBusPathModels.add(model);
                    }
                    // Called once after the loop, so the list redraws a single time.
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Reached when the body is not JSON or an entry of data is not an object.
                    showToast(getString(R.string.het_server_connection));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogTools.LogDebug("testtest", "获取大巴车轨迹 error : " + error.getMessage());
                showToast(getString(R.string.het_server_connection));
            }
        }));
    }

    @Override
    public void doOnClickListener(View v) {
        if (v.getId() == R.id.returnBtn) {
            finish();
        }
    }

    @Override
    public void onHandlerListener(Message msg) {
    }
}
