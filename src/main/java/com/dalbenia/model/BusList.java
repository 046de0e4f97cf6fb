/*
 * Holds one vehicle's record: an int id, the bus number, car type, stay and alert times, and three
 * counts, every value other than id kept as a string. It is Serializable, so it can travel in a
 * Bundle or Intent extra, and toString prints all eight fields for logging.
 */
package com.dalbenia.model;

import java.io.Serializable;

public class BusList implements Serializable{
    @Override
    public String toString() {
        return "BusList{" +
               "id=" + id +
               ", busNo='" + busNo + '\'' +
               ", carType=" + carType +
               ", stayTime='" + stayTime + '\'' +
               ", alertTime='" + alertTime + '\'' +
               ", countSum='" + countSum + '\'' +
               ", countYearSum='" + countYearSum + '\'' +
               ", countMonthSum='" + countMonthSum + '\'' +
               '}';
    }

    /**
     * The counts are text, so callers must parse them before any arithmetic; unset ones print as
     * null.
     */
    private String countSum;
    private String countYearSum;
    private String countMonthSum;

    public String getCountMonthSum() {
        return countMonthSum;
    }

    public void setCountMonthSum(String countMonthSum) {
        this.countMonthSum = countMonthSum;
    }

    public String getCountYearSum() {
        return countYearSum;
    }

    public void setCountYearSum(String countYearSum) {
        this.countYearSum = countYearSum;
    }

    public String getCountSum() {
        return countSum;
    }

    public void setCountSum(String countSum) {
        this.countSum = countSum;
    }

    /**
     * Defaults to 0 until setId is called.
     */
    private int id;
    private String busNo;
    /**
     * Kept as a String here, whereas HistoryInvestigated stores carType as an int.
     */
    private String carType;
    private String stayTime;
    private String alertTime;

    public void setId(int id){
        this.id = id;
    }
    public int getId(){
        return id;
    }
    public void setBusNo(String busNo){
        this.busNo = busNo;
    }
    public String getBusNo(){
        return busNo;
    }
    public void setCarType(String carType){
        this.carType = carType;
    }
    public String getCarType(){
        return carType;
    }
    public void setStayTime(String stayTime){
        this.stayTime = stayTime;
    }
    public String getStayTime(){
        return stayTime;
    }
    public void setAlertTime(String alertTime){
        this.alertTime = alertTime;
    }
    public String getAlertTime(){
        return alertTime;
    }
}
