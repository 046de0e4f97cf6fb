/*
 * Changes the logged-in user's password. doOnClickListener checks the three fields in order: old,
 * new and confirmation must be non-empty, the new password must equal the confirmation, and it
 * must have at least six characters. Only then does it call postChangePassword with the staff code
 * from UserManager. That method posts form parameters, supplied by getParams on a Volley
 * StringRequest, and maps the reply's JSON status and data pair to a toast; success also calls
 * quitAPP. The queue is created first in initView and stopped in onDestroy.
 */
package com.dalbenia.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicActivity;
import com.dalbenia.base.LogTools;
import com.dalbenia.model.UserManager;
import com.dalbenia.netWorkinterface.NetWorkInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class SettingPsdActivity extends AbsBasicActivity {

    private EditText mCurrpwd_edit;
    private EditText mNewpwd_edit;
    private EditText mSurepwd_edit;
    private Button tv_quren;
    private TextView mCenterTextView;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;

    /**
     * Created at the start of initView, so it exists before any click can post.
     */
    private RequestQueue mRequestQueue;


    @Override
    public void initView() {
        mRequestQueue = Volley.newRequestQueue(mContext);
        mCurrpwd_edit = (EditText) findViewById(R.id.currpwd_edit);
        mNewpwd_edit = (EditText) findViewById(R.id.newpwd_edit);
        mSurepwd_edit = (EditText) findViewById(R.id.surepwd_edit);
        tv_quren = (Button) findViewById(R.id.tv_quren);
        tv_quren.setOnClickListener(this);

        mLeftImageView = (ImageView) findViewById(R.id.returnBtn);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mRightImageView = (ImageView) findViewById(R.id.iv_right);
        mLeftImageView.setImageResource(R.mipmap.icon_return_blue);
        mCenterTextView.setText("设置");
        mLeftImageView.setOnClickListener(this);
    }

    @Override
    public void onHandlerListener(Message msg) {

    }

    /**
     * 修改密码
     */
    private void postChangePassword(final String loginName, final String oldPwd, final String newPwd) {

        // With no network only a toast is shown and nothing is sent.
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
        } else {
            // The URL carries no parameters; Volley calls getParams below when building the
            // form-encoded POST body.
            String reqUrl = NetWorkInterface.sPOST_CHANGE_PASSWORD;

            LogTools.LogDebug("testtest", "修改密码的  ：" + NetWorkInterface.sPOST_CHANGE_PASSWORD);
            StringRequest mStringRequest = new StringRequest(
                    Request.Method.POST,
                    reqUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            LogTools.LogDebug("testtest", "登录返回结果：" + response);
                            try {
                                JSONObject json = new JSONObject(response);
                                // Status 0 with data 1 means success, and status -1 with data -1
                                // or -2 gives the two named failures. Any other pair gives the
                                // generic failure toast. This includes missing keys, which optInt
                                // reads as 0, so {"status":0,"data":0} ends there.
                                if (json.optInt("status") == 0 && json.optInt("data") == 1) {
                                    showToast("修改成功!");
                                    quitAPP();
                                    showToast("修改成功!");
                                } else if (json.optInt("status") == -1 && json.optInt("data") == -1) {
                                    showToast("服务异常!");
                                } else if (json.optInt("status") == -1 && json.optInt("data") == -2) {
                                    showToast("原密码不正确!");
                                } else {
                                    showToast("修改密码失败!");
                                }

                            } catch (JSONException e) {
                                // A response that is not JSON shows the failure toast.
                                showToast(getString(R.string.modify_password_failure));
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // Reached for network errors, timeouts and HTTP error statuses, which all
                        // show the same failure toast as an unreadable reply.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogTools.LogDebug("testtest", "修改密码error : " + error.getMessage());
                            showToast(getString(R.string.modify_password_failure));
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // A new map is built on each call. Its three keys are the form field names
                    // sent in the POST body.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("loginName", loginName);
                    map.put("oldPwd", oldPwd);
                    map.put("newPwd", newPwd);

                    LogTools.LogDebug("testtest", "修改密码params :　loginName=" + loginName);
                    return map;
                }
            };
            mRequestQueue.add(mStringRequest);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_setting_psd;
    }

    @Override
    public void doOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.returnBtn:
                finish();
                break;
            case R.id.tv_quren:
                // The staff code is sent as loginName.
                String staffCode = UserManager.getInsatance(mContext).getStaffCode();
                String oldpwd = mCurrpwd_edit.getText().toString();
                String newpwd = mNewpwd_edit.getText().toString();
                String surepwd = mSurepwd_edit.getText().toString();
                // The checks stop at the first failing one, so only one message appears per click.
                // For example, if both the old and new fields are empty, only the old-password
                // message is shown.
                if (TextUtils.isEmpty(oldpwd)) {
                    showToast(getString(R.string.old_password_can_not_be_empty));
                } else if (TextUtils.isEmpty(newpwd)) {
                    showToast(getString(R.string.password_can_not_be_empty));
                } else if (TextUtils.isEmpty(surepwd)) {
                    showToast(getString(R.string.new_password_can_not_be_empty));
                } else if (!TextUtils.isEmpty(oldpwd) && !TextUtils.isEmpty(newpwd) && !TextUtils.isEmpty(surepwd)) {
                    // The comparison is exact with no trimming, so a trailing space in only one
                    // field counts as a mismatch.
                    if (newpwd.equals(surepwd)) {
                        // mNewpwd_edit.length() is the length of the same text as newpwd, so
                        // "12345" is rejected and "123456" passes.
                        if (mNewpwd_edit.length() < 6) {
                            showToast(getString(R.string.new_password_six));
                        } else {
                            // surepwd equals newpwd at this point, so the server receives the new
                            // password either way.
                            postChangePassword(staffCode, oldpwd, surepwd);
                        }
                    } else {
                        showToast(getString(R.string.new_password_equals));
                    }
                } else {
                    showToast(getString(R.string.phone_number_or_password_newpassword_can_not_be_empty));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestQueue.stop();
    }
}
