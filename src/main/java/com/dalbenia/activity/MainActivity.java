/*
 * Hosts four tab pages under one title bar and bottom bar, and polls the server every 10 seconds
 * for a list of flagged vehicles. initView finds the views, adds all four fragments at once and
 * then switches between them only by showing and hiding them, and starts the polling chain.
 * overloadingdata reschedules itself, gitDataItme sends a Volley GET, and a non-empty busList is
 * wrapped in a Message and posted to mHandler; onHandlerListener handles that message type.
 * onHandlerListener rebuilds myBusList, remembers every plate in isHave, and for each plate not
 * seen before plays a sound and opens a NewTaskDialog. Local "overloadingdata" broadcasts tell
 * listeners to refresh.
 */
package com.dalbenia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dalbenia.Fragment.HomePageFragment;
import com.dalbenia.Fragment.PersonalFragment;
import com.dalbenia.Fragment.ThreeFragment;
import com.dalbenia.Fragment.TwoFragment;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragmentActivity;
import com.dalbenia.base.LogTools;
import com.dalbenia.model.BusList;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.utils.PermissionUtils;
import com.dalbenia.utils.TimeTools;
import com.dalbenia.view.NewTaskDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check for fragments built through constructors with arguments, as
 * addFragment passes the fragment manager and activity to three of the four pages.
 */
@SuppressLint("ValidFragment")
public class MainActivity extends AbsBasicFragmentActivity {

    /**
     * 四个页面的tag:
     * "home" 待查车辆
     * "circle" 查处记录
     * "discover" 轨迹搜索
     * "person" 执法统计
     */

    //扫码请求码
    private static final int SCANNIN_GREQUEST_CODE = 1;
    //获取车辆列表成功的消息类型
    private static final int sSENDMSG_GET_ITME_SUCCESS = 1;

    /**
     * Registered in initView and unregistered in onDestroy, so the same instance must be kept
     * between the two calls.
     */
    private SDKReceiver mReceiver;//注册广播接收者对象
    ImageButton ib_left, ib_right;//标题左右两边的图标
    TextView top_center_text, tv_one, tv_two, tv_three, tv_four;//标题和底部4个文本
    ImageView iv_one, iv_two, iv_three, iv_four;//4个图标
    private ImageView mLeftImageView, mRightImageView;//标题左右两边的图标
    private TextView mCenterTextView;//标题
    /**
     * Bottom tab containers; their clicks go to doOnClickListener.
     */
    LinearLayout ll_bottome_one, ll_bottome_two, ll_bottome_three, ll_bottome_four;//底部布局布文件
    //数据依次有序丛集，更新list图片和字体
    List<TextView> list_tv;
    /**
     * Both lists are indexed 0 to 3 in the same order as normalImage, selectImage and the tab
     * constants, because setTable uses one index for all four.
     */
    List<ImageView> list_iv;
    /**
     * 主页4个fragment
     */
    private HomePageFragment mHomePageFragment;//待查车辆
    private TwoFragment mTwoFragment;//查处记录
    private ThreeFragment mThreeFragment;//轨迹搜索
    private PersonalFragment mPersonalFragment;//执法统计
    private SharedPreferences mIsFirstSharedPreferences;//判断是否首次启动程序
    /**
     * Tab页面个数标示
     */
    private final int firstTable = 0;
    private final int secondTable = 1;
    private final int thirdTable = 2;
    private final int forthTable = 3;


