/*
 * Shows the details of one series title and lets the user browse its seasons, episodes and files
 * in a single grid, then starts playback. The details come from intent extras, or from the item
 * held by ChannelManager when no category id is passed. TVSerialDownloader fetches the top-level
 * list in the background, and onVodFiles shows it. Grid clicks walk down a tree of VodFile nodes:
 * selectedVodFile is null at the top level, seasonChainList records the path, and two indexes mark
 * the chosen positions. A node with no children has them fetched first. A playable file starts
 * AsyncTuneRunnable, which asks the server for a stream URL and hands it to openPlayer on the UI
 * thread; the back key and a return from the player step the selection back up the same tree.
 */
package com.cyritor.cztv2;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyritor.cztv2.Adapters.VivaDramaEpisodesAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.FavMoviesHistoryDB;
import com.cyritor.cztv2.Database.FavSeriesHistoryDB;
import com.cyritor.cztv2.Database.HistorySeriesDb;
import com.cyritor.cztv2.Models.TvSeriesChannels;
import com.cyritor.cztv2.Models.VodChannel;
import com.cyritor.cztv2.Models.VodFile;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The download and tune workers write vivaVodFiles and node children and read selectedVodFile from
 * background threads. The UI thread reads the same fields, and each worker posts its result back
 * through runOnUiThread.
 */
public class MoviesVivaDramaDetailActivity extends AppCompatActivity {


    RelativeLayout mainBack;
    private static final String TAG = "MoviesVivaDramaDetailAc";
    TextView movieName, genre, year, director, actors, description;
    ImageView poster;
    RatingBar ratingBar;
    int seasonNumberIs;
    /**
     * Category and item ids sent with every file-list request. They come from the extras, or from
     * ChannelManager when the catId extra is absent.
     */
    String CatId, ChId;
    GridView grid;
    /**
     * Section tag read from the MOVIE_OR_SERIES extra, MOVIE_SECTION when the extra is absent. It
     * picks the favourites history table for vodItem and is passed on to the player.
     */
    String isMovieOrSerie;
    /**
     * This and catIndex are read from the extras (0 when absent) and passed back to the player
     * unchanged.
     */
    int movieIndex;
    int catIndex;
    /**
     * Intent extra key and its two section values, used both when reading this screen's extras and
     * when building the player intent.
     */
    public static String MOVIE_OR_SERIES = "movieorseries";
    public static String MOVIE_SECTION = "moviesection";
    public static String SERIES_SECTION = "seriessection";

    /**
     * Resource flag chosen per device configuration; it decides which window flags onCreate
     * applies.
     */
    boolean tabletSize;

    HistorySeriesDb historySeriesDb;
    /**
     * True unless the stored preference says otherwise. It sets the order in which fetched
     * children are stored on a node; the top-level list keeps the server order.
     */
    boolean isAscendingOrder;

    //Player Code
    String streamName;
    /**
     * Top-level nodes as returned by the server. It is null until the first fetch finishes, and
     * back sets it to null again.
     */
    Vector<VodFile> vivaVodFiles;
    /**
     * Node whose children the grid lists, or the file that was chosen for playback. Null means the
     * grid lists vivaVodFiles.
     */
    VodFile selectedVodFile;

    /**
     * Names shown in the grid. The adapter is built on this same list, so later code clears and
     * refills it and then notifies the adapter.
     */
    ArrayList<String> seriesListIs = new ArrayList<>();
    /**
     * Names of the cells clicked, in order. openPlayer appends them to the title for the player's
     * display name, and back and player returns remove entries from the end.
     */
    ArrayList<String> seasonChainList = new ArrayList<>();
    VivaDramaEpisodesAdapter vivaDramaEpisodesAdapter;

    String movieImage = "", movieGenre = "", releaseDate = "", moviePlot = "", movieCast = "", movieRating = "", movieDirector = "";

    /**
     * One-based positions of the clicked top-level item and second-level item; 0 means nothing
     * chosen yet. openPlayer turns them into zero-based indexes.
     */
    int seasonIndexIs = 0;
    int episodeIndexIs = 0;
    /**
     * Reset to -1 when back leaves the top-level list.
     */
    int expandedVodPos = -1;

    /**
     * Names of the chosen season and episode, passed to the player as extras.
     */
    String selectedSeasonIs = "";
    String selectedSeasonEpisodeIs = "";

