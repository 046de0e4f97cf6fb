/*
 * Holds one track point's latitude and longitude as strings, with plain getters and setters.
 * Nothing here parses or checks them.
 */
package com.dalbenia.model;

/**
 * One track point's coordinates, as text.
 */
public class LatLonModel {
    private String lat;
    private String lon;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
