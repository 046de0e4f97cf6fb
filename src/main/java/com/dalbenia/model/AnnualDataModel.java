/*
 * Holds three text values, a point name, a date name and a count name, through plain getters and
 * setters with no checks.
 */
package com.dalbenia.model;

public class AnnualDataModel {

    /**
     * Prints with the label DayDataModel, the same text DayDataModel and OnDataModel use, so log
     * lines don't tell these classes apart.
     */
    @Override
    public String toString() {
        return "DayDataModel{" +
               "pointName='" + pointName + '\'' +
               ", dateName='" + dateName + '\'' +
               ", countName='" + countName + '\'' +
               '}';
    }

    private String pointName;

    private String dateName;

    private String countName;

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getDateName() {
        return dateName;
    }

    public void setDateName(String dateName) {
        this.dateName = dateName;
    }

    public String getCountName() {
        return countName;
    }

    public void setCountName(String countName) {
        this.countName = countName;
    }

}
