/*
 * Handles one flagged tour bus: it shows the plate, vehicle type and stay time taken from the
 * launching intent, then either records a violation with up to eight photos or releases the bus as
 * normal. For a violation, the submit button compresses the chosen photos on a worker thread and
 * posts FINISH_SCALE_IMAGE. The handler then calls sendData, which checks the form, posts the
 * report with Volley and uploads each compressed file with blocking OkHttp calls on another
 * thread. Outcomes return as handler messages that show toasts, clear the scaled-image cache and
 * finish the screen. Dictated speech is appended to the handling-result field through
 * RESULT_BUFFER_T and then read aloud. SendList, SendScaledList, formMode and startback are the
 * state shared across these paths.
 */
package com.dalbenia.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicActivity;
import com.dalbenia.base.LogTools;
import com.dalbenia.interf.OnMultiClickListenerNew;
import com.dalbenia.model.SubmitWordBsackModel;
import com.dalbenia.model.WithdrawResult;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.pushimage.ListAndSize;
import com.dalbenia.upload_image.ImgCallBack;
import com.dalbenia.upload_image.SelectManyPhotoActivity;
import com.dalbenia.utils.ImageUtils;
import com.dalbenia.utils.JsonParser;
import com.dalbenia.utils.PermissionsChecker;
import com.dalbenia.utils.TimeTools;
import com.dalbenia.utils.UtilNew;
import com.dalbenia.utils.Utils;
import com.dalbenia.view.FindResultsView;
import com.dalbenia.view.ViewPictureActivity;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the base class hooks initView, getResourceId, doOnClickListener and
 * onHandlerListener; mHandler, context, isNetWork and showToast come from the inherited hierarchy,
 * and worker threads reach the UI only by posting to mHandler.
 */
public class InvestigationActivity extends AbsBasicActivity {
    private static final int POLL_INTERVAL = 300;
    private TextView runningTrack;
    private TextView in_car_num;
    private TextView in_car_text;
    private EditText et_zhifarenphone;
    private EditText et_company_name;
    private EditText et_zhifarenxingm;
    private EditText et_bzhifaren;
    private EditText et_lianxidianh;
    private EditText et_chulijieguo;
    private RelativeLayout ll_normal_b;
    private LinearLayout ll_normal_c;
    private LinearLayout ll_normal_d;
    private LinearLayout ll_normal_e;
    private ImageView iv_zhuapaib;
    private TextView mCenterTextView;
    private LinearLayout mVoice;
    private ImageView mLeftImageView;
    private Button bt_misdeeds_car;
    private Button bt_normal_car;
    CheckBox btn_talk_pic;
    private LinearLayout ll_normal;
    private Button uploadResultBtn;
    private SharedPreferences sp;
    private GridView gv_add_pic;
    private GridView noScrollgridview;
    private PopupWindow pop = null;
    private LinearLayout rcChat_popup;
    private View parentView;
    private LinearLayout ll_popup;
    private Dialog dialog;
    /**
     * A single request code serves both the album picker and the camera; onActivityResult tells
     * them apart by the result code rather than by the request code.
     */
    public static final int PHOTOHRAPH = 10;
    public static Bitmap bimap;
    private int id;
    private String vehicle;
    private String stayTime;
    private String carType;
    private static final int FINISH_UPLOAD_IMAGE = 10;
    private RequestQueue mRequestQueue;
    private String mContent;
    /**
     * Set by getScalePath so that the cache directory is resolved and created once per activity
     * instance, on the first photo saved.
     */
    boolean hasDirectory = false;
    private TextView timedown;
    Thread thread;
    private int time;
    /**
     * Directory that holds the compressed JPEGs; it stays null until the first savePics call, and
     * clearCache deletes nothing while it is null.
     */
    private File scaledPicPath;
    String UpDatapics = "";
    ArrayList<String> filelist;
    /**
     * The camera intent returns no path for EXTRA_OUTPUT, so the target path is kept here and
     * added to SendList when the camera returns.
     */
    String picPath;
    private String path;
    private String savePath;
    private String voiceName;
    int xinagji;
    private ImageView soundrecording;
    private TextView soundrecordingjieshi;
    private SharedPreferences mRemberSharedPreferences;
    private SharedPreferences mRemberSharedPreferencesNew;
    String PushContent = "";
    private String zhifarenphone;
    private String zhifaren;
    private EditText law_person;
    private String companyName;
    private String bzhifaren;
    private String lianxidianh;
    private TextView tv_voice_time;
    private long startVoiceT;
    private long endVoiceT;

    /**
     * Nothing in this class starts playback; the player is only released in onDestroy.
     */
    private MediaPlayer player = new MediaPlayer();

    /**
     * Posted by the compression thread once every chosen photo has been processed; the handler
     * then submits the form.
     */
    private static final int FINISH_SCALE_IMAGE = 11;
    /**
     * Message codes that the upload thread and the compression thread post to mHandler;
     * onHandlerListener turns them into toasts.
     */
    private final int  RESULT_SUCCESS=1;
    private final int  RESULT_FAIL=2;
    /**
     * One client is shared by every upload in the loop; its calls are blocking, so it is used only
     * from worker threads.
     */
    private final OkHttpClient client=new OkHttpClient();

