/*
 * Abstract support Fragment base that ties the AbsBasicMethod hooks into onCreateView. It takes
 * its contexts from the host activity, initializes the Baidu map SDK, inflates getResourceId()
 * into mView, calls initView and returns that view. mHandler messages go to onHandlerListener and
 * clicks go to doOnClickListener.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.dalbenia.app.R;

public abstract class AbsBasicFragment extends Fragment implements View.OnClickListener, AbsBasicMethod {

	public static final String sTAG = "testtest";
	public Context context;
	public Context mContext;
	public Activity mActivity;
	public View mView;
	public MyDialog	mydialog;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onHandlerListener(msg);
		}
	};

   @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = getActivity().getApplicationContext();
		context = getActivity();
		mActivity = getActivity();
		LogTools.LogInfo(sTAG, " activity : " + getClass().getName());

		// The Baidu map SDK is initialized with the application context on every onCreateView,
		// before the layout is inflated.
		SDKInitializer.initialize(mContext);    
		// Inflated with a null parent; mView is assigned before initView so that the subclass can
		// look up its views in it.
		mView = inflater.inflate(getResourceId(), null);
		initView();
		return mView;		
	}

	/**
	 * toastのプッシュ
	 */
	public void showToast(String tost){
		if(!getActivity().isFinishing()){
			Toast.makeText(mContext, tost, Toast.LENGTH_SHORT).show();
		}
	}

	// 发送广播退出应用
	public void quitAPP() {
		Intent intent = new Intent();
		intent.setAction("com.dalbenia.reciver.quit");
		// Sent through the application context, because a Fragment has no sendBroadcast of its
		// own.
		mContext.sendBroadcast(intent);
	}


//处理等待加载框
	public void showAlertDialog() {
		if (mydialog == null) {
			// Built on the host activity, since a dialog needs an activity window; it is created
			// once and then reused.
			mydialog = new MyDialog(getActivity(), R.style.mydialog_style);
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

	@Override
	public void onClick(View v) {
		doOnClickListener(v);
	}

	/**
	 * 检查当前手机是否连接网络
	 */
	public  boolean isNetWork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络服务
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}
}
