/*
 * Callback that hands back an image view together with the bitmap loaded for it.
 */
package com.dalbenia.pushimage;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 *  图片回调
 */
public interface ImgCallBack {
		void resultImgCall(ImageView imageView,
						   Bitmap bitmap);

}
