/*
 * Holds a single image path string with a getter and setter; it stays null until set.
 */
package com.dalbenia.model;

public class ImagepathData {
    private String imagepath;

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }
}
