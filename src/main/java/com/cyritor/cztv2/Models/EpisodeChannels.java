/*
 * Represents one series episode built from JSON. The identifying fields (id, number, title,
 * container extension) are required, and the optional display details come from a nested "info"
 * object. Two nested try levels keep these apart: a failure while reading details resets them all
 * to empty strings but keeps the required fields already read.
 */
package com.cyritor.cztv2.Models;

import java.io.Serializable;

import org.json.JSONObject;

public class EpisodeChannels implements Serializable {
    private static final String TAG=EpisodeChannels.class.getSimpleName();
    private String episodeNum,episodeTitle,episodeExt,episodeId;

    public String getEpRating() {
        return epRating;
    }

    public void setEpRating(String epRating) {
        this.epRating = epRating;
    }

    public String getEpPlot() {
        return epPlot;
    }

    public void setEpPlot(String epPlot) {
        this.epPlot = epPlot;
    }

    public String getEpAirDate() {
        return epAirDate;
    }

    public void setEpAirDate(String epAirDate) {
        this.epAirDate = epAirDate;
    }

    public String getEpPoster() {
        return epPoster;
    }

    public void setEpPoster(String epPoster) {
        this.epPoster = epPoster;
    }

    private String epRating,epPlot,epAirDate,epPoster;
    public String getEpisodeNum() {
        return episodeNum;
    }
    public void setEpisodeNum(String episodeNum) {
        this.episodeNum = episodeNum;
    }
    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public String getEpisodeExt() {
        return episodeExt;
    }

    public void setEpisodeExt(String episodeExt) {
        this.episodeExt = episodeExt;
    }

    /**
     * Required keys are read first. If any is missing, the outer catch prints the error and
     * returns the object with the later required fields and all detail fields null.
     */
    public static EpisodeChannels FROMJson(JSONObject json){
        EpisodeChannels episodeChannels=new EpisodeChannels();
        try{
            episodeChannels.episodeId=json.getString("id");
            episodeChannels.episodeNum=json.getString("episode_num");
            episodeChannels.episodeTitle=json.getString("title");
            episodeChannels.episodeExt=json.getString("container_extension");

            // Inside "info", each absent detail key falls back to an empty string, so callers see
            // "" rather than null whenever an "info" object exists.
            try {
                    // Without an "info" key, none of the five detail fields is assigned and they
                    // stay null, unlike the empty-string defaults used when "info" is present.
                    if(json.has("info")) {
                        JSONObject infoJSON=json.getJSONObject("info");
                        if(infoJSON.has("movie_image")) {
                            episodeChannels.epPoster=infoJSON.getString("movie_image");
                        }else {
                            episodeChannels.epPoster="";
                        }
                        if(infoJSON.has("releasedate")) {
                            episodeChannels.epAirDate=infoJSON.getString("releasedate");
                        }else {
                            episodeChannels.epAirDate="";
                        }
                        if(infoJSON.has("rating")) {
                            episodeChannels.epRating=infoJSON.getString("rating");
                        }else {
                            episodeChannels.epRating="";
                        }
                        if(infoJSON.has("duration")) {
                            episodeChannels.epDuration=infoJSON.getString("duration");
                        }else {
                            episodeChannels.epDuration="";
                        }

                        if(infoJSON.has("plot")) {
                            episodeChannels.epPlot=infoJSON.getString("plot");
                        }else {
                            episodeChannels.epPlot="";
                        }
                    }
            }catch(Exception e){
                // Reached if "info" is not an object or one of its values cannot be read. All five
                // details are blanked together, overwriting any that were already read
                // successfully.
                episodeChannels.epPoster="";
                episodeChannels.epAirDate="";
                episodeChannels.epRating="";
                episodeChannels.epDuration="";
                episodeChannels.epPlot="";
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return episodeChannels;
    }
    private String epDuration;

    public String getEpDuration() {
        return epDuration;
    }

    public void setEpDuration(String epDuration) {
        this.epDuration = epDuration;
    }
}
