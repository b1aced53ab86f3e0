/*
 * Parses one series item from a player-API series list into string fields. Its modification time
 * in seconds is turned into readable date text.
 */
package com.cyritor.cztv2.Models;

import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONObject;

/** A series of the player API's get_series list. */
public class TvSeriesChannels implements Serializable {

    /**
     * Required fields stay null if parsing stops before them; optional ones read as "" when
     * absent.
     */
    public String num, name, seriesId, cover, categoryId, rating, releaseDate, youtubeTrailer, seriesAdded;

    /** last_modified is in seconds; the calendar passed in is reused for every item. */
    public static TvSeriesChannels FROMJson(JSONObject json, Calendar calendar) {
        TvSeriesChannels s = new TvSeriesChannels();
        try {
            s.num = json.getString("num");
            s.name = json.getString("name");
            s.seriesId = json.getString("series_id");
            s.cover = json.getString("cover");
            s.categoryId = json.getString("category_id");
            s.rating = json.optString("rating");
            s.releaseDate = json.optString("releaseDate");
            s.youtubeTrailer = json.optString("youtube_trailer");
            // Seconds become milliseconds, so 1500 turns into 1500000. The shared calendar is
            // overwritten for each item, so two parses must not use it at the same time.
            calendar.setTimeInMillis(json.getLong("last_modified") * 1000);
            // The pattern gives month-day-year and a 12-hour clock without an AM/PM marker, in the
            // calendar's time zone.
            s.seriesAdded = DateFormat.format("MM-dd-yyyy hh:mm:ss", calendar).toString();
        } catch (Exception e) {
            // A failure is logged and the partly filled object is still returned, never null.
            e.printStackTrace();
        }
        return s;
    }

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getCover() {
        return cover;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getRating() {
        return rating;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getYoutubeTrailer() {
        return youtubeTrailer;
    }

    public String getSeriesAdded() {
        return seriesAdded;
    }
}
