/*
 * A VOD category that extends the live-TV category with its own movie list and its own static
 * registries by title and by id. fromJSON fills the registries, and VodChannel.fromJSON adds each
 * movie it registers to the category it finds by id.
 */
package com.cyritor.cztv2.Models;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class VodCategory extends Category {

    /**
     * Movies added through addVodChannel, kept apart from the inherited channels list.
     */
    Vector<VodChannel> vodChannels = new Vector<VodChannel>();
    /**
     * These maps are separate from Category's. clear() here empties only these two and leaves the
     * movie lists inside the categories alone.
     */
    static Map<String, VodCategory> vodCategoryMap = new HashMap<String, VodCategory>();
    static Map<String, VodCategory> vodNumberMap = new HashMap<String, VodCategory>();
    boolean searchMovie;

    public VodCategory() {
    }

    public VodCategory(String id, String title, int censored) {
        // The alias defaults to the title.
        this(id, title, title, censored);
    }

    public VodCategory(String id, String title, String alias, int censored) {
        this.id = id;
        this.title = title;
        this.alias = alias;
        this.censored = censored;
    }

    public static void clear() {
        vodCategoryMap.clear();
        vodNumberMap.clear();
    }

    /** A vod get_categories item, registered by title and by id; null on a parse error. */
    public static VodCategory fromJSON(JSONObject json) {
        VodCategory c = new VodCategory();
        try {
            c.id = json.getString("id");
            c.title = json.getString("title");
            c.alias = json.optString("alias", c.title);
            c.censored = json.optInt("censored");
            // Registration happens inside the try, so a failed parse registers nothing and returns
            // null.
            vodCategoryMap.put(c.title, c);
            vodNumberMap.put(c.id, c);
        } catch (Exception e) {
            e.printStackTrace();
            c = null;
        }
        return c;
    }

    public Vector<VodChannel> getVodChannels() {
        return vodChannels;
    }

    /**
     * Changes only the fields; the registries keep the old keys.
     */
    public void setIds(String id, String title, String alias) {
        this.id = id;
        this.title = title;
        this.alias = alias;
    }

    public void addVodChannel(VodChannel channel) {
        vodChannels.add(channel);
    }

    public void clearVodChannels() {
        vodChannels.clear();
    }

    public boolean isSearch() {
        return searchMovie;
    }

    public void setSearch(boolean searchMovie) {
        this.searchMovie = searchMovie;
    }

    public static VodCategory lookupCategory(String title) {
        return vodCategoryMap.get(title);
    }

    /**
     * Static, so it hides Category.lookupCategoryByNumber, and the class named in the call decides
     * which map is read.
     */
    public static VodCategory lookupCategoryByNumber(String id) {
        return vodNumberMap.get(id);
    }
}
