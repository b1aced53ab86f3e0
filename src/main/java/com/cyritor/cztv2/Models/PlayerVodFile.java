/*
 * Describes one VOD item, season, episode or file from a portal JSON reply. Every field is
 * optional and is copied only when its key is present, otherwise left at null or false.
 */
package com.cyritor.cztv2.Models;

import org.json.JSONObject;

public class PlayerVodFile {

    public String name;
    public String video_id;
    public String id;
    public String series_id;
    public String series_name;
    public String series_number;
    public String season_id;
    public String season_name;
    public String protocol;
    public String url;
    public String cmd;
    public String tmp_link_type;
    public boolean is_season;
    public boolean is_episode;
    public boolean is_file;


    /**
     * Each key is checked with has() before reading, so an empty JSON object gives an instance
     * with all fields null or false. A value that cannot be converted, such as an is_file that is
     * neither a boolean nor the text true or false, makes the method return null instead of a
     * partial object, so callers must check for null.
     */
    public static PlayerVodFile fromJSON(JSONObject json) {
        try {
            PlayerVodFile f=new PlayerVodFile();

            if(json.has("name"))
            f.name=json.getString("name");
            if(json.has("video_id"))
            f.video_id=json.getString("video_id");
            if(json.has("id"))
            f.id=json.getString("id");
            if(json.has("series_id"))
            f.series_id=json.getString("series_id");
            if(json.has("series_name"))
            f.series_name=json.getString("series_name");
            if(json.has("series_number"))
            f.series_number=json.getString("series_number");
            if(json.has("season_id"))
            f.season_id=json.getString("season_id");
            if(json.has("season_name"))
            f.season_name=json.getString("season_name");
            if(json.has("protocol"))
            f.protocol=json.getString("protocol");
            if(json.has("url"))
            f.url=json.getString("url");
            if(json.has("cmd"))
            f.cmd=json.getString("cmd");
            if(json.has("tmp_link_type"))
            f.tmp_link_type=json.getString("tmp_link_type");
            if(json.has("is_season"))
            f.is_season=json.getBoolean("is_season");
            if(json.has("is_episode"))
            f.is_episode=json.getBoolean("is_episode");
            if(json.has("is_file"))
            f.is_file=json.getBoolean("is_file");


            return f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
