/*
 * Hosts three statistics pages in a ViewPager, with three tab labels above it. Tapping a label and
 * swiping the pager both update currentPager and call setTable, so the highlighted label follows
 * the visible page. The pages are child fragments held by a pager adapter, and all three stay
 * created.
 */
package com.dalbenia.Fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalbenia.adapter.MyFragmentPagerAdapter;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PersonalFragment extends AbsBasicFragment{

	private ViewPager statistics;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	private List<Fragment> mFragmentList;
	private StatisticsDayFragment mStatisticsDayFragment;
	private StatisticsOnFragment mStatisticsOnFragment;
	private StatisticsAnnualFragment mStatisticsAnnualFragment;
	private FragmentManager mFragmentManager;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	/**
	 * Index, from 0 to 2, of the page shown. It starts at 0 to match setTable(0) and the pager's
	 * initial item, and both change paths compare against it to skip redundant updates.
	 */
	private int currentPager;
	private Button statistics_day;
	private Button statistics_on;
	private Button statistics_annual;

	public PersonalFragment() {
	}
	
	public PersonalFragment(FragmentManager fragmentManager) {
		mFragmentManager=fragmentManager;
	}

	@Override
	public void initView() {
		statistics = (ViewPager) mView.findViewById(R.id.vp_statistics);
		tv_one= (TextView) mView.findViewById(R.id.tv_one);
		tv_two= (TextView) mView.findViewById(R.id.tv_two);
		tv_three= (TextView) mView.findViewById(R.id.tv_three);
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		mFragmentList = new ArrayList<Fragment>();
		mStatisticsDayFragment = new StatisticsDayFragment();
		mStatisticsOnFragment = new StatisticsOnFragment();
		mStatisticsAnnualFragment = new StatisticsAnnualFragment();
		mFragmentList.add(mStatisticsDayFragment);
		mFragmentList.add(mStatisticsOnFragment);
		mFragmentList.add(mStatisticsAnnualFragment);
		// The child fragment manager is used because the pages are nested inside this fragment.
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
		statistics.setAdapter(mFragmentPagerAdapter);
		// The limit equals the page count (3), so every page stays alive whichever one is showing.
		statistics.setOffscreenPageLimit(mFragmentList.size());
		statistics.addOnPageChangeListener(new MyOnPageListener());
		setTable(0);
	}

	// highlights the tab background of the selected page
	private void setTable(int page){
		
		// The selected tab gets the _c background and the other two get _h; any page outside 0 to
		// 2 leaves the backgrounds unchanged.
		switch (page) {
		case 0:
			tv_one.setBackgroundResource(R.mipmap.jinri2_hdpi_c);
			tv_two.setBackgroundResource(R.mipmap.benyue_hdpi_h);
			tv_three.setBackgroundResource(R.mipmap.bennian_hdpi_h);	
			break;
		case 1:
			tv_one.setBackgroundResource(R.mipmap.jinri2_hdpi_h);
			tv_two.setBackgroundResource(R.mipmap.benyue_hdpi_c);
			tv_three.setBackgroundResource(R.mipmap.bennian_hdpi_h);
			break;
		case 2:
			tv_one.setBackgroundResource(R.mipmap.jinri2_hdpi_h);
			tv_two.setBackgroundResource(R.mipmap.benyue_hdpi_h);
			tv_three.setBackgroundResource(R.mipmap.bennian_hdpi_c);
			break;
		default:
			break;
		}
		
	}

	@Override
	public int getResourceId() {
		return R.layout.personal_fragment;
	}

	@Override
	public void doOnClickListener(View v) {
		switch (v.getId()) {
			case R.id.tv_one:
				if (currentPager != 0) {
					currentPager = 0;
					// setCurrentItem fires onPageSelected, but currentPager already equals the new
					// position by then, so the listener skips a second setTable call.
					statistics.setCurrentItem(currentPager);
					setTable(currentPager);
				}
				break;
			case R.id.tv_two:
				if (currentPager != 1) {
					currentPager = 1;
					statistics.setCurrentItem(currentPager);
					setTable(currentPager);
				}
				break;
			case R.id.tv_three:
				if (currentPager != 2) {
					currentPager = 2;
					statistics.setCurrentItem(currentPager);
					setTable(currentPager);
				}
				break;
		}
	}

		@Override
	public void onHandlerListener(Message msg) {


	}

	class MyOnPageListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			
			// The swipe path: for example, swiping from page 0 to page 1 highlights tv_two and
			// records 1. A position that equals currentPager, as after a tab tap, changes nothing.
			if (currentPager != position) {
				setTable(position);
				currentPager = position;
			}
		}		
	}

}
