/*
 * Starts the camera or the gallery picker with startActivityForResult. The two request codes tell
 * the caller's onActivityResult which source answered.
 */
package com.dalbenia.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 图片来源: opens the camera or the system image picker for a result.
 */
public class ImageUtils {

    public static final int GET_IMAGE_BY_CAMERA = 5001;
    public static final int GET_IMAGE_FROM_PHONE = 5002;

    public static void openCameraImage(Activity activity) {
        // No output URI is given, so the camera returns only a small bitmap in the result's
        // extras.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), GET_IMAGE_BY_CAMERA);
    }

    public static void openLocalImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);
    }
}
