/*
 * Abstract FragmentActivity base with the activity_mytitle title bar that ties the AbsBasicMethod
 * hooks into the lifecycle. onCreate requests the custom title, initializes the Baidu map SDK,
 * lays out getResourceId(), keeps the support FragmentManager, registers with ActivityAsyncTask
 * and calls initView last. onDestroy hides the loading dialog and unregisters. mHandler messages
 * go to onHandlerListener and clicks go to doOnClickListener.
 */
package com.dalbenia.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.dalbenia.app.R;

public abstract class AbsBasicFragmentActivity extends FragmentActivity implements View.OnClickListener, AbsBasicMethod {

	public static final String sTAG = "testtest";
	public Context mContext;
	public Activity mActivity;
	public FragmentManager mFragmentManager;
	public FragmentTransaction mFragmentTransaction;
	public MyDialog	mydialog;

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
		// Requested before setContentView, as Android requires; the map SDK is also initialized
		// before the layout is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(getResourceId());
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_mytitle);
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
			// Created once and reused, so repeated calls do not stack dialogs.
			mydialog = new MyDialog(AbsBasicFragmentActivity.this, R.style.mydialog_style);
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
		// Uses mContext, the application context, because this class keeps no activity context
		// field; true only when an active network reports connected and state CONNECTED.
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络服务
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}
}
