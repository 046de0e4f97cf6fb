/*
 * Read-only model of the pending list answer: status, msg, and a data object whose busList holds
 * one BusListBean per bus.
 */
package com.dalbenia.bean;

import java.util.List;

/**
 * Answer of the pending list (GetAlertBusList): status, msg and data.busList.
 */
public class AlertBusBean {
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

        public List<BusListBean> getBusList() {
            return busList;
        }
    }
}
