/*
 * Static wrappers around android.util.Log for debug, info, warn and error that print only while
 * the shared sIsLog flag is true; setIsLog switches output for every caller at once. Each method
 * uses the tag the caller passes, not sTAG.
 */
package com.dalbenia.base;

import android.util.Log;

/**
 * 对log类的封装用于debug,info,warn,error的输出，可以统一管理是否输出
 * 当sIsLog为true的时候，打印logcat输出。setIsLog用于设置开关
 *
 */
public class LogTools {
    //是否要输出
    public static boolean sIsLog = true;
    //Log框架的Tag的默认值
    public static String sTAG = "testtest";

    public static void setIsLog(boolean islog) {
        sIsLog = islog;
    }

    public static void LogDebug(String tag, String info) {
        if (sIsLog) {
            Log.d(tag, info);
        }
    }

    public static void LogInfo(String tag, String info) {
        if (sIsLog) {
            Log.i(tag, info);
        }
    }

    public static void LogError(String tag, String info) {
        if (sIsLog) {
            Log.e(tag, info);
        }
    }

    public static void LogWarn(String tag, String info) {
        if (sIsLog) {
            Log.w(tag, info);
        }
    }
}
