/*
 * Shared preference keys, a debug flag, cache names, car-type codes and an intent key. SP_BASE_URL
 * is the preference key under which SettingBaseUrlActivity saves the edited base URL.
 */
package com.dalbenia.tools;

public class Constants {

    public static final String SP_BASE_URL="BaseUrl";
    public static final String SP_IS_ALERT_LOOP="sp_is_alert_loop";//报警是否循环播放
    /**
     * Unlike the final keys, this flag is mutable and shared by the whole process.
     */
    public static boolean IS_ALERT_LOOP;
    /**
     * 运行模式,true调试模式,否则不是
     */
    public static final boolean isBebug=true;


    public static final String SCALE_IMAGE_CACHE_DIR = "Scale_ImageCache";

    public static String SHAREPEFERENCECONF = "NewbestieConf";
    public static final String CACHE_PATH = "111";

    /**
     * These codes are not final, so any code can reassign them.
     */
    public static int CAR_TYPE_WAIT = 1;
    public static int CAR_TYPE_ALL = 2;

    public static final String INTENT_PARK_NAME = "intent_park_name"; //停车场名称

}
