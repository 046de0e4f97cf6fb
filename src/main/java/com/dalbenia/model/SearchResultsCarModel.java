/*
 * Carries one vehicle search result: ids and flags as int, stay time as double, times and text as
 * String, and a list of track points. Each field is set and read on its own through getters and
 * setters, with no validation. Unset int fields read 0, stayTime reads 0.0 and object fields read
 * null.
 */
package com.dalbenia.model;

import java.util.List;

public class SearchResultsCarModel {
    private int id;
    private int isAlert;
    private int checkFlag;
    private String busNo;
    /**
     * stayTime is a double here, while QueryVehicleModel keeps the same name as a String, so
     * moving values between them needs an explicit conversion.
     */
    private double stayTime;
    private String carType;

    /**
     * alertTime, pointTime and the treat fields are plain text, and no format is enforced here.
     */
    private String alertTime;
    private String pointTime;

    private String lastPointTime;
    private int treatType;
    private String treatWord;
    private String treatTime;
    private String timeLong;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsAlert() {
        return isAlert;
    }

    public void setIsAlert(int isAlert) {
        this.isAlert = isAlert;
    }

    public int getCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(int checkFlag) {
        this.checkFlag = checkFlag;
    }

    public String getBusNo() {
        return busNo;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public double getStayTime() {
        return stayTime;
    }

    public void setStayTime(double stayTime) {
        this.stayTime = stayTime;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getPointTime() {
        return pointTime;
    }

    public void setPointTime(String pointTime) {
        this.pointTime = pointTime;
    }

    public String getLastPointTime() {
        return lastPointTime;
    }

    public void setLastPointTime(String lastPointTime) {
        this.lastPointTime = lastPointTime;
    }

    public int getTreatType() {
        return treatType;
    }

    public void setTreatType(int treatType) {
        this.treatType = treatType;
    }

    public String getTreatWord() {
        return treatWord;
    }

    public void setTreatWord(String treatWord) {
        this.treatWord = treatWord;
    }

    public String getTreatTime() {
        return treatTime;
    }

    public void setTreatTime(String treatTime) {
        this.treatTime = treatTime;
    }

    public String getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(String timeLong) {
        this.timeLong = timeLong;
    }

    /**
     * The list is stored and returned by reference, so changes a caller makes to it after set or
     * get show up in this object.
     */
    private List<TrackPointListBean> trackPointList;

    public List<TrackPointListBean> getTrackPointList() {
        return trackPointList;
    }

    public void setTrackPointList(List<TrackPointListBean> trackPointList) {
        this.trackPointList = trackPointList;
    }

    /**
     * TrackPointListBean declares no members, so each element of trackPointList holds no data of
     * its own.
     */
    public static class TrackPointListBean {
    }
}
