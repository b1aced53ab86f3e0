/*
 * Keeps a second set of static catalogue state for live channels, movies, series, seasons,
 * catch-up and search results. The update methods fill it either one channel at a time or as whole
 * replacement lists. Screens read the shared Vectors back, mostly without copying. Category string
 * builders put fixed menu entries before the stored names under padLock. clearAll empties
 * categories, channels, seasons, catch-up and EPG data, but not search lists, favourites, the
 * id-to-name map or the player selections.
 */
package com.cyritor.cztv2;

import android.content.Context;

import com.cyritor.cztv2.Models.ChannelEpgListings;
import com.cyritor.cztv2.Models.LiveCategory;
import com.cyritor.cztv2.Models.LiveChannels;
import com.cyritor.cztv2.Models.MovieCategory;
import com.cyritor.cztv2.Models.MovieChannels;
import com.cyritor.cztv2.Models.SeasonChannels;
import com.cyritor.cztv2.Models.TvSeriesCategory;
import com.cyritor.cztv2.Models.TvSeriesChannels;

import java.util.HashMap;
import java.util.Vector;

public class ChannelManager1
{
    static Object padLock = new Object();

    /*************************** Categories **************************************/
    public static Vector<LiveCategory> liveCategories = new Vector<>();          // Live tv categories
    public static Vector<MovieCategory> movieCategories = new Vector<>();        // movies categories
    public static Vector<TvSeriesCategory> tvSeriesCategories = new Vector<>();  // tv series categories
    /****************************************************************************/


    /*************************** Channels ***************************************/
    static Vector<LiveChannels> allChannels = new Vector<>();                        // Live Tv Channels
    /**
     * Seasons keyed by the integer form of the series id given to updateSeasons. A later put with
     * the same id replaces the earlier value.
     */
    public static HashMap<Integer, SeasonChannels> seasonChannelsHashMap = new HashMap<>(); // Season channels hashmap
    /*****************************************************************************/


    /*************************** CatchUp ****************************************/
    public static Vector<String> catchUpCategories = new Vector<>();             // Catchup tv Categories

    public static Vector<LiveChannels> catchUpChannels = new Vector<>();               // Catchup Live tv channels
    /****************************************************************************/

    public static HashMap<String, String> catIdToNameMap = new HashMap<>();
    static Vector<ChannelEpgListings> epgListings = new Vector<>();              // ChannelsEpg

    /***************** Live Search ***********************/
    public static Vector<LiveChannels> searchChannelsList = new Vector<>();        // Searching this when clicked search
    /*****************************************************/

    /************************ Favorites Fields ****************************************/
    public static Vector<String> favChannelsNamesList = new Vector<>();
    public static Vector<String> favMoviesIdList = new Vector<>();
    public static Vector<String> favSeriesIdsList = new Vector<>();
    /**********************************************************************************/


    /************************* For Player Only*********************************************/
    static MovieChannels vodChannel = null;
    static TvSeriesChannels tvSeriesChannels = null;
    /**************************************************************************************/

    /********************** Movies Searching ***********************/
    public static Vector<MovieChannels> searchMoviesList = new Vector<>();
    /***************************************************************/

    /************************ Series Search ************************/
    public static Vector<TvSeriesChannels> searchSeriesList = new Vector<>();
    /***************************************************************/


    public static void clearAll()
    {
        synchronized (padLock)
        {
            liveCategories.clear();
            movieCategories.clear();
            tvSeriesCategories.clear();
            allChannels.clear();
            seasonChannelsHashMap.clear();
            catchUpCategories.clear();
            catchUpChannels.clear();
            epgListings.clear();
        }
    }

