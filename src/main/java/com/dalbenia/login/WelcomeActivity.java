/*
 * Shows the layout named by getResourceId and, in initView, makes the tv_aa text open
 * LogingActivity on click; the other base-class hooks are empty, and onCreate and onResume only
 * log.
 */
package com.dalbenia.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicActivityNoTitle;

public class WelcomeActivity extends AbsBasicActivityNoTitle {
	
	private SharedPreferences mIsFirstSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 	Log.e("555","开始了。。。。");
	 	
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("555","onResume。。。。");
	}
	
	
	@Override
	public void initView() {
		TextView tv_aa = (TextView) findViewById(R.id.tv_aa);
		
		tv_aa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts LogingActivity without finishing this screen, so back returns here.
				Intent intent = new Intent(WelcomeActivity.this, LogingActivity.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void doOnClickListener(View view) {
		
	}

	@Override
	public int getResourceId() {
		return R.layout.welcome_activity;
	}

	@Override
	public void onHandlerListener(Message msg) {
		
	}

}
