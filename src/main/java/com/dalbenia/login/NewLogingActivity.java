/*
 * Runs a two-step sign-in screen. onCreate binds the two input fields, opens the "rember"
 * preferences and a Volley queue, and reads a device id through MobileInfoUtil; onResume refills
 * the fields from those preferences. Login saves the typed phone and, when both fields are filled,
 * loginMac sends a GET with the name and device id. A reply status of 0 leads loginActivity to
 * POST the name and password, and that reply either stores the staff record in UserManager and
 * opens MainActivity, or opens SettingActivity. onCreate must run before Login or onResume, since
 * both use the fields it sets.
 */
package com.dalbenia.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.dalbenia.model.UserManager;
import com.dalbenia.netWorkinterface.NetWorkInterface;
import com.dalbenia.tools.Validator;
import com.dalbenia.utils.MobileInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class NewLogingActivity extends Activity {

	private EditText userName_edit;

	private EditText password_edit;

	/**
	 * Set to the application context in onCreate; it feeds the request queue, the device id lookup
	 * and UserManager, while Toasts and Intents use the activity itself.
	 */
	public Context mContext;
	/**
	 * Device id read once in onCreate and sent as the mac parameter of the binding check.
	 */
	private String imeia;
	/**
	 * Written only inside loginMac's response, from the phone field's text at that moment.
	 */
	private String userName;
	/**
	 * One editor shared by Login and loginMac's response, so a clear() left pending on it takes
	 * effect at its next commit.
	 */
	private SharedPreferences.Editor mRemberEditor;
	private SharedPreferences mRemberSharedPreferences;
	/**
	 * Built in onCreate; both requests go into it, and Volley runs their listeners on the main
	 * thread, so they may touch the views.
	 */
	RequestQueue request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loging_activity);
		mContext = getApplicationContext();

		request = Volley.newRequestQueue(mContext);

		imeia = MobileInfoUtil.getIMEIID(mContext);

		userName_edit = (EditText) findViewById(R.id.userName_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);

		mRemberSharedPreferences = getSharedPreferences("rember",
				Activity.MODE_PRIVATE);
		mRemberEditor = mRemberSharedPreferences.edit();
	}

	public void Login(View v) {
		String userName = userName_edit.getText().toString();

		String pass = password_edit.getText().toString();

		// Saves the typed phone before any check, so even an empty or failed attempt replaces the
		// stored number; the stored password key is always dropped.
		mRemberEditor.putString("userphone", userName);
		mRemberEditor.remove("userpasss");
		mRemberEditor.commit();
		// clear() empties nothing yet: Android applies it at this editor's next commit, before
		// that commit's puts and removes, so the commit in loginMac's response first wipes every
		// key in "rember" and then writes userphone.
		mRemberEditor.clear();

		// An empty phone or password sends no request and shows no message; the binding check
		// carries the device id, not the password.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pass)) {
			loginMac(userName, imeia);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and on each return to the screen, restoring the saved phone and
		// putting the cursor at its end; the length comes from the same stored string, so the
		// index stays in range.
		userName_edit.setText(mRemberSharedPreferences.getString("userphone", ""));
		userName_edit.setSelection(mRemberSharedPreferences.getString("userphone", "").length());
		// Login always removes userpasss, so after any attempt this restores an empty password.
		password_edit.setText(mRemberSharedPreferences.getString("userpasss", ""));
		password_edit.setSelection(mRemberSharedPreferences.getString("userpasss", "").length());
	}
	
	// Checks the device binding first; on success, proceeds with the actual login
	private void loginMac(final String loginName,final  String mac) {
        // Uri.encode escapes each value, so a name "a b&c" becomes "a%20b%26c" and can't split
        // into extra query parameters.
        String url =NetWorkInterface.sGET_LOGIN_MCA
                + "loginName="+Uri.encode(loginName)+"&mac="+Uri.encode(mac);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    // optInt gives 0 when status is missing or not a number, so such a reply takes
                    // the same path as status 0.
                    int status = json.optInt("status");
                    if (0 == status){

                        // Re-reads both fields instead of using loginName, so text edited while
                        // the request was in flight is what gets sent; the phone is saved again as
                        // in Login.
                        userName = userName_edit.getText().toString();
                        String	pass = password_edit.getText().toString();

                        mRemberEditor.putString("userphone", userName);
                        mRemberEditor.remove("userpasss");
                        mRemberEditor.commit();
                        mRemberEditor.clear();

                        // An empty phone shows a toast; an empty password ends the flow with no
                        // message.
                        if (TextUtils.isEmpty(userName)) {
                            Toast.makeText(NewLogingActivity.this,getString(R.string.phone_number_can_not_be_empty),Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(pass)) {
                            loginActivity(userName, pass);
                        }

                    }


                } catch (JSONException e) {
                    // A reply that is not JSON is only logged; the user sees nothing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Network and HTTP errors are dropped: no message appears and the screen stays open.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        request.add(stringRequest);
    }
	
	private void loginActivity(final String userPhone,final String userPass){
		String url=NetWorkInterface.sPOST_LOGIN;

		// POST whose body Volley builds from getParams below as a form-encoded string.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {


						try {
							JSONObject json = new JSONObject(response);
							// Here the status sits inside the data object, not at the top level as
							// in the binding check; if data is absent, optInt throws a
							// NullPointerException that the inner catch logs.
							JSONObject data = json.optJSONObject("data");
							try {
								int status = data.optInt("status");
								// Only 0 and 6 act; any other status leaves the user on this
								// screen.
								switch (status) {
									case 0:
										JSONObject authInfo = data.optJSONObject("authInfo");
										// Without authInfo, status 0 does nothing; a missing staff
										// object throws into the inner catch before anything is
										// stored or opened.
										if (authInfo != null) {
											JSONObject staff = authInfo.optJSONObject("staff");

											// Each value is copied with an opt getter, so an
											// absent string becomes an empty string and an absent
											// or non-numeric telephone becomes 0.
											UserManager.getInsatance(mContext)
													.setStaffCode(staff.optString("staffCode"));
											UserManager.getInsatance(mContext)
													.setStaffName(staff.optString("staffName"));
											UserManager.getInsatance(mContext)
													.setSex(staff.optString("sex"));
											UserManager.getInsatance(mContext)
													.setMobile(staff.optString("mobile"));
											UserManager.getInsatance(mContext)
													.setTelephone(staff.optLong("telephone"));
											UserManager.getInsatance(mContext)
													.setLoginName(staff.optString("loginName"));
											UserManager
													.getInsatance(mContext)
													.setLayer(staff.optString("layer"));


											// A static field of Validator, so the reset is seen
											// app-wide before MainActivity starts.
											Validator.isQuit = false;
											Intent intent_regist = new Intent(NewLogingActivity.this, MainActivity.class);
											startActivity(intent_regist);
											// finish() drops the login screen from the back stack,
											// so back does not return to it.
											NewLogingActivity.this.finish();
										}
										break;
									// Status 6 opens SettingActivity and also closes this screen,
									// storing no staff data.
									case 6:
										Intent settingactivity = new Intent(NewLogingActivity.this,SettingActivity.class);
										startActivity(settingactivity);
										finish();
										break;
								}

							} catch (Exception e) {

								e.printStackTrace();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			}) {
				// Volley calls this when building the POST body; the final parameters supply the
				// name and password passed to loginActivity.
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
