/*
 * Parses one node of a series tree into its ids, names and kind flags, with a link to its parent
 * node.
 */
package com.cyritor.cztv2.Models;

import java.util.Vector;

import org.json.JSONObject;

/** A node of a series' tree on the portal: season, episode or file. */
public class VodFile {

    public String name;
    public String id;
    public String season_id;
    public String series_id;
    public String series_name;
    public String series_number;
    public boolean is_season;
    public boolean is_episode;
    public boolean is_file;
    public VodFile parent;
    /**
     * Children of this node; the list starts empty and fromJSON does not fill it.
     */
    public Vector<VodFile> vodFileList = new Vector<VodFile>();

    /** Every key is optional; null when the parse fails. */
    public static VodFile fromJSON(JSONObject json, VodFile parent) {
        try {
            VodFile f = new VodFile();
            f.parent = parent;
            // Absent keys give null rather than "", so callers must check these strings for null.
            f.name = json.optString("name", null);
            f.id = json.optString("id", null);
            f.season_id = json.optString("season_id", null);
            f.series_id = json.optString("series_id", null);
            f.series_name = json.optString("series_name", null);
            f.series_number = json.optString("series_number", null);
            // A flag is false when its key is absent. getBoolean accepts true or the text "true";
            // any other value throws and drops the whole node.
            f.is_season = json.has("is_season") && json.getBoolean("is_season");
            f.is_episode = json.has("is_episode") && json.getBoolean("is_episode");
            f.is_file = json.has("is_file") && json.getBoolean("is_file");
            return f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
