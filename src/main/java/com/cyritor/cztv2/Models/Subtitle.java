/*
 * Holds one subtitle track as an id and a display name, fixed at construction and with no setters.
 */
package com.cyritor.cztv2.Models;

/** A subtitle track: its id and name. */
public class Subtitle {

    private int subId;
    private String subName;

    public Subtitle(int subId, String subName) {
        this.subId = subId;
        this.subName = subName;
    }

    public int getSubId() {
        return subId;
    }

    public String getSubName() {
        return subName;
    }
}
