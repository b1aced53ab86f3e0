/*
 * Plays movies and series full screen with ExoPlayer and is driven by a D-pad remote. onCreate
 * reads the stream URL and title data from the Intent, looks up the views, fills a row of up to
 * ten related titles and calls playStream, which picks an HLS, DASH or progressive source from the
 * URL's last path segment. Handler runnables keep the position label, the clock, the auto-hide of
 * the control layouts and the delayed commit of left/right seek previews up to date, and they stop
 * rescheduling once destroying is set. Switching title never reuses this activity: openPlayer
 * saves the resume point, records history, starts a fresh instance with the new extras and
 * finishes this one. Titles on the custom protocol first get a temporary link on a background
 * thread. Resume bookmarks live in the static NewPlayerDB keyed by title name; favourites and
 * history are stored per connected server.
 */
package com.cyritor.cztv2;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.cyritor.cztv2.Adapters.AspectRatioAdapter;
import com.cyritor.cztv2.Adapters.AvAdapter;
import com.cyritor.cztv2.Adapters.SubtitleCustomAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.FavMoviesDB;
import com.cyritor.cztv2.Database.FavMoviesHistoryDB;
import com.cyritor.cztv2.Database.FavSeriesDB;
import com.cyritor.cztv2.Database.FavSeriesHistoryDB;
import com.cyritor.cztv2.Database.NewPlayerDB;
import com.cyritor.cztv2.Models.AspectRatio;
import com.cyritor.cztv2.Models.EpisodeChannels;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.Models.VodChannel;
import com.cyritor.cztv2.Utils.Utilities;
import com.squareup.picasso.Picasso;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import okhttp3.OkHttpClient;

/**
 * One onClick serves every on-screen button and every title tile, dispatching on the view id.
 */
