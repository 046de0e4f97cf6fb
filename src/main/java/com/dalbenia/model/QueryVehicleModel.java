/*
 * Holds one vehicle query record as five text fields with plain getters and setters. Nothing
 * converts or checks the values, so stayTime and alertTeme keep whatever text the caller sets, and
 * fields that are never set stay null.
 */
package com.dalbenia.model;

public class QueryVehicleModel {
    private String id;
    private String busNo;
    private String carType;
    private String stayTime;
    private String alertTeme;

    @Override
    public String toString() {
        // Only busNo and alertTeme are wrapped in single quotes; id, carType and stayTime print
        // bare, and a null field prints as null.
        return "QueryVehicleModel{" +
                "id=" + id +
                ", busNo='" + busNo + '\'' +
                ", carType=" + carType +
                ", stayTime=" + stayTime +
                ", alertTeme='" + alertTeme + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusNo() {
        return busNo;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getStayTime() {
        return stayTime;
    }

    public void setStayTime(String stayTime) {
        this.stayTime = stayTime;
    }

    public String getAlertTeme() {
        return alertTeme;
    }

    public void setAlertTeme(String alertTeme) {
        this.alertTeme = alertTeme;
    }
}
