/*
 * Hosts a two-page pager of child fragments, today's patrol and patrol history, switched either by
 * swiping or by tapping the two header tabs. initView builds both pages, wires the tab clicks and
 * a page-change listener, then highlights tab 0. Both paths go through setTable, which swaps the
 * tab backgrounds, and both keep currentPager equal to the shown page so that a change already
 * applied is not applied again.
 */
package com.dalbenia.Fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalbenia.adapter.MyFragmentPagerAdapter;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡视 总Fragment
 */
@SuppressLint("ValidFragment")
public class TwoFragment extends AbsBasicFragment {
	/**
	 * Index of the highlighted tab, 0 for today and 1 for history; it starts at 0, matching the
	 * page the pager shows first.
	 */
	private int currentPager;
	private ViewPager mCircleViewPager;
	private List<Fragment> mFragmentList;
	private TodayInvestigatedFragment mTodayInvestigatedFragment;
	private HistoryInvestigatedFragment mHistoryInvestigatedFragment;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	private TextView mToday;
	private TextView mHistory;
	private FragmentManager mFragmentManager;
	private ImageButton mRightImageButton;

	public TwoFragment() {
		super();
	}

	public TwoFragment(FragmentManager fm) {
		this.mFragmentManager = fm;
	}

	@Override
	public void initView() {
		mCircleViewPager = (ViewPager) mView.findViewById(R.id.vp_circle);
		mToday = (TextView) mView.findViewById(R.id.tv_one);
		mHistory = (TextView) mView.findViewById(R.id.tv_two);

		mToday.setOnClickListener(this);
		mHistory.setOnClickListener(this);

		mFragmentList = new ArrayList<Fragment>();
		mTodayInvestigatedFragment = new TodayInvestigatedFragment();
		mHistoryInvestigatedFragment = new HistoryInvestigatedFragment();
		mFragmentList.add(mTodayInvestigatedFragment);
		mFragmentList.add(mHistoryInvestigatedFragment);

		// The child fragment manager is used because the pages are nested inside this fragment.
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
		mCircleViewPager.setAdapter(mFragmentPagerAdapter);
		// An offscreen limit equal to the list size (2) keeps both pages alive while switching.
		mCircleViewPager.setOffscreenPageLimit(mFragmentList.size());
		mCircleViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		setTable(0);
	}

	@Override
	public int getResourceId() {
		return R.layout.homepage_main;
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
			// Reacts only to a real change, so a selection already handled by a tab tap does not
			// redo the backgrounds.
			if (currentPager != arg0) {
				setTable(arg0);
				currentPager = arg0;
			}
		}
	}

	/**
	 * Index 0 highlights the today tab and dims history, index 1 does the reverse; any other value
	 * leaves both backgrounds unchanged.
	 */
	private void setTable(int i) {
		switch (i) {
		case 0:
			/**
		     *  今日巡视
		     */
			mToday.setBackgroundResource(R.mipmap.jinri_hdpi_c);
			mHistory.setBackgroundResource(R.mipmap.lishi_hdpi_h);
			break;
		case 1:
			/**
		     *  历史巡视
		     */
			mToday.setBackgroundResource(R.mipmap.jinri_hdpi_h);
			mHistory.setBackgroundResource(R.mipmap.lishi_hdpi_c);
			break;
		}
	}

	@Override
	public void doOnClickListener(View v) {
		switch (v.getId()) {
		case R.id.tv_one:
			// currentPager is set before setCurrentItem so that the page-change listener, if it
			// fires, sees no change and skips; setTable is then called here directly.
			if (this.currentPager != 0) {
				this.currentPager = 0;
				mCircleViewPager.setCurrentItem(0);
				setTable(0);
			}
			break;
		case R.id.tv_two:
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
