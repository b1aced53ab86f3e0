/*
 * Live TV category built from JSON and registered by id in a process-wide map. Channels parsed
 * later look up that map to attach themselves, so categories have to be parsed before their
 * channels for the attachment to happen.
 */
package com.cyritor.cztv2.Models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class LiveCategory implements Serializable {
    /**
     * Keyed by category_id. A later category with the same id replaces the earlier entry, and
     * nothing in this class clears the map.
     */
    public static Map<String, LiveCategory> numberMap = new HashMap<String, LiveCategory>();
    protected Vector<LiveChannels> liveChannels = new Vector<LiveChannels>();
    private String catId;
    private String catName;
    private String parentId;
    public Vector<LiveChannels> getChannels() {
        return liveChannels;
    }

    LiveCategory() {

    }

    public void addChannel(LiveChannels channel) {
        liveChannels.add(channel);
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public static LiveCategory FROMJson(JSONObject json) {
        LiveCategory c = new LiveCategory();
        try {
        c.catId = json.getString("category_id");
        c.catName = json.getString("category_name");
        c.parentId=json.getString("parent_id");
            // Registration comes only after all three keys have been read, so a category missing
            // any of them is returned but never registered.
            numberMap.put(c.catId, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public static LiveCategory lookupCategoryByNumber(String number) {
        return numberMap.get(number);
    }
}
