/*
 * Holds one point on a vehicle's path: point id, name and time, longitude and latitude as text,
 * plus the vehicle's org, number, stay time and type, and int alert and check flags. It is
 * Serializable, and toString prints every field for logging. Each field is set and read on its
 * own, with no checks.
 */
package com.dalbenia.model;

import java.io.Serializable;

public class BusPathModel implements Serializable {

    @Override
    public String toString() {
        return "BusPathModel{" +
               "PointID=" + PointID +
               ", PointName='" + PointName + '\'' +
               ", PointTime='" + PointTime + '\'' +
               ", Lon='" + Lon + '\'' +
               ", Lat='" + Lat + '\'' +
               ", org='" + org + '\'' +
               ", busno='" + busno + '\'' +
               ", staytime='" + staytime + '\'' +
               ", cartype=" + cartype +
               ", id=" + id +
               ", isAlert=" + isAlert +
               ", checkFlag=" + checkFlag +
               '}';
    }


    /**
     * These fields start with a capital letter, so their setters assign them without this, the
     * parameter names differing only in case.
     */
    private int PointID;
    private String PointName;
    private String PointTime;
    /**
     * Coordinates are strings; a caller must parse them to numbers before any math.
     */
    private String Lon;
    private String Lat;
    private String org;
    private String busno;
    private String staytime;
    private String cartype;
    /**
     * A separate value from PointID; the two are set independently.
     */
    private int id;
    /**
     * Ints default to 0 until set, and no range is checked.
     */
    private int isAlert;
    private int checkFlag;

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    public String getBusno() {
        return busno;
    }

    public void setBusno(String busno) {
        this.busno = busno;
    }

    public String getStaytime() {
        return staytime;
    }

    public void setStaytime(String staytime) {
        this.staytime = staytime;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public int getPointID() {
        return PointID;
    }

    public void setPointID(int pointID) {
        PointID = pointID;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public String getPointTime() {
        return PointTime;
    }

    public void setPointTime(String pointTime) {
        PointTime = pointTime;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String lon) {
        Lon = lon;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

}
