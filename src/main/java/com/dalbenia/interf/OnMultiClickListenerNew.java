package com.dalbenia.interf;

import android.os.SystemClock;
import android.view.View;

/**
 * For the submit button: ignores a click coming less than three seconds after the last one it passed
 * on, so that one form is not sent twice.
 */
public abstract class OnMultiClickListenerNew implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 3000;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
