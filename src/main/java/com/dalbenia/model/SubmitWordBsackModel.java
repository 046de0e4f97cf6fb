package com.dalbenia.model;

/**
 * Answer to a treatment (TreatBus): status, msg and data.
 */
public class SubmitWordBsackModel {
    private int status;
    private String msg;
    private int data;

    public int getStatus() {
        return status;
    }
}
