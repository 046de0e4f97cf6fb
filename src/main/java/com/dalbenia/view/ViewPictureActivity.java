/*
 * Full-screen image viewer: it reads a URL list, a starting index and a caller position from the
 * launching Intent, shows one ViewPictureFragment per URL in a ViewPager, and keeps a
 * "current/total" counter in step as pages are selected. The download button fetches the current
 * URL again with Volley, then writes the bitmap as a PNG on a single-thread executor; the worker
 * posts a success, failure or already-exists code to mHandler, and onHandlerListener turns each
 * code into a toast. Back is intercepted so the activity returns the caller position and a 0/1
 * list of which pages report a loaded image.
 */
package com.dalbenia.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.dalbenia.adapter.MyFragmentPagerAdapter;
import com.dalbenia.app.R;
import com.dalbenia.utils.ImageLoaderHelper;
import com.dalbenia.base.AbsBasicFragmentActivityNoTitle;
import com.dalbenia.base.LogTools;
import com.dalbenia.consult.ViewPictureFragment;
import com.dalbenia.fiel.FileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ViewPictureActivity extends AbsBasicFragmentActivityNoTitle{

	/**
	 * Message codes sent by the saveFile worker and matched in onHandlerListener.
	 */
	private static final int sSENDMSG_DOWNLOAD_SUCCESS = 1;
	private static final int sSENDMSG_DOWNLOAD_FAILE = 2;
	private static final int sSENDMSG_FILE_EXISTS = 3;
	
	private ImageView mDownloadImageView;

	private ViewPager mPictureViewPager;
	private TextView mCurrentTextView;

	private List<Fragment> mListImageView;
	private List<String> mImageList;
	/**
	 * Holds one 0/1 entry per image; it stays null when the list is missing or empty, and
	 * finishActivity then returns null under "isloader".
	 */
	private List<Integer> mIsLoader = null;

	private RequestQueue mRequestQueue;

	private int mCurrentInt;
	/**
	 * Echoed back unchanged in the result; -1 when the caller sent no position.
	 */
	private int postiont = -1;

	private ExecutorService mDownLoadExecutorService;

	private MyFragmentPagerAdapter mPagerAdapter;

	@Override
	public void initView() {
		mPictureViewPager = (ViewPager) findViewById(R.id.vp_picture);
		mCurrentTextView = (TextView) findViewById(R.id.tv_current);
		mDownloadImageView = (ImageView) findViewById(R.id.iv_download_image);
		// The Intent must carry extras; getExtras returning null would throw here.
		mImageList = getIntent().getExtras().getStringArrayList("imagelist");
		mCurrentInt = getIntent().getExtras().getInt("currentid");
		postiont = getIntent().getExtras().getInt("position", -1);
		if (mImageList != null && mImageList.size() > 0) {
			mIsLoader = new ArrayList<Integer>();
			for (int i = 0; i < mImageList.size(); i++) {
				mIsLoader.add(0);
			}
		}

		mRequestQueue = Volley.newRequestQueue(mContext);
		ImageLoaderHelper.init(mContext);
		// initViewPager calls size() on the list, so the "imagelist" extra must be present.
		initViewPager(mImageList);

		mPictureViewPager.setOnPageChangeListener(new MyPageChangeListener());
		// One worker thread runs saves in queue order, so a second save of the same name finds the
		// file and reports it exists.
		mDownLoadExecutorService = Executors.newSingleThreadExecutor();
		mDownloadImageView.setOnClickListener(this);
	}

	/**
	 * 初始化ViewPager
	 * 
	 * @param imagelist
	 *            图片列表
	 */
	private void initViewPager(List<String> imagelist) {
		if (imagelist.size() > 0) {
			mListImageView = new ArrayList<Fragment>();
			for (int i = 0; i < imagelist.size(); i++) {
				ViewPictureFragment fragment = new ViewPictureFragment(imagelist.get(i));
				mListImageView.add(fragment);
			}
			mPagerAdapter = new MyFragmentPagerAdapter(mFragmentManager,
					mListImageView);
			mPictureViewPager.setAdapter(mPagerAdapter);
			// A limit equal to the page count keeps every page attached instead of destroyed once
			// off screen.
			mPictureViewPager.setOffscreenPageLimit(mListImageView.size());
			mPictureViewPager.setCurrentItem(mCurrentInt);
			setChangeImage(mCurrentInt);
		}
	}

	/**
	 * 切换 选择图片
	 * 
	 * @param page
	 */
	private void setChangeImage(int page) {
		// The counter is 1-based and reads mCurrentInt rather than the argument: index 2 of 5
		// images shows "3/5".
		mCurrentTextView.setText(mCurrentInt + 1 + "/" + mImageList.size());
		for (int i = 0; i < mImageList.size(); i++) {
			
		}

	}

	@Override
	public int getResourceId() {
		return R.layout.activity_image_view;
	}

	@Override
	public void doOnClickListener(View v) {
		switch (v.getId()) {
		case R.id.iv_download_image:
			// Saves whichever page is current, as tracked by onPageSelected.
			saveImageLoader(mImageList.get(mCurrentInt));
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the flags from each fragment: 1 where getLoadSuccess is true, 0 otherwise, in page
	 * order.
	 */
	private List<Integer> getIsLoader() {
		// 是否有加载成功图片
		if (mIsLoader != null) {
			for (int i = 0; i < mListImageView.size(); i++) {
				if(((ViewPictureFragment)mListImageView.get(i)).getLoadSuccess()) {
					mIsLoader.set(i, 1);
				} else {
					mIsLoader.set(i, 0);
				}
			}
		}
		return mIsLoader;
	}
	
	@Override
	public void onHandlerListener(Message msg) {
		switch (msg.what) {
		case sSENDMSG_DOWNLOAD_SUCCESS:
			showToast("图片保存成功!");
			break;
		case sSENDMSG_DOWNLOAD_FAILE:
			showToast("图片保存失败!");
			break;
		case sSENDMSG_FILE_EXISTS:
			showToast("图片已存在!");
			break;
		default:
			break;
		}
	}

	/**
	 * 保存图片到指定路径
	 * 
	 * @param url
	 */
	private void saveImageLoader(final String url) {
		LogTools.LogDebug("testtest", "下载图片地址 : " +  url);
		// Max width and height of 0 ask Volley for the bitmap unscaled, decoded as RGB_565.
		ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {

			@Override
			public void onResponse(Bitmap response) {
				// The file name is the text between the last "/" and the last ".":
				// ".../img/abc.jpg" gives "abc"; a URL with no "." makes the end index -1 and
				// substring throws.
				saveFile(response, url.substring(url.lastIndexOf("/")+1, url.lastIndexOf(".")));
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("加载失败!");
			}
		});
		mRequestQueue.add(imageRequest);
	}

	/**
	 * 保存图片
	 * 
	 * @param response 需要保存的图片
	 * @param fileName 图片名称
	 */
	private void saveFile(final Bitmap response, final String fileName ) {
		// The directory is created on the calling thread before the write is queued; the file path
		// appends the name straight onto this path, so the path needs its own trailing separator.
		String parentFiel = FileManager.getImageDownPath();
		File fielParent = new File(parentFiel);
		if (!fielParent.exists()) {
			fielParent.mkdirs();
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
						File fiel = new File(FileManager.getImageDownPath() + fileName + ".png");
						LogTools.LogDebug("testtest", "图片地址  : " + fiel.getAbsolutePath());
					// An existing file is never overwritten; the user only gets the already-exists
					// toast.
					if (!fiel.exists()) {
						fiel.createNewFile();
						FileOutputStream out = new FileOutputStream(fiel);
						// PNG is lossless, so the quality argument 0 is ignored by compress.
						boolean saved = response.compress(Bitmap.CompressFormat.PNG, 0, out);
						out.close();
						if (saved) {
							mHandler.sendEmptyMessage(sSENDMSG_DOWNLOAD_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(sSENDMSG_DOWNLOAD_FAILE);
						}
					} else {
						mHandler.sendEmptyMessage(sSENDMSG_FILE_EXISTS);
					}
				} catch (FileNotFoundException e) {
					mHandler.sendEmptyMessage(sSENDMSG_DOWNLOAD_FAILE);
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(sSENDMSG_DOWNLOAD_FAILE);
					e.printStackTrace();
				}
			}
		});
		// The Thread is used only as a Runnable: the executor calls its run() on its own worker,
		// and the Thread itself is never started.
		mDownLoadExecutorService.execute(thread);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves already queued still finish.
		mDownLoadExecutorService.shutdown();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here so the result Intent is set before finish.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void finishActivity() {
		Intent intent = new Intent();
		intent.putExtra("position", postiont);
		// The cast holds because mIsLoader is only ever created as an ArrayList.
		intent.putIntegerArrayListExtra("isloader", (ArrayList<Integer>) getIsLoader());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Only page selection matters; scroll callbacks are left empty.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// arg0 ==1的时辰默示正在滑动，arg0==2的时辰默示滑动完毕了，arg0==0的时辰默示什么都没做。
			// 有ViewPager.SCROLL_STATE_SETTLING的情况
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			// The field must be updated first, because setChangeImage and the download button both
			// read mCurrentInt.
			mCurrentInt = position;
			setChangeImage(position);
		}

	}
}
