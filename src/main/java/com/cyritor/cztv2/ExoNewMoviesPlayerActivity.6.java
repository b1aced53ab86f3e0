package com.cyritor.cztv2;

import android.util.Log;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.FavMoviesDB;
import com.cyritor.cztv2.Database.FavMoviesHistoryDB;
import com.cyritor.cztv2.Database.FavSeriesDB;
import com.cyritor.cztv2.Database.FavSeriesHistoryDB;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.Models.VodChannel;
import java.util.Vector;

/**
 * Player screen that starts a VOD item and steps to the next one. Which list the index refers to
 * depends on catIndexIs: 0 uses ChannelManager's movie list, 1 favourites, 2 watch history, and
 * anything else the entries of vodCat.
 */
public class ExoNewMoviesPlayerActivity extends AppCompatActivity implements View.OnClickListener {


    VodChannel vodChannel;


    AsyncTuneRunnable asyncTuneThread;
    /**
     * Selects the source list. 1 and 2 also use isMovieOrSerie to pick the movie or series table.
     */
    int catIndexIs = 0;
    /**
     * Position of the current item within the list picked by catIndexIs. It is only valid against
     * that same list and ordering.
     */
    int movieIndexIs = 0;
    String isMovieOrSerie;


    VodCategory vodCat;



    FavMoviesDB favMoviesDB;
    FavSeriesDB favSeriesDB;
    FavMoviesHistoryDB favMoviesHistoryDB;
    FavSeriesHistoryDB favSeriesHistoryDB;



