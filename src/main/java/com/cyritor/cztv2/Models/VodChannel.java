/*
 * Parses VOD movie items into channel objects with film details, registers them by name and by id,
 * and links them into their VodCategory. Search results skip the repeat check, the registration
 * and the category link. useCustomProtocol sorts a movie by its protocol field and its stream
 * URL's scheme.
 */
package com.cyritor.cztv2.Models;

import com.cyritor.cztv2.StalkerProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VodChannel extends Channel {

    /**
     * Keyed by movie name and by id text; in normal mode the name map also turns away repeated
     * names.
     */
    static Map<String, VodChannel> vodChannelMap = new HashMap<String, VodChannel>();
    static Map<String, VodChannel> vodNumberMap = new HashMap<String, VodChannel>();

    public String pubDate = "";
    public String director = "";
    public String actors = "";
    public String elapsed = "";
    public String year = "";
    public String age = "";
    public String rating_imdb = "";
    public int hasFiles;
    /**
     * Series numbers, stored in the reverse of the portal's order.
     */
    List<String> series = new ArrayList<>();
    String selectedSerie = "";
    /**
     * Trimmed protocol text, and "" when the key is absent.
     */
    String protocol;

    public static VodChannel fromJSON(JSONObject json, String host) {
        return fromJSON(json, host, false);
    }

    /**
     * A vod get_ordered_list item. In normal mode a name already known gives null, and the movie is
     * registered and added to its category; search mode does neither.
     */
    public static VodChannel fromJSON(JSONObject json, String host, boolean searchMode) {
        VodChannel v = new VodChannel();
        try {
            v.id = json.getInt("id");
            String url = json.getString("cmd");
            // Drops everything up to the first space, so a cmd of "ffmpeg URL" keeps only URL. A
            // space at index 0 is not stripped.
            v.streamUrl = url.indexOf(" ") > 0 ? url.substring(url.indexOf(" ") + 1) : url;
            v.categoryNum = json.getString("category_id");
            v.name = json.getString("name");
            // A name seen before ends the parse early with null, before the remaining fields are
            // read; search mode skips this check.
            if (!searchMode && vodChannelMap.containsKey(v.name))
                return null;
            v.description = json.optString("description");
            String icon = json.optString("screenshot_uri");
            // Absolute or empty icons are kept; a relative path gets the portal scheme, "://" and
            // the given host put in front.
            if (icon.isEmpty() || icon.startsWith("http://") || icon.startsWith("https://"))
                v.logoUrl = icon;
            else
                v.logoUrl = StalkerProtocol.getPortalScheme() + "://" + host + icon;
            // The number is the id as text, and it keys the number map.
            v.number = json.getString("id");
            v.director = json.optString("director");
            v.actors = json.optString("actors");
            v.age = json.optString("age");
            v.year = json.optString("year");
            v.elapsed = json.optString("time");
            v.rating_imdb = json.optString("rating_imdb");
            v.pubDate = json.optString("added");
            v.hasFiles = json.optInt("has_files");
            JSONArray array = json.optJSONArray("series");
            if (array != null)
                for (int i = array.length() - 1; i >= 0; i--)
                    v.series.add(array.getString(i));
            v.censored = json.optInt("censored") == 1;
            v.protocol = json.optString("protocol").trim();
            // Search results stop here, with no category link and no registration.
            if (searchMode)
                return v;
            VodCategory cat = VodCategory.lookupCategoryByNumber(v.categoryNum);
            if (cat != null) {
                v.category = cat.getTitle();
                // The movie goes into the category's list before it is registered below, and only
                // when the category id is known.
                cat.addVodChannel(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error returns the partial object unregistered, so normal mode yields null
            // only for a repeated name.
            return v;
        }
        vodChannelMap.put(v.name, v);
        vodNumberMap.put(v.number, v);
        return v;
    }

    /** True for protocol "custom" or a stream URL that is not http, https, rtmp or rtsp. */
    public boolean useCustomProtocol() {
        if (protocol != null && protocol.equalsIgnoreCase("custom"))
            return true;
        // An empty stream URL matches none of the schemes and so counts as custom.
        return !(streamUrl.startsWith("http://") || streamUrl.startsWith("https://") || streamUrl.startsWith("rtmp://") || streamUrl.startsWith("rtsp://"));
    }

    public static VodChannel lookupChannel(String name) {
        return vodChannelMap.get(name);
    }

    public static void clear() {
        // Clears only the two maps; movie lists held by categories are not touched.
        vodChannelMap.clear();
        vodNumberMap.clear();
    }

    public String getDirector() {
        return director;
    }

    public String getActors() {
        return actors;
    }

    public String getTime() {
        return elapsed;
    }

    public String getYear() {
        return year;
    }

    public String getAge() {
        return age;
    }

    public String getRatingImdb() {
        return rating_imdb;
    }

    public String getPubDate() {
        return pubDate;
    }

    public int getHasFiles() {
        return hasFiles;
    }

    public List<String> getSeries() {
        return series;
    }

    public void setSelectedSerie(String s) {
        selectedSerie = s;
    }

    public String getSelectedSerie() {
        return selectedSerie;
    }
}