    // This will contains all channels
    public static void updateChannels(LiveChannels channels){
        try
        {
            allChannels.add(channels);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static Vector<LiveChannels> getAllChannels(){
        return allChannels;
    }

    /**
     * Live TV menu: a fixed FAVORITE entry, then each live category name in order, so stored
     * category i appears at position i+1.
     */
    public static Vector<String> getLiveCatStringg(Context context)
    {
        synchronized (padLock)
        {
            Vector<String> list = new Vector<>();
            list.add("FAVORITE");
            for(int i = 0; i< liveCategories.size(); i++)
            {
                list.add(liveCategories.get(i).getCatName());
            }
            return list;
        }
    }
    /**
     * Same as getLiveCatStringg, but the fixed first entry is ALL.
     */
    public static Vector<String> getCatchUpLiveCatString(Context context)
    {
        synchronized (padLock)
        {
            Vector<String> list = new Vector<>();
            list.add("ALL");
            for(int i = 0; i< liveCategories.size(); i++)
            {
                list.add(liveCategories.get(i).getCatName());
            }
            return list;
        }
    }

    /**
     * Returns the first live category with exactly this name, or null. Reads without the lock.
     */
    public static LiveCategory getNamedCategory(String name)
    {
        for(LiveCategory cat : liveCategories)
        {
            if(cat.getCatName().equals(name)) return cat;
        }
        return null;
    }

    /**
     * Movie menu: RECENTLY ADDED, FAVORITE and HISTORY, then the movie category names, so stored
     * category i appears at position i+3.
     */
    public static Vector<String> getMovieCatString(Context context)
    {
        synchronized (padLock)
        {
            Vector<String> list = new Vector<>();
            list.add("RECENTLY ADDED");
            list.add("FAVORITE");
            list.add("HISTORY");
            for(int i = 0; i< movieCategories.size(); i++)
            {
                list.add(movieCategories.get(i).getCatName());
            }
            return list;
        }
    }

    /**
     * Same three fixed entries as the movie menu, followed by the series category names.
     */
    public static Vector<String> getSeriesCatString(Context context)
    {
        synchronized (padLock)
        {
            Vector<String> list = new Vector<>();
            list.add("RECENTLY ADDED");
            list.add("FAVORITE");
            list.add("HISTORY");
            for(int i = 0; i< tvSeriesCategories.size(); i++)
            {
                list.add(tvSeriesCategories.get(i).getCatName());
            }
            return list;
        }
    }

    // Store the season channels under the numeric series id
    public static void updateSeasons(String id, SeasonChannels channels)
    {
        try
        {
            // For example, id "42" is stored under key 42. A non-numeric or null id throws
            // NumberFormatException, which is printed, and nothing is stored.
            seasonChannelsHashMap.put(Integer.parseInt(id),channels);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

//---------------------------------Catchups work---------------------------------//

    public static void addCatchUpCategory(String category)
    {
        if(category==null) return;

        // Keeps each distinct non-null id once, in first-seen order, without padLock.
        if(!catchUpCategories.contains(category)) catchUpCategories.add(category);
    }

    /**
     * Returns "All" followed by the raw category ids. getCatchUpCategoriesString builds the same
     * order with names, so positions match between the two lists.
     */
    public static Vector<String> getCatchUpCategoriesIdString()
    {
        Vector<String> list = new Vector<>();
        list.add("All");
        for(String category : catchUpCategories)
        {
            list.add(category);
        }
        return list;
    }
    public static Vector<String> getCatchUpCategoriesString()
    {
        {
            Vector<String> list = new Vector<>();
            list.add("All");
            for(String category : catchUpCategories)
            {
                // An id with no entry in catIdToNameMap puts null at that position.
                list.add(ChannelManager1.catIdToNameMap.get(category));
            }
            return list;
        }
    }

    public static void updateCatchUpChannel(LiveChannels channels){
        // Appends one catch-up channel without the lock or a duplicate check.
        catchUpChannels.add(channels);
    }

    public static Vector<LiveChannels> getAllCatchUpChannels(){
        return catchUpChannels;
    }

    /**
     * Replaces the EPG listings. A null argument keeps the old ones.
     */
    public static void updateChannelEpgList(Vector<ChannelEpgListings> lists)
    {
        if(lists==null) return;

        // replace the current listings
        epgListings.clear();

        synchronized (padLock)
        {
            epgListings.addAll(lists);
        }
    }

    public static void updateLiveChannelsPlease(Vector<LiveChannels> liveChannelsList){
        try
        {
            // Clears first, so a null argument makes addAll throw after clearing. The exception is
            // printed and the results are left empty.
            searchChannelsList.clear();
            searchChannelsList.addAll(liveChannelsList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static Vector<LiveChannels> getLiveChannelsPlease(){
        return searchChannelsList;
    }

    public static void setPlayerMoviesChannel(MovieChannels vodChannelCurrent)
    {
        vodChannel= vodChannelCurrent;
    }

    public static MovieChannels getPlayerMoviesChannel()
    {
        return vodChannel;
    }

    public static void setPlayerSeriesChannel(TvSeriesChannels seriesChannelCurrent)
    {
        tvSeriesChannels= seriesChannelCurrent;
    }

    public static TvSeriesChannels getPlayerSeriesChannel()
    {
        return tvSeriesChannels;
    }

    /**
     * Same clear-then-copy behaviour as updateLiveChannelsPlease, applied to movie search results.
     */
    public static void updateMoviesPlease(Vector<MovieChannels> movieChannelsList){
        try
        {
            searchMoviesList.clear();
            searchMoviesList.addAll(movieChannelsList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static Vector<MovieChannels> getMoviesPlease(){
        return searchMoviesList;
    }

    /**
     * Same clear-then-copy behaviour, applied to series search results.
     */
    public static void updateSeriesPlease(Vector<TvSeriesChannels> tvSeriesChannels){
        try
        {
            searchSeriesList.clear();
            searchSeriesList.addAll(tvSeriesChannels);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static Vector<TvSeriesChannels> getSeriesPlease(){
        return searchSeriesList;
    }


}
