/*
 * Binds a list of vehicle records to rows showing plate, vehicle type, stay duration, handling
 * text and handling time, and wires each row's buttons. Two buttons open a details screen or a
 * movement-track screen, passing the row's id, plate, type and stay time as extras. The snapshot
 * button fetches a picture URL through the Volley queue and opens a picture viewer. Voice playback
 * asks the server for a file URL, downloads it with OkHttp into external storage and plays it on
 * the one shared MediaPlayer. The shared path field links the download to later taps.
 */
package com.dalbenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.activity.InvestigateAetailsActivity;
import com.dalbenia.activity.MovementTrackActivity;
import com.dalbenia.app.R;
import com.dalbenia.base.LogTools;
import com.dalbenia.model.RecordResult;
import com.dalbenia.model.TodatListData;
import com.dalbenia.model.VoiceUrlData;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.utils.TimeTools;
import com.dalbenia.view.ViewPictureActivity;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayInvestigatedAdapter extends BaseAdapter {

    /**
     * One player serves every row, so starting a voice on one row replaces whatever another row
     * was playing.
     */
    private MediaPlayer player = new MediaPlayer();
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Holds the local file of the most recently downloaded voice. It stays empty until a
     * download's response arrives, and it is written from OkHttp's callback thread.
     */
    private String path = "";
    private Context context;
    private List<TodatListData> mList;
    private LayoutInflater layoutInflater;
    private String stayTime;
    /**
     * These are overwritten by the click handlers on each tap, so they only ever hold the values
     * from the last tapped row.
     */
    private int id;
    private String vehicle;

    private String carType;//车辆类型
    private ArrayList<String> mImagePathList;
    /**
     * A single Volley queue is created per adapter and serves both the snapshot request and the
     * voice-info request.
     */
    private RequestQueue mRequestQueue;

    public TodayInvestigatedAdapter(Context context, List<TodatListData> mList) {
        this.context = context;
        this.mList = mList;
        layoutInflater = LayoutInflater.from(context);
        mRequestQueue =  Volley.newRequestQueue(context);
    }

    @Override
    public int getCount() {
        // Size is never negative, so this returns mList.size() unchanged; mList must not be null.
        return mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the record, so callers must read mList to get
        // the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        // This is the usual view-holder pattern: the row is inflated and its views are looked up
        // only when no recycled view is given, and the holder is cached as the view's tag for
        // reuse.
        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.today_invetigated_adapter_itme, null);
            mViewHolder.tobay_query_details = (TextView) convertView.findViewById(R.id.tobay_query_details);
            mViewHolder.mPhotoNumber = (TextView) convertView.findViewById(R.id.tv_photo_npumber);
            mViewHolder.mStayOften = (TextView) convertView.findViewById(R.id.tv_stay_often);
            mViewHolder.mContent = (TextView) convertView.findViewById(R.id.tv_neirongshuju);
            mViewHolder.mTime = (TextView) convertView.findViewById(R.id.tv_time_a);
            mViewHolder.tobay_angry_btn = (TextView) convertView.findViewById(R.id.tobay_angry_btn);

            mViewHolder.rl_bofang = (RelativeLayout) convertView.findViewById(R.id.rl_bofang);

            mViewHolder.tv_shichang = (TextView)convertView.findViewById(R.id.tv_shichang);

            //获取抓拍图片
            mViewHolder.bt_snapview = (Button) convertView.findViewById(R.id.bt_snapview);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        //当前项的数据
        TodatListData todatListData = mList.get(position);
        //驻留时长
        String starTime = todatListData.getPointTime();
        String endTime = todatListData.getLastPointTime();
        //对不同处置状态进行过滤
        if (mList.get(position).getCheckFlag() == 3) {
            mViewHolder.rl_bofang.setVisibility(View.GONE);

            mViewHolder.mContent.setVisibility(View.VISIBLE);
            mViewHolder.mContent.setText("正常车辆！");
        } else {
            mViewHolder.rl_bofang.setVisibility(View.GONE);
            mViewHolder.mContent.setVisibility(View.VISIBLE);
            mViewHolder.mContent.setText(mList.get(position).getTreatWord());
        }
        //获取两个时间差
        String timestamp = TimeTools.getTimeDifference(starTime,endTime);

        mViewHolder.mPhotoNumber.setText(mList.get(position).getBusNo());

        // carType must be non-null, since equals is called on it. Codes K11 to K15 map to
        // large-coach names and K21 to K25 to medium-coach names. For example "K23" gives the
        // medium sleeper coach, and any other code, such as "K31", gives the unknown-type text.
        carType = mList.get(position).getCarType();
        String carTypeName = "";
        if(carType.equals("K11")){
            carTypeName = "大型普通客车";
        }else if(carType.equals("K12")){
            carTypeName = "大型双层客车";
        }else if(carType.equals("K13")){
            carTypeName = "大型卧铺客车";
        }else if(carType.equals("K14")){
            carTypeName = "大型铰接客车";
        }else if(carType.equals("K15")){
            carTypeName = "大型越野客车";
        }else if(carType.equals("K21")){
            carTypeName = "中型普通客车";
        }else if(carType.equals("K22")){
            carTypeName = "中型双层客车";
        }else if(carType.equals("K23")){
            carTypeName = "中型卧铺客车";
        }else if(carType.equals("K24")){
            carTypeName = "中型铰接客车";
        }else if(carType.equals("K25")){
            carTypeName = "中型越野客车";
        }else {
            carTypeName = "未知车型!";
        }

        // This builds the text as " (<type name>,已停留 <duration>)".
        mViewHolder.mStayOften.setText(" (" + carTypeName + ",已停留 " + timestamp +")");
        //处置时间
        String pointtm = mList.get(position).getTreatTime();
        //时间进行格式
        String PointTime = TimeTools.date2String(pointtm);
        // The handling time is formatted by TimeTools.date2String before it is displayed.
        mViewHolder.mTime.setText(PointTime);

        String sc = mList.get(position).getTimeLong();
        mViewHolder.tv_shichang.setText(sc);

        //语音的播放
        mViewHolder.rl_bofang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前项数据的ID
                int idd = mList.get(position).getId();

                // This is the expected file for this row. It matches the path that downLoadFile
                // writes for the same id, so equality means this row's voice was the last one
                // downloaded.
                String dd = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/hq_100/" + idd +".mp3";
                // A downloaded voice (path equals dd) plays. In every other case, including an
                // empty path, the tap downloads the voice again.
                if(path.isEmpty()){
                    String busn = "bus";
                    downLoadVoice(""+idd,busn);
                }else if(path.equals(dd)){
                    try {
                        // Tapping while anything is playing stops it; otherwise the player is
                        // reset and pointed at the file, then prepared synchronously and started.
                        if (!player.isPlaying()) {
                            player.reset();
                            player.setDataSource(path);
                            player.prepare();
                            player.start();
                        }else {
                            player.stop();
                        }

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    String busn = "bus";
                    downLoadVoice(""+idd,busn);
                }
            }
        });


        //查看详情
        mViewHolder.tobay_query_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 101 is sent as the "iaa" extra; the receiving activity decides what it means.
                int iaa = 101;
                //获取当前数据id
                id = mList.get(position).getId();
                String busno = mList.get(position).getBusNo(); //车牌号
                Intent investigateIntent = new Intent(context,InvestigateAetailsActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity;
                // starting an activity from a non-Activity context without it throws.
                investigateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                investigateIntent.putExtra("id",id);
                investigateIntent.putExtra("busno",busno);
                investigateIntent.putExtra("iaa",iaa);
                // The stay time is computed again from the record rather than from the text shown
                // in the row.
                String starTime = mList.get(position).getPointTime();
                String endTime = mList.get(position).getLastPointTime();
                //获取两个时间差
                String timestamp = TimeTools.getTimeDifference(starTime,endTime);
                stayTime = timestamp;
                investigateIntent.putExtra("stayTime",stayTime);
                investigateIntent.putExtra("carType",mList.get(position).getCarType());
                investigateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(investigateIntent);
            }
        });

        //车辆轨迹
        mViewHolder.tobay_angry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int iaa = 101;
                // Both "iaa" and "identify" are sent as 101 to the track screen.
                int identify = 101;
                id = mList.get(position).getId(); //获取当前数据id
                vehicle = mList.get(position).getBusNo(); //车牌号

                Intent invesIntent = new Intent(context,MovementTrackActivity.class);
                Bundle bundle= new Bundle();
                bundle.putInt("id",id);
                bundle.putInt("iaa",iaa);
                bundle.putString("vehicle",vehicle);
                bundle.putInt("identify",identify);

                bundle.putString("carType", mList.get(position).getCarType());
                //驻留时长
                String starTime = mList.get(position).getPointTime();
                String endTime = mList.get(position).getLastPointTime();
                //获取两个时间差
                String timestamp = TimeTools.getTimeDifference(starTime,endTime);
                stayTime = timestamp;
                // The bare duration goes into the bundle. The reassignment on the next line only
                // changes the field afterwards and does not affect what the track screen receives.
                bundle.putString("stayTime",stayTime);
                stayTime = " ("+mList.get(position).getCarType() +  ",已停留 " + timestamp + ")";
                invesIntent.putExtras(bundle);
                invesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(invesIntent);
            }
        });

        //点击抓拍，跳转到照片浏览界面
        mViewHolder.bt_snapview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is passed as a string and appended to the snapshot URL.
                id =mList.get(position).getId();
                GetSnapimage(id+"");
            }
        });


        return convertView;
    }

    //点击抓拍，加载数据显示浏览界面
    private void GetSnapimage(String id) {
        // The record id is appended directly to the base URL, for example id 42 gives
        // sGET_FIND_BUS_PIC + "42".
        String url = NetWorkInterface.sGET_FIND_BUS_PIC + id;
        LogTools.LogDebug("testtest", "获取大巴车抓拍图片 ： " + url);

        StringRequest jsondata = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status"); //判断status
                    // The viewer opens only when status is 0 and "data" is a non-empty object; any
                    // other response does nothing visible.
                    if (status == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        ArrayList<String> mImagePathdata = new ArrayList<String>();
                        if (data != null && data.length() > 0) {

                            // Only the "qjtp" field is used, so the viewer always receives a
                            // one-element list and starts at index 0.
                            String qjtp = data.optString("qjtp");

                            mImagePathdata.add(qjtp);

                            Intent viewPictureIntent = new Intent(context, ViewPictureActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("currentid", 0);
                            bundle.putStringArrayList("imagelist", mImagePathdata); //传值的为图片路径的集合
                            bundle.putInt("position", 0);
                            viewPictureIntent.putExtras(bundle);
                            viewPictureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(viewPictureIntent);
                        }
                    }

                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                }
        }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {

            // A failed request is only logged, and the user sees nothing.
            LogTools.LogDebug("testtest", volleyError.getMessage());
        }
    });
        mRequestQueue.add(jsondata);
}

    /**
     * 语音下载播放
     *
     * @param voiceId
     */
    protected void downLoadVoice(String voiceId, final String module) {
        // The query is GET_FILE_GETFILES + voiceId + "?module=" + module. This adapter always
        // passes "bus" as the module.
        String url = NetWorkInterface.GET_FILE_GETFILES + voiceId
                + "?module=" + module;
        LogTools.LogDebug("testtest", url);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        LogTools.LogDebug("testtest", "正在获取语音");
                        try {
                            JSONObject json = new JSONObject(result);
                            final int status = json.optInt("status");
                            // A non-zero status is ignored silently. With status 0, a missing or
                            // empty data array shows a "please wait" toast, and a non-empty one
                            // hands the raw JSON on for parsing.
                            if (status == 0) {
                                JSONArray data = json.optJSONArray("data");
                                if (data != null && data.length() > 0) {
                                    switchOfVoiceResult(result, voiceId);
                                } else {
                                    Toast.makeText(context, "请稍后正在获取……", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or later failure is only printed, because the catch takes
                            // every Exception.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports any network or HTTP error here, and it only produces a toast.
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });

        mRequestQueue.add(stringRequest);
    }

    /**
     * 分析voice的下载结果, 下载result中web_url的音频
     *
     * @param result
     */
    protected void switchOfVoiceResult(String result, final String voiceId) {
        Gson gson = new Gson();
        // The first, untyped parse only checks whether "data" exists. The TypeToken parse below is
        // needed so that Gson builds VoiceUrlData elements instead of generic maps.
        RecordResult Recordata = gson.fromJson(result, RecordResult.class);
        final List data = Recordata.getData();
        if (data == null) {
            Toast.makeText(context, "此任务没有上传语音", Toast.LENGTH_SHORT).show();
        } else {
            Type type = new TypeToken<RecordResult<VoiceUrlData>>() {
            }.getType();
            RecordResult<VoiceUrlData> recordResult = gson.fromJson(result, type);
            // Only the first entry's web URL is used. downLoadVoice has already checked that the
            // array is non-empty.
            final String webUrl = recordResult.getData().get(0).getWebUrl();
            // The thread only calls downLoadFile, which in turn queues the request on OkHttp's own
            // threads, so the actual download happens off this thread.
            new Thread(new Runnable() {
                public void run() {
                    downLoadFile(webUrl, voiceId);//下载录音link
                }
            }).start();
        }
    }

    private void downLoadFile(String url, final String voiceId) {

        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        // The callbacks run on an OkHttp worker thread. A failure is only logged, and path then
        // keeps its earlier value.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.v("test", e.toString());
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // The content length is only logged, and it can be -1 when the server does not
                    // send a length.
                    long total = response.body().contentLength();
                    Log.e("test", "total------>" + total);
                    long current = 0;
                    is = response.body().byteStream();
                    // The file is named by the voice id, "/hq_100/<id>.mp3", the path that a later
                    // tap plays.
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hq_100/" + voiceId + ".mp3";
                    File file = new File(path);
                    fos = new FileOutputStream(file);
                    // The body is copied in 2048-byte chunks. current keeps a running byte count
                    // that is used only for logging.
                    while ((len = is.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                        Log.e("test", "current------>" + current);
                    }
                    // The data is flushed before playback so that the player reads the complete
                    // file.
                    fos.flush();
                    //未在播放则开始播放，否则停止
                    if (!player.isPlaying()) {
                        player.reset();
                        player.setDataSource(path);
                        player.prepare();
                        player.start();
                    }else {
                        player.stop();
                    }
                } catch (IOException e) {
                    Log.e("test", e.toString());
                } finally {
                    // Both streams are closed even after an error, and each one is checked for
                    // null because the failure may happen before it is opened.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        Log.e("test", e.toString());
                    }
                }
            }
        });
    }

    /**
     * Caches one row's child views, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private RelativeLayout rl_bofang;
        private TextView tobay_angry_btn;
        private TextView mTime;
        private TextView mContent;
        private TextView mStayOften;
        private TextView mPhotoNumber;
        private TextView tobay_query_details;
        private TextView tv_shichang;
        private Button bt_snapview;//抓拍图片
    }


    /**
     * This swaps in the new list reference rather than copying it, and notifyDataSetChanged makes
     * the list rebuild its rows through getView.
     */
    public void setDataForRefresh(List<TodatListData> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

}
