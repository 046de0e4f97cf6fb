/*
 * Read-only model of a park's bus list answer: status and msg, then data with busList and the
 * count totalNum. totalNum is a field of its own, not derived from busList.
 */
package com.dalbenia.bean;

import java.util.List;

/**
 * Answer of a park's bus list (GetParkBusList): status, msg, data.busList and data.totalNum.
 */
public class ParkingBusBean {
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BusListBean> busList;
        private int totalNum;

        public List<BusListBean> getBusList() {
            return busList;
        }

        public int getTotalNum() {
            return totalNum;
        }
    }
}
