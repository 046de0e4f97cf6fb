/*
 * Holds an int Org and three free text fields, ExtendField1 to ExtendField3; it is Serializable,
 * and FindPointListNewResult keeps a list of these records.
 */
package com.dalbenia.model;

import java.io.Serializable;

public class Cargps implements Serializable {

    /**
     * An int here, while BusPathModel keeps org as a String.
     */
    private int Org;
    private String ExtendField1;
    private String ExtendField2;
    private String ExtendField3;

    /**
     * Prints all four fields, unset strings as null.
     */
    @Override
    public String toString() {
        return "Cargps{" +
                "Org=" + Org +
                ", ExtendField1='" + ExtendField1 + '\'' +
                ", ExtendField2='" + ExtendField2 + '\'' +
                ", ExtendField3='" + ExtendField3 + '\'' +
                '}';
    }

    public int getOrg() {
        return Org;
    }

    public void setOrg(int org) {
        Org = org;
    }

    public String getExtendField1() {
        return ExtendField1;
    }

    public void setExtendField1(String extendField1) {
        ExtendField1 = extendField1;
    }

    public String getExtendField2() {
        return ExtendField2;
    }

    public void setExtendField2(String extendField2) {
        ExtendField2 = extendField2;
    }

    public String getExtendField3() {
        return ExtendField3;
    }

    public void setExtendField3(String extendField3) {
        ExtendField3 = extendField3;
    }
}