    /**
     * Plays the item at movieIndex in the list picked by catIndexIs and stores that index as the
     * current position. An index outside the list throws inside the try, so nothing plays and
     * movieIndexIs keeps its old value.
     */
    private void playTopSelectionMovies(final int movieIndex) {

        try {

            if (catIndexIs == 0) {

                vodChannel = ChannelManager.getMovieList().get(movieIndex);
                this.movieIndexIs = movieIndex;
                ChannelManager.setVodChannel(vodChannel, movieIndex);

                // Items that use a custom protocol are tuned on a background thread. All others go
                // straight to openPlayer.
                if (vodChannel.useCustomProtocol()) {
                    // Cancel any tune still running before starting a new one. Otherwise two tunes
                    // could finish and both try to open the player.
                    if (asyncTuneThread != null) {
                        asyncTuneThread.Cancel();
                    }
                    asyncTuneThread = new AsyncTuneRunnable(this, vodChannel.streamUrl(), vodChannel, "natural");
                    new Thread(asyncTuneThread).start();

                } else {

                    openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(), "natural");
                }

            } else if (catIndexIs == 1) {

                // A null isMovieOrSerie throws here and ends up in the catch below, so nothing is
                // played.
                if (isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)) {

                    if (favMoviesDB != null) {

                        // The favourites are read again on every call, so movieIndex counts
                        // against the table's current contents and server.
                        Vector<VodChannel> channels = favMoviesDB.getFavChannelsData(Constants.connectedServerName);
                        vodChannel = channels.get(movieIndex);
                        this.movieIndexIs = movieIndex;
                        ChannelManager.setVodChannel(vodChannel, movieIndex);

                        if (vodChannel.useCustomProtocol()) {
                            if (asyncTuneThread != null) {
                                asyncTuneThread.Cancel();
                            }
                            asyncTuneThread = new AsyncTuneRunnable(this, vodChannel.streamUrl(), vodChannel, "natural");
                            new Thread(asyncTuneThread).start();

                        } else {

                            openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(), "natural");
                        }
                    }

                } else {

                    if (favSeriesDB != null) {

                        Vector<VodChannel> channels = favSeriesDB.getFavChannelsData(Constants.connectedServerName);
                        vodChannel = channels.get(movieIndex);
                        this.movieIndexIs = movieIndex;
                        ChannelManager.setVodChannel(vodChannel, movieIndex);

                        if (vodChannel.useCustomProtocol()) {
                            if (asyncTuneThread != null) {
                                asyncTuneThread.Cancel();
                            }
                            asyncTuneThread = new AsyncTuneRunnable(this, vodChannel.streamUrl(), vodChannel, "natural");
                            new Thread(asyncTuneThread).start();

                        } else {

                            openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(), "natural");
                        }
                    }
                }

            } else if (catIndexIs == 2) {

                if (isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)) {

                    if (favMoviesHistoryDB != null) {

                        // The history is stored oldest first. It is reversed so that index 0 is
                        // the newest entry, matching the list the index was chosen from.
                        Vector<VodChannel> channels = favMoviesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);

                        // history is shown newest first
                        Vector<VodChannel> newList = new Vector<>();
                        newList.clear();
                        // Example: stored [A, B, C] becomes [C, B, A], so movieIndex 0 plays C.
                        for (int i = channels.size() - 1; i >= 0; i--) {

                            newList.add(channels.get(i));
                        }

                        // Must index the reversed list, not channels, or a different entry would
                        // play.
                        vodChannel = newList.get(movieIndex);
                        this.movieIndexIs = movieIndex;
                        ChannelManager.setVodChannel(vodChannel, movieIndex);

                        if (vodChannel.useCustomProtocol()) {
                            if (asyncTuneThread != null) {
                                asyncTuneThread.Cancel();
                            }
                            asyncTuneThread = new AsyncTuneRunnable(this, vodChannel.streamUrl(), vodChannel, "natural");
                            new Thread(asyncTuneThread).start();

                        } else {

                            openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(), "natural");
                        }
                    }

                } else {

                    if (favSeriesHistoryDB != null) {

                        Vector<VodChannel> channels = favSeriesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);

                        // Same newest-first reversal as for movie history. Index 0 is the latest
                        // series entry.
                        Vector<VodChannel> newList = new Vector<>();
                        newList.clear();
                        for (int i = channels.size() - 1; i >= 0; i--) {

                            newList.add(channels.get(i));
                        }

                        vodChannel = newList.get(movieIndex);
                        this.movieIndexIs = movieIndex;
                        ChannelManager.setVodChannel(vodChannel, movieIndex);

                        if (vodChannel.useCustomProtocol()) {
                            if (asyncTuneThread != null) {
                                asyncTuneThread.Cancel();
                            }
                            asyncTuneThread = new AsyncTuneRunnable(this, vodChannel.streamUrl(), vodChannel, "natural");
                            new Thread(asyncTuneThread).start();

                        } else {

                            openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(), "natural");
                        }
                    }
                }

            } else {

                // Any other catIndexIs value plays from the category's own loaded entries. vodCat
                // must be set, or the call throws and is swallowed.
                vodChannel = vodCat.getVodChannels().get(movieIndex);
                this.movieIndexIs = movieIndex;
                ChannelManager.setVodChannel(vodChannel, movieIndex);

                if (vodChannel.useCustomProtocol()) {
                    if (asyncTuneThread != null) {
                        asyncTuneThread.Cancel();
                    }
                    asyncTuneThread = new AsyncTuneRunnable(this, vodChannel.streamUrl(), vodChannel, "natural");
                    new Thread(asyncTuneThread).start();

                } else {

                    openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(), "natural");
                }
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Mode tag passed to the tuner and player so they can tell auto-advance apart from the
     * "natural" start used for a direct pick.
     */
    public static String NEXT_MOVIE = "nextmovie";

    // play next video file
    private void playNextMoviePlease() {

        try {

            if (catIndexIs == 0) {

                // Both must be set. vodCat supplies the page size and total count used for loading
                // more.
                if (vodCat != null && vodChannel != null) {

                    int vodmoviesSize = ChannelManager.getMovieList().size();

                    Log.d("ExoNewMoviesPlayerAct", "playNextMoviePlease: " + movieIndexIs + " " + vodmoviesSize + " " + vodCat.getTotalItems());
                    // Only step forward when a next item is already loaded. The index never moves
                    // past the end.
                    if (movieIndexIs + 1 < vodmoviesSize) {

                        ++movieIndexIs;

                        // More items exist on the server than are loaded, so the next page may
                        // need fetching.
                        if (vodmoviesSize < vodCat.getTotalItems()) {

                            // The fetch fires only when the new position is the last loaded item,
                            // so loading starts one step before the list runs out.
                            if (movieIndexIs + 1 == vodmoviesSize) {

                                // Since movieIndexIs + 1 equals the loaded size here, this is
                                // loaded size divided by page size. Example: 40 loaded, 20 per
                                // page, index now 39 gives page 2, so pages 2 to 3 are requested.
                                int targetPage = (movieIndexIs + 1) / vodCat.getMaxPageItems();
                                downloadMovieList(vodCat, targetPage, targetPage + 1);
                            }
                        }

                        // Read after the download call, using the index that was just advanced.
                        // The item itself was already loaded before the fetch.
                        VodChannel channel = ChannelManager.getMovieList().get(movieIndexIs);
                        ChannelManager.setVodChannel(channel, movieIndexIs);

                        Log.d("ExoNewMoviesPlayerAct", "playNextMoviePlease: " + channel.streamUrl());

                        if (channel.useCustomProtocol()) {
                            if (asyncTuneThread != null) {
                                asyncTuneThread.Cancel();
                            }
                            asyncTuneThread = new AsyncTuneRunnable(this, channel.streamUrl(), channel, NEXT_MOVIE);
                            new Thread(asyncTuneThread).start();

                        } else {

                            openPlayer(channel.streamUrl(), channel.channelDescription(), channel.logoUrl(), channel.channelName(), NEXT_MOVIE);
                        }
                    }
                }

            } else if (catIndexIs == 1) {

                if (isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)) {

                    if (favMoviesDB != null) {
                        // Re-read on each step. If entries were added or removed, movieIndexIs may
                        // now point to a different item.
                        Vector<VodChannel> channels = favMoviesDB.getFavChannelsData(Constants.connectedServerName);
                        if (channels != null) {

                            if (!channels.isEmpty()) {

                                // Same end-of-list rule. The last favourite does not wrap around
                                // to the first.
                                if (movieIndexIs + 1 < channels.size()) {
                                    ++movieIndexIs;

                                    vodChannel = channels.get(movieIndexIs);
                                    ChannelManager.setVodChannel(vodChannel, movieIndexIs);

                                    Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: " + vodChannel.streamUrl());
                                    if (vodChannel.useCustomProtocol()) {
                                        if (asyncTuneThread != null) {
                                            asyncTuneThread.Cancel();
                                        }
                                        asyncTuneThread = new AsyncTuneRunnable(this, vodChannel.streamUrl(), vodChannel, NEXT_MOVIE);
                                        new Thread(asyncTuneThread).start();

                                    } else {

                                        openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(), NEXT_MOVIE);
                                    }
                                }
                            }
                        }
                    }

                } else {

                    if (favSeriesDB != null) {

                        Vector<VodChannel> channels = favSeriesDB.getFavChannelsData(Constants.connectedServerName);
                        if (channels != null) {

                            if (!channels.isEmpty()) {

                                if (movieIndexIs + 1 < channels.size()) {
                                    ++movieIndexIs;

                                    vodChannel = channels.get(movieIndexIs);
                                    ChannelManager.setVodChannel(vodChannel, movieIndexIs);

                                    Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: " + vodChannel.streamUrl());
                                    if (vodChannel.useCustomProtocol()) {
                                        if (asyncTuneThread != null) {
                                            asyncTuneThread.Cancel();
                                        }
                                        asyncTuneThread = new AsyncTuneRunnable(this, vodChannel.streamUrl(), vodChannel, NEXT_MOVIE);
                                        new Thread(asyncTuneThread).start();

                                    } else {

                                        openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(), NEXT_MOVIE);
                                    }
                                }
                            }
                        }
                    }
                }

            } else if (catIndexIs == 2) {

                if (isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)) {

                    if (favMoviesHistoryDB != null) {

                        // The history is rebuilt and reversed on every step so the index keeps
                        // meaning newest first, as in playTopSelectionMovies.
                        Vector<VodChannel> channels = favMoviesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                        Vector<VodChannel> newList = new Vector<>();
                        newList.clear();
                        for (int i = channels.size() - 1; i >= 0; i--) {

                            newList.add(channels.get(i));
                        }
                        // An empty history leaves the index unchanged and plays nothing.
                        if (!newList.isEmpty()) {

                            if (movieIndexIs + 1 < newList.size()) {
                                ++movieIndexIs;

                                vodChannel = newList.get(movieIndexIs);
                                ChannelManager.setVodChannel(vodChannel, movieIndexIs);


                                Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: " + vodChannel.streamUrl());
                                if (vodChannel.useCustomProtocol()) {
                                    if (asyncTuneThread != null) {
                                        asyncTuneThread.Cancel();
                                    }
                                    asyncTuneThread = new AsyncTuneRunnable(this, vodChannel.streamUrl(), vodChannel, NEXT_MOVIE);
                                    new Thread(asyncTuneThread).start();

                                } else {

                                    openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(), NEXT_MOVIE);
                                }
                            }
                        }
                    }

                } else {

                    if (favSeriesHistoryDB != null) {

                        Vector<VodChannel> channels = favSeriesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                        Vector<VodChannel> newList = new Vector<>();
                        newList.clear();
                        // Series history uses the same newest-first order as the list the index
                        // came from.
                        for (int i = channels.size() - 1; i >= 0; i--) {

                            newList.add(channels.get(i));
                        }
                        if (!newList.isEmpty()) {

                            if (movieIndexIs + 1 < newList.size()) {
                                ++movieIndexIs;

                                vodChannel = newList.get(movieIndexIs);
                                ChannelManager.setVodChannel(vodChannel, movieIndexIs);


                                Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: " + vodChannel.streamUrl());
                                if (vodChannel.useCustomProtocol()) {
                                    if (asyncTuneThread != null) {
                                        asyncTuneThread.Cancel();
                                    }
                                    asyncTuneThread = new AsyncTuneRunnable(this, vodChannel.streamUrl(), vodChannel, NEXT_MOVIE);
                                    new Thread(asyncTuneThread).start();

                                } else {

                                    openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(), NEXT_MOVIE);
                                }
                            }
                        }
                    }
                }

            } else {

                // Category path. It works like catIndexIs 0 but counts against vodCat's own
                // entries instead of ChannelManager's movie list.
                if (vodCat != null && vodChannel != null) {

                    int vodmoviesSize = vodCat.getVodChannels().size();

                    Log.d("ExoNewMoviesPlayerAct", "playNextMoviePlease: " + movieIndexIs + " " + vodmoviesSize + " " + vodCat.getTotalItems());
                    if (movieIndexIs + 1 < vodmoviesSize) {

                        ++movieIndexIs;

                        // Paging applies only while the loaded count is below getTotalItems. Once
                        // everything is loaded, no fetch is made.
                        if (vodmoviesSize < vodCat.getTotalItems()) {

                            if (movieIndexIs + 1 == vodmoviesSize) {

                                Log.d("ExoNewMoviesPlayerAct", "playNextMoviePlease: load new chunk please....");

                                // Example: 60 loaded, 20 per page, index now 59 gives page 3, so
                                // pages 3 to 4 are requested.
                                int targetPage = (movieIndexIs + 1) / vodCat.getMaxPageItems();
                                downloadMovieList(vodCat, targetPage, targetPage + 1);
                            }
                        }

                        // The item at the new index was loaded before the fetch, so it can play
                        // without waiting for the download.
                        VodChannel channel = vodCat.getVodChannels().get(movieIndexIs);
                        ChannelManager.setVodChannel(channel, movieIndexIs);

                        Log.d("ExoNewMoviesPlayerAct", "playNextMoviePlease: " + channel.streamUrl());

                        if (channel.useCustomProtocol()) {
                            if (asyncTuneThread != null) {
                                asyncTuneThread.Cancel();
                            }
                            asyncTuneThread = new AsyncTuneRunnable(this, channel.streamUrl(), channel, NEXT_MOVIE);
                            new Thread(asyncTuneThread).start();

                        } else {

                            openPlayer(channel.streamUrl(), channel.channelDescription(), channel.logoUrl(), channel.channelName(), NEXT_MOVIE);
                        }
                    }
                }
            }


        } catch (Exception e) {

            // Failures while advancing are only printed. movieIndexIs may already have been
            // incremented even though nothing started.
            e.printStackTrace();
        }
    }
}
