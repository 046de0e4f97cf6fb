/*
 * Lets the user write a text post, optionally pick several photos, and submit both. Picked paths
 * arrive in SendList through onActivityResult and are shown by AddPicAdapter, whose last grid cell
 * opens the photo picker. On submit, a background thread shrinks each picture with getimage,
 * writes it as JPEG into a cache folder with savePics, then signals the handler, which checks the
 * network and calls sendData; with no photos, sendData runs at once. sendData wraps the cached
 * files as form files, and postOffUiThread posts them on another thread and reports the result
 * with a toast.
 */
package com.dalbenia.upload_image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.app.R;
import com.dalbenia.utils.UtilNew;
import com.dalbenia.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @类名: Newshangchuantupian
 * @描述: 新版本上传图片
 *
 */

public class Newshangchuantupian extends Activity implements OnClickListener {
	private GridView gv_add_pic;
	ArrayList<String> SendList;
	/**
	 * Set up by getScalePath on the first savePics call; hasDirectory records that this has
	 * happened.
	 */
	private File scaledPicPath;// 放置压缩后的缓存图片
	/**
	 * Filled by savePics on the compression thread and read by sendData.
	 */
	ArrayList<File> SendScaledList;// 上传图片列表
	/**
	 * Request code for the photo picker, matched again in onActivityResult.
	 */
	private static final int FINISH_UPLOAD_IMAGE = 10;// 完成上传图片的编码
	private static final int FINISH_SCALE_IMAGE = 11;// 完成压图片的编码
	UtilNew util;
	AddPicAdapter picAdapter;
	CheckBox btn_talk_pic;
	InputMethodManager imm1;
	public static EditText et_report_content;
	TextView tv_tijiao;
	/**
	 * Side length in pixels of each grid thumbnail: the screen width less 20, split four ways. For
	 * example, a 1080-pixel screen gives (1080 - 20) / 4 = 265.
	 */
	int wid;
	View view;
	Button bt_cancle;
	TextView tv_bestie_topic;
	String UpDatapics = "";
	// 发动态的文本内容
	String PushContent = "";
	// 用来区分scaledPicPath路径是否创建过了
	boolean hasDirectory = false;// 文件夹是否存在
	/**
	 * Written by the posting thread and read by the runnable it hands to the UI thread, so the
	 * toast reflects the post that just finished.
	 */
	boolean success = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangchuan);

		wid = (Utils.getScreenWidth(this) - 20) / 4;
		SendList = new ArrayList<String>();
		init();
	}

	private void init() {
		util = new UtilNew(this);

		btn_talk_pic = (CheckBox) findViewById(R.id.btn_talk_pic);
		btn_talk_pic.setOnClickListener(this);
		gv_add_pic = (GridView) findViewById(R.id.gv_add_pic);

		picAdapter = new AddPicAdapter();

		tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
		et_report_content = (EditText) findViewById(R.id.et_report_content);

		gv_add_pic.setAdapter(picAdapter);
		gv_add_pic.setVisibility(View.GONE);
		SendScaledList = new ArrayList<File>();
		tv_tijiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发布动态的内容
				PushContent = et_report_content.getText().toString();
				if (PushContent == null || "".equals(PushContent)) {
					Toast.makeText(Newshangchuantupian.this, "内容不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Emptied on every submit so that files from an earlier attempt are not sent
				// again.
				SendScaledList.clear();
				if (SendList.size() != 0) {
					Utils.showProressDialog(Newshangchuantupian.this,
							"正在压缩图片...");
					// Decoding and writing run off the UI thread. The final message is sent even
					// if some pictures were skipped, and the handler dismisses the progress
					// dialog.
					new Thread() {
						@Override
						public void run() {
							for (int i = 0; i < SendList.size(); i++) {
								String namePath = SendList.get(i);
								Bitmap getimage = getimage(namePath);
								// a picture that can't be read is left out
								if (getimage == null) {
									continue;
								}
								savePics(getimage,
										getNameFromNamePath(namePath));
							}
							handler.sendEmptyMessage(FINISH_SCALE_IMAGE);
						}
					}.start();

				} else {
					sendData();
				}

			}
		});
		gv_add_pic.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the trailing add cell reacts here; thumbnails are removed through their own
				// delete icon.
				if (position == picAdapter.getCount() - 1) {
					// 点击了最后一个（图标加）跳选图片的activity
					Intent intent = new Intent(Newshangchuantupian.this,
							SelectManyPhotoActivity.class);
					startActivityForResult(intent,
							FINISH_UPLOAD_IMAGE);
					overridePendingTransition(R.anim.right_in, 0);
				}

			}
		});
	}

	private void sendData() {
		String path = "AddCircle";
		Map<String, String> params = new HashMap<String, String>();
		params.put("Id", "12");
		params.put("ExaminationReport", PushContent);
		FormFile[] files;
		int size = SendScaledList.size();
		// If there are no compressed files, because no photo was picked or none could be decoded,
		// the post still goes out. It uses an empty file array and the submit wording for the
		// toasts instead of the upload wording.
		if (size != 0) {
			files = new FormFile[size];
			for (int i = 0; i < SendScaledList.size(); i++) {
				FormFile file = new FormFile(SendScaledList.get(i).getName(),
						SendScaledList.get(i), "type", "");
				files[i] = file;
			}
			postOffUiThread(path, params, files, "上传成功", "上传失败");
		} else {
			postOffUiThread(path, params, new FormFile[0], "提交成功", "提交失败");
		}

	}

	/** The post blocks, so it runs off the UI thread and its outcome is shown back on it. */
	private void postOffUiThread(final String path, final Map<String, String> params, final FormFile[] files,
			final String done, final String failed) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Any exception from the post counts as a failure.
					success = UploadImageAndDataPost.post(path, params, files);
				} catch (Exception e) {
					success = false;
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Newshangchuantupian.this, success ? done : failed, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only the picker request code, result code 0 and a non-null intent. New paths are
		// appended, so repeated picks add up and duplicates are kept.
		if (requestCode == FINISH_UPLOAD_IMAGE && resultCode == 0
				&& data != null) {
			ArrayList<String> files = data.getExtras().getStringArrayList(
					"files");
			for (int i = 0; i < files.size(); i++) {
				SendList.add(files.get(i));
			}
			picAdapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Bound to the thread that created the activity, so sendData and its toasts start from the UI
	 * thread after the compression thread posts. The dialog is dismissed for every message,
	 * whatever its code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Utils.disMissDialog();
			switch (msg.what) {
				case FINISH_SCALE_IMAGE:
					if (Utils.isNetConnection(Newshangchuantupian.this)) {
						sendData();
					} else {
						Toast.makeText(Newshangchuantupian.this, "网络有问题",
								Toast.LENGTH_SHORT).show();
					}
					break;
				// 消息发布成功
				case 100:
					clearCache();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * 清空缓存的scaledPicPath下的所有文件
	 */
	private void clearCache() {
		if (scaledPicPath != null) {
			File[] files = scaledPicPath.listFiles();
			// Only the files directly inside the folder are deleted; the folder itself stays.
			for (File f : files) {
				f.delete();
			}
		}
	}

	private String getNameFromNamePath(String namePath) {
		// Keeps the tail from the last slash, slash included. For example, /sdcard/DCIM/a.jpg
		// gives /a.jpg, which becomes the file name inside the cache folder, so pictures with the
		// same name from different folders map to one cache file.
		return !"".equals(namePath) ? namePath.substring(
				namePath.lastIndexOf("/"), namePath.length()) : "";
	}

	/**
	 * 根据图片地址获取该图片的Bitmap
	 *
	 * @param srcPath
	 * @return
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		// At this point only the bounds have been read, so the size is known without allocating
		// memory for the pixels.
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		int be = 1;// be=1表示不缩放
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			// Worked example: a 1920x1080 landscape photo gives 1920 / 480 = 4, and a 3000x4000
			// portrait gives 4000 / 800 = 5. A square image is scaled by its width.
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the factor at least 1, meaning full size. BitmapFactory rounds inSampleSize down
		// to a power of two, so a factor of 5 decodes at one quarter of the size.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// Returns null when the file cannot be decoded, and the compression loop skips such
		// pictures.
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	/**
	 * 将bitmap转换成文件
	 *
	 * @param bitmap
	 * @param name
	 */
	private void savePics(Bitmap bitmap, String name) {
		if (!hasDirectory) {
			getScalePath();
		}
		// The picture is written into the cache folder under the name from getNameFromNamePath.
		File imageFile = new File(scaledPicPath, name);
		try {
			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(imageFile);
			try {
				// Always written as JPEG at quality 80, whatever the source format. The file joins
				// the upload list only after the write succeeds, so a failed write leaves it out.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			SendScaledList.add(imageFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getScalePath() {
		// Uses external storage when it is mounted and the app cache directory otherwise; both end
		// in the same 365/Scale_ImageCache path.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			scaledPicPath = new File(Environment.getExternalStorageDirectory()
					+ "/365/", "Scale_ImageCache/");
		} else {
			scaledPicPath = new File(getCacheDir().toString()
					+ "/365/Scale_ImageCache/");
		}

		if (!scaledPicPath.exists()) {
			scaledPicPath.mkdirs();
		}
		// Set even if mkdirs did not create the folder, so later saves do not try again.
		hasDirectory = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_talk_pic:
				// Hides the keyboard before the grid is shown or hidden.
				managerInput(0);
				if (!btn_talk_pic.isChecked()) {
					gv_add_pic.setVisibility(View.GONE);
				} else {
					gv_add_pic.setVisibility(View.VISIBLE);
					// 首次没有图片进行添图片的操作
					if (SendList.size() == 0) {
						Intent intent = new Intent(Newshangchuantupian.this,
								SelectManyPhotoActivity.class);
						startActivityForResult(intent,
								FINISH_UPLOAD_IMAGE);
						overridePendingTransition(R.anim.right_in, 0);
					}

				}
				break;
			default:
				break;
		}

	}

	/**
	 * 隐藏和显示系统键盘
	 *
	 * @param state
	 */
	private void managerInput(int state) {
		imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// State 0 hides the keyboard using the checkbox's window token; any other value shows it
		// for the text field.
		if (state == 0) {
			imm1.hideSoftInputFromWindow(btn_talk_pic.getWindowToken(), 0); // 隐藏键盘
		} else {
			imm1.showSoftInput(et_report_content, 0);
		}
	}

	/**
	 * Shows one cell per picked path plus a trailing add cell, so the count is never below one.
	 */
	class AddPicAdapter extends BaseAdapter {
		ImgCallBack imgCallBack = new ImgCallBack() {
			@Override
			public void resultImgCall(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		};

		public AddPicAdapter() {
		}

		@Override
		public int getCount() {
			return SendList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder;
			// Recycled views keep their holder, and the wid-by-wid size and crop mode are set
			// once, when the view is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(Newshangchuantupian.this,
						R.layout.new_bestie_add_pic_item, null);
				holder.iv_select_pic = (ImageView) convertView
						.findViewById(R.id.iv_select_pic);
				holder.iv_delete_pic = (ImageView) convertView
						.findViewById(R.id.iv_cancle);
				holder.iv_add_more = (ImageView) convertView
						.findViewById(R.id.iv_add_more);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						wid, wid);
				holder.iv_select_pic.setLayoutParams(layoutParams);
				holder.iv_add_more.setLayoutParams(layoutParams);
				holder.iv_select_pic.setScaleType(ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The last position is always the add cell, which shows only the plus image.
			if (position == getCount() - 1) {
				holder.iv_select_pic.setVisibility(View.GONE);
				holder.iv_delete_pic.setVisibility(View.GONE);
				holder.iv_add_more.setVisibility(View.VISIBLE);
			} else {
				// The thumbnail is set later through imgCallBack once imgExcute supplies the
				// bitmap.
				util.imgExcute(holder.iv_select_pic, imgCallBack,
						SendList.get(position));
				holder.iv_delete_pic.setVisibility(View.VISIBLE);
				holder.iv_select_pic.setVisibility(View.VISIBLE);
				holder.iv_add_more.setVisibility(View.GONE);
				// The listener is replaced on every bind so that it removes the path for this row.
				// The bound check skips the removal when the position is no longer in the list.
				holder.iv_delete_pic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view1) {
						if (position < SendList.size()) {
							SendList.remove(position);
						}
						picAdapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_select_pic, iv_delete_pic, iv_add_more;

		}
	}

}
