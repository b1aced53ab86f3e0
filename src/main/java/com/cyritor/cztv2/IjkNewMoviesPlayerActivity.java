/*
 * Runs a full-screen movie player on IjkVideoView that is driven by a remote control. onCreate
 * reads the movie's name, logo, description, list indices and stream source from the launching
 * intent. It then either plays the given URL at once ("fresh") or first resolves a URL in the
 * background through StalkerProtocol. Over the video sits an info panel with play, seek,
 * next/previous, favourite and audio-track controls, plus up to ten tiles taken from
 * ChannelManager1.getMoviesPlease(); a chain of delayed runnables hides this panel after five idle
 * seconds. Left/right presses and the fast-rate buttons build up a pending seek offset, preview it
 * in an overlay, and apply it to the player only after one idle second. Choosing another movie
 * saves the current position to NewPlayerDB, posts a get_vod_info request with Volley and
 * relaunches this same activity with the reply's details, so the next open can offer to resume.
 */
package com.cyritor.cztv2;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyritor.cztv2.Adapters.AspectRatioAdapter;
import com.cyritor.cztv2.Adapters.IjkAudioTrackAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.NewPlayerDB;
import com.cyritor.cztv2.Database.PlayerFavHistoryMoviesDB;
import com.cyritor.cztv2.Database.PlayerFavMoviesDb;
import com.cyritor.cztv2.Models.EpisodeChannels;
import com.cyritor.cztv2.Models.MovieChannels;
import com.cyritor.cztv2.Models.PlayerVodFile;
import com.cyritor.cztv2.Utils.Utilities;
import com.squareup.picasso.Picasso;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;
import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * The activity is its own click listener for every control icon and tile, and also the prepared,
 * completion and error listener of videoView. Playback callbacks and remote input therefore read
 * and write the same fields below, all on the UI thread. Most handlers wrap their body in
 * try/catch and only print the stack trace, so a failing step leaves the screen as it was rather
 * than closing the player.
 */
