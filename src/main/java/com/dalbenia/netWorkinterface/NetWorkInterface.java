/*
 * Holds the base addresses and the full endpoint strings the app calls, together with some
 * preference keys and cache folder names. Every endpoint field is built by joining a base prefix
 * with a path once, when the class is first loaded. Later changes to a base field therefore do not
 * reach the endpoint strings already built from it. Endpoints ending in "?" expect a query string
 * to be appended, those ending in "/" expect a path segment, and the rest are used as they are.
 */
package com.dalbenia.netWorkinterface;

import android.os.Environment;

import java.io.File;

public class NetWorkInterface {
    /**
     * Prefix for most endpoint fields below; reassigning it at run time leaves those fields
     * holding the old prefix.
     */
    public static String sDOMAIN = "http://203.0.113.10:8001/";
    /**
     * Copies sDOMAIN's value at class load, so the two fields change independently afterwards.
     */
    public static String BaseUrl = sDOMAIN;
    /**
     * Second prefix, used only by the version check and the three web report pages at the end.
     */
    public static String sWEB_DOMAIN = "http://web.example/";

    /**
     * The trailing "?" lets callers append query parameters directly after it.
     */
    public static String sAPP_UPDATE_NEW = sWEB_DOMAIN + "api/versionUpdate/checkVersion.jhtml?";

    public static String sPOST_LOGIN = sDOMAIN + "api/User/Login?";

    public static String sGET_LOGIN_MCA = sDOMAIN + "api/Bus/GetPhoneBind?";

    public static String sPOST_CHANGE_PASSWORD = sDOMAIN + "api/User/UpdatePwd?";

    public static String sGET_ALERTBUSLIST = sDOMAIN + "api/Bus/GetAlertBusList?";

    public static String sGET_ALL_BUS_LIST = sDOMAIN + "api/Bus/GetAllBusList?";

    /**
     * This endpoint has no trailing "?" or "/", so any parameters need their own separator.
     */
    public static String sGET_PARK_BUS_Info = sDOMAIN + "api/Bus/GetParkBusInfo";

    public static String sGET_PARK_BUS_List = sDOMAIN + "api/Bus/GetParkBusList?";

    public static String sGET_BUSPATH = sDOMAIN + "api/Bus/GetBusPath";

    public static String sGET_ALERTBUSHISTORY = sDOMAIN + "api/Bus/GetAlertBusHistory";

    public static String sGET_ALERTBUSMODEL = sDOMAIN + "api/Bus/GetAlertBusModel";

    /**
     * The trailing slash means callers append a path segment rather than a query string.
     */
    public static String sPOST_TREATBUS = sDOMAIN + "api/Bus/TreatBus/";

    public static String sSOST_BUSPASS = sDOMAIN + "api/Bus/BusPass/";

    public static String sGET_ALERT_BUS_MODE = sDOMAIN + "api/Bus/GetAlertBusModelByBusNo?";

    public static String sGET_FIND_REPORT_LIST_BYDAY = sDOMAIN + "api/Bus/FindReportListToday";

    public static String sGET_FIND_REPORT_LIST_BYYDATCGECK = sDOMAIN + "api/Bus/FindReportListByDayCheck";

    public static String sGET_FIND_REPORT_LIST_BY_MONTH_CHECK = sDOMAIN + "api/Bus/FindReportListByMonthCheck";

    public static String sGET_FIND_REPORT_LIST_THIS_MONTH = sDOMAIN + "api/Bus/FindReportListThisMonth";

    public static String sGET_FIND_REPORT_LIST_THIS_YEAE = sDOMAIN + "api/Bus/FindReportListThisYear";

    public static String sGET_FIND_REPORT_LIST_BY_YEAR_CHECK = sDOMAIN + "api/Bus/FindReportListByYearCheck";

    public static String sGET_FIND_AIIL_LIST_BY_BUS_NO = sDOMAIN + "api/Bus/FindAllListByBusNo?";

    public static String sGET_FIND_YEAR_LIST_BY_BUS_NO = sDOMAIN + "api/Bus/FindYearListByBusNo?";

    public static String sGET_FIND_MONTH_LIST_BY_BUS_NO = sDOMAIN + "api/Bus/FindMonthListByBusNo?";


    //commit files
    public static String POST_FILE = sDOMAIN + "api/File/Post/";

    public static String GET_FILE_GETFILES = sDOMAIN + "api/File/GetFiles/";

    public final static String SP_NAME = "rember";
    public final static String USER_PHONE = "userphone";

    public final static String CACHE_PATH = "ZLshops";//文件夹名字
    public final static String VOICE_CACHE_DIR = "VOICECache";//语音cache的路径
    /**
     * Evaluated once at class load as the external storage root followed by CACHE_PATH and
     * VOICE_CACHE_DIR, for example "<root>/ZLshops/VOICECache/"; the trailing separator lets a
     * file name be appended directly.
     */
    public static String SENDVOICENAME = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + CACHE_PATH + File.separator + VOICE_CACHE_DIR + File.separator;

    public static String NOWVOICE = "nowVoice";//当前文件

    //add logs
    public static String sPOST_ADDLOGS = "" + sDOMAIN;

    public static String sGET_FIND_BUS_PIC = sDOMAIN + "api/Bus/FindBusPic/";

    public static String sGET_INVERT = sDOMAIN + "api/Bus/GetAllCheckrow";

    /**
     * Web report pages on the second prefix, one each for the day, month and year checks.
     */
    public static String sGet_WEB_DAY = sWEB_DOMAIN + "managementApp/FindReportListByDayCheck.jhtml";
    public static String sGet_WEB_MONTH = sWEB_DOMAIN + "managementApp/FindReportListByMonthCheck.jhtml";
    public static String sGet_WEB_YEAR = sWEB_DOMAIN + "managementApp/FindReportListByYearCheck.jhtml";

}
