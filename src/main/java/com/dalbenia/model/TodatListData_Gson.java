/*
 * Holds the same row as TodatListData in a flatter shape: equNoList is a single String instead of
 * a list, and there is no timeLong field. Each setter stores its argument and each getter returns
 * it, with no parsing or checks, so unset ints read 0 and unset Strings read null.
 */
package com.dalbenia.model;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the class shape sets the stream identifier, and any
 * field change breaks reading older serialized data.
 */
public class TodatListData_Gson implements Serializable {
    private int id;
    private String busNo;
    /**
     * carType is a String, which matches TodatListData but not SearchResultsModel, whose carType
     * is an int.
     */
    private String carType;
    private String pointTime;
    private String lastPointTime;
    /**
     * One String rather than a list, so splitting it into separate equipment numbers has to happen
     * outside this class.
     */
    private String equNoList;
    /**
     * checkFlag and treatType sit next to their CN text fields, but each one is set on its own, so
     * nothing keeps the number and the text in agreement.
     */
    private int checkFlag;
    private String checkFlagCN;
    private int treatType;
    private String treatTypeCN;
    private String treatWord;
    private String treatTime;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public String getBusNo() {
        return busNo;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarType() {
        return carType;
    }

    public void setPointTime(String pointTime) {
        this.pointTime = pointTime;
    }

    public String getPointTime() {
        return pointTime;
    }

    public void setLastPointTime(String lastPointTime) {
        this.lastPointTime = lastPointTime;
    }

    public String getLastPointTime() {
        return lastPointTime;
    }

    public void setEquNoList(String equNoList) {
        this.equNoList = equNoList;
    }

    public String getEquNoList() {
        return equNoList;
    }

    public void setCheckFlag(int checkFlag) {
        this.checkFlag = checkFlag;
    }

    public int getCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlagCN(String checkFlagCN) {
        this.checkFlagCN = checkFlagCN;
    }

    public String getCheckFlagCN() {
        return checkFlagCN;
    }

    public void setTreatType(int treatType) {
        this.treatType = treatType;
    }

    public int getTreatType() {
        return treatType;
    }

    public void setTreatTypeCN(String treatTypeCN) {
        this.treatTypeCN = treatTypeCN;
    }

    public String getTreatTypeCN() {
        return treatTypeCN;
    }

    public void setTreatWord(String treatWord) {
        this.treatWord = treatWord;
    }

    public String getTreatWord() {
        return treatWord;
    }

    public void setTreatTime(String treatTime) {
        this.treatTime = treatTime;
    }

    public String getTreatTime() {
        return treatTime;
    }

    @Override
    public String toString() {
        // Unlike TodatListData, carType and equNoList are printed inside single quotes, so a null
        // value shows as 'null'.
        return "TodatListData_Gson{" +
                "id=" + id +
                ", busNo='" + busNo + '\'' +
                ", carType='" + carType + '\'' +
                ", pointTime='" + pointTime + '\'' +
                ", lastPointTime='" + lastPointTime + '\'' +
                ", equNoList='" + equNoList + '\'' +
                ", checkFlag=" + checkFlag +
                ", checkFlagCN='" + checkFlagCN + '\'' +
                ", treatType=" + treatType +
                ", treatTypeCN='" + treatTypeCN + '\'' +
                ", treatWord='" + treatWord + '\'' +
                ", treatTime='" + treatTime + '\'' +
                '}';
    }
}
