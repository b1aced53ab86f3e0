/*
 * Holds the app's live TV, catch-up, movie and series data as static, process-wide state. The
 * update methods fill it and the getters read it back. Category updates read hidden names from
 * CatDatabase and drop any category whose server-prefixed title is stored there. Most list updates
 * and the copying getters synchronize on padLock. Several getters return the shared Vector itself,
 * so callers see later updates. clearAll resets live and movie data but leaves series, favourite
 * and catch-up data in place.
 */
package com.cyritor.cztv2;

import android.content.Context;

import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.CatDatabase;
import com.cyritor.cztv2.Models.CatchUpChannel;
import com.cyritor.cztv2.Models.Category;
import com.cyritor.cztv2.Models.Channel;
import com.cyritor.cztv2.Models.ChannelEpgListings;
import com.cyritor.cztv2.Models.SeriesCateogory;
import com.cyritor.cztv2.Models.SeriesChannel;
import com.cyritor.cztv2.Models.SeriesFile;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.Models.VodChannel;
import com.cyritor.cztv2.Models.VodFile;

import java.util.HashMap;
import java.util.Vector;

public class ChannelManager
{
    private static final String TAG = "ChannelManager";

    /**
     * Index passed along with the chosen movie in setVodChannel. This class only writes it.
     */
    static int currentVodIndex;

    /**
     * Maps a kept category title to its position among the categories kept by the latest
     * updateCategories call. Entries are never removed, not even by clearAll.
     */
    static HashMap<String, Integer> getCategoryIndexFromCategoryName = new HashMap<>();
    static Vector<Category> categories = new Vector<>();
    static Category allCat=null;
    static int countIndex = 0;
    /**
     * Censored flag per category title. It is recorded for every title passed to updateCategories,
     * hidden ones included.
     */
    public static HashMap<String, Integer> censoredMap = new HashMap<>();

    // channel listing
    static Vector<Channel> channelList = new Vector<>();

    /**
     * Shared monitor for the list updates and the copying getters. The single-field setters, the
     * plain getters and getNamedCategory don't take it.
     */
    static Object padLock = new Object();

    static Vector<ChannelEpgListings> epgListings = new Vector<>();

    // start it as All
    static String category = "All";

    static Vector<VodCategory> vodCategories = new Vector<>();
    static Vector<VodChannel> movieList = new Vector<>();
    static VodChannel vodChannel = null;
    static VodCategory vodCat = null;

    static Vector<SeriesCateogory> seriesCategories = new Vector<>();

    static SeriesCateogory seriesCat = null;

    static Vector<SeriesChannel> seriesList = new Vector<>();

    static SeriesChannel seriesChannel = null;

    public static Vector<Channel> favoriteChannels = new Vector<>();

    public static Vector<String> catchUpCategories = new Vector<>();
    public static Vector<CatchUpChannel> catchUpChannels = new Vector<>();
    static VodFile vivaSeriesFile = null;

    public static Vector<Integer> favChannelsIdList = new Vector<>();
    public static Vector<Integer> favMoviesIdList = new Vector<>();
    public static Vector<String> favSeriesIdList = new Vector<>();
    public static Vector<VodChannel> favOrHisVodList = new Vector<>();
    public static Vector<SeriesChannel> favOrHisSeriesList = new Vector<>();
    public static Vector<SeriesFile> seasonsList = new Vector<>();
    /**
     * Under the lock, resets live categories and channels, sets the selected category back to
     * "All", and empties both movie lists. EPG, series, favourite and catch-up data and the two
     * category maps survive.
     */
    public static void clearAll()
    {
        synchronized (padLock)
        {
            categories.clear();
            channelList.clear();
            category = "All";

            /* vod */
            movieList.clear();
            vodCategories.clear();
        }
    }

    // update New categories, skipping those hidden for the connected server
    public static void updateCategories(Vector<Category> lists, Context context)
    {
        // index starts 0

        if(lists==null) return;
        // Hidden names are stored with the server name as a prefix. For example, server "S1" and
        // title "News" are matched as "S1News".
        CatDatabase catDatabase = new CatDatabase(context);
        Vector<String> names = catDatabase.getCategoryData("cattable");

        // The index restarts at 0 on each call and counts only kept categories. With titles A,
        // hidden B and C, the map gets A→0 and C→1.
        countIndex = 0;
        synchronized (padLock)
        {
            for(Category newCategory : lists)
            {
                if (!names.contains(Constants.connectedServerName + newCategory.getTitle()))
                {
                    categories.add(newCategory);
                    // All=>0  , <category> => 1..so on
                    getCategoryIndexFromCategoryName.put(newCategory.getTitle(), countIndex);
                    countIndex++;
                }

                censoredMap.put(newCategory.getTitle(), newCategory.getCensored());
            }
        }
    }

