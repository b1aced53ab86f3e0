/*
 * Parses live-TV channel items into flat objects and keeps lookups by name and by number that
 * every caller shares. Parsing reads the genre title from Category's registry, so genres must be
 * parsed before channels or the category stays "". The static maps take new entries key by key,
 * and clear() empties only two of the three.
 */
package com.cyritor.cztv2.Models;

import com.cyritor.cztv2.Config.Constants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Channel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Keyed by name and by number; a later channel with the same key replaces the earlier one.
     */
    public static Map<String, Channel> channelMap = new HashMap<String, Channel>();
    public static Map<String, Channel> numberMap = new HashMap<String, Channel>();
    /** Every channel of the portal by number, for the numeric zap. */
    public static Map<String, Channel> chAllNumberMap = new HashMap<String, Channel>();

    public int id;
    public String number = "";
    public String name = "";
    public String logoUrl = "";
    /**
     * Kept as the portal's text, and "0" when the key is absent.
     */
    public String archive = "0";
    public String streamUrl = "";
    /**
     * Genre id from tv_genre_id; category holds the genre title looked up from it.
     */
    public String categoryNum = "";
    public String description = "";
    public String category = "";
    public boolean useTmpLink;
    public boolean censored;
    public int linkId;
    /**
     * fromJSON leaves this null.
     */
    public ChannelEPG epg;

    /**
     * Parses an itv channel item and registers it by name and number. Relative logos get the
     * provider's logo domain in front; the genre's title is looked up by tv_genre_id.
     */
    public static Channel fromJSON(JSONObject json) {
        Channel c = new Channel();
        try {
            c.id = json.getInt("id");
            c.number = json.getString("number");
            c.name = json.getString("name");
            c.streamUrl = json.getString("cmd");
            c.categoryNum = json.optString("tv_genre_id");
            c.archive = json.optString("archive", "0");
            // Needs the genre already registered by Category.fromJSON; otherwise category stays
            // "".
            Category cat = Category.lookupCategoryByNumber(c.categoryNum);
            if (cat != null)
                c.category = cat.getTitle();
            String logo = json.optString("logo");
            // Absolute URLs and empty values are kept as they are; a relative path such as
            // "/logo/5.png" gets Constants.logoDomainUrl put in front.
            if (logo.isEmpty() || logo.startsWith("http://") || logo.startsWith("https://"))
                c.logoUrl = logo;
            else
                c.logoUrl = Constants.logoDomainUrl + logo;
            c.useTmpLink = json.optInt("use_http_tmp_link") == 1;
            c.censored = json.optInt("censored") == 1;
            JSONArray cmds = json.optJSONArray("cmds");
            // Only the first cmds entry's id becomes the link id; it stays 0 when there is no such
            // entry.
            if (cmds != null && cmds.length() > 0)
                c.linkId = cmds.getJSONObject(0).optInt("id");
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error returns the partly filled channel without registering it, so the
            // result is never null.
            return c;
        }
        channelMap.put(c.name, c);
        numberMap.put(c.number, c);
        return c;
    }

    public static void clear() {
        // chAllNumberMap is not emptied here.
        channelMap.clear();
        numberMap.clear();
    }

    public int channelId() {
        return id;
    }

    public String channelNumber() {
        return number;
    }

    public String channelName() {
        return name;
    }

    public String logoUrl() {
        // Never returns null, so callers can use the result directly as text.
        return logoUrl == null ? "" : logoUrl;
    }

    public String getArchive() {
        return archive;
    }

    public String streamUrl() {
        return streamUrl;
    }

    public String channelDescription() {
        return description;
    }

    public String channelCategory() {
        return category;
    }

    public boolean useTmpLink() {
        return useTmpLink;
    }

    public boolean isCensored() {
        return censored;
    }

    public int getChannelLinkId() {
        return linkId;
    }
}
