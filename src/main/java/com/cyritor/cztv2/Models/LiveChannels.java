/*
 * Live channel model parsed from JSON. Only channels whose tv_archive value is not "0" are wired
 * into the rest of the app. For those, parsing hands the channel to ChannelManager1, stores it in
 * a static map keyed by name, attaches it to its already-registered LiveCategory, and registers
 * the category and channel for catch-up. The current-programme text and progress are reset to
 * empty and zero on each parse and change only through their setters.
 */
package com.cyritor.cztv2.Models;

import com.cyritor.cztv2.ChannelManager1;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveChannels implements Serializable {


    private String num, name, streamId, categoryId,streamIcon,tvArchive,tvArchiveDuration;
    private String currentProgram;

    public int getCurProgramProgress() {
        return curProgramProgress;
    }

    public void setCurProgramProgress(int curProgramProgress) {
        this.curProgramProgress = curProgramProgress;
    }

    private int curProgramProgress;

    public String getCurrentProgram() {
        return currentProgram;
    }

    public void setCurrentProgram(String currentProgram) {
        this.currentProgram = currentProgram;
    }

    /**
     * Keyed by channel name, so of two channels with the same name only the later stays. clear()
     * empties only this map: category lists and ChannelManager1 keep their entries.
     */
    public static Map<String, LiveChannels> channelMap = new HashMap<String, LiveChannels>();
    public ChannelEPG epg;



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
    public static LiveChannels FROMJson(JSONObject json){
        LiveChannels liveChannels=new LiveChannels();
        try{
            liveChannels.num=json.getString("num");
            liveChannels.name=json.getString("name");
            liveChannels.streamId=json.getString("stream_id");
            liveChannels.streamIcon=json.getString("stream_icon_orig");
            liveChannels.categoryId=json.getString("category_id");
            liveChannels.tvArchive=json.getString("tv_archive");
            liveChannels.tvArchiveDuration=json.getString("tv_archive_duration");
            liveChannels.currentProgram="";
            liveChannels.curProgramProgress=0;
            // only channels with catch-up are registered
            if(!liveChannels.tvArchive.equals("0")) {
                ChannelManager1.updateChannels(liveChannels);
                channelMap.put(liveChannels.name, liveChannels);
                // The lookup gives null when no category with this id has been parsed. The channel
                // is then in no category list, although ChannelManager1 and channelMap still
                // receive it.
                LiveCategory category = LiveCategory.lookupCategoryByNumber(liveChannels.categoryId);
                if (category != null) {
                    category.addChannel(liveChannels);
                }
                ChannelManager1.addCatchUpCategory(liveChannels.categoryId);
                ChannelManager1.updateCatchUpChannel(liveChannels);
            }
        }catch(Exception e){
            // A missing key aborts before any registration, so the partly filled object is
            // returned but appears in no map.
            e.printStackTrace();
        }
        return liveChannels;
    }
    public static void clear() {
        channelMap.clear();

    }




}
