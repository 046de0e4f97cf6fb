/*
 * Runs a NumberProgressBar that keeps filling in a loop. A Timer ticks every 100 ms after a
 * one-second delay and posts each step to the UI thread, and onProgressChange resets the bar to 0
 * with a toast whenever it reaches its maximum.
 */
package com.dalbenia.activity;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicActivity;

import java.util.Timer;
import java.util.TimerTask;

public class TestActvity extends AbsBasicActivity implements OnProgressBarListener{
	private NumberProgressBar bnp;
	private Timer timer;
	@Override
	public void initView() {
		bnp=(NumberProgressBar)findViewById(R.id.numberbar1);
		bnp.setOnProgressBarListener(this);
		bnp.incrementProgressBy(1);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the timer's own thread, so the bar is changed only through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bnp.incrementProgressBy(1);
					}
				});
			}
		}, 1000, 100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further ticks once the screen is gone.
		timer.cancel();
	}

	@Override
	public int getResourceId() {
		return R.layout.testtest;
	}

	@Override
	public void doOnClickListener(View v) {

	}

	@Override
	public void onHandlerListener(Message msg) {

	}

	@Override
	public void onProgressChange(int current, int max) {
		if(current==max){
			Toast.makeText(mActivity,"送吗东东",Toast.LENGTH_SHORT).show();
			bnp.setProgress(0);

		}
	}


}
