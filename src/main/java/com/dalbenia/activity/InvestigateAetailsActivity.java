/*
 * Loads and shows the details of one bus investigation record, chosen by the "id" intent extra.
 * initView sends three Volley requests: the track points, the image attachments and the record
 * details. It also makes this activity the GeoCoder listener. The track reply reverse-geocodes the
 * first point; that result fills the start place and then asks for the last point, whose address
 * fills the end place. The detail JSON is passed through mHandler to onHandlerListener, which
 * fills the labels and hides sections based on treatTime, treatType and checkFlag. Clicks open the
 * movement track screen, open the snapshot image or close the screen.
 */
package com.dalbenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dalbenia.adapter.AerailsGridViewAdapter;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicActivity;
import com.dalbenia.base.LogTools;
import com.dalbenia.model.BusDetailsLonLat;
import com.dalbenia.model.BusPathModel;
import com.dalbenia.model.ForDetailsMoedl;
import com.dalbenia.model.ImagepathData;
import com.dalbenia.model.LatLonModel;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.utils.TimeTools;
import com.dalbenia.view.MyGridView;
import com.dalbenia.view.ViewPictureActivity;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGetGeoCoderResultListener so both geocoder callbacks arrive here; mContext,
 * context, mHandler and isNetWork are not declared in this class and come from AbsBasicActivity.
 */
public class InvestigateAetailsActivity extends AbsBasicActivity implements OnGetGeoCoderResultListener {
    private ImageView mLeftImageView;
    private TextView mCenterTextView;

    private TextView tv_aetails_number;
    private TextView tv_aetails_residence_time;
    private TextView tv_place_names;
    private TextView tv_leave_time;

    /**
     * Record id from the intent, 0 when the extra is missing; the track, image, detail and
     * snapshot requests and the movement track screen all use it.
     */
    private int id;
    private int busId;
    private int checkFlag;
    private Button snap;
    private Button mBtnSave;
    private LinearLayout mLa;
    private LinearLayout mLb;
    private LinearLayout mLc;
    private LinearLayout mLd;
    private LinearLayout mLe;
    private LinearLayout mLf;


    private View mXa;
    private View mXb;
    private View mXc;
    private View mXd;


    private String vehicle;


    private String stayTime;


    private String carType;

    private String mFileName;

    private LinearLayout ididididiididdid;

    private MyGridView gv_gridview;

    private AerailsGridViewAdapter mAGVA;


    /**
     * URLs of the attachment images, filled by getImagedata in the same order as mImagedata, so a
     * grid position indexes both lists; it stays null until the image reply arrives.
     */
    private ArrayList<String> mImagePathList;

    private TextView tv_place_names_lk;
    private TextView tv_leave_time_lk;
    private TextView chaxunxiangqingneirong;
    private Button chakanxingshijilu_xiangqing;
    private BusDetailsLonLat mBusDetailsLonLat;


    private LinearLayout ll_wenzixinxi;
    private LinearLayout ll_yuyinxinxi;

    private String busno;
    private TextView beichufaren_dianhua;
    private TextView beizhifarendinahua;
    private ImageView iv_investigate_people;
    private TextView tv_company_affiliation;
    private TextView chufaren_name;
    private TextView tv_details_phone_number;

    private TextView zhifashijian;
    private List<ImagepathData> mImagedata;

    public static final String PHOTO_POSITION = "photo_position";

    private static final String TAG = "IcsTestActivity";


    private static final int FLAG_UPDATE_IMAGE = 1001;


    private static final String ALBUM_PATH
            = Environment.getExternalStorageDirectory() + "/download_test/";


    private RequestQueue mRequestQueue;
    /**
     * Message.what code that MyForDetailsListByJson sends and onHandlerListener switches on.
     */
    private static final int sSENDMSG_GET_FORDETAILS_DATA = 1;
    private static final int sSENDMSG_GET_BUS_PATH_GUIJI = 2;

    private String mSaveMessage;

    private ProgressDialog mSaveDialog = null;

    @Override
    public int getResourceId() {
        return R.layout.investigate_aetails_activity;
    }

    @Override
    public void initView() {
        // The queue must exist before GetbusPath, getImagedata and GetGetAlertBusModel below,
        // since each of them adds its request to it.
        mRequestQueue = Volley.newRequestQueue(mContext);

        ceshisyongli = (ImageView) findViewById(R.id.ceshisyongli);

        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);