public class ExoNewMoviesPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView songTitleLabel;
    TextView songCurrentDurationLabel, epgProgramResolution, channelResolutionTv,
            vodNameTv, vodYearAndGenreTv, vodQualityFullTv, vodQualityHdTv, vodQuality4kTv, vodDay, vodTime, vodDate,
            vodDescription, upperVodNameTv;
    private SubtitleView subtitles;
    /**
     * Set by analyzeTracks to the renderer index of the last audio, video or text format it filed.
     */
    private int subtitleRenderIndex, audioRenderIndex, videoRenderIndex;
    private String currentFormatId;
    /**
     * Rebuilt by analyzeTracks on each first rendered frame and null before that, so the track
     * dialogs see null until playback has produced a frame.
     */
    private ArrayList<ExoTrackClass> exoSubtitleTrackClasses, exoAudioTrackClasses, exoVideoTrackClasses;
    ImageView playSettingsIcon, playPrevIcon, playBackIcon, playPauseIcon, playNextIcon, playForwardIcon, playbackSpeedIv, playSubtitleIcon, playZoomIcon,
            playFavouriteIcon, upDownArrowIv, playAudioTrackIcon, playBackwordIcon;
    TextView forwardTimeTV, playbackSpeedTv;
    LinearLayout playerControlsLayout, liveLaytout, For_Back_Layout, vodLaytout;
    RelativeLayout playerUpperLayout;
    ScrollView scrollView;
    AvAdapter audioAdapter;
    /**
     * catIndexIs picks the list that movieIndexIs indexes: 0 is the full movie list, 1 the
     * favourites, 2 the history shown newest first, and any other value the current category's
     * channels. Both come from the 'catIndex' and 'mIndex' extras and are passed on to the next
     * instance by openPlayer.
     */
    int catIndexIs = 0, movieIndexIs = 0, seekTimeIs = 0, selectedTrackIs = 0, seasonNumberIs, episodePos, forwardTime, backwardTime;
    String vodOrTvSeries, isFavouriteOrNot, videoResolutionIs, movieStreamUrl, isTvOrNot, channelName, seasonNameNumberIs, orgVodNameIs;
    /**
     * isSeekBarFocused mirrors focus on progressBar, so left and right still seek while the
     * controls are shown. gettingMovieList is true while one page download runs, which keeps
     * dequeueDownload to a single download at a time.
     */
    boolean paused, dismissPlaybackText = false, gettingMovieList, isM3uSeriesOrNot, isSeekBarFocused = false;
    /**
     * Gates prepare in the play methods. onPause clears it, so a stream built while the activity
     * is in the background is never prepared.
     */
    private boolean isInFront;
    /**
     * cc and dd are one-shot latches that decide when the seek base currentDuration is captured
     * again: dd for a forward run and cc for a backward run. Each direction re-arms the other's
     * latch, so switching direction continues from the last preview point. executeOnlyOncePlease
     * limits the resume prompt to one per instance, and destroying ends every self-rescheduling
     * runnable.
     */
    boolean cc, executeOnlyOncePlease, destroying, gridFocusOrNot, isForward, isBackward;
    // dual audio settings
    boolean changeDualAudio = false;
    /**
     * Movie or series section taken from the Intent; it picks which favourites and history tables
     * every list lookup uses.
     */
    String isMovieOrSerie;
    SubtitleCustomAdapter subAdapter;
    VodCategory vodCat;
    VodChannel vodChannel;
    /**
     * Only updateProgressBar and mUpdateTimeTask post through this handler; the other runnables
     * post through new Handler instances.
     */
    private Handler mHandler = new Handler();
    private Utilities utils;
    private IndicatorSeekBar progressBar;
    private SimpleExoPlayer mExoPlayer;
    /**
     * Uptime of the last seek press or speed tick; channelFrInfoTimer commits the preview one
     * second after it.
     */
    long lastFrShowing;
    /**
     * Uptime of the last interaction that should keep the controls visible; channelInfoTimer hides
     * them five seconds after it.
     */
    long lastShowing;
    MediaController mc;
    private DefaultTrackSelector mTrackSelector;
    ImageView livePoster, vodPoster;
    FavSeriesDB favSeriesDB;
    FavSeriesHistoryDB favSeriesHistoryDB;
    FavMoviesDB favMoviesDB;
    FavMoviesHistoryDB favMoviesHistoryDB;
    String description = "";
    String logoUrlIs = "";
    List<String> series = new ArrayList<>();
    String cmd = "";
    private static final String TAG = "ExoNewMoviesPlayerAct";
    private int retryCount = 0;
    AlertDialog downDialog;
    private boolean checkChannelPlays = false;
    private boolean isFrameError = false;
    boolean tabletSize;
    /**
     * Last non-zero playback position, sampled every tick by mUpdateTimeTask. onRestart seeks the
     * rebuilt player to it.
     */
    private long currentSeekTime = 0;
    private int recordedSeekTime = 0;
    private boolean checkIfStart = false;
    /**
     * Static, so it is created by the first instance and reused by every later instance, including
     * the ones that openPlayer starts.
     */
    static NewPlayerDB newPlayerDB;
    Thread currentDownloadThread;
    boolean dismissFrChannelInfoLayout = false;
    /**
     * retryPlayer counts consecutive player errors for the fallback logic in onPlayerError;
     * onRenderedFirstFrame sets it back to 0.
     */
    int vId = 0, retryPlayer;

    // Screen Width and Height
    static int displayWidth, displayHeight;

    Vector<EpisodeChannels> episodeChannelsList = new Vector<>();
    /**
     * The page download in progress; dequeueDownload cancels it before it starts the next one.
     */
    DownloadMovieList currentDownloadTask;
    boolean isTvSeries = false;
    String year_genre = "";

    /**
     * Resize modes in the order the aspect ratio dialog lists them, so dialog position i and index
     * i here name the same mode.
     */
    Vector<Integer> aspectRatioSizes = new Vector<>();
    AspectRatioAdapter aspectRatioAdapter;
    Vector<AspectRatio> aspectRatiosList = new Vector<>();
    /**
     * Left/right presses closer together than threshHoldDelay (500 ms) count as one burst, and a
     * burst grows the seek step.
     */
    private long lastClickTime = 0;
    private long threshHoldDelay = 500;
    /**
     * Seek step in seconds: per key press for manual seeking, or per 100 ms tick while a speed
     * mode runs.
     */
    private int fastForwardTimeIs = 10;
    private int fastBackwardTimeIs = 10;
    /**
     * Number of presses in the current burst; it goes back to 0 when a press comes after the 500
     * ms gap.
     */
    private int incrementCount = 0;

    // Top Movie Layout
    LinearLayout topMoviesLayout, topMovieLayout1, topMovieLayout2, topMovieLayout3, topMovieLayout4, topMovieLayout5, topMovieLayout6, topMovieLayout7, topMovieLayout8,
            topMovieLayout9, topMovieLayout10;
    ImageView topMovieImg1, topMovieImg2, topMovieImg3, topMovieImg4, topMovieImg5, topMovieImg6, topMovieImg7, topMovieImg8, topMovieImg9, topMovieImg10;
    SeekBar topMovieProgressbar1, topMovieProgressbar2, topMovieProgressbar3, topMovieProgressbar4, topMovieProgressbar5, topMovieProgressbar6,
            topMovieProgressbar7, topMovieProgressbar8, topMovieProgressbar9, topMovieProgressbar10;
    TextView topMovieProgress1, topMovieProgress2, topMovieProgress3, topMovieProgress4, topMovieProgress5, topMovieProgress6, topMovieProgress7,
            topMovieProgress8, topMovieProgress9, topMovieProgress10;


    /**
     * Speed factor chosen with the forward/backward buttons, always one of the SPEED_ constants.
     * It sets the preview step size, and resetPlaybackControls puts it back to SPEED_NORMAL.
     */
    private float playbackSpeed = 1.0f;
    boolean dd = true;
    /**
     * Title name whose bookmark the resume dialog reads and, on Start, removes.
     */
    String updatechannelName;
    // Refreshes the day, date and time labels every 20 seconds
    Runnable setDateTime = new Runnable() {
        @Override
        public void run() {
            try {
                // A new Calendar is taken on every run, so the labels show the current time rather
                // than the time the runnable was created.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("EEEE");
                SimpleDateFormat df1 = new SimpleDateFormat("dd MMMM yyyy");
                SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");

                if (vodDay != null && vodDate != null && vodTime != null) {
                    vodDay.setText(df.format(c.getTime()));
                    vodDate.setText(df1.format(c.getTime()));
                    vodTime.setText(df2.format(c.getTime()));
                }

                // Reschedules itself through a new Handler every 20 seconds until destroying is
                // set.
                if (!destroying) {
                    new Handler().postDelayed(setDateTime, 20000);
                }
            } catch (Exception ex) {
                Log.d("Debug", "Exception in setTime");
            }

        }
    };
    /**
     * Formatted position and duration, rewritten on every tick by mUpdateTimeTask.
     */
    String currentDurationTime = "", totalDurationTime = "";


    // Update timer on seekbar
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                // The tick is skipped while the seek preview (For_Back_Layout) is visible, so it
                // does not overwrite the previewed time on the label and the bar. It still
                // reschedules itself.
                if (For_Back_Layout.getVisibility() != View.VISIBLE && mExoPlayer != null) {


                    long totalDuration = mExoPlayer.getDuration();
                    long currentDuration = mExoPlayer.getCurrentPosition();

                    // getDuration is negative while the length is unknown, so it is clamped to 0
                    // for the label and the percentage.
                    if (mExoPlayer.getDuration() < 0) {
                        totalDuration = 0;
                    }
                    // Displaying Total Duration time
                    currentDurationTime = utils.milliSecondsToTimer(currentDuration);
                    totalDurationTime = utils.milliSecondsToTimer(totalDuration);
                    // When the position runs past the duration the label shows the duration
                    // instead, and the remaining part becomes the negative difference.
                    if (currentDuration > totalDuration) {
                        songCurrentDurationLabel.setText(totalDurationTime + "/-" + utils.milliSecondsToTimer(totalDuration - currentDuration));
                    } else {
                        songCurrentDurationLabel.setText(currentDurationTime + "/-" + utils.milliSecondsToTimer(totalDuration - currentDuration));
                    }

                    try {
                        // Position 0 is not recorded, so a new or rebuilt player does not wipe the
                        // last known position that onRestart seeks back to.
                        if (mExoPlayer.getCurrentPosition() != 0) {
                            currentSeekTime = mExoPlayer.getCurrentPosition();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Updating progress bar
                    int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                    progressBar.setProgress(progress);
                    // The indicator text format begins with the seek bar library's progress
                    // placeholder, followed by the formatted position.
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + currentDurationTime);
                }


                // Running this thread after 500 milliseconds
                if (!destroying)
                    mHandler.postDelayed(this, 500);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * True until the aspect ratio dialog has built its list once; setDefaultValuesPlease sets it.
     */
    boolean setAspectRatioFirstTime;

    /**
     * Run counter for checkPlease; onCreate resets it to 0 before the first post.
     */
    int execute5Times = 0;


    // Hides the seekbar indicator, repeated a few times
    Runnable checkPlease = new Runnable() {

        @Override
        public void run() {
            if (progressBar != null)
                progressBar.getIndicator().getContentView().setVisibility(View.INVISIBLE);


            // The count is checked before it is incremented, so runs at counts 0 to 5 happen, six
            // runs 50 ms apart. Each run hides the seek bar's indicator bubble.
            if (execute5Times < 5) {
                new Handler().postDelayed(checkPlease, 50);
            }

            execute5Times++;
        }
    };


    /**
     * Commits a left/right seek preview. It polls every 100 ms and acts once one second has passed
     * since lastFrShowing, so a burst of presses becomes a single seekTo. Setting
     * dismissFrChannelInfoLayout stops the polling after the commit.
     */
    Runnable channelFrInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {

                if (SystemClock.uptimeMillis() - lastFrShowing > 1000) {
                    dismissFrChannelInfoLayout = true;

                    if (forwardTimeTV != null) {
                        Log.d(TAG, "run: " + utils.milliSecondsToTimer(currentDuration));
                        // forwardTime is still in seconds at this point and is converted to
                        // milliseconds just before the seek. Example: currentDuration 60,000 ms
                        // and three 10 s presses give forwardTime 30 and a seek to 90,000 ms.
                        if (isForward) {
                            Log.d(TAG, "run: " + utils.milliSecondsToTimer(setForwardCurrentTime));
                            if (mExoPlayer != null) {
                                if (currentDuration + forwardTime <= mExoPlayer.getDuration()) {
                                    forwardTime = forwardTime * (1000);
                                    mExoPlayer.seekTo(currentDuration + forwardTime);
                                } else {
                                    // When the target is past the end, the player is sent to its
                                    // duration.
                                    mExoPlayer.seekTo(mExoPlayer.getDuration());
                                }
                            }
                        }
                        // backwardTime is zero or negative because each press subtracts from it,
                        // so adding it moves the target earlier. Example: 120,000 ms with
                        // backwardTime -20 seeks to 100,000 ms.
                        if (isBackward) {
                            Log.d(TAG, "run: " + utils.milliSecondsToTimer(setBackwardCurrentTime));
                            if (mExoPlayer != null) {
                                if (currentDuration + backwardTime <= mExoPlayer.getDuration()) {
                                    backwardTime = backwardTime * (1000);
                                    mExoPlayer.seekTo(currentDuration + backwardTime);
                                } else {
                                    mExoPlayer.seekTo(mExoPlayer.getDuration());
                                }
                            }
                        }

                        // After the commit the preview state is cleared: speed mode is reset,
                        // focus on the buttons and the title row is restored, the step counters
                        // and direction flags go back to zero, and a fresh auto-hide timer starts.
                        resetPlaybackControls();
                        progressBar.setNextFocusDownId(R.id.play_pause_icon);
                        enableTheFocusPlease();
                        enableBelowLayout();
                        forwardTime = 0;
                        backwardTime = 0;
                        isForward = false;
                        isBackward = false;
                        For_Back_Layout.setVisibility(View.GONE);
                        if (progressBar != null)
                            progressBar.getIndicator().getContentView().setVisibility(View.INVISIBLE);
                        startInfoTimerHandler();

                    }

                } else {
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
     * A queued page request for one category, covering pages start to end as passed to
     * downloadMovieList.
     */
    class DownloadItem {
        public VodCategory cat;
        public int start, end;

        public DownloadItem(VodCategory cat, int s, int e) {
            this.cat = cat;
            this.start = s;
            this.end = e;
        }


        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DownloadItem) {
                DownloadItem di = (DownloadItem) obj;
                if (di.cat == null && cat == null)
                    return true;
                if (di.cat != null && cat != null && (di.cat.isSearch() != cat.isSearch())) {
                    return false;
                }
                if (di.cat != null && cat != null && (di.cat.getId().equalsIgnoreCase(cat.getId()) &&
                        (di.start == start)
                        && (di.end == end)))
                    return true;
            }
            return false;
        }
    }


    /**
     * Set by analyzeTracks once the track lists have been built.
     */
    private boolean mTracksReady = false;
    /**
     * FIFO queue of page requests. While gettingMovieList is true, index 0 is the request in
     * progress.
     */
    List<DownloadItem> downloads = new ArrayList<>();
    String searchedMovie = null;
    String abcMovie = null;
    /**
     * Setting this to true stops the channelInfoTimer poll without hiding anything. Focus on the
     * first tiles, pausing, speed mode and the info key use it to keep the layouts on screen.
     */
    boolean dismissChannelInfoLayout = false;

    // Hides the player info layouts after 5 seconds without interaction
    Runnable channelInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {
                // Auto-hide: once five seconds have passed since lastShowing, the info and control
                // layouts and the tile row are hidden. checkHandlerRunning is cleared so the next
                // startInfoTimerHandler call starts a new poll. Otherwise the runnable polls again
                // in 200 ms.
                if (SystemClock.uptimeMillis() - lastShowing > 5000) {
                    dismissChannelInfoLayout = true;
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

    PlayerView playerView;

    /**
     * Static and shared by all instances. playStream records the source type it chose here, so
     * onPlayerError can retry with the other kind.
     */
    public static String VIDEO_EXTRACTOR = "videoextractor", VIDEO_DASH = "dashvideo", VIDEO_HLS = "hlsvideo",
            VIDEO_MPEG = "mpegvideo";
    /**
     * True while a channelInfoTimer poll chain is treated as running. startInfoTimerHandler then
     * only refreshes the timestamp instead of starting a second chain.
     */
    boolean checkHandlerRunning;

    /**
     * Speed factors cycled with the forward/backward buttons: 2, 4, 8, 16, 32 and back to 2. A
     * factor of 1 is the idle state.
     */
    private static float SPEED_NORMAL = 1f;
    private static float SPEED_MEDIUM = 2f;
    private static float SPEED_HIGH = 4f;
    private static float SPEED_Full_HIGH = 8f;
    private static float SPEED_Ultra_HIGH = 16f;
    private static float SPEED_LAST = 32f;
    /**
     * Values of the 'sFocus' extra that tell the next instance which button to focus.
     */
    public static String PREVIOUS_MOVIE = "previousmovie";
    public static String NEXT_MOVIE = "nextmovie";
    /**
     * Base position in ms for the current seek preview. It is taken from the player or from the
     * opposite direction's last preview.
     */
    long currentDuration;
    /**
     * Latest previewed target in ms for each direction.
     */
    long setForwardCurrentTime = 0, setBackwardCurrentTime = 0;
    /**
     * While a flag is true, the matching speed runnable keeps rescheduling every 100 ms.
     */
    boolean isForwardPlaybackSpeedRunning = false;
    boolean isBackwardPlaybackSpeedRunning = false;
    /**
     * Make setMovieForwardRate and setMovieBackwardRate call resetPlaybackControls only on their
     * first press after a reset.
     */
    boolean executeForwardOnce = true;
    boolean executeBackwardOnce = true;


    /**
     * Forward speed loop. Every 100 ms it advances the preview by the current factor in seconds,
     * and it reschedules while isForwardPlaybackSpeedRunning holds. A left/right press or
     * resetPlaybackControls clears that flag.
     */
    Runnable setMovieForwardRateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                forwardThePlaybackSpeedPlease();

                if (isForwardPlaybackSpeedRunning) {
                    new Handler().postDelayed(setMovieForwardRateRunnable, 100);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Backward counterpart of the forward speed loop, stopped by clearing
     * isBackwardPlaybackSpeedRunning.
     */
    Runnable setMovieBackwardRateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                backwardThePlaybackSpeedPlease();

                if (isBackwardPlaybackSpeedRunning) {
                    new Handler().postDelayed(setMovieBackwardRateRunnable, 100);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * The link lookup in progress. Each new selection cancels it, so only the newest lookup posts
     * to the UI thread.
     */
    AsyncTuneRunnable asyncTuneThread;

    /**
     * Builds the screen, reads the Intent extras, starts playback and starts the periodic
     * runnables. The view lookups and setDefaultValuesPlease run before setFavouritePlease and
     * showFirstFiveMoviesPlease use their results, and catIndexIs is read before the tiles are
     * filled.
     */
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
        // The speed badge starts hidden and is shown only while a factor above 1 is active.
        hidePlaybackSpeedView();

        try {
            // Defaults to the movie section when the extra is absent.
            isMovieOrSerie = getIntent().getExtras().getString(MoviesVivaDramaDetailActivity.MOVIE_OR_SERIES, MoviesVivaDramaDetailActivity.MOVIE_SECTION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.progressBar = (IndicatorSeekBar) findViewById(R.id.progressBar);
        this.upDownArrowIv = findViewById(R.id.down_arrow);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                l.width = ViewGroup.LayoutParams.MATCH_PARENT;
                l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                progressBar.setLayoutParams(l);
            }
        }, 1000);

        // The thumb is drawn only while the seek bar has focus, and isSeekBarFocused lets
        // onKeyDown treat left and right as seeks at that time.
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

        // These calls must keep this order: the tile views are looked up before their progress is
        // cleared, listeners are attached and focus neighbours are set.
        initializeTopTenMovies();
        initializeProgressBars();
        setAllClickListenersPlease();
        setUpLeftRightUpDown();
        // While a seek preview has made the buttons unfocusable, DPAD down from the bar points
        // back at the bar, so focus cannot leave it. Returning false lets normal key handling
        // continue.
        progressBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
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
        // The selection held by ChannelManager. Every title switch calls
        // ChannelManager.setVodChannel before it starts a new instance, so the new instance finds
        // the chosen title here.
        vodChannel = ChannelManager.getVodChannel();
        vodCat = ChannelManager.getVodCat();
        favMoviesDB = new FavMoviesDB(this);
        favSeriesDB = new FavSeriesDB(this);
        favMoviesHistoryDB = new FavMoviesHistoryDB(this);
        favSeriesHistoryDB = new FavSeriesHistoryDB(this);
        setFavouritePlease();

        // Track choices from a previous title do not carry over to this one.
        Constants.selectedSubtitleTrackIs = 0;
        Constants.selectedAudioTrackIs = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("ExoNewMoviesPlayerAct", "metrics density: " + metrics.density);

        // Snap the reported display size to the nearest standard resolution
        WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayHeight = wManager.getDefaultDisplay().getHeight();
        Log.d("ExoNewMoviesPlayerAct", "Height: " + displayHeight);
        // Snaps heights near the standard ones: 1200 becomes 1080 and 700 becomes 720. Other
        // heights are kept as reported.
        if (displayHeight > 1000 && displayHeight < 1400) {
            displayHeight = 1080;
        } else if (displayHeight > 650 && displayHeight < 800) {
            displayHeight = 720;
        }
        displayWidth = wManager.getDefaultDisplay().getWidth();
        Log.d("ExoNewMoviesPlayerAct", "Width: " + displayWidth);
        // Same rule for width: 1900 becomes 1920 and 1300 becomes 1280.
        if (displayWidth > 1850 && displayWidth < 2000) {
            displayWidth = 1920;
        } else if (displayWidth > 1200 && displayWidth < 1350) {
            displayWidth = 1280;
        }

        this.playerView = (PlayerView) findViewById(R.id.playerView);
        // The library's own controller is off; all controls are this activity's views, driven by
        // key events.
        this.playerView.setUseController(false);
        this.subtitles = (SubtitleView) findViewById(R.id.subtitle);
        // Hidden until a subtitle entry other than the leading 'disable' entry is chosen.
        // Subtitles are white text with no background, window or edge.
        this.subtitles.setVisibility(View.GONE);
        this.subtitles.setStyle(new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.WHITE, null));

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
            // First clock refresh; setDateTime then reschedules itself every 20 seconds.
            new Handler().postDelayed(setDateTime, 20000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first instance creates the database helper, because the field is static.
        if (newPlayerDB == null) {
            newPlayerDB = new NewPlayerDB(this);
        }
        // Series extras, each read only when present. A missing extras bundle is caught and
        // logged.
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

        // Runs after catIndexIs has been read, because catIndexIs selects which list fills the
        // tiles.
        showFirstFiveMoviesPlease();

        this.vodPoster = findViewById(R.id.player_vod_logo);
        this.vodNameTv = findViewById(R.id.player_vod_name);
        this.upperVodNameTv = findViewById(R.id.upper_movie_name);
        this.vodYearAndGenreTv = findViewById(R.id.player_vod_year_genre);
        // The url is parsed for its last path segment in playStream; vId is the id sent with the
        // play log.
        movieStreamUrl = getIntent().getStringExtra("url");
        vId = getIntent().getIntExtra("vId", 0);
        description = getIntent().getStringExtra("description");
        // An empty or missing description shows 'N/A' and is stored as an empty string.
        if (description != null && !description.isEmpty()) {
            vodDescription.setText(description);
        } else {
            vodDescription.setText("N/A");
            description = "";
        }
        if (getIntent().getExtras().containsKey("name")) {
            channelName = getIntent().getStringExtra("name");
        } else {
            channelName = "";
        }

        // orgName is the title shown in the info panel and, with a suffix, in the upper bar.
        if (getIntent().getExtras().containsKey("orgName")) {
            this.vodNameTv.setText(getIntent().getStringExtra("orgName"));
            this.orgVodNameIs = getIntent().getStringExtra("orgName");
            this.upperVodNameTv.setText(getIntent().getStringExtra("orgName") + " - Summary and Details");
        } else {
            this.vodNameTv.setText("");
            this.orgVodNameIs = "";
            this.upperVodNameTv.setText("");
        }

        if (getIntent().getExtras().containsKey("vodOrSeries")) {
            vodOrTvSeries = getIntent().getStringExtra("vodOrSeries");
        } else {
            vodOrTvSeries = "vod";
        }
        Log.d("ExoNewMoviesPlayerAct", "onCreate: " + episodePos);
        isTvOrNot = "no";
        try {
            // The mere presence of 'isTv' switches to the live layout; its value is not read.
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
                year_genre = vodChannel.getYear() + "   " + vodChannel.channelCategory();
                this.vodYearAndGenreTv.setText(year_genre);
            } else {
                this.year_genre = "";
                this.vodYearAndGenreTv.setText(year_genre);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        execute5Times = 0;
        new Handler().postDelayed(checkPlease, 100);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ImageView) findViewById(R.id.sample100_img)).setVisibility(View.GONE);
            }
        }, 1000);

        // setDefaultValuesPlease has set isTvSeries to false, so playback starts here.
        if (!isTvSeries) {
            playStream(movieStreamUrl);
        }
        progressBar.setProgress(0);
        progressBar.setMax(100);
        // Starts the 500 ms position tick.
        updateProgressBar();
        progressBar.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Only changes flagged as coming from the user move the player. progressToTimer
                // turns the percentage plus one into a position in ms.
                if (seekParams.fromUser) {
                    long totalDuration = mExoPlayer.getDuration();
                    Log.d("ExoNewMoviesPlayerAct", "onProgressChanged: " + seekParams.progress);
                    // calculating the new position of song in milliseconds
                    int newPosition = utils.progressToTimer(seekParams.progress + 1, totalDuration);
                    // seeking the song to new position in milliseconds
                    mExoPlayer.seekTo((long) newPosition);
                    // The label is rewritten right away instead of waiting for the next tick.
                    long thumbDuration = mExoPlayer.getDuration();
                    long currentDuration = mExoPlayer.getCurrentPosition();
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
            // Reports the play of vId and its URL on a background thread.
            new setVodLogPlayTask().execute(String.valueOf(vId), movieStreamUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 'sFocus' is set by the previous instance. NEXT_MOVIE or PREVIOUS_MOVIE puts focus
            // back on the button just pressed, so repeated presses keep stepping through titles;
            // any other value focuses the seek bar.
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
        // Fills the resize modes that the aspect ratio dialog offers.
        addAllAvailableSizesToAspectRation();

    }

    /**
     * Sends the play log (id and url) with the session's MAC, host and auth. Failures are only
     * printed.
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

    /**
     * Zooms a tile in when it gains focus and out when it loses it. Tiles 1 to 5 also stop the
     * auto-hide poll and switch the arrow icon to up; tiles 6 to 10 only animate.
     */
    private void setFocusOnTopTenMovies() {
        topMovieLayout1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout1.startAnimation(zoom_in);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout1.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout2.startAnimation(zoom_in);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout2.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout3.startAnimation(zoom_in);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout3.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout4.startAnimation(zoom_in);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout4.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout5.startAnimation(zoom_in);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout5.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout6.startAnimation(zoom_in);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout6.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout7.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout7.startAnimation(zoom_in);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout7.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout8.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout8.startAnimation(zoom_in);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout8.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout9.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout9.startAnimation(zoom_in);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout9.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout10.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout10.startAnimation(zoom_in);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout10.startAnimation(zoom_out);
                }
            }
        });

    }

    /**
     * DPAD up on any tile: after 10 ms the scroll view returns to the top, the arrow flips back
     * and a fresh auto-hide timer starts. The listener returns false, so the focus move to
     * play/pause set in setUpLeftRightUpDown still happens.
     */
    private void setKeyListenersOfTopTenMovies() {
        topMovieLayout1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Posting the work makes the scroll run after this key event has been handled.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout7.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout8.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout9.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout10.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
    }

    /**
     * Sets an explicit D-pad focus graph. Every button goes up to the seek bar, the seek bar goes
     * down to play/pause, the transport buttons go down to the first tile, and the tile row wraps
     * from 10 to 1 and from 1 to 10.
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
        //UP Please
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

        // Top movie row wraps around at both ends
        topMovieLayout1.setNextFocusLeftId(R.id.top_movie_10);
        topMovieLayout10.setNextFocusRightId(R.id.top_movie_1);
        playFavouriteIcon.setNextFocusLeftId(R.id.next_icon);
        playPauseIcon.setNextFocusDownId(R.id.top_movie_1);
        playNextIcon.setNextFocusDownId(R.id.top_movie_1);
        playPrevIcon.setNextFocusDownId(R.id.top_movie_1);
        playForwardIcon.setNextFocusDownId(R.id.top_movie_1);
        playBackwordIcon.setNextFocusDownId(R.id.top_movie_1);
        //For_Controllers
        playBackIcon.setNextFocusRightId(R.id.prev_icon);
        playPrevIcon.setNextFocusLeftId(R.id.movie_back);
        playNextIcon.setNextFocusRightId(R.id.movie_favourite);


    }

    /**
     * Every button and tile uses this activity's onClick, which dispatches on the view id.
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
     * Tiles start with no progress; the setUp methods fill in those titles that have a saved
     * bookmark.
     */
    private void initializeProgressBars(){
        topMovieProgressbar1.setProgress(0);topMovieProgressbar2.setProgress(0);topMovieProgressbar3.setProgress(0);
        topMovieProgressbar4.setProgress(0);topMovieProgressbar5.setProgress(0);topMovieProgressbar6.setProgress(0);
        topMovieProgressbar7.setProgress(0);topMovieProgressbar8.setProgress(0);topMovieProgressbar9.setProgress(0);
        topMovieProgressbar10.setProgress(0);

        topMovieProgress1.setText(""); topMovieProgress2.setText(""); topMovieProgress3.setText(""); topMovieProgress4.setText("");
        topMovieProgress5.setText(""); topMovieProgress6.setText(""); topMovieProgress7.setText(""); topMovieProgress8.setText("");
        topMovieProgress9.setText(""); topMovieProgress10.setText("");
    }

    private void initializeTopTenMovies(){
        topMovieLayout1=findViewById(R.id.top_movie_1);
        topMovieLayout2=findViewById(R.id.top_movie_2);
        topMovieLayout3=findViewById(R.id.top_movie_3);
        topMovieLayout4=findViewById(R.id.top_movie_4);
        topMovieLayout5=findViewById(R.id.top_movie_5);
        topMovieLayout6=findViewById(R.id.top_movie_6);
        topMovieLayout7=findViewById(R.id.top_movie_7);
        topMovieLayout8=findViewById(R.id.top_movie_8);
        topMovieLayout9=findViewById(R.id.top_movie_9);
        topMovieLayout10=findViewById(R.id.top_movie_10);

        topMovieImg1=findViewById(R.id.top_movie_img_1);
        topMovieImg2=findViewById(R.id.top_movie_img_2);
        topMovieImg3=findViewById(R.id.top_movie_img_3);
        topMovieImg4=findViewById(R.id.top_movie_img_4);
        topMovieImg5=findViewById(R.id.top_movie_img_5);
        topMovieImg6=findViewById(R.id.top_movie_img_6);
        topMovieImg7=findViewById(R.id.top_movie_img_7);
        topMovieImg8=findViewById(R.id.top_movie_img_8);
        topMovieImg9=findViewById(R.id.top_movie_img_9);
        topMovieImg10=findViewById(R.id.top_movie_img_10);

        topMovieProgressbar1=findViewById(R.id.top_movie_progressBar1);
        topMovieProgressbar2=findViewById(R.id.top_movie_progressBar2);
        topMovieProgressbar3=findViewById(R.id.top_movie_progressBar3);
        topMovieProgressbar4=findViewById(R.id.top_movie_progressBar4);
        topMovieProgressbar5=findViewById(R.id.top_movie_progressBar5);
        topMovieProgressbar6=findViewById(R.id.top_movie_progressBar6);
        topMovieProgressbar7=findViewById(R.id.top_movie_progressBar7);
        topMovieProgressbar8=findViewById(R.id.top_movie_progressBar8);
        topMovieProgressbar9=findViewById(R.id.top_movie_progressBar9);
        topMovieProgressbar10=findViewById(R.id.top_movie_progressBar10);

        topMovieProgress1=findViewById(R.id.top_movie_progress1);
        topMovieProgress2=findViewById(R.id.top_movie_progress2);
        topMovieProgress3=findViewById(R.id.top_movie_progress3);
        topMovieProgress4=findViewById(R.id.top_movie_progress4);
        topMovieProgress5=findViewById(R.id.top_movie_progress5);
        topMovieProgress6=findViewById(R.id.top_movie_progress6);
        topMovieProgress7=findViewById(R.id.top_movie_progress7);
        topMovieProgress8=findViewById(R.id.top_movie_progress8);
        topMovieProgress9=findViewById(R.id.top_movie_progress9);
        topMovieProgress10=findViewById(R.id.top_movie_progress10);

    }
    /**
     * Halts the current auto-hide poll, then after 200 ms clears checkHandlerRunning and starts a
     * new poll, so startInfoTimerHandler does not treat the old chain as live.
     */
    private void resetAndStartInfoHandler(){
        try {
            dismissChannelInfoLayout=true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkHandlerRunning=false;
                    startInfoTimerHandler();
                }
            },200);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The order defines dialog positions 0 to 4: fit, fill, zoom, fixed width and fixed height.
     */
    private void addAllAvailableSizesToAspectRation(){
        try {
            aspectRatioSizes.clear();
            aspectRatioSizes.add(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            aspectRatioSizes.add(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            aspectRatioSizes.add(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            aspectRatioSizes.add(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            aspectRatioSizes.add(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the resize modes in a transparent dialog with no title. Choosing one applies it to
     * playerView at once and marks it as selected.
     */
    public void showAspectRatioDialog(){
        try {
            final Dialog dialog=new Dialog(this);
            LayoutInflater inflater=getLayoutInflater();
            final View view=inflater.inflate(R.layout.aspect_ratio_listview,null);

            final ListView listView=view.findViewById(R.id.series_ep_listview);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Only on the first opening is 'fit' (position 0) marked in advance, which matches the
            // mode that initExoPlayer sets. Later openings keep the last marks.
            if (setAspectRatioFirstTime){
                loadAndSelectAspectRatioPlease();
                aspectRatiosList.get(0).setItemSelected(0);
                setAspectRatioFirstTime=false;
            }
            aspectRatioAdapter=new AspectRatioAdapter(aspectRatiosList,this);
            listView.setAdapter(aspectRatioAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Rebuilding the list clears every mark (-1), and then only the clicked
                        // entry is marked.
                        loadAndSelectAspectRatioPlease();
                        aspectRatiosList.get(i).setItemSelected(i);

                        if (i==0){
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                        }else if (i==1){
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                        }else if (i==2){
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                        }else if (i==3){
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                        }else if (i==4){
                            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                        }

                        if (aspectRatioAdapter!=null){
                            aspectRatioAdapter.notifyDataSetChanged();
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds the entries from aspectRatioSizes with no selection (-1).
     */
    private void loadAndSelectAspectRatioPlease(){
        try {
            aspectRatiosList.clear();
            for (int i=0;i<aspectRatioSizes.size();i++){
                aspectRatiosList.add(new AspectRatio(aspectRatioSizes.get(i),-1));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills up to ten tiles from the same list that playTopSelectionMovies later indexes, chosen
     * by catIndexIs. Item i goes to tile i+1 and the loop stops after index 9. When a list is
     * shorter, the remaining tiles stay empty.
     */
    private void showFirstFiveMoviesPlease(){
        try {
            if (catIndexIs==0){
                if (ChannelManager.getMovieList()!=null && !ChannelManager.getMovieList().isEmpty()){
                    for (int i=0;i<ChannelManager.getMovieList().size();i++){
                        VodChannel channel=ChannelManager.getMovieList().get(i);
                        if (i==0){ setUpFirstTopMoviePlease(channel); }
                        else if (i==1){ setUpSecondTopMoviePlease(channel); }
                        else if (i==2){ setUpThirdTopMoviePlease(channel); }
                        else if (i==3){ setUpFourthTopMoviePlease(channel); }
                        else if (i==4){ setUpFifthTopMoviePlease(channel); }
                        else if (i==5){ setUpSixTopMoviePlease(channel); }
                        else if (i==6){ setUpSevenTopMoviePlease(channel); }
                        else if (i==7){ setUpEightTopMoviePlease(channel); }
                        else if (i==8){ setUpNineTopMoviePlease(channel); }
                        else if (i==9){ setUpTenTopMoviePlease(channel); }
                        Log.d("ExoNewMoviesPlayerAct", "showFirstFiveMoviesPlease: "+i);
                        if (i==9){
                            break;
                        }
                    }
                }
            }else if(catIndexIs==1){
                // Favourites come from the movie or the series table of the connected server,
                // depending on isMovieOrSerie.
                if (isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)){
                    if (favMoviesDB !=null){
                        Vector<VodChannel> favChannels=favMoviesDB.getFavChannelsData(Constants.connectedServerName);
                        if (favChannels!=null && !favChannels.isEmpty()){
                            for (int i=0;i<favChannels.size();i++){
                                VodChannel channel=favChannels.get(i);
                                if (i==0){ setUpFirstTopMoviePlease(channel); }
                                else if (i==1){ setUpSecondTopMoviePlease(channel); }
                                else if (i==2){ setUpThirdTopMoviePlease(channel); }
                                else if (i==3){ setUpFourthTopMoviePlease(channel); }
                                else if (i==4){ setUpFifthTopMoviePlease(channel); }
                                else if (i==5){ setUpSixTopMoviePlease(channel); }
                                else if (i==6){ setUpSevenTopMoviePlease(channel); }
                                else if (i==7){ setUpEightTopMoviePlease(channel); }
                                else if (i==8){ setUpNineTopMoviePlease(channel); }
                                else if (i==9){ setUpTenTopMoviePlease(channel); }
                                Log.d("ExoNewMoviesPlayerAct", "showFirstFiveMoviesPlease: "+i);
                                if (i==9){
                                    break;
                                }
                            }
                        }
                    }

                }else {
                    if (favSeriesDB !=null){
                        Vector<VodChannel> favChannels=favSeriesDB.getFavChannelsData(Constants.connectedServerName);
                        if (favChannels!=null && !favChannels.isEmpty()){
                            for (int i=0;i<favChannels.size();i++){
                                VodChannel channel=favChannels.get(i);
                                if (i==0){ setUpFirstTopMoviePlease(channel); }
                                else if (i==1){ setUpSecondTopMoviePlease(channel); }
                                else if (i==2){ setUpThirdTopMoviePlease(channel); }
                                else if (i==3){ setUpFourthTopMoviePlease(channel); }
                                else if (i==4){ setUpFifthTopMoviePlease(channel); }
                                else if (i==5){ setUpSixTopMoviePlease(channel); }
                                else if (i==6){ setUpSevenTopMoviePlease(channel); }
                                else if (i==7){ setUpEightTopMoviePlease(channel); }
                                else if (i==8){ setUpNineTopMoviePlease(channel); }
                                else if (i==9){ setUpTenTopMoviePlease(channel); }
                                Log.d("ExoNewMoviesPlayerAct", "showFirstFiveMoviesPlease: "+i);
                                if (i==9){
                                    break;
                                }
                            }
                        }
                    }
                }
            }else if (catIndexIs==2){
                try {
                    if (isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)){
                        if (favMoviesHistoryDB !=null){
                            Vector<VodChannel> channels2=new Vector<>();
                            channels2.clear();
                            Vector<VodChannel> channels=favMoviesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                            // newest history entries first
                            for (int i=channels.size()-1;i>=0;i--){ channels2.add(channels.get(i)); }
                            if (!channels2.isEmpty()) {
                                for (int i=0;i<channels2.size();i++){
                                    VodChannel channel=channels2.get(i);
                                    if (i==0){ setUpFirstTopMoviePlease(channel); }
                                    else if (i==1){ setUpSecondTopMoviePlease(channel); }
                                    else if (i==2){ setUpThirdTopMoviePlease(channel); }
                                    else if (i==3){ setUpFourthTopMoviePlease(channel); }
                                    else if (i==4){ setUpFifthTopMoviePlease(channel); }
                                    else if (i==5){ setUpSixTopMoviePlease(channel); }
                                    else if (i==6){ setUpSevenTopMoviePlease(channel); }
                                    else if (i==7){ setUpEightTopMoviePlease(channel); }
                                    else if (i==8){ setUpNineTopMoviePlease(channel); }
                                    else if (i==9){ setUpTenTopMoviePlease(channel); }
                                    Log.d("ExoNewMoviesPlayerAct", "showFirstFiveMoviesPlease: "+i);
                                    if (i==9){
                                        break;
                                    }
                                }
                            }
                        }
                    }else {
                        if (favSeriesHistoryDB !=null){
                            Vector<VodChannel> channels2=new Vector<>();
                            channels2.clear();
                            Vector<VodChannel> channels=favSeriesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                            // newest history entries first
                            for (int i=channels.size()-1;i>=0;i--){ channels2.add(channels.get(i)); }
                            if (!channels2.isEmpty()) {
                                for (int i=0;i<channels2.size();i++){
                                    VodChannel channel=channels2.get(i);
                                    if (i==0){ setUpFirstTopMoviePlease(channel); }
                                    else if (i==1){ setUpSecondTopMoviePlease(channel); }
                                    else if (i==2){ setUpThirdTopMoviePlease(channel); }
                                    else if (i==3){ setUpFourthTopMoviePlease(channel); }
                                    else if (i==4){ setUpFifthTopMoviePlease(channel); }
                                    else if (i==5){ setUpSixTopMoviePlease(channel); }
                                    else if (i==6){ setUpSevenTopMoviePlease(channel); }
                                    else if (i==7){ setUpEightTopMoviePlease(channel); }
                                    else if (i==8){ setUpNineTopMoviePlease(channel); }
                                    else if (i==9){ setUpTenTopMoviePlease(channel); }
                                    Log.d("ExoNewMoviesPlayerAct", "showFirstFiveMoviesPlease: "+i);
                                    if (i==9){
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else {
                // Any other catIndexIs uses the channels already loaded for the current category.
                if (vodCat!=null && !vodCat.getVodChannels().isEmpty()){
                    for (int i=0;i<vodCat.getVodChannels().size();i++){
                        VodChannel channel=vodCat.getVodChannels().get(i);
                        if (i==0){ setUpFirstTopMoviePlease(channel); }
                        else if (i==1){ setUpSecondTopMoviePlease(channel); }
                        else if (i==2){ setUpThirdTopMoviePlease(channel); }
                        else if (i==3){ setUpFourthTopMoviePlease(channel); }
                        else if (i==4){ setUpFifthTopMoviePlease(channel); }
                        else if (i==5){ setUpSixTopMoviePlease(channel); }
                        else if (i==6){ setUpSevenTopMoviePlease(channel); }
                        else if (i==7){ setUpEightTopMoviePlease(channel); }
                        else if (i==8){ setUpNineTopMoviePlease(channel); }
                        else if (i==9){ setUpTenTopMoviePlease(channel); }
                        Log.d("ExoNewMoviesPlayerAct", "showFirstFiveMoviesPlease: "+i);
                        if (i==9){
                            break;
                        }
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the tile's poster. If a bookmark exists under the title's name, the saved position is
     * shown as a percentage of the saved total; titles without a bookmark keep the zeroed bar. The
     * other nine setUp methods do the same for their own tile.
     */
    private void setUpFirstTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg1);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                // Bookmark times are stored as strings in ms. The percentage comes from the saved
                // position and saved duration, not from the current player, and a parse failure is
                // caught.
                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar1.setProgress(mProgress);
                topMovieProgress1.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpSecondTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg2);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar2.setProgress(mProgress);
                topMovieProgress2.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpThirdTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg3);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar3.setProgress(mProgress);
                topMovieProgress3.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpFourthTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg4);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar4.setProgress(mProgress);
                topMovieProgress4.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpFifthTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg5);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar5.setProgress(mProgress);
                topMovieProgress5.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpSixTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg6);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar6.setProgress(mProgress);
                topMovieProgress6.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpSevenTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg7);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar7.setProgress(mProgress);
                topMovieProgress7.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpEightTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg8);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar8.setProgress(mProgress);
                topMovieProgress8.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpNineTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg9);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar9.setProgress(mProgress);
                topMovieProgress9.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpTenTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg10);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar10.setProgress(mProgress);
                topMovieProgress10.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the heart icon and isFavouriteOrNot to the add or the remove label by looking up the
     * current title in the movie or series favourites of the connected server.
     * manageFavouritePlease compares against these label strings to decide what to do. With no
     * vodChannel it returns early and leaves both unset.
     */
    private void setFavouritePlease() {
        if (isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)) {
            if (favMoviesDB == null) {
                return;
            }

            if (vodChannel == null) {
                return;
            }

            if (favMoviesDB.checkAlreadyExist(vodChannel.channelId(), Constants.connectedServerName)) {
                isFavouriteOrNot = getResources().getString(R.string.remove_fav);
                playFavouriteIcon.setBackgroundResource(R.drawable.favorite_red);
            } else {
                isFavouriteOrNot = getResources().getString(R.string.add_fav);
                playFavouriteIcon.setBackgroundResource(R.drawable.favourite);
            }
        } else {
            if (favSeriesDB == null) {
                return;
            }

            if (vodChannel == null) {
                return;
            }

            if (favSeriesDB.checkAlreadyExist(vodChannel.channelId(), Constants.connectedServerName)) {
                isFavouriteOrNot = getResources().getString(R.string.remove_fav);
                playFavouriteIcon.setBackgroundResource(R.drawable.favorite_red);
            } else {
                isFavouriteOrNot = getResources().getString(R.string.add_fav);
                playFavouriteIcon.setBackgroundResource(R.drawable.favourite);
            }
        }
    }

    /**
     * Resets per-instance state. onCreate calls it before it reads the extras, so orgVodNameIs is
     * overwritten later.
     */
    private void setDefaultValuesPlease() {
        checkHandlerRunning = false;
        setAspectRatioFirstTime = true;
        fastForwardTimeIs = 10;
        fastBackwardTimeIs = 10;
        incrementCount = 0;
        forwardTime = 0;
        backwardTime = 0;
        isForward = false;
        isBackward = false;
        retryCount = 0;
        isFrameError = false;
        checkChannelPlays = false;
        executeOnlyOncePlease = true;
        orgVodNameIs = "";
        gridFocusOrNot = false;
        isTvSeries = false;
        isInFront = true;
        isSeekBarFocused = false;
    }

    /**
     * Tile ids map to indexes 0 to 9 for playTopSelectionMovies; the other ids open dialogs or
     * drive playback.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // TOP MOVIE SELECTION SECTION....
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


                // MAIN SECTION FOR THE MOVIES....
                case R.id.prev_icon:
                    // Play Previous Movie...
                    playPreviousMoviePlease();
                    break;

                case R.id.next_icon:
                    // Play Next Movie...
                    playNextMoviePlease();
                    break;

                case R.id.movie_favourite:
                    // Add Favourite Movie/Serie To Fav List..
                    manageFavouritePlease();
                    break;

                case R.id.movie_back:
                    // Exit from Player...
                    showPlayerExitDialogPlease();
                    break;

                case R.id.movie_audiotrack:
                    // Show AudioTrack Dialog...
                    showAudioTrackDialog();
                    break;

                case R.id.movie_subtitle:
                    // Show Subtitle Dialog...
                    showSubtitleDialog();
                    break;

                case R.id.movie_settings:
                    // Settings button has no action
                    break;

                case R.id.movie_zoom:
                    showAspectRatioDialog();
                    break;

                case R.id.play_pause_icon:
                    // Simple Play Pause icons....
                    playControl();
                    break;

                case R.id.backward_icon:
                    setMovieBackwardRate();
                    break;

                case R.id.forward_icon:
                    setMovieForwardRate();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads index movieIndex from the list that catIndexIs selects, with history reversed to match
     * the tiles, and plays that title. A title on the custom protocol first gets a temporary link
     * from a background AsyncTuneRunnable, and any lookup still running is cancelled; other titles
     * go straight to openPlayer. An index past the list's end throws, and the exception is caught
     * and logged.
     */
    private void playTopSelectionMovies(final int movieIndex) {

        try {

            if (catIndexIs == 0) {

                vodChannel = ChannelManager.getMovieList().get(movieIndex);
                this.movieIndexIs = movieIndex;
                // Stored in ChannelManager so the new instance reads this title in onCreate.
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

            } else if (catIndexIs == 1) {

                if (isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)) {

                    if (favMoviesDB != null) {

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

                        Vector<VodChannel> channels = favMoviesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);

                        // history is shown newest first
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

                } else {

                    if (favSeriesHistoryDB != null) {

                        Vector<VodChannel> channels = favSeriesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);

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

    // play next video file
    private void playNextMoviePlease() {

        try {

            // Steps movieIndexIs forward in the list chosen by catIndexIs and does nothing at the
            // last item. NEXT_MOVIE travels to the new instance as the focus hint.
            if (catIndexIs == 0) {

                if (vodCat != null && vodChannel != null) {

                    int vodmoviesSize = ChannelManager.getMovieList().size();

                    Log.d("ExoNewMoviesPlayerAct", "playNextMoviePlease: " + movieIndexIs + " " + vodmoviesSize + " " + vodCat.getTotalItems());
                    if (movieIndexIs + 1 < vodmoviesSize) {

                        ++movieIndexIs;

                        // When only part of the category is loaded and the step lands on the last
                        // loaded item, the next page is queued. Example: 14 items per page and 14
                        // loaded out of 50; stepping to index 13 gives targetPage (13+1)/14 = 1,
                        // so pages 1 to 2 are requested.
                        if (vodmoviesSize < vodCat.getTotalItems()) {

                            if (movieIndexIs + 1 == vodmoviesSize) {

                                int targetPage = (movieIndexIs + 1) / vodCat.getMaxPageItems();
                                downloadMovieList(vodCat, targetPage, targetPage + 1);
                            }
                        }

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
                        Vector<VodChannel> channels = favMoviesDB.getFavChannelsData(Constants.connectedServerName);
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

                        Vector<VodChannel> channels = favMoviesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                        Vector<VodChannel> newList = new Vector<>();
                        newList.clear();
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

                } else {

                    if (favSeriesHistoryDB != null) {

                        Vector<VodChannel> channels = favSeriesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                        Vector<VodChannel> newList = new Vector<>();
                        newList.clear();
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

                // Same stepping and page loading as the full list, applied to the current
                // category's channels.
                if (vodCat != null && vodChannel != null) {

                    int vodmoviesSize = vodCat.getVodChannels().size();

                    Log.d("ExoNewMoviesPlayerAct", "playNextMoviePlease: " + movieIndexIs + " " + vodmoviesSize + " " + vodCat.getTotalItems());
                    if (movieIndexIs + 1 < vodmoviesSize) {

                        ++movieIndexIs;

                        if (vodmoviesSize < vodCat.getTotalItems()) {

                            if (movieIndexIs + 1 == vodmoviesSize) {

                                Log.d("ExoNewMoviesPlayerAct", "playNextMoviePlease: load new chunk please....");

                                int targetPage = (movieIndexIs + 1) / vodCat.getMaxPageItems();
                                downloadMovieList(vodCat, targetPage, targetPage + 1);
                            }
                        }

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

            e.printStackTrace();
        }
    }

    private void playPreviousMoviePlease() {
        try{

            // Steps back one item in the list chosen by catIndexIs, stops at index 0 and sends
            // PREVIOUS_MOVIE as the focus hint. Unlike the next step, it never queues page
            // downloads.
            if (catIndexIs == 0)
            {
                //All Movies

                if(vodCat != null && vodChannel != null) {

                    int prevIndex = movieIndexIs - 1;
                    if(prevIndex >= 0)
                    {

                        movieIndexIs--;

                        vodChannel = ChannelManager.getMovieList().get(movieIndexIs);
                        ChannelManager.setVodChannel(vodChannel,movieIndexIs);

                        Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: "+vodChannel.streamUrl());

                        if(vodChannel.useCustomProtocol())
                        {

                            if(asyncTuneThread != null)
                            {
                                asyncTuneThread.Cancel();
                            }

                            asyncTuneThread = new ExoNewMoviesPlayerActivity.AsyncTuneRunnable(this,vodChannel.streamUrl(),vodChannel,PREVIOUS_MOVIE);
                            Thread thread = new Thread(asyncTuneThread);
                            thread.start();

                        }else {

                            openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(),PREVIOUS_MOVIE);

                        }

                    }

                }

            }else if(catIndexIs == 1){

                //Favourites

                if(isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)){

                    if(favMoviesDB != null){

                        Vector<VodChannel> vodChannelVector = favMoviesDB.getFavChannelsData(Constants.connectedServerName);

                        if(vodChannelVector != null){

                            if(!vodChannelVector.isEmpty()){

                                int prevIndex = movieIndexIs - 1;
                                if(prevIndex >= 0)
                                {

                                    movieIndexIs--;

                                    vodChannel = vodChannelVector.get(movieIndexIs);
                                    ChannelManager.setVodChannel(vodChannel,movieIndexIs);

                                    Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: "+vodChannel.streamUrl());

                                    if(vodChannel.useCustomProtocol())
                                    {

                                        if(asyncTuneThread != null)
                                        {
                                            asyncTuneThread.Cancel();
                                        }

                                        asyncTuneThread = new ExoNewMoviesPlayerActivity.AsyncTuneRunnable(this,vodChannel.streamUrl(),vodChannel,PREVIOUS_MOVIE);
                                        Thread thread = new Thread(asyncTuneThread);
                                        thread.start();

                                    }else {

                                        openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(),PREVIOUS_MOVIE);

                                    }

                                }

                            }

                        }


                    }


                }else {

                    //Series

                    if(favSeriesDB != null){

                        Vector<VodChannel> vodChannelVector = favSeriesDB.getFavChannelsData(Constants.connectedServerName);

                        if(vodChannelVector != null){

                            if(!vodChannelVector.isEmpty()){

                                int prevIndex = movieIndexIs - 1;
                                if(prevIndex >= 0)
                                {

                                    movieIndexIs--;

                                    vodChannel = vodChannelVector.get(movieIndexIs);
                                    ChannelManager.setVodChannel(vodChannel,movieIndexIs);

                                    Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: "+vodChannel.streamUrl());


                                    if(vodChannel.useCustomProtocol())
                                    {

                                        if(asyncTuneThread != null)
                                        {
                                            asyncTuneThread.Cancel();
                                        }

                                        asyncTuneThread = new ExoNewMoviesPlayerActivity.AsyncTuneRunnable(this,vodChannel.streamUrl(),vodChannel,PREVIOUS_MOVIE);
                                        Thread thread = new Thread(asyncTuneThread);
                                        thread.start();

                                    }else {

                                        openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(),PREVIOUS_MOVIE);

                                    }

                                }

                            }

                        }


                    }

                }


            }else if(catIndexIs == 2){

                //History, newest first

                if(isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)){

                    // History is reversed here as well, so the index means the same item as in the
                    // tile row.
                    Vector<VodChannel> vodChannelVector = new Vector<>();

                    if(favMoviesHistoryDB != null) {

                        vodChannelVector.clear();

                        Vector<VodChannel> getallVodChannelVector = favMoviesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                        for (int i = getallVodChannelVector.size() - 1; i >= 0; i--) {
                            vodChannelVector.add(getallVodChannelVector.get(i));
                        }

                        if(!vodChannelVector.isEmpty()){

                            int prevIndex = movieIndexIs - 1;
                            if(prevIndex >= 0)
                            {

                                movieIndexIs--;

                                vodChannel = vodChannelVector.get(movieIndexIs);
                                ChannelManager.setVodChannel(vodChannel,movieIndexIs);

                                Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: "+vodChannel.streamUrl());

                                if(vodChannel.useCustomProtocol())
                                {

                                    if(asyncTuneThread != null)
                                    {
                                        asyncTuneThread.Cancel();
                                    }

                                    asyncTuneThread = new ExoNewMoviesPlayerActivity.AsyncTuneRunnable(this,vodChannel.streamUrl(),vodChannel,PREVIOUS_MOVIE);
                                    Thread thread = new Thread(asyncTuneThread);
                                    thread.start();

                                }else {

                                    openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(),PREVIOUS_MOVIE);

                                }

                            }

                        }


                    }


                }else {

                    //Series


                    if(favSeriesHistoryDB != null){

                        Vector<VodChannel> vodChannelVector = new Vector<>();

                        vodChannelVector.clear();

                        Vector<VodChannel> getallVodChannelVector = favSeriesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                        for (int i = getallVodChannelVector.size() - 1; i >= 0; i--) {
                            vodChannelVector.add(getallVodChannelVector.get(i));
                        }

                        if(!vodChannelVector.isEmpty()){

                            int prevIndex = movieIndexIs - 1;
                            if(prevIndex >= 0)
                            {

                                movieIndexIs--;

                                vodChannel = vodChannelVector.get(movieIndexIs);
                                ChannelManager.setVodChannel(vodChannel,movieIndexIs);

                                Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: "+vodChannel.streamUrl());

                                if(vodChannel.useCustomProtocol())
                                {

                                    if(asyncTuneThread != null)
                                    {
                                        asyncTuneThread.Cancel();
                                    }

                                    asyncTuneThread = new ExoNewMoviesPlayerActivity.AsyncTuneRunnable(this,vodChannel.streamUrl(),vodChannel,PREVIOUS_MOVIE);
                                    Thread thread = new Thread(asyncTuneThread);
                                    thread.start();

                                }else {

                                    openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(),PREVIOUS_MOVIE);

                                }

                            }

                        }


                    }


                }


            }else {

                //Other Section

                if(vodCat != null && vodChannel != null) {

                    int prevIndex = movieIndexIs - 1;
                    if(prevIndex >= 0)
                    {

                        movieIndexIs--;

                        vodChannel = vodCat.getVodChannels().get(movieIndexIs);
                        ChannelManager.setVodChannel(vodChannel,movieIndexIs);

                        Log.d("ExoNewMoviesPlayerAct", "playPreviousMoviePlease: "+vodChannel.streamUrl());

                        if(vodChannel.useCustomProtocol())
                        {

                            if(asyncTuneThread != null)
                            {
                                asyncTuneThread.Cancel();
                            }

                            asyncTuneThread = new ExoNewMoviesPlayerActivity.AsyncTuneRunnable(this,vodChannel.streamUrl(),vodChannel,PREVIOUS_MOVIE);
                            Thread thread = new Thread(asyncTuneThread);
                            thread.start();

                        }else {

                            openPlayer(vodChannel.streamUrl(), vodChannel.channelDescription(), vodChannel.logoUrl(), vodChannel.channelName(),PREVIOUS_MOVIE);

                        }

                    }

                }

            }



        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds or removes the current title in the movie or series favourites of the connected server,
     * decided by comparing isFavouriteOrNot with the add label. Titles in a category with
     * getCensored() equal to 1 are refused with a toast. Nothing happens unless both vodChannel
     * and vodCat are set.
     */
    private void manageFavouritePlease() {

        try{

            if(vodChannel != null && vodCat != null) {

                if(vodCat.getCensored() == 1) {

                    Toast.makeText(this, "Cannot add to favorites...", Toast.LENGTH_SHORT).show();

                    return;

                }

                if(isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)){

                    if(isFavouriteOrNot.equals(getResources().getString(R.string.add_fav)))
                    {

                        if(favMoviesDB != null)
                        {

                            isFavouriteOrNot = getResources().getString(R.string.remove_fav);

                            favMoviesDB.insertCatData(vodChannel, Constants.connectedServerName);
                            playFavouriteIcon.setBackgroundResource(R.drawable.favorite_red);
                            Toast.makeText(this, "Added To Favorites.", Toast.LENGTH_LONG).show();

                        }

                    }else{

                        try {

                            if(favMoviesDB != null)
                            {

                                isFavouriteOrNot = getResources().getString(R.string.add_fav);

                                favMoviesDB.deleteFavChannel(vodChannel, Constants.connectedServerName);
                                playFavouriteIcon.setBackgroundResource(R.drawable.favourite);
                                Toast.makeText(this, "Removed From Favorites.", Toast.LENGTH_LONG).show();

                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                }else {

                    //series

                    if(isFavouriteOrNot.equals(getResources().getString(R.string.add_fav)))
                    {

                        if(favSeriesDB != null)
                        {

                            isFavouriteOrNot = getResources().getString(R.string.remove_fav);

                            favSeriesDB.insertCatData(vodChannel, Constants.connectedServerName);
                            playFavouriteIcon.setBackgroundResource(R.drawable.favorite_red);
                            Toast.makeText(this, "Added To Favorites.", Toast.LENGTH_LONG).show();

                        }

                    }else{

                        try {

                            if(favSeriesDB != null)
                            {

                                isFavouriteOrNot = getResources().getString(R.string.add_fav);

                                favSeriesDB.deleteFavChannel(vodChannel, Constants.connectedServerName);
                                playFavouriteIcon.setBackgroundResource(R.drawable.favourite);
                                Toast.makeText(this, "Removed From Favorites.", Toast.LENGTH_LONG).show();

                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Schedules the first tick. mUpdateTimeTask reschedules itself afterwards, so a second call
     * would run a second chain alongside the first.
     */
    public void updateProgressBar() {

        Log.d("ExoNewMoviesPlayerAct", "updateProgressBar: called...");

        mHandler.postDelayed(mUpdateTimeTask, 500);
    }

    /**
     * Acts only when tabletSize is true.
     */
    void hideActionBar() {

        if(tabletSize) {
            HomeActivity.hideActionBar(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        event.getAction();

        return super.onTouchEvent(event);
    }

    /**
     * Lists the subtitle entries built by analyzeTracks, where position 0 is the 'disable' entry.
     * Picking an entry applies it through trackClicked, stores the position in Constants, marks
     * only that entry and hides the subtitle view for position 0.
     */
    public void showSubtitleDialog()
    {
        try{

            Dialog categoryDialog = new Dialog(ExoNewMoviesPlayerActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialoglayout = inflater.inflate(R.layout.new_subtitle_listview, null);

            ListView categoryListview = (ListView) dialoglayout.findViewById(R.id.series_ep_listview);

            categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            categoryDialog.setContentView(dialoglayout);

            try {
                categoryDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            subAdapter = new SubtitleCustomAdapter(ExoNewMoviesPlayerActivity.this,getTrackSelector(),getSubtitleTracks());
            categoryListview.setAdapter(subAdapter);

            categoryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {

                    try {

                        if(getSubtitleTracks() != null){

                            if(!getSubtitleTracks().isEmpty()){

                                Constants.selectedSubtitleTrackIs = position;

                                ExoTrackClass exoTrackClass = getSubtitleTracks().get(position);

                                TrackGroup group = null;
                                // The 'disable' entry has no track groups, so it takes the
                                // renderer-disable path.
                                if(exoTrackClass.getTrackGroups() == null){
                                    group = null;
                                }else {
                                    group = exoTrackClass.getTrackGroups().get(exoTrackClass.getTrackGroupIndex());
                                }

                                if(group == null){

                                    trackClicked(-1, null, -1);
                                    setCurrentTrackId("-1");


                                    Log.d("ExoNewMoviesPlayerAct", "onItemClick: if called...");

                                }else {

                                    Log.d("ExoNewMoviesPlayerAct", "onItemClick: else called..."+exoTrackClass.getTrackGroupIndex()+" "+exoTrackClass.getTrackGroups()+" "+exoTrackClass.getRendererIndex());

                                    trackClicked(exoTrackClass.getTrackGroupIndex(), exoTrackClass.getTrackGroups(), exoTrackClass.getRendererIndex());
                                    // The id of the group's first format is recorded as the
                                    // current track.
                                    setCurrentTrackId(group.getFormat(0).id);

                                }

                                exoTrackClass.setSelectedItemIs(position);

                                for(int i=0; i<getSubtitleTracks().size(); i++)
                                {

                                    ExoTrackClass exoTrackClass1 = getSubtitleTracks().get(i);
                                    if(i != position)
                                    {

                                        exoTrackClass1.setSelectedItemIs(-1);

                                    }

                                }

                                // The first entry turns subtitles off
                                if(position==0)
                                {

                                    subtitles.setVisibility(View.GONE);

                                }else {

                                    subtitles.setVisibility(View.VISIBLE);

                                }

                                if(subAdapter != null){
                                    subAdapter.notifyDataSetChanged();
                                }

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            categoryDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Lists the audio entries built by analyzeTracks and applies the chosen one like the subtitle
     * dialog does. Audio entries always carry track groups, since no 'disable' row is added for
     * audio.
     */
    public void showAudioTrackDialog()
    {
        try{

            Dialog categoryDialog = new Dialog(ExoNewMoviesPlayerActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialoglayout = inflater.inflate(R.layout.new_audio_track_listview, null);

            ListView categoryListview = (ListView) dialoglayout.findViewById(R.id.series_ep_listview);

            categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            categoryDialog.setContentView(dialoglayout);

            try {
                categoryDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            audioAdapter = new AvAdapter(ExoNewMoviesPlayerActivity.this,getTrackSelector(),getAudioTracks());
            categoryListview.setAdapter(audioAdapter);

            categoryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {

                    try {

                        if(getAudioTracks() != null){

                            if(!getAudioTracks().isEmpty()){

                                Constants.selectedAudioTrackIs = position;

                                ExoTrackClass exoTrackClass = getAudioTracks().get(position);


                                TrackGroup group = null;
                                if(exoTrackClass.getTrackGroups() == null){
                                    group = null;
                                }else {
                                    group = exoTrackClass.getTrackGroups().get(exoTrackClass.getTrackGroupIndex());
                                }

                                if(group == null){

                                    trackClicked(-1, null, -1);
                                    setCurrentTrackId("-1");

                                }else {

                                    trackClicked(exoTrackClass.getTrackGroupIndex(), exoTrackClass.getTrackGroups(), exoTrackClass.getRendererIndex());
                                    setCurrentTrackId(group.getFormat(0).id);


                                }

                                exoTrackClass.setSelectedItemIs(position);

                                for(int i=0; i<getAudioTracks().size(); i++)
                                {

                                    ExoTrackClass exoTrackClass1 = getAudioTracks().get(i);
                                    if(i != position)
                                    {

                                        exoTrackClass1.setSelectedItemIs(-1);

                                    }

                                }

                                if(audioAdapter != null){
                                    audioAdapter.notifyDataSetChanged();
                                }

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            categoryDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setCurrentTrackId(String currentFormatId) {
        this.currentFormatId = currentFormatId;
    }

    /**
     * A group index of -1 disables the renderer at rendererIndex. Otherwise an override selects
     * track 0 of the group on that renderer and replaces any earlier override for it. Both paths
     * build on the current parameters, so other settings are kept.
     */
    private void trackClicked(int trackGroupIndex, TrackGroupArray trackGroups, int rendererIndex) {
        if (trackGroupIndex == -1) {
            mTrackSelector.setParameters(mTrackSelector.buildUponParameters().setRendererDisabled(rendererIndex, true));
        } else {
            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(trackGroupIndex, 0);
            mTrackSelector.setParameters(
                    mTrackSelector.buildUponParameters().setSelectionOverride(rendererIndex, trackGroups, override));
        }
    }

    /**
     * Menu dialog with audio, subtitle and close buttons; the first two open the matching track
     * dialogs.
     */
    public void playerMenuDialog()
    {

        try{

            Dialog seriesEpDialog = new Dialog(ExoNewMoviesPlayerActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialoglayout = inflater.inflate(R.layout.player_menu, null);

            Button audioTrackBt= (Button)dialoglayout.findViewById(R.id.audio_track_bt);
            Button subtitleTrackBt= (Button)dialoglayout.findViewById(R.id.subtitle_track_bt);
            Button exitBt= (Button)dialoglayout.findViewById(R.id.exit_bt);

            seriesEpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seriesEpDialog.setContentView(dialoglayout);

            try {
                seriesEpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }


            audioTrackBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{

                        showAudioTrackDialog();

                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });
            subtitleTrackBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{

                        showSubtitleDialog();

                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });



            exitBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{

                        if(seriesEpDialog != null && seriesEpDialog.isShowing()){

                            seriesEpDialog.dismiss();

                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });


            seriesEpDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Stores or clears the resume bookmark under channelName, then finishes the activity. Within
     * the last minute the bookmark is removed; otherwise it is updated or added only when the
     * position is past the first minute. Example: duration 5,400,000 ms and position 5,350,000 ms
     * is at least 5,340,000, so the bookmark is removed; position 45,000 ms stores nothing.
     * destroying is set first so the runnables stop.
     */
    private void saveMovieLastTime() {
        try {
            destroying = true;
            String movieName = channelName;
            long currentPosition = mExoPlayer.getCurrentPosition();
            Log.d("ExoNewMoviesPlayerAct", "back: " + movieName + " " + currentPosition + " " + mExoPlayer.getDuration());
            // A negative duration, meaning the length is unknown, skips the bookmark entirely.
            if (mExoPlayer.getDuration() >= 0) {
                if (currentPosition >= (mExoPlayer.getDuration() - 60 * 1000) && mExoPlayer.getDuration() != -1) {
                    if (newPlayerDB.checkExist().contains(movieName)) {
                        newPlayerDB.removeMovie(movieName);
                    }
                    Log.d("ExoNewMoviesPlayerAct", "onKeyDown: last minute...");

                } else {
                    if (newPlayerDB.checkExist().contains(movieName)) {
                        Log.d("ExoNewMoviesPlayerAct", "onKeyDown: update timing " + currentPosition);
                        if (currentPosition > 60 * 1000) {
                            newPlayerDB.updateMovie(movieName, String.valueOf(currentPosition));
                        }
                    } else {
                        if (currentPosition > 60 * 1000) {
                            newPlayerDB.addMovie(movieName, String.valueOf(currentPosition), String.valueOf(mExoPlayer.getDuration()));
                            Log.d("ExoNewMoviesPlayerAct", "onKeyDown: add timing " + String.valueOf(currentPosition) + " " + String.valueOf(mExoPlayer.getDuration()));
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish runs even when saving failed, for example when there is no player.
        finish();
    }

    /**
     * BACK unwinds one layer at a time: first an active speed mode, then visible controls, then
     * the exit dialog. DPAD center toggles play only when no button or tile has focus, so a
     * focused control gets its click instead. Left and right seek when the controls are hidden or
     * the seek bar is focused; otherwise they only keep the controls up. Branches that do not
     * return fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (playbackSpeedIv.getVisibility() == View.VISIBLE) {
                // playControl resets the speed mode, hides the badge and toggles the play state.
                playControl();
                return true;
            } else if (playerControlsLayout.getVisibility() == View.VISIBLE) {
                ImageView sample100Img_ = findViewById(R.id.sample100_img);
                sample100Img_.setVisibility(View.GONE);
                playerControlsLayout.setVisibility(View.GONE);
                topMoviesLayout.setVisibility(View.GONE);
                playerUpperLayout.setVisibility(View.INVISIBLE);
                checkHandlerRunning = false;
                dismissChannelInfoLayout = true;
                return true;
            } else {
                showPlayerExitDialogPlease();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // MENU is consumed and does nothing.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            Log.d("ExoNewMoviesPlayerAct", "up/down button is pressed");
            startInfoTimerHandler();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (playPauseIcon.isFocused() || playNextIcon.isFocused() || playPrevIcon.isFocused()
                    || playForwardIcon.isFocused() || playBackwordIcon.isFocused() || playFavouriteIcon.isFocused()
                    || playAudioTrackIcon.isFocused() || playSubtitleIcon.isFocused()
                    || playZoomIcon.isFocused() || playSettingsIcon.isFocused() || playBackIcon.isFocused() ||
                    topMovieLayout1.isFocused() || topMovieLayout2.isFocused() ||
                    topMovieLayout3.isFocused() || topMovieLayout4.isFocused() || topMovieLayout5.isFocused() || topMovieLayout6.isFocused() || topMovieLayout7.isFocused()
                    || topMovieLayout8.isFocused() || topMovieLayout9.isFocused() || topMovieLayout10.isFocused()) {
                return true;
            } else {
                playControl();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (playerControlsLayout.getVisibility() == View.GONE) {
                disableTheFocusPlease();
                backwardTheMoviePlease();
            } else if (isSeekBarFocused) {
                disableTheFocusPlease();
                backwardTheMoviePlease();
            } else {
                Log.d("ExoNewMoviesPlayerAct", "onKeyDown: Left comes in seekbar else");
                startInfoTimerHandler();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (playerControlsLayout.getVisibility() == View.GONE) {
                Log.d("ExoNewMoviesPlayerAct", "onKeyDown: GONE");
                disableTheFocusPlease();
                forwardTheMoviePlease();
            } else if (isSeekBarFocused) {
                Log.d("ExoNewMoviesPlayerAct", "onKeyDown: is seekbar");
                disableTheFocusPlease();
                forwardTheMoviePlease();
            } else {
                Log.d("ExoNewMoviesPlayerAct", "onKeyDown: Right comes in seekbar else");
                startInfoTimerHandler();
            }
        } else if (keyCode == Constants.playStop) {
            try {
                if (mExoPlayer != null) {
                    showPlayerExitDialogPlease();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == Constants.playInfo) {
            try {
                // The info key toggles both layouts and the tile row. In both cases the auto-hide
                // poll is halted, so the new state stays until another key changes it.
                if (playerUpperLayout.getVisibility() == View.VISIBLE &&
                        playerControlsLayout.getVisibility() == View.VISIBLE) {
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
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called before every left/right seek preview; channelFrInfoTimer makes the buttons focusable
     * again after the commit.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tiles lose focusability for the duration of a seek preview and get it back in
     * channelFrInfoTimer.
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
     * Adds one step to the forward seek preview without seeking. The time text, bar and label show
     * base + forwardTime seconds, and the seek itself happens in channelFrInfoTimer one second
     * after the last press. Quick presses enlarge the step. For series the preview is skipped
     * while gridFocusOrNot is set.
     */
    private void forwardTheMoviePlease() {
        try {
            if (gridFocusOrNot) {
                if (vodOrTvSeries.equals("series")) {
                    return;
                }
            }

            disableBelowLayout();

            cc = true;
            backwardTime = 0;

            // dd is true at the start of a forward run. The base is the backward preview when the
            // user was just seeking back, otherwise the player's position.
            if (dd) {
                if (isBackward) {
                    currentDuration = setBackwardCurrentTime;
                    Log.d("ExoNewMoviesPlayerAct", "forwardThePlaybackSpeedPlease: if");
                } else {
                    currentDuration = mExoPlayer.getCurrentPosition();
                    Log.d("ExoNewMoviesPlayerAct", "forwardThePlaybackSpeedPlease: else");
                }
                dd = false;
            }

            isForward = true;
            isBackward = false;
            isForwardPlaybackSpeedRunning = false;
            isBackwardPlaybackSpeedRunning = false;

            startInfoTimerHandler();
            if (progressBar != null) {
                progressBar.getIndicator().getContentView().setVisibility(View.VISIBLE);
            }
            // Rapid repeated presses grow the seek step
            if (SystemClock.elapsedRealtime() - lastClickTime < threshHoldDelay) {

                // incrementCount holds the presses in the burst before this one. The first six
                // presses step 10 s and the next five step 30 s. Example: base 60,000 ms and three
                // quick presses give forwardTime 30 and seekTime 90,000 ms.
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
            ++incrementCount;
            lastClickTime = SystemClock.elapsedRealtime();
            // While the preview is already visible, only the timestamp and the step change.
            // Otherwise the preview is shown and the commit poll is started once.
            if (For_Back_Layout.getVisibility() == View.VISIBLE) {
                lastFrShowing = SystemClock.uptimeMillis();
                forwardTime += fastForwardTimeIs;
                long seekTime = currentDuration + (forwardTime * 1000);
                setForwardCurrentTime = seekTime;

                // A target past the end is shown as the full duration at 100% with no time
                // remaining.
                if (seekTime <= mExoPlayer.getDuration()) {
                    forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    int progress = utils.getProgressPercentage(seekTime, mExoPlayer.getDuration());
                    progressBar.setProgress(progress);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                    songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/-" + utils.milliSecondsToTimer(mExoPlayer.getDuration() - seekTime));
                } else {
                    forwardTimeTV.setText(utils.milliSecondsToTimer(mExoPlayer.getDuration()) + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    progressBar.setProgress(100);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    songCurrentDurationLabel.setText(utils.milliSecondsToTimer(mExoPlayer.getDuration()) + "/-00:00:00");
                }
            } else {
                dismissFrChannelInfoLayout = false;
                new Handler().postDelayed(channelFrInfoTimer, 100);
                lastFrShowing = SystemClock.uptimeMillis();

                For_Back_Layout.setVisibility(View.VISIBLE);
                forwardTime += fastForwardTimeIs;
                long seekTime = currentDuration + (forwardTime * 1000);
                setForwardCurrentTime = seekTime;

                if (seekTime <= mExoPlayer.getDuration()) {
                    forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    int progress = utils.getProgressPercentage(seekTime, mExoPlayer.getDuration());
                    progressBar.setProgress(progress);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                    songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/-" + utils.milliSecondsToTimer(mExoPlayer.getDuration() - seekTime));
                } else {
                    forwardTimeTV.setText(utils.milliSecondsToTimer(mExoPlayer.getDuration()) + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    progressBar.setProgress(100);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    songCurrentDurationLabel.setText(utils.milliSecondsToTimer(mExoPlayer.getDuration()) + "/-00:00:00");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of forwardTheMoviePlease, with backwardTime counting down in negative seconds and cc
     * deciding when the base is captured. Targets at or below 0 are shown as 0:00.
     */
    private void backwardTheMoviePlease() {
        try {
            if (gridFocusOrNot) {
                if (vodOrTvSeries.equals("series")) {
                    return;
                }
            }

            disableBelowLayout();

            dd = true;
            forwardTime = 0;
            if (cc) {
                if (isForward) {
                    currentDuration = setForwardCurrentTime;
                    Log.d("ExoNewMoviesPlayerAct", "backwardThePlaybackSpeedPlease: in if " + utils.milliSecondsToTimer(currentDuration));
                } else {
                    Log.d("ExoNewMoviesPlayerAct", "backwardThePlaybackSpeedPlease: in else");
                    currentDuration = mExoPlayer.getCurrentPosition();
                }
                cc = false;
            }

            isForward = false;
            isBackward = true;
            isForwardPlaybackSpeedRunning = false;
            isBackwardPlaybackSpeedRunning = false;

            startInfoTimerHandler();

            if (progressBar != null) {
                progressBar.getIndicator().getContentView().setVisibility(View.VISIBLE);
            }
            if (SystemClock.elapsedRealtime() - lastClickTime < threshHoldDelay) {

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
            ++incrementCount;
            lastClickTime = SystemClock.elapsedRealtime();
            if (For_Back_Layout.getVisibility() == View.VISIBLE) {
                lastFrShowing = SystemClock.uptimeMillis();
                backwardTime -= fastBackwardTimeIs;
                // Example: base 120,000 ms and two quick presses give backwardTime -20 and
                // seekTime 100,000 ms.
                long seekTime = currentDuration + (backwardTime * 1000);
                setBackwardCurrentTime = seekTime;
                if (seekTime > 0) {
                    forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    int progress = utils.getProgressPercentage(seekTime, mExoPlayer.getDuration());
                    progressBar.setProgress(progress);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                    songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/-" + utils.milliSecondsToTimer(mExoPlayer.getDuration() - seekTime));
                } else {
                    forwardTimeTV.setText("0:00" + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    progressBar.setProgress(0);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + "0:00");
                    songCurrentDurationLabel.setText("0:00");
                }
            } else {
                dismissFrChannelInfoLayout = false;
                new Handler().postDelayed(channelFrInfoTimer, 100);
                lastFrShowing = SystemClock.uptimeMillis();

                For_Back_Layout.setVisibility(View.VISIBLE);
                backwardTime -= fastBackwardTimeIs;
                long seekTime = currentDuration + (backwardTime * 1000);
                setBackwardCurrentTime = seekTime;

                if (seekTime > 0) {
                    forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    int progress = utils.getProgressPercentage(seekTime, mExoPlayer.getDuration());
                    progressBar.setProgress(progress);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                    songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/-" + utils.milliSecondsToTimer(mExoPlayer.getDuration() - seekTime));
                } else {
                    forwardTimeTV.setText("0:00" + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    progressBar.setProgress(0);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + "0:00");
                    songCurrentDurationLabel.setText("0:00");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stop log on a background thread; onPause starts it.
     */
    public class setVodLogStopTask extends AsyncTask<Integer, String, String>
    {
        @Override
        protected String doInBackground(Integer... integers) {

            try{
                StalkerProtocol.setTvStopLog(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
            }catch (Exception e){
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Asks before leaving. OK saves the resume point and finishes through saveMovieLastTime;
     * Cancel only closes the dialog.
     */
    private void showPlayerExitDialogPlease(){
        try {

            final Dialog seriesEpDialog = new Dialog(this);
            final View view = getLayoutInflater().inflate(R.layout.new_exit_player_dialog, null);
            Button seriesEpOkBtn = view.findViewById(R.id.exit_ok_button);
            Button seriesEpCancelBtn = view.findViewById(R.id.exit_cancel_button);


            seriesEpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            seriesEpDialog.setContentView(view);
            try {

                seriesEpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            } catch (Exception e) {
                e.printStackTrace();
            }


            seriesEpOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (seriesEpDialog.isShowing()) {
                            seriesEpDialog.dismiss();
                        }
                        saveMovieLastTime();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            seriesEpCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (seriesEpDialog.isShowing()) {
                        seriesEpDialog.dismiss();
                    }
                }
            });

            try {
                seriesEpDialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // onPause released the player, so it is rebuilt here. isInFront is set first so that
            // playStream prepares the source. The rebuilt player then seeks to the last recorded
            // position, with the controls hidden and the speed mode reset.
            isInFront = true;
                 resetPlaybackControls();
            Log.d("ExoNewMoviesPlayerAct", "onRestart exomoviesplayer: called");
            playerUpperLayout.setVisibility(View.INVISIBLE);
            playerControlsLayout.setVisibility(View.GONE);
            topMoviesLayout.setVisibility(View.GONE);
            playPauseIcon.setBackgroundResource(R.drawable.pause_back);
            playStream(movieStreamUrl);
            if (mExoPlayer != null && currentSeekTime > 0) {
                mExoPlayer.seekTo(currentSeekTime);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only marks the activity as in front; playback is restarted in onRestart.
        isInFront  = true;
        Log.d("ExoNewMoviesPlayerAct", "onResume: exomovies player");
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The player is released on every pause, so playback stops in the background, and the
            // stop is logged. Clearing isInFront keeps later play calls from preparing.
            isInFront = false; resetPlaybackControls();
            Log.d("ExoNewMoviesPlayerAct", "onPause: called");
            releasePlayer();
            new setVodLogStopTask().execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
      // Center key-ups are consumed because the press was already handled in onKeyDown.
      if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
          Log.d("ExoNewMoviesPlayerAct", "center button is pressed");
          return true;
      }
      return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // destroying stops the runnables from rescheduling before the player is released.
        destroying = true;

        releasePlayer();
        super.onDestroy();
    }

    /**
     * Toggles the play state after resetting any speed mode. Pausing shows all layouts and halts
     * auto-hide so they stay visible. Resuming hides the upper layout and the tile row and starts
     * a fresh auto-hide timer for the controls.
     */
    public void playControl(){
        try {
            resetPlaybackControls();
            if(mExoPlayer != null) {
                if (mExoPlayer.getPlayWhenReady()) {
                    if(mExoPlayer != null) {
                        mExoPlayer.setPlayWhenReady(false);
                        playPauseIcon.setBackgroundResource(R.drawable.play_back);
                        playerUpperLayout.setVisibility(View.VISIBLE);
                        playerControlsLayout.setVisibility(View.VISIBLE);
                        topMoviesLayout.setVisibility(View.VISIBLE);
                        playPauseIcon.requestFocus();
                        dismissChannelInfoLayout = true;
                    }
                } else {
                    if(mExoPlayer != null) {
                        mExoPlayer.setPlayWhenReady(true);
                        playPauseIcon.setBackgroundResource(R.drawable.pause_back);
                        playerUpperLayout.setVisibility(View.INVISIBLE);
                        topMoviesLayout.setVisibility(View.GONE);
                        playPauseIcon.requestFocus();
                        checkHandlerRunning = false;
                        startInfoTimerHandler();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new player with adaptive track selection and extension renderers preferred, and
     * attaches it to playerView and the subtitle view. Its listeners show the resolution, clear
     * the bookmark at the end, retry on errors, and on the first frame offer to resume and index
     * the tracks.
     */
    private void initExoPlayer() {

        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        mTrackSelector = new DefaultTrackSelector(trackSelectionFactory);

        DefaultLoadControl defaultLoadControl = new DefaultLoadControl();

        // EXTENSION_RENDERER_MODE_PREFER puts extension decoders ahead of the platform ones when
        // both are available.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

        mExoPlayer = ExoPlayerFactory.newSimpleInstance(this, renderersFactory, mTrackSelector, defaultLoadControl);
        playerView.setPlayer(mExoPlayer);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        mExoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        mExoPlayer.addTextOutput(subtitles);

        // Event Listener
        mExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                switch (playbackState) {
                    case Player.STATE_IDLE:
                        Log.d("ExoNewMoviesPlayerAct", "onPlayerStateChanged: State idle called "+currentSeekTime+" "+mExoPlayer.getDuration());
                        break;
                    case Player.STATE_BUFFERING:
                        break;
                    case Player.STATE_READY:

                            // get player resolution from player itself
                            if (mExoPlayer != null && channelResolutionTv != null) {
                                try {
                                    Log.d("ExoNewMoviesPlayerAct", "onPlayerStateChanged: " + mExoPlayer.getVideoFormat().width);
                                    Log.d("ExoNewMoviesPlayerAct", "onPlayerStateChanged: " + mExoPlayer.getVideoFormat().height);

                                    // Shown as 'width x height', for example 1920 x 1080.
                                    videoResolutionIs = mExoPlayer.getVideoFormat().width + " x " + mExoPlayer.getVideoFormat().height;
                                    channelResolutionTv.setText(videoResolutionIs);
                                    if (epgProgramResolution != null) {
                                        epgProgramResolution.setText(videoResolutionIs);
                                    }


                                    try {
                                        // getVodQuality maps the width to a tier, and the labels
                                        // light up cumulatively: 'fullhd' highlights HD and Full
                                        // HD but not 4K, while 'white' dims all three.
                                        String returnQuality = StalkerProtocol.getVodQuality(mExoPlayer.getVideoFormat().width);
                                        if (returnQuality.equals("white")) {
                                            vodQualityHdTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.colorMoreDarkGrey));
                                            vodQualityFullTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.colorMoreDarkGrey));
                                            vodQuality4kTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.colorMoreDarkGrey));
                                        } else if (returnQuality.equals("hd")) {
                                            vodQualityHdTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.fastlane_background));
                                            vodQualityFullTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.colorMoreDarkGrey));
                                            vodQuality4kTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.colorMoreDarkGrey));
                                        } else if (returnQuality.equals("fullhd")) {
                                            vodQualityHdTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.fastlane_background));
                                            vodQualityFullTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.fastlane_background));
                                            vodQuality4kTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.colorMoreDarkGrey));
                                        } else if (returnQuality.equals("4k")) {
                                            vodQualityHdTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.fastlane_background));
                                            vodQualityFullTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.fastlane_background));
                                            vodQuality4kTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.fastlane_background));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        break;
                    // A title played to its end keeps no resume bookmark.
                    case Player.STATE_ENDED:
                        Log.d("ExoNewMoviesPlayerAct", "onPlayerStateChanged: State end called...");
                        String channelNameId2 = channelName;
                        if (newPlayerDB.checkExist().contains(channelNameId2)) {
                            newPlayerDB.removeMovie(channelNameId2);
                        }

                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

               // Allows two retries per error streak: a failed progressive source is retried as
               // HLS and a failed HLS source as progressive, while DASH gets only a toast.
               // retryPlayer values 0 and 1 retry; at 2 the counter is reset and the offline
               // message is shown.
               if (retryPlayer++ < 2) {
                    Log.d("ExoNewMoviesPlayerAct", "onPlayerError: called "+VIDEO_EXTRACTOR+" "+retryPlayer);
                    if(VIDEO_EXTRACTOR.equals(VIDEO_MPEG)){
                        playHlsStream(movieStreamUrl);
                    }else if(VIDEO_EXTRACTOR.equals(VIDEO_HLS)){
                        playMpegStream(movieStreamUrl);
                    }else{
                        Toast.makeText(ExoNewMoviesPlayerActivity.this, "Streamxxxx Error...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    retryPlayer = 0;
                    Toast toast = Toast.makeText(ExoNewMoviesPlayerActivity.this, "This stream is currently offline. It will be back soon.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }
        });

        mExoPlayer.addVideoListener(new SimpleExoPlayer.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            }

            @Override
            public void onRenderedFirstFrame() {
                Log.e("ExoNewMoviesPlayerAct", "player render first time...");
                // A rendered frame ends the error streak.
                retryPlayer = 0;

                // The resume check runs once per instance, not again after onRestart rebuilds the
                // player.
                if (executeOnlyOncePlease) {
                    try {
                        playPauseIcon.setBackgroundResource(R.drawable.pause_back);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                        // get bookmark and resume if exist
                    updatechannelName = channelName;
                        // When the saved position is not beyond the duration, playback pauses and
                        // a dialog asks: Resume seeks to the saved time, and Start removes the
                        // bookmark and plays from the beginning.
                        if (newPlayerDB.checkExist().contains(updatechannelName)) {
                            long time = Long.parseLong(newPlayerDB.getMovieTime(updatechannelName));
                            Log.d("Bala", "channelTime: "+time+" "+mExoPlayer.getDuration());


                        if(time <= mExoPlayer.getDuration())
                        {
                            mExoPlayer.setPlayWhenReady(false);

                            dismissChannelInfoLayout = true;
                            playPauseIcon.setBackgroundResource(R.drawable.play_back);

                            final Dialog playerDialogue = new Dialog(ExoNewMoviesPlayerActivity.this);
                            final View view = getLayoutInflater().inflate(R.layout.new_app_player_dialog, null);
                            playerDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            playerDialogue.setContentView(view);
                            try {
                                playerDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Button mResumePlayerButton = view.findViewById(R.id.dialog_resume);
                            Button mPlayerStartButton = view.findViewById(R.id.dialog_start);


                            playerDialogue.setCancelable(true);

                                    mResumePlayerButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                mExoPlayer.setPlayWhenReady(true);
                                                playerUpperLayout.setVisibility(View.INVISIBLE);
                                                playerControlsLayout.setVisibility(View.GONE);
                                                topMoviesLayout.setVisibility(View.GONE);
                                                playPauseIcon.setBackgroundResource(R.drawable.pause_back);

                                                startInfoTimerHandler();

                                                mExoPlayer.seekTo(time);

                                                if (playerDialogue.isShowing()) {
                                                    playerDialogue.dismiss();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    mPlayerStartButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {

                                                newPlayerDB.removeMovie(updatechannelName);

                                                mExoPlayer.setPlayWhenReady(true);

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
                        }else{
                            // With no bookmark, the pause icon is set and the auto-hide timer
                            // starts.
                            playPauseIcon.setBackgroundResource(R.drawable.pause_back);
                            startInfoTimerHandler();

                        }


                    executeOnlyOncePlease = false;
                }

                // Track lists are rebuilt on the first frame of every player, so the dialogs
                // reflect the current stream.
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
                analyzeTracks(mappedTrackInfo);


            }
        });


    }
    /**
     * Walks every renderer, group and track and files each format under audio (by language), video
     * (by bitrate) or text (by language, skipping CEA-608 captions), keeping the renderer and
     * group indexes for trackClicked. A non-empty subtitle list gets a 'disable' entry at index 0.
     * With no mapped info the lists stay empty.
     */
    private void analyzeTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo){
        exoSubtitleTrackClasses = new ArrayList<>();
        exoAudioTrackClasses = new ArrayList<>();
        exoVideoTrackClasses = new ArrayList<>();

        if (mappedTrackInfo == null) {
            return;
        }
        int groupIndex;
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            for (groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup group = trackGroups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    Format format = group.getFormat(trackIndex);
                    // Each track becomes its own entry, but an entry carries only its group index,
                    // so selecting it always picks the group's first track.
                    switch (mExoPlayer.getRendererType(rendererIndex)) {
                        case C.TRACK_TYPE_AUDIO:
                            audioRenderIndex = rendererIndex;
                            exoAudioTrackClasses.add(new ExoTrackClass(groupIndex, trackGroups, rendererIndex, format.language));
                            break;

                        case C.TRACK_TYPE_VIDEO:
                            videoRenderIndex = rendererIndex;
                            exoVideoTrackClasses.add(new ExoTrackClass(groupIndex, trackGroups, rendererIndex, String.valueOf(format.bitrate)));
                            break;

                        case C.TRACK_TYPE_TEXT:
                            if (!(format.sampleMimeType.equals(MimeTypes.APPLICATION_CEA608))) {
                                subtitleRenderIndex = rendererIndex;
                                exoSubtitleTrackClasses.add(new ExoTrackClass(groupIndex, trackGroups, rendererIndex, format.language));
                            }
                            break;
                    }
                }
            }
        }
        if(exoSubtitleTrackClasses.size() > 0) {
            exoSubtitleTrackClasses.add(0, new ExoTrackClass(-1,null, -1, "disable"));
        }
        mTracksReady = true;
    }

    /**
     * Always starts from a new player, because the old one is released first. The source type
     * comes from the URL's last path segment: m3u or m3u8 (lower or upper case) gives HLS, mpd
     * gives DASH, and anything else a progressive source. Example: '.../index.m3u8' plays as HLS
     * and '.../movie.mp4' as progressive. VIDEO_EXTRACTOR records the choice for onPlayerError.
     */
    public final void playStream(String data) {
        releasePlayer();
        if (mExoPlayer == null) {
            initExoPlayer();
        }
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.build();

        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        // Network reads go through OkHttp with the app's user agent, wrapped by
        // DefaultDataSourceFactory so that local URIs are handled too.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, defaultBandwidthMeter,
                new OkHttpDataSourceFactory(okHttpClient, Util.getUserAgent(this, "com.cyritor.cztv2")));
        final DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        extractorsFactory.setTsExtractorFlags(9);

        String link = data;
        String lastSegment = Uri.parse(link).getLastPathSegment();

        BaseMediaSource mediaSource;
        if (lastSegment.contains("m3u8") || lastSegment.contains("m3u") || lastSegment.contains("M3U8")|| lastSegment.contains("M3U")) {
            VIDEO_EXTRACTOR = VIDEO_HLS;
            DefaultHlsExtractorFactory hlsExtractorFactory = new DefaultHlsExtractorFactory();
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .setExtractorFactory(hlsExtractorFactory)
                    .createMediaSource(Uri.parse(link));
        } else if (lastSegment.contains("mpd") || lastSegment.contains("MPD")) {
            VIDEO_EXTRACTOR = VIDEO_DASH;
            mediaSource = new DashMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(link));
        } else {
            VIDEO_EXTRACTOR = VIDEO_MPEG;
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(link));
        }
        // The source is prepared only while the activity is in front; otherwise the new player
        // stays idle.
        if (isInFront) {
            mExoPlayer.prepare(mediaSource);
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Forces a progressive source for the URL; onPlayerError uses it as the fallback after HLS
     * fails.
     */
    public final void playMpegStream(String data) {
        releasePlayer();
        if (mExoPlayer == null) {
            initExoPlayer();
        }
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.build();

        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, defaultBandwidthMeter,
                new OkHttpDataSourceFactory(okHttpClient, Util.getUserAgent(this, "com.cyritor.cztv2")));
        final DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        extractorsFactory.setTsExtractorFlags(9);

        String link = data;
        VIDEO_EXTRACTOR = VIDEO_MPEG;
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(link));

        if (isInFront) {
            mExoPlayer.prepare(mediaSource);
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Forces an HLS source for the URL; onPlayerError uses it as the fallback after a progressive
     * source fails.
     */
    public final void playHlsStream(String data) {
        releasePlayer();
        if (mExoPlayer == null) {
            initExoPlayer();
        }
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.build();

        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, defaultBandwidthMeter,
                new OkHttpDataSourceFactory(okHttpClient, Util.getUserAgent(this, "com.cyritor.cztv2")));
        final DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        extractorsFactory.setTsExtractorFlags(9);

        String link = data;
        VIDEO_EXTRACTOR = VIDEO_HLS;
        DefaultHlsExtractorFactory hlsExtractorFactory = new DefaultHlsExtractorFactory();
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                .setExtractorFactory(hlsExtractorFactory)
                .createMediaSource(Uri.parse(link));

        if (isInFront) {
            mExoPlayer.prepare(mediaSource);
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Stops, releases and nulls the player, so the play methods know to build a new one; a second
     * call does nothing.
     */
    public void releasePlayer() {
        if (mExoPlayer != null) {
            mExoPlayer.stop();
            mExoPlayer.release();
            mExoPlayer = null;
        }
    }

    /**
     * Null until analyzeTracks first runs.
     */
    public ArrayList<ExoTrackClass> getSubtitleTracks() {
        return exoSubtitleTrackClasses;
    }

    public ArrayList<ExoTrackClass> getAudioTracks() {
        return exoAudioTrackClasses;
    }

    public ArrayList<ExoTrackClass> getVideoTracks() {
        return exoVideoTrackClasses;
    }
    public DefaultTrackSelector getTrackSelector() {
        return mTrackSelector;
    }

    /**
     * Queues the page range unless an equal item is already queued, then tries to start the head
     * of the queue.
     */
    public void downloadMovieList(VodCategory cat, int start, int end) {
        DownloadItem item = new DownloadItem(cat, start, end);
        boolean found = false;
        for (DownloadItem i : downloads) {
            if (i.equals(item)) {
                found = true;
                Log.d("downloads", "found same download item " + start + " " + end);
                break;
            }
        }
        if (!found) downloads.add(item);
        dequeueDownload();
    }

    /**
     * Starts the head of the queue unless a download is running. The item stays queued until
     * onMovieListDownloaded removes it.
     */
    void dequeueDownload() {
        if (downloads.isEmpty()) return;
        if (gettingMovieList) return;
        final DownloadItem item = downloads.get(0);
        gettingMovieList = true;
        if (currentDownloadTask != null)
            currentDownloadTask.Cancel();
        Log.d("ExoNewMoviesPlayerAct", "dequeueDownload: ");
        currentDownloadTask = new DownloadMovieList(this, item.cat, item.start, item.end);
        currentDownloadTask.execute();

    }
    /**
     * Drops the finished head, clears the busy flag and starts the next item; after destroy the
     * queue stops.
     */
    public void onMovieListDownloaded(VodCategory result) {
        if (destroying) return;
        try {
            Log.d("ExoNewMoviesPlayerAct", "onMovieListDownloaded: movies");
            downloads.remove(0);
            gettingMovieList = false;
            dequeueDownload();

            StalkerProtocol.getLastError();
        }catch (Exception e1){
            e1.printStackTrace();
        }

    }
    public boolean isGettingMovieList() {
        return gettingMovieList;
    }

    /**
     * UI-thread end of AsyncTuneRunnable. When the last protocol call reported an error, the
     * switch is abandoned. Otherwise the temporary link goes to openPlayer, or the channel's own
     * URL when the link came back empty.
     */
    public void asyncTune(VodChannel vodChannel,String streamFixedUrl,String sFocus) {
        final String description, logo, name;
        int ll = StalkerProtocol.getLastError();
        if (ll != 0) return;
        name = vodChannel.channelName();
        description = vodChannel.channelDescription();
        logo = vodChannel.logoUrl();
        String url;
        if (streamFixedUrl == null || streamFixedUrl.isEmpty()){
            url = vodChannel.streamUrl();
        }else {
            url = streamFixedUrl;
        }
        openPlayer(url,description,logo,name,sFocus);
    }

    /**
     * Switches title by starting a fresh instance. It saves the current title's resume point, adds
     * that title to history, passes the new title's data and the current indexes and focus hint,
     * then finishes; saveMovieLastTime also calls finish.
     */
    protected void openPlayer( String url, String description, String logo, String name,String sFocus) {
        try {
            saveMovieLastTime();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            addMovieToHistory();
        }catch (Exception e){
            e.printStackTrace();
        }
        Intent i = new Intent(this, ExoNewMoviesPlayerActivity.class);
        i.putExtra("url", url);
        i.putExtra("description",description );
        i.putExtra("logo",logo );
        i.putExtra("name",name );
        i.putExtra("orgName",name );
        i.putExtra("vodOrSeries","vod" );
        i.putExtra("mIndex", movieIndexIs);
        i.putExtra("catIndex", catIndexIs);
        i.putExtra(MoviesVivaDramaDetailActivity.MOVIE_OR_SERIES, isMovieOrSerie);
        i.putExtra("sFocus", sFocus);
        startActivity(i);
        finish();
    }
    /**
     * Adds the current title to the movie or series history of the connected server, once only; an
     * existing entry is left where it is.
     */
    private void addMovieToHistory(){
        try {
            if (isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)) {
                if (favMoviesHistoryDB != null && vodChannel != null) {
                    if (!favMoviesHistoryDB.checkAlreadyExist(vodChannel.channelId(), Constants.connectedServerName)) {
                        favMoviesHistoryDB.insertCatData(vodChannel, Constants.connectedServerName);
                    }
                }
            } else {
                if (favSeriesHistoryDB != null && vodChannel != null) {
                    if (!favSeriesHistoryDB.checkAlreadyExist(vodChannel.channelId(), Constants.connectedServerName)) {
                        favSeriesHistoryDB.insertCatData(vodChannel, Constants.connectedServerName);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shows the controls and the tile row and keeps them for five seconds from now. If a poll
     * chain is already running with the controls visible, only the timestamp moves; otherwise a
     * new chain starts 200 ms later.
     */
    public void startInfoTimerHandler(){
        if (playerControlsLayout.getVisibility() == View.VISIBLE
                && checkHandlerRunning){
            lastShowing = SystemClock.uptimeMillis();
        }else {

            dismissChannelInfoLayout = false;
            checkHandlerRunning  = true;
            Handler handler = new Handler();
            handler.postDelayed(channelInfoTimer, 200);
            lastShowing = SystemClock.uptimeMillis();
            playerControlsLayout.setVisibility(View.VISIBLE);
            topMoviesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each press pauses playback and steps the speed x2, x4, x8, x16, x32 and back to x2. Only the
     * step from x1 starts the 100 ms preview loop, so later presses only raise the step that the
     * running loop uses.
     */
    private void setMovieForwardRate(){
        try {
            // The first press after a reset clears any earlier mode. For example, a backward run
            // at x8 ends, and the forward press starts again from x2.
            if (executeForwardOnce) {
                resetPlaybackControls();
                executeForwardOnce = false;
            }
            try {
                pauseThePlayerPlease();
            }catch (Exception e){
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Backward counterpart of setMovieForwardRate, with the same speed cycle and its own one-time
     * reset.
     */
    private void setMovieBackwardRate(){
    try {
        if (executeBackwardOnce) {
            resetPlaybackControls();
            executeBackwardOnce = false;
        }
        try {
            pauseThePlayerPlease();
        }catch (Exception e){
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
    }catch (Exception e){
        e.printStackTrace();
    }
    }

    /**
     * Pauses only a playing player, then shows the controls and halts auto-hide so they stay
     * visible during speed seeking.
     */
    private void pauseThePlayerPlease(){
        try {
            if (mExoPlayer != null && mExoPlayer.getPlayWhenReady()) {
                if (mExoPlayer != null) {
                    mExoPlayer.setPlayWhenReady(false);
                    playPauseIcon.setBackgroundResource(R.drawable.play_back);
                    playerControlsLayout.setVisibility(View.VISIBLE);
                    topMoviesLayout.setVisibility(View.VISIBLE);
                    dismissChannelInfoLayout = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records the factor and updates the speed badge; the factor only sets the preview step size.
     * For x1 the badge hides after 1.5 s, but only if dismissPlaybackText is true at that moment;
     * the higher factors clear that flag.
     */
    private void setPlaybackSpeed(float speed) {
        if (mExoPlayer != null) {
            this.playbackSpeed = speed;
            if (playbackSpeed == SPEED_NORMAL){

                playbackSpeedTv.setText(" x 1");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dismissPlaybackText){
                            hidePlaybackSpeedView();
                            dismissPlaybackText = true;
                        }
                    }
                },1500);
            }
            else if (playbackSpeed == SPEED_MEDIUM){
                dismissPlaybackText = false;
                playbackSpeedTv.setText(" x 2");
                showPlaybackSpeedView();
            } else if (playbackSpeed == SPEED_HIGH){
                dismissPlaybackText = false;
                playbackSpeedTv.setText(" x 4");
                showPlaybackSpeedView();
            }else if (playbackSpeed == SPEED_Full_HIGH){
                dismissPlaybackText = false;
                playbackSpeedTv.setText(" x 8");
                showPlaybackSpeedView();
            } else if (playbackSpeed == SPEED_Ultra_HIGH){
                dismissPlaybackText = false;
                playbackSpeedTv.setText(" x 16");
                showPlaybackSpeedView();
            } else if (playbackSpeed == SPEED_LAST){
                dismissPlaybackText = false;
                playbackSpeedTv.setText(" x 32");
                showPlaybackSpeedView();
            }
        }
    }

    /**
     * One tick of the forward speed loop; the preview advances by the factor in seconds. Example:
     * x4 adds 4 s per 100 ms tick, about 40 s of movie per real second. Each tick moves
     * lastFrShowing, so the commit seek happens only once the loop stops and a second has passed.
     */
    private void forwardThePlaybackSpeedPlease(){

        try {
            if (mExoPlayer!=null){

                cc=true;
                backwardTime=0;
                if (dd) {
                    if (isBackward) {
                        currentDuration=setBackwardCurrentTime;
                        Log.d("ExoNewMoviesPlayerAct", "forwardThePlaybackSpeedPlease: if");
                    } else {
                        currentDuration = mExoPlayer.getCurrentPosition();
                        Log.d("ExoNewMoviesPlayerAct", "forwardThePlaybackSpeedPlease: else");
                    }
                    dd=false;
                }

                isForward=true;
                isBackward=false;
                if (progressBar != null) {
                    progressBar.getIndicator().getContentView().setVisibility(View.VISIBLE);
                }
                // x1 gives a step of 0, so a tick at normal speed leaves the preview where it is.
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
                    forwardTime=forwardTime+fastForwardTimeIs;
                    setForwardCurrentTime=currentDuration + (forwardTime * 1000);
                    if (setForwardCurrentTime<=mExoPlayer.getDuration()) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(setForwardCurrentTime) + " / " +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration()));

                        int progress = utils.getProgressPercentage(setForwardCurrentTime, mExoPlayer.getDuration());
                        progressBar.setProgress((float) progress);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(setForwardCurrentTime));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(setForwardCurrentTime) + "/-" +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration() - setForwardCurrentTime));
                    }
                    else {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(mExoPlayer.getDuration()) + " / " +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                        progressBar.setProgress((float) 100);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(mExoPlayer.getDuration()) + "/-" +
                                "00:00:00");
                    }
                }
                else {
                    dismissFrChannelInfoLayout = false;
                    new Handler().postDelayed(channelFrInfoTimer, 100);
                    lastFrShowing = SystemClock.uptimeMillis();
                    For_Back_Layout.setVisibility(View.VISIBLE);
                    forwardTime=forwardTime+fastForwardTimeIs;
                    setForwardCurrentTime=currentDuration + (forwardTime * 1000);
                    if (setForwardCurrentTime<=mExoPlayer.getDuration()) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(setForwardCurrentTime) + " / " +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration()));

                        int progress = utils.getProgressPercentage(setForwardCurrentTime, mExoPlayer.getDuration());
                        progressBar.setProgress((float) progress);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(setForwardCurrentTime));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(setForwardCurrentTime) + "/-" +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration() - setForwardCurrentTime));
                    }
                    else {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(mExoPlayer.getDuration()) + " / " +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                        progressBar.setProgress((float) 100);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(mExoPlayer.getDuration()) + "/-" +
                                "00:00:00");
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * One tick of the backward speed loop, counting backwardTime down by the factor; targets at or
     * below 0 are shown as zero.
     */
    private void backwardThePlaybackSpeedPlease(){
        try {
            if (mExoPlayer!=null){

                dd=true;
                forwardTime=0;
                if (cc) {
                    if (isForward) {
                        currentDuration=setForwardCurrentTime;
                        Log.d("ExoNewMoviesPlayerAct", "backwardThePlaybackSpeedPlease: in if "+utils.milliSecondsToTimer(currentDuration));
                    } else {
                        Log.d("ExoNewMoviesPlayerAct", "backwardThePlaybackSpeedPlease: in else");
                        currentDuration = mExoPlayer.getCurrentPosition();
                    }
                    cc=false;
                }

                isForward=false;
                isBackward=true;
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
                    backwardTime=backwardTime-fastBackwardTimeIs;
                    setBackwardCurrentTime=currentDuration+(backwardTime*1000);
                    if (setBackwardCurrentTime>0) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(setBackwardCurrentTime) + " / " +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration()));

                        int progress = utils.getProgressPercentage(setBackwardCurrentTime, mExoPlayer.getDuration());
                        progressBar.setProgress((float) progress);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(setBackwardCurrentTime));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(setBackwardCurrentTime) + "/-" +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration() - setBackwardCurrentTime));
                    }
                    else {
                        forwardTimeTV.setText("0:00" + " / " +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                        progressBar.setProgress((float) 0);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + "00:00");
                        songCurrentDurationLabel.setText("0:00");
                    }
                }
                else {
                    dismissFrChannelInfoLayout = false;
                    new Handler().postDelayed(channelFrInfoTimer, 100);
                    lastFrShowing = SystemClock.uptimeMillis();
                    For_Back_Layout.setVisibility(View.VISIBLE);
                    backwardTime=backwardTime-fastBackwardTimeIs;
                    setBackwardCurrentTime=currentDuration+(backwardTime*1000);
                    if (setBackwardCurrentTime>0) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(setBackwardCurrentTime) + " / " +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration()));

                        int progress = utils.getProgressPercentage(setBackwardCurrentTime, mExoPlayer.getDuration());
                        progressBar.setProgress((float) progress);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(setBackwardCurrentTime));
                        songCurrentDurationLabel.setText(utils.milliSecondsToTimer(setBackwardCurrentTime) + "/-" +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration() - setBackwardCurrentTime));
                    }
                    else {
                        forwardTimeTV.setText("0:00" + " / " +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                        progressBar.setProgress((float) 0);
                        progressBar.setIndicatorTextFormat("${PROGRESS}" + "0:00");
                        songCurrentDurationLabel.setText("0:00");
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

 private void showPlaybackSpeedView() {
     try {
         playbackSpeedIv.setVisibility(View.VISIBLE);
         playbackSpeedTv.setVisibility(View.VISIBLE);
     }catch (Exception e){
         e.printStackTrace();
     }

 }
 private void hidePlaybackSpeedView() {
     try {
         playbackSpeedIv.setVisibility(View.GONE);
         playbackSpeedTv.setVisibility(View.GONE);
     }catch (Exception e){
         e.printStackTrace();
     }

 }

    //FOR RESETTING PLAYBACK CONTROLS

    private void resetPlaybackControls(){
        // Leaves speed mode: the speed goes back to x1, both loops are told to stop and the badge
        // is hidden. cc and dd are re-armed 150 ms later, so the next seek run captures a fresh
        // base from the player.
        isForward=false;
        isBackward=false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cc=true;
                dd=true;
                Log.d("ExoNewMoviesPlayerAct", "run: reseet please");
            }
        },150);
        playbackSpeed=SPEED_NORMAL;
        executeForwardOnce=true;
        executeBackwardOnce=true;
        isForwardPlaybackSpeedRunning = false;
        isBackwardPlaybackSpeedRunning = false;
        hidePlaybackSpeedView();
    }

    /**
     * Looks up a temporary stream link on a background thread for titles on the custom protocol.
     * The result goes to asyncTune on the UI thread unless Cancel was called.
     */
    class AsyncTuneRunnable implements Runnable {
        Context context;
        String streamUrl;
        String cmd, sFocus;
        VodChannel ch;
        boolean canceled;
        public AsyncTuneRunnable(Context ctx, String cmd, VodChannel ch, String sFocus) {
            this.context = ctx;
            this.cmd = cmd;
            this.ch = ch;
            this.sFocus = sFocus;
        }
        public void Cancel() {
            canceled = true;
        }
        @Override
        public void run() {
            streamUrl = "";
            boolean error403 = false;
            int count403 = 0;
            // The loop runs at most twice. A 403 forces one re-authentication pass, and a second
            // 403 ends the loop. Example: 403 followed by success takes two passes; two 403s also
            // stop after two.
            do {
                String macAddress = StalkerThread.getMac();
                String host = StalkerThread.getHost();
                String auth = StalkerThread.getAuth();
                // Re-authenticate when there is no token yet or the last request was refused with 403
                if (error403 || auth == null) {
                    auth = StalkerProtocol.getBearer(macAddress, host);
                    StalkerThread.setAuth(auth);
                    // A profile result of 2 with stored credentials triggers a login and a second
                    // profile check. Any other non-zero result, or a failed login, leaves the loop
                    // with streamUrl still empty, and asyncTune then decides from the last error
                    // whether to go on.
                    int t = StalkerProtocol.getProfiles(macAddress, host, auth, context);
                    if (t == 2 && StalkerThread.getActiveServer().isCredetialUsed()) {

                        if (!StalkerProtocol.doAuth(macAddress, host, auth,
                                StalkerThread.getActiveServer().getUsername(),
                                StalkerThread.getActiveServer().getPassword()) ||
                                StalkerProtocol.getProfiles(macAddress, host, auth, context) != 0) {
                            break;
                        }

                    } else if (t != 0) {
                        break;
                    }
                }

                // The default path is '/media/<number>.mpg'. A stream URL without an http, https,
                // rtmp or rtsp scheme is passed on unchanged instead.
                String url = "/media/" + ch.channelNumber() + ".mpg";
                String serie = ch.getSelectedSerie();
                if (!ch.streamUrl().startsWith("http://") && !ch.streamUrl().startsWith("https://") &&
                        !ch.streamUrl().startsWith("rtmp://") && !ch.streamUrl().startsWith("rtsp://")) {
                    url = ch.streamUrl();
                }
                streamUrl = StalkerProtocol.createVodTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), url, serie, "");

                if (StalkerProtocol.getLastError() == 403) {
                    ++count403;
                    error403 = true;
                    if (count403 >= 2) {
                        error403 = false;
                    }
                } else {
                    error403 = false;
                }
            } while (error403 && !canceled);

            // A cancelled lookup never touches the UI, so only the newest selection opens.
            if (canceled) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    asyncTune(ch, streamUrl, sFocus);
                }
            });
        }
    }

    //movies
    class DownloadMovieList extends AsyncTask<String, String, String> {
        VodCategory cat;
        int start;
        int end;
        boolean canceled;
        ExoNewMoviesPlayerActivity context;

        public void Cancel() {
            canceled = true;
        }

        public DownloadMovieList(ExoNewMoviesPlayerActivity context, VodCategory cat, int start, int end) {
            this.context = context;
            this.start = start;
            this.end = end;
            this.cat = cat;
        }

        /**
         * Gets a token first when none exists, with a login when profiles report 2 and credentials
         * are set. It then fetches the category's items for pages start to end and merges them
         * through ChannelManager.updateMovieList. Auth failures return early, but onPostExecute
         * still runs and advances the queue.
         */
        @Override
        protected String doInBackground(String... f_url) {
            context.gettingMovieList = true;
            Log.d("ExoNewMoviesPlayerAct", "doInBackground: called movies");
            String auth = StalkerThread.getAuth();
            if (auth == null) {
                auth = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                StalkerThread.setAuth(auth);
                int t = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context);
                if (t == 2 && StalkerThread.getActiveServer().isCredetialUsed()) {

                    if (!StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), auth, StalkerThread.getActiveServer().getUsername(), StalkerThread.getActiveServer().getPassword()))
                        return null;
                    else {
                        if (StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context) != 0)
                            return null;
                    }
                } else if (t != 0)
                    return null;
            }

            try {

                if (cat != null) {
                    String mac = StalkerThread.getMac();
                    String host = StalkerThread.getHost();
                    ChannelManager.updateMovieList(StalkerProtocol.getMoviesOfCat(mac, host, StalkerThread.getAuth(), cat, start, end));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final void onProgressUpdate(String... progress) {

        }

        @Override
        protected final void onPostExecute(String file_url) {
            // Always reports back, so the queue moves on whether the fetch succeeded or not.
            context.onMovieListDownloaded(cat);
        }
    }

    // Fetches a temporary series episode link, then plays it
    public class getTvSeriesTempLinkTask extends AsyncTask<String, String, String> {
        String seriesEpNo = "";

        /**
         * strings[0] and strings[1] are passed to createSeriesTmpUrl, and strings[1] is also kept
         * as the episode number. The link is written to movieStreamUrl.
         */
        @Override
        protected String doInBackground(String... strings) {
            seriesEpNo = "";
            String url = "";
            try {
                url = StalkerProtocol.createSeriesTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), strings[0], strings[1], "");
                movieStreamUrl = url;
                seriesEpNo = strings[1];
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // channelName is the bookmark key: title, season text and episode number joined,
                // so each episode keeps its own resume point.
                channelName = orgVodNameIs + seasonNameNumberIs + seriesEpNo;
                playStream(movieStreamUrl);
            } catch (Exception ee) {
                ee.printStackTrace();
            }



        }
    }

    private class ViewHolder {
        TextView tvSname;
    }

}