    /**
     * 底部图标
     */
    int[] normalImage = new int[]{R.mipmap.icon_menu_vehicle_default, R.mipmap.icon_menu_record_default,
            R.mipmap.icon_menu_law_default, R.mipmap.icon_menu_tats_default};
    /**
     * Paired with normalImage by index; setTable loops over normalImage.length, so both lists must
     * hold at least that many views.
     */
    int[] selectImage = new int[]{R.mipmap.icon_menu_vehicle_selected, R.mipmap.icon_menu_record_selected,
            R.mipmap.icon_menu_law_selected, R.mipmap.icon_menu_stats_selected};

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and shows the exit
     * hint.
     */
    private long exitTime = 0;//记录退出时间
    /**
     * Set only by tab clicks in doOnClickListener, not by setTable, so it keeps its initial value
     * until the first tab click; onActivityResult uses it to pick the fragment that receives
     * results.
     */
    public String curFragmentTag = "";//当前显示fragment的标记
    private int flag = 0;
    /**
     * 定时获取车辆集合数据
     */
    private RequestQueue mRequestQueue;//定义volley请求库对象
    /**
     * Reused across batches: cleared and refilled on each successful response.
     */
    private List<BusList> myBusList;//数据集合
    /**
     * Carries only the polling task; onKeyDown and onDestroy remove callbacks from it.
     */
    private Handler mHandlernew = new Handler();
    /**
     * Reassigned on every overloadingdata call, so it always refers to the task that is currently
     * pending, which is the one removeCallbacks needs.
     */
    private Runnable runnable;//定时加载任务
    /**
     * Starts at firstTable to match the setTable(firstTable) call in initView.
     */
    private int currentTbale = firstTable;
    /**
     * Holds ACTION_FIRST until the first batch is handled and ACTION_NOT_FIRST afterwards.
     */
    private int tag = 0;//是否首次加载数据
    /**
     * Size of the previous batch; it starts at 0, so the first non-empty batch always triggers the
     * refresh broadcast.
     */
    private int myBusListsize;//myBusList集合大小
    private String carType, busNo, stayTime, alertTime;//车辆类型//车牌号//停留时间//报警时间
    private int id;
    /**
     * Bell state toggled by the right icon on the third tab; starts false.
     */
    private boolean play;
    Intent service;
    /**
     * Every plate seen so far. Entries are only ever added, so a plate that leaves the list and
     * comes back later does not alert again.
     */
    private List<String> isHave = new ArrayList<String>();

    int ACTION_FIRST = 0, ACTION_NOT_FIRST = 1;

    /**
     * 播放铃声
     */
    MediaPlayer mediaPlayer;
    /**
     * Sent as the allDay query parameter; it stays 1.
     */
    int allDay = 1;
    Intent intent = new Intent();

    /**
     * The fragments are added once with tags and are never replaced, so their state survives tab
     * switches.
     */
    private void addFragment() {
        mHomePageFragment = new HomePageFragment(mFragmentManager, mActivity);
        mTwoFragment = new TwoFragment(mFragmentManager);
        mThreeFragment = new ThreeFragment();
        mPersonalFragment = new PersonalFragment(mFragmentManager);
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // These tags must match the curFragmentTag strings set in doOnClickListener, or
        // onActivityResult cannot find the page.
        mFragmentTransaction.add(R.id.main_content, mHomePageFragment, "home")
                .add(R.id.main_content, mTwoFragment, "circle")
                .add(R.id.main_content, mThreeFragment, "discover")
                .add(R.id.main_content, mPersonalFragment, "person");
        // Showing and hiding in the same transaction as the adds means only the home page is ever
        // visible at start.
        mFragmentTransaction.show(mHomePageFragment).hide(mTwoFragment).hide(mThreeFragment)
                .hide(mPersonalFragment);
        mFragmentTransaction.commit();
    }

