/*
 * Activity that shows one vehicle's records on a two-page pager, this month and this year,
 * switched by swiping or by tapping the two tabs. initView reads the vehicle and a year value from
 * the launching intent and passes the vehicle to both pages as arguments. It opens the year page
 * only when that value is 10086, and the month page otherwise. Tab taps and the page-change
 * listener both go through setTable and keep currentPager in step with the visible page. The title
 * shows the vehicle, and the return button finishes the activity.
 */
package com.dalbenia.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.adapter.MyFragmentPagerAdapter;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本月  本年切换
 */
public class YearsAndMonthRecordFragment extends AbsBasicFragmentActivity {
	private int currentPager;
	private ViewPager mCircleViewPager;
	private List<Fragment> mFragmentList;
	private YearsRecordFragment mYearsRecordFragment;
	private MonthRecordFragment mMonthRecordFragment;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	private TextView mMonth;
	private TextView mYears;
	private ImageButton mRightImageButton;
	private String vehicle;
	private int years;
	private ImageView mLeftImageView;
	private TextView mCenterTextView;

	@Override
	public void initView() {
		// If the "years" extra is missing, the cast yields null and unboxing it into the int
		// throws. The catch then leaves years at 0, so the month page opens, while vehicle, which
		// is read first, is kept.
		try {
			Intent intent = getIntent();
			vehicle = (String) intent.getSerializableExtra("vehicle");
			years = (Integer) intent.getSerializableExtra("years");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCircleViewPager = (ViewPager) findViewById(R.id.vp_yeasandmonth);

		mMonth = (TextView) findViewById(R.id.tv_month);
		mYears = (TextView) findViewById(R.id.tv_years);
		mMonth.setOnClickListener(this);
		mYears.setOnClickListener(this);

		mFragmentList = new ArrayList<Fragment>();

		mMonthRecordFragment = new MonthRecordFragment();
		// Each page gets its own Bundle carrying the same vehicle, which the page reads back from
		// its arguments.
		Bundle monthBundle = new Bundle();
		monthBundle.putString("vehicle", vehicle);
		mMonthRecordFragment.setArguments(monthBundle);
		mYearsRecordFragment = new YearsRecordFragment();
		Bundle yearBundle = new Bundle();
		yearBundle.putString("vehicle", vehicle);
		mYearsRecordFragment.setArguments(yearBundle);
		mFragmentList.add(mMonthRecordFragment);
		mFragmentList.add(mYearsRecordFragment);

		// Uses the fragment manager supplied by the base class; with an offscreen limit of 2, both
		// pages stay alive.
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(mFragmentManager, mFragmentList);
		mCircleViewPager.setAdapter(mFragmentPagerAdapter);
		mCircleViewPager.setOffscreenPageLimit(mFragmentList.size());
		mCircleViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

		/* 接取传过来的值 */
		if (years == 10086) {
			mCircleViewPager.setCurrentItem(1);
			setTable(1);
		} else {
			mCircleViewPager.setCurrentItem(0);
			setTable(0);
		}
		
		//左侧导航按钮
		mLeftImageView = (ImageView) findViewById(R.id.returnBtn);
		//标题文字
		mCenterTextView = (TextView) findViewById(R.id.tv_center);
		mLeftImageView.setImageResource(R.mipmap.icon_return);
		//把值显示到标题
		mCenterTextView.setText(vehicle);
		
		//给左侧导航按钮注册监听响应事件.
		mLeftImageView.setOnClickListener(this);
	}

	@Override
	public int getResourceId() {
		return R.layout.years_record_fragment;
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Skips a selection equal to currentPager, so a tab tap, which sets currentPager
			// first, is not applied twice.
			if (currentPager != arg0) {
				setTable(arg0);
				currentPager = arg0;
			}
		}
	}

	/**
	 * 0 highlights the month tab and 1 the year tab; other values change nothing.
	 */
	private void setTable(int i) {
		switch (i) {
		case 0:
			mMonth.setBackgroundResource(R.mipmap.benyue_xhdpi_c);
			mYears.setBackgroundResource(R.mipmap.bennian_xhdpi_h);
			break;
		case 1:
			mMonth.setBackgroundResource(R.mipmap.benyue_xhdpi_h);
			mYears.setBackgroundResource(R.mipmap.bennian_xhdpi_c);
			break;
		}
	}

	@Override
	public void doOnClickListener(View v) {
		switch (v.getId()) {
		// The return button closes this activity.
		case R.id.returnBtn:
			this.finish();
			
			break;
		case R.id.tv_month:
			// currentPager is set before setCurrentItem so the listener finds no change; the
			// backgrounds are then set directly.
			if (this.currentPager != 0) {
				this.currentPager = 0;
				mCircleViewPager.setCurrentItem(0);
				setTable(0);
			}
			break;
		case R.id.tv_years:
			if (this.currentPager != 1) {
				this.currentPager = 1;
				mCircleViewPager.setCurrentItem(1);
				setTable(1);
			}
			break;
		}
	}

	@Override
	public void onHandlerListener(Message msg) {
	}
}
