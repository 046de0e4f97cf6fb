// Stand-in for the Baidu map SDK (not served by any registry): the app only initialises it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
