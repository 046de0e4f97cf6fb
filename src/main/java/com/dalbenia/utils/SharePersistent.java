/*
 * A lazily created singleton that writes string values to the shared preferences file named by
 * Constants.SHAREPEFERENCECONF.
 */
package com.dalbenia.utils;

import android.content.Context;

import com.dalbenia.tools.Constants;

/**
 * 本地保存: stores values in the app's shared preferences file.
 */
public class SharePersistent {

    private static SharePersistent instance;

    public static SharePersistent getInstance() {
        if (instance == null) {
            instance = new SharePersistent();
        }
        return instance;
    }

    public void put(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored by the time put returns.
        context.getSharedPreferences(Constants.SHAREPEFERENCECONF, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }
}
