/*
 * Series entry parsed from a portal JSON reply. In normal mode the parser rejects names already
 * registered, attaches the entry to its SeriesCateogory and records it in static maps by name and
 * by id. Search mode skips the duplicate check and all registration. The stream and logo addresses
 * are normalised while parsing. useCustomProtocol later decides from the protocol and the URL
 * scheme whether the stream is a direct address.
 */
package com.cyritor.cztv2.Models;

import com.cyritor.cztv2.StalkerProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesChannel extends Channel {

    /**
     * Keyed by name. Besides serving lookups, this map drives the duplicate check in fromJSON, so
     * it must be emptied with clear() before reloading, or every series already seen would be
     * rejected.
     */
    static Map<String, SeriesChannel> vodChannelMap = new HashMap<String, SeriesChannel>();
    static Map<String, SeriesChannel> vodNumberMap = new HashMap<String, SeriesChannel>();

    private static final long serialVersionUID = 2541859336925977873L;
    public String pubDate="";
    public String director="";
    public String actors="";
    public String elapsed="";
    public String year="";
    public String age="";
    public String rating_mpaa="";
    public String rating_imdb="";
    /**
     * Defaults to an empty list and is replaced only when a well-formed "series" array is present.
     */
    List<String> series = new ArrayList<>();
    String selectedSerie="";
    public String series_id;
    public int hasFiles;
    String protocol;
    SeriesCateogory cat;

    public static SeriesChannel fromJSON(JSONObject json, String host) {

        return fromJSON(json, host, false);

    }


    public static SeriesChannel fromJSON(JSONObject json, String host, boolean searchMode) {

        SeriesChannel v = new SeriesChannel();

        try {
            v.series_id = json.getString("id");
            String url = json.getString("cmd");
            // cmd may carry a prefix before its first space, which is dropped: a cmd of "A B"
            // keeps "B". A space at index 0 does not count, so such a string is kept whole.
            int pos = url.indexOf(" ");
            String urlTmp;
            if (pos > 0) {
                urlTmp = url.substring(pos + 1);
            } else {
                urlTmp = url;
            }
            v.streamUrl = urlTmp;

            v.categoryNum = json.getString("category_id");
            v.name = json.getString("name");
            if(searchMode)
            {

            }
            else
            {
                // A name already registered returns null, which marks a duplicate rather than a
                // parse error.
                if (vodChannelMap.containsKey(v.name))
                    return null;
            }

            v.description = json.getString("description");
            String icon = json.getString("screenshot_uri");


            // Absolute http and https icons are kept as they are. Any other value is treated as a
            // path on the portal host and joined as scheme, "://", the host passed in, then the
            // path.
            if (icon.startsWith("http://") || icon.startsWith("https://")) {
                v.logoUrl =  icon;
            } else {
                v.logoUrl = StalkerProtocol.getPortalScheme() +"://" + host + icon;
            }
            // number and series_id both come from the "id" key, so the id map and getSeries_id
            // agree.
            v.number = json.getString("id");
            if(json.has("director"))
            v.director=json.getString("director");
            if(json.has("actors"))
            v.actors=json.getString("actors");
            if(json.has("age"))
            v.age=json.getString("age");
            if(json.has("year"))
                v.year=json.getString("year");
            if(json.has("time"))
                v.elapsed=json.getString("time");
            if(json.has("rating_imdb"))
                v.rating_imdb=json.getString("rating_imdb");
            if(json.has("rating_mpaa"))
                v.rating_mpaa=json.getString("rating_mpaa");
            if(json.has("added"))
                v.pubDate=json.getString("added");
            if(json.has("has_files"))
                v.hasFiles=json.getInt("has_files");

            // The array is read last to first, so the list holds the entries in reverse order. A
            // malformed array is ignored and the earlier list stays.
            if(json.has("series"))
            try {
                List<String> series = new ArrayList<>();
                JSONArray array=json.getJSONArray("series");
                for(int i=array.length()-1;i>=0;i--)
                    series.add(array.getString(i));
                v.series=series;
            } catch (JSONException e) {

            }

            // censored must be a numeric string; anything else throws and ends in the catch below.
            if (Integer.parseInt(json.getString("censored")) == 1) {
                v.censored = true;
            } else {
                v.censored = false;
            }
            v.protocol = json.getString("protocol").trim();
            // Search results return here, leaving category and cat unset and staying out of both
            // maps.
            if(searchMode)
                return v;
            SeriesCateogory myVodCategory = SeriesCateogory.lookupCategoryByNumber(v.categoryNum);
            if (myVodCategory != null) {
                v.category = myVodCategory.getTitle();
                v.cat = myVodCategory;
                myVodCategory.addVodChannel(v);
            }
        } catch (Exception e) {

            // On any parse failure the partly built object is returned without being stored in
            // either map, unlike the null returned for a duplicate.
            e.printStackTrace();
            return v;
        }
        try {
            vodChannelMap.put(v.name, v);
        } catch (Exception e) {
            return null;
        }
        try {
            vodNumberMap.put(v.number, v);

        } catch (Exception e) {
        }


        return v;
    }


    /**
     * A protocol of "custom", in any letter case, always counts as custom. Otherwise only URLs
     * beginning with http, https, rtmp or rtsp count as direct; everything else is treated as
     * custom.
     */
    public boolean useCustomProtocol() {
        if (protocol != null && protocol.equalsIgnoreCase("custom"))
            return true;
        if (streamUrl.startsWith("http://") || streamUrl.startsWith("https://") || streamUrl.startsWith("rtmp://") || streamUrl.startsWith("rtsp://"))
            return false;
        return true;
    }

    public String getProtocol() {
        return protocol;
    }

    public static SeriesChannel lookupChannel(String name) {
        return vodChannelMap.get(name);
    }

    public static SeriesChannel lookupChannelByNumber(String num) {
        return vodNumberMap.get(num);
    }

    public static void clear() {
        vodChannelMap.clear();
        vodNumberMap.clear();
    }

    public String getSeries_id() {
        return series_id;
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

    public String getRatingMpaa() {
        return rating_mpaa;
    }

    public String getRatingImdb() {
        return rating_imdb;
    }

    public List<String>  getSeries() {
        return series;
    }

    public void setSelectedSerie(String s) {
        selectedSerie=s;
    }

    public String getSelectedSerie() {
        return selectedSerie;
    }

    public int getHasFiles() {
        return hasFiles;
    }

    public SeriesCateogory getCat() {
        return cat;
    }

    public String getPubDate() {
        return pubDate;
    }
}