    public static Category getAllCategory()
    {
       return allCat;
    }

    /**
     * Returns a new Vector so callers can iterate without holding the lock while updates run. The
     * Category objects inside are shared, not copied.
     */
    public static Vector<Category> getCategories()
    {
        // guarantee serial mode of access
        synchronized (padLock)
        {
            Vector<Category> copy = new Vector<>();
            for(Category category : categories)
            {
                copy.add(category);
            }
            return copy;
        }
    }

    /**
     * Linear search without the lock. Returns the first category whose title equals name exactly,
     * or null.
     */
    public static Category getNamedCategory(String name)
    {
        for(Category cat : categories)
        {
            if(cat.getTitle().equals(name)) return cat;
        }
        return null;
    }

    /**
     * Builds the display list: the first category's title, then the fixed FAVORITE and RECENT
     * entries, then the remaining titles in order. Needs at least one category, otherwise get(0)
     * throws.
     */
    public static Vector<String> getCategoriesString()
    {
        synchronized (padLock)
        {
            Vector<String> list = new Vector<>();
            list.add(categories.get(0).getTitle());
            list.add("FAVORITE");
            list.add("RECENT");
            for(int i = 1; i< categories.size(); i++)
            {
                list.add(categories.get(i).getTitle());
            }
            return list;
        }
    }

    // == channel things

    public static void updateChannelList(Vector<Channel> lists)
    {
        if(lists==null) return;
        // Appends rather than replaces, so calling twice with the same list doubles the entries
        // unless clearAll runs in between.
        synchronized (padLock)
        {
            for (Channel channel : lists)
            {
                channelList.add(channel);
            }
        }
    }

    /**
     * Returns the shared Vector, not a copy.
     */
    public static Vector<Channel> getChannelList()
    {
        return channelList;
    }

    /**
     * Replaces the listings with the given ones. A null argument leaves the old listings in place.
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

    // == set/ get category

    public static void setCategory(String cat)
    {
        category=cat;
    }

    /* vod part */

    public static void updateVodCategories(Vector<VodCategory> lists, Context context)
    {
        if(lists==null) return;

        // Same hidden-name filter as updateCategories, checked against the movie table.
        CatDatabase catDatabase  = new CatDatabase(context);
        Vector<String> names = catDatabase.getCategoryData("movietable");
        synchronized (padLock)
        {
            for(VodCategory category : lists)
            {

                if (!names.contains(Constants.connectedServerName + category.getTitle()))
                {
                    vodCategories.add(category);
                }
            }
        }
    }

    // return a copy
    public static Vector<VodCategory> getAllVodCategories()
    {
        // Builds the movie menu. Entry 0 of vodCategories always comes first, then synthetic
        // Favourite and History entries, then each later category whose title's second separated
        // field is MOVIES, ignoring case and surrounding spaces. vodCategories must not be empty.
        synchronized (padLock)
        {
            Vector<VodCategory> copy = new Vector<>();
            copy.clear();

            copy.add(vodCategories.get(0));
            copy.add(new VodCategory("Favourite","Favourite",0));
            copy.add(new VodCategory("History","History",0));
            for(int i = 1; i<vodCategories.size(); i++)
            {
                VodCategory vodCategory = vodCategories.get(i);
                // Pipes are turned into commas before splitting. For example, "EN | MOVIES" splits
                // into ["EN ", " MOVIES"], and result[1].trim() is "MOVIES", so the category is
                // kept. A title with no separator gives one element and is skipped.
                String[] result = vodCategory.getTitle().replace("|",",").split(",");
                if(result.length>1 && result[1].trim().equalsIgnoreCase("MOVIES"))
                {
                    copy.add(vodCategory);
                }
            }
            return copy;
        }
    }

    // return a copy
    public static Vector<VodCategory> getAllSeriesCategories()
    {
        // Same layout as getAllVodCategories, but keeps titles whose second field is TVSHOWS or
        // SERIES. It reads vodCategories, not seriesCategories.
        synchronized (padLock)
        {
            Vector<VodCategory> copy = new Vector<>();

            copy.clear();

            copy.add(vodCategories.get(0));
            copy.add(new VodCategory("Favourite","Favourite",0));
            copy.add(new VodCategory("History","History",0));

            for(int i = 1; i< vodCategories.size(); i++)
            {
                VodCategory vodCategory = vodCategories.get(i);
                String[] result = vodCategory.getTitle().replace("|",",").split(",");
                if(result.length>1 && (result[1].trim().equalsIgnoreCase("TVSHOWS") || result[1].trim().equalsIgnoreCase("SERIES")))
                {
                    copy.add(vodCategory);
                }
            }
            return copy;
        }
    }

