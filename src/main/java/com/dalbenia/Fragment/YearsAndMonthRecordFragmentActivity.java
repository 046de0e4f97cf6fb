/*
 * Activity showing the month and year records of one vehicle as two pager pages. initView reads
 * the "vehicle" and "years" extras, gives each record fragment the vehicle as an argument and
 * shows it as the title. The two text tabs and the pager are kept in step through currentPager and
 * setTable, from tab clicks in doOnClickListener and from swipes in MyOnPageChangeListener.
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
 * 月、年记录页面
 */
public class YearsAndMonthRecordFragmentActivity extends AbsBasicFragmentActivity {

    private TextView                  mMonth, mYears, mCenterTextView;
    private ViewPager                 mCircleViewPager;
    private MyFragmentPagerAdapter    mFragmentPagerAdapter;
    private List<Fragment>            mFragmentList;
    private MonthRecordFragment       mMonthRecordFragment;
    private YearsRecordFragment       mYearsRecordFragment;
    private String                    vehicle;
    private ImageView                 mLeftImageView;
    private ImageButton               mRightImageButton;
    /**
     * Index of the selected page, 0 for month and 1 for year; starts at 0, matching the pager's
     * initial item.
     */
    private int                       currentPager;
    private int years;

    @Override
    public void initView() {

        // If the "years" extra is missing, casting null to Integer and unboxing it throws
        // NullPointerException. The catch block keeps years at 0, and vehicle, read first, keeps
        // its value.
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

        // Each fragment gets its own Bundle carrying the same vehicle string.
        Bundle bundlea = new Bundle();
        bundlea.putString("vehicle", vehicle);
        mMonthRecordFragment.setArguments(bundlea);

        mYearsRecordFragment = new YearsRecordFragment();
        Bundle bundleb = new Bundle();
        bundleb.putString("vehicle", vehicle);
        mYearsRecordFragment.setArguments(bundleb);

        mFragmentList.add(mMonthRecordFragment);
        mFragmentList.add(mYearsRecordFragment);

        mFragmentPagerAdapter = new MyFragmentPagerAdapter(mFragmentManager, mFragmentList);
        mCircleViewPager.setAdapter(mFragmentPagerAdapter);
        // With both pages inside the offscreen limit, neither page's fragment is destroyed when
        // the user swipes away from it.
        mCircleViewPager.setOffscreenPageLimit(mFragmentList.size());
        mCircleViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // A "years" extra of 10086 opens on the year page; any other value opens on the month
        // page. setTable is called directly so the tab backgrounds match the starting page.
        if (years == 10086) {
            mCircleViewPager.setCurrentItem(1);
            setTable(1);
        } else {
            mCircleViewPager.setCurrentItem(0);
            setTable(0);
        }
        mLeftImageView = (ImageView) findViewById(R.id.returnBtn);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);

        mLeftImageView.setImageResource(R.mipmap.icon_return_blue);
        mCenterTextView.setText(vehicle);
        mLeftImageView.setOnClickListener(this);
    }

    @Override
    public int getResourceId() {
        return R.layout.years_record_fragment;
    }

    /**
     * 设置tab选中状态
     */
    private void setTable(int page) {
        switch (page) {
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
    public void doOnClickListener(View view) {
        switch (view.getId()) {
            case R.id.returnBtn:
                finish();
                break;
            case R.id.tv_month:
                // currentPager is set before setCurrentItem, so the onPageSelected call that
                // follows finds no change and does not run setTable a second time.
                if (currentPager != 0) {
                    currentPager = 0;
                    mCircleViewPager.setCurrentItem(0);
                    setTable(0);
                }
                break;
            case R.id.tv_years:
                if (currentPager != 1) {
                    currentPager = 1;
                    mCircleViewPager.setCurrentItem(1);
                    setTable(1);
                }
                break;
        }
    }

    @Override
    public void onHandlerListener(Message msg) {

    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * A swipe updates the tab backgrounds and currentPager only when the page actually
         * changes.
         */
        @Override
        public void onPageSelected(int position) {
            if (currentPager != position) {
                setTable(position);
                currentPager = position;
            }
        }

    }
}
