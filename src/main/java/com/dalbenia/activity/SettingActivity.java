/*
 * Lets the signed-in user change the password. A tap on the confirm button checks the three fields
 * in order. Only when all checks pass does postChangePassword send the staff code with the old and
 * new password as a form POST through the Volley queue. The reply is read as a status and data
 * pair, each outcome is shown as a toast, and on success quitAPP is called.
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
 * @ClassName: SettingActivity
 * @Description: (修改密码的界面)
 */
public class SettingActivity extends AbsBasicActivity {
	private EditText mCurrpwd_edit;   		//原密码
	private EditText mSurepwd_edit;   		//确认新密码
	private EditText mNewpwd_edit;		//新密码
	private ImageView mLeftImageView;
	private TextView mCenterTextView;
	private Button tv_quren;
	private ImageView mRightImageView;
	private RequestQueue mRequestQueue;

	@Override
	public void initView() {
		mRequestQueue = Volley.newRequestQueue(mContext);
		mCurrpwd_edit=(EditText) findViewById(R.id.currpwd_edit);
		mNewpwd_edit=(EditText)findViewById(R.id.newpwd_edit);
		mSurepwd_edit=(EditText)findViewById(R.id.surepwd_edit);
		tv_quren=(Button)findViewById(R.id.tv_quren);
		tv_quren.setOnClickListener(this);
		mLeftImageView = (ImageView) findViewById(R.id.returnBtn);
		mCenterTextView = (TextView) findViewById(R.id.tv_center);
		mRightImageView = (ImageView) findViewById(R.id.iv_right);

		// 覆盖图片
		mLeftImageView.setImageResource(R.mipmap.icon_return);

		mCenterTextView.setText("设置");
		mLeftImageView.setOnClickListener(this);
	}

	@Override
	public void onHandlerListener(Message msg) {

	}

	/**
	 * 修改密码的
	 */
	private void postChangePassword(final String loginName, final String oldPwd, final String newPwd) {
		// Without a network nothing is sent and only a toast is shown.
		if (!super.isNetWork()) {
			showToast(getString(R.string.please_check_you_network));// 无网络
		} else {
			String url = NetWorkInterface.sPOST_CHANGE_PASSWORD;
			LogTools.LogDebug("testtest", "修改密码的  ：" + NetWorkInterface.sPOST_CHANGE_PASSWORD + "loginName=" + loginName);
			StringRequest mStringRequest = new StringRequest(
					Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogTools.LogDebug("testtest", "登录返回结果：" + response);
							try {
								JSONObject json = new JSONObject(response);
								if (json.optInt("status") == 0 && json.optInt("data") == 1) {
									showToast("修改成功!");
									quitAPP();
									// 修改成功
									showToast("修改成功!");
								} else if (json.optInt("status") == -1 && json.optInt("data") == -1) {
									// 服务异常
									showToast("服务异常!");
								} else if (json.optInt("status") == -1 && json.optInt("data") == -2) {
									// 原密码不正确
									showToast("原密码不正确!");
								} else {
									showToast("修改密码失败!");
								}

							} catch (JSONException e) {
								// A body that is not JSON gets the same failure text as a network
								// error.
								showToast(getString(R.string.modify_password_failure));
								e.printStackTrace();
							}

						}
					}, new com.android.volley.Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogTools.LogDebug("testtest", "修改密码error : " + error.getMessage());
							showToast(getString(R.string.modify_password_failure));
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> mMap = new HashMap<String, String>();
					mMap.put("loginName", loginName);
					mMap.put("oldPwd", oldPwd);
					mMap.put("newPwd", newPwd);
					LogTools.LogDebug("testtest", "修改密码params :　loginName=" + loginName);
					return mMap;
				}
			};
			mRequestQueue.add(mStringRequest);
		}
	}
	@Override
	public int getResourceId() {
		return R.layout.activity_setting;
	}

	@Override
	public void doOnClickListener(View view) {
		switch (view.getId()){
		case R.id.returnBtn:
			finish();
			break;
			case R.id.tv_quren:
				// The staff code is sent as loginName.
				String staffCode=UserManager.getInsatance(mContext).getStaffCode();
				String oldpwd=mCurrpwd_edit.getText().toString();
				String newpwd=mNewpwd_edit.getText().toString();
				String surepwd=mSurepwd_edit.getText().toString();
				// The checks run in this order and stop at the first failure: old password empty,
				// new password empty, confirmation empty, new password and confirmation different,
				// new password shorter than 6 characters.
				if(TextUtils.isEmpty(oldpwd)){
					showToast(getString(R.string.old_password_can_not_be_empty));
				}else if(TextUtils.isEmpty(newpwd)){
					showToast(getString(R.string.password_can_not_be_empty));
				}else if(TextUtils.isEmpty(surepwd)){
					showToast(getString(R.string.new_password_can_not_be_empty));
				}else{
					if(TextUtils.isEmpty(oldpwd) ||TextUtils.isEmpty(newpwd)||TextUtils.isEmpty(surepwd)){
						showToast(getString(R.string.phone_number_or_password_newpassword_can_not_be_empty));
					}else if(newpwd.equals(surepwd)){
						// EditText.length() counts the characters in the new password field. That
						// text equals the confirmation here, so "abc12" typed twice has length 5
						// and is rejected.
						if (mNewpwd_edit.length()<6) {
							showToast(getString(R.string.new_password_six));
						}else {
							// The confirmation is sent as the new password; at this point it is
							// the same text as newpwd.
							postChangePassword(staffCode,oldpwd,surepwd);
						}
					}else{
						showToast(getString(R.string.new_password_equals));
					}
				}
				break;
		}
	}



}
