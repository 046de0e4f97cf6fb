/*
 * Abstract FragmentActivity base without a title bar that ties the AbsBasicMethod hooks into the
 * lifecycle. onCreate makes the status bar translucent on API 19 and up, lays out getResourceId(),
 * keeps the support FragmentManager, registers with ActivityAsyncTask and calls initView last.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalbenia.app.R;

public abstract class AbsBasicFragmentActivityNoTitle extends FragmentActivity implements View.OnClickListener, AbsBasicMethod {

	public static final String sTAG = "testtest";
	public Context mContext;
	public Activity mActivity;
	public FragmentManager mFragmentManager;
	public FragmentTransaction mFragmentTransaction;
	public MyDialog	mydialog;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			onHandlerListener(msg);
		}
	};



	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Here super.onCreate runs before the translucent flag is set, but the flag still goes on
		// before setContentView.
		super.onCreate(savedInstanceState);

		if(Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// No window feature is requested here, so whether a title shows is left to the activity's
		// theme.
		setContentView(getResourceId());
		LogTools.LogInfo(sTAG, " activity : " + getClass().getName());

		mContext = getApplicationContext();
		mActivity = this;
		// Set before initView so that subclass setup can already use it.
		mFragmentManager = getSupportFragmentManager();

		ActivityAsyncTask.getInsatnce().addActivity(this);

		initView();
	}

	@Override
	public void onClick(View v) {
		doOnClickListener(v);
	}

	/**
	 * toastのプッシュ
	 */
	public void showToast(String tost) {
		if (!mActivity.isFinishing()) {
			Toast.makeText(mContext, tost, Toast.LENGTH_SHORT).show();
		}
	}


	// 显示加载对话框
	public void showAlertDialog() {
		if (mydialog == null) {
			// Created once and reused, so repeated calls show the same dialog.
			mydialog = new MyDialog(AbsBasicFragmentActivityNoTitle.this, R.style.mydialog_style);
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
		mActivity.sendBroadcast(intent);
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
		// Checks through the application context; true only when an active network reports
		// connected and state CONNECTED.
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络服务
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}

}
