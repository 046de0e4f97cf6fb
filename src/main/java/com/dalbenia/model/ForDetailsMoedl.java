/*
 * Holds the detail record of one vehicle event: its id, number and type, stay, point and last
 * point times, alert and check flags, a person's name and phone, treatment fields, a remark, a
 * company name and equNoList. Every value is set and read one field at a time, with no checks or
 * links between fields. It is Serializable, so it can travel in a Bundle or Intent extra, and
 * toString prints all twenty fields for logging.
 */
package com.dalbenia.model;

import java.io.Serializable;

public class ForDetailsMoedl implements Serializable {


    private String stayTime;
    /**
     * A String here, while BusList and BusPathModel keep id as an int.
     */
    private String id;
    private String busNo;
    private String carType;
    private String pointTime;
    private String lastPointTime;
    /**
     * The int fields default to 0 until set, and no range is checked on isAlert or checkFlag.
     */
    private int isAlert;
    private String alertTime;
    private int checkFlag;
    private String personName;
    private String personPhone;
    /**
     * A numeric code with no text form here, unlike HistoryInvestigated, which also stores
     * treatTypeCN.
     */
    private int treatType;
    private String treatWord;
    private String treatManName;
    private String treatTime;
    /**
     * Text, so any duration arithmetic needs parsing first.
     */
    private String timeLong;
    private String remark;
    private String treatPhone;
    private String companyName;
    /**
     * A single int here, while HistoryInvestigated keeps equNoList as a list of strings.
     */
    private int equNoList;

    /**
     * equNoList prints right after lastPointTime rather than last as declared, and carType prints
     * without quotes although it is a String.
     */
    @Override
    public String toString() {
        return "ForDetailsMoedl{" +
                "stayTime='" + stayTime + '\'' +
                ", id='" + id + '\'' +
                ", busNo='" + busNo + '\'' +
                ", carType=" + carType +
                ", pointTime='" + pointTime + '\'' +
                ", lastPointTime='" + lastPointTime + '\'' +
                ", equNoList=" + equNoList +
                ", isAlert=" + isAlert +
                ", alertTime='" + alertTime + '\'' +
                ", checkFlag=" + checkFlag +
                ", personName='" + personName + '\'' +
                ", personPhone='" + personPhone + '\'' +
                ", treatType=" + treatType +
                ", treatWord='" + treatWord + '\'' +
                ", treatManName='" + treatManName + '\'' +
                ", treatTime='" + treatTime + '\'' +
                ", timeLong='" + timeLong + '\'' +
                ", remark='" + remark + '\'' +
                ", treatPhone='" + treatPhone + '\'' +
                ", companyName='" + companyName + '\'' +
                '}';
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTreatPhone() {
        return treatPhone;
    }

    public void setTreatPhone(String treatPhone) {
        this.treatPhone = treatPhone;
    }

    public String getStayTime() {
        return stayTime;
    }

    public void setStayTime(String stayTime) {
        this.stayTime = stayTime;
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

    public int getEquNoList() {
        return equNoList;
    }

    public void setEquNoList(int equNoList) {
        this.equNoList = equNoList;
    }

    public int getIsAlert() {
        return isAlert;
    }

    public void setIsAlert(int isAlert) {
        this.isAlert = isAlert;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public int getCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(int checkFlag) {
        this.checkFlag = checkFlag;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonPhone() {
        return personPhone;
    }

    public void setPersonPhone(String personPhone) {
        this.personPhone = personPhone;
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

    public String getTreatManName() {
        return treatManName;
    }

    public void setTreatManName(String treatManName) {
        this.treatManName = treatManName;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
