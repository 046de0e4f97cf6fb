package com.dalbenia.model;

/**
 * Answer to a file upload (File/Post): status and msg.
 */
public class WithdrawResult {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
