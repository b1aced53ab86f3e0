/*
 * Shows the detail screen for one series and lets the user pick a season and then an episode. The
 * poster, title, year and rating come from the launching intent's extras. A Volley POST with the
 * get_series_info action returns the episodes, which are grouped by season into
 * ChannelManager1.seasonChannelsHashMap and shown in the seasons list. Selecting a season copies
 * its episodes into episodesList, which the episode adapter reads, and clicking an episode records
 * the series in history and opens TvSeriesOneDetailActivity with request code 99. An optional
 * trailer plays in a YouTube player view; it is paused in onPause and resumed when request 99
 * returns.
 */
package com.cyritor.cztv2;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.cyritor.cztv2.Adapters.SeasonEpisodeInfoAdapter;
import com.cyritor.cztv2.Adapters.SeasonInfoAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.HistorySeriesDb;
import com.cyritor.cztv2.Models.EpisodeChannels;
import com.cyritor.cztv2.Models.SeasonChannels;
import com.cyritor.cztv2.Models.SeasonInfo;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class TvSeriesM3uDetailActivity extends AppCompatActivity {
    private static final String TAG = "MoviesVivaDramaDetailAc";
    YouTubePlayerView youTubePlayerView;
    ImageView poster;
    RelativeLayout mainBack;
    TextView movieName;
    boolean isInFront;
    /**
     * Only used inside the response handler, to capture the first season key while looping over
     * the season map.
     */
    boolean executeOnce;
    String passWord;
    String userName;
    boolean tabletSize;
    /**
     * Null until the YouTube player reports ready, so onPause and onActivityResult check it before
     * calling pause or play.
     */
    YouTubePlayer player;
    String movieImage="";
    String movieRating="";
    String releaseDate="";
    String streamName;
    ListView seasonsLv;
    ListView episodesLv;
    DisplayMetrics metrics;
    RatingBar ratingBar;
    TextView year;
    String trailerIdIs;
    /**
     * This same Vector instance is handed to SeasonEpisodeInfoAdapter, so it is cleared and
     * refilled in place; assigning a new Vector would leave the adapter showing the old one.
     */
    Vector<EpisodeChannels> episodesList = new Vector<>();
    String seriesStreamId="";
    String seasonEpNo;
    /**
     * Form fields for the series info request; getParams reads them when Volley builds the body,
     * so they must be filled before getSeriesInfoVolley is called.
     */
    HashMap<String, String> paramHash;
    SeasonEpisodeInfoAdapter seasonEpisodeInfoAdapter;
    SeasonInfoAdapter seasonInfoAdapter;
    Vector<SeasonInfo> seasonsInfoList = new Vector<>();
    /**
     * Starts as the first season key from the response and then follows the selected season row;
     * the episode click passes it on as the "seasonNumIs" extra.
     */
    int seasonNumber;
    HistorySeriesDb historySeriesDb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isTablet resource decides which window setup branch runs below and whether the
        // action bar is hidden again after system bars appear.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.d(TAG, "onCreate: "+tabletSize+" "+metrics.densityDpi +" "+ metrics.density +" "+ metrics.widthPixels +" "+ metrics.heightPixels);

        setContentView(R.layout.activity_tv_series_m3u_detail);
        Log.d(TAG, "onCreate: movies viva drama detail actiivty");
        if (tabletSize) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);

            // Hide ActionBar
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideActionBar(TvSeriesM3uDetailActivity.this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        ImageView back_btn= (ImageView)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //finish the activity
                try {
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },1000);


        // Must exist before any episode click, because addPlayerSeriesToHistory skips the history
        // write when this is null.
        historySeriesDb = new HistorySeriesDb(this);
        userName = Constants.ServerUserName;
        passWord = Constants.ServerPassword;



        //read the intent extras and bind the views
        streamName = getIntent().getExtras().getString("seriesName");
        movieImage = getIntent().getExtras().getString("seriesImage");
        releaseDate = getIntent().getExtras().getString("releaseDate");
        movieRating = getIntent().getExtras().getString("seriesRating");
        seriesStreamId = getIntent().getExtras().getString("series_stream_id");
        seasonsLv = findViewById(R.id.seasons_lv);
        episodesLv = findViewById(R.id.episodes_lv);
        poster = findViewById(R.id.poster);
        movieName = findViewById(R.id.movie_name_is);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        year = findViewById(R.id.year);
        try {
            // With no image URL, the local placeholder is shown; fit() scales the image to the
            // view's measured size.
            if (movieImage == null || movieImage.isEmpty()) {
                Picasso.with(this).load(R.drawable.placeholderblue1).fit().into(poster);
            } else {
                Picasso.with(this).load(movieImage).fit().placeholder(R.drawable.placeholderblue1).into(poster);
            }
            movieName.setText(streamName);
            year.setText(releaseDate);
            // The inner try isolates rating parsing, so an unparsable rating leaves the bar
            // unchanged while the title and year set above still show.
            try {
                if (movieRating == null || movieRating == "null" || movieRating.isEmpty()) {
                    ratingBar.setRating(0);
                } else {
                    if (!movieRating.equalsIgnoreCase("N/A")) {
                        // Halves the rating to fit the bar, e.g. "7.4" gives 3.7; "N/A" and empty
                        // values show 0.
                        float ratingIs = Float.parseFloat(movieRating) / 2;
                        Log.d(TAG, "onCreateView: " + ratingIs);
                        ratingBar.setRating(ratingIs);
                    } else {
                        ratingBar.setRating(0);
                    }
                }
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }



        //get the season info
        try{
            // Clearing the shared map first means the season list built from it holds only seasons
            // returned for this series.
            ChannelManager1.seasonChannelsHashMap.clear();
            paramHash = new HashMap<>();
            paramHash.clear();
            // Credentials come from Constants; series_id selects the series whose seasons and
            // episodes the server returns.
            paramHash.put("username", userName);
            paramHash.put("password", passWord);
            paramHash.put("action", "get_series_info");
            paramHash.put("series_id", seriesStreamId);
            getSeriesInfoVolley();
        }catch (Exception ex){
            ex.printStackTrace();
        }



        //playing the youtube trailer
        try {
            // Set before the trailer starts because the player's onReady callback reads it to
            // decide whether to keep playing.
            isInFront = true;
            youTubePlayerView = findViewById(R.id.youtube_player_view);
            // Registering the view as a lifecycle observer lets it follow this activity's
            // lifecycle events.
            getLifecycle().addObserver(youTubePlayerView);
            trailerIdIs = getIntent().getExtras().getString("youtube");
            Log.d(TAG, "onCreate: " + trailerIdIs);
            // An empty or "n/a" trailer id means no player listener is added, so nothing loads.
            if (trailerIdIs == null || trailerIdIs.isEmpty()) {
            } else {
                if (!(trailerIdIs.equalsIgnoreCase("n/a"))) {
                    playYoutubeTrailerPlease(trailerIdIs);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            mainBack = findViewById(R.id.top_relative_layout);
            if (movieImage == null) {
                mainBack.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            } else {
                // override(3, 5) decodes the poster at 3 by 5 pixels, and centerCrop stretches
                // that to the layout, giving a smeared colour wash of the poster as the backdrop.
                Glide.with(this).load(movieImage).override(3, 5).centerCrop().into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mainBack.setBackground(resource);
                    }

                    // The plain background colour is shown while loading and again if the load
                    // fails, so the backdrop is never left empty.
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        mainBack.setBackgroundColor(ContextCompat.getColor(TvSeriesM3uDetailActivity.this, R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mainBack.setBackgroundColor(ContextCompat.getColor(TvSeriesM3uDetailActivity.this, R.color.colorSettingBackground));
                    }

                    // Nothing is restored when the load is cleared; the view keeps whatever
                    // background it last had.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }
        } catch (Exception ex) {
            // If setting up the load throws, the screen falls back to the same plain colour.
            mainBack.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            ex.printStackTrace();
        }


        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // A cleared fullscreen or hide-navigation bit means a system bar is visible. Two
                // seconds later, tablets hide the action bar again; on phones the posted task does
                // nothing.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    // The status bar or navigation bar has appeared, hide the action bar again after a delay on tablets
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tabletSize) {
                                HomeActivity.hideActionBar(TvSeriesM3uDetailActivity.this);
                            }
                        }
                    }, 2000);

                }
            }
        });

    }
    /**
     * Builds a new RequestQueue for each call; both listeners stop it once the single request has
     * finished. Volley delivers the callbacks on the main thread, so they can update the views
     * directly.
     */
    private void getSeriesInfoVolley(){
        //get the series info using volley
        final RequestQueue queue = Volley.newRequestQueue(this);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.playerServerName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            JSONObject json1=new JSONObject(response);
                            // Expects "episodes" to be an object whose keys are season numbers and
                            // whose values are episode arrays, e.g. {"episodes":{"1":[{..},{..}]}}
                            // yields season "1" with two episodes.
                            if(json1.has("episodes")){
                                JSONObject seasonsJsonObject=json1.getJSONObject("episodes");
                                JSONArray episodesArray;
                                JSONObject episodeObjectIs;
                                Iterator myVeryOwnIterator = seasonsJsonObject.keys();
                                String seasonNumberMain;
                                while(myVeryOwnIterator.hasNext()) {
                                    seasonNumberMain=(String)myVeryOwnIterator.next();
                                    episodesArray=seasonsJsonObject.getJSONArray(seasonNumberMain);
                                    SeasonChannels seasonChannels=new SeasonChannels();
                                    for(int i=0;i<episodesArray.length();i++){
                                        episodeObjectIs=episodesArray.getJSONObject(i);
                                        seasonChannels.addEpisode(EpisodeChannels.FROMJson(episodeObjectIs));
                                    }
                                    // The stored count is the array length; an empty array gives
                                    // 0.
                                    if(episodesArray.length()>0){
                                        seasonChannels.setEpisodeCount(episodesArray.length());
                                    }else{
                                        seasonChannels.setEpisodeCount(0);
                                    }
                                    ChannelManager1.updateSeasons(seasonNumberMain,seasonChannels);

                                }

                                seasonsInfoList.clear();
                                executeOnce=true;
                                // The first key in the map's iteration order becomes the initial
                                // seasonNumber, and each season becomes a SeasonInfo row with its
                                // episode count.
                                for(int seasonNum:ChannelManager1.seasonChannelsHashMap.keySet()){
                                    if(executeOnce){
                                        seasonNumber=seasonNum;
                                        executeOnce=false;
                                    }
                                    seasonsInfoList.add(new SeasonInfo(seasonNum,ChannelManager1.seasonChannelsHashMap.get(seasonNum).getEpisodeCount()));
                                }

                                // The adapters are attached only after parsing, so a failed or
                                // empty response leaves both lists without adapters.
                                seasonInfoAdapter=new SeasonInfoAdapter(seasonsInfoList, TvSeriesM3uDetailActivity.this);
                                seasonsLv.setAdapter(seasonInfoAdapter);
                                // Focusing the seasons list and selecting row 0 starts navigation
                                // at the top season.
                                seasonsLv.requestFocus();
                                seasonsLv.setSelection(0);

                                // The episode adapter starts with an empty episodesList, which is
                                // filled once a season row is selected.
                                seasonEpisodeInfoAdapter = new SeasonEpisodeInfoAdapter(movieImage,episodesList,TvSeriesM3uDetailActivity.this);
                                episodesLv.setAdapter(seasonEpisodeInfoAdapter);

                                seasonsLv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        try{
                                            Log.d(TAG, "onItemSelected: called...");
                                            TextView seasonNumberTv=(TextView) view.findViewById(R.id.season_number);
                                            // The season number is read from the row's text rather
                                            // than from the list position, so it must match a key
                                            // in seasonChannelsHashMap. A parse failure or a
                                            // missing season is caught below and leaves the
                                            // episode list as it was.
                                            seasonNumber=Integer.parseInt(seasonNumberTv.getText().toString().trim());
                                            episodesList.clear();
                                            SeasonChannels seasonChannels= ChannelManager1.seasonChannelsHashMap.get(seasonNumber);
                                            // Copies the season's episodes into the shared vector
                                            // and then notifies the adapter, which redraws from
                                            // that same vector.
                                            for(int i=0;i<seasonChannels.getEpisodes().size();i++){
                                                episodesList.add(seasonChannels.getEpisodes().get(i));
                                            }
                                            seasonEpisodeInfoAdapter.notifyDataSetChanged();
                                            episodesLv.invalidate();
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });

                                // The clicked position is not used: the next screen receives all
                                // of this screen's extras plus the selected season number, and
                                // request code 99 triggers the trailer resume in onActivityResult.
                                episodesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        //add series to play history
                                        try{
                                            // History is written before the episode screen opens,
                                            // so it is recorded even if that screen fails to
                                            // start.
                                            addPlayerSeriesToHistory();
                                            startActivityForResult(new Intent(TvSeriesM3uDetailActivity.this, TvSeriesOneDetailActivity.class).putExtras(getIntent()).putExtra("seasonNumIs", seasonNumber), 99);

                                        }catch(Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }
                                });



                            }else{
                                // Without an "episodes" key, only a toast is shown and both lists
                                // stay empty.
                                Toast.makeText(TvSeriesM3uDetailActivity.this, "No Data Available....", Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the screen keeps showing the data taken from the intent.
                queue.stop();
                Log.d(TAG, "Volley error : " + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Copies paramHash into a fresh map that Volley encodes as the form body.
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
                Map<String, String> params = new HashMap<>();
                // Marks the POST body as URL-encoded form data, matching the fields from
                // getParams.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
};
        queue.add(stringRequest);
    }

    /**
     * Inserts the series into history only once for each series id and server name. The row data
     * comes from ChannelManager1.getPlayerSeriesChannel(), and the insert is skipped when that is
     * null. Failures are logged and do not block playback.
     */
    private void addPlayerSeriesToHistory(){
        try{
            if(historySeriesDb!=null){
                if(!historySeriesDb.checkAlreadyExist(seriesStreamId, Constants.ServerName)){
                    if(ChannelManager1.getPlayerSeriesChannel()!=null){
                        historySeriesDb.insertCatData(ChannelManager1.getPlayerSeriesChannel(),Constants.ServerName);
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void playYoutubeTrailerPlease(String trailerId){
        try {
            Log.d(TAG, "playYoutubeTrailerPlease: called "+trailerId);
            // The view is made non-focusable so remote or D-pad focus stays on the season and
            // episode lists.
            youTubePlayerView.setVisibility(View.VISIBLE);
            youTubePlayerView.setFocusable(false);
            if (trailerId == null || trailerId.isEmpty() || trailerId.equalsIgnoreCase("n/a")) {
            } else {
                youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                        // If the activity has already left the foreground when the player becomes
                        // ready, the video is loaded and then paused at once, so the trailer does
                        // not play in the background.
                        if (isInFront) {
                            Log.d(TAG, "onReady: in if");
                            youTubePlayer.loadVideo(trailerId, 0);
                            player = youTubePlayer;
                        }else{
                            Log.d(TAG, "onReady: in else");
                            youTubePlayer.loadVideo(trailerId, 0);
                            player = youTubePlayer;
                            player.pause();
                        }
                    }

                    @Override
                    public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                        super.onStateChange(youTubePlayer, state);
                        String playerState=String.valueOf(state);
                        Log.d(TAG, "onStateChange: "+playerState);
                        if(playerState.equals("PLAYING")){

                        }
                        if(playerState.equals("PAUSED")){

                        }
                        // When the trailer ends it is loaded again from zero, so it plays in a
                        // loop while the screen is open.
                        if(playerState.equals("ENDED")){
                            Log.d(TAG, "onStateChange1: "+state);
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
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen as in front again, so a later onReady starts playback normally.
        isInFront=true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // Pauses only once the player exists. Clearing isInFront makes an onReady that arrives
            // later pause right after loading.
            if(youTubePlayerView!=null && player!=null){
                player.pause();
                Log.d(TAG, "onPause: the video");
            }
            isInFront=false;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player view's resources when the activity is destroyed.
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
    }
    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);

        Log.d(TAG, "onActivityResult req="+req+", res="+res);

        // Only the episode screen's request code is handled, and the result code is ignored. The
        // trailer resumes only if one was given and the player is ready.
        if(req==99){
            try{
                Log.d(TAG, "onActivityResult: called... "+trailerIdIs);
                if(trailerIdIs==null || trailerIdIs.isEmpty() || trailerIdIs.equalsIgnoreCase("n/a")){

                }else{
                    if(youTubePlayerView!=null && player!=null){
                        player.play();
                    }
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
