/*
 * Holds a vehicle query result: a total count, a time stamp as text and a list of items of the
 * generic type T, each set through its own setter.
 */
package com.dalbenia.model;

import java.io.Serializable;
import java.util.List;

public class QueryVehicleData<T> implements Serializable {

    @Override
    public String toString() {
        return "QueryVehicleData{" +
               "totalNum=" + totalNum +
               ", timeStamp='" + timeStamp + '\'' +
               ", busList=" + busList +
               '}';
    }

    /**
     * Set on its own and may differ from the size of busList; nothing links the two.
     */
    private int totalNum;
    private String timeStamp;
    /**
     * Serializing this object works only if the list and its T elements are Serializable too.
     */
    private List<T> busList;

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setBusList(List<T> busList) {
        this.busList = busList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public List<T> getBusList() {
        return busList;
    }
}
