/*
 * Runs a two-step login screen and an app update check. initView creates the shared request queue,
 * reads the package versionCode and asks an update server whether a newer build exists, showing a
 * download dialog if one does. Pressing the login button checks the two fields, reads the device
 * IMEI and first asks the server whether the account is bound to this handset. Only when the reply
 * says the phone matches does a second POST send the name and password. A successful reply stores
 * staff details in UserManager and opens MainActivity, while status 6 opens SettingActivity
 * instead.
 */
package com.dalbenia.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalbenia.activity.MainActivity;
import com.dalbenia.activity.SettingActivity;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicActivityNoTitle;
import com.dalbenia.base.LogTools;
import com.dalbenia.interf.OnMultiClickListener;
import com.dalbenia.model.UserManager;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.tools.Validator;
import com.dalbenia.utils.DownLoadService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogingActivity extends AbsBasicActivityNoTitle {
    private Button Login;
    private EditText userName_edit;
    private EditText password_edit;

    private String userName;
    private String imeia;
    /**
     * Set to true when the password POST is sent and back to false by most failure branches of its
     * response; Login(View) also sets it.
     */
    private boolean dontCan;
    /**
     * The "rember" preferences hold the last phone number under "userphone". The "userpasss" key
     * is removed on every attempt, so after any login onResume restores an empty password.
     */
    private SharedPreferences mRemberSharedPreferences;
    private SharedPreferences.Editor mRemberEditor;
    RequestQueue request;
    public static String IMEI = null;
    /**
     * Holds the title of the last menu read from the login reply; menuNameNew keeps the required
     * title once it is seen and is not reset between attempts on this instance.
     */
    private String menuName;
    private String menuNameNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it takes effect before any view is
        // inflated.
        setTheme(R.style.title);
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each field falls back to "" when its key is absent; setSelection uses the length of the
        // same stored string, so the cursor lands at the end of the restored text.
        userName_edit.setText(mRemberSharedPreferences.getString("userphone", ""));
        userName_edit.setSelection(mRemberSharedPreferences.getString("userphone", "").length());
        password_edit.setText(mRemberSharedPreferences.getString("userpasss", ""));
        password_edit.setSelection(mRemberSharedPreferences.getString("userpasss", "").length());
    }

    /**
     * SystemProperties is not public API, so its get(String) is reached by reflection; any failure
     * is printed and the method returns null.
     */
    private String getSerialNumber() {
        String serial = null;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.os.SystemProperties");
            @SuppressWarnings("unchecked")
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serial;
    }

    @Override
    public void initView() {
        // The queue must exist before VersionUpdate on the next lines, because that call adds a
        // request to it.
        request = Volley.newRequestQueue(mContext);
        // The version is the integer versionCode turned into a string, for example 12 becomes
        // "12".
        version = getVersion();
        VersionUpdate(version);
        userName_edit = (EditText) findViewById(R.id.userName_edit);
        password_edit = (EditText) findViewById(R.id.password_edit);
        Login = (Button) findViewById(R.id.bt_Login);
        Login.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The progress dialog opens before validation, so every branch that stops here
                // cancels it again; on the network path, the response handlers cancel it instead.
                showAlertDialog();
                    String userName = userName_edit.getText().toString();
                    String pass = password_edit.getText().toString();
                    // The phone number is saved and any stored password dropped on every press,
                    // even when validation then fails. commit() writes synchronously. clear() only
                    // marks the editor, and on the next commit Android applies that clear before
                    // the puts, so only the newest "userphone" survives.
                    mRemberEditor.putString("userphone", userName);
                    mRemberEditor.remove("userpasss");
                    mRemberEditor.commit();
                    mRemberEditor.clear();
                    if (TextUtils.isEmpty(userName)) {
                        cancleAlertDialog();
                        showToast(getString(R.string.phone_number_can_not_be_empty));
                    } else if (TextUtils.isEmpty(pass)) {
                        cancleAlertDialog();
                        showToast(getString(R.string.password_can_not_be_empty));
                    } else if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pass)) {
                        // getIMEI returns null when the telephony call throws, for example without
                        // phone-state permission. That leads to the toast asking the user to
                        // enable the permission.
                        imeia = getIMEI(mContext);

                        if (imeia != null) {
                            loginMac(userName, imeia);
                        } else {
                            cancleAlertDialog();
                            showToast("获取认证码失败，请开启IMEI权限！");
                        }
                    } else {
                        cancleAlertDialog();
                        showToast(getString(R.string.phone_number_or_password_can_not_be_empty));
                    }

            }
        });
        // The preferences are assigned after the listener is attached, but clicks run later on the
        // UI thread, so they are in place before any click uses them.
        mRemberSharedPreferences = getSharedPreferences("rember", MODE_PRIVATE);
        mRemberEditor = mRemberSharedPreferences.edit();
    }

    /**
     * 关联Mac 登录
     */
    private void loginMac(String loginName, String mac) {
        // isNetWork is checked before building the request; when it fails, the dialog is cancelled
        // and no request is queued.
        if (!isNetWork()) {
            cancleAlertDialog();
            showToast(getString(R.string.please_check_you_network));
        } else {
            // The IMEI is sent as the mac parameter. Both values are URI-encoded, so a name such
            // as "a b" is sent as "a%20b".
            String url = NetWorkInterface.sGET_LOGIN_MCA + "loginName=" + Uri.encode(loginName) + "&mac=" + Uri.encode(mac);
            LogTools.LogDebug("testtest", "获取手机MAC值   URL： " + url);
            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogTools.LogDebug("testtest", "获取手机MAC值  " + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        int status = json.optInt("status");
                        // Status 0 means the server handled the binding check. The msg text then
                        // chooses the branch: bound to another phone shows a toast, a match goes
                        // on to the password login, and any other message is shown as is.
                        if(status == 0){
                            String msg = json.optString("msg");
                            if(msg.equals("账号已绑定专用手机，请更换该手机登录")){
                                cancleAlertDialog();
                                showToast("账号已绑定专用手机，请更换该手机登录");
                            }else if(msg.equals("账号匹配专用手机")){
                                //正常逻辑，请求用户名密码登录
                                userName = userName_edit.getText().toString();
                                String pass = password_edit.getText().toString();
                                mRemberEditor.putString("userphone", userName);
                                mRemberEditor.remove("userpasss");
                                mRemberEditor.commit();
                                mRemberEditor.clear();
                                if (TextUtils.isEmpty(userName)) {
                                    cancleAlertDialog();
                                    showToast(getString(R.string.phone_number_can_not_be_empty));
                                } else if (TextUtils.isEmpty(pass)) {
                                    cancleAlertDialog();
                                    showToast(getString(R.string.password_can_not_be_empty));
                                } else if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pass)) {
                                    // The progress dialog stays open here; loginActivity or its
                                    // response handlers close it.
                                    loginActivity(userName, pass);
                                } else {
                                    cancleAlertDialog();
                                    showToast(getString(R.string.phone_number_or_password_can_not_be_empty));
                                }
                            }else{
                                cancleAlertDialog();
                                showToast(msg);
                            }
                        }else{
                            cancleAlertDialog();
                            showToast(json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        cancleAlertDialog();
                        // A reply that is not valid JSON ends here with a long toast, and no
                        // second request is sent.
                        Toast.makeText(context, "登陆失败请从新登陆……", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    cancleAlertDialog();
                    Toast.makeText(context, getString(R.string.het_server_connection), Toast.LENGTH_LONG).show();
                }
            });
            // This is a GET request; the parameters travel in the URL built above.
            request.add(stringRequest);
        }
    }

    private void loginActivity(final String userPhone, final String userPass) {
        if (!isNetWork()) {
            cancleAlertDialog();
            showToast(getString(R.string.please_check_you_network));
        } else {
            // dontCan is raised before the POST is queued and lowered again by most non-success
            // branches of the response.
            dontCan = true;
            String url = NetWorkInterface.sPOST_LOGIN;
            // Only the login name is logged; the password goes in the POST body built by
            // getParams.
            LogTools.LogDebug("testtest", "logint url:" + NetWorkInterface.sPOST_LOGIN + "loginName=" + Uri.encode(userPhone));
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogTools.LogDebug("testtest", "登录返回结果：" + response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONObject data = obj.optJSONObject("data");
                        try {
                            // The switch reads data.status. A missing "data" object throws here,
                            // and the inner catch shows the generic retry toast.
                            switch (data.optInt("status")) {
                                case 0:
                                    JSONObject authInfo = data.optJSONObject("authInfo");
                                    JSONArray jsonArray = authInfo.optJSONArray("menus");
                                    // Every menu entry is scanned. getString throws when an entry
                                    // lacks "menuName", which the inner catch handles the same
                                    // way.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        menuName = jsonObject.getString("menuName");
                                        if (menuName.equals("大巴轨迹监管")) {
                                            menuNameNew = menuName;
                                        }
                                    }
                                    if (authInfo != null) {
                                        // Access is granted only when the required menu title
                                        // appeared in the list; otherwise the user sees the
                                        // no-permission toast.
                                        if ("大巴轨迹监管".equals(menuNameNew)) {
                                            JSONObject staff = authInfo.optJSONObject("staff");
                                            UserManager.getInsatance(mContext).setStaffCode(staff.optString("staffCode"));
                                            UserManager.getInsatance(mContext).setStaffName(staff.optString("staffName"));
                                            UserManager.getInsatance(mContext).setSex(staff.optString("sex"));
                                            UserManager.getInsatance(mContext).setMobile(staff.optString("mobile"));
                                            // telephone is read as a long; optLong yields 0 when
                                            // the field is absent or not numeric.
                                            UserManager.getInsatance(mContext).setTelephone(staff.optLong("telephone"));
                                            UserManager.getInsatance(mContext).setLoginName(staff.optString("loginName"));
                                            UserManager.getInsatance(mContext).setLayer(staff.optString("layer"));
                                            Validator.isQuit = false;
                                            final Intent intent_regist = new Intent(LogingActivity.this, MainActivity.class);
                                            cancleAlertDialog();
                                            startActivity(intent_regist);
                                            // finish() removes the login screen from the back
                                            // stack, so Back from MainActivity does not return
                                            // here.
                                            finish();


                                        } else {
                                            dontCan = false;
                                            cancleAlertDialog();
                                            Toast.makeText(context, "暂未没有权限！", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        dontCan = false;
                                        cancleAlertDialog();
                                        Toast.makeText(context, "登录错误，请重试！", Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                                case 1:
                                    Toast.makeText(context, "用户名或密码错误!", Toast.LENGTH_SHORT).show();
                                    cancleAlertDialog();
                                    dontCan = false;
                                    break;
                                case 2:
                                    cancleAlertDialog();
                                    Toast.makeText(context, "用户名已失效!", Toast.LENGTH_SHORT).show();
                                    dontCan = false;
                                    break;
                                case 3:

                                    cancleAlertDialog();
                                    Toast.makeText(context, "该用户名已暂停使用!", Toast.LENGTH_SHORT).show();
                                    dontCan = false;
                                    break;
                                case 4:
                                    Toast.makeText(context, "该用户对应的员工已停职!", Toast.LENGTH_SHORT).show();
                                    dontCan = false;
                                    break;
                                case 5:
                                    cancleAlertDialog();
                                    Toast.makeText(context, "该用户对应的员工已离职!", Toast.LENGTH_SHORT).show();
                                    dontCan = false;
                                    break;
                                case 6:
                                    // For a first login, only staffCode is stored before
                                    // SettingActivity opens so the password can be changed.
                                    UserManager.getInsatance(mContext).setStaffCode(data.optJSONObject("authInfo").optJSONObject("staff").optString("staffCode"));
                                    dontCan = false;
                                    cancleAlertDialog();
                                    Toast.makeText(context, "首次登陆请修改密码!", Toast.LENGTH_SHORT).show();
                                    Intent settingactivity = new Intent(LogingActivity.this, SettingActivity.class);
                                    startActivity(settingactivity);
                                    finish();
                                    break;
                                case -1:
                                    Toast.makeText(context, "登陆出现异常！", Toast.LENGTH_SHORT).show();
                                    dontCan = false;
                                    cancleAlertDialog();
                                    break;
                            }
                        } catch (Exception e) {
                            showToast("登录异常，请稍后从新登陆!");
                            cancleAlertDialog();
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("登录异常!");
                    }
                    // This final cancel runs after every response that parsed as JSON, including
                    // branches that did not cancel the dialog themselves.
                    cancleAlertDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures close the dialog and show a fixed toast; the error
                    // message is only logged.
                    cancleAlertDialog();
                    LogTools.LogDebug("testtest", getString(R.string.logon_server_failure) + error.getMessage());
                    showToast("无法连接服务器!");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("loginName", userPhone);
                    params.put("password", userPass);
                    return params;
                }
            };
            request.add(stringRequest);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.loging_activity;
    }

    @Override
    public void doOnClickListener(View view) {
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onHandlerListener(Message msg) {
    }


    /**
     * UpdateContent is the body text shown in the update dialog; the server's version string is
     * passed in but not displayed.
     */
    String newVersion = "1.0.0";
    String UpdateContent = "亲，有版本更新了请更新！";
    boolean next = false;

    /**
     * Returns versionCode, not versionName, as a string. If the package lookup fails, the
     * not-found resource string is returned and is then sent as the version parameter.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

            int version = info.versionCode;

            return version + "";
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.can_not_find_version_name);
        }
    }

    private void VersionUpdate(String version) {

        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
        } else {

            // The app name is concatenated without encoding; appVersion carries the versionCode
            // string from getVersion.
            String url = "http://app-updates.example/admin/version/getApk/checkVersion.jhtml?appName=十三陵旅游大巴轨迹监管APP&appVersion=" + version;
            // Shows the versionCode as a toast each time the check runs.
            showToast(version);
            StringRequest mRequest = new StringRequest(url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject json = new JSONObject(s);
                                // Only the exact string "true" opens the dialog; optString returns
                                // "" when the key is missing, so that case is silently skipped.
                                if (json.optString("versionUpdate").equals("true")) {
                                    String AppUpdateurl = json.optString("url");
                                    String appVersion = json.optString("appVersion");
                                    showUpdateDialog(AppUpdateurl, appVersion);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed update check is only logged; the user sees nothing.
                    LogTools.LogDebug("testtest", "链接版本更新服务器错误    ：" + volleyError.getMessage());
                }
            });
            request.add(mRequest);
        }
    }

    /**
     * Performs the same check and dialog as the single-argument overload, but against
     * sAPP_UPDATE_NEW with a caller-supplied type value.
     */
    public void VersionUpdate(String monitor, String appVersion) {

        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
        } else {
            String url = NetWorkInterface.sAPP_UPDATE_NEW + "type=" + monitor + "&appVersion=" + appVersion;
            LogTools.LogDebug("testtest", "校验sdk更新  URL： " + url);
            StringRequest mRequest = new StringRequest(url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject json = new JSONObject(s);
                                if (json.optString("versionUpdate").equals("true")) {
                                    String AppUpdateurl = json.optString("url");
                                    String appVersion = json.optString("appVersion");
                                    showUpdateDialog(AppUpdateurl, appVersion);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogTools.LogDebug("testtest", "链接版本更新服务器错误    ：" + volleyError.getMessage());
                }
            });
            request.add(mRequest);
        }

    }

    protected void showUpdateDialog(final String newrul, final String newVersion) {


        // The custom-styled dialog shows the content layout without a title bar; the window
        // feature is requested before setContentView, as Android requires.
        final Dialog dialog2 = new Dialog(mActivity, R.style.CustomDialog);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(mActivity, R.layout.dialog_new_app_updata, null);
        bt_banben = (TextView) view.findViewById(R.id.tv_update_title_new);
        bt_banben.setText("发现新版本");
        TextView tv_updateContent = (TextView) view.findViewById(R.id.tv_update_content_new);
        tv_updateContent.setText(UpdateContent);
        dialog2.setContentView(view);
        // Touching outside does not dismiss it, so the user has to choose update or later.
        dialog2.setCanceledOnTouchOutside(false);
        Button bt_update_now = (Button) view.findViewById(R.id.bt_update_now_new);
        bt_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                // The URL from the server reply is handed to DownLoadService, and the dialog is
                // dismissed first so the screen stays usable while it downloads.
                DownLoadService.startDownload(mActivity, newrul);
                showToast("大巴轨迹新版本正在后台下载，下载完毕将会提示您安装！");
            }
        });
        Button bt_next = (Button) view.findViewById(R.id.bt_update_next_new);
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The later button only dismisses; the next field is not changed, so the dialog
                // appears again on the next check.
                dialog2.dismiss();

            }
        });
        dialog2.show();
    }

    /**
     * Opens the progress dialog and raises dontCan but queues no request; the real login starts
     * from the button listener in initView.
     */
    public void Login(View v) {

        showAlertDialog();
        if (!dontCan) {
            dontCan = true;
        }
    }

    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    private String version;
    String str = "";


    private TextView bt_banben;


	/*
     * 获取手机IMEI值
	 */
    public static String getIMEI(Context context) {
        String imei = null;
        
        try{
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        }catch (Exception e){
            e.printStackTrace();
        }
        
        
        return imei;
    }

}
