/*
 * Abstract Activity base without a title bar that ties the AbsBasicMethod hooks into the
 * lifecycle, with no storage permission request. onCreate makes the status bar translucent on API
 * 19 and up, lays out getResourceId(), registers with ActivityAsyncTask and calls initView last.
 * onDestroy hides the loading dialog and unregisters. mHandler messages go to onHandlerListener
 * and clicks go to doOnClickListener.
 */
package com.dalbenia.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalbenia.app.R;

public abstract class AbsBasicActivityNoTitle extends Activity implements View.OnClickListener, AbsBasicMethod {

	public static final String sTAG = "testtest";
	public Context	context;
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

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The translucent flag is set on the window before super.onCreate and before any content
		// view is attached.
		if(Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		super.onCreate(savedInstanceState);
		// FEATURE_NO_TITLE has to be requested before the setContentView that follows, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResourceId());
		LogTools.LogInfo(sTAG, " activity : " + getClass().getName());

		mContext = getApplicationContext();
		// context and mActivity point at this activity and mContext at the application; all three
		// are set before initView.
		context = this;
		mActivity=this;

		ActivityAsyncTask.getInsatnce().addActivity(this);
		//初始化界面
		initView(); 
	}

	/**
	 * toastのプッシュ
	 */
	public void showToast(String tost){
		if(!mActivity.isFinishing()){
			Toast.makeText(mContext, tost, Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void onClick(View v) {
		doOnClickListener(v);
	}

	// 发送广播退出应用
	public void quitAPP() {
		Intent intent = new Intent();
		intent.setAction("com.dalbenia.reciver.quit");
		sendBroadcast(intent);
	}

	// 显示加载对话框
	public void showAlertDialog() {
		// Created once and reused, so repeated calls show the same dialog instead of stacking new
		// ones.
		if (mydialog == null) {
			mydialog = new MyDialog(AbsBasicActivityNoTitle.this, R.style.mydialog_style);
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
		// True only when an active network reports both connected and state CONNECTED.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络服务
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}

}
