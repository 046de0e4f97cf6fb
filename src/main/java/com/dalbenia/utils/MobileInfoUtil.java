package com.dalbenia.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机信息: the device id (IMEI) that the bind check sends.
 */
public class MobileInfoUtil {

    /** The IMEI, or null when it can't be read (no phone, or READ_PHONE_STATE not granted). */
    public static String getIMEIID(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