public class IjkNewMoviesPlayerActivity extends AppCompatActivity implements View.OnClickListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener {
    private static final String TAG = "ExoNewMoviesPlayerAct";
    /**
     * Shared debounce clock for next, previous and tile plays. A request that comes less than
     * buttonThreshHoldDelay (1000 ms) after the last accepted one is dropped. Without it, a held
     * or repeated key could send several info requests and several relaunches of this activity in
     * a row.
     */
    private long lastButtonClickTime = 0;
    private int buttonThreshHoldDelay = 1000;
    /**
     * Screen size read in onCreate and snapped to common TV sizes. The fields are static, so they
     * hold whatever the most recently created instance measured.
     */
    static int displayHeight, displayWidth;
    private IndicatorSeekBar progressBar;
    private TextView songTitleLabel;
    ScrollView scrollView;
    TextView songCurrentDurationLabel;
    LinearLayout For_Back_Layout, liveLaytout, vodLaytout;
    RelativeLayout playerUpperLayout;
    LinearLayout playerControlsLayout, topMoviesLayout;
    ImageView livePoster;
    TextView forwardTimeTV, channelResolutionTv, epgProgramResolution, vodDescription;
    TextView vodQualityFullTv, vodQualityHdTv, vodQuality4kTv;
    ImageView playForwardIcon, playBackwordIcon, playNextIcon, playPrevIcon, playPauseIcon, upDownArrowIv;
    ImageView playBackIcon, playAudioTrackIcon, playFavouriteIcon, playSubtitleIcon, playZoomIcon, playSettingsIcon, playMenuIcon;
    int seasonNumberIs;
    String seasonNameNumberIs;
    int catIndexIs;
    /**
     * isSeekBarFocused follows the seek bar's focus listener, and onKeyDown reads it to decide
     * whether left/right should seek or only move focus. dismissPlaybackText is checked by the
     * delayed hide in setPlaybackSpeed's normal-speed branch; it is false while a faster rate is
     * on screen.
     */
    boolean isSeekBarFocused, dismissPlaybackText;
    TextView vodNameTv, upperVodNameTv, vodYearAndGenreTv;
    ImageView vodPoster;
    String categoryId, movieYear, movieGenre, streamId;
    TextView vodTime, vodDate, vodDay;
    PlayerFavMoviesDb favMoviesDB;
    PlayerFavHistoryMoviesDB playerFavHistoryMoviesDB;
    private Utilities utils;
    String userName, passWord, orgVodNameIs;
    AspectRatioAdapter aspectRatioAdapter;
    /**
     * Last non-zero position sampled by mUpdateTimeTask. onPause stops playback, and onRestart
     * then reloads the stream and copies this value into seekTimeIs as the point to jump back to.
     */
    private long currentSeekTime = 0;
    /**
     * Uptime stamps the two polling timers compare against. channelInfoTimer hides the panel once
     * 5000 ms have passed since lastShowing. channelFrInfoTimer commits the pending seek once 1000
     * ms have passed since lastFrShowing. Every key press that refreshes a stamp pushes its
     * deadline back, so holding a key keeps the panel or the preview alive.
     */
    long lastShowing, lastFrShowing;
    /**
     * The only Handler kept in a field; it carries the mUpdateTimeTask chain. Other delays use a
     * fresh Handler created on the UI thread, so they all run on the same looper.
     */
    private Handler mHandler = new Handler();
    String videoResolutionIs;
    /**
     * Holds the text of the add_fav or remove_fav string resource, not a boolean.
     * manageFavouritePlease compares it with add_fav to choose between insert and delete. It is
     * set only by setFavouritePlease and manageFavouritePlease, so it stays null if favMoviesDB
     * was null when setFavouritePlease ran.
     */
    String isFavouriteOrNot;
    /**
     * executeOnlyOncePlease is true from setDefaultValuesPlease until the first onPrepared has
     * done its resume check. Later prepares, such as an audio-track reload or a restart, therefore
     * do not open the resume dialog again. changeDualAudio tells onPrepared and the info listener
     * that the reload came from an audio-track change.
     */
    boolean gridFocusOrNot, changeDualAudio, executeOnlyOncePlease;
    boolean isM3uSeriesOrNot;
    String channelName, description = "", isTvOrNot, movieStreamUrl, vodOrTvSeries;
    List<String> series = new ArrayList<>();
    String cmd = "";
    /**
     * seekTimeIs is the position, in ms, that onPrepared jumps to after a reload. selectedTrackIs
     * is an index into the player's full track-info array, not into the audio-only list shown in
     * the dialog.
     */
    int vId = 0, seekTimeIs, selectedTrackIs, episodePos;
    String saveStreamIdPlease;
    Vector<EpisodeChannels> episodeChannelsList = new Vector<>();
    Vector<PlayerVodFile> playerVodFiles;
    IjkMediaPlayer iijkmediaPlayer;
    IjkVideoView videoView;
    AlertDialog downDialog;
    TextView topMovieProgress1, topMovieProgress2, topMovieProgress3, topMovieProgress4, topMovieProgress5, topMovieProgress6, topMovieProgress7, topMovieProgress8, topMovieProgress9, topMovieProgress10;
    SeekBar topMovieProgressbar1, topMovieProgressbar2, topMovieProgressbar3, topMovieProgressbar4, topMovieProgressbar5, topMovieProgressbar6, topMovieProgressbar7, topMovieProgressbar8,
            topMovieProgressbar9, topMovieProgressbar10;
    ImageView topMovieImg1, topMovieImg2, topMovieImg3, topMovieImg4, topMovieImg5, topMovieImg6, topMovieImg7, topMovieImg8, topMovieImg9, topMovieImg10;
    LinearLayout topMovieLayout1, topMovieLayout2, topMovieLayout3, topMovieLayout4, topMovieLayout5, topMovieLayout6, topMovieLayout7, topMovieLayout8, topMovieLayout9, topMovieLayout10;
    /**
     * Form body for the next get_vod_info POST. Callers fill it right before getVodInfoVolley, and
     * the request's getParams reads it only when Volley sends. If it were replaced in between, the
     * request would carry the newer values.
     */
    HashMap<String, String> paramHash;
    MovieChannels nextPrevMoviesCh, top5MoviesCh;
    /**
     * Passed on as the "sFocus" extra so that the relaunched activity puts focus back on the next
     * or previous button. Any other value, such as "natural" for tiles, makes onCreate focus the
     * seek bar instead.
     */
    public static String NEXT_MOVIE = "nextmovie", PREVIOUS_MOVIE = "previousmovie";
    boolean tabletSize;
    /**
     * isForward/isBackward give the direction of the pending seek. checkHandlerRunning tells
     * whether a channelInfoTimer chain is believed to be live. isErrorOccured is set by onError
     * and cleared by playStream. destroying stops the clock and progress runnables from posting
     * themselves again.
     */
    boolean isForward, isBackward, checkHandlerRunning, isErrorOccured, paused, destroying;
    /**
     * Setting this true ends the channelInfoTimer chain at its next tick without hiding anything,
     * so the panel stays on screen. Code that wants auto-hide back also clears checkHandlerRunning
     * before calling startInfoTimerHandler; otherwise that method would only refresh the stamp of
     * a chain that has already stopped.
     */
    boolean dismissChannelInfoLayout;
    boolean dismissFrChannelInfoLayout = false;
    /**
     * fastForwardTimeIs and fastBackwardTimeIs are step sizes in seconds. incrementCount counts
     * presses in a rapid burst. forwardTime and backwardTime are the pending offset in seconds;
     * backwardTime is kept negative. movieIndexIs is the current movie's position in the
     * ChannelManager1 list and is used by next/previous.
     */
    int fastForwardTimeIs = 10, fastBackwardTimeIs = 10, incrementCount = 0, forwardTime, backwardTime, movieIndexIs;
    /**
     * Base position, in ms, that the pending seek offset is added to. It is captured from the
     * player, or from the other direction's last preview target, when a seek burst starts or
     * changes direction.
     */
    long currentDuration;
    /**
     * Presses closer together than threshHoldDelay (500 ms) count as one burst and may grow the
     * step size. A longer gap resets the step to 10 seconds.
     */
    private long lastClickTime = 0, threshHoldDelay = 500;
    Vector<String> menuOptionsList = new Vector<>();
    MediaController mc;
    ArrayList<String> audioTrackArrayList = new ArrayList<>();
    HashMap<String, Integer> audiotrackMap = new HashMap<>();
    /**
     * Static and created only on the first onCreate that finds it null, so relaunches of this
     * activity reuse one store of resume positions. Entries are keyed by the movie name held in
     * channelName.
     */
    static NewPlayerDB newPlayerDB;
    String logoUrlIs = "";
    String year_genre = "";
    /**
     * Working copy of ChannelManager1.getMoviesPlease(), refilled before each use in the
     * favourites (0) and index-1 category branches.
     */
    Vector<MovieChannels> currentFavHisMovies = new Vector<>();
    /**
     * Rewrites day, date and clock text, then schedules itself again 20 seconds later on a new
     * Handler. Once destroying is set, the next run stops the chain. The null checks skip the text
     * update if the views are not yet bound.
     */
    Runnable setDateTime = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat dday = new SimpleDateFormat("EEEE");
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
                SimpleDateFormat tdf = new SimpleDateFormat("HH:mm");
                if (vodDay != null && vodDate != null && vodTime != null) {
                    vodDay.setText(dday.format(c.getTime()));
                    vodDate.setText(sdf.format(c.getTime()));
                    vodTime.setText(tdf.format(c.getTime()));
                }
                if (!destroying) {
                    new Handler().postDelayed(setDateTime, 20 * 1000);
                }
            } catch (Exception e) {
                Log.d("Bala", "Exception in setTime");
            }
        }
    };
    String currentDurationTime = "", totalDurationTime = "";
    /**
     * Polls the player every 500 ms to refresh the elapsed/total label and the seek bar. It skips
     * the update while the seek preview overlay (For_Back_Layout) is visible, so the previewed
     * target is not overwritten by the real position.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration, currentDuration;
            try {
                if (For_Back_Layout.getVisibility() != View.VISIBLE) {
                    if (videoView != null) {
                        totalDuration = videoView.getDuration();
                        currentDuration = videoView.getCurrentPosition();

                        // An unknown duration is reported as a negative number and is shown as 0
                        // here.
                        if (videoView.getDuration() < 0) {
                            totalDuration = 0;
                        }
                        currentDurationTime = utils.milliSecondsToTimer(currentDuration);
                        totalDurationTime = utils.milliSecondsToTimer(totalDuration);
                        // The player can report a position slightly past the total; the label is
                        // then capped at total/total instead of showing a larger elapsed time.
                        if (currentDuration > totalDuration) {
                            songCurrentDurationLabel.setText(totalDurationTime + "/" + utils.milliSecondsToTimer(totalDuration));
                        } else {
                            songCurrentDurationLabel.setText(currentDurationTime + "/" + utils.milliSecondsToTimer(totalDuration));
                        }
                        try {
                            // A reported position of 0 is ignored, so the last real position kept
                            // for onRestart is not replaced by a fresh or stopped player's 0.
                            if (videoView.getCurrentPosition() != 0) {
                                currentSeekTime = videoView.getCurrentPosition();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Updating progress bar
                        int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                        // The bar's maximum is set to 100 in onCreate, so this value is a 0–100
                        // share of the total.
                        progressBar.setProgress(progress);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + currentDurationTime);
                    }
                }
                // Reposted on mHandler every 500 ms until destroying is set. An exception earlier
                // in the run goes to the catch and skips this repost, which ends the chain.
                if (!destroying) {
                    mHandler.postDelayed(this, 500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the intent extras are read. It sets movieGenre, movieYear and streamId
        // to "", and the extras below then overwrite them when present, so missing extras leave
        // empty strings instead of null.
        setContentView(R.layout.activity_ijk_new_movies_player);
        setDefaultValuesPlease();
        utils = new Utilities();
        userName = Constants.ServerUserName;
        passWord = Constants.ServerPassword;
        getResources().getBoolean(R.bool.isTablet);
        //Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Keep-screen-on and full-screen flags, so a TV does not dim during a long movie and no
        // status bar covers the video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(8);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        HomeActivity.hideActionBar(this);
        playbackSpeedTv = (TextView) findViewById(R.id.playback_speed);
        playbackSpeedIv = (ImageView) findViewById(R.id.playback_speed_img);
        // The speed badge stays hidden until the forward or backward rate buttons switch to a
        // faster rate.
        hidePlaybackSpeedView();

        progressBar = (IndicatorSeekBar) findViewById(R.id.progressBar);
        upDownArrowIv = (ImageView) findViewById(R.id.down_arrow);
        // One second after creation, the seek bar's layout is reset to match the parent's width
        // with wrap-content height.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                progressBar.setLayoutParams(layoutParams);
            }
        }, 1000);
        // The seek thumb is shown only while the bar has focus. The flag set here lets onKeyDown
        // treat left/right as seek keys only when the bar is focused while the panel is up.
        progressBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.d(TAG, "onFocusChange seekbar: true");
                    isSeekBarFocused = true;
                    progressBar.hideThumb(false);
                } else {
                    Log.d(TAG, "onFocusChange seekbar: false");
                    isSeekBarFocused = false;
                    progressBar.hideThumb(true);
                }
            }
        });
        playerUpperLayout = (RelativeLayout) findViewById(R.id.player_upper_layout);
        playerControlsLayout = (LinearLayout) findViewById(R.id.player_controls_layout);
        topMoviesLayout = (LinearLayout) findViewById(R.id.top_movies_layout);
        songCurrentDurationLabel = (TextView) findViewById(R.id.durationLabel);
        For_Back_Layout = (LinearLayout) findViewById(R.id.forward_backward_layout);
        For_Back_Layout.setVisibility(View.GONE);
        forwardTimeTV = (TextView) findViewById(R.id.sec_forward);
        channelResolutionTv = (TextView) findViewById(R.id.channel_resolution);
        epgProgramResolution = (TextView) findViewById(R.id.channel_tv_resolution);
        livePoster = (ImageView) findViewById(R.id.live_poster);
        liveLaytout = (LinearLayout) findViewById(R.id.tv_layout);
        vodLaytout = (LinearLayout) findViewById(R.id.vod_layout);
        vodDescription = (TextView) findViewById(R.id.vod_desc);
        vodQualityFullTv = (TextView) findViewById(R.id.vod_quality_full);
        vodQualityHdTv = (TextView) findViewById(R.id.vod_quality_hd);
        vodQuality4kTv = (TextView) findViewById(R.id.vod_quality_4k);
        scrollView = (ScrollView) findViewById(R.id.player_scroll_view);
        playPauseIcon = (ImageView) findViewById(R.id.play_pause_icon);
        playNextIcon = (ImageView) findViewById(R.id.next_icon);
        playPrevIcon = (ImageView) findViewById(R.id.prev_icon);
        playForwardIcon = (ImageView) findViewById(R.id.forward_icon);
        playBackwordIcon = (ImageView) findViewById(R.id.backward_icon);
        playBackIcon = (ImageView) findViewById(R.id.movie_back);
        playAudioTrackIcon = (ImageView) findViewById(R.id.movie_audiotrack);
        playFavouriteIcon = (ImageView) findViewById(R.id.movie_favourite);
        playSubtitleIcon = (ImageView) findViewById(R.id.movie_subtitle);
        playZoomIcon = (ImageView) findViewById(R.id.movie_zoom);
        playSettingsIcon = (ImageView) findViewById(R.id.movie_settings);
        playMenuIcon = (ImageView) findViewById(R.id.movie_menu);
        //play view apply touch & key listeners...
        initializeTopTenMovies();
        initializeProgressBars();
        setAllClickListenersPlease();
        setUpLeftRightUpDown();
        // Runs before default key handling. It returns false, so the normal focus move still
        // happens afterwards.
        progressBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        //down arrow from seekbar. If only play/next/prev not focusable..
                        if (!playPauseIcon.isFocusable()) {
                            // While a step seek is in progress, disableTheFocusPlease makes the
                            // control icons non-focusable. Pointing down-focus at the bar itself
                            // keeps focus on the bar instead of jumping to a tile.
                            // channelFrInfoTimer points it back at play_pause_icon once the seek
                            // is committed.
                            progressBar.setNextFocusDownId(R.id.progressBar);
                        }
                    }
                }
                return false;
            }
        });

        setKeyListenersOfTopTenMovies();
        setFocusOnTopTenMovies();
        // Indices, stream id, genre, year and category come from the launching intent. If there
        // are no extras at all, the exception is caught and the defaults from
        // setDefaultValuesPlease stay.
        try {
            //movie_index & category_index
            if (getIntent().getExtras().containsKey("mIndex")) {
                movieIndexIs = getIntent().getExtras().getInt("mIndex");
            }
            if (getIntent().getExtras().containsKey("catIndex")) {
                catIndexIs = getIntent().getExtras().getInt("catIndex");
            }
            if (getIntent().getExtras().containsKey("streamId")) {
                streamId = getIntent().getExtras().getString("streamId");
            }
            if (getIntent().getExtras().containsKey("mGenre")) {
                movieGenre = getIntent().getExtras().getString("mGenre");
            }
            if (getIntent().getExtras().containsKey("mYear")) {
                movieYear = getIntent().getExtras().getString("mYear");
            }
            if (getIntent().getExtras().containsKey("categoryId")) {
                categoryId = getIntent().getExtras().getString("categoryId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Play icon until onPrepared (or playControl) switches it to the pause icon once playback
        // really starts.
        playPauseIcon.setBackgroundResource(R.drawable.play_back);
        favMoviesDB = new PlayerFavMoviesDb(this);
        playerFavHistoryMoviesDB = new PlayerFavHistoryMoviesDB(this);
        // Must follow the streamId extra, because the favourite lookup is keyed by streamId and
        // Constants.ServerName.
        setFavouritePlease();
        // Resets the global subtitle and audio track choice to index 0 for each movie that opens.
        Constants.selectedSubtitleTrackIs = 0;
        Constants.selectedAudioTrackIs = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d(TAG, "metrics density: " + metrics.density);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Heights between 1000 and 1400 snap to 1080, and between 650 and 800 to 720; for example
        // 1200 becomes 1080, 768 becomes 720, and 600 stays 600. Widths between 1850 and 2000 snap
        // to 1920, and between 1200 and 1350 to 1280. Bounds are exclusive, so exactly 1000 is
        // kept as is.
        displayHeight = wm.getDefaultDisplay().getHeight();
        Log.d(TAG, "Height: " + displayHeight);
        if (displayHeight > 1000 && displayHeight < 1400) {
            //Full HD...
            displayHeight = 1080;
        } else if (displayHeight > 650 && displayHeight < 800) {
            displayHeight = 720;
        }
        displayWidth = wm.getDefaultDisplay().getWidth();
        Log.d(TAG, "Width: " + displayWidth);
        if (displayWidth > 1850 && displayWidth < 2000) {
            displayWidth = 1920;
        } else if (displayWidth > 1200 && displayWidth < 1350) {
            displayWidth = 1280;
        }
        videoView = (IjkVideoView) findViewById(R.id.movie);

        // No stock controller is attached; the layout's own icons and seek bar drive playback.
        videoView.setMediaController(null);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        // The video surface is kept out of D-pad focus, so arrows move only among the seek bar,
        // icons and tiles.
        videoView.setFocusable(false);
        try {
            vodDay = (TextView) findViewById(R.id.vod_day);
            vodDate = (TextView) findViewById(R.id.vod_date);
            vodTime = (TextView) findViewById(R.id.vod_time);

            Calendar c = Calendar.getInstance();
            SimpleDateFormat dday = new SimpleDateFormat("EEEE");
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
            SimpleDateFormat tdf = new SimpleDateFormat("HH:mm");
            vodDay.setText(dday.format(c.getTime()));
            vodDate.setText(sdf.format(c.getTime()));
            vodTime.setText(tdf.format(c.getTime()));
            // The clock is filled at once here, then refreshed by setDateTime every 20 seconds.
            new Handler().postDelayed(setDateTime, 20 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newPlayerDB == null) {
            // Created only when the static is null, so every later instance shares the first one.
            newPlayerDB = new NewPlayerDB(this);
        }
        try {
            if (getIntent().getExtras().containsKey("cmd")) {
                cmd = getIntent().getExtras().getString("cmd");
            }
            if (getIntent().getExtras().containsKey("epPos")) {
                episodePos = getIntent().getExtras().getInt("epPos");
            }
            if (getIntent().getExtras().containsKey("seasonNo")) {
                seasonNumberIs = getIntent().getExtras().getInt("seasonNo");
            }
            if (getIntent().getExtras().containsKey("seasonNameNumberIs")) {
                seasonNameNumberIs = getIntent().getExtras().getString("seasonNameNumberIs");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses catIndexIs read above to pick the tile source. The tile views must already be
        // bound, which initializeTopTenMovies did earlier.
        showFirstFiveMoviesPlease();
        vodPoster = (ImageView) findViewById(R.id.player_vod_logo);
        vodNameTv = (TextView) findViewById(R.id.player_vod_name);
        upperVodNameTv = (TextView) findViewById(R.id.upper_movie_name);
        vodYearAndGenreTv = (TextView) findViewById(R.id.player_vod_year_genre);
        // For relaunches made by openPlayer this is "", and the real URL is resolved later by
        // PlayerTVSerialDownloader.
        movieStreamUrl = getIntent().getStringExtra("url");
        vId = getIntent().getIntExtra("vId", 0);
        description = getIntent().getStringExtra("description");
        // A null or empty description shows "N/A" but is stored as "", so later code never sees
        // null here.
        if (description == null || description.isEmpty()) {
            vodDescription.setText("N/A");
            description = "";
        } else {
            vodDescription.setText(description);
        }
        if (getIntent().getExtras().containsKey("name")) {
            // channelName is the key for resume records in newPlayerDB. It is "" when no "name"
            // extra is given, so all such movies share one record.
            channelName = getIntent().getStringExtra("name");
        } else {
            channelName = "";
        }
        if (getIntent().getExtras().containsKey("orgName")) {
            vodNameTv.setText(getIntent().getStringExtra("orgName"));
            orgVodNameIs = getIntent().getStringExtra("orgName");
            upperVodNameTv.setText(getIntent().getStringExtra("orgName") + " - Summary and Details");
        } else {
            vodNameTv.setText("");
            orgVodNameIs = "";
            upperVodNameTv.setText("");
        }
        if (getIntent().getExtras().containsKey("vodOrSeries")) {
            // Defaults to "vod". The step-seek methods ignore input only when this is "series" and
            // gridFocusOrNot is true.
            vodOrTvSeries = getIntent().getStringExtra("vodOrSeries");
        } else {
            vodOrTvSeries = "vod";
        }
        Log.d(TAG, "onCreate: " + episodePos);
        isTvOrNot = "no";
        try {
            // The mere presence of "isTv" switches to the live layout, with the logo loaded into
            // the live poster. Otherwise the movie layout shows the logo resized to 150 x 200, or
            // a placeholder if there is no "logo" extra.
            if (getIntent().getExtras().containsKey("isTv")) {
                isTvOrNot = "yes";
                liveLaytout.setVisibility(View.VISIBLE);
                vodLaytout.setVisibility(View.GONE);
                logoUrlIs = getIntent().getExtras().getString("logo");
                Picasso.with(this).load(logoUrlIs).placeholder(R.drawable.placefinal).into(livePoster);
            } else {
                isTvOrNot = "no";
                liveLaytout.setVisibility(View.GONE);
                vodLaytout.setVisibility(View.VISIBLE);
                if (getIntent().getExtras().containsKey("logo")) {
                    logoUrlIs = getIntent().getExtras().getString("logo");
                    Picasso.with(this).load(logoUrlIs).resize(150, 200).placeholder(R.drawable.placeholderblue1).into(vodPoster);
                } else {
                    Picasso.with(this).load(R.drawable.placeholderblue1).fit().into(vodPoster);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // With no year or genre extras, both parts are the "" set by setDefaultValuesPlease,
            // leaving only the spacing.
            year_genre = movieYear + "   " + movieGenre;
            vodYearAndGenreTv.setText(year_genre);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // checkPlease hides the seek bar's indicator bubble six times: once after 100 ms, then
        // every 50 ms while execute5Times is below 5. The counter must be reset before the first
        // post.
        execute5Times = 0;
        new Handler().postDelayed(checkPlease, 100);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // One second after creation, the sample100_img view is hidden. Back from the
                // visible panel hides it as well.
                ImageView top100 = (ImageView) findViewById(R.id.sample100_img);
                top100.setVisibility(View.GONE);
            }
        }, 1000);
        try {
            // "fresh" plays the intent URL directly. Any other value (openPlayer sends "old")
            // resolves the URL through PlayerTVSerialDownloader. Without the extra, nothing is
            // started here.
            if (getIntent().getExtras().containsKey("freshorold")) {
                if (getIntent().getExtras().getString("freshorold").equals("fresh")) {
                    playStream(movieStreamUrl);
                } else {
                    new PlayerTVSerialDownloader().execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The seek bar is a 0–100 scale. updateProgressBar starts the 500 ms polling chain.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        updateProgressBar();
        progressBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Only user moves seek; changes made by the code do not. The progress is converted
                // back to ms with progressToTimer, using progress + 1, then the position label is
                // refreshed from the player right away.
                if (seekParams.fromUser) {
                    int totalDuration = videoView.getDuration();
                    Log.d(TAG, "onProgressChanged: " + seekParams.progress);
                    int currentPosition;
                    currentPosition = utils.progressToTimer(seekParams.progress + 1, totalDuration);
                    videoView.seekTo(currentPosition);
                    //update text label for time...
                    long totalDurations = videoView.getDuration();
                    long currentDurations = videoView.getCurrentPosition();
                    if (currentDurations > totalDurations) {
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(totalDurations) + "/" + utils.milliSecondsToTimer(totalDurations));
                    } else {
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDurations) + "/" + utils.milliSecondsToTimer(totalDurations));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Detect when the status bar or navigation bar shows up
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                                || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            hideActionBar();
                        }
                    }
                });
        try {
            String dummy = "natural";
            // "sFocus" decides initial focus: the next or previous button after a next/previous
            // relaunch, and the seek bar otherwise. With NEXT_MOVIE or PREVIOUS_MOVIE the thumb is
            // hidden, because the bar does not get focus.
            String whichFocus = getIntent().getExtras().getString("sFocus", dummy);
            //next_movie & previous_movie...
            if (whichFocus.equals(NEXT_MOVIE)) {
                playNextIcon.requestFocus();
                progressBar.hideThumb(true);
            } else if (whichFocus.equals(PREVIOUS_MOVIE)) {
                playPrevIcon.requestFocus();
                progressBar.hideThumb(true);
            } else {
                progressBar.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives each tile a zoom-in animation on focus and a zoom-out animation on blur. Tiles 1 to 5
     * also set dismissChannelInfoLayout, which stops the auto-hide chain so the panel stays while
     * browsing, and switch the arrow to up; tiles 6 to 10 only animate.
     */
    private void setFocusOnTopTenMovies() {
        topMovieLayout1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_in);
                    topMovieLayout1.startAnimation(scale);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_out);
                    topMovieLayout1.startAnimation(scale);
                }
            }
        });
        topMovieLayout2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_in);
                    topMovieLayout2.startAnimation(scale);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_out);
                    topMovieLayout2.startAnimation(scale);
                }
            }
        });
        topMovieLayout3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_in);
                    topMovieLayout3.startAnimation(scale);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_out);
                    topMovieLayout3.startAnimation(scale);
                }
            }
        });
        topMovieLayout4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_in);
                    topMovieLayout4.startAnimation(scale);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_out);
                    topMovieLayout4.startAnimation(scale);
                }
            }
        });
        topMovieLayout5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_in);
                    topMovieLayout5.startAnimation(scale);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_out);
                    topMovieLayout5.startAnimation(scale);
                }
            }
        });
        // Unlike tiles 1 to 5, focus here neither stops the auto-hide chain nor changes the arrow.
        topMovieLayout6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_in);
                    topMovieLayout6.startAnimation(scale);
                }
                if (!hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_out);
                    topMovieLayout6.startAnimation(scale);
                }
            }
        });
        topMovieLayout7.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_in);
                    topMovieLayout7.startAnimation(scale);
                }
                if (!hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_out);
                    topMovieLayout7.startAnimation(scale);
                }
            }
        });
        topMovieLayout8.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_in);
                    topMovieLayout8.startAnimation(scale);
                }
                if (!hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_out);
                    topMovieLayout8.startAnimation(scale);
                }
            }
        });
        topMovieLayout9.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_in);
                    topMovieLayout9.startAnimation(scale);
                }
                if (!hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_out);
                    topMovieLayout9.startAnimation(scale);
                }
            }
        });
        topMovieLayout10.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_in);
                    topMovieLayout10.startAnimation(scale);
                }
                if (!hasFocus) {
                    Animation scale = AnimationUtils.loadAnimation(IjkNewMoviesPlayerActivity.this, R.anim.movie_zoom_out);
                    topMovieLayout10.startAnimation(scale);
                }
            }
        });
    }

    /**
     * Gives each tile the same up-key handling: after focus leaves the tile row, the scroll view
     * returns to the top, the arrow flips back, and the auto-hide timer restarts.
     */
    private void setKeyListenersOfTopTenMovies() {
        topMovieLayout1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Posted 10 ms later so it runs after this key event has been dispatched
                        // and focus has already moved to play_pause_icon.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_UP);
                                upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                                // The tile's focus had stopped the old chain. Clearing this flag
                                // makes startInfoTimerHandler start a new chain instead of only
                                // refreshing a dead one's stamp.
                                checkHandlerRunning = false;
                                startInfoTimerHandler();
                            }
                        }, 10);
                    }
                }
                // Not consumed, so the normal focus move up to play_pause_icon (set in
                // setUpLeftRightUpDown) still happens.
                return false;
            }
        });
        topMovieLayout2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_UP);
                                upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                                checkHandlerRunning = false;
                                startInfoTimerHandler();
                            }
                        }, 10);
                    }
                }
                return false;
            }
        });
        topMovieLayout3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_UP);
                                upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                                checkHandlerRunning = false;
                                startInfoTimerHandler();
                            }
                        }, 10);
                    }
                }
                return false;
            }
        });
        topMovieLayout4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_UP);
                                upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                                checkHandlerRunning = false;
                                startInfoTimerHandler();
                            }
                        }, 10);
                    }
                }
                return false;
            }
        });
        topMovieLayout5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_UP);
                                upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                                checkHandlerRunning = false;
                                startInfoTimerHandler();
                            }
                        }, 10);
                    }
                }
                return false;
            }
        });
        topMovieLayout6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_UP);
                                upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                                checkHandlerRunning = false;
                                startInfoTimerHandler();
                            }
                        }, 10);
                    }
                }
                return false;
            }
        });
        topMovieLayout7.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_UP);
                                upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                                checkHandlerRunning = false;
                                startInfoTimerHandler();
                            }
                        }, 10);
                    }
                }
                return false;
            }
        });
        topMovieLayout8.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_UP);
                                upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                                checkHandlerRunning = false;
                                startInfoTimerHandler();
                            }
                        }, 10);
                    }
                }
                return false;
            }
        });
        topMovieLayout9.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_UP);
                                upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                                checkHandlerRunning = false;
                                startInfoTimerHandler();
                            }
                        }, 10);
                    }
                }
                return false;
            }
        });
        topMovieLayout10.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_UP);
                                upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                                checkHandlerRunning = false;
                                startInfoTimerHandler();
                            }
                        }, 10);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Sets the D-pad focus graph: the seek bar sits above every icon, the icons above the tile
     * row, and down from the main icons lands on the first tile.
     */
    private void setUpLeftRightUpDown() {
        progressBar.setNextFocusDownId(R.id.play_pause_icon);
        playPauseIcon.setNextFocusUpId(R.id.progressBar);
        playNextIcon.setNextFocusUpId(R.id.progressBar);
        playPrevIcon.setNextFocusUpId(R.id.progressBar);
        playForwardIcon.setNextFocusUpId(R.id.progressBar);
        playBackwordIcon.setNextFocusUpId(R.id.progressBar);
        playBackIcon.setNextFocusUpId(R.id.progressBar);
        playAudioTrackIcon.setNextFocusUpId(R.id.progressBar);
        playFavouriteIcon.setNextFocusUpId(R.id.progressBar);
        playSubtitleIcon.setNextFocusUpId(R.id.progressBar);
        playZoomIcon.setNextFocusUpId(R.id.progressBar);
        playSettingsIcon.setNextFocusUpId(R.id.progressBar);
        playMenuIcon.setNextFocusUpId(R.id.progressBar);
        topMovieLayout1.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout2.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout3.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout4.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout5.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout6.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout7.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout8.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout9.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout10.setNextFocusUpId(R.id.play_pause_icon);
        // Left from the first tile wraps to the tenth, and right from the tenth wraps to the
        // first.
        topMovieLayout1.setNextFocusLeftId(R.id.top_movie_10);
        topMovieLayout10.setNextFocusRightId(R.id.top_movie_1);
        // Links the icon row around the back, previous, next and favourite icons so left/right
        // moves across the row in a fixed order.
        playFavouriteIcon.setNextFocusLeftId(R.id.next_icon);
        playPauseIcon.setNextFocusDownId(R.id.top_movie_1);
        playNextIcon.setNextFocusDownId(R.id.top_movie_1);
        playPrevIcon.setNextFocusDownId(R.id.top_movie_1);
        playForwardIcon.setNextFocusDownId(R.id.top_movie_1);
        playBackwordIcon.setNextFocusDownId(R.id.top_movie_1);
        playBackIcon.setNextFocusRightId(R.id.prev_icon);
        playPrevIcon.setNextFocusLeftId(R.id.movie_back);
        playNextIcon.setNextFocusRightId(R.id.movie_favourite);
    }

    /**
     * Routes every icon and tile click to onClick, which dispatches on the view id.
     */
    private void setAllClickListenersPlease() {
        playPauseIcon.setOnClickListener(this);
        playNextIcon.setOnClickListener(this);
        playPrevIcon.setOnClickListener(this);
        playForwardIcon.setOnClickListener(this);
        playBackwordIcon.setOnClickListener(this);
        playBackIcon.setOnClickListener(this);
        playAudioTrackIcon.setOnClickListener(this);
        playFavouriteIcon.setOnClickListener(this);
        playSubtitleIcon.setOnClickListener(this);
        playZoomIcon.setOnClickListener(this);
        playSettingsIcon.setOnClickListener(this);
        playMenuIcon.setOnClickListener(this);
        topMovieLayout1.setOnClickListener(this);
        topMovieLayout2.setOnClickListener(this);
        topMovieLayout3.setOnClickListener(this);
        topMovieLayout4.setOnClickListener(this);
        topMovieLayout5.setOnClickListener(this);
        topMovieLayout6.setOnClickListener(this);
        topMovieLayout7.setOnClickListener(this);
        topMovieLayout8.setOnClickListener(this);
        topMovieLayout9.setOnClickListener(this);
        topMovieLayout10.setOnClickListener(this);
    }

    /**
     * Clears every tile's watched bar and percentage label. The tile setup methods later fill only
     * tiles with a saved resume record.
     */
    private void initializeProgressBars() {
        topMovieProgressbar1.setProgress(0);
        topMovieProgressbar2.setProgress(0);
        topMovieProgressbar3.setProgress(0);
        topMovieProgressbar4.setProgress(0);
        topMovieProgressbar5.setProgress(0);
        topMovieProgressbar6.setProgress(0);
        topMovieProgressbar7.setProgress(0);
        topMovieProgressbar8.setProgress(0);
        topMovieProgressbar9.setProgress(0);
        topMovieProgressbar10.setProgress(0);
        topMovieProgress1.setText("");
        topMovieProgress2.setText("");
        topMovieProgress3.setText("");
        topMovieProgress4.setText("");
        topMovieProgress5.setText("");
        topMovieProgress6.setText("");
        topMovieProgress7.setText("");
        topMovieProgress8.setText("");
        topMovieProgress9.setText("");
        topMovieProgress10.setText("");
    }

    /**
     * Binds the layout, poster, progress bar and label of each of the ten tiles. Every other tile
     * method depends on these fields.
     */
    private void initializeTopTenMovies() {
        topMovieLayout1 = (LinearLayout) findViewById(R.id.top_movie_1);
        topMovieLayout2 = (LinearLayout) findViewById(R.id.top_movie_2);
        topMovieLayout3 = (LinearLayout) findViewById(R.id.top_movie_3);
        topMovieLayout4 = (LinearLayout) findViewById(R.id.top_movie_4);
        topMovieLayout5 = (LinearLayout) findViewById(R.id.top_movie_5);
        topMovieLayout6 = (LinearLayout) findViewById(R.id.top_movie_6);
        topMovieLayout7 = (LinearLayout) findViewById(R.id.top_movie_7);
        topMovieLayout8 = (LinearLayout) findViewById(R.id.top_movie_8);
        topMovieLayout9 = (LinearLayout) findViewById(R.id.top_movie_9);
        topMovieLayout10 = (LinearLayout) findViewById(R.id.top_movie_10);
        topMovieImg1 = (ImageView) findViewById(R.id.top_movie_img_1);
        topMovieImg2 = (ImageView) findViewById(R.id.top_movie_img_2);
        topMovieImg3 = (ImageView) findViewById(R.id.top_movie_img_3);
        topMovieImg4 = (ImageView) findViewById(R.id.top_movie_img_4);
        topMovieImg5 = (ImageView) findViewById(R.id.top_movie_img_5);
        topMovieImg6 = (ImageView) findViewById(R.id.top_movie_img_6);
        topMovieImg7 = (ImageView) findViewById(R.id.top_movie_img_7);
        topMovieImg8 = (ImageView) findViewById(R.id.top_movie_img_8);
        topMovieImg9 = (ImageView) findViewById(R.id.top_movie_img_9);
        topMovieImg10 = (ImageView) findViewById(R.id.top_movie_img_10);
        topMovieProgressbar1 = (SeekBar) findViewById(R.id.top_movie_progressBar1);
        topMovieProgressbar2 = (SeekBar) findViewById(R.id.top_movie_progressBar2);
        topMovieProgressbar3 = (SeekBar) findViewById(R.id.top_movie_progressBar3);
        topMovieProgressbar4 = (SeekBar) findViewById(R.id.top_movie_progressBar4);
        topMovieProgressbar5 = (SeekBar) findViewById(R.id.top_movie_progressBar5);
        topMovieProgressbar6 = (SeekBar) findViewById(R.id.top_movie_progressBar6);
        topMovieProgressbar7 = (SeekBar) findViewById(R.id.top_movie_progressBar7);
        topMovieProgressbar8 = (SeekBar) findViewById(R.id.top_movie_progressBar8);
        topMovieProgressbar9 = (SeekBar) findViewById(R.id.top_movie_progressBar9);
        topMovieProgressbar10 = (SeekBar) findViewById(R.id.top_movie_progressBar10);
        topMovieProgress1 = (TextView) findViewById(R.id.top_movie_progress1);
        topMovieProgress2 = (TextView) findViewById(R.id.top_movie_progress2);
        topMovieProgress3 = (TextView) findViewById(R.id.top_movie_progress3);
        topMovieProgress4 = (TextView) findViewById(R.id.top_movie_progress4);
        topMovieProgress5 = (TextView) findViewById(R.id.top_movie_progress5);
        topMovieProgress6 = (TextView) findViewById(R.id.top_movie_progress6);
        topMovieProgress7 = (TextView) findViewById(R.id.top_movie_progress7);
        topMovieProgress8 = (TextView) findViewById(R.id.top_movie_progress8);
        topMovieProgress9 = (TextView) findViewById(R.id.top_movie_progress9);
        topMovieProgress10 = (TextView) findViewById(R.id.top_movie_progress10);
    }

    /**
     * Stops the current auto-hide chain at its next tick. After 200 ms it clears
     * checkHandlerRunning, so the next startInfoTimerHandler call starts a new chain.
     */
    private void resetAndStartInfoHandler() {
        try {
            dismissChannelInfoLayout = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkHandlerRunning = false;
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills tiles 1 to 10 from the first ten entries of ChannelManager1.getMoviesPlease() and
     * returns after index 9. A shorter list leaves the remaining tiles as laid out. A null or
     * empty list returns before any tile is touched.
     */
    private void showFirstFiveMoviesPlease() {
        try {
            // Categories 0 and 1 copy the list into currentFavHisMovies first. Every other
            // category reads ChannelManager1 directly. All branches fill the tiles in the same
            // way.
            if (catIndexIs == 0) {
                //favourites...
                currentFavHisMovies.clear();
                currentFavHisMovies.addAll(ChannelManager1.getMoviesPlease());
                if (currentFavHisMovies == null || currentFavHisMovies.isEmpty()){
                    return ;
                }
                for (int threeCount = 0; threeCount < currentFavHisMovies.size(); threeCount++) {
                    MovieChannels movieChannels = currentFavHisMovies.get(threeCount);
                    if (threeCount == 0) {
                        setUpFirstTopMoviePlease(movieChannels);
                    } else if (threeCount == 1) {
                        setUpSecondTopMoviePlease(movieChannels);
                    } else if (threeCount == 2) {
                        setUpThirdTopMoviePlease(movieChannels);
                    } else if (threeCount == 3) {
                        setUpFourthTopMoviePlease(movieChannels);
                    } else if (threeCount == 4) {
                        setUpFifthTopMoviePlease(movieChannels);
                    } else if (threeCount == 5) {
                        setUpSixTopMoviePlease(movieChannels);
                    } else if (threeCount == 6) {
                        setUpSevenTopMoviePlease(movieChannels);
                    } else if (threeCount == 7) {
                        setUpEightTopMoviePlease(movieChannels);
                    } else if (threeCount == 8) {
                        setUpNineTopMoviePlease(movieChannels);
                    } else if (threeCount == 9) {
                        setUpTenTopMoviePlease(movieChannels);
                    }
                    Log.d(TAG, "showFirstFiveMoviesPlease: " + threeCount);
                    // Stops after the tenth tile, because there are only ten tile views.
                    if (threeCount == 9) {
                        return;
                    }
                }
            } else if (catIndexIs == 1) {
                currentFavHisMovies.clear();
                currentFavHisMovies.addAll(ChannelManager1.getMoviesPlease());
                if (currentFavHisMovies == null || currentFavHisMovies.isEmpty()){
                    return ;
                }
                for (int threeCount = 0; threeCount < currentFavHisMovies.size(); threeCount++) {
                    MovieChannels streamChannels = currentFavHisMovies.get(threeCount);
                    if (threeCount == 0) {
                        setUpFirstTopMoviePlease(streamChannels);
                    } else if (threeCount == 1) {
                        setUpSecondTopMoviePlease(streamChannels);
                    } else if (threeCount == 2) {
                        setUpThirdTopMoviePlease(streamChannels);
                    } else if (threeCount == 3) {
                        setUpFourthTopMoviePlease(streamChannels);
                    } else if (threeCount == 4) {
                        setUpFifthTopMoviePlease(streamChannels);
                    } else if (threeCount == 5) {
                        setUpSixTopMoviePlease(streamChannels);
                    } else if (threeCount == 6) {
                        setUpSevenTopMoviePlease(streamChannels);
                    } else if (threeCount == 7) {
                        setUpEightTopMoviePlease(streamChannels);
                    } else if (threeCount == 8) {
                        setUpNineTopMoviePlease(streamChannels);
                    } else if (threeCount == 9) {
                        setUpTenTopMoviePlease(streamChannels);
                    }
                    Log.d(TAG, "showFirstFiveMoviesPlease: " + threeCount);
                    if (threeCount == 9) {
                        return;
                    }
                }
            } else {
                //from vod movies.
                if (ChannelManager1.getMoviesPlease() == null || ChannelManager1.getMoviesPlease().isEmpty()) {
                    return;
                }
                for (int threeCount = 0; threeCount < ChannelManager1.getMoviesPlease().size(); threeCount++) {
                    MovieChannels movieChannels = ChannelManager1.getMoviesPlease().get(threeCount);
                    if (threeCount == 0) {
                        setUpFirstTopMoviePlease(movieChannels);
                    } else if (threeCount == 1) {
                        setUpSecondTopMoviePlease(movieChannels);
                    } else if (threeCount == 2) {
                        setUpThirdTopMoviePlease(movieChannels);
                    } else if (threeCount == 3) {
                        setUpFourthTopMoviePlease(movieChannels);
                    } else if (threeCount == 4) {
                        setUpFifthTopMoviePlease(movieChannels);
                    } else if (threeCount == 5) {
                        setUpSixTopMoviePlease(movieChannels);
                    } else if (threeCount == 6) {
                        setUpSevenTopMoviePlease(movieChannels);
                    } else if (threeCount == 7) {
                        setUpEightTopMoviePlease(movieChannels);
                    } else if (threeCount == 8) {
                        setUpNineTopMoviePlease(movieChannels);
                    } else if (threeCount == 9) {
                        setUpTenTopMoviePlease(movieChannels);
                    }
                    Log.d(TAG, "showFirstFiveMoviesPlease: " + threeCount);
                    if (threeCount == 9) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the poster into tile 1, using the placeholder when the icon string is empty. If the
     * movie has a resume record, it shows the watched share on the tile's bar and label. The two
     * steps have separate try blocks, so a bad icon still lets the progress step run.
     */
    private void setUpFirstTopMoviePlease(MovieChannels movieChannels) {
        try {
            try {
                if (movieChannels.getStreamIcon().isEmpty()) {
                    Picasso.with(this).load(R.drawable.placeholderblue1).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg1);
                } else {
                    Picasso.with(this).load(movieChannels.getStreamIcon()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A name without a record leaves the bar at the 0 set by initializeProgressBars. A
                // stored value that is not a number throws in parseLong and is caught, with the
                // same result.
                if (newPlayerDB != null && newPlayerDB.checkExist().contains(movieChannels.getName())) {
                    String movieTime = newPlayerDB.getMovieTime(movieChannels.getName());
                    long mTime = Long.parseLong(movieTime);
                    String movieTotTime = newPlayerDB.getMovieTotalTime(movieChannels.getName());
                    long moveTotaltime = Long.parseLong(movieTotTime);
                    Log.d(TAG, "setUpFirstTopMoviePlease: " + mTime + " " + moveTotaltime);
                    int progressValue = utils.getProgressPercentage(mTime, moveTotaltime);
                    topMovieProgressbar1.setProgress(progressValue);
                    topMovieProgress1.setText(progressValue + "%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the first tile, writing to topMovieImg2, topMovieProgressbar2 and
     * topMovieProgress2.
     */
    private void setUpSecondTopMoviePlease(MovieChannels movieChannels) {
        try {
            try {
                if (movieChannels.getStreamIcon().isEmpty()) {
                    Picasso.with(this).load(R.drawable.placeholderblue1).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg2);
                } else {
                    Picasso.with(this).load(movieChannels.getStreamIcon()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (newPlayerDB != null && newPlayerDB.checkExist().contains(movieChannels.getName())) {
                    String movieTime = newPlayerDB.getMovieTime(movieChannels.getName());
                    long mTime = Long.parseLong(movieTime);
                    String movieTotTime = newPlayerDB.getMovieTotalTime(movieChannels.getName());
                    long moveTotaltime = Long.parseLong(movieTotTime);
                    int progressValue = utils.getProgressPercentage(mTime, moveTotaltime);
                    topMovieProgressbar2.setProgress(progressValue);
                    topMovieProgress2.setText(progressValue + "%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the first tile, for tile 3's poster, bar and label.
     */
    private void setUpThirdTopMoviePlease(MovieChannels movieChannels) {
        try {
            try {
                if (movieChannels.getStreamIcon().isEmpty()) {
                    Picasso.with(this).load(R.drawable.placeholderblue1).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg3);
                } else {
                    Picasso.with(this).load(movieChannels.getStreamIcon()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (newPlayerDB != null && newPlayerDB.checkExist().contains(movieChannels.getName())) {
                    String movieTime = newPlayerDB.getMovieTime(movieChannels.getName());
                    long mTime = Long.parseLong(movieTime);
                    String movieTotTime = newPlayerDB.getMovieTotalTime(movieChannels.getName());
                    long moveTotaltime = Long.parseLong(movieTotTime);
                    int progressValue = utils.getProgressPercentage(mTime, moveTotaltime);
                    topMovieProgressbar3.setProgress(progressValue);
                    topMovieProgress3.setText(progressValue + "%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the first tile, for tile 4's poster, bar and label.
     */
    private void setUpFourthTopMoviePlease(MovieChannels movieChannels) {
        try {
            try {
                if (movieChannels.getStreamIcon().isEmpty()) {
                    Picasso.with(this).load(R.drawable.placeholderblue1).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg4);
                } else {
                    Picasso.with(this).load(movieChannels.getStreamIcon()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (newPlayerDB != null && newPlayerDB.checkExist().contains(movieChannels.getName())) {
                    String movieTime = newPlayerDB.getMovieTime(movieChannels.getName());
                    long mTime = Long.parseLong(movieTime);
                    String movieTotTime = newPlayerDB.getMovieTotalTime(movieChannels.getName());
                    long moveTotaltime = Long.parseLong(movieTotTime);
                    int progressValue = utils.getProgressPercentage(mTime, moveTotaltime);
                    topMovieProgressbar4.setProgress(progressValue);
                    topMovieProgress4.setText(progressValue + "%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the first tile, for tile 5's poster, bar and label.
     */
    private void setUpFifthTopMoviePlease(MovieChannels movieChannels) {
        try {
            try {
                if (movieChannels.getStreamIcon().isEmpty()) {
                    Picasso.with(this).load(R.drawable.placeholderblue1).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg5);
                } else {
                    Picasso.with(this).load(movieChannels.getStreamIcon()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (newPlayerDB != null && newPlayerDB.checkExist().contains(movieChannels.getName())) {
                    String movieTime = newPlayerDB.getMovieTime(movieChannels.getName());
                    long mTime = Long.parseLong(movieTime);
                    String movieTotTime = newPlayerDB.getMovieTotalTime(movieChannels.getName());
                    long moveTotaltime = Long.parseLong(movieTotTime);
                    int progressValue = utils.getProgressPercentage(mTime, moveTotaltime);
                    topMovieProgressbar5.setProgress(progressValue);
                    topMovieProgress5.setText(progressValue + "%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the first tile, for tile 6's poster, bar and label.
     */
    private void setUpSixTopMoviePlease(MovieChannels movieChannels) {
        try {
            try {
                if (movieChannels.getStreamIcon().isEmpty()) {
                    Picasso.with(this).load(R.drawable.placeholderblue1).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg6);
                } else {
                    Picasso.with(this).load(movieChannels.getStreamIcon()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg6);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (newPlayerDB != null && newPlayerDB.checkExist().contains(movieChannels.getName())) {
                    String movieTime = newPlayerDB.getMovieTime(movieChannels.getName());
                    long mTime = Long.parseLong(movieTime);
                    String movieTotTime = newPlayerDB.getMovieTotalTime(movieChannels.getName());
                    long moveTotaltime = Long.parseLong(movieTotTime);
                    int progressValue = utils.getProgressPercentage(mTime, moveTotaltime);
                    topMovieProgressbar6.setProgress(progressValue);
                    topMovieProgress6.setText(progressValue + "%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the first tile, for tile 7's poster, bar and label.
     */
    private void setUpSevenTopMoviePlease(MovieChannels movieChannels) {
        try {
            try {
                if (movieChannels.getStreamIcon().isEmpty()) {
                    Picasso.with(this).load(R.drawable.placeholderblue1).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg7);
                } else {
                    Picasso.with(this).load(movieChannels.getStreamIcon()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg7);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (newPlayerDB != null && newPlayerDB.checkExist().contains(movieChannels.getName())) {
                    String movieTime = newPlayerDB.getMovieTime(movieChannels.getName());
                    long mTime = Long.parseLong(movieTime);
                    String movieTotTime = newPlayerDB.getMovieTotalTime(movieChannels.getName());
                    long moveTotaltime = Long.parseLong(movieTotTime);
                    int progressValue = utils.getProgressPercentage(mTime, moveTotaltime);
                    topMovieProgressbar7.setProgress(progressValue);
                    topMovieProgress7.setText(progressValue + "%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the first tile, for tile 8's poster, bar and label.
     */
    private void setUpEightTopMoviePlease(MovieChannels movieChannels) {
        try {
            try {
                if (movieChannels.getStreamIcon().isEmpty()) {
                    Picasso.with(this).load(R.drawable.placeholderblue1).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg8);
                } else {
                    Picasso.with(this).load(movieChannels.getStreamIcon()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg8);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (newPlayerDB != null && newPlayerDB.checkExist().contains(movieChannels.getName())) {
                    String movieTime = newPlayerDB.getMovieTime(movieChannels.getName());
                    long mTime = Long.parseLong(movieTime);
                    String movieTotTime = newPlayerDB.getMovieTotalTime(movieChannels.getName());
                    long moveTotaltime = Long.parseLong(movieTotTime);
                    int progressValue = utils.getProgressPercentage(mTime, moveTotaltime);
                    topMovieProgressbar8.setProgress(progressValue);
                    topMovieProgress8.setText(progressValue + "%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the first tile, for tile 9's poster, bar and label.
     */
    private void setUpNineTopMoviePlease(MovieChannels movieChannels) {
        try {
            try {
                if (movieChannels.getStreamIcon().isEmpty()) {
                    Picasso.with(this).load(R.drawable.placeholderblue1).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg9);
                } else {
                    Picasso.with(this).load(movieChannels.getStreamIcon()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg9);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (newPlayerDB != null && newPlayerDB.checkExist().contains(movieChannels.getName())) {
                    String movieTime = newPlayerDB.getMovieTime(movieChannels.getName());
                    long mTime = Long.parseLong(movieTime);
                    String movieTotTime = newPlayerDB.getMovieTotalTime(movieChannels.getName());
                    long moveTotaltime = Long.parseLong(movieTotTime);
                    int progressValue = utils.getProgressPercentage(mTime, moveTotaltime);
                    topMovieProgressbar9.setProgress(progressValue);
                    topMovieProgress9.setText(progressValue + "%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the first tile, for tile 10's poster, bar and label.
     */
    private void setUpTenTopMoviePlease(MovieChannels movieChannels) {
        try {
            try {
                if (movieChannels.getStreamIcon().isEmpty()) {
                    Picasso.with(this).load(R.drawable.placeholderblue1).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg10);
                } else {
                    Picasso.with(this).load(movieChannels.getStreamIcon()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (newPlayerDB != null && newPlayerDB.checkExist().contains(movieChannels.getName())) {
                    String movieTime = newPlayerDB.getMovieTime(movieChannels.getName());
                    long mTime = Long.parseLong(movieTime);
                    String movieTotTime = newPlayerDB.getMovieTotalTime(movieChannels.getName());
                    long moveTotaltime = Long.parseLong(movieTotTime);
                    int progressValue = utils.getProgressPercentage(mTime, moveTotaltime);
                    topMovieProgressbar10.setProgress(progressValue);
                    topMovieProgress10.setText(progressValue + "%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the favourite icon and the isFavouriteOrNot label from whether streamId is stored for
     * the current server. The lookup is keyed by streamId and Constants.ServerName, so the same id
     * under another server counts as not favourite.
     */
    private void setFavouritePlease() {
        if (favMoviesDB != null) {
            if (favMoviesDB.checkAlreadyExist(streamId, Constants.ServerName)) {
                isFavouriteOrNot = getResources().getString(R.string.remove_fav);
                playFavouriteIcon.setBackgroundResource(R.drawable.favorite_red);
            } else {
                isFavouriteOrNot = getResources().getString(R.string.add_fav);
                playFavouriteIcon.setBackgroundResource(R.drawable.favourite);
            }
        }
    }

    /**
     * Resets the seek-step state, the first-prepare flag and the metadata strings at the start of
     * onCreate. It sets 10-second steps, zero offsets and no direction, and empty strings in place
     * of null.
     */
    private void setDefaultValuesPlease() {
        checkHandlerRunning = false;
        fastForwardTimeIs = 10;
        fastBackwardTimeIs = 10;
        incrementCount = 0;
        forwardTime = 0;
        backwardTime = 0;
        isForward = false;
        isBackward = false;
        executeOnlyOncePlease = true;
        orgVodNameIs = "";
        gridFocusOrNot = false;
        isSeekBarFocused = false;
        movieGenre = "";
        movieYear = "";
        streamId = "";
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            switch (id) {
                case R.id.play_pause_icon:
                    playControl();
                    break;
                case R.id.next_icon:
                    playNextMoviePlease();
                    break;
                case R.id.prev_icon:
                    playPreviousMoviePlease();
                    break;
                case R.id.forward_icon:
                    setMovieForwardRate();
                    break;
                case R.id.backward_icon:
                    setMovieBackwardRate();
                    break;
                case R.id.movie_back:
                    showPlayerExitDialogPlease();
                    break;
                case R.id.movie_favourite:
                    manageFavouritePlease();
                    break;
                case R.id.movie_audiotrack:
                    showAudioTrackDialog();
                    break;
                case R.id.movie_menu:
                    break;
                case R.id.top_movie_1:
                    playTopSelectionMovies(0);
                    break;
                case R.id.top_movie_2:
                    playTopSelectionMovies(1);
                    break;
                case R.id.top_movie_3:
                    playTopSelectionMovies(2);
                    break;
                case R.id.top_movie_4:
                    playTopSelectionMovies(3);
                    break;
                case R.id.top_movie_5:
                    playTopSelectionMovies(4);
                    break;
                case R.id.top_movie_6:
                    playTopSelectionMovies(5);
                    break;
                case R.id.top_movie_7:
                    playTopSelectionMovies(6);
                    break;
                case R.id.top_movie_8:
                    playTopSelectionMovies(7);
                    break;
                case R.id.top_movie_9:
                    playTopSelectionMovies(8);
                    break;
                case R.id.top_movie_10:
                    playTopSelectionMovies(9);
                    break;
                case R.id.movie_settings:
                    break;
                case R.id.movie_subtitle:
                    break;
                case R.id.movie_zoom:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the tile at moviePos from ChannelManager1.getMoviesPlease(). It is debounced by
     * lastButtonClickTime, fills paramHash with the server credentials and the movie's stream id,
     * and lets getVodInfoVolley relaunch the player with focus on the seek bar.
     */
    private void playTopSelectionMovies(int moviePos) {
        try {
            if ((android.os.SystemClock.elapsedRealtime() - lastButtonClickTime) < buttonThreshHoldDelay) {
                return;
            }
            lastButtonClickTime = android.os.SystemClock.elapsedRealtime();
            top5MoviesCh = null;
            //favourites...
            if (catIndexIs == 0) {
                // A position past the list's end throws inside this inner try, leaving
                // top5MoviesCh null, so no request is sent. In the other branches the same throw
                // reaches the outer catch with the same outcome.
                try {
                    movieIndexIs = moviePos;
                    top5MoviesCh = ChannelManager1.getMoviesPlease().get(moviePos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (catIndexIs == 1) {
                movieIndexIs = moviePos;
                top5MoviesCh = ChannelManager1.getMoviesPlease().get(moviePos);
            } else {
                //from vod movies.
                movieIndexIs = moviePos;
                if (ChannelManager1.getMoviesPlease() == null || ChannelManager1.getMoviesPlease().isEmpty()) {
                    return;
                }
                top5MoviesCh = ChannelManager1.getMoviesPlease().get(moviePos);
            }
            if (top5MoviesCh != null) {
                paramHash = new HashMap<>();
                paramHash.clear();
                paramHash.put("username", Constants.ServerUserName);
                paramHash.put("password", Constants.ServerPassword);
                paramHash.put("action", "get_vod_info");
                paramHash.put("vod_id", top5MoviesCh.getStreamId());
                getVodInfoVolley("natural", top5MoviesCh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves movieIndexIs one step forward in the current list and requests that movie's details.
     * At the last entry nothing happens: with 5 entries and index 4, the check 4 + 1 < 5 fails and
     * nextPrevMoviesCh stays null. movieIndexIs changes before the request, so a failed request
     * still leaves the index advanced.
     */
    private void playNextMoviePlease() {
        try {
            if ((android.os.SystemClock.elapsedRealtime() - lastButtonClickTime) < buttonThreshHoldDelay) {
                return;
            }
            lastButtonClickTime = android.os.SystemClock.elapsedRealtime();
            nextPrevMoviesCh = null;
            if (catIndexIs == 0) {
                currentFavHisMovies.clear();
                currentFavHisMovies.addAll(ChannelManager1.getMoviesPlease());
                if (currentFavHisMovies == null || currentFavHisMovies.isEmpty()){
                    return ;
                }
                //favourites...
                if ((movieIndexIs + 1) < currentFavHisMovies.size()) {
                    movieIndexIs = movieIndexIs + 1;
                    nextPrevMoviesCh = currentFavHisMovies.get(movieIndexIs);
                }
            } else if (catIndexIs == 1) {
                currentFavHisMovies.clear();
                currentFavHisMovies.addAll(ChannelManager1.getMoviesPlease());
                if (currentFavHisMovies == null || currentFavHisMovies.isEmpty()){
                    return ;
                }
                if ((movieIndexIs + 1) < currentFavHisMovies.size()) {
                    movieIndexIs = movieIndexIs + 1;
                    nextPrevMoviesCh = currentFavHisMovies.get(movieIndexIs);
                }
            } else {
                //from vod movies.
                if (ChannelManager1.getMoviesPlease() == null || ChannelManager1.getMoviesPlease().isEmpty()) {
                    return;
                }
                int cTotal = ChannelManager1.getMoviesPlease().size();
                Log.d(TAG, "playNextMoviePlease: " + movieIndexIs + " " + cTotal);
                // The size is read again on every press, so the list may grow or shrink between
                // presses.
                if ((movieIndexIs + 1) < cTotal) {
                    movieIndexIs = movieIndexIs + 1;
                    nextPrevMoviesCh = ChannelManager1.getMoviesPlease().get(movieIndexIs);
                }
            }
            if (nextPrevMoviesCh != null) {
                paramHash = new HashMap<>();
                paramHash.clear();
                paramHash.put("username", Constants.ServerUserName);
                paramHash.put("password", Constants.ServerPassword);
                paramHash.put("action", "get_vod_info");
                paramHash.put("vod_id", nextPrevMoviesCh.getStreamId());
                getVodInfoVolley(IjkNewMoviesPlayerActivity.NEXT_MOVIE, nextPrevMoviesCh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves movieIndexIs one step back and requests that movie. At index 0 the check 0 - 1 >= 0
     * fails, so nothing is sent and no wrap-around occurs.
     */
    private void playPreviousMoviePlease() {
        try {
            if ((android.os.SystemClock.elapsedRealtime() - lastButtonClickTime) < buttonThreshHoldDelay) {
                return;
            }
            lastButtonClickTime = android.os.SystemClock.elapsedRealtime();
            nextPrevMoviesCh = null;
            if (catIndexIs == 0) {
                currentFavHisMovies.clear();
                currentFavHisMovies.addAll(ChannelManager1.getMoviesPlease());
                if (currentFavHisMovies == null || currentFavHisMovies.isEmpty()){
                    return ;
                }
                //favourites...
                if ((movieIndexIs - 1) >= 0) {
                    movieIndexIs = movieIndexIs - 1;
                    nextPrevMoviesCh = currentFavHisMovies.get(movieIndexIs);
                }
            } else if (catIndexIs == 1) {
                currentFavHisMovies.clear();
                currentFavHisMovies.addAll(ChannelManager1.getMoviesPlease());
                if (currentFavHisMovies == null || currentFavHisMovies.isEmpty()){
                    return ;
                }
                if ((movieIndexIs - 1) >= 0) {
                    movieIndexIs = movieIndexIs - 1;
                    nextPrevMoviesCh = currentFavHisMovies.get(movieIndexIs);
                }
            } else {
                //from vod movies.
                if (ChannelManager1.getMoviesPlease() == null || ChannelManager1.getMoviesPlease().isEmpty()) {
                    return;
                }
                if ((movieIndexIs - 1) >= 0) {
                    movieIndexIs = movieIndexIs - 1;
                    nextPrevMoviesCh = ChannelManager1.getMoviesPlease().get(movieIndexIs);
                }
            }
            if (nextPrevMoviesCh != null) {
                paramHash = new HashMap<>();
                paramHash.clear();
                paramHash.put("username", Constants.ServerUserName);
                paramHash.put("password", Constants.ServerPassword);
                paramHash.put("action", "get_vod_info");
                paramHash.put("vod_id", nextPrevMoviesCh.getStreamId());
                getVodInfoVolley(IjkNewMoviesPlayerActivity.PREVIOUS_MOVIE, nextPrevMoviesCh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the favourite state of ChannelManager1.getPlayerMoviesChannel(), the entry
     * getVodInfoVolley stored when this instance was opened from next, previous or a tile. The
     * label field, the icon and the database are updated together, and a toast confirms the
     * change.
     */
    private void manageFavouritePlease() {
        try {
            if (isFavouriteOrNot.equals(getResources().getString(R.string.add_fav))) {
                //add...
                if (favMoviesDB != null) {
                    isFavouriteOrNot = getResources().getString(R.string.remove_fav);
                    //insert...
                    favMoviesDB.insertCatData(ChannelManager1.getPlayerMoviesChannel(), Constants.ServerName);
                    playFavouriteIcon.setBackgroundResource(R.drawable.favorite_red);
                    Toast.makeText(this, "Added To Favorites.", Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    //delete...
                    if (favMoviesDB != null) {
                        isFavouriteOrNot = getResources().getString(R.string.add_fav);
                        favMoviesDB.deleteFavMovie(ChannelManager1.getPlayerMoviesChannel(), Constants.ServerName);
                        playFavouriteIcon.setBackgroundResource(R.drawable.favourite);
                        Toast.makeText(this, "Removed From Favorites.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts the 500 ms progress polling. Each call starts another chain that reposts itself, so
     * it is called once, from onCreate.
     */
    public void updateProgressBar() {
        Log.d(TAG, "updateProgressBar: called...");
        mHandler.postDelayed(mUpdateTimeTask, 500);
    }

    /**
     * Re-hides the action bar through HomeActivity only when tabletSize is true.
     */
    void hideActionBar() {
        if (tabletSize) {
            HomeActivity.hideActionBar(this);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stores or clears the resume position for channelName, then records streamId and movieIndexIs
     * in MoviesOneSingleActivity's static fields and finishes the activity. destroying is set
     * first so the clock and progress chains stop reposting.
     */
    private void saveMovieLastTime() {
        try {
            destroying = true;
            String channelName = this.channelName;
            long channelTime = videoView.getCurrentPosition();
            Log.d(TAG, "back: " + channelName + " " + channelTime + " " + videoView.getDuration());
            if (videoView.getDuration() >= 0) {
                // Within the last 60 seconds the record is deleted, so a finished movie starts
                // over next time. Example: for a 5,400,000 ms movie at 5,350,000 ms, 5,350,000 >=
                // 5,340,000, so the record is removed.
                if (channelTime >= videoView.getDuration() - 60000 && videoView.getDuration() != -1) {
                    if (newPlayerDB.checkExist().contains(channelName)) {
                        newPlayerDB.removeMovie(channelName);
                    }
                    Log.d(TAG, "onKeyDown: last minute...");
                } else {
                    if (newPlayerDB.checkExist().contains(channelName)) {
                        // Update rec
                        Log.d(TAG, "onKeyDown: update timing " + channelTime);
                        // Positions of one minute or less are not saved; at 45,000 ms an existing
                        // record keeps its old value and no new one is added.
                        if (channelTime > 60000) {
                            newPlayerDB.updateMovie(channelName, String.valueOf(channelTime));
                        }
                    } else {
                        // Add new rec
                        Log.d(TAG, "onKeyDown: add timing " + channelTime);
                        if (channelTime > 60000) {
                            // A new record stores both the position and the total duration. The
                            // tiles use the total to compute the watched share.
                            newPlayerDB.addMovie(channelName, String.valueOf(channelTime), String.valueOf(videoView.getDuration()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MoviesOneSingleActivity.lastStreamid = streamId;
        MoviesOneSingleActivity.lastStreamIndex = movieIndexIs;
        IjkNewMoviesPlayerActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the fast-rate badge is shown, back leaves that mode: playControl resets the
            // rate state and toggles play.
            if( playbackSpeedIv.getVisibility() == View.VISIBLE ){
                //hide layout and reset...release the buttons...
                playControl();
                return true;
            }
            // With the panel up, back only hides it and stops the auto-hide chain; with the panel
            // hidden, back asks to exit.
            if (playerControlsLayout.getVisibility() == View.VISIBLE) {
                //hide the layout...
                ImageView top100 = (ImageView) findViewById(R.id.sample100_img);
                top100.setVisibility(View.GONE);
                playerControlsLayout.setVisibility(View.GONE);
                topMoviesLayout.setVisibility(View.GONE);
                playerUpperLayout.setVisibility(View.INVISIBLE);
                checkHandlerRunning = false;
                dismissChannelInfoLayout = true;
            } else {
                showPlayerExitDialogPlease();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            //startHandler...
            Log.d(TAG, "up/down button is pressed");
            // Up/down shows the panel, or pushes its hide deadline back if it is already up.
            startInfoTimerHandler();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // On a focused icon or tile, the click listener already acts on center, so the key is
            // consumed here to avoid a second action. With focus elsewhere, center toggles
            // play/pause.
            if (playPauseIcon.isFocused() || playNextIcon.isFocused() || playPrevIcon.isFocused() || playForwardIcon.isFocused()
                    || playBackwordIcon.isFocused() || playFavouriteIcon.isFocused() || playAudioTrackIcon.isFocused() ||
                    playSubtitleIcon.isFocused() || playZoomIcon.isFocused() || playSettingsIcon.isFocused() || playBackIcon.isFocused()
                    || topMovieLayout1.isFocused() || topMovieLayout2.isFocused() || topMovieLayout3.isFocused() || topMovieLayout4.isFocused()
                    || topMovieLayout5.isFocused() || topMovieLayout6.isFocused() || topMovieLayout7.isFocused() || topMovieLayout8.isFocused()
                    || topMovieLayout9.isFocused() || topMovieLayout10.isFocused() || playMenuIcon.isFocused()) {
                return true;
            } else {
                playControl();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == Constants.fastRewind) {
            //apply only in case of seekbar...
            if (playerControlsLayout.getVisibility() == View.GONE) {
                // With the panel hidden, left always steps the seek backwards. The icons lose
                // focusability so the D-pad cannot land on hidden controls during the burst.
                disableTheFocusPlease();
                backwardTheMoviePlease();
            } else {
                // With the panel up, left seeks only when the seek bar has focus; on any other
                // control it just moves focus and keeps the panel alive.
                if (isSeekBarFocused) {
                    disableTheFocusPlease();
                    backwardTheMoviePlease();
                } else {
                    Log.d(TAG, "onKeyDown: Left comes in seekbar else");
                    startInfoTimerHandler();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == Constants.fastForward) {
            if (playerControlsLayout.getVisibility() == View.GONE) {
                // Mirror of the left-key branch, stepping the pending seek forward.
                disableTheFocusPlease();
                Log.d(TAG, "onKeyDown: GONE");
                forwardTheMoviePlease();
            } else {
                if (isSeekBarFocused) {
                    Log.d(TAG, "onKeyDown: is seekbar");
                    disableTheFocusPlease();
                    forwardTheMoviePlease();
                } else {
                    Log.d(TAG, "onKeyDown: Right comes in seekbar else");
                    startInfoTimerHandler();
                }
            }
        } else if (keyCode == Constants.playNext) {
            // Dedicated remote keys, whose codes come from Constants, map to next, previous,
            // play/pause, stop (exit dialog), info, favourite and audio-track actions.
            playNextMoviePlease();
        } else if (keyCode == Constants.playPrev) {
            playPreviousMoviePlease();
        } else if (keyCode == Constants.playPause) {
            try {
                if (videoView != null) {
                    IjkNewMoviesPlayerActivity.this.playControl();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == Constants.playStop) {
            try {
                if (videoView != null) {
                    showPlayerExitDialogPlease();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == Constants.playInfo) {
            try {
                // Info toggles the panel. Both directions also stop the auto-hide chain, so a
                // panel opened this way stays until some other input restarts the timer.
                if (playerUpperLayout.getVisibility() == View.VISIBLE && playerControlsLayout.getVisibility() == View.VISIBLE) {
                    //hide it...
                    playerUpperLayout.setVisibility(View.INVISIBLE);
                    playerControlsLayout.setVisibility(View.GONE);
                    topMoviesLayout.setVisibility(View.GONE);
                    dismissChannelInfoLayout = true;
                    checkHandlerRunning = false;
                } else {
                    playerUpperLayout.setVisibility(View.VISIBLE);
                    playerControlsLayout.setVisibility(View.VISIBLE);
                    topMoviesLayout.setVisibility(View.VISIBLE);
                    dismissChannelInfoLayout = true;
                    checkHandlerRunning = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == Constants.favButton) {
            manageFavouritePlease();
        } else if (keyCode == Constants.playSubs) {
            // subtitle key does nothing here
        } else if (keyCode == Constants.playAud) {
            showAudioTrackDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes the twelve control icons non-focusable for the length of a step seek.
     * channelFrInfoTimer makes them focusable again after committing the seek.
     */
    private void disableTheFocusPlease() {
        try {
            playPauseIcon.setFocusable(false);
            playNextIcon.setFocusable(false);
            playPrevIcon.setFocusable(false);
            playForwardIcon.setFocusable(false);
            playBackwordIcon.setFocusable(false);
            playBackIcon.setFocusable(false);
            playAudioTrackIcon.setFocusable(false);
            playFavouriteIcon.setFocusable(false);
            playSubtitleIcon.setFocusable(false);
            playZoomIcon.setFocusable(false);
            playSettingsIcon.setFocusable(false);
            playMenuIcon.setFocusable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores focusability of the twelve control icons after a committed seek.
     */
    private void enableTheFocusPlease() {
        try {
            playPauseIcon.setFocusable(true);
            playNextIcon.setFocusable(true);
            playPrevIcon.setFocusable(true);
            playForwardIcon.setFocusable(true);
            playBackwordIcon.setFocusable(true);
            playBackIcon.setFocusable(true);
            playAudioTrackIcon.setFocusable(true);
            playFavouriteIcon.setFocusable(true);
            playSubtitleIcon.setFocusable(true);
            playZoomIcon.setFocusable(true);
            playSettingsIcon.setFocusable(true);
            playMenuIcon.setFocusable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the tiles non-focusable during a step seek, so a down press cannot leave the seek bar.
     */
    private void disableBelowLayout() {
        try {
            topMovieLayout1.setFocusable(false);
            topMovieLayout2.setFocusable(false);
            topMovieLayout3.setFocusable(false);
            topMovieLayout4.setFocusable(false);
            topMovieLayout5.setFocusable(false);
            topMovieLayout6.setFocusable(false);
            topMovieLayout7.setFocusable(false);
            topMovieLayout8.setFocusable(false);
            topMovieLayout9.setFocusable(false);
            topMovieLayout10.setFocusable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores tile focusability once the pending seek has been applied.
     */
    private void enableBelowLayout() {
        try {
            topMovieLayout1.setFocusable(true);
            topMovieLayout2.setFocusable(true);
            topMovieLayout3.setFocusable(true);
            topMovieLayout4.setFocusable(true);
            topMovieLayout5.setFocusable(true);
            topMovieLayout6.setFocusable(true);
            topMovieLayout7.setFocusable(true);
            topMovieLayout8.setFocusable(true);
            topMovieLayout9.setFocusable(true);
            topMovieLayout10.setFocusable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One forward step of a D-pad seek. It adds a growing number of seconds to the pending offset,
     * previews the target on the bar, label and overlay, and leaves the real seek to
     * channelFrInfoTimer. It does nothing for a series while gridFocusOrNot is set.
     */
    private void forwardTheMoviePlease() {
        try {
            if (gridFocusOrNot && vodOrTvSeries.equals("series")) {
            } else {
                disableBelowLayout();
                // Marks a forward burst and drops any backward offset. If a backward burst was
                // pending, the base becomes that burst's last preview target, or the player
                // position if the backward flag is already off, so changing direction continues
                // from what the user last saw.
                seekFromForwardPending = true;
                backwardTime = 0;
                if (seekFromBackwardPending) {
                    //Get current position from backward setupRunnable...
                    if (isBackward) {
                        currentDuration = setBackwardCurrentTime;
                        Log.d(TAG, "forwardThePlaybackSpeedPlease: if");
                    } else {
                        currentDuration = videoView.getCurrentPosition();
                        Log.d(TAG, "forwardThePlaybackSpeedPlease: else");
                    }
                    seekFromBackwardPending = false;
                }
                isForward = true;
                isBackward = false;
                isForwardPlaybackSpeedRunning = false;
                isBackwardPlaybackSpeedRunning = false;
                // Keeps the panel alive while seeking.
                startInfoTimerHandler(); //reset of info paneel...
                if (progressBar != null) {
                    progressBar.getIndicator().getContentView().setVisibility(View.VISIBLE);
                }
                //test the currentdiff...
                if ((android.os.SystemClock.elapsedRealtime() - lastClickTime) < threshHoldDelay) {
                    if (incrementCount >= 0 && incrementCount <= 5) {
                        fastForwardTimeIs = 10;
                    } else if (incrementCount >= 5 && incrementCount <= 10) {
                        fastForwardTimeIs = 30;
                    } else if (incrementCount >= 15 && incrementCount <= 20) {
                        fastForwardTimeIs = 60;
                    } else {
                        fastForwardTimeIs = 120;
                    }
                } else {
                    fastForwardTimeIs = 10;
                    incrementCount = 0;
                }
                incrementCount = incrementCount + 1;
                lastClickTime = android.os.SystemClock.elapsedRealtime();
                // When the overlay is already up, the press only pushes the 1-second commit
                // deadline back and grows the offset.
                if (For_Back_Layout.getVisibility() == View.VISIBLE) {
                    lastFrShowing = SystemClock.uptimeMillis();
                    forwardTime = forwardTime + fastForwardTimeIs;
                    // forwardTime is in seconds. Example: base 60,000 ms with forwardTime 20 gives
                    // 60,000 + 20 × 1000 = 80,000 ms.
                    long seekTime = currentDuration + (forwardTime * 1000);
                    setForwardCurrentTime = seekTime;
                    // A target past the duration is shown as the end of the movie, with the bar at
                    // 100.
                    if (seekTime <= videoView.getDuration()) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        int progress = utils.getProgressPercentage(seekTime, videoView.getDuration());
                        progressBar.setProgress(progress);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/" + utils.milliSecondsToTimer(videoView.getDuration()));
                    } else {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(videoView.getDuration()) + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        progressBar.setProgress(100);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(videoView.getDuration()));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(videoView.getDuration()) + "/00:00:00");
                    }
                } else {
                    //start this only once
                    dismissFrChannelInfoLayout = false;
                    // The first press of a burst shows the overlay and starts the single
                    // channelFrInfoTimer chain that will commit the seek. Later presses reuse that
                    // chain through the visible-overlay branch.
                    new Handler().postDelayed(channelFrInfoTimer, 100);
                    lastFrShowing = SystemClock.uptimeMillis();
                    For_Back_Layout.setVisibility(View.VISIBLE);
                    forwardTime = forwardTime + fastForwardTimeIs;
                    long seekTime = currentDuration + (forwardTime * 1000);
                    setForwardCurrentTime = seekTime;
                    if (seekTime <= videoView.getDuration()) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        int progress = utils.getProgressPercentage(seekTime, videoView.getDuration());
                        progressBar.setProgress(progress);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/" + utils.milliSecondsToTimer(videoView.getDuration()));
                    } else {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(videoView.getDuration()) + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        progressBar.setProgress(100);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(videoView.getDuration()));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(videoView.getDuration()) + "/00:00:00");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the seek bar's indicator bubble on each run, six runs in all. The seek methods show
     * the bubble again while previewing.
     */
    Runnable checkPlease = new Runnable() {
        @Override
        public void run() {
            if(progressBar!=null) {
                progressBar.getIndicator().getContentView().setVisibility(View.INVISIBLE);
            }
            if (execute5Times < 5) {
                new Handler().postDelayed(checkPlease, 50);
            }
            execute5Times = execute5Times + 1;
        }
    };
    int execute5Times = 0;

    /**
     * One backward step of a D-pad seek, mirroring forwardTheMoviePlease: backwardTime grows more
     * negative by the same burst step sizes, and the commit is left to channelFrInfoTimer.
     */
    private void backwardTheMoviePlease() {
        try {
            if (gridFocusOrNot && vodOrTvSeries.equals("series")) {
            } else {
                disableBelowLayout();
                // Marks a backward burst and drops any forward offset. If a forward burst was
                // pending, its last preview target becomes the new base.
                seekFromBackwardPending = true;
                forwardTime = 0;
                if (seekFromForwardPending) {
                    if (isForward) {
                        currentDuration = setForwardCurrentTime;
                        Log.d(TAG, "backwardThePlaybackSpeedPlease: in if " + utils.milliSecondsToTimer(currentDuration));
                    } else {
                        Log.d(TAG, "backwardThePlaybackSpeedPlease: in else");
                        currentDuration = videoView.getCurrentPosition();
                    }
                    seekFromForwardPending = false;
                }
                isForward = false;
                isBackward = true;
                isForwardPlaybackSpeedRunning = false;
                isBackwardPlaybackSpeedRunning = false;
                startInfoTimerHandler();
                if (progressBar != null) {
                    progressBar.getIndicator().getContentView().setVisibility(View.VISIBLE);
                }
                //test the currentdiff...
                if ((android.os.SystemClock.elapsedRealtime() - lastClickTime) < threshHoldDelay) {
                    if (incrementCount >= 0 && incrementCount <= 5) {
                        fastBackwardTimeIs = 10;
                    } else if (incrementCount >= 5 && incrementCount <= 10) {
                        fastBackwardTimeIs = 30;
                    } else if (incrementCount >= 15 && incrementCount <= 20) {
                        fastBackwardTimeIs = 60;
                    } else {
                        fastBackwardTimeIs = 120;
                    }
                } else {
                    fastBackwardTimeIs = 10;
                    incrementCount = 0;
                }
                incrementCount = incrementCount + 1;
                lastClickTime = android.os.SystemClock.elapsedRealtime();
                if (For_Back_Layout.getVisibility() == View.VISIBLE) {
                    lastFrShowing = SystemClock.uptimeMillis();
                    backwardTime = backwardTime - fastBackwardTimeIs;
                    // backwardTime is negative seconds. Example: base 30,000 ms and two 10-second
                    // steps give 30,000 − 20,000 = 10,000 ms; a third step reaches 0 and the
                    // preview shows 0:00.
                    long seekTime = currentDuration + (backwardTime * 1000);
                    setBackwardCurrentTime = seekTime;
                    // A target at or below zero is shown as 0:00 with the bar at 0.
                    if (seekTime > 0) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        int progress = utils.getProgressPercentage(seekTime, videoView.getDuration());
                        progressBar.setProgress(progress);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/" + utils.milliSecondsToTimer(videoView.getDuration()));
                    } else {
                        forwardTimeTV.setText("0:00" + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        progressBar.setProgress(0);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + "0:00");
                        songCurrentDurationLabel.setText("0:00");
                    }
                } else {
                    //start this only once
                    dismissFrChannelInfoLayout = false;
                    new Handler().postDelayed(channelFrInfoTimer, 100);
                    lastFrShowing = SystemClock.uptimeMillis();
                    For_Back_Layout.setVisibility(View.VISIBLE);
                    backwardTime = backwardTime - fastBackwardTimeIs;
                    long seekTime = currentDuration + (backwardTime * 1000);
                    setBackwardCurrentTime = seekTime;
                    if (seekTime > 0) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        int progress = utils.getProgressPercentage(seekTime, videoView.getDuration());
                        progressBar.setProgress(progress);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/" + utils.milliSecondsToTimer(videoView.getDuration()));
                    } else {
                        forwardTimeTV.setText("0:00" + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        progressBar.setProgress(0);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + "0:00");
                        songCurrentDurationLabel.setText("0:00");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls every 100 ms while the seek preview is up. Once 1000 ms pass without a press
     * refreshing lastFrShowing, it applies the pending offset to the player, restores focus and
     * tiles, clears the offsets, and hides the overlay and indicator.
     */
    Runnable channelFrInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - lastFrShowing > 1000) {
                    dismissFrChannelInfoLayout = true; // layout will not show..
                    if (forwardTimeTV != null) {
                        if (isForward && videoView != null) {
                            // The check adds the offset while it is still in seconds; only then is
                            // it scaled to ms and added to the base. Example: base 60,000 and
                            // forwardTime 20 check 60,020, then seek to 80,000. If the check
                            // fails, the seek goes to the end.
                            if (currentDuration + forwardTime <= videoView.getDuration()) {
                                forwardTime = forwardTime * 1000;
                                videoView.seekTo((int) (currentDuration + forwardTime));
                            } else {
                                videoView.seekTo(videoView.getDuration());
                            }
                        }
                        // Backward offsets are negative, so the same check nearly always passes;
                        // backwardTime is scaled to ms and added. Example: base 30,000 and −20
                        // seek to 10,000.
                        if (isBackward && videoView != null) {
                            if (currentDuration + backwardTime <= videoView.getDuration()) {
                                backwardTime = backwardTime * 1000;
                                videoView.seekTo((int) (currentDuration + backwardTime));
                            } else {
                                videoView.seekTo(videoView.getDuration());
                            }
                        }
                        // Ends any fast-rate mode, points down-focus from the seek bar back to
                        // play/pause, and makes icons and tiles focusable again.
                        resetPlaybackControls();
                        progressBar.setNextFocusDownId(R.id.play_pause_icon);
                        enableTheFocusPlease();
                        enableBelowLayout();
                        forwardTime = 0;
                        backwardTime = 0;
                        isForward = false;
                        isBackward = false;
                        For_Back_Layout.setVisibility(View.GONE);
                        if (progressBar != null) {
                            progressBar.getIndicator().getContentView().setVisibility(View.INVISIBLE);
                        }
                        // Keeps the panel up for five more seconds after the seek lands.
                        startInfoTimerHandler();
                    }
                } else {
                    // A chain stops reposting once dismissFrChannelInfoLayout is true, which
                    // happens only at commit.
                    if (!dismissFrChannelInfoLayout) {
                        new Handler().postDelayed(channelFrInfoTimer, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Polls every 200 ms. Once 5000 ms pass since lastShowing, it hides the panel and clears
     * checkHandlerRunning. It stops silently, leaving the panel up, when dismissChannelInfoLayout
     * was set by a pause, a tile focus or the info key.
     */
    Runnable channelInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - lastShowing > 5000) {
                    dismissChannelInfoLayout = true; // layout will not show..
                    playerUpperLayout.setVisibility(View.INVISIBLE);
                    playerControlsLayout.setVisibility(View.GONE);
                    topMoviesLayout.setVisibility(View.GONE);
                    checkHandlerRunning = false;
                } else {
                    if (!dismissChannelInfoLayout) {
                        new Handler().postDelayed(channelInfoTimer, 200);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows a title-less, transparent dialog. OK saves the resume position and finishes through
     * saveMovieLastTime; cancel only closes the dialog, and playback keeps its state.
     */
    private void showPlayerExitDialogPlease() {
        try {
            // Create custom dialog object
            final Dialog seriesEpDialog = new Dialog(IjkNewMoviesPlayerActivity.this);
            View itemView = getLayoutInflater().inflate(R.layout.new_exit_player_dialog, null);
            Button reset_ok = (Button) itemView.findViewById(R.id.exit_ok_button);
            Button reset_cancel = (Button) itemView.findViewById(R.id.exit_cancel_button);
            seriesEpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seriesEpDialog.setContentView(itemView);
            try {
                seriesEpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            reset_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (seriesEpDialog.isShowing()) {
                            seriesEpDialog.dismiss();
                        }
                        saveMovieLastTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            reset_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (seriesEpDialog.isShowing()) {
                        seriesEpDialog.dismiss();
                    }
                }
            });
            try {
                seriesEpDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning from the background: onPause had stopped playback, so the last URL is loaded
     * again. With resumeAfterRestart set, onPrepared seeks to seekTimeIs, which is taken from the
     * last position mUpdateTimeTask sampled. The panel is hidden and any fast-rate mode is reset
     * first.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            resetPlaybackControls();
            Log.d(TAG, "onRestart exomoviesplayer: called");
            playerUpperLayout.setVisibility(View.INVISIBLE);
            playerControlsLayout.setVisibility(View.GONE);
            topMoviesLayout.setVisibility(View.GONE);
            playPauseIcon.setBackgroundResource(R.drawable.pause_back);
            seekTimeIs = (int) currentSeekTime;
            resumeAfterRestart = true;
            // movieStreamUrl is the url last played, also one the downloader resolved.
            playStream(movieStreamUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: exomovies player");
    }

    /**
     * Stops playback whenever the activity leaves the foreground; onRestart reloads the stream.
     * Resetting the controls first stops any fast-rate ticking.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            resetPlaybackControls();
            if (videoView != null) {
                videoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            Log.d(TAG, "center button is pressed");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sets destroying so the clock and progress chains stop reposting, then stops playback.
     */
    @Override
    protected void onDestroy() {
        destroying = true;
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    /**
     * Toggles pause and play. Pausing shows the whole panel with focus on play/pause and stops the
     * auto-hide chain. Playing hides the upper panel and tiles, and restarts the timer for the
     * control row. Rate state is reset first, so this also ends fast-rate mode.
     */
    public void playControl() {
        try {
            resetPlaybackControls();
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    if (videoView != null) {
                        videoView.pause();
                        playPauseIcon.setBackgroundResource(R.drawable.play_back);
                        playerUpperLayout.setVisibility(View.VISIBLE);
                        playerControlsLayout.setVisibility(View.VISIBLE);
                        topMoviesLayout.setVisibility(View.VISIBLE);
                        playPauseIcon.requestFocus();
                        dismissChannelInfoLayout = true;
                    }
                } else {
                    if (videoView != null) {
                        videoView.start();
                        playPauseIcon.setBackgroundResource(R.drawable.pause_back);
                        playerUpperLayout.setVisibility(View.INVISIBLE);
                        topMoviesLayout.setVisibility(View.GONE);
                        playPauseIcon.requestFocus();
                        checkHandlerRunning = false;
                        startInfoTimerHandler();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a URL into videoView with the custom user agent sent both as User-Agent and as
     * X-User-Agent. It clears isErrorOccured so a later completion is handled again. Playback
     * itself starts in onPrepared.
     */
    public final void playStream(String url) {
        try {
            isErrorOccured = false;
            Map<String,String> headerMap = new HashMap<>();
            headerMap.put("User-Agent", Constants.customUserAgentIs);
            headerMap.put("X-User-Agent", Constants.customUserAgentIs);
            if(mc == null){
                // A MediaController whose show() hides instead, created once per instance.
                mc = new MediaController(this, true) {
                    @Override
                    public void show()
                    {
                        super.hide();
                    }
                };
                mc.hide();
            }
            videoView.setVideoURI(Uri.parse(url), headerMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the current movie's resume point (which also finishes this instance), adds the new
     * movie to history, and starts a new instance of this activity for it. The new intent has an
     * empty url and freshorold "old", so the new instance resolves the stream through
     * PlayerTVSerialDownloader using streamId and categoryId.
     */
    protected void openPlayer(String movieDesc, String logUrl, String nameMovie, String whichFocus,
                              String streamId, String movieGenre, String movieYear) {
        try {
            saveMovieLastTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //add to player history..
        try {
            addMovieToHistory(streamId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, IjkNewMoviesPlayerActivity.class);
        intent.putExtra("url", "");
        intent.putExtra("name", nameMovie);
        intent.putExtra("description", movieDesc);
        intent.putExtra("orgName", nameMovie);
        intent.putExtra("logo", logUrl);
        intent.putExtra("vodOrSeries", "vod");
        // The index and category are carried over so next/previous continue from the same list
        // position in the new instance.
        intent.putExtra("mIndex", movieIndexIs);
        intent.putExtra("catIndex", catIndexIs);
        intent.putExtra("sFocus", whichFocus);
        intent.putExtra("streamId", streamId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("mGenre", movieGenre);
        intent.putExtra("mYear", movieYear);
        intent.putExtra("portal", "m3uplay");
        intent.putExtra("freshorold", "old");
        startActivity(intent);
        finish();
    }

    /**
     * Adds ChannelManager1's current player movie to the history store for this server, unless
     * streamId is already there, so repeated plays do not add duplicates.
     */
    private void addMovieToHistory(String streamId) {
        try {
            if (playerFavHistoryMoviesDB != null) {
                if (!playerFavHistoryMoviesDB.checkAlreadyExist(streamId, Constants.ServerName)) {
                    if (ChannelManager1.getPlayerMoviesChannel() != null) {
                        playerFavHistoryMoviesDB.insertCatData(ChannelManager1.getPlayerMoviesChannel(), Constants.ServerName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the control row and tiles on screen. If the row is visible and a chain is believed to
     * be running, it only pushes the 5-second deadline back. Otherwise it starts a new
     * channelInfoTimer chain. Callers whose earlier action stopped the chain must clear
     * checkHandlerRunning first, or the panel would never hide.
     */
    public void startInfoTimerHandler() {
        if (playerControlsLayout.getVisibility() == View.VISIBLE && checkHandlerRunning) {
            lastShowing = SystemClock.uptimeMillis();
        } else {
            dismissChannelInfoLayout = false;
            checkHandlerRunning = true;
            new Handler().postDelayed(channelInfoTimer, 200);
            lastShowing = SystemClock.uptimeMillis();
            playerControlsLayout.setVisibility(View.VISIBLE);
            topMoviesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the form built in paramHash to Constants.playerServerName. On success it stores
     * movieChannels as the current player movie and relaunches through openPlayer with the reply's
     * details. A network error is only logged, so the current movie keeps playing.
     */
    private void getVodInfoVolley(final String whichFocus, final MovieChannels movieChannels) {
        // A new queue is built for each request and stopped in both the success and the error
        // callback.
        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.playerServerName, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            // Set before parsing, so the relaunched activity's favourite and
                            // history actions refer to this movie even if later parsing fails.
                            ChannelManager1.setPlayerMoviesChannel(movieChannels);
                            JSONObject json = new JSONObject(response);
                            String movieMoreImg, movieGenre, movieDesc, movieReleaseDate, vodId, vodName;
                            JSONObject infoObj = json.getJSONObject("info");
                            // Missing fields of "info" fall back to "n/a" instead of failing the
                            // open.
                            if (infoObj.has("movie_image")) {
                                movieMoreImg = infoObj.getString("movie_image");
                            } else {
                                movieMoreImg = "n/a";
                            }
                            if (infoObj.has("genre")) {
                                movieGenre = infoObj.getString("genre");
                            } else {
                                movieGenre = "n/a";
                            }
                            if (infoObj.has("plot")) {
                                movieDesc = infoObj.getString("plot");
                            } else {
                                movieDesc = "n/a";
                            }
                            if (infoObj.has("releasedate")) {
                                movieReleaseDate = infoObj.getString("releasedate");
                            } else {
                                movieReleaseDate = "n/a";
                            }
                            // "movie_data" with stream_id, name and container_extension is
                            // required. If any is absent, getString throws, the catch swallows it,
                            // and no player opens.
                            JSONObject movieDataObj = json.getJSONObject("movie_data");
                            vodId = movieDataObj.getString("stream_id");
                            vodName = movieDataObj.getString("name");
                            movieDataObj.getString("container_extension");
                            openPlayer(movieDesc, movieMoreImg, vodName, whichFocus, vodId, movieGenre, movieReleaseDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        //Handle Errors here
                        Log.d(TAG, "Volley error : " + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                if (paramHash == null)
                    return null;
                Map<String, String> params = new HashMap<String, String>();
                params.clear();
                for (String key : paramHash.keySet()) {
                    params.put(key, paramHash.get(key));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        queue.add(postRequest);
    }

    /**
     * Background task that passes params[0] and params[1], together with the StalkerThread mac,
     * host and auth values, to StalkerProtocol.setVodPlayLog. It returns an empty string and
     * ignores failures.
     */
    public class setVodLogPlayTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String reply = "";
            try {
                StalkerProtocol.setVodPlayLog(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return reply;
        }
    }

    /**
     * Background task that calls StalkerProtocol.setTvStopLog with the StalkerThread mac, host and
     * auth values. It takes no real arguments and ignores failures.
     */
    public class setVodLogStopTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... params) {
            String reply = "";
            try {
                StalkerProtocol.setTvStopLog(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return reply;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        hideActionBar();
        if (videoView != null && channelResolutionTv != null) {
            try {
                Log.d(TAG, "onPlayerStateChanged: " + mp.getVideoWidth());
                Log.d(TAG, "onPlayerStateChanged: " + mp.getVideoHeight());
                videoResolutionIs = mp.getVideoWidth() + " x " + mp.getVideoHeight();
                channelResolutionTv.setText(videoResolutionIs);
                if (epgProgramResolution != null) {
                    epgProgramResolution.setText(videoResolutionIs);
                }
                try {
                    // The quality string from the video width lights the badges cumulatively:
                    // "white" lights none, "hd" lights HD, "fullhd" lights HD and Full HD, and
                    // "4k" lights all three. Any other value leaves the colours unchanged.
                    String dataIs = StalkerProtocol.getVodQuality(mp.getVideoWidth());
                    if (dataIs.equals("white")) {
                        vodQualityHdTv.setTextColor(ContextCompat.getColor(this, R.color.colorMoreDarkGrey));
                        vodQualityFullTv.setTextColor(ContextCompat.getColor(this, R.color.colorMoreDarkGrey));
                        vodQuality4kTv.setTextColor(ContextCompat.getColor(this, R.color.colorMoreDarkGrey));
                    } else if (dataIs.equals("hd")) {
                        vodQualityHdTv.setTextColor(ContextCompat.getColor(this, R.color.fastlane_background));
                        vodQualityFullTv.setTextColor(ContextCompat.getColor(this, R.color.colorMoreDarkGrey));
                        vodQuality4kTv.setTextColor(ContextCompat.getColor(this, R.color.colorMoreDarkGrey));
                    } else if (dataIs.equals("fullhd")) {
                        vodQualityHdTv.setTextColor(ContextCompat.getColor(this, R.color.fastlane_background));
                        vodQualityFullTv.setTextColor(ContextCompat.getColor(this, R.color.fastlane_background));
                        vodQuality4kTv.setTextColor(ContextCompat.getColor(this, R.color.colorMoreDarkGrey));
                    } else if (dataIs.equals("4k")) {
                        vodQualityHdTv.setTextColor(ContextCompat.getColor(this, R.color.fastlane_background));
                        vodQualityFullTv.setTextColor(ContextCompat.getColor(this, R.color.fastlane_background));
                        vodQuality4kTv.setTextColor(ContextCompat.getColor(this, R.color.fastlane_background));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mp.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Track info is read once rendering starts. The audio list keeps each audio
                // track's language in order, and the map links a language to its index in the full
                // track array.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    iijkmediaPlayer = (IjkMediaPlayer) mp;
                    IjkTrackInfo[] trackInfoArray = iijkmediaPlayer.getTrackInfo();
                    audioTrackArrayList.clear();
                    audiotrackMap.clear();
                    Log.d(TAG, "onInfoooo: " + trackInfoArray.length);
                    for (int i = 0; i < trackInfoArray.length; i++) {
                        Log.d(TAG, "onInfo inside: " + trackInfoArray[i].getLanguage() + " " + trackInfoArray[i].getTrackType() + " " + trackInfoArray[i].getInfoInline());
                        if (trackInfoArray[i].getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                            audioTrackArrayList.add(trackInfoArray[i].getLanguage());
                            // Two audio tracks with the same language both appear in the list, but
                            // the map keeps the later index, so either row selects the later
                            // track.
                            audiotrackMap.put(trackInfoArray[i].getLanguage(), i);
                        }
                    }
                    // After an audio change, the current audio track is swapped for
                    // selectedTrackIs. changeDualAudio is not cleared in this class, so later
                    // reloads apply the same choice again.
                    if (changeDualAudio) {
                        Log.d(TAG, "onPrepared: on info" + selectedTrackIs + " " + iijkmediaPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO));
                        iijkmediaPlayer.deselectTrack(iijkmediaPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO));
                        iijkmediaPlayer.selectTrack(selectedTrackIs);
                    }
                }
                return true;
            }
        });

        Log.d(TAG, "onPrepared: " + seekTimeIs + " " + videoView.getDuration());
        // After an audio-track switch or a restart the stream is reloaded from the beginning, so
        // it seeks back to the position captured before the reload.
        if (seekTimeIs <= videoView.getDuration() && (changeDualAudio || resumeAfterRestart)) {
            // The seek happens only after start and only when the saved point is within the
            // duration; otherwise playback begins at 0.
            videoView.start();
            videoView.seekTo(seekTimeIs);
        } else {
            videoView.start();
        }
        // Cleared so that only the prepare after a restart seeks back.
        resumeAfterRestart = false;
        // The resume prompt runs for the first prepare of this instance only, then
        // executeOnlyOncePlease is cleared.
        if (executeOnlyOncePlease) {
            try {
                playPauseIcon.setBackgroundResource(R.drawable.pause_back);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String channelName = this.channelName;
            updatechannelName = channelName;
            // With a saved record whose time fits within the duration, playback pauses and a
            // Resume / Start over dialog opens. Example: a saved 1,200,000 in a 5,400,000 ms movie
            // triggers it; a saved time longer than the duration skips the dialog and keeps
            // playing.
            if (newPlayerDB.checkExist().contains(channelName)) {
                String channelTimeIs = newPlayerDB.getMovieTime(channelName);
                // parseInt throws on a non-numeric record, and nothing here catches it.
                final int channelTime = Integer.parseInt(channelTimeIs);
                Log.d("Bala", "channelTime: " + channelTime + " " + videoView.getDuration());
                if (channelTime <= videoView.getDuration()) {
                    videoView.pause();
                    dismissChannelInfoLayout = true;
                    playPauseIcon.setBackgroundResource(R.drawable.play_back);

                    // Create custom playerDialogue object
                    final Dialog playerDialogue = new Dialog(IjkNewMoviesPlayerActivity.this);

                    View itemView = getLayoutInflater().inflate(R.layout.new_app_player_dialog, null);
                    playerDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    playerDialogue.setContentView(itemView);
                    try {
                        playerDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Button playerResume = (Button) itemView.findViewById(R.id.dialog_resume);
                    Button playerStartover = (Button) itemView.findViewById(R.id.dialog_start);
                    playerDialogue.setCancelable(true);
                    playerResume.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                videoView.start();
                                playerUpperLayout.setVisibility(View.INVISIBLE);
                                playerControlsLayout.setVisibility(View.GONE);
                                topMoviesLayout.setVisibility(View.GONE);
                                playPauseIcon.setBackgroundResource(R.drawable.pause_back);
                                startInfoTimerHandler();
                                // Resume starts the player first and then seeks to the saved
                                // point.
                                videoView.seekTo(channelTime);
                                if (playerDialogue.isShowing()) {
                                    playerDialogue.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    playerStartover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Start over deletes the record (keyed by the name saved in
                                // updatechannelName) and plays from the current position.
                                newPlayerDB.removeMovie(updatechannelName);
                                videoView.start();
                                playerUpperLayout.setVisibility(View.INVISIBLE);
                                playerControlsLayout.setVisibility(View.GONE);
                                topMoviesLayout.setVisibility(View.GONE);
                                playPauseIcon.setBackgroundResource(R.drawable.pause_back);
                                startInfoTimerHandler();
                                if (playerDialogue.isShowing()) {
                                    playerDialogue.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    try {
                        playerDialogue.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
                // Without a record, the panel shows with the pause icon and the 5-second auto-hide
                // starts.
                playPauseIcon.setBackgroundResource(R.drawable.pause_back);
                startInfoTimerHandler();
            }

            executeOnlyOncePlease = false;
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        hideActionBar();
        try {
            if (!isErrorOccured) {
                isErrorOccured = false;
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                String channelName = this.channelName;
                if (newPlayerDB.checkExist().contains(channelName)) {
                    newPlayerDB.removeMovie(channelName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onError: " + videoView.getCurrentPosition());
        isErrorOccured = true;
        hideActionBar();
        try {
            Toast.makeText(this, "This stream is currently offline. It will be back soon", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copy of channelName made on first prepare; the Start over button uses it to delete the
     * record.
     */
    String updatechannelName;
    /**
     * Set by onRestart and cleared after the next prepare; it lets onPrepared seek back to
     * seekTimeIs.
     */
    private boolean resumeAfterRestart;

    /**
     * Lists the audio-track languages gathered by the onInfo listener. Picking one saves the
     * position, flags changeDualAudio and reloads the same URL. onPrepared then seeks back and the
     * info listener selects the track. If rendering has not started yet, the list is empty.
     */
    public void showAudioTrackDialog() {
        try {
            //Audio tracks...
            Dialog itemSelectDialog = new Dialog(IjkNewMoviesPlayerActivity.this);
            View view = getLayoutInflater().inflate(R.layout.new_audio_track_listview, null);
            ListView seriesEpListview = (ListView) view.findViewById(R.id.series_ep_listview);
            itemSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            itemSelectDialog.setContentView(view);
            try {
                itemSelectDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            IjkAudioTrackAdapter audioListAdapter = new IjkAudioTrackAdapter(audioTrackArrayList, this);
            seriesEpListview.setAdapter(audioListAdapter);
            seriesEpListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        seekTimeIs = videoView.getCurrentPosition();
                        changeDualAudio = true;
                        // The row's language is turned into a full track-array index through
                        // audiotrackMap, the same index IjkMediaPlayer.selectTrack takes.
                        selectedTrackIs = (int) audiotrackMap.get(audioTrackArrayList.get(position));
                        videoView.stopPlayback();
                        Map<String,String> headerMap = new HashMap<>();
                        headerMap.put("User-Agent", Constants.customUserAgentIs);
                        headerMap.put("X-User-Agent", Constants.customUserAgentIs);
                        // The aspect ratio is set to 0, the same headers as playStream are
                        // rebuilt, and the stream is loaded again from the start; the jump back to
                        // the saved point is left to onPrepared.
                        videoView.setAspectRatio(0);
                        videoView.setVideoURI(Uri.parse(movieStreamUrl), headerMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            itemSelectDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a plain thread. It turns the first downloaded file id into a "/media/file_<id>.mpg"
     * path, asks StalkerProtocol.createVodTmpUrl for a playable URL, and hands it to
     * playTheStreamPlease on the UI thread. With no files it does nothing.
     */
    class PlayerAsyncTuneRunnable implements Runnable {
        String streamUrl;

        @Override
        public void run() {
            if (playerVodFiles == null || playerVodFiles.isEmpty()) {
                return;
            } else {
                streamUrl = "";
                // Only the first file of the list is used; any others are ignored.
                String vodUrl = "/media/file_" + playerVodFiles.get(0).id + ".mpg";
                Log.d(TAG, "run: " + vodUrl);
                streamUrl = StalkerProtocol.createVodTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), vodUrl, "", "");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        //go into player...
                        playTheStreamPlease(streamUrl);
                    }
                });
            }
        }
    }

    /**
     * Fetches the movie's file list through StalkerProtocol off the UI thread, using categoryId
     * and streamId from the intent. On the UI thread it then starts PlayerAsyncTuneRunnable to
     * build the URL. An empty or null list leaves the player idle.
     */
    class PlayerTVSerialDownloader extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            playerVodFiles = StalkerProtocol.getPlayerVodFiles(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), categoryId, streamId, 1);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (playerVodFiles == null || playerVodFiles.isEmpty()) {
                    //nothing...
                } else {
                    //play...
                    PlayerAsyncTuneRunnable playMovies = new PlayerAsyncTuneRunnable();
                    new Thread(playMovies).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays a resolved URL only when StalkerProtocol reports no last error and the URL is
     * non-empty. It stores the URL in movieStreamUrl so audio changes and restarts reload the same
     * stream.
     */
    public void playTheStreamPlease(String streamUrl) {
        try {
            if (StalkerProtocol.getLastError() != 0) {
                return;
            }
            if (streamUrl == null || streamUrl.isEmpty()) {
                return;
            }
            Log.d(TAG, "go to player..." + streamUrl);
            movieStreamUrl = streamUrl;
            playStream(streamUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rate levels for the forward/backward buttons. setPlaybackSpeed only updates the badge text;
     * the level chooses how many seconds each 100 ms tick adds to the pending seek.
     */
    private static float SPEED_NORMAL = 1.00f;
    private static float SPEED_MEDIUM = 2.00f;
    private static float SPEED_HIGH = 4.00f;
    private static float SPEED_Full_HIGH = 8.00f;
    private static float SPEED_Ultra_HIGH = 16.00f;
    private static float SPEED_LAST = 32.00f;
    private float playbackSpeed = SPEED_NORMAL;
    TextView playbackSpeedTv;
    ImageView playbackSpeedIv;
    /**
     * seekFromBackwardPending starts true and seekFromForwardPending starts false. Both become
     * true 150 ms after resetPlaybackControls, so the next burst, in either direction, takes its
     * base from a fresh reading.
     */
    boolean seekFromForwardPending, seekFromBackwardPending = true;
    boolean isForwardPlaybackSpeedRunning, isBackwardPlaybackSpeedRunning;
    /**
     * Last preview target of each direction, in ms. When the direction changes, the new burst uses
     * it as its base.
     */
    long setForwardCurrentTime = 0, setBackwardCurrentTime = 0;
    /**
     * The first rate press after a reset clears earlier seek state once; later presses only step
     * the level.
     */
    boolean executeForwardOnce = true, executeBackwardOnce = true;
    /**
     * Adds one rate step every 100 ms while isForwardPlaybackSpeedRunning is true. Each run
     * refreshes lastFrShowing, so channelFrInfoTimer commits the seek only about a second after
     * this chain stops.
     */
    Runnable setMovieForwardRateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                forwardThePlaybackSpeedPlease();
                if (isForwardPlaybackSpeedRunning) {
                    new Handler().postDelayed(setMovieForwardRateRunnable, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Backward twin of the forward rate chain, stepping the pending offset back every 100 ms while
     * its flag is true.
     */
    Runnable setMovieBackwardRateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                backwardThePlaybackSpeedPlease();
                if (isBackwardPlaybackSpeedRunning) {
                    new Handler().postDelayed(setMovieBackwardRateRunnable, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Forward rate button: pauses playback and steps the level 1→2→4→8→16→32, then wraps to 2.
     * Only the step from normal starts the ticking chain (first tick after 300 ms); later presses
     * only change how far each tick moves. playControl, back with the badge shown, or a commit
     * ends the mode.
     */
    private void setMovieForwardRate() {
        try {
            if (executeForwardOnce) {
                resetPlaybackControls();
                executeForwardOnce = false;
            }
            try {
                pauseThePlayerPlease();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissChannelInfoLayout = true;
            playbackSpeedIv.setBackgroundResource(R.drawable.forward_color);
            if (playbackSpeed == SPEED_NORMAL) {
                setPlaybackSpeed(SPEED_MEDIUM);
                isForwardPlaybackSpeedRunning = true;
                new Handler().postDelayed(setMovieForwardRateRunnable, 300);
            } else if (playbackSpeed == SPEED_MEDIUM) {
                setPlaybackSpeed(SPEED_HIGH);
            } else if (playbackSpeed == SPEED_HIGH) {
                setPlaybackSpeed(SPEED_Full_HIGH);
            } else if (playbackSpeed == SPEED_Full_HIGH) {
                setPlaybackSpeed(SPEED_Ultra_HIGH);
            } else if (playbackSpeed == SPEED_Ultra_HIGH) {
                setPlaybackSpeed(SPEED_LAST);
            } else if (playbackSpeed == SPEED_LAST) {
                setPlaybackSpeed(SPEED_MEDIUM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Backward rate button, with the same level cycle and chain start as the forward one but
     * stepping the pending offset back.
     */
    private void setMovieBackwardRate() {
        try {
            if (executeBackwardOnce) {
                resetPlaybackControls();
                executeBackwardOnce = false;
            }
            try {
                pauseThePlayerPlease();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissChannelInfoLayout = true;
            playbackSpeedIv.setBackgroundResource(R.drawable.backward_color);
            if (playbackSpeed == SPEED_NORMAL) {
                setPlaybackSpeed(SPEED_MEDIUM);
                isBackwardPlaybackSpeedRunning = true;
                new Handler().postDelayed(setMovieBackwardRateRunnable, 300);
            } else if (playbackSpeed == SPEED_MEDIUM) {
                setPlaybackSpeed(SPEED_HIGH);
            } else if (playbackSpeed == SPEED_HIGH) {
                setPlaybackSpeed(SPEED_Full_HIGH);
            } else if (playbackSpeed == SPEED_Full_HIGH) {
                setPlaybackSpeed(SPEED_Ultra_HIGH);
            } else if (playbackSpeed == SPEED_Ultra_HIGH) {
                setPlaybackSpeed(SPEED_LAST);
            } else if (playbackSpeed == SPEED_LAST) {
                setPlaybackSpeed(SPEED_MEDIUM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only if playing, and shows the control row and tiles with the auto-hide chain
     * stopped, so the panel stays while the rate mode runs.
     */
    private void pauseThePlayerPlease() {
        try {
            if (videoView != null && videoView.isPlaying()) {
                if (videoView != null) {
                    videoView.pause();
                    playPauseIcon.setBackgroundResource(R.drawable.play_back);
                    playerControlsLayout.setVisibility(View.VISIBLE);
                    topMoviesLayout.setVisibility(View.VISIBLE);
                    dismissChannelInfoLayout = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the level and updates the badge. Faster levels show the badge and clear
     * dismissPlaybackText. The normal level hides the badge 1.5 s later only if
     * dismissPlaybackText is true at that time.
     */
    private void setPlaybackSpeed(float speed){
        if(videoView != null){
            playbackSpeed = speed;
            if ( playbackSpeed == SPEED_NORMAL ) {
                playbackSpeedTv.setText(" x 1");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if( dismissPlaybackText ){
                            hidePlaybackSpeedView();
                            dismissPlaybackText = true;
                        }
                    }
                }, 1500);
            } else if( playbackSpeed == SPEED_MEDIUM ){
                dismissPlaybackText = false;
                playbackSpeedTv.setText(" x 2");
                showPlaybackSpeedView();
            }else if( playbackSpeed == SPEED_HIGH ){
                dismissPlaybackText = false;
                playbackSpeedTv.setText(" x 4");
                showPlaybackSpeedView();
            }else if( playbackSpeed == SPEED_Full_HIGH ){
                dismissPlaybackText = false;
                playbackSpeedTv.setText(" x 8");
                showPlaybackSpeedView();
            }else if( playbackSpeed == SPEED_Ultra_HIGH ){
                dismissPlaybackText = false;
                playbackSpeedTv.setText(" x 16");
                showPlaybackSpeedView();
            }else if( playbackSpeed == SPEED_LAST ){
                dismissPlaybackText = false;
                playbackSpeedTv.setText(" x 32");
                showPlaybackSpeedView();
            }
        }
    }

    /**
     * One tick of forward rate mode. It works like a D-pad forward step, but the step is the
     * current level in seconds, with no burst timing. Example: at x4, ten ticks (about one second)
     * move the preview 40 s ahead of the base.
     */
    private void forwardThePlaybackSpeedPlease() {
        try {
            if (videoView != null) {
                seekFromForwardPending = true;
                backwardTime = 0;
                if (seekFromBackwardPending) {
                    //Get current position from backward setupRunnable...
                    if (isBackward) {
                        currentDuration = setBackwardCurrentTime;
                        Log.d(TAG, "forwardThePlaybackSpeedPlease: if");
                    } else {
                        currentDuration = videoView.getCurrentPosition();
                        Log.d(TAG, "forwardThePlaybackSpeedPlease: else");
                    }
                    seekFromBackwardPending = false;
                }
                isForward = true;
                isBackward = false;
                if (progressBar != null) {
                    progressBar.getIndicator().getContentView().setVisibility(View.VISIBLE);
                }
                // Level to seconds per tick: normal 0, x2 2, x4 4, x8 8, x16 16, x32 32.
                if (playbackSpeed == SPEED_NORMAL) {
                    fastForwardTimeIs = 0;
                } else if (playbackSpeed == SPEED_MEDIUM) {
                    fastForwardTimeIs = 2;
                } else if (playbackSpeed == SPEED_HIGH) {
                    fastForwardTimeIs = 4;
                } else if (playbackSpeed == SPEED_Full_HIGH) {
                    fastForwardTimeIs = 8;
                } else if (playbackSpeed == SPEED_Ultra_HIGH) {
                    fastForwardTimeIs = 16;
                } else if (playbackSpeed == SPEED_LAST) {
                    fastForwardTimeIs = 32;
                }
                if (For_Back_Layout.getVisibility() == View.VISIBLE) {
                    lastFrShowing = SystemClock.uptimeMillis();
                    forwardTime = forwardTime + fastForwardTimeIs;
                    long seekTime = currentDuration + (forwardTime * 1000);
                    setForwardCurrentTime = seekTime;
                    if (seekTime <= videoView.getDuration()) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        int progress = utils.getProgressPercentage(seekTime, videoView.getDuration());
                        progressBar.setProgress(progress);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/" + utils.milliSecondsToTimer(videoView.getDuration()));
                    } else {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(videoView.getDuration()) + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        progressBar.setProgress(100);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(videoView.getDuration()));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(videoView.getDuration()) + "/00:00:00");
                    }
                } else {
                    //start this only once
                    dismissFrChannelInfoLayout = false;
                    new Handler().postDelayed(channelFrInfoTimer, 100);
                    lastFrShowing = SystemClock.uptimeMillis();
                    For_Back_Layout.setVisibility(View.VISIBLE);
                    forwardTime = forwardTime + fastForwardTimeIs;
                    long seekTime = currentDuration + (forwardTime * 1000);
                    setForwardCurrentTime = seekTime;
                    if (seekTime <= videoView.getDuration()) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        int progress = utils.getProgressPercentage(seekTime, videoView.getDuration());
                        progressBar.setProgress(progress);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/" + utils.milliSecondsToTimer(videoView.getDuration()));
                    } else {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(videoView.getDuration()) + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        progressBar.setProgress(100);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(videoView.getDuration()));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(videoView.getDuration()) + "/00:00:00");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One tick of backward rate mode, lowering backwardTime by the level in seconds. Targets at or
     * below zero preview as the start.
     */
    private void backwardThePlaybackSpeedPlease() {
        try {
            if (videoView != null) {
                seekFromBackwardPending = true;
                forwardTime = 0;
                if (seekFromForwardPending) {
                    if (isForward) {
                        currentDuration = setForwardCurrentTime;
                        Log.d(TAG, "backwardThePlaybackSpeedPlease: in if " + utils.milliSecondsToTimer(currentDuration));
                    } else {
                        Log.d(TAG, "backwardThePlaybackSpeedPlease: in else");
                        currentDuration = videoView.getCurrentPosition();
                    }
                    seekFromForwardPending = false;
                }
                isForward = false;
                isBackward = true;
                if (progressBar != null) {
                    progressBar.getIndicator().getContentView().setVisibility(View.VISIBLE);
                }
                if (playbackSpeed == SPEED_NORMAL) {
                    fastBackwardTimeIs = 0;
                } else if (playbackSpeed == SPEED_MEDIUM) {
                    fastBackwardTimeIs = 2;
                } else if (playbackSpeed == SPEED_HIGH) {
                    fastBackwardTimeIs = 4;
                } else if (playbackSpeed == SPEED_Full_HIGH) {
                    fastBackwardTimeIs = 8;
                } else if (playbackSpeed == SPEED_Ultra_HIGH) {
                    fastBackwardTimeIs = 16;
                } else if (playbackSpeed == SPEED_LAST) {
                    fastBackwardTimeIs = 32;
                }
                if (For_Back_Layout.getVisibility() == View.VISIBLE) {
                    lastFrShowing = SystemClock.uptimeMillis();
                    backwardTime = backwardTime - fastBackwardTimeIs;
                    long seekTime = currentDuration + (backwardTime * 1000);
                    setBackwardCurrentTime = seekTime;
                    if (seekTime > 0) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        int progress = utils.getProgressPercentage(seekTime, videoView.getDuration());
                        progressBar.setProgress(progress);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/" + utils.milliSecondsToTimer(videoView.getDuration()));
                    } else {
                        forwardTimeTV.setText("0:00" + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        progressBar.setProgress(0);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + "00:00");
                        songCurrentDurationLabel.setText("0:00");
                    }
                } else {
                    //start this only once
                    dismissFrChannelInfoLayout = false;
                    new Handler().postDelayed(channelFrInfoTimer, 100);
                    lastFrShowing = SystemClock.uptimeMillis();
                    For_Back_Layout.setVisibility(View.VISIBLE);
                    backwardTime = backwardTime - fastBackwardTimeIs;
                    long seekTime = currentDuration + (backwardTime * 1000);
                    setBackwardCurrentTime = seekTime;
                    if (seekTime > 0) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        int progress = utils.getProgressPercentage(seekTime, videoView.getDuration());
                        progressBar.setProgress(progress);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/" + utils.milliSecondsToTimer(videoView.getDuration()));
                    } else {
                        forwardTimeTV.setText("0:00" + " / " + utils.milliSecondsToTimer(videoView.getDuration()));
                        progressBar.setProgress(0);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + "0:00");
                        songCurrentDurationLabel.setText("0:00");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rate icon and the speed text together.
     */
    private void showPlaybackSpeedView(){
        try {
            playbackSpeedIv.setVisibility(View.VISIBLE);
            playbackSpeedTv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the rate icon and the speed text together.
     */
    private void hidePlaybackSpeedView(){
        try {
            playbackSpeedIv.setVisibility(View.GONE);
            playbackSpeedTv.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends any rate or step-seek mode. It clears the direction flags, returns the level to normal,
     * re-arms the first-press reset, stops both ticking chains and hides the badge. The pending
     * flags are set back to true only after 150 ms, so a tick or commit already running is not
     * confused by them.
     */
    private void resetPlaybackControls(){
        isForward = false;
        isBackward = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                seekFromForwardPending = true;
                seekFromBackwardPending = true;
                Log.d(TAG, "run: reseet please");
            }
        }, 150);
        playbackSpeed = SPEED_NORMAL;
        executeForwardOnce = true;
        executeBackwardOnce = true;
        isForwardPlaybackSpeedRunning = false;
        isBackwardPlaybackSpeedRunning = false;
        hidePlaybackSpeedView();
    }
}