    @Override
    public void initView() {
        // One request queue for the activity's lifetime; each polling tick adds to it.
        mRequestQueue = Volley.newRequestQueue(this);
        list_tv = new ArrayList<TextView>();
        list_iv = new ArrayList<ImageView>();

        //标题
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mRightImageView = (ImageView) findViewById(R.id.iv_right);

        ll_bottome_one = (LinearLayout) findViewById(R.id.ll_bottome_one);
        ll_bottome_two = (LinearLayout) findViewById(R.id.ll_bottome_two);
        ll_bottome_three = (LinearLayout) findViewById(R.id.ll_bottome_three);
        ll_bottome_four = (LinearLayout) findViewById(R.id.ll_bottome_four);

        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);

        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);
        iv_four = (ImageView) findViewById(R.id.iv_four);

        // The insertion order fixes the tab index each view answers to in setTable.
        list_tv.add(tv_one);
        list_tv.add(tv_two);
        list_tv.add(tv_three);
        list_tv.add(tv_four);

        list_iv.add(iv_one);
        list_iv.add(iv_two);
        list_iv.add(iv_three);
        list_iv.add(iv_four);

        ll_bottome_one.setOnClickListener(this);
        ll_bottome_two.setOnClickListener(this);
        ll_bottome_three.setOnClickListener(this);
        ll_bottome_four.setOnClickListener(this);

        addFragment();
        // Must come after the lists are filled, because setTable reads list_tv and list_iv.
        setTable(firstTable);
        //动态申请权限
        PermissionUtils.requestMultiPermissions(MainActivity.this, new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode) {
            }
        });
        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        // These action strings must match the ones SDKReceiver compares against.
        iFilter.addAction("permission check ok");
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);
        //提示铃声
        mediaPlayer = MediaPlayer.create(mContext, R.raw.hint_a);
        // The first fetch happens 10 s after initView, not immediately.
        overloadingdata();
    }

    /**
     * 每10秒定时加载数据
     */
    public void overloadingdata() {
        //延时10秒之后，执行
        mHandlernew.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                //调用加载数据接口
                gitDataItme();
                LogTools.LogDebug("testtest", "--------------------0");
                // gitDataItme returns once the request is queued, so the next tick is posted 10 s
                // after this one starts, whether or not the response has arrived, and the chain
                // continues whatever the outcome.
                overloadingdata();
            }
        }, 10 * 1000);
    }

    /**
     * 获取Itme集合
     * 先请求网络，请求完成，再读取数据
     * 读取数据时,先判null在遍历
     */
    public void gitDataItme() {
        //1.检查网络
        if (!isNetWork()) {
            // Returning here skips only this tick; the chain keeps running, so the toast repeats
            // every 10 s while offline.
            Toast.makeText(MainActivity.this, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
            return;
        }
        //2.请求数据[疑似黑车列表]
        String time = TimeTools.getUndreLineFormat(System.currentTimeMillis());
        // Asks for the first page with pageSize 10000, so the whole list comes in one page,
        // stamped with the current time.
        String url = NetWorkInterface.sGET_ALERTBUSLIST + "timeStamp=" + time + "&allDay=" + allDay + "&pageIndex=1&pageSize=10000";
        com.android.volley.toolbox.StringRequest josn = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //判断集合不为空之后，解析json，利用Message传递数据给主线程，完成ui操作
                        LogTools.LogDebug("testtest", "获取疑似黑车列表 : " + s);
                        try {
                            JSONObject json = new JSONObject(s);
                            // optInt gives 0 when "status" is missing or not a number, so such a
                            // reply is treated like a success.
                            if (json.optInt("status") == 0) {//返回状态成功
                                // getJSONObject and getJSONArray throw JSONException when the key
                                // is missing; the catch below then drops the reply and leaves the
                                // previous list in place.
                                JSONObject jbt = json.getJSONObject("data");
                                if (jbt != null) {
                                    JSONArray datas = jbt.getJSONArray("busList");
                                    // An empty busList is not posted, so myBusList, isHave and
                                    // myBusListsize keep the last batch; a drop to zero vehicles
                                    // sends no broadcast.
                                    if (datas != null && datas.length() > 0) {
                                        MyBusItmeData(datas);
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            // Failures are ignored; the next 10 s tick simply retries.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //请求失败时不做处理
            }
        });
        //3.加入请求队列，启动执行
        mRequestQueue.add(josn);

    }

    /**
     * 返回主线程的待查车辆的json数据
     *
     * @param data
     */
    private void MyBusItmeData(JSONArray data) {
        // Sends the raw array with what = sSENDMSG_GET_ITME_SUCCESS; the parsing into BusList
        // happens in onHandlerListener.
        Message message = new Message();
        message.what = sSENDMSG_GET_ITME_SUCCESS;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    /**
     * 有数据即弹出任务框
     *
     * @param temp
     */
    private void popTask(BusList temp) {
        // Tells listeners to refresh before the dialog opens. This is also the only refresh signal
        // when a new plate replaces an old one and the list size stays the same.
        Intent inten = new Intent("overloadingdata");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        inten.putExtra("state", true);
        lbm.sendBroadcast(inten);
        // The dialog reads the vehicle fields from this intent's extras.
        Intent intent = new Intent();
        intent.putExtra("id", temp.getId());
        intent.putExtra("CarType", temp.getCarType());
        intent.putExtra("StayTime", temp.getStayTime());
        intent.putExtra("BusNo", temp.getBusNo());
        intent.putExtra("AlertTime", temp.getAlertTime());
        intent.putExtra("identify", 4321);
        // Any exception from building or showing the dialog is printed and swallowed, so the loop
        // in onHandlerListener goes on to the remaining new plates.
        try {
            NewTaskDialog dialog = new NewTaskDialog(MainActivity.this, R.style.dialog_stylea, intent);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void doOnClickListener(View v) {
        // Each tab case sets curFragmentTag even when that tab is already current, but it only
        // runs a transaction and setTable when the tab changes.
        switch (v.getId()) {
            case R.id.ll_bottome_one://待查
                curFragmentTag = "home";
                // Example: tapping the first tab while on it leaves the fragments and icons as
                // they are.
                if (currentTbale != firstTable) {
                    currentTbale = firstTable;
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.show(mHomePageFragment).hide(mTwoFragment)
                            .hide(mThreeFragment).hide(mPersonalFragment);
                    mFragmentTransaction.commit();
                    setTable(firstTable);
                }
                break;
            case R.id.ll_bottome_two://查处
                curFragmentTag = "circle";
                if (currentTbale != secondTable) {
                    currentTbale = secondTable;
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.hide(mHomePageFragment).show(mTwoFragment)
                            .hide(mThreeFragment).hide(mPersonalFragment);
                    mFragmentTransaction.commit();
                    setTable(secondTable);
                }
                break;
            case R.id.ll_bottome_three://轨迹
                curFragmentTag = "discover";
                if (currentTbale != thirdTable) {
                    currentTbale = thirdTable;
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.hide(mHomePageFragment).hide(mTwoFragment)
                            .show(mThreeFragment).hide(mPersonalFragment);
                    mFragmentTransaction.commit();
                    setTable(thirdTable);
                }
                break;
            case R.id.ll_bottome_four://执法统计
                curFragmentTag = "person";
                if (currentTbale != forthTable) {
                    currentTbale = forthTable;
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.hide(mHomePageFragment).hide(mTwoFragment)
                            .hide(mThreeFragment).show(mPersonalFragment);
                    mFragmentTransaction.commit();
                    setTable(forthTable);
                }
                break;
            // Every branch is empty, so a left-icon click does nothing on any tab.
            case R.id.iv_left:
                switch (currentTbale) {
                    case firstTable:
                        break;
                    case secondTable:
                        break;
                    case thirdTable:
                        break;
                    case forthTable:
                        break;
                    default:
                        break;
                }
                break;
            case R.id.iv_right:
                // What the right icon does depends on the tab currently shown.
                switch (currentTbale) {
                    case firstTable:
                        //系统设置
                        Intent intent = new Intent(mContext, SettingActivity.class);
                        startActivity(intent);
                        break;
                    case secondTable://跳转搜索页面
                        Intent searchResults = new Intent(mContext, SearchResults.class);
                        searchResults.putExtra("isToday", false);
                        startActivity(searchResults);
                        break;
                    case thirdTable:
                        //开启关闭铃声
                        Intent intent1 = new Intent("com.dalbenia_activity");
                        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                        // Example: the first tap finds play false, broadcasts state true, shows
                        // icon_success and sets play to true; the next tap reverses all three.
                        if (play) {
                            mRightImageView.setImageResource(R.mipmap.icon_success_a);
                            intent1.putExtra("state", false);
                            lbm.sendBroadcast(intent1);
                            play = false;
                        } else {
                            intent1.putExtra("state", true);
                            lbm.sendBroadcast(intent1);
                            mRightImageView.setImageResource(R.mipmap.icon_success);
                            play = true;
                        }
                        break;
                    case forthTable:
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_main;
    }

    /**
     * 设置对应tab页面效果
     */
    private void setTable(int table) {
        // Sets the title text and the icon images and visibility for the tab; the left icon is
        // hidden on every tab.
        switch (table) {
            case firstTable://待查
                mLeftImageView.setVisibility(View.GONE);
                mRightImageView.setVisibility(View.VISIBLE);
                mLeftImageView.setImageResource(R.mipmap.login_title);
                mRightImageView.setImageResource(R.mipmap.icon_setsztb);
                mLeftImageView.setOnClickListener(this);
                mRightImageView.setOnClickListener(this);
                mCenterTextView.setText("待查车辆");
                break;
            case secondTable://查处
                mLeftImageView.setVisibility(View.GONE);
                mRightImageView.setVisibility(View.VISIBLE);
                mLeftImageView.setImageResource(R.mipmap.login_title);
                mRightImageView.setImageResource(R.mipmap.icon_search);
                mRightImageView.setOnClickListener(this);
                mCenterTextView.setText("查处记录");
                break;
            case thirdTable://轨迹
                mLeftImageView.setVisibility(View.GONE);
                mRightImageView.setVisibility(View.GONE);
                mLeftImageView.setImageResource(R.mipmap.login_title);
                mRightImageView.setOnClickListener(this);
                mCenterTextView.setText("轨迹搜索");
                break;
            case forthTable://执法统计
                mLeftImageView.setVisibility(View.GONE);
                mRightImageView.setVisibility(View.GONE);
                mLeftImageView.setImageResource(R.mipmap.login_title);
                mRightImageView.setOnClickListener(this);
                mCenterTextView.setText("执法统计");
                break;
            default:
                break;
        }
        // Highlights only the index equal to table. Example: table 2 gives tv_three the theme
        // color and selectImage[2], and the other three get normalImage. A table outside 0 to 3
        // leaves the title as it was and marks every tab as normal.
        for (int i = 0; i < normalImage.length; i++) {
            if (i == table) {
                list_tv.get(i).setTextColor(getResources().getColor(R.color.theme_colorss));
                list_iv.get(i).setImageResource(selectImage[i]);
            } else {
                list_tv.get(i).setTextColor(getResources().getColor(R.color.main_below_text));
                list_iv.get(i).setImageResource(normalImage[i]);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that have no data, or that use the scan request code, are not forwarded to any
        // fragment.
        if (data == null || requestCode == SCANNIN_GREQUEST_CODE) {
            return;
        }
        // Only the fragment for the last clicked tab gets the result.
        Fragment f = mFragmentManager.findFragmentByTag(curFragmentTag);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 处理获取到的车辆列表数据
     * 首次加载时记录已有的车牌号，之后出现新的车牌号时播放提示音并弹出任务框
     *
     * @param msg
     */
    @Override
    public void onHandlerListener(Message msg) {
        // Only the list message type is handled; other message types fall through without effect.
        switch (msg.what) {
            case sSENDMSG_GET_ITME_SUCCESS:
                //1.集合对象实例化
                JSONArray data = (JSONArray) msg.obj;
                if (myBusList == null) {
                    myBusList = new ArrayList<BusList>();
                }
                //2.清空集合
                myBusList.clear();
                //3.集合遍历 填充数据
                for (int i = 0; i < data.length(); i++) {
                    // optString defaults mean that missing text fields become empty strings
                    // instead of failing the batch.
                    JSONObject datas = data.optJSONObject(i);
                    BusList bl = new BusList();
                    bl.setId(datas.optInt("id"));
                    bl.setBusNo(datas.optString("busNo"));
                    bl.setCarType(datas.optString("carType"));
                    bl.setStayTime(datas.optString("stayTime"));
                    bl.setAlertTime(datas.optString("alertTime"));
                    bl.setCountYearSum(datas.optString("countYearSum"));
                    bl.setCountMonthSum(datas.optString("countMonthSum"));
                    myBusList.add(bl);
                }
                int size = myBusList.size();
                //判断
                if (tag == ACTION_FIRST) {
                    tag = ACTION_NOT_FIRST;
                    for (int i = 0; i < myBusList.size(); i++) {
                        BusList busInfo = myBusList.get(i);
                        String no = busInfo.getBusNo();
                        isHave.add(no);
                    }
                } else if (tag == ACTION_NOT_FIRST) {
                    // New plates are looked for in every batch, also when one plate left as another
                    // arrived and the size stayed the same.
                    for (int i = 0; i < myBusList.size(); i++) {
                        BusList busInfo = myBusList.get(i);
                        String no = busInfo.getBusNo();
                        // Example: the first batch [A, B] gives isHave {A, B}; the next batch [B,
                        // C] rings and opens a dialog for C only, and A stays in isHave.
                        if (!isHave.contains(no)) {
                            isHave.add(no);
                            // Each new plate starts the player and opens its own dialog, so
                            // several new plates in one batch give several dialogs.
                            mediaPlayer.start();
                            id = busInfo.getId();
                            alertTime = busInfo.getAlertTime();
                            busNo = busInfo.getBusNo();
                            carType = busInfo.getCarType();
                            popTask(busInfo);
                        }
                    }
                }

                //5. 更新页面,发送广播
                if (myBusListsize != size) {
                    Intent inten = new Intent("overloadingdata");
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                    inten.putExtra("state", true);
                    lbm.sendBroadcast(inten);
                }
                myBusListsize = myBusList.size();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Takes the back key; every other key goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses less than 2000 ms apart exit. Example: presses at t=0 and t=1500
            // finish the activity; at t=0 and t=2500 the second press shows the hint again. The
            // first press also pauses polling for those 2000 ms.
            if ((System.currentTimeMillis() - exitTime) >= 2000) {
                showToast("再按一次退出程序!");
                exitTime = System.currentTimeMillis();
                // Removing the pending tick and reposting the same runnable delays the next fetch
                // to 2 s from now; since the runnable reschedules itself, polling then returns to
                // 10 s spacing.
                mHandlernew.removeCallbacks(runnable);
                mHandlernew.postDelayed(runnable, 2000);
                LogTools.LogDebug("testtest", "退出定时加载数据");
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-rescheduling chain, so no fetch is queued after the activity is gone.
        mHandlernew.removeCallbacks(runnable);
        unregisterReceiver(mReceiver);
        // Released last; after release the player cannot be started again.
        mediaPlayer.release();
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            Log.d("Test", "action: " + s);
            // Only the three actions added to the filter in initView reach this method.
            if (s.equals("permission check error")) {
                // If the broadcast carries no "error_code" extra, the toast shows 0.
                Toast.makeText(mActivity, "key 验证出错! 错误码 :" + intent.getIntExtra("error_code", 0)
                        + " ; 请在 AndroidManifest.xml 文件中检查 key 设置", Toast.LENGTH_SHORT).show();
            } else if (s.equals("permission check ok")) {
            } else if (s.equals("network error")) {
                Toast.makeText(mActivity, "网络出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
