/*
 * Shows a list of photo albums, each with its name, photo count and a thumbnail. It marks the
 * album the caller is currently showing. The album list and the current album name arrive in the
 * launching intent. Tapping a row returns that album's name and count as result 100. Tapping the
 * background closes the screen without a result.
 */
package com.dalbenia.upload_image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbenia.app.R;
import com.dalbenia.utils.UtilNew;

import java.util.ArrayList;
import java.util.List;

/*
 * 图集列表
 */
public class AllPhotoListsActivity extends BaseActivity {
	ArrayList<ImgFileListModle> listdata;
	ListView lv_photo_list;
	AllPhotoListsAdapter adapter;
	RelativeLayout rl_all_photo_bg;
	String nowPositionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Requires the extras "nowPositionName" and "listPic", the latter a serialized ArrayList
		// of ImgFileListModle; both are read before init(), because the adapter is built from
		// them.
		Bundle b = getIntent().getExtras();
		nowPositionName = b.getString("nowPositionName");
		listdata = (ArrayList<ImgFileListModle>) b.getSerializable("listPic");
		setContentView(R.layout.all_photo_list);
		init();
	}

	private void init() {
		lv_photo_list = (ListView) findViewById(R.id.lv_photo_list);
		adapter = new AllPhotoListsAdapter(this, listdata, nowPositionName);
		lv_photo_list.setAdapter(adapter);
		rl_all_photo_bg = (RelativeLayout) findViewById(R.id.rl_all_photo_bg);
		// A tap on the background finishes without setResult, so the caller receives no album
		// choice.
		rl_all_photo_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_photo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				ImgFileListModle imgFileListModle = listdata.get(position);

				data.putExtra("fileCount", imgFileListModle.getFileCount());
				data.putExtra("fileName", imgFileListModle.getFileName());
				// Result code 100 with the extras "fileCount" and "fileName" is what the caller
				// sees when an album has been picked.
				setResult(100, data);
				AllPhotoListsActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/** 设置 activity 退出时的转场动画 
		 * overridePendingTransition (int enterAnim, int exitAnim）
		 * 参数一、Activity 进入时的转场动画
		 * 参数二、Activity 退出时的转场动画
		 **/
		overridePendingTransition(0, R.anim.bottom_out);
	}

	// 图集列表的适配器
	class AllPhotoListsAdapter extends BaseAdapter {
		String filecount = "filecount";
		String filename = "filename";
		String imgpath = "imgpath";
		Context context;
		ArrayList<ImgFileListModle> listdata;
		List<View> holderlist;
		UtilNew util;
		private int index = -1;
		String nowPositionName;
		/**
		 * Thumbnail cache indexed by row position and sized once from the list, so the list must
		 * not grow after the adapter is built.
		 */
		Bitmap[] bitmaps;

		public AllPhotoListsAdapter(Context context,
				ArrayList<ImgFileListModle> listdata, String nowPositionName) {
			this.context = context;
			this.listdata = listdata;
			bitmaps = new Bitmap[listdata.size()];
			util = new UtilNew(context);
			holderlist = new ArrayList<View>();
			this.nowPositionName = nowPositionName;
		}

		@Override
		public int getCount() {

			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 自定义Adapter内部类
		class ViewHolder {

			TextView filecount_textview;
			TextView filename_textview;
			ImageView filephoto_imgview;
			ImageView tag_select;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates and looks up the row views only when no recycled view is given; otherwise
			// it reuses the holder stored in the view's tag.
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(AllPhotoListsActivity.this,
						R.layout.all_photo_item, null);
				holder.filecount_textview = (TextView) convertView
						.findViewById(R.id.filecount_textview);
			
				holder.filename_textview = (TextView) convertView
						.findViewById(R.id.filename_textview);
				holder.filephoto_imgview = (ImageView) convertView
						.findViewById(R.id.filephoto_imgview);

				holder.tag_select = (ImageView) convertView
						.findViewById(R.id.tag_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// The check mark shows only on the row whose file name equals the name passed in, for
			// example the "Camera" row when nowPositionName is "Camera".
			if (nowPositionName.equals((listdata.get(position).getFileName()))) {
				holder.tag_select.setVisibility(View.VISIBLE);
			} else {
				holder.tag_select.setVisibility(View.GONE);
			}

			holder.filename_textview.setText(listdata.get(position).getFileName());
			// fileCount is a String, so setText shows it as text rather than treating it as a
			// resource id.
			holder.filecount_textview.setText(listdata.get(position).getFileCount());
			// On the first display of a position, asks util to load the image at getImgPath; the
			// callback stores the bitmap in bitmaps, so later calls for that position take the
			// else branch and reuse it.
			if (bitmaps[position] == null) {
				util.imgExcute(holder.filephoto_imgview, new com.dalbenia.pushimage.ImgCallBack() {

					@Override
					public void resultImgCall(ImageView imageView, Bitmap bitmap) {
						bitmaps[position] = bitmap;
						imageView.setImageBitmap(bitmap);
					}
				}, listdata.get(position).getImgPath());
			} else {

				holder.filephoto_imgview.setImageBitmap(bitmaps[position]);
			}

			return convertView;
		}
	}
}
