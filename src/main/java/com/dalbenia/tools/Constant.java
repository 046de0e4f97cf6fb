/*
 * App-wide constants, including a preferences name and a logging switch that is fixed on.
 */
package com.dalbenia.tools;

public class Constant {
	
	public static String SHAREPEFERENCECONF = "NewbestieConf";
	/**
	 * 日志是否开启
	 */
	public static final boolean isBebug = true;


	public static final String SCALE_IMAGE_CACHE_DIR = "Scale_ImageCache";
	public final static String CACHE_PATH = "111";//文件夹名字


}
