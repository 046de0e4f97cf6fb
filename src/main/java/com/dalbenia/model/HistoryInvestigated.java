/*
 * Holds one past check record: id, vehicle number and int type, point and last point times, a list
 * of equNo strings, and check and treatment codes each paired with a CN text field, plus treatment
 * words and time. Unlike BusList and ForDetailsMoedl it is not Serializable. Every field is set
 * one by one with no checks.
 */
package com.dalbenia.model;

import java.util.ArrayList;

public class HistoryInvestigated {

    /**
     * Prints with the label TodatListData rather than this class's name; treatWord and carType
     * print without quotes.
     */
    @Override
    public String toString() {
        return "TodatListData{" +
               "id=" + id +
               ", busNo='" + busNo + '\'' +
               ", carType=" + carType +
               ", pointTime='" + pointTime + '\'' +
               ", lastPointTime='" + lastPointTime + '\'' +
               ", equNoList=" + equNoList +
               ", checkFlag=" + checkFlag +
               ", checkFlagCN='" + checkFlagCN + '\'' +
               ", treatType=" + treatType +
               ", treatTypeCN='" + treatTypeCN + '\'' +
               ", treatWord=" + treatWord +
               ", treatTime='" + treatTime + '\'' +
               '}';
    }

    private String busNo;

    public String getBusNo() {
        return busNo;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    private int id;

    /**
     * An int here, while BusList and ForDetailsMoedl keep carType as a String.
     */
    private int carType;

    private String pointTime;

    private String lastPointTime;

    /**
     * Starts null; the getter and setter pass the same ArrayList reference, so changes a caller
     * makes to the list show up in this record.
     */
    private ArrayList<String> equNoList;

    /**
     * Each code and its CN text are set separately; nothing keeps checkFlag and checkFlagCN, or
     * treatType and treatTypeCN, in agreement.
     */
    private int checkFlag;

    private String checkFlagCN;

    private int treatType;

    private String treatTypeCN;

    private String treatWord;

    private String treatTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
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

    public ArrayList<String> getEquNoList() {
        return equNoList;
    }

    public void setEquNoList(ArrayList<String> equNoList) {
        this.equNoList = equNoList;
    }

    public int getCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(int checkFlag) {
        this.checkFlag = checkFlag;
    }

    public String getCheckFlagCN() {
        return checkFlagCN;
    }

    public void setCheckFlagCN(String checkFlagCN) {
        this.checkFlagCN = checkFlagCN;
    }

    public int getTreatType() {
        return treatType;
    }

    public void setTreatType(int treatType) {
        this.treatType = treatType;
    }

    public String getTreatTypeCN() {
        return treatTypeCN;
    }

    public void setTreatTypeCN(String treatTypeCN) {
        this.treatTypeCN = treatTypeCN;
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

}
