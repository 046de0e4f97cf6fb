/*
 * Shows a bus screen with a plate-number search box that opens SearchResults, plus helpers that
 * turn bus track points into marker bitmaps on the map. GetbusPath fetches one bus's alert record,
 * copies its header fields into this fragment's fields and opens MovementTrackActivity with them.
 * refresh replays a list of points one per second through a Timer and a Handler, growing the
 * shared points list and redrawing it. A local broadcast carrying a "state" flag redraws those
 * points in compact or detailed form. initView must run first: it creates the request queue and
 * registers the receiver that onDestroy unregisters.
 */
package com.dalbenia.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalbenia.activity.MovementTrackActivity;
import com.dalbenia.activity.SearchResults;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragment;
import com.dalbenia.base.LogTools;
import com.dalbenia.model.BusPathModel;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.utils.TimeTools;
import com.dalbenia.view.NewWeiDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实时大巴车
 */
public class ThreeFragment extends AbsBasicFragment {

    private EditText et_carsearch;
    private Button bt_carsearch;
    private ImageView mMap;
    private float LastZoom;
    private RequestQueue mRequestQueue;
    /**
     * Copied from the first parsed record in GetbusPath and sent as the "id" extra to
     * MovementTrackActivity.
     */
    private int busId;
    /**
     * Set from the server record in GetbusPath; JumpMovenent maps it to the "iaa" extra.
     */
    private int checkFlag;
    /**
     * Position of the next element that refresh's handler moves into points; the search button
     * resets it to 0.
     */
    private int index = 0;
    private String id;

    LocalBroadcastManager lbm;
    PlayBroadCastReciver broadCastReciver;
    /**
     * Scratch list filled by GetbusPath and onHandlerListener; GetbusPath clears it after reading
     * element 0.
     */
    private List<BusPathModel> mBusPathModels;
    private String Lon;
    private String Lat;
    private int bus_number_data;
    private String travel_time_data;
    private String travel_direction_data;
    private TextView tv_bus_number;
    private TextView tv_travel_time;
    private TextView tv_travel_direction;
    private ImageView da;
    private View mViewmapLog;
    private ImageView car_direction;
    private Handler mHandler;
    /**
     * Points replayed so far; it stays null until refresh runs, and the broadcast receiver checks
     * that to choose between redrawing and a toast.
     */
    private List<BusPathModel> points;
    private String vehicle;
    private String stayTime;
    ViewHolder holder = null;
    class ViewHolder {
        private TextView tv_bus_number;
        private TextView tv_travel_time;
        private TextView tv_travel_direction;
    }
    /**
     * Daemon timer (argument true), so it does not keep the process alive; refresh schedules on it
     * and onDestroy cancels it.
     */
    private Timer timer = new Timer(true);
    private BusPathModel mQBusPathModel;
    private String org;
    /**
     * Message code set by MyBusPath and matched by onHandlerListener.
     */
    private static final int sSENDMSG_GET_BUS_PATH = 1;
    /**
     * These four direction labels are compared with each point's org value in drawPolyLine to pick
     * the bus icon.
     */
    private static final String WEST_TO_EAST = "由西向东";
    private static final String  SOUTH_TO_NORTH= "由南向北";
    private static final String NORTH_TO_SOUTH = "由北向南";
    private static final String EAST_TO_WEST = "由东向西";


    /**
     * Bitmap of the last marker view built by drawPolyLine; each drawable point overwrites it.
     */
    private Bitmap viewBm;

    /**
     * drawPath sets up the paint, canvas and copy bitmap, and its touch listener reuses them to
     * draw onto the map background.
     */
    private Paint paint;
    private Canvas canvas;
    private Bitmap copyBitmap;
    private String carType;
    /**
     * Passed unchanged as the "identify" extra to MovementTrackActivity.
     */
    private int identify = 4321;

    @Override
    public void initView() {
        // Queue that carries GetbusPath's Volley requests.
        mRequestQueue = Volley.newRequestQueue(mContext);
        et_carsearch = (EditText) mView.findViewById(R.id.et_carsearch);
        bt_carsearch = (Button) mView.findViewById(R.id.bt_carsearch);
        // The fragment itself is the listener; the search button is handled in doOnClickListener.
        bt_carsearch.setOnClickListener(this);

        lbm = LocalBroadcastManager.getInstance(mContext);
        // The receiver hears only local broadcasts with this action; it stays registered until
        // onDestroy, not onDestroyView.
        final IntentFilter intentFilter = new IntentFilter("com.dalbenia_activity");
        broadCastReciver = new PlayBroadCastReciver();
        lbm.registerReceiver(broadCastReciver, intentFilter);

        // Main-looper handler with no handleMessage override; MyBusPath posts to it.
        mHandler = new Handler(Looper.getMainLooper());
        mMap = (ImageView) mView.findViewById(R.id.map_three_fragment);
    }

