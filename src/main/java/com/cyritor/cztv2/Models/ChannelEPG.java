/*
 * Parses a channel's short program guide from a JSON array into a list of programs. Each program
 * keeps its text fields and its start and end times as 12- and 24-hour clock text. The guide also
 * records when it was built.
 */
package com.cyritor.cztv2.Models;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/** A channel's short EPG: programs[0] is on now, [1] next. */
public class ChannelEPG implements Serializable {

    public Vector<Program> programs = new Vector<Program>();
    /**
     * The time this EPG object was built, set at construction.
     */
    private Date created = new Date();

    /**
     * Raw text fields from the item, plus four clock strings derived from the timestamps.
     */
    public static class Program implements Serializable {
        public String name = "";
        public String descr = "";
        public String time = "";
        public String t_time = "";
        public String t_time_to = "";
        public String t_time_24 = "";
        public String t_time_to_24 = "";
        public int duration;
        public int mark_archive;
        public int open_archive;

        /** An itv EPG item; start_timestamp/stop_timestamp in seconds give the clock times. */
        public static Program fromJSON(JSONObject json) throws Exception {
            Program p = new Program();
            p.name = json.getString("name");
            p.descr = json.optString("descr");
            p.time = json.optString("time");
            p.duration = json.optInt("duration");
            p.mark_archive = json.optInt("mark_archive");
            p.open_archive = json.optInt("open");
            // Timestamps are in seconds, so 3600 becomes 3600000 ms. A missing timestamp or name
            // throws, and the caller's loop then drops this item.
            Date start = new Date(json.getLong("start_timestamp") * 1000);
            Date stop = new Date(json.getLong("stop_timestamp") * 1000);
            // Both formats use the device's default time zone, and the English locale keeps the
            // AM/PM text in English: a 13:05 start gives "01:05 PM" and "13:05".
            SimpleDateFormat f12 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
            SimpleDateFormat f24 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            p.t_time = f12.format(start);
            p.t_time_to = f12.format(stop);
            p.t_time_24 = f24.format(start);
            p.t_time_to_24 = f24.format(stop);
            return p;
        }
    }

    /** Returns null when the array holds no program. */
    public static ChannelEPG fromJSON(JSONArray array) {
        ChannelEPG epg = new ChannelEPG();
        for (int i = 0; i < array.length(); i++) {
            // Each item is parsed on its own, so one bad entry is logged and skipped without
            // losing the rest.
            try {
                epg.programs.add(Program.fromJSON(array.getJSONObject(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return epg.programs.isEmpty() ? null : epg;
    }

    public Vector<Program> getPrograms() {
        return programs;
    }

    public Date getCreated() {
        return created;
    }
}
