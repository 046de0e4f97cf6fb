/*
 * Fragment that hosts two tab pages for vehicles in a ViewPager linked to a TabLayout.
 * onCreateView builds the titles and page fragments and installs a FragmentPagerAdapter backed by
 * the child fragment manager. Only the first page is given a type, CAR_TYPE_WAIT.
 */
package com.dalbenia.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragment;
import com.dalbenia.tools.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆主页面，包含待查车辆和停车场两个标签页
 */
@SuppressLint("ValidFragment")
public class OneFragment extends AbsBasicFragment implements View.OnClickListener {


    private FragmentManager mFragmentManager;
    private Context         context;
    private View            view;
    private TabLayout       mTabs;
    private ViewPager       mViewPager;
    private List<Fragment>  mFragmentList;
    /**
     * Page titles are indexed by page position, in the same order as mFragmentList.
     */
    private ArrayList<String> mTitleList = new ArrayList<>();

    public OneFragment() {

    }

    @SuppressLint("ValidFragment")
    public OneFragment(FragmentManager fragmentmanager, Context context) {
        mFragmentManager = fragmentmanager;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity replaces any context passed to the constructor.
        context = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_one, null);

        mTabs = ((TabLayout) view.findViewById(R.id.tl_tabs));

        mViewPager = (ViewPager) view.findViewById(R.id.vp_view);
        mTitleList.add("待查车辆");
        mTitleList.add("停车场");
        // setupWithViewPager later removes these tabs and rebuilds them from the adapter's
        // getPageTitle, so the visible titles come from mTitleList through the adapter.
        mTabs.addTab(mTabs.newTab().setText(mTitleList.get(0)));
        mTabs.addTab(mTabs.newTab().setText(mTitleList.get(1)));
        mFragmentList = new ArrayList<>();
        HomePageFragment_1 mHomePageFragment_1 = new HomePageFragment_1();
        HomePageFragment_2 mHomePageFragment_2 = new HomePageFragment_2();
        // Only the first page gets a type here; the second page keeps its default.
        mHomePageFragment_1.setType(Constants.CAR_TYPE_WAIT);
        mFragmentList.add(mHomePageFragment_1);
        mFragmentList.add(mHomePageFragment_2);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        // FragmentPagerAdapter keeps fragments it has already added and calls getItem only for
        // positions it has not created yet.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                // The count is the list size, or 0 when the list is null or empty.
                return mFragmentList != null && mFragmentList.size() > 0 ? mFragmentList.size() : 0;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitleList.get(position);
            }
        });
        // Links the tabs and pager so that tapping a tab changes the page and swiping a page
        // selects its tab.
        mTabs.setupWithViewPager(mViewPager);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void initView() {

    }

    @Override
    public int getResourceId() {
        return 0;
    }

    @Override
    public void doOnClickListener(View view) {

    }

    @Override
    public void onHandlerListener(Message msg) {

    }
}
