/*
 * Parses one player-API category item into an id and a name.
 */
package com.cyritor.cztv2.Models;

import java.io.Serializable;

import org.json.JSONObject;

/** A category of the player API's list. */
public class MovieCategory implements Serializable {

    private String catId;
    private String catName;

    /**
     * Both keys are read with getString. A missing one is logged and the object is still returned,
     * with that field and any after it null.
     */
    public static MovieCategory FROMJson(JSONObject json) {
        MovieCategory c = new MovieCategory();
        try {
            c.catId = json.getString("category_id");
            c.catName = json.getString("category_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }
}