        busno = intent.getStringExtra("busno");

        // vehicle holds the same "busno" extra as busno; it is only forwarded to
        // MovementTrackActivity under the key "vehicle".
        vehicle = intent.getStringExtra("busno");


        stayTime = intent.getStringExtra("stayTime");

        carType = intent.getStringExtra("carType");

        LogTools.LogDebug("testtest", "传过的id" + id);

        // The track request goes out before mSearch is created further down, yet its reply uses
        // mSearch; this works because Volley delivers responses on the main thread, after initView
        // has returned.
        GetbusPath("" + id);

        gv_gridview = (MyGridView) findViewById(R.id.gv_gridview);

        snap = (Button) findViewById(R.id.view_snap);
        // The listener is the activity itself; these clicks are handled in doOnClickListener by
        // view id.
        snap.setOnClickListener(this);


        tv_aetails_residence_time = (TextView) findViewById(R.id.tv_aetails_residence_time);
        tv_place_names = (TextView) findViewById(R.id.tv_place_names);
        tv_leave_time = (TextView) findViewById(R.id.tv_leave_time);

        tv_place_names_lk = (TextView) findViewById(R.id.tv_place_names_lk);
        tv_leave_time_lk = (TextView) findViewById(R.id.tv_leave_time_lk);

        chakanxingshijilu_xiangqing = (Button) findViewById(R.id.chakanxingshijilu_xiangqing);

        chaxunxiangqingneirong = (TextView) findViewById(R.id.chaxunxiangqingneirong);

        beichufaren_dianhua = (TextView) findViewById(R.id.beichufaren_dianhua);
        beizhifarendinahua = (TextView) findViewById(R.id.beizhifarendinahua);
        iv_investigate_people = (ImageView) findViewById(R.id.iv_investigate_people);

        tv_company_affiliation = (TextView) findViewById(R.id.tv_company_affiliation);

        chufaren_name = (TextView) findViewById(R.id.chufaren_name);

        tv_details_phone_number = (TextView) findViewById(R.id.tv_details_phone_number);

        zhifashijian = (TextView) findViewById(R.id.zhifashijian);


        chakanxingshijilu_xiangqing.setOnClickListener(this);


        ll_yuyinxinxi = (LinearLayout) findViewById(R.id.ll_yuyinxinxi);
        ll_yuyinxinxi.setOnClickListener(this);

        ll_wenzixinxi = (LinearLayout) findViewById(R.id.ll_wenzixinxi);

        mLa = (LinearLayout) findViewById(R.id.ll_baichachuren);


        mLb = (LinearLayout) findViewById(R.id.ll_suoshugongsi);


        mLc = (LinearLayout) findViewById(R.id.ll_zhifashijian);


        mLd = (LinearLayout) findViewById(R.id.ll_dabazhaopian);


        mLe = (LinearLayout) findViewById(R.id.ll_tupianzhanshi);


        mLf = (LinearLayout) findViewById(R.id.ll_lianxidianhua);

        mXa = findViewById(R.id.view_xiana);
        mXb = findViewById(R.id.view_xianb);
        mXc = findViewById(R.id.view_xianc);
        mXd = findViewById(R.id.view_xiand);


        ididididiididdid = (LinearLayout) findViewById(R.id.ididididiididdid);

        ididididiididdid.setOnClickListener(this);


        //  获取当前activity的标题栏
        mLeftImageView = (ImageView) findViewById(R.id.returnBtn);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mLeftImageView.setImageResource(R.mipmap.icon_return);
        tv_aetails_number = (TextView) findViewById(R.id.tv_aetails_number);
        // The title row shows the plate number passed in the intent, before any server data
        // arrives.
        tv_aetails_number.setText(busno);
        mCenterTextView.setText("旅游大巴查处详情");
        mLeftImageView.setOnClickListener(this);