    public static void updateMovieList(Vector<VodChannel> lists)
    {
        if(lists==null) return;

        // Appends every movie unfiltered, without clearing first.
        synchronized (padLock)
        {
            for (VodChannel channel : lists)
            {
                movieList.add(channel);
            }
        }
    }

    public static Vector<VodChannel> getMovieList()
    {
        return movieList;
    }

    /**
     * Stores the chosen movie and its index for later reads, with no lock and no bounds check.
     */
    public static void setVodChannel(VodChannel vodChannelCurrent,int index)
    {
        vodChannel= vodChannelCurrent;
        currentVodIndex =index;
    }

    public static VodChannel getVodChannel()
    {
        return vodChannel;
    }

    public static void setVodCat(VodCategory vodCatCurrent)
    {
        vodCat= vodCatCurrent;
    }

    public static VodCategory getVodCat()
    {
        return vodCat;
    }

    /* series part */

    public static void updateSeriesCategories(Vector<SeriesCateogory> lists, Context context)
    {
        if(lists==null) return;

        // Same hidden-name filter, checked against the series table.
        CatDatabase catDatabase = new CatDatabase(context);
        Vector<String> names = catDatabase.getCategoryData("seriestable");
        synchronized (padLock)
        {
            for(SeriesCateogory category : lists)
            {

                if (!names.contains(Constants.connectedServerName + category.getTitle()))
                {
                    seriesCategories.add(category);
                }
            }
        }
    }

    /**
     * The lock covers only reading the reference. The returned Vector is the shared one, so later
     * updates show through it.
     */
    public static Vector<SeriesCateogory> getSeriesCategories()
    {
        synchronized (padLock)
        {
            return seriesCategories;
        }
    }

    public static Vector<String> getSeriesCategoriesString()
    {
        synchronized (padLock)
        {
            Vector<String> list = new Vector<>();
            for(SeriesCateogory sCat : seriesCategories)
            {
                list.add(sCat.getTitle());
            }
            return list;
        }
    }

    public static void setSeriesCat(SeriesCateogory seriesCatCurrent)
    {
        seriesCat= seriesCatCurrent;
    }

    public static SeriesCateogory getSeriesCat()
    {
        return seriesCat;
    }

    public static void updateSeriesList(Vector<SeriesChannel> lists)
    {
        if(lists==null) return;

        synchronized (padLock)
        {
            for (SeriesChannel channel : lists)
            {
                // Censored series are dropped here, whereas updateMovieList keeps every entry.
                if(!channel.isCensored())
                    seriesList.add(channel);
            }
        }
    }

    public static Vector<SeriesChannel> getSeriesList()
    {
        return seriesList;
    }

    public static void setSeriesChannel(SeriesChannel seriesChannelCurrent)
    {
        seriesChannel= seriesChannelCurrent;
    }

    public static SeriesChannel getSeriesChannel()
    {
        return seriesChannel;
    }

    /**
     * Returns the shared favourites Vector, so later updateFavoriteChannels calls show through.
     */
    public static Vector<Channel> getfavoriteChannels()
    {
        synchronized (padLock)
        {
            return favoriteChannels;
        }
    }

    public static void updateFavoriteChannels(Vector<Channel> fav)
    {
        if(fav==null) return;

        synchronized (padLock)
        {
            // Appends without checking for duplicates.
            favoriteChannels.addAll(fav);
        }
    }

    /**
     * Adds each distinct non-null name once, keeping first-seen order. Runs without padLock.
     */
    public static void addCatchUpCategory(String category)
    {
        if(category==null) return;

        if(!catchUpCategories.contains(category)) catchUpCategories.add(category);
    }

    public static Vector<String> getCatchUpCategoriesString()
    {
        {
            // Returns a new list with "All" first, then the catch-up categories in insertion
            // order.
            Vector<String> list = new Vector<>();
            list.add("All");
            for(String category : catchUpCategories)
            {
                list.add(category);
            }
            return list;
        }
    }

    public static void updateAllCatchUpChannels(Vector<CatchUpChannel> channels)
    {
        if(channels==null) return;

        synchronized (padLock)
        {
            // Appends, so repeated calls accumulate channels.
            catchUpChannels.addAll(channels);
        }
    }

    public static Vector<CatchUpChannel> getCatchUpChannels()
    {
        return catchUpChannels;
    }

    /**
     * Holds one file reference until it is replaced.
     */
    public static void setVivaSeriesFile(VodFile file)
    {
        vivaSeriesFile = file;
    }
    // return null if not there
    public static VodFile getVivaSeriesFile()
    {
        return vivaSeriesFile;
    }


}
