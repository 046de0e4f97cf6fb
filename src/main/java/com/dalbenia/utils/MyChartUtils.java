package com.dalbenia.utils;

/**
 * Column colours of the day and month charts.
 */
public class MyChartUtils {

    public static final int[] COLORS = {0xFF33B5E5, 0xFFAA66CC, 0xFF99CC00, 0xFFFFBB33, 0xFFFF4444};
    private static int next = 0;

    /** The colour of the charts' columns. */
    public static int pickColor() {
        return COLORS[0];
    }

    /** The colours in turn, one a call. */
    public static int nextColor() {
        int color = COLORS[next];
        next = (next + 1) % COLORS.length;
        return color;
    }
}
