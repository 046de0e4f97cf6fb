/*
 * Abstract Activity base that ties the AbsBasicMethod hooks into the lifecycle. onCreate lays out
 * getResourceId() under the activity_mytitle title bar, registers with ActivityAsyncTask, asks for
 * storage access if writing is not granted, and calls initView last. Messages sent to mHandler go
 * to onHandlerListener, and clicks go to doOnClickListener. onDestroy hides the loading dialog and
 * unregisters, pairing with onCreate.
 */
package com.dalbenia.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dalbenia.app.R;

public abstract class AbsBasicActivity extends Activity implements View.OnClickListener, AbsBasicMethod {

	public static final String sTAG = "testtest";
	public Context context;
	public Context mContext;
	public Activity mActivity;
	public MyDialog mydialog;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onHandlerListener(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws; the title
		// layout is applied afterwards with setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(getResourceId());
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_mytitle);
		LogTools.LogInfo(sTAG, " activity : " + getClass().getName());

		// Set before initView so that subclass setup can use them; mContext is the application
		// context, which toasts use.
		mContext = getApplicationContext();
		context = this;
		mActivity = this;

		ActivityAsyncTask.getInsatnce().addActivity(this);
		String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",  
				"android.permission.WRITE_EXTERNAL_STORAGE" }; // 读写存储的权限
		int permission = ActivityCompat.checkSelfPermission(mActivity, 
				"android.permission.WRITE_EXTERNAL_STORAGE");
		// The request, with request code 1, is made only when write access is not granted;
		// initView still runs right after, without waiting for the user's answer.
		if (permission != PackageManager.PERMISSION_GRANTED) {// 没有写的权限  
            // 没有写的权限，去申请写的权限，会弹出对话框  
            ActivityCompat.requestPermissions(mActivity, PERMISSIONS_STORAGE, 1);
        } 

		initView();
	}

	/**
	 * toast的push
	 */
	public void showToast(String tost) {
		if (!mActivity.isFinishing()) {
			Toast.makeText(mContext, tost, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		doOnClickListener(v);
	}

	// 显示加载对话框
	public void showAlertDialog() {
		// Creates the dialog once and reuses it; later calls only reshow it when it is hidden, so
		// repeated calls do not stack dialogs.
		if (mydialog == null) {
			mydialog = new MyDialog(AbsBasicActivity.this, R.style.mydialog_style);
			mydialog.show();
		} else if (!mydialog.isShowing()) {
			mydialog.show();
		}
	}

	// 关闭加载对话框
	public void cancleAlertDialog() {
		if (mydialog != null && mydialog.isShowing()) {
			mydialog.dismiss();
		}
	}

	// 发送广播退出应用
	public void quitAPP() {
		Intent intent = new Intent();
		intent.setAction("com.dalbenia.reciver.quit");
		sendBroadcast(intent);
	}

	// 从活动列表中移除
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancleAlertDialog();
		ActivityAsyncTask.getInsatnce().removeActivity(this);

	}

	/**
	 * 检查当前手机是否连接网络
	 */
	public  boolean isNetWork() {
		// True only when an active network exists and reports both connected and state CONNECTED;
		// with no network it returns false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络服务
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}
}
