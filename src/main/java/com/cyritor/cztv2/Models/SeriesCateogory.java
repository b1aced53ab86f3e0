/*
 * Series category built from JSON and registered in two static maps, by title and by id.
 * SeriesChannel parsing uses the id map to attach each series to its category, and callers can
 * look a category up by either key. Each instance also holds the series added to it and a search
 * flag.
 */
package com.cyritor.cztv2.Models;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class SeriesCateogory extends Category {

    Vector<SeriesChannel> vodChannels = new Vector<SeriesChannel>();
    /**
     * Keyed by title, while vodNumberMap is keyed by id. A repeated title replaces the earlier
     * entry here even when the ids differ.
     */
    static Map<String, SeriesCateogory> vodCategoryMap = new HashMap<String, SeriesCateogory>();
    static Map<String, SeriesCateogory> vodNumberMap = new HashMap<String, SeriesCateogory>();
    boolean searchMovie;

    /**
     * Empties only the two lookup maps; the series vectors held by categories already created keep
     * their contents.
     */
    public static void clear() {
        vodCategoryMap.clear();
        vodNumberMap.clear();
    }


    /**
     * Returns null, with nothing registered, when id or title is missing. A missing alias defaults
     * to the title.
     */
    public static SeriesCateogory fromJSON(JSONObject json) {
        SeriesCateogory c = new SeriesCateogory();
        try {
            c.id = json.getString("id");
            c.title = json.getString("title");
            if(json.has("alias"))
            c.alias = json.getString("alias");
            else c.alias=c.title;

            vodCategoryMap.put(c.title, c);
            vodNumberMap.put(c.id, c);
        } catch (Exception e) {
            e.printStackTrace();
            c = null;
        }
        return c;
    }


    public Vector<SeriesChannel> getVodChannels() {
        return vodChannels;
    }

    /**
     * Sets the identity fields without touching the static maps, so a category set up this way is
     * not found by either lookup.
     */
    public void setIds(String id, String title, String alias)
    {
        this.id = id;
        this.title = title;
        this.alias = alias;
    }

    public void addVodChannel(SeriesChannel channel) {
        vodChannels.add(channel);
    }

    public void addVodChannels(Vector<SeriesChannel> channels) {
        vodChannels.addAll(channels);
    }

    public void clearVodChannels() {
        if(vodChannels != null)
        {
            vodChannels.clear();
        }
    }

    public boolean isSearch() {
        return searchMovie;
    }

    public void setSearch(boolean searchMovie) {
        this.searchMovie = searchMovie;
    }

	public static SeriesCateogory lookupCategory(String category) {
		return vodCategoryMap.get(category);
	}

	public static SeriesCateogory lookupCategoryByNumber(String categoryId) {
		return vodNumberMap.get(categoryId);
	}

}
