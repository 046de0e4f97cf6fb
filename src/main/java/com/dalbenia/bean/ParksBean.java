package com.dalbenia.bean;

import java.util.List;

/**
 * Answer of the park overview (GetParkBusInfo): status, msg and one entry a park.
 */
public class ParksBean {
    private int status;
    private String msg;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String parkName;
        private int busCount;

        public String getParkName() {
            return parkName;
        }

        public int getBusCount() {
            return busCount;
        }
    }
}
