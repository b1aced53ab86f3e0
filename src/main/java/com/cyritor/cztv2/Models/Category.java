package com.cyritor.cztv2.Models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class Category implements Serializable {

    /**
     * Filled by fromJSON, by title and by id. A later item with the same key replaces the earlier
     * one. clear() empties both.
     */
    static Map<String, Category> categoryMap = new HashMap<String, Category>();
    static Map<String, Category> numberMap = new HashMap<String, Category>();

    protected String id = "";
    protected String title = "";
    protected String alias = "";
    public int censored;
    /** The portal's item count and page size, set with each page fetched. */
    public int totalItems;
    public int maxPageItems;
    protected Vector<Channel> channels = new Vector<Channel>();

    public Category() {
    }

    /** Parses an itv genre item ("*" is All) and registers it by title and by id. */
    public static Category fromJSON(JSONObject json) {
        Category c = new Category();
        try {
            c.id = json.getString("id");
            c.title = json.getString("title");
            // alias falls back to the title when the item has none.
            c.alias = json.optString("alias", c.title);
            c.censored = json.optInt("censored");
        } catch (Exception e) {
            // A missing id or title gives null, and nothing is registered.
            e.printStackTrace();
            return null;
        }
        categoryMap.put(c.title, c);
        numberMap.put(c.id, c);
        return c;
    }

    public static Category lookupCategoryByNumber(String id) {
        return numberMap.get(id);
    }

    /**
     * Empties only the registries; categories already returned keep their channels and counts.
     */
    public static void clear() {
        categoryMap.clear();
        numberMap.clear();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlias() {
        return alias;
    }

    public int getCensored() {
        return censored;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public int getMaxPageItems() {
        return maxPageItems;
    }

    /** Row index = list index: each page is placed at its position. */
    public Vector<Channel> getChannels() {
        return channels;
    }
}
