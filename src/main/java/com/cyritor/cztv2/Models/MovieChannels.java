/*
 * Movie entry parsed from JSON into mostly public string fields, with the "added" time in seconds
 * turned into a display string. The Calendar comes from the caller and is overwritten on every
 * call, so one instance can be reused across a whole list parsed in sequence. The formatted value
 * reflects that Calendar's time zone.
 */
package com.cyritor.cztv2.Models;

import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONObject;

public class MovieChannels implements Serializable {
    public ChannelEPG epg;
    public String movieAdded;
    public String getMovieAdded() {
        return movieAdded;
    }

    public void setMovieAdded(String movieAdded) {
        this.movieAdded = movieAdded;
    }

    public String num;
    public String name;
    public String streamId;
    public String streamIcon;
    public String categoryId;
    public String tvArchive;
    public String movieRating;
    public String tvArchiveDuration;



    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String streamType;


    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getNum() {
        return num;
    }
    public void setNum(String num) {
        this.num = num;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getStreamId() {
        return streamId;
    }
    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
    public String getStreamIcon() {
        return streamIcon;
    }
    public void setStreamIcon(String streamIcon) {
        this.streamIcon = streamIcon;
    }
    public String getTvArchive() {
        return tvArchive;
    }
    public void setTvArchive(String tvArchive) {
        this.tvArchive = tvArchive;
    }
    public String getTvArchiveDuration() {
        return tvArchiveDuration;
    }
    public void setTvArchiveDuration(String tvArchiveDuration) {
        this.tvArchiveDuration = tvArchiveDuration;
    }

    /**
     * A missing key or a non-numeric "added" prints the error and returns the object with the
     * later fields null. streamType, tvArchive, tvArchiveDuration and epg are never set by this
     * parser.
     */
    public static MovieChannels FROMJson(JSONObject json, Calendar calendar){
        MovieChannels movieChannels=new MovieChannels();
        try{
            movieChannels.num=json.getString("num");
            movieChannels.name=json.getString("name");
            movieChannels.streamId=json.getString("stream_id");
            movieChannels.streamIcon=json.getString("stream_icon");
            movieChannels.categoryId=json.getString("category_id");
            movieChannels.movieRating=json.getString("rating");
            // "added" is in seconds and is scaled to milliseconds in long arithmetic; for example
            // 90 becomes 90000.
            calendar.setTimeInMillis(json.getLong("added")*  1000);
            // The "hh" pattern renders the hour on a 12-hour clock, 01 to 12, and this string
            // replaces whatever movieAdded held before.
            movieChannels.movieAdded=DateFormat.format("MM-dd-yyyy hh:mm:ss",calendar).toString();


        }catch(Exception e){
            e.printStackTrace();
        }
        return movieChannels;
    }

    public String getMovieRating() {
        return movieRating;
    }

    public void setMovieRating(String movieRating) {
        this.movieRating = movieRating;
    }
}
