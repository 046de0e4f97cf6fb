/*
 * Holds two text values, sevenday and sevendaytime, through plain getters and setters.
 */
package com.dalbenia.model;

public class AnnualDataModel_a {

    /**
     * Prints with the label SevendayModel rather than this class's name; unset fields show as
     * null.
     */
    @Override
    public String toString() {
        return "SevendayModel{" +
                "sevenday='" + sevenday + '\'' +
                ", sevendaytime='" + sevendaytime + '\'' +
                '}';
    }

    private String sevenday;

    private String sevendaytime;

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