    /**
     * Rebuilds a marker view for every point, in order. tag true inflates map_log with point id,
     * formatted time and direction text. false inflates map_log_a with the point id only. Points
     * with empty lat or lon are skipped. Each view is rendered into viewBm, so after the loop
     * viewBm holds the last drawable point: with three points where the third lacks coordinates,
     * it is the second point's marker.
     */
    private void drawPolyLine(List<BusPathModel> points,boolean tag) {
        Log.e("轨迹", "drawPolyLine=" + points.size());
        //坐标
        for (int i = 0; i < points.size(); i++) {
            String latitude = points.get(i).getLat();
            String longitude = points.get(i).getLon();
            int bus_number_a = points.get(i).getPointID();
            String travel_time_a = points.get(i).getPointTime();
            String travel_direction_a = points.get(i).getOrg();
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                // Double.valueOf throws NumberFormatException on non-numeric text; these locals
                // shadow the Lat and Lon fields.
                Double Lat = Double.valueOf(latitude);
                Double Lon = Double.valueOf(longitude);
                if (tag){
                    mViewmapLog = View.inflate(getContext(), R.layout.map_log, null);
                    tv_bus_number = (TextView) mViewmapLog.findViewById(R.id.tv_bus_number);
                    tv_travel_time = (TextView) mViewmapLog.findViewById(R.id.tv_travel_time);
                    tv_travel_direction = (TextView) mViewmapLog.findViewById(R.id.tv_travel_direction);
                    car_direction = (ImageView) mViewmapLog.findViewById(R.id.car_direction);
                    String time_a = TimeTools.date2StringHHmmss(travel_time_a);
                    tv_bus_number.setText(bus_number_a+"");
                    tv_travel_time.setText(time_a);
                    tv_travel_direction.setText(travel_direction_a);
                }
                else {
                    mViewmapLog = View.inflate(getContext(), R.layout.map_log_a, null);
                    tv_bus_number = (TextView) mViewmapLog.findViewById(R.id.tv_bus_number_a);
                    car_direction = (ImageView) mViewmapLog.findViewById(R.id.car_direction);
                    tv_bus_number.setText(bus_number_a+"");
                }

                // An unmatched or empty direction leaves car_direction with the layout's own
                // image.
                if (EAST_TO_WEST.equals(travel_direction_a)) {
                    car_direction.setImageResource(R.mipmap.icon_bus_3);
                }else if (SOUTH_TO_NORTH.equals(travel_direction_a)){
                    car_direction.setImageResource(R.mipmap.icon_bus_1);
                }else if (WEST_TO_EAST.equals(travel_direction_a)){
                    car_direction.setImageResource(R.mipmap.icon_bus_7);
                }else if (NORTH_TO_SOUTH.equals(travel_direction_a)){
                    car_direction.setImageResource(R.mipmap.icon_bus_5);
                }
                // The inflated view has no parent, so getViewBitmap measures and lays it out
                // itself before capture.
                viewBm = getViewBitmap(mViewmapLog);
            }
        }
    }

    public void ArcOptionsS(){
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; cancelling the timer stops refresh's one-second
        // task from posting further messages.
        lbm.unregisterReceiver(broadCastReciver);
        timer.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Requests the alert record for bus number id, builds models from it and its trackPointList,
     * and copies the first model's bus number, car type, stay time, id and checkFlag into fields
     * before opening MovementTrackActivity. When isNetWork is false nothing is sent and a toast is
     * shown.
     */
    private void GetbusPath(final String id) {
        // id is appended as-is after BusNo=, with no URL encoding.
        final String url = NetWorkInterface.sGET_ALERT_BUS_MODE + "BusNo=" + id;
        LogTools.LogDebug("testtest", "获取大巴车轨迹 ： " + url);
        if (isNetWork()) {
            StringRequest josn = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogTools.LogDebug("testtest", "获取大巴车轨迹 success  " + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        int status = json.optInt("status");
                        // A status other than 0 produces no message; a missing data object throws
                        // inside the try and ends in the connection toast.
                        if (status == 0) {
                            JSONObject job = json.optJSONObject("data");
                            int ids = job.optInt("id");
                            // An id of 0, which optInt also returns when the key is absent, counts
                            // as no record and shows NewWeiDialog with an empty intent.
                            if (ids != 0) {
                                if (mBusPathModels == null) {
                                    mBusPathModels = new ArrayList<BusPathModel>();
                                }
                                BusPathModel bpm = new BusPathModel();
                                bpm.setBusno(job.optString("busNo"));
                                bpm.setStaytime(job.optString("stayTime"));
                                bpm.setCartype(job.optString("carType"));
                                bpm.setId(job.optInt("id"));
                                bpm.setIsAlert(job.optInt("isAlert"));
                                bpm.setCheckFlag(job.optInt("checkFlag"));

                                mBusPathModels.add(bpm);
                                JSONArray data = job.optJSONArray("trackPointList");
                                if (data != null && data.length() > 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject datas = data.optJSONObject(i);

                                        // Each track point is written into the same bpm already
                                        // added at index 0. Each add appends that same object
                                        // again and leaves the last point's values in it. The
                                        // header fields read below are not touched by this loop.
                                        bpm.setPointID(datas.optInt("pointID"));
                                        bpm.setPointName(datas.optString("pointName"));
                                        bpm.setPointTime(datas.optString("pointTime"));
                                        bpm.setLon(datas.optString("lon"));
                                        bpm.setLat(datas.optString("lat"));
                                        bpm.setOrg(datas.optString("org"));
                                        mBusPathModels.add(bpm);
                                    }
                                }
                                // Runs once with y = 0, so the fields come from the first model.
                                for (int y = 0; y < 1; y++) {
                                    vehicle = mBusPathModels.get(y).getBusno();
                                    carType = mBusPathModels.get(y).getCartype();
                                    stayTime = mBusPathModels.get(y).getStaytime();
                                    busId = mBusPathModels.get(y).getId();
                                    checkFlag = mBusPathModels.get(y).getCheckFlag();
                                }
                                // Cleared so the next lookup again finds its own record at index
                                // 0.
                                mBusPathModels.clear();
                                JumpMovenent();
                            } else {
                                Intent intent = new Intent();
                                NewWeiDialog dialog = new NewWeiDialog(context, R.style.dialog_style, intent);
                                dialog.show();
                            }

                        }
                    } catch (Exception e) {
                        // Any exception in parsing or in JumpMovenent's startActivity shows the
                        // server-connection toast.
                        Toast.makeText(context, getString(R.string.het_server_connection), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }

                // Maps checkFlag to iaa: 1 gives 102, 3 or 4 give 101, anything else gives 0; for
                // example, checkFlag 4 sends iaa 101. It reads the fields set by the copy loop, so
                // it must run after that loop.
                private void JumpMovenent() {
                    int iaa = 0;
                    if (checkFlag == 1) {
                        iaa = 102;
                    } else if (checkFlag == 3) {
                        iaa = 101;
                    } else if (checkFlag == 4) {
                        iaa = 101;
                    }
                    Intent invesIntent = new Intent(context, MovementTrackActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", busId);
                    bundle.putInt("iaa", iaa);
                    bundle.putString("vehicle", vehicle);
                    bundle.putString("stayTime", stayTime);
                    bundle.putString("carType", carType);
                    bundle.putInt("identify", identify);
                    invesIntent.putExtras(bundle);
                    context.startActivity(invesIntent);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged; the user sees nothing.
                    LogTools.LogDebug("testtest", "获取大巴车轨迹 error : " + error.getMessage());

                }
            });

            mRequestQueue.add(josn);

        } else {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 将轨迹点数据发送给 handler
     *
     * @param data
     */
    private void MyBusPath(JSONArray data) {
        // The array travels as message.obj; onHandlerListener matches the same what code.
        Message message = new Message();
        message.what = sSENDMSG_GET_BUS_PATH;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    @Override
    public int getResourceId() {
        return R.layout.three_fragment;
    }

    @Override
    public void doOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.bt_carsearch:
                // An empty field shows a toast. Otherwise the text goes to SearchResults as
                // todayBusId with isToday true, and index is reset so a later replay starts at the
                // first point.
                String carno_a = et_carsearch.getText().toString();
                if (TextUtils.isEmpty(carno_a)) {
                    showToast(getString(R.string.Please_enter_license_plate_number));
                } else {
                    Intent intent = new Intent(mActivity, SearchResults.class);
                    intent.putExtra("todayBusId", carno_a);
                    intent.putExtra("isToday", true);
                    startActivity(intent);
                    index=0;
                }
                break;
        }
    }


/*尝试将view转化bitmap*/
    private Bitmap getViewBitmap(View addViewContent) {

         // The drawing cache must be enabled before buildDrawingCache; UNSPECIFIED specs let the
         // view take its natural size.
         addViewContent.setDrawingCacheEnabled(true);

        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),

                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();

        Bitmap cacheBitmap = addViewContent.getDrawingCache();

        // Copies the cache bitmap, since that bitmap belongs to the view.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        return bitmap;

    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case sSENDMSG_GET_BUS_PATH:
                JSONArray data = (JSONArray) msg.obj;
                if (mBusPathModels == null) {
                    mBusPathModels = new ArrayList<BusPathModel>();
                }
                for (int i = 0; i < data.length(); i++) {
                    JSONObject datas = data.optJSONObject(i);
                    BusPathModel bpm = new BusPathModel();

                    bpm.setPointID(datas.optInt("pointID"));
                    bpm.setPointName(datas.optString("pointName"));
                    bpm.setPointTime(datas.optString("pointTime"));
                    bpm.setLon(datas.optString("lon"));
                    bpm.setLat(datas.optString("lat"));

                    mBusPathModels.add(bpm);
                }
                break;
        }
    }

    /**
     * Replays list one point per second: the timer task sends message 1 every 1000 ms starting at
     * once, and the handler appends list[index] to points and redraws in compact form. index keeps
     * rising after the list runs out, so with 3 points ticks 0 to 2 draw and later ticks only
     * count. Each call replaces points, while earlier tasks keep running on the shared timer.
     */
    private void refresh(final List<BusPathModel> list) {
        points = new ArrayList<>();
        // new Handler() binds to the calling thread's looper, so refresh must be called on a
        // thread that has one, such as the main thread; the timer thread only sends messages.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (index < list.size()) {
                    points.add(list.get(index));
                    Log.e("轨迹", index + "---" + points.size());
                    drawPolyLine(points,false);
                }
                index++;
            }
        };

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Copies the map background into a new bitmap of the same size and config, installs that copy,
     * then lets finger drags draw 20-pixel red lines onto it. The background must be a
     * BitmapDrawable or the cast throws.
     */
    private void drawPath() {
        BitmapDrawable drawable = (BitmapDrawable) mMap.getBackground();
        Bitmap bmMap = drawable.getBitmap();
        copyBitmap = Bitmap.createBitmap(bmMap.getWidth(), bmMap.getHeight(), bmMap.getConfig());
        paint = new Paint();
        paint.setColor(Color.RED);// 设置画笔颜色
        paint.setStrokeWidth(20);// 设置画笔宽度
        canvas = new Canvas(copyBitmap);
        canvas.drawBitmap(bmMap, new Matrix(), paint);
        // The original bitmap is left untouched; all drawing goes to the copy.
        mMap.setBackground(new BitmapDrawable(copyBitmap));
        mMap.setOnTouchListener(new View.OnTouchListener() {
            float startX = 0f;
            float startY = 0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        System.out.println("按下:" + startX + "~~~" + startY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float stopX = event.getX();
                        float stopY = event.getY();
                        System.out.println("移动:" + startY + "~~~" + stopY);
                        // Each move draws from the previous touch point to the current one, then
                        // advances the start, so consecutive segments join into one stroke.
                        canvas.drawLine(startX, startY, stopX, stopY, paint);
                        mMap.setBackground(new BitmapDrawable(copyBitmap));
                        startX = stopX;
                        startY = stopY;
                        break;
                    default:
                        break;
                }
                // Returning true consumes ACTION_DOWN, so the view keeps receiving the gesture's
                // move events.
                return true;
            }
        });
    }

    /**
     * A "state" value of true redraws the stored points in compact form and false in detailed
     * form. In both cases a null points list, meaning no replay has started, shows a plate-number
     * toast instead.
     */
    class PlayBroadCastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            } else {
                Bundle bundle = intent.getExtras();
                boolean play = bundle.getBoolean("state");
                if (play) {
                    if (points != null) {
                        drawPolyLine(points,false);
                    } else {
                        Toast.makeText(ThreeFragment.this.context, "请输入车牌号码 ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (points != null) {
                        drawPolyLine(points,true);
                    } else {
                        Toast.makeText(ThreeFragment.this.context, "请输入车牌号码 ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
