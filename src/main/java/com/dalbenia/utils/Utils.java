/*
 * Static helpers for display size, the active network check, today's date as text, and text files
 * cached under Constant.CACHE_PATH on external storage. They also manage one shared ProgressDialog
 * held in a static field, so a dialog opened on one screen is closed by any later disMissDialog
 * call. saveJson and getLastJson resolve the same path through jsonFile and use the same UTF-8
 * encoding, so text written by one reads back unchanged through the other.
 */
package com.dalbenia.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.dalbenia.tools.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具: screen size, network state, the shared progress dialog, dates and small cached texts.
 */
public class Utils {

    private static ProgressDialog progressDialog;

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static boolean isNetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network yields a null info, which counts as not connected.
        return info != null && info.isConnected();
    }

    /** 显示进度框; one at a time, closed by disMissDialog. */
    public static void showProressDialog(Context context, String message) {
        // Closes any earlier dialog first, so at most one is ever referenced.
        disMissDialog();
        // Indeterminate and not cancelable, so the back key does not close it; only disMissDialog
        // does.
        progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public static void disMissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so a later show starts from nothing.
        progressDialog = null;
    }

    /** 今天, "yyyy-MM-dd". */
    public static String getNowDateShort() {
        // Locale.CHINA fixes the digits and format whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static File jsonFile(String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), Constant.CACHE_PATH);
        // Creates the cache folder on every call so that both writing and reading find it.
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /** Keeps a text under the given name in the app's folder on external storage. */
    public static void saveJson(String json, String fileName) {
        try {
            // Overwrites any earlier file of that name. Write failures are only printed, so the
            // caller cannot tell that nothing was saved.
            FileOutputStream out = new FileOutputStream(jsonFile(fileName));
            out.write(json.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The text saved under that name, or null when there is none. */
    public static String getLastJson(String fileName) {
        File file = jsonFile(fileName);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            // The whole file is read into one array sized from its length.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so the loop keeps reading until the array is
            // full.
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            in.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
