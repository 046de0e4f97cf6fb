package com.dalbenia.model;

/**
 * One uploaded file of a record, as File/GetFiles lists it.
 */
public class VoiceUrlData {
    private String webUrl;

    public String getWebUrl() {
        return webUrl;
    }
}
