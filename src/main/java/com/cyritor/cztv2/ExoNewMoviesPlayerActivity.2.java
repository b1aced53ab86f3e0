package com.cyritor.cztv2;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.FavMoviesDB;
import com.cyritor.cztv2.Database.FavMoviesHistoryDB;
import com.cyritor.cztv2.Database.FavSeriesDB;
import com.cyritor.cztv2.Database.FavSeriesHistoryDB;
import com.cyritor.cztv2.Database.NewPlayerDB;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.Models.VodChannel;
import com.cyritor.cztv2.Utils.Utilities;
import com.squareup.picasso.Picasso;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Full-screen player for movies and series episodes. It reads what to play and how to label it
 * from intent extras, and shows the title, poster, date, time and a seek bar over the video.
 */
public class ExoNewMoviesPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    public static String NEXT_MOVIE = "nextmovie";
    public static String PREVIOUS_MOVIE = "previousmovie";
    static int displayWidth;
    static int displayHeight;
    static NewPlayerDB newPlayerDB;
    ImageView playBackIcon, playZoomIcon, playSettingsIcon, playFavouriteIcon, playSubtitleIcon, playAudioTrackIcon;
    ImageView playPauseIcon, playNextIcon, playPrevIcon, playForwardIcon, playBackwordIcon;
    TextView forwardTimeTV, epgProgramResolution, channelResolutionTv, vodQualityFullTv, vodQualityHdTv, vodQuality4kTv;
    LinearLayout For_Back_Layout;
    boolean isSeekBarFocused;
    LinearLayout playerControlsLayout, liveLaytout, vodLaytout;
    RelativeLayout playerUpperLayout;
    LinearLayout topMoviesLayout;
    PlayerView playerView;
    VodCategory vodCat;
    String seasonNameNumberIs;
    int episodePos, seasonNumberIs;
    String channelName, description = "", logoUrlIs = "";
    String cmd = "", vodOrTvSeries, orgVodNameIs;
    String movieStreamUrl;
    int vId = 0;
    boolean isTvSeries = false;
    TextView songCurrentDurationLabel;
    ImageView upDownArrowIv;
    TextView playbackSpeedTv;
    ImageView playbackSpeedIv;
    private SimpleExoPlayer mExoPlayer;
    TextView upperVodNameTv, vodNameTv, vodYearAndGenreTv;
    ImageView vodPoster, livePoster;
    String year_genre = "";
    private IndicatorSeekBar progressBar;
    private Utilities utils;
    String isTvOrNot;
    int catIndexIs;
    ScrollView scrollView;
    String isMovieOrSerie;
    int movieIndexIs;
    VodChannel vodChannel;
    FavMoviesDB favMoviesDB;
    FavSeriesDB favSeriesDB;
    FavMoviesHistoryDB favMoviesHistoryDB;
    FavSeriesHistoryDB favSeriesHistoryDB;
    TextView vodDay, vodDate, vodTime, vodDescription;
    private SubtitleView subtitles;
    int execute5Times = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_new_movies_player);
        getResources().getBoolean(R.bool.isTablet);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().getDecorView().setSystemUiVisibility(8);
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        utils = new Utilities();
        HomeActivity.hideActionBar(this);
        playbackSpeedTv = this.findViewById(R.id.playback_speed);
        playbackSpeedIv = this.findViewById(R.id.playback_speed_img);
        hidePlaybackSpeedView();

        // When the extra is absent, the movie section is used by default. If the intent has no
        // extras bundle at all, the exception is only logged and isMovieOrSerie stays null.
        try {
            isMovieOrSerie = getIntent().getExtras().getString(MoviesVivaDramaDetailActivity.MOVIE_OR_SERIES, MoviesVivaDramaDetailActivity.MOVIE_SECTION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.progressBar = (IndicatorSeekBar) findViewById(R.id.progressBar);
        this.upDownArrowIv = findViewById(R.id.down_arrow);
        // The seek bar is set to match its parent's width only after a one-second delay, once the
        // first layout pass has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                l.width = ViewGroup.LayoutParams.MATCH_PARENT;
                l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                progressBar.setLayoutParams(l);
            }
        }, 1000);

        // The thumb is shown only while the seek bar has focus, and isSeekBarFocused mirrors that
        // state for the other key handlers.
        progressBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.d("ExoNewMoviesPlayerAct", "onFocusChange seekbar: true");
                    isSeekBarFocused = true;
                    progressBar.hideThumb(false);
                } else {
                    Log.d("ExoNewMoviesPlayerAct", "onFocusChange seekbar: false");
                    isSeekBarFocused = false;
                    progressBar.hideThumb(true);
                }
            }
        });
        this.playerUpperLayout = (RelativeLayout) findViewById(R.id.player_upper_layout);
        this.playerControlsLayout = (LinearLayout) findViewById(R.id.player_controls_layout);
        this.topMoviesLayout = findViewById(R.id.top_movies_layout);
        this.songCurrentDurationLabel = (TextView) findViewById(R.id.durationLabel);
        this.For_Back_Layout = (LinearLayout) findViewById(R.id.forward_backward_layout);
        this.For_Back_Layout.setVisibility(View.GONE);
        this.forwardTimeTV = (TextView) findViewById(R.id.sec_forward);
        this.channelResolutionTv = (TextView) findViewById(R.id.channel_resolution);
        epgProgramResolution = (TextView) findViewById(R.id.channel_tv_resolution);
        this.livePoster = (ImageView) findViewById(R.id.live_poster);
        this.liveLaytout = (LinearLayout) findViewById(R.id.tv_layout);
        this.vodLaytout = (LinearLayout) findViewById(R.id.vod_layout);
        this.vodDescription = (TextView) findViewById(R.id.vod_desc);
        this.vodQualityFullTv = (TextView) findViewById(R.id.vod_quality_full);
        this.vodQualityHdTv = (TextView) findViewById(R.id.vod_quality_hd);
        this.vodQuality4kTv = (TextView) findViewById(R.id.vod_quality_4k);
        this.scrollView = (ScrollView) findViewById(R.id.player_scroll_view);
        this.playPauseIcon = (ImageView) findViewById(R.id.play_pause_icon);
        this.playNextIcon = (ImageView) findViewById(R.id.next_icon);
        this.playPrevIcon = (ImageView) findViewById(R.id.prev_icon);
        this.playForwardIcon = (ImageView) findViewById(R.id.forward_icon);
        this.playBackwordIcon = (ImageView) findViewById(R.id.backward_icon);

        this.playBackIcon = (ImageView) findViewById(R.id.movie_back);
        this.playAudioTrackIcon = (ImageView) findViewById(R.id.movie_audiotrack);
        this.playFavouriteIcon = (ImageView) findViewById(R.id.movie_favourite);
        this.playSubtitleIcon = (ImageView) findViewById(R.id.movie_subtitle);
        this.playZoomIcon = (ImageView) findViewById(R.id.movie_zoom);
        this.playSettingsIcon = (ImageView) findViewById(R.id.movie_settings);

        initializeTopTenMovies();
        initializeProgressBars();
        setAllClickListenersPlease();
        setUpLeftRightUpDown();
        progressBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // When the play/pause icon cannot take focus, pressing DPAD down points the
                    // next focus back at the seek bar itself, so focus does not leave it.
                    // Returning false lets the normal key handling run afterwards.
                    if (!playPauseIcon.isFocusable()) {
                        progressBar.setNextFocusDownId(R.id.progressBar);
                    }
                }
                return false;
            }
        });
        setKeyListenersOfTopTenMovies();
        setFocusOnTopTenMovies();
        this.playPauseIcon.setBackgroundResource(R.drawable.play_back);

        setDefaultValuesPlease();
        vodChannel = ChannelManager.getVodChannel();
        vodCat = ChannelManager.getVodCat();
        favMoviesDB = new FavMoviesDB(this);
        favSeriesDB = new FavSeriesDB(this);
        favMoviesHistoryDB = new FavMoviesHistoryDB(this);
        favSeriesHistoryDB = new FavSeriesHistoryDB(this);
        setFavouritePlease();

        // Subtitle and audio track choices are stored globally and go back to the first track each
        // time a new player screen opens.
        Constants.selectedSubtitleTrackIs = 0;
        Constants.selectedAudioTrackIs = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("ExoNewMoviesPlayerAct", "metrics density: " + metrics.density);

        // Snap the reported display size to the nearest standard resolution
        WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayHeight = wManager.getDefaultDisplay().getHeight();
        Log.d("ExoNewMoviesPlayerAct", "Height: " + displayHeight);
        // Heights between 1000 and 1400 are treated as 1080 and heights between 650 and 800 as
        // 720, so 1088 becomes 1080 and 768 becomes 720. Any other value, such as 1440 or 600, is
        // kept exactly as the display reports it.
        if (displayHeight > 1000 && displayHeight < 1400) {
            displayHeight = 1080;
        } else if (displayHeight > 650 && displayHeight < 800) {
            displayHeight = 720;
        }
        displayWidth = wManager.getDefaultDisplay().getWidth();
        Log.d("ExoNewMoviesPlayerAct", "Width: " + displayWidth);
        // Widths between 1850 and 2000 become 1920 and widths between 1200 and 1350 become 1280.
        // For example, 1904 is stored as 1920 and 1366 stays 1366, because 1366 falls outside both
        // ranges.
        if (displayWidth > 1850 && displayWidth < 2000) {
            displayWidth = 1920;
        } else if (displayWidth > 1200 && displayWidth < 1350) {
            displayWidth = 1280;
        }

        this.playerView = (PlayerView) findViewById(R.id.playerView);
        this.playerView.setUseController(false);
        this.subtitles = (SubtitleView) findViewById(R.id.subtitle);
        this.subtitles.setVisibility(View.GONE);
        this.subtitles.setStyle(new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.WHITE, null));

        // This logs the height a 16:9 frame would have at the stored width. For example, a width
        // of 1920 gives 1920 * 9 / 16 = 1080, using integer division.
        Log.d("ExoNewMoviesPlayerAct", "onCreate: " + (displayWidth * 9 / 16));
        try {
            this.vodDay = (TextView) findViewById(R.id.vod_day);
            this.vodDate = (TextView) findViewById(R.id.vod_date);
            this.vodTime = (TextView) findViewById(R.id.vod_time);
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dayf = new SimpleDateFormat("EEEE");
            SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");
            SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
            vodDay.setText(dayf.format(c.getTime()));
            vodDate.setText(df.format(c.getTime()));
            vodTime.setText(tf.format(c.getTime()));
            // The day, date and time labels are filled immediately, and setDateTime is posted to
            // run again after 20 seconds.
            new Handler().postDelayed(setDateTime, 20000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The database helper is static and is created by the first instance only. Later instances
        // of this screen reuse it.
        if (newPlayerDB == null) {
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
        try {
            if (getIntent().getExtras().containsKey("mIndex")) {
                movieIndexIs = getIntent().getExtras().getInt("mIndex");
            }
            if (getIntent().getExtras().containsKey("catIndex")) {
                catIndexIs = getIntent().getExtras().getInt("catIndex");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        showFirstFiveMoviesPlease();

        this.vodPoster = findViewById(R.id.player_vod_logo);
        this.vodNameTv = findViewById(R.id.player_vod_name);
        this.upperVodNameTv = findViewById(R.id.upper_movie_name);
        this.vodYearAndGenreTv = findViewById(R.id.player_vod_year_genre);
        movieStreamUrl = getIntent().getStringExtra("url");
        vId = getIntent().getIntExtra("vId", 0);
        description = getIntent().getStringExtra("description");
        // A null or empty description shows "N/A" on screen, and the field is set to an empty
        // string so later code never sees null.
        if (description != null && !description.isEmpty()) {
            vodDescription.setText(description);
        } else {
            vodDescription.setText("N/A");
            description = "";
        }
        // A missing name leaves channelName empty rather than null.
        if (getIntent().getExtras().containsKey("name")) {
            channelName = getIntent().getStringExtra("name");
        } else {
            channelName = "";
        }

        // The original name fills both the name label and the upper title, with " - Summary and
        // Details" appended to the title.
        if (getIntent().getExtras().containsKey("orgName")) {
            this.vodNameTv.setText(getIntent().getStringExtra("orgName"));
            this.orgVodNameIs = getIntent().getStringExtra("orgName");
            this.upperVodNameTv.setText(getIntent().getStringExtra("orgName") + " - Summary and Details");
        } else {
            this.vodNameTv.setText("");
            this.orgVodNameIs = "";
            this.upperVodNameTv.setText("");
        }

        // When the intent does not say otherwise, content is treated as "vod".
        if (getIntent().getExtras().containsKey("vodOrSeries")) {
            vodOrTvSeries = getIntent().getStringExtra("vodOrSeries");
        } else {
            vodOrTvSeries = "vod";
        }
        Log.d("ExoNewMoviesPlayerAct", "onCreate: " + episodePos);
        isTvOrNot = "no";
        try {
            // Only the presence of the "isTv" key decides the live layout; its value is never
            // read. The live poster loads whatever "logo" holds, and missing or failed loads fall
            // back to the placeholder.
            if (getIntent().getExtras().containsKey("isTv")) {
                isTvOrNot = "yes";

                this.liveLaytout.setVisibility(View.VISIBLE);
                this.vodLaytout.setVisibility(View.GONE);
                logoUrlIs = getIntent().getExtras().getString("logo");
                Picasso.with(this).load(logoUrlIs).placeholder(R.drawable.placefinal).into(this.livePoster);
            } else {
                isTvOrNot = "no";
                this.liveLaytout.setVisibility(View.GONE);
                this.vodLaytout.setVisibility(View.VISIBLE);
                if (getIntent().getExtras().containsKey("logo")) {
                    logoUrlIs = getIntent().getExtras().getString("logo");
                    // The VOD poster is resized to 150 by 200 before it is shown. Without a logo,
                    // the placeholder image fills the view instead.
                    Picasso.with(this).load(logoUrlIs).resize(150, 200).placeholder(R.drawable.placeholderblue1).into(this.vodPoster);
                } else {
                    Picasso.with(this).load(R.drawable.placeholderblue1).fit().into(this.vodPoster);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (vodChannel != null) {
                // Year and category are joined with three spaces. With no current channel, the
                // label is cleared.
                year_genre = vodChannel.getYear() + "   " + vodChannel.channelCategory();
                this.vodYearAndGenreTv.setText(year_genre);
            } else {
                this.year_genre = "";
                this.vodYearAndGenreTv.setText(year_genre);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The counter is reset before checkPlease is first posted, 100 ms from now, so its run
        // count starts from zero for this screen.
        execute5Times = 0;
        new Handler().postDelayed(checkPlease, 100);
        // The sample image is hidden one second after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ImageView) findViewById(R.id.sample100_img)).setVisibility(View.GONE);
            }
        }, 1000);

        if (!isTvSeries) {
            playStream(movieStreamUrl);
        }
        progressBar.setProgress(0);
        // With a maximum of 100, progress runs from 0 to 100 and is turned into a fraction of the
        // total duration.
        progressBar.setMax(100);
        updateProgressBar();
        progressBar.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                if (seekParams.fromUser) {
                    long totalDuration = mExoPlayer.getDuration();
                    Log.d("ExoNewMoviesPlayerAct", "onProgressChanged: " + seekParams.progress);
                    // calculating the new position of song in milliseconds
                    int newPosition = utils.progressToTimer(seekParams.progress + 1, totalDuration);
                    // seeking the song to new position in milliseconds
                    mExoPlayer.seekTo((long) newPosition);
                    // Duration and position are read again after the seek, so the label shows the
                    // values the player holds after seekTo.
                    long thumbDuration = mExoPlayer.getDuration();
                    long currentDuration = mExoPlayer.getCurrentPosition();
                    // If the reported position has gone past the duration, the elapsed part of the
                    // label stops at the duration. The remaining part is still computed as
                    // duration minus position, so in that case it comes out negative after the
                    // "/-".
                    if (currentDuration > thumbDuration) {
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(thumbDuration) + "/-" + utils.milliSecondsToTimer(thumbDuration - currentDuration));

                    } else {
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(currentDuration) + "/-" + utils.milliSecondsToTimer(thumbDuration - currentDuration));

                    }
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
            }
        });
        // Any change that brings either system bar back triggers hideActionBar again, keeping the
        // player full screen.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-hide the system bars when either of them becomes visible
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ||
                        (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    hideActionBar();

                }
            }
        });
        try {
            // The play is logged in the background with the VOD id and stream URL. Failures are
            // only printed and do not affect playback.
            new setVodLogPlayTask().execute(String.valueOf(vId), movieStreamUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Without an "sFocus" extra, the value is "natural" and the seek bar gets focus. After
            // next or previous navigation, the matching button gets focus and the thumb is hidden.
            String ss = getIntent().getExtras().getString("sFocus", "natural");
            if (ss.equals(NEXT_MOVIE)) {
                playNextIcon.requestFocus();
                progressBar.hideThumb(true);
            } else if (ss.equals(PREVIOUS_MOVIE)) {
                playPrevIcon.requestFocus();
                progressBar.hideThumb(true);
            } else {
                progressBar.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        addAllAvailableSizesToAspectRation();

    }

    /**
     * Sends the play log through StalkerProtocol using the stored mac, host and auth. strings[0]
     * is the VOD id and strings[1] is the stream URL. The result is always an empty string.
     */
    public class setVodLogPlayTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                StalkerProtocol.setVodPlayLog(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(),
                        strings[0], strings[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

}
