/*
 * Redeclares the pushimage image callback, so its implementations are also usable where that type
 * is expected.
 */
package com.dalbenia.upload_image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack extends com.dalbenia.pushimage.ImgCallBack {
	@Override
	void resultImgCall(ImageView imageView, Bitmap bitmap);
}