    /**
     * Set once a top-level item is itself a playable file. After that, back clears the whole list
     * instead of stepping up one level.
     */
    boolean isSonyTvServer;
    /**
     * Current background jobs. A new tune or top-level fetch cancels the previous one by flag, and
     * back cancels all three.
     */
    TVSerialDownloader tvSerialDownloaderTask;
    CustomTvSerialDownloader customTvSerialDownloaderTask;
    TvSeriesChannels tvSeriesChannels;
    /**
     * Set only when the item arrived through ChannelManager. It decides whether the favourites
     * history is written before playback.
     */
    VodChannel vodItem;
    AsyncTuneRunnable asyncTuneThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_viva_drama_detail);

        mainBack = (RelativeLayout) findViewById(R.id.top_relative_layout);

        tabletSize = getResources().getBoolean(R.bool.isTablet);
        // Both branches go fullscreen; only the non-tablet branch also keeps the screen on while
        // this activity is visible.
        if (tabletSize) {
            //hide status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            final ActionBar actionBar = getActionBar();
            if (actionBar != null)
                actionBar.hide();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                HomeActivity.hideActionBar(this);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //back button
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //variable  initialisation
        isSonyTvServer = false;
        // Reset browsing state so each creation starts at the top level, ascending until the
        // stored preference is read below.
        vivaVodFiles = null;
        selectedVodFile = null;
        isAscendingOrder = true;

        //get series info
        try {
            // A missing extra gives null for that string. An exception here stops the remaining
            // reads and leaves those fields at their initial values.
            streamName = getIntent().getExtras().getString("seriesName");
            movieImage = getIntent().getExtras().getString("seriesImage");
            movieGenre = getIntent().getExtras().getString("seriesGenre");
            moviePlot = getIntent().getExtras().getString("seriesPlot");
            movieCast = getIntent().getExtras().getString("seriesCast");
            movieRating = getIntent().getExtras().getString("seriesRating");
            movieDirector = getIntent().getExtras().getString("seriesDirector");
            releaseDate = getIntent().getExtras().getString("releaseDate");
            // getInt returns 0 when the key is absent.
            movieIndex = getIntent().getExtras().getInt("mIndex");
            catIndex = getIntent().getExtras().getInt("catIndex");


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read outside the try. A null catId means the caller handed the item over through
        // ChannelManager.
        CatId = getIntent().getExtras().getString("catId");
        ChId = getIntent().getExtras().getString("chId");
        // The portal grids hand over the item and its category through ChannelManager
        VodChannel vodCh = ChannelManager.getVodChannel();
        // Taken only when no catId extra was sent and ChannelManager holds an item. The ids and
        // every detail field then come from that item, replacing the extras, and vodItem is kept
        // for the history write.
        if (CatId == null && vodCh != null) {
            vodItem = vodCh;
            CatId = ChannelManager.getVodCat().getId();
            ChId = String.valueOf(vodCh.channelId());
            streamName = vodCh.channelName();
            movieImage = vodCh.logoUrl();
            movieGenre = vodCh.channelCategory();
            moviePlot = vodCh.channelDescription();
            movieCast = vodCh.getActors();
            movieRating = vodCh.getRatingImdb();
            movieDirector = vodCh.getDirector();
            releaseDate = vodCh.getYear();
        }
        tvSeriesChannels = ChannelManager1.getPlayerSeriesChannel();
        //movie series classifier
        try {
            // Falls back to MOVIE_SECTION when the extra is absent.
            isMovieOrSerie = getIntent().getExtras().getString(MOVIE_OR_SERIES, MOVIE_SECTION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //book cover
        try {
            // A null image URL gets a plain colour. An empty string is not null, so it still goes
            // to Glide and ends in onLoadFailed or onLoadStarted.
            if (movieImage == null) {
                //plain background color when there is no image
                mainBack.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            } else {
                // The image is decoded at only 3 by 5 pixels and centre-cropped, so stretched over
                // the whole layout it shows as a soft wash of the poster's colours.
                Glide.with(this)
                        .load(movieImage)
                        .override(3, 5)
                        .centerCrop()
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                mainBack.setBackground(resource);
                            }

                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {
                                // The plain colour is shown while loading and again on failure, so
                                // the background is never left empty.
                                mainBack.setBackgroundColor(ContextCompat.getColor(MoviesVivaDramaDetailActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                mainBack.setBackgroundColor(ContextCompat.getColor(MoviesVivaDramaDetailActivity.this, R.color.colorSettingBackground));
                            }
                        });

            }
        } catch (Exception e) {
            mainBack.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            e.printStackTrace();
        }

        historySeriesDb = new HistorySeriesDb(this);

        //check sort preference
        SharedPreferences sp_sortseries = getSharedPreferences("PrefTvShowOrder", Context.MODE_PRIVATE);
        // A missing preference defaults to ascending, and any stored value other than
        // "Ascendingorder" means descending.
        String stringTvOrder = sp_sortseries.getString("PrefTvShowOrderAorD", "Ascendingorder");
        if (stringTvOrder.equals("Ascendingorder")) {
            isAscendingOrder = true;
        } else {
            isAscendingOrder = false;
        }

        //clear seasonchain
        seasonChainList.clear();

        try {
            movieName = (TextView) findViewById(R.id.movie_name_is);
            poster = (ImageView) findViewById(R.id.poster);
            genre = (TextView) findViewById(R.id.genre);
            year = (TextView) findViewById(R.id.year);
            ratingBar = (RatingBar) findViewById(R.id.rating_bar);
            director = (TextView) findViewById(R.id.director);
            actors = (TextView) findViewById(R.id.actors);
            description = (TextView) findViewById(R.id.description);

            movieName.setText(streamName);
            try {
                // Loads the poster sized to the view, with a placeholder drawable shown until the
                // image arrives; errors are caught so the text fields still get filled.
                Picasso.with(this)
                        .load(movieImage)
                        .fit()
                        .placeholder(R.drawable.placeholderblue1)
                        .into(poster);
            } catch (Exception e) {
                e.printStackTrace();
            }
            genre.setText(movieGenre);
            year.setText(releaseDate);
            try {
                // Only a non-empty value other than N/A is parsed, and it is halved for the bar,
                // so "7.4" gives 3.7. Text that fails to parse throws into the catch and leaves
                // the bar unchanged.
                if (movieRating != null && movieRating != "null" && !movieRating.isEmpty()) {
                    if (!movieRating.equalsIgnoreCase("N/A")) {
                        float rate = Float.parseFloat(movieRating);
                        float tempRate = rate / 2.0F;
                        Log.d(TAG, "onCreateView: " + tempRate);
                        ratingBar.setRating(tempRate);
                    } else {
                        ratingBar.setRating(0.0F);
                    }
                } else {
                    ratingBar.setRating(0.0F);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            director.setText(movieDirector);
            actors.setText(movieCast);
            description.setText(moviePlot);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Gridview click
        grid = (GridView) findViewById(R.id.episodes_gridview);
        // Each click works on selectedVodFile. At the top level it selects a top-level node; below
        // that, the branch depends on whether the selected node is a season, an episode or a file.
        // A node whose children are already known is listed at once; otherwise they are fetched,
        // or a stream is requested for a file.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    TextView tvMovieSeasonIs = (TextView) view.findViewById(R.id.episode_tv);
                    // The cell's name is added to the path before any branching, so every click
                    // that has an episode_tv view extends the display name.
                    if (tvMovieSeasonIs != null) {
                        seasonChainList.add(tvMovieSeasonIs.getText().toString());

                    }
                    // Top level: position i picks vivaVodFiles[i], and seasonIndexIs becomes i +
                    // 1, so the first cell gives 1.
                    if (selectedVodFile == null) {
                        seasonIndexIs = i + 1;
                        Log.d(TAG, "onItemClick one: " + seasonIndexIs + "-" + vivaVodFiles.get(i).name);
                        selectedSeasonIs = vivaVodFiles.get(i).name;
                        selectedVodFile = vivaVodFiles.get(i);
                        // Children fetched earlier stay on the node, so returning to it lists them
                        // from memory and moves the selection to the first cell.
                        if (selectedVodFile.vodFileList.size() > 0) {
                            seriesListIs.clear();
                            for (VodFile file : selectedVodFile.vodFileList) {
                                seriesListIs.add(file.name);
                            }
                            vivaDramaEpisodesAdapter.notifyDataSetChanged();
                            grid.invalidate();
                            grid.setSelection(0);

                        } else {
                            // Stops a fetch still running for the top level before this item is
                            // handled.
                            if (tvSerialDownloaderTask != null)
                                tvSerialDownloaderTask.Cancel();
                            // A top-level item that is itself a file is played straight away, with
                            // no listing step.
                            if (selectedVodFile.is_file) {
                                isSonyTvServer = true;
                                try {
                                    // The two indexes are joined as text, so season 3 with no
                                    // episode gives "30", and season 1 episode 12 gives "112".
                                    MoviesActivity.childEpisodeNum = String.valueOf(seasonIndexIs) + String.valueOf(episodeIndexIs);
                                    MoviesActivity.ifChildEpisode = true;
                                    Log.d(TAG, "onItemClick: is file sony " + MoviesActivity.childEpisodeNum);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Cancel only sets a flag. The old thread stops at its next check,
                                // and the new thread works on the current selectedVodFile.
                                if (asyncTuneThread != null) {
                                    asyncTuneThread.Cancel();
                                }

                                asyncTuneThread = new AsyncTuneRunnable(MoviesVivaDramaDetailActivity.this);
                                Thread thread = new Thread(asyncTuneThread);
                                thread.start();

                            } else {
                                // No children yet: the node's children are fetched and appended to
                                // it, then onVodFiles lists them.
                                tvSerialDownloaderTask = new TVSerialDownloader(MoviesVivaDramaDetailActivity.this, CatId, ChId, selectedVodFile, 1);
                                tvSerialDownloaderTask.execute();
                            }
                        }

                    } else {
                        // Below the top level with a season selected: episodeIndexIs becomes i + 1
                        // and the clicked child becomes the selection.
                        if (selectedVodFile.is_season) {
                            episodeIndexIs = i + 1;
                            selectedSeasonEpisodeIs = selectedVodFile.vodFileList.get(i).name;
                            selectedVodFile = selectedVodFile.vodFileList.get(i);
                            // More than one known child is listed directly. With one or none,
                            // CustomTvSerialDownloader refetches the children, then plays a single
                            // result or lists several.
                            if (selectedVodFile.vodFileList.size() > 1) {
                                seriesListIs.clear();
                                for (VodFile file : selectedVodFile.vodFileList) {
                                    seriesListIs.add(file.name);
                                }
                                vivaDramaEpisodesAdapter.notifyDataSetChanged();
                                grid.invalidate();
                            } else {
                                Log.d(TAG, "onItemClick 2: " + selectedVodFile.vodFileList.size());
                                customTvSerialDownloaderTask = new CustomTvSerialDownloader(MoviesVivaDramaDetailActivity.this, CatId, ChId, selectedVodFile, 1);
                                customTvSerialDownloaderTask.execute();

                            }

                        } else if (selectedVodFile.is_episode) {
                            // An episode node's children are files; the clicked one becomes the
                            // selection and a stream is requested for it.
                            selectedVodFile = selectedVodFile.vodFileList.get(i);
                            try {
                                MoviesActivity.childEpisodeNum = String.valueOf(seasonIndexIs) + String.valueOf(episodeIndexIs);
                                MoviesActivity.ifChildEpisode = true;
                                Log.d(TAG, "onItemClick: is episode " + MoviesActivity.childEpisodeNum);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (asyncTuneThread != null) {
                                asyncTuneThread.Cancel();
                            }
                            asyncTuneThread = new AsyncTuneRunnable(MoviesVivaDramaDetailActivity.this);
                            Thread thread = new Thread(asyncTuneThread);
                            thread.start();
                        } else if (selectedVodFile.is_file) {
                            try {
                                MoviesActivity.childEpisodeNum = String.valueOf(seasonIndexIs) + String.valueOf(episodeIndexIs);
                                MoviesActivity.ifChildEpisode = true;
                                Log.d(TAG, "onItemClick: is file " + MoviesActivity.childEpisodeNum);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // With a file selected, the grid shows its siblings, so the click
                            // picks the parent's child at position i.
                            if (selectedVodFile.parent != null) {
                                if (selectedVodFile.parent.vodFileList != null && !selectedVodFile.parent.vodFileList.isEmpty()) {
                                    selectedVodFile = selectedVodFile.parent.vodFileList.get(i);
                                    Log.d(TAG, "onItemClick: " + selectedVodFile.id);
                                }
                            } else {
                                Log.d(TAG, "onItemClick: parent is null in file");
                            }
                            if (asyncTuneThread != null) {
                                asyncTuneThread.Cancel();
                            }
                            asyncTuneThread = new AsyncTuneRunnable(MoviesVivaDramaDetailActivity.this);
                            Thread thread = new Thread(asyncTuneThread);
                            thread.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A null node asks for the top-level list; it is stored in vivaVodFiles and shown through
        // onVodFiles(null).
        if (tvSerialDownloaderTask != null)
            tvSerialDownloaderTask.Cancel();
        tvSerialDownloaderTask = new TVSerialDownloader(this, CatId, ChId, null, 1);
        tvSerialDownloaderTask.execute();

    }


    /**
     * Runs on the UI thread after a download. It lists vod's children, or the top-level nodes when
     * vod is null, then creates a new adapter on seriesListIs and moves focus to the grid.
     */
    void onVodFiles(VodFile vod) {
        seriesListIs.clear();
        if (vod != null) {
            for (VodFile file : vod.vodFileList) {
                seriesListIs.add(file.name);
            }

        } else if (vivaVodFiles != null) {
            for (VodFile file : vivaVodFiles) {
                seriesListIs.add(file.name);
            }

        }
        // Both sources empty, or vod null before any top-level list exists, leaves the grid empty
        // and shows this hint.
        if (seriesListIs.isEmpty()) {
            Toast.makeText(this, "No Result Found. \nPress back button from remote to go back.", Toast.LENGTH_LONG).show();
        }

        vivaDramaEpisodesAdapter = new VivaDramaEpisodesAdapter(MoviesVivaDramaDetailActivity.this, seriesListIs);
        grid.setAdapter(vivaDramaEpisodesAdapter);
        grid.requestFocus();


    }

    /**
     * Called when a refetch returned exactly one file. It lists that file, adds its name to the
     * path, selects it as the first child of the current selection and requests its stream.
     */
    void customOnVodFiles(VodFile vod) {

        seriesListIs.clear();
        String episodeName = "";
        if (vod != null) {
            for (VodFile file : vod.vodFileList) {
                seriesListIs.add(file.name);

                // Ends as the last child's name, which with a single child is that file.
                episodeName = file.name;

            }

        } else {
            for (VodFile file : vivaVodFiles) {
                seriesListIs.add(file.name);
                episodeName = file.name;
            }

        }
        if (seriesListIs.isEmpty()) {
            Toast.makeText(this, "No Result Found. \nPress back button from remote to go back.", Toast.LENGTH_LONG).show();
        }

        if (episodeName != null) {
            seasonChainList.add(episodeName);
        }
        // The downloader passed selectedVodFile as vod, so the child at index 0 is the one file
        // just fetched.
        selectedVodFile = selectedVodFile.vodFileList.get(0);

        if (asyncTuneThread != null) {
            asyncTuneThread.Cancel();
        }
        asyncTuneThread = new AsyncTuneRunnable(MoviesVivaDramaDetailActivity.this);
        Thread thread = new Thread(asyncTuneThread);
        thread.start();


    }

    /**
     * Fetches the children of one node, or the top-level list when the node is null, on a
     * background thread. It re-authenticates when there is no session or when a 403 asks for a
     * retry.
     */
    class TVSerialDownloader extends AsyncTask<String, String, String> {
        Context context;
        String catId, chId;
        int start;
        VodFile vf;
        boolean canceled;

        public TVSerialDownloader(Context context, String cat_id, String ch_id, VodFile vodFile, int start) {
            this.context = context;
            this.catId = cat_id;
            this.chId = ch_id;
            this.vf = vodFile;
            this.start = start;
        }

        /**
         * Only sets a flag. The loop checks it between attempts, and it is checked again before
         * the result is posted.
         */
        public void Cancel() {
            this.canceled = true;
        }

        @Override
        protected String doInBackground(String... params) {
            int retry = 0;
            int numError = 0;
            do {
                // Runs on the first pass only when there is no session, and on every retry pass. A
                // new bearer is stored and the profile is requested.
                if (retry != 0 || StalkerThread.getAuth() == null) {
                    String auth = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(auth);
                    int res = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context);
                    // Result 2 with stored credentials triggers a login and a second profile
                    // request; failure of either, or any other non-zero result, leaves the loop
                    // without fetching.
                    if (res == 2 && StalkerThread.getActiveServer().isCredetialUsed()) {
                        if (!StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), auth, StalkerThread.getActiveServer().getUsername(),
                                StalkerThread.getActiveServer().getPassword()) ||
                                StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context) != 0)
                            break;
                    } else if (res != 0)
                        break;
                }
                // An episode node is requested by its season id and its own id; any other node
                // uses its id as parent with _id "0", and a null node sends "0" for both.
                String parent = "0", _id = "0";
                if (vf != null) {
                    if (vf.is_episode) {
                        parent = vf.season_id;
                        _id = vf.id;
                    } else {
                        parent = vf.id;
                    }
                }
                Vector<VodFile> plControl = StalkerProtocol.getPlayerSeriesFiles(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), catId, chId, vf, start, parent, _id, "");

                // A null node replaces the top-level list as returned. Otherwise results are
                // appended to the node in the chosen order, so [E1, E2, E3] is stored as E3, E2,
                // E1 when descending.
                if (vf == null) {
                    Log.d(TAG, "doInBackground: vod file null");
                    vivaVodFiles = plControl;
                } else {
                    if (plControl != null) {
                        Log.d(TAG, "doInBackground: vod file not null");
                        if (isAscendingOrder) {
                            for (int i = 0; i < plControl.size(); i++) {
                                vf.vodFileList.add(plControl.get(i));
                            }
                        } else {
                            for (int i = plControl.size() - 1; i >= 0; i--) {
                                vf.vodFileList.add(plControl.get(i));
                            }
                        }
                    }
                }
                // The first 403 forces one more pass with fresh authentication; a second 403 ends
                // the loop. That allows at most two fetches.
                if (StalkerProtocol.getLastError() == 403) {
                    numError++;
                    if (numError < 2) {
                        retry = 1;
                    } else {
                        retry = 0;
                    }
                } else {
                    retry = 0;
                }
            } while (retry != 0 && !canceled);
            // When not cancelled, onVodFiles runs on the UI thread even if the loop ended early,
            // using whatever lists are held at that moment.
            if (canceled) return null;
            MoviesVivaDramaDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onVodFiles(vf);
                }
            });
            return null;
        }

    }

    /**
     * Uses the same authentication, retry and id scheme as TVSerialDownloader, but replaces the
     * node's children instead of appending. On the UI thread it then chooses between playing and
     * listing.
     */
    class CustomTvSerialDownloader extends AsyncTask<String, String, String> {
        Context context;
        String catId, chId;
        int start;
        VodFile vodFile;
        boolean canceled;
        Vector<VodFile> customVodFiles;

        public CustomTvSerialDownloader(Context context, String cat_id, String ch_id, VodFile vodFile, int start) {
            this.context = context;
            this.catId = cat_id;
            this.chId = ch_id;
            this.vodFile = vodFile;
            this.start = start;
        }

        public void Cancel() {
            this.canceled = true;
        }

        @Override
        protected String doInBackground(String... params) {
            int retry = 0;
            int numError = 0;
            do {
                if (retry != 0 || StalkerThread.getAuth() == null) {
                    String auth = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(auth);
                    int res = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context);
                    if (res == 2 && StalkerThread.getActiveServer().isCredetialUsed()) {
                        if (!StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), auth, StalkerThread.getActiveServer().getUsername(),
                                StalkerThread.getActiveServer().getPassword()) ||
                                StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context) != 0)
                            break;
                    } else if (res != 0)
                        break;
                }
                String mSid = "0";
                String mVid = "0";
                if (vodFile != null) {
                    if (vodFile.is_episode) {
                        mSid = vodFile.season_id;
                        mVid = vodFile.id;
                    } else {
                        mSid = vodFile.id;
                    }
                }

                customVodFiles = StalkerProtocol.getPlayerSeriesFiles(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), catId, chId, vodFile, start, mSid, mVid, "");
                if (vodFile == null) {
                    Log.d(TAG, "doInBackground: vod file null");
                    vivaVodFiles = customVodFiles;
                } else {
                    if (customVodFiles != null) {
                        Log.d(TAG, "doInBackground: vod file not null ");
                        // Clearing first makes repeated requests for the same node leave only the
                        // latest result.
                        vodFile.vodFileList.clear();

                        if (isAscendingOrder) {
                            for (int i = 0; i < customVodFiles.size(); i++) {
                                vodFile.vodFileList.add(customVodFiles.get(i));
                            }
                        } else {
                            for (int i = customVodFiles.size() - 1; i >= 0; i--) {
                                vodFile.vodFileList.add(customVodFiles.get(i));
                            }
                        }
                    }
                }
                if (StalkerProtocol.getLastError() == 403) {
                    numError++;
                    if (numError < 2) {
                        retry = 1;
                    } else {
                        retry = 0;
                    }
                } else {
                    retry = 0;
                }
            } while (retry != 0 && !canceled);
            if (canceled) return null;
            MoviesVivaDramaDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because back may cancel between posting and running.
                    if (canceled) return;

                    // A null or empty result changes nothing on screen.
                    if (customVodFiles != null && !customVodFiles.isEmpty()) {
                        Log.d(TAG, "run size is: " + customVodFiles.size());
                        // Exactly one file is played at once; two or more are listed for the user
                        // to pick.
                        if (customVodFiles.size() == 1) {
                            customOnVodFiles(vodFile);
                        } else {
                            onVodFiles(vodFile);
                        }
                    }
                }
            });
            return null;
        }

    }

    //Player Code
    public void asyncTune(String streamUrl) {
        // An error recorded by the last server call, or a null or empty URL, leaves the user on
        // this screen without opening a player.
        if (StalkerProtocol.getLastError() != 0) return;
        if (streamUrl == null) {
            return;
        }
        if (streamUrl.isEmpty()) {
            return;
        }
        Log.d("TuneLog", "go to player...");
        openPlayer(streamUrl, streamName, movieImage);
    }

    /**
     * Requests a temporary stream URL for selectedVodFile on its own thread, with the same session
     * handling as the downloaders, then hands the URL to asyncTune on the UI thread.
     */
    class AsyncTuneRunnable implements Runnable {
        String streamUrl;
        boolean canceled;
        Context context;

        public AsyncTuneRunnable(Context context) {
            this.context = context;
        }

        public void Cancel() {
            this.canceled = true;
        }


        @Override
        public void run() {
            int retry = 0;
            int numError = 0;
            // Cleared so a cancelled or failed run never reuses an earlier URL.
            streamUrl = "";
            String cmd = "";
            String serid = "";
            do {
                if (retry != 0 || StalkerThread.getAuth() == null) {
                    String auth = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(auth);
                    int res = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context);
                    if (res == 2 && StalkerThread.getActiveServer().isCredetialUsed()) {
                        if (!StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), auth, StalkerThread.getActiveServer().getUsername(),
                                StalkerThread.getActiveServer().getPassword()) ||
                                StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context) != 0)
                            break;
                    } else if (res != 0)
                        break;
                }

                // The command is built from the node id, so id "57" gives "/media/file_57.mpg".
                // The parent's series_number is sent only when the series id, parent, series
                // number and id are all present; otherwise it is an empty string.
                if (selectedVodFile != null) {
                    if (selectedVodFile.series_id == null || selectedVodFile.parent == null || selectedVodFile.parent.series_number == null || selectedVodFile.id == null) {
                        cmd = "/media/file_" + selectedVodFile.id + ".mpg";
                        serid = "";
                    } else {
                        cmd = "/media/file_" + selectedVodFile.id + ".mpg";
                        serid = selectedVodFile.parent.series_number;
                    }
                } else {
                    cmd = "";
                    serid = "";
                }

                Log.d(TAG, "run: " + cmd);
                Log.d(TAG, "run: " + serid);
                // Repeated on the retry pass after a 403, with the fresh session stored above.
                streamUrl = StalkerProtocol.createVodTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(),
                        cmd, serid, "");
                if (StalkerProtocol.getLastError() == 403) {
                    numError++;
                    if (numError < 2) {
                        retry = 1;
                    } else {
                        retry = 0;
                    }
                } else {
                    retry = 0;
                }
            } while (retry != 0 && !canceled);

            // Checked only after the loop, so back cancels the player launch but not a request
            // already in progress.
            if (canceled) return;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    asyncTune(streamUrl);
                }
            });
        }
    }

    //add movie to watch history
    private void addMovieSeriesToHistory() {
        try {
            // an item of the portal grids goes to that grid's history
            if (vodItem != null && MOVIE_SECTION.equals(isMovieOrSerie)) {
                // The insert is skipped when this channel id is already stored for the connected
                // server, so replays add no duplicates.
                FavMoviesHistoryDB db = new FavMoviesHistoryDB(this);
                if (!db.checkAlreadyExist(vodItem.channelId(), Constants.connectedServerName))
                    db.insertCatData(vodItem, Constants.connectedServerName);
            } else if (vodItem != null) {
                FavSeriesHistoryDB db = new FavSeriesHistoryDB(this);
                if (!db.checkAlreadyExist(vodItem.channelId(), Constants.connectedServerName))
                    db.insertCatData(vodItem, Constants.connectedServerName);
            }
            // Apart from vodItem, the player's series channel from ChannelManager1 goes into the
            // series watch history, keyed by series id and server name. Exceptions here are caught
            // so playback still starts.
            if (historySeriesDb != null) {
                if (!historySeriesDb.checkAlreadyExist(ChannelManager1.getPlayerSeriesChannel().getSeriesId(), Constants.ServerName) && ChannelManager1.getPlayerSeriesChannel() != null) {
                    historySeriesDb.insertCatData(ChannelManager1.getPlayerSeriesChannel(), Constants.ServerName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //open player
    protected void openPlayer(String url, String name, String logo) {
        // Always sent as 0.
        int videoId = 0;

        try {
            // The history write comes first, in its own try, so a database failure cannot block
            // the player.
            addMovieSeriesToHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences sp = getSharedPreferences("Preferences", MODE_PRIVATE);
        // The value decides the branch below, with "androidplayer" when unset.
        String playerType = sp.getString("vodplayeris", "androidplayer");
        if (playerType.equals("exoplayer")) {
            // The title, an underscore, then each path name with no separator, so "Show" with
            // ["Season 1", "Ep 2"] gives "Show_Season 1Ep 2".
            String mSeasonChain = name + "_";


            if (seasonChainList != null && !seasonChainList.isEmpty()) {
                for (String seasonName : seasonChainList) {
                    mSeasonChain = mSeasonChain + seasonName;
                }


            }

            // Publishes the chosen top-level node through ChannelManager: seasonIndexIs 2 gives
            // vivaVodFiles[1]. When nothing is chosen (0) the call is skipped.
            if (vivaVodFiles != null && !vivaVodFiles.isEmpty() && seasonIndexIs - 1 >= 0) {

                ChannelManager.setVivaSeriesFile(vivaVodFiles.get(seasonIndexIs - 1));

            }

            // Zero-based episode index for the player. episodeIndexIs 3 gives 2, and 0 (no episode
            // chosen) stays at 0 instead of becoming -1.
            int mEpisodePos = episodeIndexIs - 1;
            if (mEpisodePos < 0) {
                mEpisodePos = 0;
            }


            Intent exoIntent = new Intent(this, ExoNewMoviesPlayerActivity.class);
            exoIntent.putExtra("url", url);
            exoIntent.putExtra("description", moviePlot);
            exoIntent.putExtra("vId", videoId);
            exoIntent.putExtra("logo", logo);
            exoIntent.putExtra("name", mSeasonChain);
            exoIntent.putExtra("orgName", name);
            exoIntent.putExtra("vodOrSeries", "series");
            exoIntent.putExtra("vivaVod", "yes");

            exoIntent.putExtra("vivaCatId", CatId);
            exoIntent.putExtra("vivaChId", ChId);
            exoIntent.putExtra("epPos", mEpisodePos);
            exoIntent.putExtra("mGenre", movieGenre);
            exoIntent.putExtra("mYear", releaseDate);

            exoIntent.putExtra("sFocus", "natural");

            exoIntent.putExtra(MOVIE_OR_SERIES, isMovieOrSerie);
            exoIntent.putExtra("mIndex", movieIndex);
            exoIntent.putExtra("catIndex", catIndex);

            exoIntent.putExtra("currentSeason", selectedSeasonIs);
            exoIntent.putExtra("currentSeasonEpisode", selectedSeasonEpisodeIs);
            // Request code 1005 is the one onActivityResult acts on.
            startActivityForResult(exoIntent, 1005);


        } else {

            // For the default preference value, the display name, ChannelManager update, episode
            // position and extras are built the same way as above.
            String mSeasonChain = name + "_";


            if (seasonChainList != null && !seasonChainList.isEmpty()) {
                for (String seasonName : seasonChainList) {
                    mSeasonChain = mSeasonChain + seasonName;
                }


            }

            if (vivaVodFiles != null && !vivaVodFiles.isEmpty() && seasonIndexIs - 1 >= 0) {
                ChannelManager.setVivaSeriesFile(vivaVodFiles.get(seasonIndexIs - 1));
            }

            int mEpisodePos = episodeIndexIs - 1;
            if (mEpisodePos < 0) {
                mEpisodePos = 0;
            }


            Intent exoIntent = new Intent(this, ExoNewMoviesPlayerActivity.class);
            exoIntent.putExtra("url", url);
            exoIntent.putExtra("description", moviePlot);
            exoIntent.putExtra("vId", videoId);
            exoIntent.putExtra("logo", logo);
            exoIntent.putExtra("name", mSeasonChain);
            exoIntent.putExtra("orgName", name);
            exoIntent.putExtra("vodOrSeries", "series");
            exoIntent.putExtra("vivaVod", "yes");

            exoIntent.putExtra("vivaCatId", CatId);
            exoIntent.putExtra("vivaChId", ChId);
            exoIntent.putExtra("epPos", mEpisodePos);
            exoIntent.putExtra("mGenre", movieGenre);
            exoIntent.putExtra("mYear", releaseDate);

            exoIntent.putExtra("sFocus", "natural");

            exoIntent.putExtra(MOVIE_OR_SERIES, isMovieOrSerie);
            exoIntent.putExtra("mIndex", movieIndex);
            exoIntent.putExtra("catIndex", catIndex);

            exoIntent.putExtra("currentSeason", selectedSeasonIs);
            exoIntent.putExtra("currentSeasonEpisode", selectedSeasonEpisodeIs);
            startActivityForResult(exoIntent, 1005);

        }

    }

    //season and episode
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts on every return from the player with this request code, whatever the result code.
        if (requestCode == 1005) {
            if (seasonChainList != null && !seasonChainList.isEmpty()) {

                // Removes the name of the node that was played.
                seasonChainList.remove(seasonChainList.size() - 1);


                if (selectedVodFile.parent != null) {
                    Log.d(TAG, "onActivityResult: " + selectedVodFile.parent.vodFileList.size());
                    // When the played node's parent has at most one child, the parent was played
                    // straight away. The selection then climbs to the parent of that parent,
                    // refills the list from it and removes one more path name.
                    if (selectedVodFile.parent.vodFileList.size() <= 1) {
                        if (selectedVodFile.is_file) {
                            selectedVodFile = selectedVodFile.parent;
                        }
                        if (selectedVodFile.parent != null) {
                            selectedVodFile.parent.vodFileList.indexOf(selectedVodFile);
                        }
                        selectedVodFile = selectedVodFile.parent;
                        seriesListIs.clear();
                        for (VodFile file : selectedVodFile.vodFileList) {
                            seriesListIs.add(file.name);
                        }

                        try {
                            if (seasonChainList != null && !seasonChainList.isEmpty()) {
                                seasonChainList.remove(seasonChainList.size() - 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                Log.d(TAG, "onActivityResult: " + seasonChainList.size());

            }
        }
    }

    //Remote button event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //if back button pressed back in list
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectedVodFile != null) {
                Log.d(TAG, "onKeyDown: selectedVodfile not null");
            } else if (vivaVodFiles != null) {
                Log.d(TAG, "onKeyDown: vodFiles not null");
            }

            // Back first cancels any tune and both downloads and drops the references, so a job
            // still in its loop posts nothing.
            if (asyncTuneThread != null) {
                asyncTuneThread.Cancel();
                asyncTuneThread = null;
            }
            if (tvSerialDownloaderTask != null) {
                tvSerialDownloaderTask.Cancel();
                tvSerialDownloaderTask = null;

            }
            if (customTvSerialDownloaderTask != null) {
                customTvSerialDownloaderTask.Cancel();
                customTvSerialDownloaderTask = null;
            }
            // The top level was a direct file list, so back clears it and falls through to the
            // default key handling.
            if (isSonyTvServer) {

                Log.d(TAG, "onKeyDown: is sony tv server");

                vivaVodFiles = null;
                vivaDramaEpisodesAdapter.notifyDataSetChanged();
            } else {

                // Steps the grid up one level. A selected file first moves to its parent. The list
                // is then refilled from the parent's parent, with focus on the node just left.
                if (selectedVodFile != null) {

                    if (seasonChainList != null && !seasonChainList.isEmpty()) {

                        seasonChainList.remove(seasonChainList.size() - 1);

                    }
                    Log.d(TAG, "onKeyDown below: " + seasonChainList.size() + " " + selectedVodFile.parent);
                    int focusIndex;
                    if (selectedVodFile.parent != null) {
                        Log.d(TAG, "onKeyDown: parent not null");
                        if (selectedVodFile.is_file) {
                            selectedVodFile = selectedVodFile.parent;
                        }
                        focusIndex = 0;
                        if (selectedVodFile.parent != null) {
                            // Example: file F in episode E in season S gives selection E, then
                            // focus at S's index of E, then selection S, listing S's children with
                            // E focused.
                            focusIndex = selectedVodFile.parent.vodFileList.indexOf(selectedVodFile);
                        }
                        selectedVodFile = selectedVodFile.parent;
                        seriesListIs.clear();
                        for (VodFile file : selectedVodFile.vodFileList) {
                            seriesListIs.add(file.name);
                        }
                    } else {
                        // At the top level the path is cleared, the top-level list is shown again
                        // with focus on the item just left, and the selection returns to null.
                        seasonChainList.clear();
                        Log.d(TAG, "onKeyDown: parent null " + seasonChainList.size());
                        seriesListIs.clear();
                        for (VodFile file : vivaVodFiles) {
                            seriesListIs.add(file.name);
                        }
                        focusIndex = vivaVodFiles.indexOf(selectedVodFile);
                        selectedVodFile = null;
                    }
                    vivaDramaEpisodesAdapter.notifyDataSetChanged();
                    grid.invalidate();
                    grid.setSelection(focusIndex);

                    // Consumes the key, so stepping up never closes the activity.
                    return true;
                }

                // Nothing is selected, so the top-level list is cleared and the key goes on to the
                // default handling below.
                if (vivaVodFiles != null) {

                    seasonChainList.clear();

                    Log.d(TAG, "onKeyDown: viva vod not null." + seasonChainList.size());

                    //move to category section
                    vivaVodFiles = null;
                    vivaDramaEpisodesAdapter.notifyDataSetChanged();

                    expandedVodPos = -1;
                }

            }


        }

        // Reached for other keys and for back presses that did not step up a level.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Refreshes the grid from the shared name list; the positions passed in are not read.
     */
    void expandVodFiles(int groupPosition, int childPosition) {

        vivaDramaEpisodesAdapter.notifyDataSetChanged();

    }
}
