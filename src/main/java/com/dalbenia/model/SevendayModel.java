/*
 * Pairs two text values, sevenday and sevendaytime, with plain accessors; nothing parses them, so
 * unset values stay null.
 */
package com.dalbenia.model;

public class SevendayModel {
    private String sevenday;
    private String sevendaytime;

    @Override
    public String toString() {
        // Both values are printed inside single quotes, so a null shows as 'null'.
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
