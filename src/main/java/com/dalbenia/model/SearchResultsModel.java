/*
 * Holds one search result row with the same fields as TodatListData, except that carType is an int
 * here rather than a String. It is Serializable, and its fields are primitives, Strings and an
 * ArrayList of Strings, so Java serialization can write the whole object. Accessors only pass
 * values in and out; nothing is derived or checked.
 */
package com.dalbenia.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes previously serialized instances fail to deserialize.
 */
public class SearchResultsModel implements Serializable {
    private int id;
    /**
     * Kept as an int that defaults to 0 when never set, while TodatListData stores the same name
     * as a String.
     */
    private int carType;
    private String busNo;
    private String pointTime;
    private String lastPointTime;
    private ArrayList<String> equNoList;
    private int checkFlag;
    private String checkFlagCN;
    private int treatType;
    private String treatTypeCN;
    private String treatWord;
    private String treatTime;
    private String timeLong;

    @Override
    public String toString() {
        // The output is labelled TodatListData, the same label that TodatListData's own toString
        // uses. equNoList prints through ArrayList.toString, for example [A1, B2], or as null when
        // unset.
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
                ", treatWord='" + treatWord + '\'' +
                ", treatTime='" + treatTime + '\'' +
                ", timeLong='" + timeLong + '\'' +
                '}';
    }

    public String getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(String timeLong) {
        this.timeLong = timeLong;
    }

    public String getBusNo() {
        return busNo;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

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

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this object.
     */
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
