package com.dalbenia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具: the server sends times as "yyyy-MM-dd HH:mm:ss" and stay times in minutes.
 */
public class TimeTools {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /** 时间戳参数: the given moment as yyyy_MM_dd_HH_mm_ss, with no character that needs encoding. */
    public static String getUndreLineFormat(long millis) {
        return format("yyyy_MM_dd_HH_mm_ss").format(new Date(millis));
    }

    /** 分钟转为天、小时、分钟, e.g. 1500 -> "1天1小时0分钟", 95 -> "1小时35分钟". */
    public static String minConvertDayHourMin(double minutes) {
        long total = (long) minutes;
        long day = total / (24 * 60);
        long hour = total % (24 * 60) / 60;
        long min = total % 60;
        if (day > 0) {
            return day + "天" + hour + "小时" + min + "分钟";
        }
        if (hour > 0) {
            return hour + "小时" + min + "分钟";
        }
        return min + "分钟";
    }

    /** 两个时间之差, as minConvertDayHourMin gives it; empty when either time is unreadable. */
    public static String getTimeDifference(String startTime, String endTime) {
        try {
            return minConvertDayHourMin((getLong(endTime) - getLong(startTime)) / 60000);
        } catch (ParseException e) {
            return "";
        } catch (NullPointerException e) {
            return "";
        }
    }

    /** A "yyyy-MM-dd HH:mm:ss" time in milliseconds. */
    public static Long getLong(String time) throws ParseException {
        return format(FULL).parse(time).getTime();
    }

    /** "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd HH:mm"; other text is returned as it is. */
    public static String date2String(String time) {
        try {
            return format("yyyy-MM-dd HH:mm").format(format(FULL).parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" -> "MM-dd HH:mm:ss"; other text is returned as it is. */
    public static String date2StringHHmmss(String time) {
        try {
            return format("MM-dd HH:mm:ss").format(format(FULL).parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    /** 当前月份, "MM". */
    public static String getNowMonth() {
        return format("MM").format(new Date());
    }

    /** 本月第一天, "yyyy-MM-01". */
    public static String returnfirstday() {
        return format("yyyy-MM-01").format(new Date());
    }
}
