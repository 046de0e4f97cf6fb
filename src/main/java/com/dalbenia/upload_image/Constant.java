/*
 * Constants naming the scaled image cache folder and a cache path string.
 */
package com.dalbenia.upload_image;

public class Constant {
	public static final String SCALE_IMAGE_CACHE_DIR = "Scale_ImageCache";
	public final static String CACHE_PATH = "365";//文件夹名字


}
