/*
 * Holds one programme guide entry parsed from JSON, with the Base64-encoded title and description
 * decoded to UTF-8 text. Parsing through fromJSON also adds to the shared static epgListingDates
 * vector each distinct day that has at least one archived programme, formatted for display. The
 * start and end strings are kept exactly as received. The two timestamp fields are set only
 * through their setters, never by the parser.
 */
package com.cyritor.cztv2.Models;

import android.util.Base64;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONObject;

public class ChannelEpgListings  implements Serializable {

    private static final String TAG=ChannelEpgListings.class.getSimpleName();
    private static final long serialVersionUID = -2385882616451670852L;
    private String title, startTime, endTime, epgId, description, hasArchive;
    private long startTimeStamp;
    private long endTimeStamp;

    /**
     * Shared by every parse in the process. Entries are appended in first-seen order, and nothing
     * in this class removes them.
     */
    public static Vector<String> epgListingDates= new Vector<String>();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEpgId() {
        return epgId;
    }

    public void setEpgId(String epgId) {
        this.epgId = epgId;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    /**
     * Fields are filled in order. If a key is missing, a decode fails or the date does not parse,
     * the stack trace is printed and the partly filled object is still returned, so every field
     * after the failure stays null.
     */
    public static ChannelEpgListings fromJSON(JSONObject json) {
        ChannelEpgListings c = new ChannelEpgListings();
        try {
            String temp;
            c.epgId=json.getString("id");
            temp=json.getString("title");
            byte[] data = Base64.decode(temp, Base64.DEFAULT);
            c.title = new String(data, "UTF-8");
            temp=json.getString("description");
             data = Base64.decode(temp, Base64.DEFAULT);
            c.description= new String(data, "UTF-8");
            c.hasArchive=json.getString("has_archive");
            c.startTime=json.getString("start");
            c.endTime=json.getString("end");
            // Only the exact string "1" counts as archived. The start value is split on spaces,
            // and only its first part, the yyyy-MM-dd day, is used. That day is re-rendered as
            // day, full month name and year in the default locale.
            if(c.hasArchive.equals("1")) {
                String[] time = c.startTime.split(" ");
                SimpleDateFormat sourceFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
                Date parsed = sourceFormat1.parse(time[0]);
                time[0]=dateFormat.format(parsed);
                // The contains check keeps the list free of duplicates, so a day appears once
                // however many archived programmes fall on it.
                if(!epgListingDates.contains(time[0])) {
                    epgListingDates.add(time[0]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getStartTime() {
        return startTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public String getHasArchive() {
        return hasArchive;
    }
    public void setHasArchive(String hasArchive) {
        this.hasArchive = hasArchive;
    }


}