        // 编码获取地址

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);


        // The module query parameter is always "bus" for this screen.
        getImagedata(id + "", "bus");

        GetGetAlertBusModel(id + "");

        // The grid has no adapter until the image reply arrives, so no item can be tapped before
        // mImagePathList is set.
        gv_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the viewer with the full URL list and the tapped position as "currentid";
                // for example, tapping the third thumbnail passes 2, while "position" is always 0.
                Intent viewPictureIntent = new Intent(context, ViewPictureActivity.class);

                Bundle bundle = new Bundle();

                bundle.putInt("currentid", position);
                bundle.putStringArrayList("imagelist", mImagePathList);
                bundle.putInt("position", 0);
                viewPictureIntent.putExtras(bundle);
                startActivity(viewPictureIntent);
            }
        });
    }

    @Override
    public void doOnClickListener(View view) {

        // Three view ids are handled: back, view movement track and snapshot; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.returnBtn:

                InvestigateAetailsActivity.this.finish();

                break;

            case R.id.chakanxingshijilu_xiangqing:

                // Both iaa and identify are 101 and go to MovementTrackActivity under "iaa" and
                // "identify". Change them together with whatever that screen expects.
                int iaa = 101;

                int identify = 101;

                // The stayTime and carType sent on come from the starting intent, not from the
                // values loaded by GetGetAlertBusModel.
                Intent intent = new Intent(this, MovementTrackActivity.class);

                Bundle bundle = new Bundle();

                bundle.putInt("id", id);
                bundle.putInt("iaa", iaa);
                bundle.putString("vehicle", vehicle);


                bundle.putString("stayTime", stayTime);
                bundle.putString("carType", carType);
                bundle.putInt("identify", identify);

                intent.putExtras(bundle);
                startActivity(intent);

                break;


            // Each tap sends a new snapshot request; nothing is cached.
            case R.id.view_snap:   //  snap
                GetSnapimage(id + "");
                break;

            default:
                break;
        }

    }

    private ImageView ceshisyongli;

    private final OkHttpClient client = new OkHttpClient();
    private String path = "";


    private MediaPlayer player = new MediaPlayer();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the MediaPlayer created with the activity, freeing its native resources when
        // the screen is destroyed.
        player.release();
    }


    /**
     * 获取图片的附件
     */
    private void getImagedata(String id, String status) {

        // The URL is the base, the id and a module query; id 57 with "bus" gives GET_FILE_GETFILES
        // + "57?module=bus". Unlike the detail and track URLs, there is no "/" between base and
        // id.
        String url = NetWorkInterface.GET_FILE_GETFILES + id + "?module=" + status;
        LogTools.LogDebug("testtest", "详情记录图片获取  ：" + url);
        StringRequest srt = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogTools.LogDebug("testtest", "获取图片附件成功:" + s);

                try {
                    JSONObject json = new JSONObject(s);

                    // Only status 0 is handled; any other status leaves the grid empty without a
                    // message.
                    if (json.optInt("status") == 0) {
                        JSONArray data = json.optJSONArray("data");

                        // Both lists are replaced on every successful reply, even when data turns
                        // out empty or missing.
                        mImagedata = new ArrayList<ImagepathData>();

                        mImagePathList = new ArrayList<String>();

                        if (data != null && data.length() > 0) {

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject iamgess = data.optJSONObject(i);

                                ImagepathData idata = new ImagepathData();
                                // optString gives "" when webUrl is absent, so such an entry still
                                // adds an empty path to both lists.
                                String s1 = iamgess.optString("webUrl");
                                idata.setImagepath(iamgess.optString("webUrl"));

                                mImagePathList.add(s1);
                                mImagedata.add(idata);
                            }

                            if (mImagedata.size() > 0) {

                                // The adapter is created only once; getImagedata is called only
                                // from initView, so one reply normally arrives.
                                if (mAGVA == null) {
                                    mAGVA = new AerailsGridViewAdapter(context, mImagedata);
                                    gv_gridview.setAdapter(mAGVA);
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
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure, including timeouts and HTTP errors, shows the same network
                // error toast.
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });

        mRequestQueue.add(srt);
    }

    /**
     * 获取当前查处数据详情
     */
    private void GetGetAlertBusModel(String id) {

        // The detail URL puts "/" between the base and the id, so id 57 gives sGET_ALERTBUSMODEL +
        // "/57".
        String url = NetWorkInterface.sGET_ALERTBUSMODEL + "/" + id;
        LogTools.LogDebug("testtest", "违法查处详细 ： " + url);

        // Without a network the method returns after the toast and does not retry; the detail
        // fields stay at their layout defaults.
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
            return;
        }

        StringRequest json = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("testtest", response);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // getInt throws JSONException when status is missing or not numeric; the catch
                    // below only prints it.
                    if (jsonObject.getInt("status") == 0) {

                        JSONObject data = jsonObject.optJSONObject("data");

                        // A status 0 reply with a missing or empty data object shows the retry
                        // toast; a non-zero status shows nothing.
                        if (data != null && data.length() > 0) {

                            MyForDetailsListByJson(data);

                        } else {
                            Toast.makeText(context, "获取失败！请稍后从新获取……", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogTools.LogDebug("testtest", "违法查处详细 error : " + error.getMessage());
            }
        });
        mRequestQueue.add(json);
    }

    private void MyForDetailsListByJson(JSONObject data) {
        // Wraps the detail object in a message for mHandler; it is handled in onHandlerListener
        // under sSENDMSG_GET_FORDETAILS_DATA.
        Message message = new Message();
        message.what = sSENDMSG_GET_FORDETAILS_DATA;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    private ForDetailsMoedl fdm;

    @Override
    public void onHandlerListener(Message msg) {

        switch (msg.what) {

            case sSENDMSG_GET_FORDETAILS_DATA:

                JSONObject datas = (JSONObject) msg.obj;

                // fdm is kept in a field because the dial click listener below reads the phone
                // number from it later.
                fdm = new ForDetailsMoedl();

                // The optString calls return "" for a missing key and the text "null" for a JSON
                // null, while optInt returns 0, so the string checks below never see a Java null.
                fdm.setStayTime(datas.optString("stayTime"));
                fdm.setId(datas.optString("id"));
                fdm.setBusNo(datas.optString("busNo"));

                fdm.setCarType(datas.optString("carType"));
                fdm.setPointTime(datas.optString("pointTime"));

                fdm.setLastPointTime(datas.optString("lastPointTime"));
                fdm.setIsAlert(datas.optInt("isAlert"));
                fdm.setAlertTime(datas.optString("alertTime"));
                fdm.setCheckFlag(datas.optInt("checkFlag"));

                fdm.setPersonName(datas.optString("personName"));
                fdm.setPersonPhone(datas.optString("personPhone"));
                fdm.setTreatType(datas.optInt("treatType"));
                fdm.setTreatWord(datas.optString("treatWord"));
                fdm.setTreatManName(datas.optString("treatManName"));
                fdm.setTreatTime(datas.optString("treatTime"));
                fdm.setTimeLong(datas.optString("timeLong"));
                fdm.setRemark(datas.optString("remark"));
                fdm.setTreatPhone(datas.optString("treatPhone"));

                fdm.setCompanyName(datas.optString("companyName"));

                String carType = fdm.getCarType();

                String carTypeName;
                // Maps the vehicle code to a display name; for example "K21" gives 中型普通客车. Any
                // other code, including "" when carType is missing, gives 未知车型!.
                if (carType.equals("K11")) {
                    carTypeName = "大型普通客车";
                } else if (carType.equals("K12")) {
                    carTypeName = "大型双层客车";
                } else if (carType.equals("K13")) {
                    carTypeName = "大型卧铺客车";
                } else if (carType.equals("K14")) {
                    carTypeName = "大型铰接客车";
                } else if (carType.equals("K15")) {
                    carTypeName = "大型越野客车";
                } else if (carType.equals("K21")) {
                    carTypeName = "中型普通客车";
                } else if (carType.equals("K22")) {
                    carTypeName = "中型双层客车";
                } else if (carType.equals("K23")) {
                    carTypeName = "中型卧铺客车";
                } else if (carType.equals("K24")) {
                    carTypeName = "中型铰接客车";
                } else if (carType.equals("K25")) {
                    carTypeName = "中型越野客车";
                } else {
                    carTypeName = "未知车型!";
                }

                String stayTime = fdm.getStayTime();

                // stayTime arrives as a string. It is parsed to a double before
                // TimeTools.minConvertDayHourMin formats it into the residence text; a reply
                // without one leaves that text empty and the other details still show.
                String s = "";
                try {
                    double v = Double.parseDouble(stayTime);

                    s = TimeTools.minConvertDayHourMin(v);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Combines the vehicle name and the formatted stay time into one label; when
                // parsing fails, s stays "" and the label ends with "已停留: )".
                tv_aetails_residence_time.setText(" (" + carTypeName + "，已停留: " + s + ")");

                tv_leave_time.setText(fdm.getPointTime());
                tv_leave_time_lk.setText(fdm.getLastPointTime());


                // A company name equal to "a" shows an empty label; personName and personPhone
                // below follow the same rule.
                if (fdm.getCompanyName().equals("a")) {
                    tv_company_affiliation.setText("");
                } else {
                    tv_company_affiliation.setText(fdm.getCompanyName());
                }



                if (fdm.getPersonName().equals("a")) {
                    beichufaren_dianhua.setText("");
                } else {
                    beichufaren_dianhua.setText(fdm.getPersonName());
                }


                if (fdm.getPersonPhone().equals("a")) {
                    beizhifarendinahua.setText("");
                } else {
                    beizhifarendinahua.setText(fdm.getPersonPhone());

                    // The dial listener is attached only when a phone number is shown; ACTION_DIAL
                    // fills in the number but does not start the call.
                    beizhifarendinahua.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String tel = fdm.getPersonPhone();
                            //ACTION_DIAL 打开拨号面板
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            //启动
                            context.startActivity(intent);


                        }
                    });
                }


                chufaren_name.setText(fdm.getTreatManName());

                // Only the literal text "null" (a JSON null) hides the phone label; a missing key
                // gives "" and leaves an empty label visible.
                if (fdm.getTreatPhone().equals("null")) {
                    tv_details_phone_number.setVisibility(View.GONE);
                } else {
                    tv_details_phone_number.setText(fdm.getTreatPhone());
                }


                // When treatTime contains the substring "0001" anywhere, the time field, the six
                // sections mLa to mLf and the four dividers are hidden. Otherwise the time text is
                // shown; an empty treatTime gives -1 and is shown as empty.
                if (fdm.getTreatTime().indexOf("0001") != -1) {
                    zhifashijian.setVisibility(View.GONE);
                    mLa.setVisibility(View.GONE);
                    mLb.setVisibility(View.GONE);
                    mLc.setVisibility(View.GONE);
                    mLd.setVisibility(View.GONE);

                    mLe.setVisibility(View.GONE);


                    mLf.setVisibility(View.GONE);


                    mXa.setVisibility(View.GONE);
                    mXb.setVisibility(View.GONE);
                    mXc.setVisibility(View.GONE);
                    mXd.setVisibility(View.GONE);


                } else {
                    zhifashijian.setText(fdm.getTreatTime());
                }


                // 1：是文字   2：语音

                if (fdm.getTreatType() == 1) {
                    ll_yuyinxinxi.setVisibility(View.GONE);
                    ll_wenzixinxi.setVisibility(View.VISIBLE);
                    chaxunxiangqingneirong.setText(fdm.getTreatWord());
                } else if (fdm.getTreatType() == 2) {
                    ll_yuyinxinxi.setVisibility(View.VISIBLE);
                    ll_wenzixinxi.setVisibility(View.GONE);
                }

                // 3：正常车辆

                if (fdm.getCheckFlag() == 3) {

                    chaxunxiangqingneirong.setText("正常车辆！");

                    iv_investigate_people.setVisibility(View.GONE);

                    mLa.setVisibility(View.GONE);
                    mLb.setVisibility(View.GONE);
                    mLc.setVisibility(View.GONE);
                    mLd.setVisibility(View.GONE);

                    mLe.setVisibility(View.GONE);


                    mLf.setVisibility(View.GONE);


                    mXa.setVisibility(View.GONE);
                    mXb.setVisibility(View.GONE);
                    mXc.setVisibility(View.GONE);
                    mXd.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // This class only issues reverse lookups, so this forward geocode callback only shows the
        // coordinates as a toast if it is ever called.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址有误或查不到
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        } else {
            String strInfo = String.format("纬度：%f 经度：%f",
                    result.getLocation().latitude, result.getLocation().longitude);

            Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
        }
    }

    GeoCoder mSearch = null;


    /**
     * Counts successful reverse lookups: 0 means the next result is the start point, and any later
     * value means it is the end point.
     */
    int getR = 0;

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        // A failed lookup returns before getR is increased, so when the start lookup fails the end
        // point is never queried.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细获取结果失败或查不到
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        } else {

            // Trace: the first success fills the start label, sets getR to 1 and queries the last
            // point; the second success fills the end label. With a one-point track both queries
            // use the same point and both labels show the same address.
            if (getR == 0) {
                tv_place_names.setText(result.getAddress());
                getR++;

                // 起点地址已取得，再查询终点地址
                onGetReverse();
            } else {
                tv_place_names_lk.setText(result.getAddress());
            }
        }
    }


    /**
     * 查处   抓拍
     */

    private void GetSnapimage(String id) {

        // The snapshot URL appends the id to the base with no separator, so id 57 gives
        // sGET_FIND_BUS_PIC + "57".
        String url = NetWorkInterface.sGET_FIND_BUS_PIC + id;
        LogTools.LogDebug("testtest", "获取大巴车抓拍图片 ： " + url);

        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
            return;
        }
        StringRequest jsondata = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("status") == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        ArrayList<String> mImagePathdata = new ArrayList<>();

                        // The single "qjtp" value is opened as a one-item list in the viewer at
                        // index 0; a missing or empty data object opens nothing.
                        if (data != null && data.length() > 0) {
                            String qjtp = data.optString("qjtp");

                            mImagePathdata.add(qjtp);

                            Intent viewPictureIntent = new Intent(context, ViewPictureActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("currentid", 0);
                            bundle.putStringArrayList("imagelist", mImagePathdata);
                            bundle.putInt("position", 0);
                            viewPictureIntent.putExtras(bundle);
                            startActivity(viewPictureIntent);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Snapshot failures are only logged; the user sees no message.
                LogTools.LogDebug("testtest", volleyError.getMessage());
            }
        });
        mRequestQueue.add(jsondata);
    }

    private void onGetReverse() {

        // Reads the last track point; mlistLonLet is built in GetbusPath before the first lookup,
        // so it is already set when the start result triggers this call.
        LatLonModel latLonModel = mlistLonLet.get(mlistLonLet.size() - 1);
        String latb = latLonModel.getLat();
        String lonb = latLonModel.getLon();

        // LatLng takes latitude first, then longitude; both are parsed from the strings stored in
        // the track reply.
        LatLng ptCenterb = new LatLng(Double.parseDouble(latb), Double.parseDouble(lonb));   //纬度, 经度

        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenterb));

    }

    /**
     * mBusPathModels is created once and appended to on each reply; mlistLonLet is rebuilt from it
     * as LatLonModel copies.
     */
    private List<BusPathModel> mBusPathModels;
    private List<LatLonModel> mlistLonLet;


    private void GetbusPath(String id) {

        // The track URL puts "/" between the base and the id, like the detail request.
        String url = NetWorkInterface.sGET_BUSPATH + "/" + id;
        LogTools.LogDebug("testtest", "获取大巴车轨迹 ： " + url);

        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
            return;
        }

        StringRequest josn = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                LogTools.LogDebug("testtest", "获取大巴车轨迹 success  " + response);

                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    if (json.optInt("status") == 0) {

                        if (mBusPathModels == null) {
                            mBusPathModels = new ArrayList<BusPathModel>();
                        }

                        JSONArray data = json.optJSONArray("data");

                        // A missing data array or an empty one throws inside the try, at
                        // data.length() or at get(0) below; the broad catch swallows it, so no
                        // lookup starts and both place labels stay unchanged.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject datab = data.optJSONObject(i);

                            BusPathModel bpm = new BusPathModel();

                            bpm.setLon(datab.optString("lon"));
                            bpm.setLat(datab.optString("lat"));

                            mBusPathModels.add(bpm);
                        }

                        mlistLonLet = new ArrayList<LatLonModel>();

                        for (int i = 0; i < mBusPathModels.size(); i++) {
                            LatLonModel llm = new LatLonModel();
                            llm.setLat(mBusPathModels.get(i).getLat());
                            llm.setLon(mBusPathModels.get(i).getLon());
                            mlistLonLet.add(llm);
                        }

                        String lat = null;
                        String lon = null;

                        // The loop runs once, for index 0, so lat and lon hold the first track
                        // point.
                        for (int i = 0; i < 1; i++) {
                            lat = mlistLonLet.get(i).getLat();
                            lon = mlistLonLet.get(i).getLon();
                        }


                        // Text that is not a number makes parseDouble throw; the broad catch below
                        // then stops the lookup chain.
                        LatLng ptCenter = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                        // Starts the reverse lookup chain while getR is 0, so this result fills
                        // the start place and then triggers onGetReverse for the end point.
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogTools.LogDebug("testtest", "获取大巴车轨迹 error : " + error.getMessage());
            }
        });
        mRequestQueue.add(josn);

    }

    private Bitmap mBitmap;
}