    /**
     * Absolute paths of the chosen originals, in pick order; the grid adapter renders them, and
     * item clicks refuse to add more once it holds 8.
     */
    ArrayList<String> SendList;
    /**
     * Compressed copies built fresh on each submit from SendList; it can be shorter than SendList
     * when a photo fails to decode or save, and the upload loop iterates over this list.
     */
    ArrayList<File> SendScaledList;
    AddPicAdapter picAdapter;
    /**
     * Edge length of each square grid cell in pixels, for example a 1080-pixel-wide screen gives
     * (1080 - 10) / 4 = 267.
     */
    int wid;
    private int zc=1;
    UtilNew util;
    /**
     * Clock used only to name camera files, read in the GMT+8 zone.
     */
    private Time photoTime;
    private String str_datePic;
    /**
     * Camera shots are written under the public DCIM/Camera folder, so they remain there after
     * compression and upload.
     */
    private String PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };
    /**
     * Request code for PermissionsActivity; a PERMISSIONS_DENIED result for it finishes this
     * screen.
     */
    private static final int REQUEST_CODE = 0; // 请求码
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Holds the joined dictation text, rebuilt on every recognizer segment and read by the
     * RESULT_BUFFER_T case.
     */
    private StringBuffer resultBuffer;
    /**
     * Message code for a finished dictation, handled in onHandlerListener.
     */
    private static final int RESULT_BUFFER_T = 1001;

    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private Button button;
    private String getTimeabc;
    /**
     * onActivityResult sets 2 so that the next onResume keeps what the user typed instead of
     * reloading the enforcer fields from preferences; that resume sets it to 1, so later resumes
     * refill the fields again.
     */
    private int startback=0;
    /**
     * Builds all view state once: the request queue, grid sizing, preferences, the speech SDK,
     * click listeners, and the bus header text from the intent extras.
     */
    @Override
    public void initView() {

        // This one queue is shared by submitdata, postNormalBus and GetSnapimage.
        mRequestQueue= Volley.newRequestQueue(context);//请求对象

        // Four photo cells per row share the screen width less 10 pixels of margin.
        int allSpace=Utils.getScreenWidth(this)-10;
        wid=allSpace/4;
        SendList=new ArrayList<>();
        util=new UtilNew(this);
        photoTime=new Time("GMT+8");

        // "rember" holds userphone (enforcer name and release default), and "user" holds mobile
        // (enforcer phone).
        mRemberSharedPreferences=getSharedPreferences("rember", MODE_PRIVATE);//记住登录名
        mRemberSharedPreferencesNew=getSharedPreferences("user", MODE_PRIVATE);
        // The speech utility must be registered before any recognizer, dialog or synthesizer is
        // created in this screen.
        initSpeech();
        gv_add_pic= (GridView) findViewById(R.id.gv_add_pic);
        picAdapter=new AddPicAdapter();
        gv_add_pic.setAdapter(picAdapter);
        SendScaledList=new ArrayList<>();
        filelist=new ArrayList<>();
        gv_add_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // The check uses the size before this pick; the picker itself may still return
                // several files, so SendList can go past 8 through a single album selection.
                if (SendList.size() < 8) {
                    showDialog();
                }else {
                    showToast("最多只能传8张照片！");
                }
            }
        });
        ll_normal_b = (RelativeLayout) findViewById(R.id.ll_normal_b);
        ll_normal_c = (LinearLayout) findViewById(R.id.ll_normal_c);
        ll_normal_d = (LinearLayout) findViewById(R.id.ll_normal_d);
        ll_normal_e = (LinearLayout) findViewById(R.id.ll_normal_e);
        timedown = (TextView) findViewById(R.id.timedown);
        law_person=(EditText) findViewById(R.id.law_person);
        //语音这块
        rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup1);

        uploadResultBtn = (Button) findViewById(R.id.uploadResultBtn);
        OnMultiClickListenerNew oClickListenerNew=new OnMultiClickListenerNew() {
			@Override
			public void onMultiClick(View v) {
                // formMode 0 is the violation form (compress photos, then submit). formMode 1 is
                // the normal release, which needs only the law_person text. bt_misdeeds_car sets
                // it back to 0.
                if (formMode == 0) {
                    // Emptied first so that a second tap does not upload the compressed files of
                    // an earlier attempt twice.
                    SendScaledList.clear();
                    if(SendList.size()!=0){
                        // Any message that reaches onHandlerListener dismisses this progress
                        // dialog, including a RESULT_FAIL for a single unreadable photo.
                        Utils.showProressDialog(InvestigationActivity.this,"正在压缩图片...");
                        // Decoding and compressing run off the main thread; the loop reads
                        // SendList, so the list should not change while this thread is running.
                        new Thread() {
                            @Override
                            public void run() {
                                for(int i=0;i<SendList.size();i++){
                                    String namePath = SendList.get(i);//文件路径
                                    Bitmap getimage = getimage(namePath);
                                    // The returned name keeps its leading slash, for example
                                    // "/sdcard/DCIM/Camera/p.jpg" gives "/p.jpg"; savePics
                                    // resolves it inside scaledPicPath with the same name as the
                                    // original.
                                    String name=getNameFromNamePath(namePath);//文件名
                                    if (getimage == null) {
                                        // a photo that can't be read is reported and left out
                                        mHandler.sendEmptyMessage(RESULT_FAIL);
                                        continue;
                                    }
                                    // savePics appends to SendScaledList only when the write
                                    // succeeds, so the upload count equals the photos that were
                                    // saved.
                                    savePics(getimage, name);
                                }
                                // Posted even when some photos failed, so the form is still
                                // submitted with the photos that remain.
                                mHandler.sendEmptyMessage(FINISH_SCALE_IMAGE);

                            }
                        }.start();

                    }else {
                        // With no photos there is nothing to compress, so the form goes straight
                        // to validation and submission.
                        sendData();
                    }
                } else if (formMode == 1) {
                    String getData = law_person.getText().toString();
                    if (TextUtils.isEmpty(getData)) {
                        showToast(getString(R.string.phone_number_can_not_be_empty));
                    } else {
                        // Fixed busName and busPhone strings are sent, together with the typed
                        // enforcer name as treatName.
                        postNormalBus(id, "PersonName", "PersonPhone", getData);
                    }
                }

            }
        };
        uploadResultBtn.setOnClickListener(oClickListenerNew);

        iv_zhuapaib = (ImageView) findViewById(R.id.iv_zhuapaib);
        iv_zhuapaib.setOnClickListener(this);

        // The launching intent must carry id, vehicle, stayTime and carType; stayTime has to be a
        // numeric string of minutes, and carType must be present for the lookup below.
        Bundle extras = getIntent().getExtras();
        id = extras.getInt("id");
        vehicle = extras.getString("vehicle");
        stayTime = extras.getString("stayTime");
        carType = extras.getString("carType");
        runningTrack = (TextView) findViewById(R.id.runningTrack);
        runningTrack.setOnClickListener(this);
        in_car_num = (TextView) findViewById(R.id.in_car_num);
        in_car_text = (TextView) findViewById(R.id.in_car_text);
        in_car_num.setText(vehicle);
        // Double.parseDouble throws NumberFormatException on non-numeric text, so a malformed
        // extra stops initView at this point.
        double stayMinutes = Double.parseDouble(stayTime);//圈分钟
        String s = TimeTools.minConvertDayHourMin(stayMinutes);//天-时-分
        String carTypeName = "";
        // Maps the ten plate-category codes K11 to K15 and K21 to K25 to Chinese bus type names;
        // any other code, including an empty one, shows the unknown-type text.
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
        in_car_text.setText("(" + carTypeName + "，已停留: " + s + ")");

        mLeftImageView = (ImageView) findViewById(R.id.returnBtn);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mLeftImageView.setImageResource(R.mipmap.icon_return);
        mCenterTextView.setText("旅游大巴查处");
        mLeftImageView.setOnClickListener(this);


        bt_misdeeds_car = (Button) findViewById(R.id.bt_misdeeds_car);
        bt_normal_car = (Button) findViewById(R.id.bt_normal_car);
        ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
        et_chulijieguo = (EditText) findViewById(R.id.et_chulijieguo);
        et_bzhifaren = (EditText) findViewById(R.id.et_bzhifaren);
        // Puts the cursor after any text already in the layout so that typing continues from the
        // end.
        et_bzhifaren.setSelection(et_bzhifaren.length());
        et_lianxidianh = (EditText) findViewById(R.id.et_lianxidianh);
        et_lianxidianh.setSelection(et_lianxidianh.length());
        et_zhifarenxingm = (EditText) findViewById(R.id.et_zhifarenxingm);
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_zhifarenphone = (EditText) findViewById(R.id.et_zhifarenphone);

        //---语音---1
        mVoice = (LinearLayout) findViewById(R.id.yuyin_aa);
        mVoice.setOnClickListener(this);

        bt_misdeeds_car.setOnClickListener(this);
        bt_normal_car.setOnClickListener(this);
        // Used by onResume, which checks the audio permissions every time the screen comes
        // forward.
        mPermissionsChecker = new PermissionsChecker(this);
    }

    /**
     * 照相底部弹出框
     */
    private void showDialog() {
        // A new dialog is inflated on every grid tap, and the field is overwritten, so the cancel
        // case in doOnClickListener always dismisses the latest one.
        View view = LayoutInflater.from(this).inflate(R.layout.new_dialog_layout, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.dialogStyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // With x at 0 and y at the display height, the sheet sits against the bottom edge, sliding
        // in with dialogStyle.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        //相册
        TextView photo = (TextView) view.findViewById(R.id.btn_photo_shop);
        photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The album picker receives the number of photos already chosen under the key
                // "itmenebb", and its result returns through onActivityResult with the "files"
                // list.
                Intent intent=new Intent(InvestigationActivity.this, SelectManyPhotoActivity.class);
                int itmeneb=SendList.size();
                intent.putExtra("itmenebb", itmeneb);
                startActivityForResult(intent,PHOTOHRAPH);
                InvestigationActivity.this.overridePendingTransition(R.anim.right_in, 0);
                dialog.dismiss();
            }
        });

        //拍照
        TextView camera = (TextView) view.findViewById(R.id.btn_photo);
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The file name joins year, month, day, hour, minute and second without padding or
                // separators; android.text.format.Time counts month from zero.
                photoTime.setToNow();
                str_datePic=""+photoTime.year+photoTime.month+photoTime.monthDay+photoTime.hour+photoTime.minute+photoTime.second+".jpg";
                File f = new File(PATH);
                if (!f.exists())
                    f.mkdirs();
                // Recorded before launch because onActivityResult needs this path to add the new
                // shot to SendList.
                picPath=PATH+ str_datePic;
                Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri imageUri = Uri.fromFile(new File(PATH, str_datePic));
                intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                startActivityForResult(intent, PHOTOHRAPH);//设置了上方拍照成功回调到哪个Activity(必须在同一个activity不然接收不到回调)
                dialog.dismiss();
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
        // Cancel is routed to doOnClickListener, which dismisses the current dialog.
        cancel.setOnClickListener(this);
    }

    /**
     * 0 selects the violation form, which is the default layout, and 1 selects the normal-release
     * form; doOnClickListener switches it and the submit listener branches on it.
     */
    int formMode = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Set for every result, including the permissions screen, so the next onResume leaves the
        // typed form fields alone.
        startback=2;
        if(requestCode==PHOTOHRAPH){
            // A result code of 0 (RESULT_CANCELED) is treated as the album picker's return and
            // read only when it carries an intent; a camera that was cancelled also returns 0 with
            // a null intent, so nothing is added in that case.
            if (resultCode == 0) {
                //相册
                if (intent != null) {
                    //从相册返回
                    try {
                        // A missing "files" extra throws inside the try and is only printed,
                        // leaving SendList unchanged.
                        ArrayList<String> files = intent.getExtras().getStringArrayList("files");
                        for (int i = 0; i < files.size(); i++) {
                            SendList.add(files.get(i));
                        }
                        picAdapter.notifyDataSetInvalidated();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }else {
                //调用相机
                filelist.add(picPath);
                if (filelist != null) {
                    for(int i=0;i<filelist.size();i++){
                        SendList.add(filelist.get(i));
                    }
                    picAdapter.notifyDataSetInvalidated();
                }
                filelist.clear();
            }


        }

        // A refusal on the permissions screen closes this activity.
        if (requestCode == REQUEST_CODE) {
            // PermissionsActivity reports a refusal through this result code, and the screen
            // cannot work without the recording permissions.
            if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                finish();
            }

        }
    }
    /**
     * Returns the tail of the path starting at the last '/', for example "/a/b/c.jpg" gives
     * "/c.jpg"; an empty path returns an empty string.
     */
    private String getNameFromNamePath(String namePath) {
        String shortName = "";
        if (!"".equals(namePath)) {
            shortName = namePath.substring(namePath.lastIndexOf("/"),
                    namePath.length());
        }
        return shortName;
    }
    /**
     * Decodes a downsampled bitmap in two passes, first reading only the bounds to choose
     * inSampleSize and then decoding for real; it returns null when the file cannot be decoded.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated; an unreadable file leaves them at -1, so be stays 1 and the second decode
        // returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Landscape is scaled against 480 and portrait against 800. For example, 4000x3000 gives
        // 4000/480 = 8, so about 500x375. A 3000x4000 image gives 4000/800 = 5, which the decoder
        // may round down to 4 (750x1000). Square images are scaled by their width.
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Guards against a ratio below 1 reaching inSampleSize; the branches above already require
        // the side to exceed the target, so be is normally at least 1.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }
    /**
     * Writes the bitmap as a JPEG at quality 80 into the scale cache under the given name,
     * replacing an older file of that name, and records the file for upload.
     */
    private void savePics(Bitmap bitmap,String name){
        if (!hasDirectory) {
            getScalePath();
        }
        File imageFile = new File(scaledPicPath, name);
        try {
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                // The close sits in finally so the stream is released even if compress or flush
                // throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // Reached only after a successful write; on IOException the photo is printed and
            // skipped without posting RESULT_FAIL.
            SendScaledList.add(imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the cache directory: "365/Scale_ImageCache" on external storage when it is mounted,
     * otherwise the same subpath under the app's private cache dir, creating it if needed.
     */
    private void getScalePath() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            scaledPicPath = new File(Environment.getExternalStorageDirectory() + "/365/", "Scale_ImageCache/");
        } else {
            scaledPicPath = new File(getCacheDir().toString()
                    + "/365/Scale_ImageCache/");
        }

        if (!scaledPicPath.exists()) {
            scaledPicPath.mkdirs();
        }
        hasDirectory = true;
    }
    /**
     * Registers the speech SDK with the app id string; it runs once from initView.
     */
    private void initSpeech() {
        SpeechUtility.createUtility(context, "appid=your_app_id");
    }

    // 语音合成，即朗读
    private void speekText() {

        // 合成演示
        SpeechSynthesizer mTts;

        // 1.创建SpeechSynthesizer对象, 第二个参数：本地合成时传InitListener
        mTts = SpeechSynthesizer.createSynthesizer(context, null);
        // 2.合成参数设置
        mTts.setParameter(SpeechConstant.VOICE_NAME, "vixyun");// 设置发音人
        mTts.setParameter(SpeechConstant.SPEED, "50");// 设置语速
        mTts.setParameter(SpeechConstant.VOLUME, "80");// 设置音量，范围0~100
        // A new synthesizer is built on each call and speaks the whole handling-result field using
        // the cloud engine, so after a dictation the complete field text is read aloud, not just
        // the new words.
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, "cloud"); // 设置云端
        // 设置合成音频保存路径
        mTts.setParameter("tts_audio_path",
                "./sdcard/iflytek.pcm");
        // 3.开始合成
        mTts.startSpeaking(et_chulijieguo.getText().toString(),
                new MySynthesizerListener());
    }

    // 语音听写UI
    private void startSpeechDialog() {
        // 1.创建RecognizerDialog对象
        RecognizerDialog mDialog = new RecognizerDialog(context, new MyInitListener());
        // 2.设置accent、 language等参数
        mDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");// 设置语言
        // The dialog recognizes Mandarin Chinese and delivers its text segments to
        // MyRecognizerDialogListener.
        mDialog.setParameter(SpeechConstant.ACCENT, "mandarin");// 设置方言
        // 3.设置回调接口
        mDialog.setListener(new MyRecognizerDialogListener());
        // Segments from an earlier dictation are dropped before the new one starts, so
        // resultBuffer holds only this session's text.
        mIatResults.clear();
        // 4.显示dialog，接收语音输入
        mDialog.show();
    }

    /**
     * Refills the enforcer fields from preferences unless the screen is coming back from a picker
     * or the camera, then checks the recording permissions.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(startback==2){
            startback=1;
        }else{
            // The enforcer name comes from the "userphone" key in the "rember" preferences and the
            // phone number from "mobile" in "user"; each cursor is placed at the end of the loaded
            // text.
            et_zhifarenxingm.setText(mRemberSharedPreferences.getString("userphone", ""));
            et_zhifarenxingm.setSelection(mRemberSharedPreferences.getString("userphone", "").length());
            et_zhifarenphone.setText(mRemberSharedPreferencesNew.getString("mobile", ""));
            et_zhifarenphone.setSelection(mRemberSharedPreferencesNew.getString("mobile", "").length());

            law_person.setText(mRemberSharedPreferences.getString("userphone", ""));//正常车辆放行执法人(默认同登录名)
            law_person.setSelection(mRemberSharedPreferences.getString("userphone", "").length());
        }

        // Checked on every resume, so granting the permissions on the settings screen is seen as
        // soon as the user returns here.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }
    }

    // 缺少权限时，进入权限配置页面
    private void startPermissionsActivity() {
        // The result comes back to onActivityResult under REQUEST_CODE.
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    // 创建语音识别对象并设置参数
    private void startSpeech() {
        // 创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
        SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(context, null);

        // 设置听写参数
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");// 短信和日常用语：iat (默认)

        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");// 设置中文
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");// 设置普通话

        mIat.startListening(mRecoListener);
    }
    private RecognizerListener mRecoListener = new RecognizerListener() {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.e("testtest", results.getResultString());
            System.out.println(results.getResultString());
            showTip(results.getResultString());

        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
            Log.e("testtest", "error.getPlainDescription(true)=="+error.getPlainDescription(true));
        }

        @Override
        public void onBeginOfSpeech() {
            showTip(" 开始录音 ");
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            showTip(" 声音改变了 ");
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showTip(" 结束录音 ");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private void showTip(final String str) {
    }

    /**
     * Releases the media player and clears the static ListAndSize.imageList, so the image list
     * does not carry over into the next screen that reads it.
     */
    @Override
    protected void onDestroy() {
        if(player != null){
            player.release();
        }
        super.onDestroy();
        ListAndSize.imageList.clear();
    }
    /**
     * Layout that the base class inflates for this screen.
     */
    @Override
    public int getResourceId() {
        return R.layout.activity_investigation;
    }
    /**
     * Dispatches clicks on every view registered with this activity as its listener, by view id.
     */
    @Override
    public void doOnClickListener(View v) {
        Intent invesIntent;
        switch (v.getId()) {
            case R.id.runningTrack:
                int iaa=10;
                int identify=4321;
                // Opens the movement-track screen with the same bus extras this screen received,
                // plus the fixed iaa and identify values.
                invesIntent = new Intent(context, MovementTrackActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("iaa", iaa);
                bundle.putString("vehicle", vehicle);
                bundle.putString("stayTime", stayTime);
                bundle.putString("carType", carType);
                bundle.putInt("identify", identify);
                invesIntent.putExtras(bundle);
                startActivity(invesIntent);
                LogTools.LogDebug("testtest", id+"");
                break;
            case R.id.iv_zhuapaib:
                // Fetches this bus's snapshot picture and opens it in the picture viewer.
                GetSnapimage(id + "");
                break;
            case R.id.bt_misdeeds_car:
                // Violation mode shows the four violation sections and hides the normal-release
                // panel; the button styles are swapped to mark the active tab.
                formMode = 0;
                ll_normal.setVisibility(View.GONE);
                bt_misdeeds_car.setBackgroundResource(R.drawable.titlecolor_bg);
                bt_misdeeds_car.setTextColor(getResources().getColor(R.color.title_wenzi));
                bt_normal_car.setBackgroundResource(R.drawable.f2f2f2_bg);
                bt_normal_car.setTextColor(getResources().getColor(R.color.white));
                ll_normal_b.setVisibility(View.VISIBLE);
                ll_normal_c.setVisibility(View.VISIBLE);
                ll_normal_d.setVisibility(View.VISIBLE);
                ll_normal_e.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_normal_car:
                // Normal mode shows only the release panel with law_person; submitting in this
                // mode calls postNormalBus.
                formMode = 1;
                ll_normal.setVisibility(View.VISIBLE);
                bt_normal_car.setTextColor(getResources().getColor(R.color.title_wenzi));
                bt_misdeeds_car.setBackgroundResource(R.drawable.f2f2f2_bg);
                bt_misdeeds_car.setTextColor(getResources().getColor(R.color.white));
                bt_normal_car.setBackgroundResource(R.drawable.titlecolor_bg);

                ll_normal_b.setVisibility(View.GONE);
                ll_normal_c.setVisibility(View.GONE);
                ll_normal_d.setVisibility(View.GONE);
                ll_normal_e.setVisibility(View.GONE);
                break;
            case R.id.yuyin_aa:
                startSpeechDialog();
                break;
            case R.id.returnBtn:
                finish();
                break;
            case R.id.btn_photo:
                //相机
                ImageUtils.openCameraImage(this);
                dialog.dismiss();
                break;
            case R.id.btn_photo_shop:
                //相册
                ImageUtils.openLocalImage(this);
                dialog.dismiss();
                break;
            // The dialog's cancel text is wired to this activity, so it is dismissed from here.
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_talk_pic:
                // The album picker opens directly from this button only while no photo has been
                // chosen yet.
                if(SendList.size()==0){
                    Intent intent=new Intent(this, SelectManyPhotoActivity.class);
                    startActivityForResult(intent, PHOTOHRAPH);
                    InvestigationActivity.this.overridePendingTransition(R.anim.right_in, 0);
                }
                break;
            default:
                break;
        }
    }

    private void JsonText(int criminalId2){

        Message message = new Message();
        message.what = FINISH_SCALE_IMAGE;
        message.obj = criminalId2;
        mHandler.sendMessage(message);
    }

    /**
     * 表单提交
     */
    private void sendData() {
        UPdata();
    }

    /**
     * Reads the form, checks the fields in a fixed order, showing a FindResultsView with its own
     * code and stopping at the first failure, and then submits the report and starts the photo
     * upload.
     */
    private void UPdata() {
        //---表单数据---

        bzhifaren=et_bzhifaren.getText().toString();
        lianxidianh=et_lianxidianh.getText().toString();
        mContent = et_chulijieguo.getText().toString();//进入提交
        zhifaren = et_zhifarenxingm.getText().toString();
        companyName = et_company_name.getText().toString();
        zhifarenphone = et_zhifarenphone.getText().toString();
        // The order of checks is: handling result, then bzhifaren, then the contact phone being
        // empty, then the phone pattern, then the enforcer name, then the enforcer phone.
        if (TextUtils.isEmpty(mContent)) {
            Intent Fydata = new Intent();
            FindResultsView dialog = new FindResultsView(context, R.style.dialog_style, Fydata, 101);
            dialog.show();
        }else if(TextUtils.isEmpty(bzhifaren)){
            Intent Fydata = new Intent();
            FindResultsView dialog = new FindResultsView(context, R.style.dialog_style, Fydata, 103);
            dialog.show();
        }else {
            if (TextUtils.isEmpty(companyName)) {
                // An empty company name is not an error; the literal "a" is sent in its place.
                companyName = "a";
            }
            if(TextUtils.isEmpty(lianxidianh)){
                Intent Fydata = new Intent();
                FindResultsView dialog = new FindResultsView(context, R.style.dialog_style, Fydata, 107);
                dialog.show();
            }else{
                //验证 正则
                if (!lianxidianh.isEmpty()) {
                    // Accepts 11-digit numbers starting 13, 15 (not 154), 17 or 18, for example
                    // "13812345678" and "15012345678" pass, while "15412345678" and "14812345678"
                    // fail.
                    String regex="^((13[0-9])|(15[^4,\\D])|(18[0-9])|17[0-9])\\d{8}$";//严格
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(lianxidianh);
                    boolean matches = matcher.matches();
                    if(!matches){
                        Intent Fydata = new Intent();
                        FindResultsView dialog = new FindResultsView(context,R.style.dialog_style,Fydata,104);
                        dialog.show();
                        return;
                    }
                }

                if(zhifaren.isEmpty()){
                    Intent Fydata = new Intent();
                    FindResultsView dialog = new FindResultsView(context, R.style.dialog_style, Fydata, 102);
                    dialog.show();
                }else if(zhifarenphone.isEmpty()){
                    Intent intent=new Intent();
                    FindResultsView dialog = new FindResultsView(context, R.style.dialog_style, intent, 106);
                    dialog.show();
                }else{
                    //---跳转---表单提交
                    //id   法人    法人电话 拍照=1  处理结果  值法人  值法人电话 时长  公司名称
                    submitdata(id, bzhifaren.trim(),lianxidianh.trim(), "1" , mContent.trim(),zhifaren.trim(), zhifarenphone.trim(),"a1", companyName.trim());
                    LogTools.LogDebug("testtest", (id+bzhifaren+lianxidianh+"1"+mContent+zhifarenphone+zhifaren+"a1"+companyName));


                    // The upload thread starts as soon as the report is queued, so it runs
                    // alongside the report request rather than after its reply.
                    if(SendList.size()!=0){//异步上传压缩图片到服务器
                        LogTools.LogDebug("testtest", "上图片张数 SendList.size()   "+SendList.size());

                        // Uploads run one file per blocking request on this thread. Success is
                        // posted only when the last scaled file reports the success message. A
                        // rejected file, a non-2xx response or a failed request posts RESULT_FAIL.
                        new Thread(){
                            @Override
                            public void run() {
                                // Counts compressed files, not SendList; if every photo failed to
                                // compress, size is 0 and nothing is posted from this thread.
                                int size=SendScaledList.size();
                                LogTools.LogDebug("testtest", "上图片张数 SendScaledList.size()   "+size+"");
                                if(size!=0){
                                    for(int i=0;i<SendScaledList.size();i++){
                                        final int sizedata=i;
                                        File file = new File(SendScaledList.get(i).getPath());
										/*
										以下开始上传图片
										module=bus 公交车
										id  公交车id
										level=1（正常为1 违规为2）
										loginName*/

                                        int level=1;
                                        // Each file gets its own request to POST_FILE for this bus
                                        // id, with the module, a level of 1 and the URL-encoded
                                        // enforcer name as query parameters.
                                        String url = NetWorkInterface.POST_FILE + id + "?module=bus&level=" + level + "&loginName=" + Uri.encode(zhifaren);
                                        try {
                                            MultipartBuilder builder = new MultipartBuilder();
                                            // The file is sent as the multipart part "collection"
                                            // under its own file name.
                                            builder.addFormDataPart("collection", file.getName(),
                                                    RequestBody.create(MultipartBuilder.FORM, file));
                                            Request request = new Request.Builder().url(url).post(builder.build()).build();
                                            Response response = client.newCall(request).execute();
                                            if (response.isSuccessful()) {
                                                ResponseBody body = response.body();
                                                String responseResult = body.string();
                                                //将字符串转换成对象
                                                Gson gson = new Gson();
                                                WithdrawResult withdrawResult = gson.fromJson(responseResult, WithdrawResult.class);
                                                String msg=withdrawResult.getMsg();
                                                // Success is judged by an exact match on the
                                                // server's message text, not on a status code.
                                                if (msg.equals("上传文件成功")) {
                                                    // Only the final index posts RESULT_SUCCESS, for
                                                    // example with 3 files only i == 2 does; an earlier
                                                    // failure posts RESULT_FAIL but the loop keeps
                                                    // uploading the remaining files.
                                                    if(sizedata==SendScaledList.size()-1){
                                                        //上传成功
                                                        mHandler.sendEmptyMessage(RESULT_SUCCESS);
                                                    }
                                                } else {
                                                    mHandler.sendEmptyMessage(RESULT_FAIL);
                                                }
                                            } else {
                                                mHandler.sendEmptyMessage(RESULT_FAIL);
                                                Log.i("test", response.toString());
                                            }
                                        } catch (IOException e) {
                                            mHandler.sendEmptyMessage(RESULT_FAIL);
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }.start();
                    }

                }

            }

        }

    }

    /**
     * Posts the normal release for this bus; the reply's data value 1 shows a success toast and
     * finishes, -1 reports that the bus was already handled, and other values or statuses do
     * nothing visible.
     */
    public void postNormalBus(int id, String busName,String busPhone,String treatName) {
        if (!isNetWork()) {
            // Without a network connection the request is not queued and the user is told to check
            // the network.
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
            return;
        }
        String url = NetWorkInterface.sSOST_BUSPASS + id + "?busName="+Uri.encode(busName)+"&busPhone="+Uri.encode(busPhone)+"&treatName="+Uri.encode(treatName);
        LogTools.LogDebug("正常车辆放行接口",url);
        StringRequest zStringRequest= new StringRequest(StringRequest.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json=new JSONObject(s);
                    if (json.optInt("status")==0) {
                        if (json.optInt("data") == 1) {
                            Toast toast=Toast.makeText(getApplicationContext(), "车辆放行成功！", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            // The success icon is inserted at the front of the toast's own view,
                            // which this code casts to LinearLayout.
                            LinearLayout toastView = (LinearLayout) toast.getView();
                            ImageView imageCodeProject = new ImageView(getApplicationContext());
                            imageCodeProject.setImageResource(R.mipmap.icon_success);
                            toastView.addView(imageCodeProject, 0);
                            toast.show();
                            finish();
                        } else if (json.optInt("data") == -1) {
                            showToast("车辆放行已处理!");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors are only logged here; the screen stays open and shows
                // nothing.
                Log.e("testtest", volleyError.getMessage(), volleyError);
            }
        });
        mRequestQueue.add(zStringRequest);
    }

    /**
     * 清除文件缓存
     */
    private void clearCache(){
        File[] files;
        if(scaledPicPath!=null){
            files = scaledPicPath.listFiles();
            LogTools.LogDebug("testtest", "删除 缓存缩放文件:"+scaledPicPath.length());
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Runs on the main thread for every message from the worker threads and the dictation
     * listener, and always dismisses the progress dialog first.
     */
    @Override
    public void onHandlerListener(Message msg) {
        Utils.disMissDialog();
        switch (msg.what) {
            //上传成功 返回结果
            case RESULT_SUCCESS:
                Toast toast=Toast.makeText(getApplicationContext(), "车辆放行成功！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout toastView = (LinearLayout) toast.getView();
                ImageView imageCodeProject = new ImageView(getApplicationContext());
                imageCodeProject.setImageResource(R.mipmap.icon_success);
                toastView.addView(imageCodeProject, 0);
                toast.show();
                // Compressed copies are no longer needed once the final file has uploaded, so they
                // are deleted before the screen closes.
                clearCache();
                finish();
                break;
            case RESULT_FAIL:
                Toast toasta=Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG);
                toasta.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout toastViewa = (LinearLayout) toasta.getView();
                ImageView imageCodeProjecta = new ImageView(getApplicationContext());
                imageCodeProjecta.setImageResource(R.mipmap.icon_error);
                toastViewa.addView(imageCodeProjecta, 0);
                toasta.show();
                break;
            case FINISH_SCALE_IMAGE:
                // The network is checked again after compression, because compression can take a
                // while and the connection may have dropped.
                if (Utils.isNetConnection(this)) {
                    sendData();
                } else {
                    Toast.makeText(this, "网络有问题", Toast.LENGTH_SHORT).show();
                }
                break;
            // Clears the scaled image cache.
            case 100:
                clearCache();//清除缩放存储图片
                break;
            // Dictated text is appended to whatever is already in the handling-result field.
            case RESULT_BUFFER_T:
                if (et_chulijieguo.getText().toString().isEmpty()) {
                    et_chulijieguo.setText(resultBuffer.toString());
                } else {
                    et_chulijieguo.setText(et_chulijieguo.getText().toString()+resultBuffer.toString());
                }
                et_chulijieguo.setSelection(et_chulijieguo.length());
                // After the text is inserted, the full field is read back through speech
                // synthesis.
                speekText();
                break;
        }
    }

    //提交按钮请求接口
    public void submitdata(int id, String busName, String busPhone,String treatType,String treatWord,String treatName,String treatPhone,String timeLong,String companyName) {
        // Without a network connection the form is not sent; the upload thread is started by the
        // caller regardless.
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
            return;
        }
        //1-正常
        String url= NetWorkInterface.sPOST_TREATBUS + id + "?busName="+Uri.encode(busName)+"&busPhone="+Uri.encode(busPhone)+"&treatType="+treatType
                +"&treatWord="+Uri.encode(treatWord)+"&treatName="+Uri.encode(treatName)+"&treatPhone="+Uri.encode(treatPhone)+"&timeLong="+timeLong+"&companyName="+Uri.encode(companyName);
        LogTools.LogDebug("车辆放行接口",url);
        // A reply of status 0 finishes the screen, or leaves it to the photo upload when there are
        // photos. Any other status and malformed JSON show the failure toast.
        StringRequest mStringRequest = new StringRequest(StringRequest.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogTools.LogDebug("testtest", "提交返回结果："+s);
                Gson gson = new Gson();
                try {
                    SubmitWordBsackModel submitWordBsackModel = gson.fromJson(s, SubmitWordBsackModel.class);
                    // A non-zero status shows the failure toast; photo uploads that have already
                    // started are not stopped.
                    if (submitWordBsackModel.getStatus() != 0) {
                        showToast("提交失败！");
                    } else if (SendList.size() == 0) {
                        finish();
                    }

                } catch (JsonSyntaxException e) {
                    showToast("提交失败！");
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context, getString(R.string.het_server_connection), Toast.LENGTH_LONG).show();
                Log.e("testtest", volleyError.getMessage(), volleyError);

            }
        });
        mRequestQueue.add(mStringRequest);
    }


    /**
     * Asks the server for the bus's snapshot by id and, for a status 0 reply with a non-empty data
     * object, opens the picture viewer on its single "qjtp" image.
     */
    private void GetSnapimage(String datadd) {
        String url = NetWorkInterface.sGET_FIND_BUS_PIC + datadd;
        LogTools.LogDebug("testtest", "获取大巴车抓拍图片 ： "+url);
        if (!isNetWork()) {
            Toast.makeText(context, getString(R.string.please_check_you_network), Toast.LENGTH_LONG).show();
            return;
        }
        StringRequest jsondata = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    // getInt throws JSONException when status is missing; that is caught below, so
                    // a malformed reply is only printed.
                    if (jsonObject.getInt("status") == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        ArrayList<String> mImagePathdata = new ArrayList<String>();
                        if (data != null && data.length() > 0) {
                            String qjtp = data.optString("qjtp");
                            mImagePathdata.add(qjtp);
                            Intent viewPictureIntent = new Intent(context, ViewPictureActivity.class);
                            Bundle bundle2 = new Bundle();
                            // A one-element list is passed, so both the current id and the
                            // position are 0.
                            bundle2.putInt("currentid", 0);
                            bundle2.putStringArrayList("imagelist", mImagePathdata);
                            bundle2.putInt("position", 0);
                            viewPictureIntent.putExtras(bundle2);
                            startActivity(viewPictureIntent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogTools.LogDebug("testtest", volleyError.getMessage());
            }
        });
        mRequestQueue.add(jsondata);
    }
    //---语音输入---
    class MyRecognizerDialogListener implements RecognizerDialogListener {

        /**
         * Receives each recognition segment, stores it by its "sn" sequence key, rebuilds the
         * joined text and, on the last segment, hands it to the handler.
         */
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            String result = results.getResultString();
            showTip(result);
            System.out.println(" 没有解析的 :" + result);

            // JsonParser turns the raw recognizer JSON into plain text; the raw string is parsed a
            // second time below only to read "sn".
            String text = JsonParser.parseIatResult(result);

            System.out.println(" 解析后的 :" + text);

            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                // optString returns an empty string when "sn" is absent; if parsing throws, sn
                // stays null, and a LinkedHashMap accepts null as a key.
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A repeated sn replaces that segment's text in place, and the LinkedHashMap keeps the
            // segments in arrival order when they are joined.
            mIatResults.put(sn, text);

            // A new buffer is built for every segment, so it always holds all of this session's
            // segments joined in order.
            resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            // The last segment posts RESULT_BUFFER_T to fill the text field. mIatResults is
            // cleared when a dictation starts.
            if(isLast){
                mHandler.sendEmptyMessage(RESULT_BUFFER_T);
            }

        }

        @Override
        public void onError(SpeechError speechError) {

        }
    }

    class MyInitListener implements InitListener {

        @Override
        public void onInit(int code) {
            // Only a failed initialization of the recognizer dialog is reported; success is
            // silent.
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败 ");
            }
        }
    }

    class MySynthesizerListener implements SynthesizerListener {

        @Override
        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

        }

        @Override
        public void onCompleted(SpeechError arg0) {
            // A null error means synthesis finished normally; otherwise the error's plain
            // description is passed on.
            if (null == arg0) {
                showTip("播放完成 ");
            } else if (null != arg0) {
                showTip(arg0.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

        @Override
        public void onSpeakBegin() {
            showTip(" 开始播放 ");
        }

        @Override
        public void onSpeakPaused() {
            showTip(" 暂停播放 ");
        }

        @Override
        public void onSpeakProgress(int arg0, int arg1, int arg2) {

        }

        @Override
        public void onSpeakResumed() {
            showTip(" 继续播放 ");
        }

    }

    /**
     * Feeds the photo grid: one cell per SendList entry plus a trailing add tile, so 3 photos give
     * 4 cells and position 3 is the add tile.
     */
    class AddPicAdapter extends BaseAdapter {
        public AddPicAdapter() {
            super();
        }
        @Override
        public int getCount() {
            return (SendList.size() + 1);
        }
        @Override
        public Object getItem(int arg0) {
            // No item object is exposed; cells are bound straight from SendList by position.
            return null;
        }
        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
        /**
         * Callback handed to util.imgExcute; it places the bitmap it receives into the given
         * cell's image view.
         */
        ImgCallBack imgCallBack=new ImgCallBack() {

            @Override
            public void resultImgCall(ImageView imageView, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        };
        @Override
        public View getView(final int arg0, View arg1, ViewGroup arg2) {
            ViewHolder holder;
            if (arg1 == null) {
                holder = new ViewHolder();
                arg1 = View.inflate(InvestigationActivity.this,
                        R.layout.new_bestie_add_pic_item, null);
                holder.iv_select_pic = (ImageView) arg1.findViewById(R.id.iv_select_pic);
                holder.iv_delete_pic = (ImageView) arg1.findViewById(R.id.iv_cancle);
                holder.iv_add_more = (ImageView) arg1.findViewById(R.id.iv_add_more);
                // Both the photo and the add tile use a wid-by-wid square, so four cells fit per
                // row.
                RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(wid,wid);
                holder.iv_select_pic.setLayoutParams(layoutParams);
                holder.iv_add_more.setLayoutParams(layoutParams);
                holder.iv_select_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                arg1.setTag(holder);
            } else {
                holder = (ViewHolder) arg1.getTag();
            }
            // The last position is always the add tile, with the photo and delete icons hidden;
            // recycled views need all three visibilities set every time.
            if (arg0 == getCount() - 1) {
                holder.iv_select_pic.setVisibility(View.GONE);
                holder.iv_delete_pic.setVisibility(View.GONE);
                holder.iv_add_more.setVisibility(View.VISIBLE);
            } else {
                // Photo cells load their image from the path through UtilNew with the shared
                // callback above.
                util.imgExcute(holder.iv_select_pic,imgCallBack,SendList.get(arg0));
                holder.iv_delete_pic.setVisibility(View.VISIBLE);
                holder.iv_select_pic.setVisibility(View.VISIBLE);
                holder.iv_add_more.setVisibility(View.GONE);
                // The listener captures this cell's position when it is bound; the size check
                // skips removal when the list has already shrunk below that position.
                holder.iv_delete_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        if (arg0 < SendList.size()) {
                            SendList.remove(arg0);
                        }
                        // notifyDataSetChanged rebinds every cell, so the later photos move down
                        // one position and get fresh delete listeners.
                        picAdapter.notifyDataSetChanged();
                    }
                });
            }
            // Position 8 exists only when 8 photos are chosen (9 cells); hiding the add tile there
            // shows that the limit is reached.
            if(arg0==8){
                holder.iv_add_more.setVisibility(View.GONE);
            }
            return arg1;
        }
        /**
         * Caches the three image views of a recycled cell so that getView does not call
         * findViewById again.
         */
        class ViewHolder {
            ImageView iv_select_pic;
            ImageView iv_delete_pic;
            ImageView iv_add_more;
        }

    }
}
