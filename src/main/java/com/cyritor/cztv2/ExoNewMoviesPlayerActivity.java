package com.cyritor.cztv2;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.cyritor.cztv2.Adapters.AspectRatioAdapter;
import com.cyritor.cztv2.Adapters.AvAdapter;
import com.cyritor.cztv2.Adapters.SubtitleCustomAdapter;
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
import com.warkiz.widget.IndicatorSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Player screen for movies and series built on ExoPlayer. It keeps on-screen timers, seeking
 * overlays and track lists together through Handler-posted runnables, so each repeating runnable
 * depends on its flag being cleared to stop.
 */
public class ExoNewMoviesPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView songTitleLabel;
    TextView songCurrentDurationLabel, epgProgramResolution, channelResolutionTv,
            vodNameTv, vodYearAndGenreTv, vodQualityFullTv, vodQualityHdTv, vodQuality4kTv, vodDay, vodTime, vodDate,
            vodDescription, upperVodNameTv;
    private SubtitleView subtitles;
    private int subtitleRenderIndex, audioRenderIndex, videoRenderIndex;
    private String currentFormatId;
    private ArrayList<ExoTrackClass> exoSubtitleTrackClasses, exoAudioTrackClasses, exoVideoTrackClasses;
    ImageView playSettingsIcon, playPrevIcon, playBackIcon, playPauseIcon, playNextIcon, playForwardIcon, playbackSpeedIv, playSubtitleIcon, playZoomIcon,
            playFavouriteIcon, upDownArrowIv, playAudioTrackIcon, playBackwordIcon;
    TextView forwardTimeTV, playbackSpeedTv;
    LinearLayout playerControlsLayout, liveLaytout, For_Back_Layout, vodLaytout;
    RelativeLayout playerUpperLayout;
    ScrollView scrollView;
    AvAdapter audioAdapter;
    int catIndexIs = 0, movieIndexIs = 0, seekTimeIs = 0, selectedTrackIs = 0, seasonNumberIs, episodePos, forwardTime, backwardTime;
    String vodOrTvSeries, isFavouriteOrNot, videoResolutionIs, movieStreamUrl, isTvOrNot, channelName, seasonNameNumberIs, orgVodNameIs;
    boolean paused, dismissPlaybackText = false, gettingMovieList, isM3uSeriesOrNot, isSeekBarFocused = false;
    private boolean isInFront;
    boolean cc, executeOnlyOncePlease, destroying, gridFocusOrNot, isForward, isBackward;
    // dual audio settings
    boolean changeDualAudio = false;
    String isMovieOrSerie;
    SubtitleCustomAdapter subAdapter;
    VodCategory vodCat;
    VodChannel vodChannel;
    private Handler mHandler = new Handler();
    private Utilities utils;
    private IndicatorSeekBar progressBar;
    private SimpleExoPlayer mExoPlayer;
    long lastFrShowing;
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
    private long currentSeekTime = 0;
    private int recordedSeekTime = 0;
    private boolean checkIfStart = false;
    static NewPlayerDB newPlayerDB;
    Thread currentDownloadThread;
    boolean dismissFrChannelInfoLayout = false;
    int vId = 0, retryPlayer;

    // Screen Width and Height
    static int displayWidth, displayHeight;

    Vector<EpisodeChannels> episodeChannelsList = new Vector<>();
    DownloadMovieList currentDownloadTask;
    boolean isTvSeries = false;
    String year_genre = "";

    Vector<Integer> aspectRatioSizes = new Vector<>();
    AspectRatioAdapter aspectRatioAdapter;
    Vector<AspectRatio> aspectRatiosList = new Vector<>();
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two clicks that are both acted on, compared against
     * lastClickTime.
     */
    private long threshHoldDelay = 500;
    /**
     * Seek step in seconds for each forward or backward press.
     */
    private int fastForwardTimeIs = 10;
    private int fastBackwardTimeIs = 10;
    private int incrementCount = 0;

    // Top Movie Layout
    LinearLayout topMoviesLayout, topMovieLayout1, topMovieLayout2, topMovieLayout3, topMovieLayout4, topMovieLayout5, topMovieLayout6, topMovieLayout7, topMovieLayout8,
            topMovieLayout9, topMovieLayout10;
    ImageView topMovieImg1, topMovieImg2, topMovieImg3, topMovieImg4, topMovieImg5, topMovieImg6, topMovieImg7, topMovieImg8, topMovieImg9, topMovieImg10;
    SeekBar topMovieProgressbar1, topMovieProgressbar2, topMovieProgressbar3, topMovieProgressbar4, topMovieProgressbar5, topMovieProgressbar6,
            topMovieProgressbar7, topMovieProgressbar8, topMovieProgressbar9, topMovieProgressbar10;
    TextView topMovieProgress1, topMovieProgress2, topMovieProgress3, topMovieProgress4, topMovieProgress5, topMovieProgress6, topMovieProgress7,
            topMovieProgress8, topMovieProgress9, topMovieProgress10;


    private float playbackSpeed = 1.0f;
    boolean dd = true;
    String updatechannelName;
    // Refreshes the day, date and time labels every 20 seconds
    Runnable setDateTime = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("EEEE");
                SimpleDateFormat df1 = new SimpleDateFormat("dd MMMM yyyy");
                SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");

                // The labels may not exist yet, so the text update is skipped until all three
                // views are set.
                if (vodDay != null && vodDate != null && vodTime != null) {
                    vodDay.setText(df.format(c.getTime()));
                    vodDate.setText(df1.format(c.getTime()));
                    vodTime.setText(df2.format(c.getTime()));
                }

                // Each run posts the next one 20 s later on a fresh Handler, and the chain stops
                // only when destroying is set.
                if (!destroying) {
                    new Handler().postDelayed(setDateTime, 20000);
                }
            } catch (Exception ex) {
                Log.d("Debug", "Exception in setTime");
            }

        }
    };
    String currentDurationTime = "", totalDurationTime = "";


    // Update timer on seekbar
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                // Progress updates pause while the forward/backward overlay is visible, so the
                // label shows the chosen seek target instead of the live position.
                if (For_Back_Layout.getVisibility() != View.VISIBLE && mExoPlayer != null) {


                    long totalDuration = mExoPlayer.getDuration();
                    long currentDuration = mExoPlayer.getCurrentPosition();

                    // The player reports a negative duration while it is unknown, for example
                    // before the media is prepared; 0 keeps the timer text and percentage from
                    // going negative.
                    if (mExoPlayer.getDuration() < 0) {
                        totalDuration = 0;
                    }
                    // Displaying Total Duration time
                    currentDurationTime = utils.milliSecondsToTimer(currentDuration);
                    totalDurationTime = utils.milliSecondsToTimer(totalDuration);
                    // When the position runs past the reported duration, the total is shown as the
                    // elapsed part.
                    if (currentDuration > totalDuration) {
                        songCurrentDurationLabel.setText(totalDurationTime + "/-" + utils.milliSecondsToTimer(totalDuration - currentDuration));
                    } else {
                        songCurrentDurationLabel.setText(currentDurationTime + "/-" + utils.milliSecondsToTimer(totalDuration - currentDuration));
                    }

                    try {
                        // A position of 0 is not stored, so the last real position stays kept
                        // across a reset or reload.
                        if (mExoPlayer.getCurrentPosition() != 0) {
                            currentSeekTime = mExoPlayer.getCurrentPosition();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Updating progress bar
                    int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                    progressBar.setProgress(progress);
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
    boolean setAspectRatioFirstTime;

    int execute5Times = 0;


    // Hides the seekbar indicator, repeated a few times
    Runnable checkPlease = new Runnable() {

        @Override
        public void run() {
            if (progressBar != null)
                progressBar.getIndicator().getContentView().setVisibility(View.INVISIBLE);


            // The check runs before the increment, so the runnable executes six times in all, 50
            // ms apart, with the first run included.
            if (execute5Times < 5) {
                new Handler().postDelayed(checkPlease, 50);
            }

            execute5Times++;
        }
    };


    Runnable channelFrInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {

                // Runs once the forward/backward overlay has had no new input for more than one
                // second; until then it re-checks every 100 ms while dismissFrChannelInfoLayout
                // stays false.
                if (SystemClock.uptimeMillis() - lastFrShowing > 1000) {
                    dismissFrChannelInfoLayout = true;

                    if (forwardTimeTV != null) {
                        Log.d(TAG, "run: " + utils.milliSecondsToTimer(currentDuration));
                        if (isForward) {
                            Log.d(TAG, "run: " + utils.milliSecondsToTimer(setForwardCurrentTime));
                            if (mExoPlayer != null) {
                                if (currentDuration + forwardTime <= mExoPlayer.getDuration()) {
                                    // forwardTime is counted in seconds and becomes milliseconds
                                    // here before the seek, e.g. 30 becomes 30000 added to
                                    // currentDuration.
                                    forwardTime = forwardTime * (1000);
                                    mExoPlayer.seekTo(currentDuration + forwardTime);
                                } else {
                                    mExoPlayer.seekTo(mExoPlayer.getDuration());
                                }
                            }
                        }
                        if (isBackward) {
                            Log.d(TAG, "run: " + utils.milliSecondsToTimer(setBackwardCurrentTime));
                            if (mExoPlayer != null) {
                                if (currentDuration + backwardTime <= mExoPlayer.getDuration()) {
                                    // backwardTime is also scaled from seconds to milliseconds
                                    // here before being added to currentDuration.
                                    backwardTime = backwardTime * (1000);
                                    mExoPlayer.seekTo(currentDuration + backwardTime);
                                } else {
                                    mExoPlayer.seekTo(mExoPlayer.getDuration());
                                }
                            }
                        }

                        resetPlaybackControls();
                        progressBar.setNextFocusDownId(R.id.play_pause_icon);
                        enableTheFocusPlease();
                        enableBelowLayout();
                        // Both step counters and direction flags are cleared so the next forward
                        // or backward press starts again from zero.
                        forwardTime = 0;
                        backwardTime = 0;
                        isForward = false;
                        isBackward = false;
                        // Hiding this layout lets mUpdateTimeTask resume refreshing the seekbar
                        // and labels, since it skips its work while the layout is visible.
                        For_Back_Layout.setVisibility(View.GONE);
                        if (progressBar != null)
                            progressBar.getIndicator().getContentView().setVisibility(View.INVISIBLE);
                        // Restarts the five-second auto-hide timer for the player info layouts
                        // once the seek overlay is gone.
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
     * Describes one requested range of channels, start to end, within a VOD category; the
     * downloads list holds these items.
     */
    class DownloadItem {
        public VodCategory cat;
        public int start, end;

        public DownloadItem(VodCategory cat, int s, int e) {
            this.cat = cat;
            this.start = s;
            this.end = e;
        }


        /**
         * Two items with null categories are equal whatever their ranges are. Otherwise they must
         * agree on isSearch, have category ids equal ignoring case, and have the same start and
         * end.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DownloadItem) {
                DownloadItem di = (DownloadItem) obj;
                if (di.cat == null && cat == null)
                    return true;
                // A search category and a normal category with the same id and range are kept as
                // different downloads.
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


    private boolean mTracksReady = false;
    List<DownloadItem> downloads = new ArrayList<>();
    String searchedMovie = null;
    String abcMovie = null;
    boolean dismissChannelInfoLayout = false;

    // Hides the player info layouts after 5 seconds without interaction
    Runnable channelInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {
                // Once 5000 ms pass with no lastShowing refresh, the upper bar, the controls and
                // the top movies row are hidden together.
                if (SystemClock.uptimeMillis() - lastShowing > 5000) {
                    dismissChannelInfoLayout = true;
                    playerUpperLayout.setVisibility(View.INVISIBLE);
                    playerControlsLayout.setVisibility(View.GONE);
                    topMoviesLayout.setVisibility(View.GONE);
                    // Clearing this flag shows that the hide timer is no longer pending, so the
                    // next display can start it again.
                    checkHandlerRunning = false;
                } else {
                    // Polling every 200 ms continues only while the layouts have not yet been
                    // hidden.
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

    public static String VIDEO_EXTRACTOR = "videoextractor", VIDEO_DASH = "dashvideo", VIDEO_HLS = "hlsvideo",
            VIDEO_MPEG = "mpegvideo";
    boolean checkHandlerRunning;

    /**
     * Playback speed steps, each double the one before, from normal speed up to 32x.
     */
    private static float SPEED_NORMAL = 1f;
    private static float SPEED_MEDIUM = 2f;
    private static float SPEED_HIGH = 4f;
    private static float SPEED_Full_HIGH = 8f;
    private static float SPEED_Ultra_HIGH = 16f;
    private static float SPEED_LAST = 32f;
    public static String PREVIOUS_MOVIE = "previousmovie";
    public static String NEXT_MOVIE = "nextmovie";
    long currentDuration;
    long setForwardCurrentTime = 0, setBackwardCurrentTime = 0;
    boolean isForwardPlaybackSpeedRunning = false;
    boolean isBackwardPlaybackSpeedRunning = false;
    boolean executeForwardOnce = true;
    boolean executeBackwardOnce = true;


    Runnable setMovieForwardRateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                forwardThePlaybackSpeedPlease();

                // The forward rate runnable repeats every 100 ms as long as
                // isForwardPlaybackSpeedRunning stays true, so clearing that flag is what stops
                // it.
                if (isForwardPlaybackSpeedRunning) {
                    new Handler().postDelayed(setMovieForwardRateRunnable, 100);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    Runnable setMovieBackwardRateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                backwardThePlaybackSpeedPlease();

                // The backward loop ends the same way, when isBackwardPlaybackSpeedRunning is
                // cleared.
                if (isBackwardPlaybackSpeedRunning) {
                    new Handler().postDelayed(setMovieBackwardRateRunnable, 100);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    AsyncTuneRunnable asyncTuneThread;

}
