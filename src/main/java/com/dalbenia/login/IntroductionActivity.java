/*
 * Hosts the introduction pager. initView builds three parallel arrays of page layouts, background
 * drawables and image view ids and hands them to an inner FragmentStatePagerAdapter, which creates
 * an IntroductionFragment for each position from the matching entries. There are four pages, and
 * the last uses whats2, which carries the start button.
 */
package com.dalbenia.login;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragmentActivityNoTitle;
import com.dalbenia.base.IntroductionFragment;

public class IntroductionActivity extends AbsBasicFragmentActivityNoTitle {


	private IntroductionAdapter mAdapter;
	int[] imageId;
	int[] fragment;
	int[]imageviewId;
	ViewPager mPager;

	@Override
	public void initView() {
		imageId = new int[]{R.mipmap.guidepage1,
				R.mipmap.guidepage2, R.mipmap.guidepage3,
				R.mipmap.guidepage4};
		// The three arrays must stay the same length and aligned by index: position 2 reuses
		// whats1 and iv_1 but shows guidepage3.
		fragment = new int[]{ R.layout.whats0,
				R.layout.whats1, R.layout.whats1, R.layout.whats2};
		imageviewId = new int[]{R.id.iv_0, R.id.iv_1, R.id.iv_1, R.id.iv_2};
		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new IntroductionAdapter(getSupportFragmentManager(), fragment, imageId, imageviewId);
		mPager.setAdapter(mAdapter);

	}

	@Override
	public void onHandlerListener(Message msg) {

	}

	@Override
	public int getResourceId() {
		return R.layout.introduction_layout;
	}

	@Override
	public void doOnClickListener(View view) {
	}

	class IntroductionAdapter extends FragmentStatePagerAdapter {
		private final int []view_id;
		private final int []image_id;
		private final int []imageiview_id;

		public IntroductionAdapter(FragmentManager fm, int[] fragment,int[] imageId, int[] imageviewId) {
			super(fm);
			this.view_id = fragment;
			this.image_id = imageId;
			this.imageiview_id = imageviewId;
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new fragment whose ids are carried in its arguments, so a page
			// the adapter destroys and later recreates gets the same content.
			return IntroductionFragment.newInstance(view_id[position],
					image_id[position], imageiview_id[position]);
		}

		@Override
		public int getCount() {
			// The count comes from view_id alone, so a shorter image or image view array makes
			// getItem throw ArrayIndexOutOfBoundsException at the missing positions.
			return view_id.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

		}
	}

}
