package com.dalbenia.model;

import java.util.List;

/**
 * Envelope of a file list answer (api File/GetFiles): status, msg and the entries in data.
 */
public class RecordResult<T> {
    private int status;
    private String msg;
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
