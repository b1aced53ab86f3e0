/*
 * Shows one movie's detail screen. Metadata from the launching Intent fills the text views,
 * poster, rating bar and background, and a YouTube trailer starts when a usable trailer id is
 * given. onCreate starts a background task that loads the movie's file list from StalkerProtocol
 * into playerVodFiles, which then backs the grid. Tapping a grid item records the movie in
 * history, builds a temporary stream URL on a worker thread, and asyncTune hands that URL to
 * IjkNewMoviesPlayerActivity. The isInFront flag and the player field, kept up to date by
 * lifecycle callbacks and the trailer listener, decide whether the trailer plays or stays paused.
 */
package com.cyritor.cztv2;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.cyritor.cztv2.Adapters.PlayerVodFilesAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.PlayerFavHistoryMoviesDB;
import com.cyritor.cztv2.Models.PlayerVodFile;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoviesOneSingleActivity extends AppCompatActivity {

    private static final String TAG = "MoviesOneSingleActivity";

    TextView movieName, genre, year, length, description, director, actors;
    GridView gridView;
    /**
     * The empty defaults do not last: onCreate overwrites each of these with an Intent extra, and
     * Bundle.getString gives null for any key the Intent lacks, so later checks must allow for
     * null as well as "n/a".
     */
    String movieImage = "", movieGenre = "", moviePlot = "", movieCast = "", movieRating = "", movieDirector = "", releaseDate = "", duration = "";
    ImageView poster;
    Button buttonOne, buttonCancelOne;
    ProgressBar progressBarOne;
    RatingBar ratingBar;
    TextView textViewProgressOne;
    YouTubePlayerView youTubePlayerView;
    /**
     * True from onCreate or onResume until onPause. The trailer listener reads it when the player
     * becomes ready, to choose between playing and pausing.
     */
    boolean isInFront;
    RelativeLayout mainBack;
    Dialog infoDialog;
    String categoryId, streamId, streamName, streamExt;
    /**
     * Both are forwarded to the player activity as "mIndex" and "catIndex". movieIndex is replaced
     * by lastStreamIndex when that activity returns with request code 99.
     */
    int movieIndex, catIndex;
    int downloadIdOne;
    boolean isFavOrNot;
    PlayerFavHistoryMoviesDB playerFavHistoryMoviesDB;
    /**
     * These are static, so every instance shares them. This file only reads them, in
     * onActivityResult; until some code assigns them, lastStreamIndex is 0 and lastStreamid is
     * null.
     */
    public static int lastStreamIndex;
    public static String lastStreamid;

    /**
     * Written on the AsyncTask's background thread and read later by onPostExecute and by each
     * PlayerAsyncTuneRunnable. It stays null until the fetch completes.
     */
    Vector<PlayerVodFile> playerVodFiles;

    /**
     * Both loading helpers catch any exception. If the layout has no connecting_indicator_player
     * view, findViewById returns null, and the resulting NullPointerException is only printed.
     */
    public void showLoading(){
        try{
            findViewById(R.id.connecting_indicator_player).setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void cancelLoading(){
        try{
            findViewById(R.id.connecting_indicator_player).setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_one_single);
        Log.d(TAG, "onCreate: " + "movies single activity");

        // This assumes the Intent carries extras, because getExtras() returns null otherwise and
        // this line would throw. A missing key only yields null for strings, false for "isFav" and
        // 0 for the int indexes.
        movieImage = getIntent().getExtras().getString("movieImage");
        movieGenre = getIntent().getExtras().getString("movieGenre");
        moviePlot = getIntent().getExtras().getString("moviePlot");
        movieCast = getIntent().getExtras().getString("movieCast");
        movieRating = getIntent().getExtras().getString("movieRating");
        movieDirector = getIntent().getExtras().getString("movieDirector");
        releaseDate = getIntent().getExtras().getString("releaseDate");
        duration = getIntent().getExtras().getString("duration");
        streamId = getIntent().getExtras().getString("streamId");
        categoryId = getIntent().getExtras().getString("categoryId");
        streamName = getIntent().getExtras().getString("name");
        streamExt = getIntent().getExtras().getString("streamExt");
        isFavOrNot = getIntent().getExtras().getBoolean("isFav");
        movieIndex = getIntent().getExtras().getInt("mIndex");
        catIndex = getIntent().getExtras().getInt("catIndex");

        movieName = findViewById(R.id.movie_name_is);
        poster = findViewById(R.id.poster);
        ratingBar = findViewById(R.id.rating_bar);
        genre = findViewById(R.id.genre);
        year = findViewById(R.id.year);
        length = findViewById(R.id.length);
        director = findViewById(R.id.director);
        actors = findViewById(R.id.actors);
        description = findViewById(R.id.description);

        try{
            // The flag is set before the listener is registered, so a player that becomes ready
            // during creation takes the playing branch.
            isInFront = true;
            youTubePlayerView = findViewById(R.id.youtube_player_view);
            // Registering the view as a lifecycle observer lets the YouTube player library tie the
            // player to this activity's lifecycle.
            getLifecycle().addObserver(youTubePlayerView);
            trailerIdIs = getIntent().getExtras().getString("youtube");
            // A null, empty or "n/a" id (any letter case) leaves the trailer view untouched, and
            // no listener is added.
            if (trailerIdIs != null && !trailerIdIs.isEmpty() && !trailerIdIs.equalsIgnoreCase("n/a"))
                playYoutubeTrailerPlease(trailerIdIs);
        }catch (Exception e){
            e.printStackTrace();
        }

        gridView = findViewById(R.id.episodes_gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // History is recorded before playback. Any failure is caught and printed, so
                    // the stream lookup below still runs.
                    addPlayerMovieToHistory();
                }catch (Exception e){
                    try{
                        e.printStackTrace();
                    }catch (Exception ee){
                        ee.printStackTrace();
                        return;
                    }
                }
                try{
                    // Each tap starts a fresh thread for that grid position. Rapid taps can
                    // therefore start several lookups, and each one can open the player.
                    PlayerAsyncTuneRunnable runnable = new PlayerAsyncTuneRunnable(position);
                    new Thread(runnable).start();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        playerFavHistoryMoviesDB = new PlayerFavHistoryMoviesDB(MoviesOneSingleActivity.this);
        ImageView backbtn = findViewById(R.id.back_btn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            movieName.setText(streamName);
            // Picasso fits the remote poster to the ImageView and shows the placeholder while
            // loading. A null, empty or "n/a" URL shows only the placeholder drawable.
            if (movieImage != null && !movieImage.isEmpty() && !movieImage.equalsIgnoreCase("n/a")) {
                Picasso.with(this).load(movieImage).fit().placeholder(R.drawable.placeholderblue1).into(poster);
            } else {
                Picasso.with(this).load(R.drawable.placeholderblue1).fit().into(poster);
            }
            try{
                // The rating string is halved before it reaches the bar: "7.4" becomes 3.7. "N/A",
                // "null" or empty sets 0. A non-numeric value throws NumberFormatException, which
                // the inner catch swallows, leaving the bar as it was.
                if (movieRating != null && !movieRating.equals("null") && !movieRating.isEmpty()) {
                    if(!movieRating.equalsIgnoreCase("N/A")) {
                        float rating = Float.parseFloat(movieRating);
                        rating = rating / 2;
                        Log.d(TAG, "onCreateView: " + rating);
                        ratingBar.setRating(rating);
                    }else {
                        ratingBar.setRating(0);
                    }
                } else {
                    ratingBar.setRating(0);

                }
            }catch (Exception e){
                e.printStackTrace();
            }
            genre.setText(movieGenre);
            year.setText(releaseDate);
            length.setText(duration);
            director.setText(movieDirector);
            actors.setText(movieCast);
            description.setText(moviePlot);
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            mainBack = findViewById(R.id.top_relative_layout);
            // If the "coverback" extra is missing, coverbg is null and the equals call throws. The
            // catch below then gives mainBack the plain background colour.
            String coverbg = getIntent().getExtras().getString("coverback");

            // The literal string "null" means there is no cover image, so the background is built
            // from the poster URL instead.
            if (coverbg.equals("null")) {
                if (movieImage == null) {
                    mainBack.setBackgroundColor(ContextCompat.getColor(MoviesOneSingleActivity.this, R.color.colorSettingBackground));

                } else {

                    // Glide loads the poster at 3 by 5 pixels and centre-crops it. It goes into a
                    // CustomTarget, so the drawable becomes mainBack's background and not the
                    // content of an ImageView. The start and failure callbacks put the plain
                    // colour back.
                    Glide.with(MoviesOneSingleActivity.this).load(movieImage)
                            .override(3, 5)
                            .centerCrop()
                            .into(new CustomTarget<Drawable>() {

                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    mainBack.setBackground(resource);
                                }

                                // Nothing is reset here, so mainBack keeps whatever background was
                                // last set.
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void onLoadStarted(@Nullable Drawable placeholder) {
                                    mainBack.setBackgroundColor(ContextCompat.getColor(MoviesOneSingleActivity.this, R.color.colorSettingBackground));
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    mainBack.setBackgroundColor(ContextCompat.getColor(MoviesOneSingleActivity.this, R.color.colorSettingBackground));
                                }
                            });
                }
            } else {
                // When a cover URL is present it goes into the separate mainImg view, and mainBack
                // keeps its layout background.
                ImageView imageView = findViewById(R.id.mainImg);
                Picasso.with(MoviesOneSingleActivity.this).load(coverbg).into(imageView);
            }
        } catch (Exception e) {
            mainBack.setBackgroundColor(ContextCompat.getColor(MoviesOneSingleActivity.this, R.color.colorSettingBackground));

            e.printStackTrace();
        }

        hideStatusBar();

        // The file list fetch runs once per creation. Until it finishes, the grid has no adapter
        // and nothing can be clicked.
        new PlayerTVSerialDownloader().execute();
    }

    /**
     * doInBackground runs off the UI thread and only fills playerVodFiles; its returned string is
     * always null. onPostExecute runs on the UI thread and builds the grid from that shared field.
     */
    class PlayerTVSerialDownloader extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The MAC, host and auth values are read from StalkerThread's static getters when the
            // task runs. categoryId and streamId come from the Intent.
            playerVodFiles = StalkerProtocol.getPlayerVodFiles(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth()
                    , categoryId, streamId, 1);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                // A null or empty result leaves the grid without an adapter, and no error is
                // shown.
                if(playerVodFiles != null && !playerVodFiles.isEmpty()){
                    PlayerVodFilesAdapter vodFilesAdapter = new PlayerVodFilesAdapter(playerVodFiles, MoviesOneSingleActivity.this);
                    gridView.setAdapter(vodFilesAdapter);
                    // The grid receives focus with its first file selected.
                    gridView.requestFocus();
                    gridView.setSelection(0);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a tapped grid position into a playable URL off the UI thread, then posts the launch
     * back to the UI thread. indexPos is used directly as an index into playerVodFiles, the same
     * Vector the adapter was built from.
     */
    class PlayerAsyncTuneRunnable implements Runnable{

        String streamUrl;
        int indexPos;

        public PlayerAsyncTuneRunnable(int indexPos){
            this.indexPos = indexPos;
        }

        @Override
        public void run() {
            if(playerVodFiles != null && !playerVodFiles.isEmpty()){
                streamUrl = "";
                // The file id is wrapped into a media path; an id of 1234 gives
                // "/media/file_1234.mpg".
                String cmd = "/media/file_" + playerVodFiles.get(indexPos).id + ".mpg";
                Log.d(TAG, "run: " + cmd);
                // Whatever this call returns, including null or an empty string, is passed on;
                // asyncTune then drops it.
                streamUrl = StalkerProtocol.createVodTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(),
                        cmd, "", "");
                // asyncTune starts an activity, so it is posted to the UI thread. It reads the
                // streamUrl that this thread has just assigned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        asyncTune(streamUrl);
                    }
                });
            }
        }
    }

    /**
     * Returns without any message when StalkerProtocol reports a nonzero last error or when the
     * URL is null or empty. Both branches below build the same Intent.
     */
    public void asyncTune(String s) {
        if (StalkerProtocol.getLastError() != 0) {
            return;
        }

        if (s == null || s.isEmpty())
            return;
        // Only the exact preference value "exoplayer" picks the first branch. Both open the Ijk
        // player, the one player that works from the One lists these extras index.
        String playerWhich = getSharedPreferences("Preferences", MODE_PRIVATE).getString("vodplayeris", "androidplayer");
        if (playerWhich.equals("exoplayer")) {
            Intent intent = new Intent(MoviesOneSingleActivity.this, IjkNewMoviesPlayerActivity.class);
            intent.putExtra("url", s);
            intent.putExtra("name", streamName);
            intent.putExtra("description", moviePlot);
            intent.putExtra("orgName", streamName);
            intent.putExtra("logo", movieImage);
            intent.putExtra("vodOrSeries", "vod");
            intent.putExtra("mIndex", movieIndex);
            intent.putExtra("catIndex", catIndex);
            intent.putExtra("sFocus", "natural");
            intent.putExtra("streamId", streamId);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("mGenre", movieGenre);
            intent.putExtra("mYear", releaseDate);
            intent.putExtra("portal", "m3uplay");
            intent.putExtra("freshorold", "fresh");
            // Request code 99 is the one onActivityResult checks to restore movieIndex and
            // streamId.
            startActivityForResult(intent, 99);
        } else {
            Intent intent = new Intent(MoviesOneSingleActivity.this, IjkNewMoviesPlayerActivity.class);
            intent.putExtra("url", s);
            intent.putExtra("name", streamName);
            intent.putExtra("description", moviePlot);
            intent.putExtra("orgName", streamName);
            intent.putExtra("logo", movieImage);
            intent.putExtra("vodOrSeries", "vod");
            intent.putExtra("mIndex", movieIndex);
            intent.putExtra("catIndex", catIndex);
            intent.putExtra("sFocus", "natural");
            intent.putExtra("streamId", streamId);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("mGenre", movieGenre);
            intent.putExtra("mYear", releaseDate);
            intent.putExtra("portal", "m3uplay");
            intent.putExtra("freshorold", "fresh");
            startActivityForResult(intent, 99);
        }
    }

    /**
     * Inserts only when this streamId is not already stored for Constants.ServerName, so repeated
     * taps add at most one row per server. The row comes from
     * ChannelManager1.getPlayerMoviesChannel(), not from this screen's fields, and nothing is
     * inserted when that is null.
     */
    private void addPlayerMovieToHistory(){
        try{
            if(playerFavHistoryMoviesDB != null && !playerFavHistoryMoviesDB.checkAlreadyExist(streamId, Constants.ServerName)){
                if(ChannelManager1.getPlayerMoviesChannel() != null)
                    playerFavHistoryMoviesDB.insertCatData(ChannelManager1.getPlayerMoviesChannel(), Constants.ServerName);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses integer division, which truncates: 5,242,879 bytes gives 4.
     */
    private long bytesToMb(long bytes) {
        long mb = 1024 * 1024;
        return bytes / mb;
    }

    /**
     * Set from the "youtube" extra in onCreate, or from the "youtube_trailer" field when
     * getVodInfoVolley parses a response.
     */
    String trailerIdIs;
    /**
     * Stays null until the listener's onReady fires, which is why onPause and getVodInfoVolley
     * check it before use.
     */
    YouTubePlayer player;

    /**
     * Shows the player view but keeps it out of focus navigation. The listener captures trailerId,
     * so later changes to trailerIdIs do not change what onReady or the restart loads.
     */
    private void playYoutubeTrailerPlease(String trailerId) {

        try {
            Log.d(TAG, "playYoutubeTrailerPlease: called " + trailerId);
            youTubePlayerView.setVisibility(View.VISIBLE);
            youTubePlayerView.setFocusable(false);
            if (trailerId != null && !trailerId.isEmpty() && !trailerId.equalsIgnoreCase("n/a")) {
                youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                        // Both branches load the video from 0 seconds. When the activity is no
                        // longer in front, the player is paused straight after loading, so a
                        // trailer that becomes ready in the background stays paused.
                        if (isInFront) {
                            Log.d(TAG, "onReady: in if");
                            youTubePlayer.loadVideo(trailerId, 0);
                            player = youTubePlayer;

                        } else {
                            Log.d(TAG, "onReady: in else");
                            youTubePlayer.loadVideo(trailerId, 0);
                            player = youTubePlayer;
                            player.pause();

                        }
                    }

                    @Override
                    public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                        super.onStateChange(youTubePlayer, state);
                        // The state is compared by its enum name as a string.
                        String stateIs = String.valueOf(state);
                        Log.d(TAG, "onStateChange: " + stateIs);
                        if (stateIs.equals("PLAYING")) {
                        } else if (stateIs.equals("PAUSED")) {
                        }
                        // Restart the trailer when it finishes
                        if (stateIs.equals("ENDED")) {
                            Log.d(TAG, "onStateChange1: " + state);

                            // A fresh loadVideo from second 0 restarts playback, and the player
                            // reference is refreshed.
                            youTubePlayer.loadVideo(trailerId, 0);
                            player = youTubePlayer;
                        }
                    }

                    @Override
                    public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float duration) {
                        super.onVideoDuration(youTubePlayer, duration);
                    }

                    @Override
                    public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
                        super.onCurrentSecond(youTubePlayer, second);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // The flag only affects players that become ready later. A trailer paused in onPause is
        // not resumed here.
        isInFront = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // player is null before onReady fires, and in that case only the flag is cleared.
            if (youTubePlayerView != null && player != null) {
                player.pause();
                Log.d(TAG, "onPause: the video");
            }
            isInFront = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the YouTube player view's resources when the activity is destroyed.
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }

    }

    /**
     * POSTs paramHash as form fields to Constants.playerServerName. It then reads "info" (any
     * missing key becomes "n/a") and "movie_data", and redraws the views with the same rules
     * onCreate uses. Each call makes its own queue, which both listeners stop after the single
     * reply.
     */
    private void getVodInfoVolley() {
        final RequestQueue queue = Volley.newRequestQueue(MoviesOneSingleActivity.this);
        StringRequest sr = new StringRequest(Request.Method.POST, Constants.playerServerName, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("info");

                    String cvr = "null";
                    if (jsonObject1.has("youtube_trailer")) {
                        trailerIdIs = jsonObject1.getString("youtube_trailer");
                    } else
                        trailerIdIs = "n/a";
                    if(jsonObject1.has("movie_image"))
                        movieImage = jsonObject1.getString("movie_image");
                    else
                        movieImage = "n/a";
                    if(jsonObject1.has("genre"))
                        movieGenre = jsonObject1.getString("genre");
                    else
                        movieGenre = "n/a";
                    if(jsonObject1.has("plot"))
                        moviePlot = jsonObject1.getString("plot");
                    else
                        moviePlot = "n/a";
                    if(jsonObject1.has("cast"))
                        movieCast = jsonObject1.getString("cast");
                    else
                        movieCast = "n/a";
                    if(jsonObject1.has("rating"))
                        movieRating = jsonObject1.getString("rating");
                    else
                        movieRating = "n/a";
                    if(jsonObject1.has("director"))
                        movieDirector = jsonObject1.getString("director");
                    else
                        movieDirector = "n/a";
                    if(jsonObject1.has("releasedate"))
                        releaseDate = jsonObject1.getString("releasedate");
                    else
                        releaseDate = "n/a";
                    if(jsonObject1.has("duration"))
                        duration = jsonObject1.getString("duration");
                    else
                        duration = "n/a";
                    try {
                        if (jsonObject1.has("backdrop_path")) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("backdrop_path");
                            // Only the first backdrop URL is used. An empty array or a non-string
                            // element throws, which is caught, and cvr stays "null".
                            cvr = (String) jsonArray.get(0);
                        } else {
                            cvr = "null";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A response without "movie_data" throws into the outer catch, which skips
                    // every view update below, even though the metadata fields above were already
                    // overwritten.
                    JSONObject jsonObject2 = jsonObject.getJSONObject("movie_data");
                    streamId = jsonObject2.getString("stream_id");
                    streamName = jsonObject2.getString("name");
                    streamExt = jsonObject2.getString("container_extension");

                    try {
                        movieName.setText(streamName);
                        if (movieImage != null && !movieImage.isEmpty() && !movieImage.equalsIgnoreCase("n/a")) {
                            Picasso.with(MoviesOneSingleActivity.this).load(movieImage).fit().placeholder(R.drawable.placeholderblue1).into(poster);
                        } else {
                            Picasso.with(MoviesOneSingleActivity.this).load(R.drawable.placeholderblue1).fit().into(poster);
                        }
                        try{
                            if (movieRating != null && !movieRating.equals("null") && !movieRating.isEmpty()) {
                                if(!movieRating.equalsIgnoreCase("N/A")) {
                                    float rating = Float.parseFloat(movieRating);
                                    rating = rating / 2;
                                    Log.d(TAG, "onCreateView: " + rating);
                                    ratingBar.setRating(rating);
                                }else {
                                    ratingBar.setRating(0);
                                }
                            } else {
                                ratingBar.setRating(0);

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        genre.setText(movieGenre);
                        year.setText(releaseDate);
                        length.setText(duration);
                        director.setText(movieDirector);
                        actors.setText(movieCast);
                        description.setText(moviePlot);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (cvr.equals("null")) {
                            if (movieImage == null) {
                                mainBack.setBackgroundColor(ContextCompat.getColor(MoviesOneSingleActivity.this, R.color.colorSettingBackground));

                            } else {

                                Glide.with(MoviesOneSingleActivity.this).load(movieImage)
                                        .override(3, 5)
                                        .centerCrop()
                                        .into(new CustomTarget<Drawable>() {

                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                mainBack.setBackground(resource);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {

                                            }

                                            @Override
                                            public void onLoadStarted(@Nullable Drawable placeholder) {
                                                mainBack.setBackgroundColor(ContextCompat.getColor(MoviesOneSingleActivity.this, R.color.colorSettingBackground));
                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                mainBack.setBackgroundColor(ContextCompat.getColor(MoviesOneSingleActivity.this, R.color.colorSettingBackground));
                                            }
                                        });
                            }
                        } else {
                            ImageView imageView = findViewById(R.id.mainImg);
                            Picasso.with(MoviesOneSingleActivity.this).load(cvr).into(imageView);
                        }
                    } catch (Exception e) {
                        mainBack.setBackgroundColor(ContextCompat.getColor(MoviesOneSingleActivity.this, R.color.colorSettingBackground));

                        e.printStackTrace();
                    }
                    try{
                        isInFront = true;
                        // The new trailer is loaded only if the player is already ready. Otherwise
                        // nothing happens here, and the listener from onCreate still loads the id
                        // it captured.
                        if (trailerIdIs != null && !trailerIdIs.isEmpty() && !trailerIdIs.equalsIgnoreCase("n/a") && youTubePlayerView != null && player != null) {
                            player.loadVideo(trailerIdIs, 0);
                            player.play();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.d(TAG, "Volley error : " + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returning null makes Volley send the POST with no body.
                if (paramHash == null)
                    return null;
                Map<String, String> params = new HashMap<>();
                for (String key : paramHash.keySet()) {

                    params.put(key, paramHash.get(key));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The header declares a form-encoded body to match the fields getParams supplies.
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }


        };
        queue.add(sr);

    }

    /**
     * Holds the form fields for getVodInfoVolley's POST; getParams copies them into a new map for
     * each request.
     */
    HashMap<String, String> paramHash;

    /**
     * Adds the fullscreen window flag and sets the system UI visibility flags. It hides the
     * framework action bar when one exists, and on API 21 and above also calls
     * HomeActivity.hideActionBar.
     */
    private void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(8);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            HomeActivity.hideActionBar(MoviesOneSingleActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult req=" + requestCode + ", res=" + resultCode);
        // The indexes are restored whenever request code 99 returns, whatever the resultCode, so a
        // cancelled player still copies the static values in.
        if (requestCode == 99) {
            try {
                movieIndex = lastStreamIndex;
                streamId = lastStreamid;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
