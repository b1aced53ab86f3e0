/*
 * Shows one season of a series: metadata from the launching intent, a poster and backdrop, a star
 * rating, a grid of episodes, a favorites toggle and an optional looping YouTube trailer. The
 * episode list is copied from ChannelManager1.seasonChannelsHashMap using the season number passed
 * in the intent. Clicking an episode records the series in history, builds a stream URL from the
 * server settings, and starts ExoNewMoviesPlayerActivity with request code 99. The isInFront flag
 * and the shared player field tie the trailer to the lifecycle. The trailer is paused in onPause
 * and resumed when the player returns to onActivityResult, which also re-syncs the favorites
 * label.
 */
package com.cyritor.cztv2;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.PlayerFavoriteDB;
import com.cyritor.cztv2.Database.PlayerMoviesSeriesHistoryDB;
import com.cyritor.cztv2.Models.EpisodeChannels;
import com.cyritor.cztv2.Models.SeasonChannels;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Vector;

public class TvSeriesOneDetailActivity extends AppCompatActivity {

    private static final String TAG = "MoviesVivaDramaDetailAc";

    /**
     * These are filled from intent extras in onCreate, which replace the empty-string
     * initializers, and Bundle.getString gives null for a missing key, so any of them can end up
     * null.
     */
    String userName, passWord, streamName, movieImage = "", movieGenre = "", moviePlot = "", movieCast = "", movieRating = "", movieDirector = "", releaseDate = "";
    TextView movieName, ratingImg, durationTv, genre, year, director, actors, description;
    ImageView poster;
    RelativeLayout mainBack;
    GridView grid;
    int seasonNumberIs;
    Dialog infoDialog;
    YouTubePlayerView youTubePlayerView;
    /**
     * isInFront is true from onCreate or onResume until onPause; the trailer listener reads it to
     * decide whether a freshly loaded video must be paused.
     */
    boolean isFavOrNot, isInFront;
    /**
     * This is the YouTube id from the "youtube" extra; onActivityResult checks it again to decide
     * whether there is a trailer to resume.
     */
    String trailerIdIs;
    String seasonEpNo;
    Button favButton;
    HashMap<String, String> paramHash;
    Vector<EpisodeChannels> episodeChannelsList = new Vector<>();
    PlayerMoviesSeriesHistoryDB playerSeriesHistoryDB;
    RatingBar ratingBar;
    boolean onLongClick = false;
    /**
     * The field is static, so one favorites store is shared by every instance of this activity; it
     * is created on the first onCreate, with that instance as its context.
     */
    static PlayerFavoriteDB fav;


