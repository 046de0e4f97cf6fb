/*
 * Holds the same two text fields and accessors as SevendayModel, with no parsing or checks.
 */
package com.dalbenia.model;

public class onDataModel_a {
    private String sevenday;
    private String sevendaytime;

    @Override
    public String toString() {
        // The output is labelled SevendayModel, exactly like that class's toString, so printed
        // instances of the two types look the same.
        return "SevendayModel{" +
                "sevenday='" + sevenday + '\'' +
                ", sevendaytime='" + sevendaytime + '\'' +
                '}';
    }

    public String getSevenday() {
        return sevenday;
    }

    public void setSevenday(String sevenday) {
        this.sevenday = sevenday;
    }

    public String getSevendaytime() {
        return sevendaytime;
    }

    public void setSevendaytime(String sevendaytime) {
        this.sevendaytime = sevendaytime;
    }
}
