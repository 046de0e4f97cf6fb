package com.dalbenia.utils;

/**
 * Column colour of the year chart.
 */
public class MyChartVtilsAnnual {

    public static int pickColor() {
        return 0xFF99CC00;
    }
}