    /**
     * The trailer listener sets this once the YouTube player is ready; until then it is null,
     * which onPause and onActivityResult check before pausing or playing.
     */
    YouTubePlayer player;
    /**
     * Prefixed with Constants.ServerName, this forms the key used in both the favorites store and
     * the history store.
     */
    String seriesStreamId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_series_one_detail);

        Log.d(TAG, "onCreate: movies viva drama detail actiivty");


        // Tablets also hide the action bar and change system UI visibility; phones only go
        // fullscreen and keep the screen on.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                HomeActivity.hideActionBar(this);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        playerSeriesHistoryDB = new PlayerMoviesSeriesHistoryDB(TvSeriesOneDetailActivity.this);

        userName = Constants.ServerUserName;
        passWord = Constants.ServerPassword;
        // getExtras() must be non-null; these reads are outside any try, so an intent without
        // extras makes onCreate throw.
        streamName = getIntent().getExtras().getString("seriesName");
        movieImage = getIntent().getExtras().getString("seriesImage");
        movieGenre = getIntent().getExtras().getString("seriesGenre");
        moviePlot = getIntent().getExtras().getString("seriesPlot");
        movieCast = getIntent().getExtras().getString("seriesCast");
        movieRating = getIntent().getExtras().getString("seriesRating");
        movieDirector = getIntent().getExtras().getString("seriesDirector");
        releaseDate = getIntent().getExtras().getString("releaseDate");
        // getInt falls back to 0 when the extra is absent, and this number is the key for the
        // season lookup further down.
        seasonNumberIs = getIntent().getExtras().getInt("seasonNumIs");
        isFavOrNot = getIntent().getExtras().getBoolean("isFav");
        seriesStreamId = getIntent().getExtras().getString("series_stream_id");

        grid = (GridView) findViewById(R.id.episodes_gridview);
        movieName = findViewById(R.id.movie_name_is);
        poster = findViewById(R.id.poster);
        ratingImg = findViewById(R.id.img_rating);
        ratingBar = findViewById(R.id.rating_bar);
        durationTv = findViewById(R.id.length);
        genre = findViewById(R.id.genre);
        year = findViewById(R.id.year);
        director = findViewById(R.id.director);
        actors = findViewById(R.id.actors);
        description = findViewById(R.id.description);

        try {
            movieName.setText(streamName);
            // A null or blank image URL is passed to Picasso as null, so only the placeholder is
            // shown and no request is made for an empty path.
            Picasso.with(TvSeriesOneDetailActivity.this).load(movieImage == null || movieImage.trim().isEmpty() ? null : movieImage).fit().placeholder(R.drawable.placeholderblue1).into(poster);
            ratingImg.setText(movieRating);
            genre.setText(movieGenre);
            year.setText(releaseDate);
            director.setText(movieDirector);
            actors.setText(movieCast);
            description.setText(moviePlot);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fav == null) {
            fav = new PlayerFavoriteDB(TvSeriesOneDetailActivity.this);
        }

        try {
            // A missing rating, the literal string "null", or "N/A" (checked in the branch below)
            // all show zero stars.
            if (movieRating == null || movieRating.equals("null") || movieRating.isEmpty()) {
                ratingBar.setRating(0.0f);
            } else if (!movieRating.equalsIgnoreCase("N/A")) {
                // Ratings are read as a 10-point scale and halved onto the bar, so "8.4" becomes
                // 4.2 stars; a non-numeric string throws NumberFormatException, which is caught
                // and leaves the bar as it was.
                float val = Float.parseFloat(movieRating);
                val = val / 2f;
                Log.d(TAG, "onCreateView: " + val);
                ratingBar.setRating(val);
            } else {
                ratingBar.setRating(0.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // default poster is set now get the back image

        try {

            mainBack = (RelativeLayout) findViewById(R.id.top_relative_layout);

            // If this extra is missing or is the literal string "null", the backdrop is built from
            // the poster instead.
            String backImg = getIntent().getExtras().getString("coverback");
            if (backImg == null || backImg.equals("null")) {

                if (movieImage == null) {
                    mainBack.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
                } else {

                    // The poster is decoded at only 3 by 5 pixels and center-cropped; stretched
                    // across the whole layout, it shows as a heavily blurred wash of the poster's
                    // colors.
                    Glide.with(this).load(movieImage).override(3, 5)
                            .centerCrop()
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    mainBack.setBackground(resource);
                                }

                                @Override
                                public void onLoadStarted(@Nullable Drawable placeholder) {
                                    // While loading, and again after a failure, the plain setting
                                    // background color stands in.
                                    mainBack.setBackgroundColor(ContextCompat.getColor(TvSeriesOneDetailActivity.this, R.color.colorSettingBackground));

                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    mainBack.setBackgroundColor(ContextCompat.getColor(TvSeriesOneDetailActivity.this, R.color.colorSettingBackground));

                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }
                            });
                }


            } else {
                // A real cover image goes into the separate mainImg view, and the layout
                // background is left untouched.
                ImageView mainImg = (ImageView) findViewById(R.id.mainImg);
                Picasso.with(TvSeriesOneDetailActivity.this).load(backImg).into(mainImg);
            }

        } catch (Exception e) {
            // This fallback color applies when anything in the backdrop setup above throws.
            mainBack.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // The season's episodes are copied into the list the adapter shows. ChannelManager1 must
        // already hold an entry for seasonNumberIs: a missing one leaves sc null, and this loop,
        // which is outside any try, then throws.
        episodeChannelsList.clear();
        SeasonChannels sc = ChannelManager1.seasonChannelsHashMap.get(seasonNumberIs);
        for (int i = 0; i < sc.getEpisodes().size(); i++) {
            episodeChannelsList.add(sc.getEpisodes().get(i));
        }

        MyAdapter adapter = new MyAdapter(TvSeriesOneDetailActivity.this, R.layout.series_episode_listitems1, episodeChannelsList);

        grid.setAdapter(adapter);
        // Focus starts on the grid so key navigation begins at the episodes.
        grid.requestFocus();

        try {

            // The first episode's duration is shown until a selection changes it; an empty season
            // keeps the layout's own text.
            if (!episodeChannelsList.isEmpty()) {
                String epDuration = episodeChannelsList.get(0).getEpDuration();
                if (epDuration != null) {
                    durationTv.setText(epDuration);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                try {
                    // History is written before playback starts; failures are swallowed so the
                    // player still opens.
                    addPlayerSeriesToHistory();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For example, episode id 123 with extension "mkv" gives ServerName + "/series/" +
                // user + "/" + password + "/123.mkv".
                String url = Constants.ServerName + "/series/" + userName + "/" + passWord + "/" + episodeChannelsList.get(position).getEpisodeId() + "." + episodeChannelsList.get(position).getEpisodeExt();
                String sourceToPlay = url;
                seasonEpNo = episodeChannelsList.get(position).getEpisodeNum();
                // The three parts are joined without separators, so series "Show", season 2 and
                // episode "5" give "Show25".
                String movieNameHere = streamName + seasonNumberIs + seasonEpNo;

                Log.d(TAG, "onItemClick: " + movieNameHere);

                Intent intent = new Intent(TvSeriesOneDetailActivity.this, ExoNewMoviesPlayerActivity.class);

                intent.putExtra("url", sourceToPlay);
                intent.putExtra("description", moviePlot);

                intent.putExtra("logo", movieImage);
                intent.putExtra("name", movieNameHere);
                intent.putExtra("orgName", streamName);
                intent.putExtra("vodOrSeries", "series");
                intent.putExtra("epPos", position);
                intent.putExtra("seasonNameNumberIs", seasonNumberIs);

                intent.putExtra("isM3uSeries", true);
                intent.putExtra("sFocus", "natural");

                intent.putExtra("mGenre", movieGenre);
                intent.putExtra("mYear", releaseDate);
                intent.putExtra("series_stream_id", seriesStreamId);
                // Request code 99 is the value onActivityResult matches before it resumes the
                // trailer and refreshes the favorites label.
                startActivityForResult(intent, 99);


            }
        });

        grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Selection follows key focus, so the duration label tracks the highlighted
                    // episode; a null duration keeps the previous text.
                    String epDuration = episodeChannelsList.get(position).getEpDuration();
                    if (epDuration != null) {
                        durationTv.setText(epDuration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            isInFront = true;
            youTubePlayerView = findViewById(R.id.youtube_player_view);
            // As a lifecycle observer, the player view reacts to this activity's lifecycle events;
            // onDestroy still releases it explicitly.
            getLifecycle().addObserver(youTubePlayerView);
            trailerIdIs = getIntent().getExtras().getString("youtube");
            // An empty id or "n/a" means there is no trailer, and the player view keeps the
            // visibility set in the layout.
            if (trailerIdIs != null && !trailerIdIs.isEmpty() && !trailerIdIs.equalsIgnoreCase("n/a")) {
                playYoutubeTrailerPlease(trailerIdIs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        favButton = (Button) findViewById(R.id.fav_series_button);

        // The button label doubles as the favorite state: the click handler below chooses between
        // add and remove by comparing the current text with the add_fav string.
        if (fav.allSeriesChannels().contains(Constants.ServerName + seriesStreamId)) {
            favButton.setText(getResources().getString(R.string.remove_fav));
        } else {
            favButton.setText(getResources().getString(R.string.add_fav));

        }
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (favButton.getText().toString().equals(getResources().getString(R.string.add_fav))) {

                        // The key format here must match the one checked above and in
                        // onActivityResult, or the label and the store drift apart.
                        fav.addSeriesChannel(Constants.ServerName + seriesStreamId);

                        Toast.makeText(TvSeriesOneDetailActivity.this, "Added To Favorites.", Toast.LENGTH_LONG).show();
                        favButton.setText(getResources().getString(R.string.remove_fav));
                    } else {

                        fav.removeSeriesChannel(Constants.ServerName + seriesStreamId);

                        Toast.makeText(TvSeriesOneDetailActivity.this, "Removed From Favorites.", Toast.LENGTH_LONG).show();
                        favButton.setText(getResources().getString(R.string.add_fav));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                // This runs when either the fullscreen flag or the hide-navigation flag is
                // cleared, for example when the user reveals the bars. After 2000 ms the bars are
                // hidden again on tablets only; on phones they stay visible.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                        || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {

                    // On tablets, hide the bars again after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tabletSize) {
                                HomeActivity.hideActionBar(TvSeriesOneDetailActivity.this);
                            }
                        }
                    }, 2000);
                }
            }

        });


    }

    /**
     * The grid adapter shows each episode's number and reuses recycled cells through ViewHolder.
     * newList is the same Vector as episodeChannelsList, so click positions and displayed cells
     * index the same items.
     */
    class MyAdapter extends ArrayAdapter<EpisodeChannels> {

        Context myContext;
        Vector<EpisodeChannels> newList;
        LayoutInflater inflater;

        public MyAdapter(Context context, int resourceId, Vector<EpisodeChannels> newList) {
            super(context, resourceId, newList);
            this.myContext = context;
            this.newList = newList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.series_episode_listitems1, null);

                holder.tvSname = (TextView) convertView.findViewById(R.id.episode_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the episode number is drawn. The empty-string prefix makes the value a String
            // before setText.
            holder.tvSname.setText("" + newList.get(position).getEpisodeNum());

            return convertView;
        }

    }

    /**
     * The cell's view lookup is cached in its tag, so recycled cells skip findViewById.
     */
    private class ViewHolder {
        TextView tvSname;
    }

    /**
     * The series key is added to history only if it is absent, so watching several episodes of the
     * same series leaves a single entry.
     */
    private void addPlayerSeriesToHistory() {

        try {
            if (playerSeriesHistoryDB != null) {
                if (!playerSeriesHistoryDB.allSeriesHistory().contains(Constants.ServerName + seriesStreamId)) {
                    playerSeriesHistoryDB.addSeriesHistory(Constants.ServerName + seriesStreamId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Makes the player view visible and registers a listener that loads the trailer from 0 seconds
     * once the player is ready. The loaded player is kept in the player field for the lifecycle
     * methods. Each call adds another listener.
     */
    private void playYoutubeTrailerPlease(final String trailerId) {
        try {
            Log.d(TAG, "playYoutubeTrailerPlease: called " + trailerId);

            youTubePlayerView.setVisibility(View.VISIBLE);
            // The view is made non-focusable so key navigation stays on the episode grid and the
            // buttons, not on the embedded player.
            youTubePlayerView.setFocusable(false);

            if (trailerId == null || trailerId.isEmpty() || trailerId.equalsIgnoreCase("n/a")) {
            } else {

                youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {

                    @Override
                    public void onReady(final YouTubePlayer ytPlayer) {
                        // If onPause ran before the player was ready, the video is loaded and then
                        // paused at once, so it does not play behind another screen;
                        // onActivityResult can resume it later.
                        if (isInFront) {
                            Log.d(TAG, "onReady: in if");

                            ytPlayer.loadVideo(trailerId, 0);
                            player = ytPlayer;
                        } else {
                            Log.d(TAG, "onReady: in else");
                            ytPlayer.loadVideo(trailerId, 0);
                            player = ytPlayer;
                            player.pause();
                        }
                    }

                    @Override
                    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                        super.onStateChange(youTubePlayer, state);

                        // States are compared by their enum names. Only ENDED triggers an action,
                        // which restarts the video from 0 seconds so the trailer loops.
                        String currentStateIs = String.valueOf(state);
                        Log.d(TAG, "onStateChange: " + currentStateIs);

                        if (currentStateIs.equals("PLAYING")) {

                        } else if (currentStateIs.equals("PAUSED")) {

                        } else if (currentStateIs.equals("ENDED")) {
                            Log.d(TAG, "onStateChange1: " + state);

                            // replay the trailer once it ends
                            youTubePlayer.loadVideo(trailerId, 0);
                            player = youTubePlayer;


                        }
                    }

                    @Override
                    public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
                        super.onVideoDuration(youTubePlayer, duration);
                    }

                    @Override
                    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                        super.onCurrentSecond(youTubePlayer, second);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * This is read from the isTablet resource in onCreate; the system UI listener checks it on
     * every change to decide whether to hide the bars again.
     */
    boolean tabletSize;


    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is resumed here; the trailer only restarts in onActivityResult after the episode
        // player returns.
        isInFront = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The trailer is paused while another screen covers this one, and clearing isInFront
            // also makes a late onReady pause the video.
            if (youTubePlayerView != null && player != null) {

                player.pause();

                Log.d(TAG, "onPause: the video");


            }
            isInFront = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (youTubePlayerView != null) {
            // Releases the embedded YouTube player's resources together with the activity.
            youTubePlayerView.release();
        }
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {

        super.onActivityResult(req, res, data);

        Log.d(TAG, "onActivityResult req=" + req + ", res=" + res);
        // Only results from the episode player (request 99) are handled.
        if (req == 99) {
            try {
                Log.d(TAG, "onActivityResult: called... " + trailerIdIs);
                if (trailerIdIs == null || trailerIdIs.isEmpty() || trailerIdIs.equalsIgnoreCase("n/a")) {
                } else {
                    if (youTubePlayerView != null && player != null) {
                        // Playback resumes only if a valid trailer id exists and the player has
                        // reached onReady.
                        player.play();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (fav != null) {
                    // The favorites store is read again so the button label matches its stored
                    // state when coming back from the player.
                    if (fav.allSeriesChannels().contains(Constants.ServerName + seriesStreamId)) {
                        favButton.setText(getResources().getString(R.string.remove_fav));
                    } else {
                        favButton.setText(getResources().getString(R.string.add_fav));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the connecting indicator. If the layout lacks that id, findViewById returns null and
     * the caught exception turns the call into a no-op; cancelLoading below works the same way.
     */
    public void showLoading() {
        try {
            findViewById(R.id.connecting_indicator_player).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void cancelLoading() {

        try {
            findViewById(R.id.connecting_indicator_player).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
