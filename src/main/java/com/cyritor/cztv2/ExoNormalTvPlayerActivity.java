package com.cyritor.cztv2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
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
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.cyritor.cztv2.Adapters.ChannelCustomArrayAdapter4;
import com.cyritor.cztv2.Adapters.CustomeFavoriteAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.FavChannelsDB;
import com.cyritor.cztv2.Database.HistoryChannelsDB;
import com.cyritor.cztv2.Models.Category;
import com.cyritor.cztv2.Models.Channel;
import com.cyritor.cztv2.Models.ChannelEPG;
import com.cyritor.cztv2.Utils.Utilities;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class ExoNormalTvPlayerActivity extends Activity {
    /**
     * Window size in pixels, set in onCreate and snapped to common values, so 1075 becomes 1080
     * and 1300 becomes 1280. They are static so getScreenWidth and getScreenHeight can be read
     * without an instance; they stay 0 until onCreate has run.
     */
    static int displayHeight, displayWidth;
    final String TAG = "StalkerProtocol";
    Dialog infoDialog;
    Button noButton;
    Category movieSearchList = new Category();
    /**
     * FIFO queue of page requests. The head item is the download that is running and stays in the
     * list until onMovieListDownloaded removes it, and downloadMovieList skips requests equal to a
     * queued item under DownloadItem.equals.
     */
    List<DownloadItem> downloads = new ArrayList<DownloadItem>();
    /**
     * Runs once a second and acts 2000 ms after the last digit key recorded in lastShowingNumber:
     * it hides both number overlays and looks the typed digits up in Channel.chAllNumberMap. For
     * example, pressing 1 and 2 and then waiting makes the lookup use "12", and a match is tuned
     * in fullscreen.
     */
    Runnable numericTimer = new Runnable() {
        @Override
        public void run() {
            if (isShowingNumber && (SystemClock.uptimeMillis() - lastShowingNumber) > 2000) {
                Log.d(TAG, "run: numeric called... " + getChannelNumber());
                isShowingNumber = false;
                numberView.setVisibility(View.GONE);
                numberViewSurface.setVisibility(View.GONE);
                if (chNumber.length() > 0) {
                    // Set before the lookup so that playChannel enters fullscreen; playChannel
                    // clears it itself when it finishes, and the not-found branch clears it here
                    // so the next normal tune stays windowed.
                    playInFullscreen = true;
                    try {
                        Channel ch = Channel.chAllNumberMap.get(getChannelNumber());
                        if (ch != null) {
                            // The buffer is emptied before tuning, so digits typed while the new
                            // channel loads start a new number instead of extending the old one.
                            clearChannelNumber();
                            playChannel(ch);
                        } else {
                            clearChannelNumber();
                            playInFullscreen = false;
                        }
                    } catch (Exception e) {
                        // A failed lookup or tune still empties the buffer, so a stale number is
                        // not retried on the next tick.
                        clearChannelNumber();
                    }
                }
                if (playingChannel != null) {
                    ChannelEPG epg = playingChannel.epg;
                }
            }
            // Each run posts the next one through a fresh Handler on the main looper; onDestroy
            // sets destroying, which stops the chain at its next run.
            if (!destroying) {
                Handler handler = new Handler();
                handler.postDelayed(numericTimer, 1000);
            }
        }
    };
    /**
     * Polls once a second while the channel info overlay is shown and hides it once 5000 ms have
     * passed since lastShowing. Callers keep it open longer by refreshing lastShowing rather than
     * posting again; for example, a zap 3 s after the overlay appeared restarts the 5 s count.
     */
    Runnable channelInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {
                if ((SystemClock.uptimeMillis() - lastShowing) > 5000) {
                    dismissChannelInfoLayout = true;
                    if (channelInfo != null) {
                        channelInfo.setVisibility(View.GONE);
                    }
                } else {
                    // When another path, such as the back key, has already dismissed the overlay
                    // and set the flag, polling stops; showing it again resets the flag and posts
                    // a new run.
                    if (!dismissChannelInfoLayout) {
                        Handler handler = new Handler();
                        handler.postDelayed(channelInfoTimer, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Every 5 s, for the playing channel with a non-empty guide, compares the first programme's
     * end time with the clock formatted as "hh:mm aa" and refreshes the progress bars. The
     * comparison works to the minute, so each 5 s tick within the matching minute, for example
     * from 09:30:00 PM to 09:30:59 PM, starts a fetch.
     */
    Runnable timerNumber = new Runnable() {
        @Override
        public void run() {
            try {
                if (playingChannel != null && playingChannel.epg != null && !playingChannel.epg.programs.isEmpty()) {
                    Calendar calendar = Calendar.getInstance();
                    // refresh the EPG when the current programme has just ended
                    if (playingChannel.epg.programs.get(0).t_time_to.equalsIgnoreCase(simpleDateFormat.format(calendar.getTime()))) {
                        // The guide request runs on a new thread; FetchShortEpgRunnable2 stores
                        // the result on the channel and posts the header update back to the UI
                        // thread.
                        new Thread(new FetchShortEpgRunnable2(ExoNormalTvPlayerActivity.this, "" + playingChannel.channelId(), playingChannel)).start();
                    }
                    setProgressBarPlease();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!destroying) {
                Handler handler = new Handler();
                // Repeats every 5000 ms until destroying is set, even while nothing is playing.
                handler.postDelayed(timerNumber, 5000);
            }
        }
    };
    AlertDialog errorDialog;
    /**
     * Channel list adapter for the selected category; it stays null until the first channel
     * download or a category choice creates it, and many paths read it without a null check inside
     * try blocks.
     */
    MovieAdapter adapter;
    Category currentCategory;
    /**
     * Total shown on the right of the counter text, such as "3 / 120"; it is the server's item
     * count for categories and the list size for favourites or history.
     */
    int totalCategoryItems;
    /**
     * One-based position of the highlighted channel row, so row 0 is shown as 1 in the counter.
     */
    int selChannelPos;
    /**
     * Digits typed on the remote, at most four, with no leading zero; onKeyUp builds it and
     * numericTimer consumes it.
     */
    StringBuffer chNumber = new StringBuffer();
    SimpleDateFormat timeDateFormatHour;
    private Handler mHandler = new Handler();
    private boolean isInFront;
    DownloadMovieList currentDownloadTask;
    Thread currentDownloadThread;
    private SeekBar progressBar, progressBar2;
    private Utilities utils;
    String timeStart, timeEnd;
    private SimpleExoPlayer mExoPlayer;
    static Object padLock = new Object();
    String selectedChannelNumber;
    RelativeLayout videoViewRL;
    boolean isZappingBlack;
    CustomeFavoriteAdapter customeFavoriteAdapter;
    SurfaceView surfaceView;
    boolean executeIfOnlyOnce = true, tabletSize;
    protected boolean isFullscreen;
    Channel selectedChannel;
    Channel playingChannel;
    TextView channelFullProgram, channelNextFullProgram, curProgDateTime, nextProgDateTime, chanFullCategory, channelsCountTv, curProgramDuration;
    ListView catsList, chanList;
    ListView shortEPG;
    ArrayAdapter<String> epgAdapter;
    TextView currentChannelText, currentChannelProgram, currentChannelDesc, channelFullText;
    LinearLayout channelInfo;
    ImageView channelFullLogo, timeShiftLogo, sampleImg;
    RelativeLayout mainBackLayout;
    private DefaultTrackSelector mTrackSelector;
    boolean historyClicked = false;
    boolean favoriteClicked = false;
    FavChannelsDB favChDatabase;
    HistoryChannelsDB historyChannelsDB;
    Vector<Channel> curFavChannels = new Vector<Channel>();
    /**
     * Index of the playing channel in the active list, either curFavChannels or the adapter's
     * category; -1 until the first tune sets it, and it is used for up/down zapping and for
     * reselecting the row when fullscreen ends.
     */
    int playingChannelIndex = -1;
    int clickedChannelIndex = 0;
    String videoResolutionIs;
    /**
     * Carries replayRunnable, which onPlayerError posts after 4000 ms; playChannel removes pending
     * posts so that a manual tune cancels an automatic retry.
     */
    Handler reconnectHandler = new Handler();
    Runnable replayRunnable = new Runnable() {
        @Override
        public void run() {
            playChannel(playingChannel);
        }
    };
    boolean isErrorOccured;
    String selectedChannelName = "";
    boolean onLongClick = false;
    /**
     * Shared counters for the temporary-link and channel-list retry loops; they live on the
     * activity and are written from background threads.
     */
    int urlRetry = 1;
    int channelsRetry = 1, channelsRetry1 = 1;
    /**
     * Format used to compare programme times with the clock and to parse them for the progress
     * bar; it keeps only hours, minutes and the AM/PM marker.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa");
    String searchedMovie = null, abcMovie = null;
    /**
     * Flags that stop the category and info-overlay polling runnables: true means the view is
     * already hidden and no further post is made.
     */
    boolean dismissCatInfoLayout, dismissChannelInfoLayout;
    int indexIs;
    boolean gettingMovieList;
    int videoHeight, videoWidth;
    Category lastCat;
    int lastIdx;
    TextView numberView, numberViewSurface;
    /**
     * Uptime stamps of the last digit key, the last overlay refresh and the last category move,
     * which the matching timers compare against their limits.
     */
    long lastShowingNumber, lastShowing, lastCatShowing;
    boolean isShowingNumber;
    long curProgramDurationIs;
    /**
     * Idle time before the "still watching" prompt, read from preferences with a default of
     * 7200000 ms, which is two hours.
     */
    long sleepTimeIs;
    /**
     * doNoExitTv stops the idle countdown, destroying stops the self-reposting runnables, and
     * sizeKnown is declared here.
     */
    boolean doNoExitTv, destroying, sizeKnown;
    static boolean isConnectRead, isConnecting;
    private int videoRenderIndex;
    private int audioRenderIndex;
    private int subtitleRenderIndex;
    private ArrayList<ExoTrackClass> exoAudioTrackClasses;
    private ArrayList<ExoTrackClass> exoVideoTrackClasses;
    private ArrayList<ExoTrackClass> exoSubtitleTrackClasses;
    static final String CURRENT_CHANNEL = "currentChannelObj";
    static ExoNormalTvPlayerActivity currentInstance;
    private boolean mTracksReady = false;
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted up-key zaps in fullscreen; 800 unless the
     * server answer parsed in getPlayerThreshHoldVolley sets another value.
     */
    private int threshHoldDelay = 800;
    int noCounter;
    /**
     * True until the first category download has filled the category list; onMoviesListUpdate
     * builds that list once and then flips this flag.
     */
    boolean catsListEmpty = true;
    /**
     * Fires sleepTimeIs after startUserActivityHandler and shows a dialog that cannot be cancelled
     * by back or outside touch. Yes posts the prompt again after another sleepTimeIs; No, or the
     * countdown reaching zero, finishes the activity.
     */
    Runnable checkUserActivity = new Runnable() {
        @Override
        public void run() {
            try {
                infoDialog = new Dialog(ExoNormalTvPlayerActivity.this, android.R.style.Theme_Holo_Dialog);
                infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                infoDialog.setContentView(R.layout.user_activity_dialog);
                infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                try {
                    infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Button yesButton = infoDialog.findViewById(R.id.yes_button);
                noButton = infoDialog.findViewById(R.id.no_button);
                // The countdown starts at 30 and userActivityCounter lowers it once a second;
                // doNoExitTv false lets the countdown keep reposting itself.
                noCounter = 30;
                doNoExitTv = false;
                Handler handler = new Handler();
                handler.postDelayed(userActivityCounter, 1000);
                infoDialog.setCancelable(false);
                infoDialog.show();
                // Closing the dialog brings the system bars back, so they are hidden again on API
                // 21 and above.
                infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            HomeActivity.hideActionBar(ExoNormalTvPlayerActivity.this);
                        }
                    }
                });
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting doNoExitTv before the next countdown tick stops
                        // userActivityCounter from finishing the activity.
                        doNoExitTv = true;
                        startUserActivityHandler();
                        if (infoDialog.isShowing()) {
                            infoDialog.dismiss();
                        }
                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // doNoExitTv is set so the countdown does not call finish a second time
                        // while the activity closes.
                        doNoExitTv = true;
                        finish();
                        if (infoDialog.isShowing()) {
                            infoDialog.dismiss();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Debounces moves in the category list. It polls every 100 ms and, once 500 ms have passed
     * since lastCatShowing, hides sampleImg and loads the rows for indexIs: 0 is the first
     * category, 1 favourites, 2 history, and any higher index n is category n-2, so index 5 loads
     * getCategories().get(3).
     */
    Runnable catInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {
                if ((SystemClock.uptimeMillis() - lastCatShowing) > 500) {
                    dismissCatInfoLayout = true;
                    sampleImg.setVisibility(View.GONE);
                    try {
                        if (indexIs == 0) {
                            historyClicked = false;
                            favoriteClicked = false;
                            Category c = ChannelManager.getCategories().get(0);
                            // A censored value of 0 opens the category directly; any other value
                            // goes through showLockDialog, which does the same loading after a
                            // correct PIN.
                            if (c.getCensored() == 0) {
                                if (adapter == null) {
                                    adapter = new MovieAdapter(ExoNormalTvPlayerActivity.this);
                                }
                                adapter.setCategory(c);
                                // A page download starts when the server total is still unknown or
                                // fewer channels are loaded than one page holds; for example, with
                                // a page size of 14 and 5 loaded channels, pages 0 to 1 are
                                // requested.
                                if (c.getTotalItems() == 0 || c.getChannels().size() < c.getMaxPageItems()) {
                                    downloadMovieList(c, 0, 1);
                                }
                                // The adapter is refreshed before being set so the list shows the
                                // channels already loaded while the download runs.
                                adapter.notifyDataSetChanged();
                                chanList.setAdapter(adapter);
                                if (channelsCountTv != null) {
                                    if (c != null) {
                                        totalCategoryItems = c.getTotalItems();
                                        // The counter starts at 1 because the list resets its
                                        // selection to the first row when the adapter is set.
                                        channelsCountTv.setText("1" + " / " + totalCategoryItems);
                                    }
                                }
                            } else {
                                showLockDialog(c);
                            }
                        } else if (indexIs == 1) {
                            //Favorites
                            try {
                                historyClicked = false;
                                // favoriteClicked switches clicks, zapping and favourite handling
                                // to curFavChannels instead of the category adapter.
                                favoriteClicked = true;
                                chanList.setAdapter(null);
                                curFavChannels.clear();
                                Channel.clear();
                                if (favChDatabase != null) {
                                    // Favourites are stored per server, keyed by
                                    // Constants.connectedServerName, so switching servers shows a
                                    // different set.
                                    curFavChannels.addAll(favChDatabase.getFavChannelsData(Constants.connectedServerName));
                                    // "no" refreshes the shared favourite id set without notifying
                                    // the category adapter, which is no longer on screen.
                                    updateFavouriteChIdsList("no");
                                    customeFavoriteAdapter = new CustomeFavoriteAdapter(ExoNormalTvPlayerActivity.this, R.layout.text_item5, curFavChannels);
                                    customeFavoriteAdapter.notifyDataSetChanged();
                                    chanList.setAdapter(customeFavoriteAdapter);
                                    if (channelsCountTv != null) {
                                        if (curFavChannels != null) {
                                            totalCategoryItems = curFavChannels.size();
                                            channelsCountTv.setText("(1/" + totalCategoryItems + ")");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (indexIs == 2) {
                            try {
                                //History, newest first
                                historyClicked = true;
                                favoriteClicked = false;
                                chanList.setAdapter(null);
                                curFavChannels.clear();
                                Channel.clear();
                                if (historyChannelsDB != null) {
                                    Vector<Channel> temp = historyChannelsDB.getHistoryChannelsData(Constants.connectedServerName);
                                    if (temp != null) {
                                        if (!temp.isEmpty()) {
                                            // Copies from the last element to the first, so the
                                            // vector's last record becomes row 0.
                                            for (int i = (temp.size() - 1); i >= 0; i--) {
                                                curFavChannels.add(temp.get(i));
                                            }
                                        }
                                    }
                                    // History rows reuse the favourites adapter and the
                                    // curFavChannels vector, so only the historyClicked flag tells
                                    // the two modes apart.
                                    customeFavoriteAdapter = new CustomeFavoriteAdapter(ExoNormalTvPlayerActivity.this, R.layout.text_item5, curFavChannels);
                                    customeFavoriteAdapter.notifyDataSetChanged();
                                    chanList.setAdapter(customeFavoriteAdapter);
                                    if (channelsCountTv != null) {
                                        if (curFavChannels != null) {
                                            totalCategoryItems = curFavChannels.size();
                                            channelsCountTv.setText("(1/" + totalCategoryItems + ")");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            historyClicked = false;
                            favoriteClicked = false;
                            // Rows from index 3 upward map to categories from index 1, because
                            // rows 1 and 2 are favourites and history.
                            Category c = ChannelManager.getCategories().get(indexIs - 2);
                            if (c.getCensored() == 0) {
                                if (adapter == null) {
                                    adapter = new MovieAdapter(ExoNormalTvPlayerActivity.this);
                                }
                                adapter.setCategory(c);
                                if (c.getTotalItems() == 0 || c.getChannels().size() < c.getMaxPageItems()) {
                                    downloadMovieList(c, 0, 1);
                                }
                                adapter.notifyDataSetChanged();
                                chanList.setAdapter(adapter);
                                if (channelsCountTv != null) {
                                    if (c != null) {
                                        totalCategoryItems = c.getTotalItems();
                                        channelsCountTv.setText("1" + " / " + totalCategoryItems);
                                    }
                                }
                            } else {
                                showLockDialog(c);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // While moves keep arriving inside 500 ms, the timer keeps polling; it stops
                    // once the flag is set after loading.
                    if (!dismissCatInfoLayout) {
                        Handler handler = new Handler();
                        handler.postDelayed(catInfoTimer, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_exo_normal_tv_player);
        try {
            mainBackLayout = findViewById(R.id.top_relative_layout);
            // Background image: the "apppreftvback" preference holds a path or URL for Glide, and
            // an empty value loads the bundled drawable. The plain background colour is shown
            // while loading and after a failure.
            SharedPreferences prefs = getSharedPreferences("apppreffile", MODE_PRIVATE);
            String apppreftvback = prefs.getString("apppreftvback", "");
            if (apppreftvback.isEmpty()) {
                Glide.with(this)
                        .load(R.drawable.test1)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                mainBackLayout.setBackground(resource);
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                mainBackLayout.setBackgroundColor(ContextCompat.getColor(ExoNormalTvPlayerActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                mainBackLayout.setBackgroundColor(ContextCompat.getColor(ExoNormalTvPlayerActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
            } else {
                Glide.with(this)
                        .load(apppreftvback)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                mainBackLayout.setBackground(resource);
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                mainBackLayout.setBackgroundColor(ContextCompat.getColor(ExoNormalTvPlayerActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                mainBackLayout.setBackgroundColor(ContextCompat.getColor(ExoNormalTvPlayerActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
            }

        } catch (Exception e) {
            mainBackLayout.setBackgroundColor(ContextCompat.getColor(ExoNormalTvPlayerActivity.this, R.color.colorSettingBackground));
            e.printStackTrace();
        }
        videoViewRL = findViewById(R.id.video_view_rl);
        isZappingBlack = false;
        SharedPreferences prefs = getSharedPreferences("ZappingPreferences", MODE_PRIVATE);
        // Any value other than "nozapping" turns on the cover: playStream shows videoViewRL while
        // a stream starts, and the player hides it on READY or on the first frame.
        String preffzap = prefs.getString("playerzapping", "nozapping");
        if (preffzap.equals("nozapping")) {
            isZappingBlack = false;
        } else {
            isZappingBlack = true;
        }
        // Tablets also hide the action bar and switch system UI visibility; both layouts keep the
        // screen on and use fullscreen window flags.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                HomeActivity.hideActionBar(ExoNormalTvPlayerActivity.this);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        sampleImg = findViewById(R.id.sample_img);
        execOncePlease = false;
        clickedChannelIndex = 0;
        isInFront = true;
        favChDatabase = new FavChannelsDB(this);
        historyChannelsDB = new HistoryChannelsDB(this);
        updateFavouriteChIdsList("no");
        favoriteClicked = false;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float scaleFactor = metrics.density;
        Log.d(TAG, "metrics density: " + scaleFactor);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        displayHeight = display.getHeight();
        Log.d(TAG, "Height: " + displayHeight);
        // Snaps near values to standard heights: 1000 to 1400 exclusive becomes 1080, and 650 to
        // 800 exclusive becomes 720; anything else is kept.
        if (displayHeight > 1000 && displayHeight < 1400) {
            displayHeight = 1080;
        } else if (displayHeight > 650 && displayHeight < 800) {
            displayHeight = 720;
        }
        displayWidth = display.getWidth();
        Log.d(TAG, "Width: " + displayWidth);
        // Width ranges become 1920 or 1280 in the same way; for example, 1900 becomes 1920 and
        // 1400 is kept.
        if (displayWidth > 1850 && displayWidth < 2000) {
            displayWidth = 1920;
        } else if (displayWidth > 1200 && displayWidth < 1350) {
            displayWidth = 1280;
        }
        sleepTimeIs = getSharedPreferences("PrefTimePlayer", MODE_PRIVATE).getLong("PrefTimePlayerName", 7200000);
        Log.d(TAG, "onCreate: " + sleepTimeIs);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.clearFocus();
        // The surface starts without focus so D-pad keys go to the lists; enterFullscreen makes it
        // focusable.
        surfaceView.setFocusable(false);
        // Tapping the video toggles between fullscreen and the preview window.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFullscreen == false) {
                    enterFullscreen();
                } else {
                    exitFullscreen();
                }
            }
        });
        Log.d(TAG, "onCreate: " + (displayWidth * 9 / 16));
        progressBar = (SeekBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0);  // Main Progress
        progressBar.setMax(100); // Maximum Progress

        progressBar2 = (SeekBar) findViewById(R.id.progressBar2);
        progressBar2.setProgress(0);  // Main Progress
        progressBar2.setMax(100); // Maximum Progress
        utils = new Utilities();
        timeDateFormatHour = new SimpleDateFormat("yyyy-mm-dd hh:mm:ss");
        numberView = (TextView) findViewById(R.id.channel_numberview);
        numberViewSurface = (TextView) findViewById(R.id.numberviewsurface);
        try {
            // The zap threshold is fetched only when some network reports CONNECTED; otherwise it
            // stays at 800 ms.
            if (isConnectingToInternet(this)) {
                getPlayerThreshHoldVolley();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts two self-reposting timers: digit entry checks from 2 s on and programme progress
        // from 1 s on.
        Handler handler = new Handler();
        handler.postDelayed(numericTimer, 2000);
        Handler handler2 = new Handler();
        handler2.postDelayed(timerNumber, 1000);
        catsList = (ListView) findViewById(R.id.cat_list);
        chanList = (ListView) findViewById(R.id.chan_list);
        shortEPG = (ListView) findViewById(R.id.short_epg);
        // Right on the category list moves focus to the first channel row; returning false still
        // lets the list handle the key normally.
        catsList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        chanList.setSelection(0);
                        chanList.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        // Right on a channel opens the guide for the highlighted channel with request code 7, and
        // left returns focus to the categories.
        chanList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        if (selectedChannel != null) {
                            Intent i = new Intent(ExoNormalTvPlayerActivity.this, EpgListingsActivity.class);
                            i.putExtra("chid", "" + selectedChannel.channelId()).putExtra("logo", selectedChannel.logoUrl());
                            startActivityForResult(i, 7);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        catsList.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

        // The short guide list uses this adapter, which updateShortEPG and updateShortEPG2 clear
        // and refill; it is not focusable, so the D-pad skips it.
        epgAdapter = new ArrayAdapter<String>(this, R.layout.text_item1);
        shortEPG.setAdapter(epgAdapter);
        shortEPG.setFocusable(false);
        currentChannelText = (TextView) findViewById(R.id.viewing_channel_text);
        currentChannelProgram = (TextView) findViewById(R.id.viewing_channel_program);
        currentChannelDesc = (TextView) findViewById(R.id.viewing_channel_desc);
        channelInfo = (LinearLayout) findViewById(R.id.channel_info_layout);
        channelFullLogo = (ImageView) findViewById(R.id.channel_full_logo);
        channelFullText = (TextView) findViewById(R.id.channel_full_name);
        channelFullProgram = (TextView) findViewById(R.id.channel_full_program);
        timeShiftLogo = (ImageView) findViewById(R.id.timeshift_logo);
        channelsCountTv = (TextView) findViewById(R.id.channels_count);
        curProgDateTime = (TextView) findViewById(R.id.current_program_date_time);
        channelNextFullProgram = (TextView) findViewById(R.id.channel_next_full_program);
        nextProgDateTime = (TextView) findViewById(R.id.next_program_date_time);
        chanFullCategory = findViewById(R.id.channels_full_category);
        curProgramDuration = findViewById(R.id.cur_prog_duration);
        // Clears the shared static channel and category state before the first download, so the
        // lists built by this screen start empty.
        ChannelManager.categories.clear();
        Category.clear();
        Channel.clear();
        ChannelManager.censoredMap.clear();
        // The first selection callback, fired when the category adapter is first set, only sets
        // execOncePlease; later ones store the position and start or extend the catInfoTimer
        // debounce.
        catsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    TextView textView = view.findViewById(R.id.cat_name);
                    if (textView != null && chanFullCategory != null) {
                        chanFullCategory.setText("Group  |  " + textView.getText().toString());
                    }
                    if (execOncePlease) {
                        indexIs = position;
                        // When sampleImg is visible, the debounce timer is already polling, so
                        // only the timestamp moves.
                        if (sampleImg.getVisibility() == View.VISIBLE) {
                            lastCatShowing = SystemClock.uptimeMillis();
                        } else {
                            dismissCatInfoLayout = false;
                            Handler handler = new Handler();
                            handler.postDelayed(catInfoTimer, 100);
                            lastCatShowing = SystemClock.uptimeMillis();
                            sampleImg.setVisibility(View.VISIBLE);
                        }
                    }
                    execOncePlease = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // In fullscreen any click only leaves fullscreen; a click that follows a long press is
        // ignored while onLongClick is set.
        chanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (isFullscreen) {
                        exitFullscreen();
                    } else {
                        if (onLongClick) {

                        } else {
                            if (favoriteClicked || historyClicked) {
                                Channel temp = curFavChannels.get(position);
                                playingChannelIndex = position;
                                if (temp != null && playingChannel != null) {
                                    // The same channel counts as playing when the numbers match
                                    // and the playing name contains the row name, or when the
                                    // names match ignoring case. In that case the player switches
                                    // to fullscreen only when it is READY, and a new tune is not
                                    // started.
                                    if ((playingChannel.channelNumber() != null && playingChannel.channelNumber().equalsIgnoreCase(temp.channelNumber()) && playingChannel.channelName().toLowerCase().contains(temp.channelName().toLowerCase())) || (playingChannel.channelName().equalsIgnoreCase(temp.channelName()))) {
                                        // same channel: only go fullscreen once it is ready
                                        if (mExoPlayer.getPlaybackState() == Player.STATE_READY) {
                                            enterFullscreen();
                                        }
                                        return;
                                    }
                                }
                                playChannel(temp);
                            } else {
                                // Category mode reads the row from the adapter's loaded channels;
                                // a row past the loaded pages makes get throw, and the outer catch
                                // ignores the click.
                                Channel temp = adapter.getCategory().getChannels().get(position);
                                playingChannelIndex = position;
                                if (temp != null && playingChannel != null) {
                                    if ((playingChannel.channelNumber() != null && playingChannel.channelNumber().equalsIgnoreCase(temp.channelNumber()) && playingChannel.channelName().toLowerCase().contains(temp.channelName().toLowerCase())) || (playingChannel.channelName().equalsIgnoreCase(temp.channelName()))) {
                                        if (mExoPlayer.getPlaybackState() == Player.STATE_READY) {
                                            enterFullscreen();
                                        }
                                        return;
                                    }
                                }
                                playChannel(temp);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the options dialog for the pressed row. Returning false lets the list also deliver
        // a click on release, which onLongClick suppresses until a dialog button clears it; the
        // adapter must exist even in favourites or history mode.
        chanList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onLongClick = true;
                if (chanList != null && adapter != null) {
                    Channel channel;
                    if (!favoriteClicked && !historyClicked) {
                        // Uses the long-pressed position, which is valid in touch mode too.
                        channel = adapter.getCategory().getChannels().get(position);
                    } else {
                        channel = curFavChannels.get(position);
                    }
                    if (channel != null) {
                        showTVOptionDialog(channel);
                    }

                }
                return false;
            }
        });
        // Highlighting a row sets selectedChannel and the one-based counter, and starts a guide
        // fetch that refreshes only the short guide list; for example, row 2 of 120 shows "3 /
        // 120".
        chanList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    final Channel ch;
                    if (favoriteClicked || historyClicked) {
                        ch = curFavChannels.get(position);
                    } else {
                        ch = adapter.getCategory().getChannels().get(position);
                    }
                    selectedChannel = ch;
                    selChannelPos = position + 1;
                    if (ch != null) {
                        new Thread(new FetchShortEpgRunnable(ExoNormalTvPlayerActivity.this, "" + ch.channelId(), ch)).start();
                    }
                    try {
                        if (channelsCountTv != null) {
                            channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // a null category downloads the category list first
        downloadMovieList(null, 0, 1);
        destroying = false;
        // Arms the first idle prompt, sleepTimeIs from now.
        startUserActivityHandler();
        // When the navigation or status bar reappears, it is hidden again after 2000 ms.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                if (((i & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) || ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HomeActivity.hideActionBar(ExoNormalTvPlayerActivity.this);
                        }
                    }, 2000);
                }
            }
        });

    }

    /**
     * Options for a long-pressed channel, offered only outside fullscreen. The first button
     * removes from recents in history mode and otherwise toggles the favourite, the second opens
     * the guide with request code 7, and the third closes; every button clears onLongClick.
     */
    private void showTVOptionDialog(final Channel curCh) {
        try {
            if (isFullscreen == false) {
                final Dialog seriesEpDialog = new Dialog(this);
                View dialogView = getLayoutInflater().inflate(R.layout.custom_box_tv_dialog, null);
                Button movieButton = dialogView.findViewById(R.id.movies_button);
                final Button seriesEDitNameOkButton = dialogView.findViewById(R.id.series_button);
                final Button seriesEDitNameCancelButton = dialogView.findViewById(R.id.cancel_button);
                if (historyClicked) {
                    movieButton.setText("Remove From Recents");
                } else {
                    if (favChDatabase != null) {
                        // The label is chosen once when the dialog opens, from the favourite
                        // database for this server.
                        if (favChDatabase.checkAlreadyExist(curCh.channelId(), Constants.connectedServerName)) {
                            movieButton.setText("Remove From Favourites");
                        } else {
                            movieButton.setText("Add To Favourites");
                        }
                    }
                }

                seriesEpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                seriesEpDialog.setContentView(dialogView);
                seriesEpDialog.setCancelable(false);
                try {
                    seriesEpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                seriesEDitNameCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLongClick = false;
                        if (seriesEpDialog.isShowing()) {
                            if (seriesEpDialog != null) {
                                seriesEpDialog.dismiss();
                            }
                        }
                    }
                });
                movieButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (historyClicked) {
                            if (historyChannelsDB != null) {
                                // After deleting, the history list is rebuilt newest first from
                                // the database and the existing history adapter is notified, so
                                // that adapter must have been created when history mode was
                                // chosen.
                                historyChannelsDB.deleteHistoryChannel(curCh, Constants.connectedServerName);
                                Toast.makeText(ExoNormalTvPlayerActivity.this, "Removed From Recents.", Toast.LENGTH_LONG).show();
                                curFavChannels.clear();
                                Vector<Channel> temp = historyChannelsDB.getHistoryChannelsData(Constants.connectedServerName);
                                if (temp != null) {
                                    if (!temp.isEmpty()) {
                                        for (int i = (temp.size() - 1); i >= 0; i--) {
                                            curFavChannels.add(temp.get(i));
                                        }
                                    }
                                }
                                customeFavoriteAdapter.notifyDataSetChanged();
                                chanList.invalidate();
                                if (channelsCountTv != null) {
                                    if (curFavChannels != null) {
                                        totalCategoryItems = curFavChannels.size();
                                        channelsCountTv.setText("(1/" + totalCategoryItems + ")");
                                    }
                                }
                            }
                        } else {
                            // Locked channels cannot be favourited; the method returns before the
                            // dismiss code, so the dialog stays open.
                            if (curCh.isCensored()) {
                                onLongClick = false;
                                Toast.makeText(ExoNormalTvPlayerActivity.this, "Cannot add lock channel to favorites.", 0).show();
                                return;
                            }
                            selectedChannelName = curCh.channelName();
                            selectedChannelNumber = String.valueOf(curCh.channelId());
                            // In favourites mode every row is already a favourite, so the button
                            // only removes it, reloads curFavChannels and refreshes the counter.
                            if (favoriteClicked) {
                                try {
                                    if (favChDatabase != null) {
                                        favChDatabase.deleteFavChannel(curCh, Constants.connectedServerName);
                                        Toast.makeText(ExoNormalTvPlayerActivity.this, "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                        curFavChannels.clear();
                                        curFavChannels.addAll(favChDatabase.getFavChannelsData(Constants.connectedServerName));
                                        customeFavoriteAdapter.notifyDataSetChanged();
                                        chanList.invalidate();
                                        updateFavouriteChIdsList("yes");
                                        if (channelsCountTv != null) {
                                            if (curFavChannels != null) {
                                                totalCategoryItems = curFavChannels.size();
                                                channelsCountTv.setText("(1/" + totalCategoryItems + ")");
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (favChDatabase != null) {
                                    // Category mode toggles: an existing favourite is deleted,
                                    // otherwise the channel is inserted, and the id set is
                                    // refreshed so the heart icons redraw.
                                    if (favChDatabase.checkAlreadyExist(curCh.channelId(), Constants.connectedServerName)) {
                                        favChDatabase.deleteFavChannel(curCh, Constants.connectedServerName);
                                        Toast.makeText(ExoNormalTvPlayerActivity.this, "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                    } else {
                                        //add new to fav
                                        favChDatabase.insertCatData(curCh, Constants.connectedServerName);
                                        Toast.makeText(ExoNormalTvPlayerActivity.this, "Added To Favorites.", Toast.LENGTH_LONG).show();
                                    }
                                    //update favourite idslist
                                    updateFavouriteChIdsList("yes");
                                }
                            }
                        }
                        onLongClick = false;
                        if (seriesEpDialog.isShowing()) {
                            if (seriesEpDialog != null) {
                                seriesEpDialog.dismiss();
                            }
                        }
                    }
                });
                seriesEDitNameOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            onLongClick = false;
                            if (curCh != null) {
                                Intent i = new Intent(ExoNormalTvPlayerActivity.this, EpgListingsActivity.class);
                                i.putExtra("chid", "" + curCh.channelId()).putExtra("logo", curCh.logoUrl());
                                startActivityForResult(i, 7);
                            }
                            if (seriesEpDialog.isShowing()) {
                                if (seriesEpDialog != null) {
                                    seriesEpDialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                seriesEpDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one more checkUserActivity after sleepTimeIs and removes no earlier post; it is called
     * in onCreate and after each Yes answer.
     */
    private void startUserActivityHandler() {
        Handler handler = new Handler();
        handler.postDelayed(checkUserActivity, sleepTimeIs);
    }

    /**
     * Asks for the parental PIN before opening a censored category. An empty field or a wrong PIN
     * shows a toast and keeps the dialog open; a match with StalkerProtocol.getParentPassword()
     * loads the category as catInfoTimer does and closes the dialog.
     */
    public void showLockDialog(final Category cat) {
        try {
            final Dialog seriesEpDialog = new Dialog(this);
            View dialogView = getLayoutInflater().inflate(R.layout.lock_dialog, null);
            final EditText reqET = dialogView.findViewById(R.id.lock_et);
            final Button lockOkButton = dialogView.findViewById(R.id.lock_ok_button);
            final Button lockCancelButton = dialogView.findViewById(R.id.lock_cancel_button);

            seriesEpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seriesEpDialog.setContentView(dialogView);
            try {
                seriesEpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lockOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reqET.getText().toString().equals("") || reqET.getText().toString().isEmpty()) {
                        Toast.makeText(ExoNormalTvPlayerActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    } else {
                        if (StalkerProtocol.getParentPassword().equals(reqET.getText().toString())) {
                            if (adapter == null) {
                                adapter = new MovieAdapter(ExoNormalTvPlayerActivity.this);
                            }
                            adapter.setCategory(cat);
                            if (cat.getTotalItems() == 0 || cat.getChannels().size() < cat.getMaxPageItems()) {
                                downloadMovieList(cat, 0, 1);
                            }
                            adapter.notifyDataSetChanged();
                            chanList.setAdapter(adapter);
                            if (channelsCountTv != null) {
                                if (cat != null) {
                                    totalCategoryItems = cat.getTotalItems();
                                    channelsCountTv.setText("1" + " / " + totalCategoryItems);
                                }
                            }
                            if (seriesEpDialog.isShowing()) {
                                seriesEpDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(ExoNormalTvPlayerActivity.this, "Incorrect Pin", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            lockCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (seriesEpDialog.isShowing()) {
                        seriesEpDialog.dismiss();
                    }
                }
            });
            seriesEpDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the active network exists and is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * False until the category list has fired its first selection, so the automatic first
     * selection does not reload the channels.
     */
    boolean execOncePlease;


    /**
     * Stretches both the surface and the cover layout to match the parent with zero margins, gives
     * the surface focus so keys reach onKeyDown, and shows the info overlay for 5 s.
     */
    void enterFullscreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        lparams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lparams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        lparams.alignWithParent = true;
        lparams.leftMargin = 0;
        lparams.topMargin = 0;
        lparams.rightMargin = 0;
        surfaceView.setLayoutParams(lparams);
        surfaceView.setFocusable(true);
        surfaceView.requestFocus();

        RelativeLayout.LayoutParams lparams2 = (RelativeLayout.LayoutParams) videoViewRL.getLayoutParams();
        lparams2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lparams2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        lparams2.alignWithParent = true;
        lparams2.leftMargin = 0;
        lparams2.topMargin = 0;
        lparams2.rightMargin = 0;
        videoViewRL.setLayoutParams(lparams2);

        isFullscreen = true;

        // If the overlay is already visible, its timer is still polling, so refreshing lastShowing
        // extends it; otherwise the flag is reset, a new poll is posted and the overlay is shown.
        if (channelInfo.getVisibility() == View.VISIBLE) {
            lastShowing = SystemClock.uptimeMillis();
        } else {
            dismissChannelInfoLayout = false;
            Handler handler = new Handler();
            handler.postDelayed(channelInfoTimer, 1000);
            lastShowing = SystemClock.uptimeMillis();
            channelInfo.setVisibility(View.VISIBLE);
        }
        HomeActivity.hideActionBar(ExoNormalTvPlayerActivity.this);

    }

    void exitFullscreen() {
        // Reselects the playing row, so leaving fullscreen returns to where zapping ended; the
        // bound check keeps setSelection inside the list that favoriteClicked picks.
        if (favoriteClicked) {
            if (playingChannelIndex < curFavChannels.size())
                chanList.setSelection(playingChannelIndex);
        } else {
            if (playingChannelIndex < adapter.getCategory().getChannels().size())
                chanList.setSelection(playingChannelIndex);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        // The preview box is 500 by 281 dp, about 16:9, at 730 dp from the left and 80 dp from the
        // top; at density 2.0 that is 1000 by 562 px at 1460, 160.
        lparams.width = (int) (500 * metrics.density);
        lparams.height = (int) (281 * metrics.density);
        lparams.leftMargin = (int) (730 * metrics.density);
        lparams.topMargin = (int) (80 * metrics.density);
        // The info overlay belongs to fullscreen and is hidden in the preview.
        channelInfo.setVisibility(View.GONE);
        surfaceView.setLayoutParams(lparams);
        //clear Focus and hide it
        surfaceView.clearFocus();
        // Without focus on the surface, D-pad keys reach the channel list, which then takes focus.
        surfaceView.setFocusable(false);

        RelativeLayout.LayoutParams lparams2 = (RelativeLayout.LayoutParams) videoViewRL.getLayoutParams();
        lparams2.width = (int) (500 * metrics.density);
        lparams2.height = (int) (281 * metrics.density);
        lparams2.leftMargin = (int) (730 * metrics.density);
        lparams2.topMargin = (int) (80 * metrics.density);
        videoViewRL.setLayoutParams(lparams2);

        isFullscreen = false;
        chanList.requestFocus();
        HomeActivity.hideActionBar(this);
    }

    void playChannel(final Channel ch) {
        if (ch != null) {
            if (curProgramDuration != null) {
                curProgramDuration.setVisibility(View.INVISIBLE);
            }
            if (timeShiftLogo != null) {
                // The timeshift icon shows when the archive value is anything but "0".
                if (!ch.getArchive().equals("0")) {
                    timeShiftLogo.setVisibility(View.VISIBLE);
                } else {
                    timeShiftLogo.setVisibility(View.GONE);
                }
            }
            try {
                addChannelToHistory(ch);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without this, a replay posted by an earlier player error would retune to the old
            // playingChannel 4 s later.
            reconnectHandler.removeCallbacks(replayRunnable);
            isErrorOccured = false;
            // AsyncTuneRunnable compares itself with pendingTune by identity, so clearing or
            // replacing it makes a resolve already in flight drop its result.
            pendingTune = null;
            String bestUrl = ch.streamUrl();
            int index = bestUrl.indexOf(" ");
            // Only a space after position 0 strips the prefix; a URL starting with a space keeps
            // its whole value.
            if (index > 0) {
                bestUrl = bestUrl.substring(index + 1);
            }
            if (ch.useTmpLink()) {
                currentChannelText.setText("Now Playing: " + ch.channelNumber() + ". " + ch.channelName());
                channelFullText.setText(ch.channelNumber() + ". " + ch.channelName());
                try {
                    if (ch.logoUrl().isEmpty()) {
                        Picasso.with(ExoNormalTvPlayerActivity.this).load(R.drawable.placefinal2).into(channelFullLogo);
                    } else {
                        Picasso.with(ExoNormalTvPlayerActivity.this).load(ch.logoUrl()).placeholder(R.drawable.placefinal2).error(R.drawable.placefinal2).into(channelFullLogo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The labels and logo are set before the link resolves, but playingChannel only
                // changes in asyncTune, so zapping and retries still use the old channel until the
                // new one plays.
                pendingTune = new AsyncTuneRunnable(ExoNormalTvPlayerActivity.this, bestUrl, ch);
                Thread t = new Thread(pendingTune);
                t.start();
                // Returning here skips the final reset of playInFullscreen, so the request
                // survives until asyncTune uses it.
                return;
            } else {
                playStream(bestUrl);
            }
            playingChannel = ch;
            currentChannelText.setText("Now Playing: " + ch.channelNumber() + ". " + ch.channelName());
            channelFullText.setText(ch.channelNumber() + ". " + ch.channelName());
            try {
                if (ch.logoUrl().isEmpty()) {
                    Picasso.with(ExoNormalTvPlayerActivity.this).load(R.drawable.placefinal2).into(channelFullLogo);
                } else {
                    Picasso.with(ExoNormalTvPlayerActivity.this).load(ch.logoUrl()).placeholder(R.drawable.placefinal2).error(R.drawable.placefinal2).into(channelFullLogo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (playInFullscreen) {
                enterFullscreen();
            }
            if (ch.epg != null) {
                // A cached guide older than 300000 ms, five minutes, is fetched again; a newer one
                // fills the header at once through updateShortEPG2.
                if ((System.currentTimeMillis() - ch.epg.getCreated().getTime()) > 300000) {
                    Thread t2 = new Thread(new FetchShortEpgRunnable2(ExoNormalTvPlayerActivity.this, "" + ch.channelId(), ch));
                    t2.start();
                } else {
                    updateShortEPG2(ch.epg);
                }
            } else {
                Thread t2 = new Thread(new FetchShortEpgRunnable2(ExoNormalTvPlayerActivity.this, "" + ch.channelId(), ch));
                t2.start();
            }
            try {
                // Reports the play to the server in the background with the channel id and link
                // id.
                new setLogPlayTask().execute(ch.channelId(), ch.getChannelLinkId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reset after each call, even for a null channel, so later tunes stay windowed unless a
        // caller sets the flag again.
        playInFullscreen = false;
    }

    /**
     * Set by numeric entry before playChannel and consumed by playChannel or asyncTune, which
     * enter fullscreen when it is true.
     */
    boolean playInFullscreen;
    /**
     * The most recent async link resolve; results of earlier runnables are discarded when it no
     * longer points to them.
     */
    AsyncTuneRunnable pendingTune;

    /**
     * Moves one channel forward in the active list. At the end of the list it replays the current
     * channel instead of wrapping round. In history mode the history list is used, as for
     * favourites.
     */
    void playNextChannel() {
        try {
            if (favoriteClicked || historyClicked) {
                if ((playingChannelIndex + 1) < curFavChannels.size()) {
                    playingChannelIndex++;
                    playChannel(curFavChannels.get(playingChannelIndex));
                } else {
                    playChannel(playingChannel);
                }
            } else {
                Category cat = adapter.getCategory();
                int ccItems = cat.getChannels().size();
                int np = playingChannelIndex;

                // Stepping onto the last loaded channel, while the server reports more, requests
                // the next page. For example, with pages of 10 and 20 of 50 loaded, moving from 18
                // to 19 gives (19 + 1) / 10 = 2 and queues pages 2 to 3.
                if ((playingChannelIndex + 1) < ccItems) {
                    playingChannelIndex++;
                    // load the next page when reaching the last loaded channel
                    if (ccItems < currentCategory.getTotalItems() && (playingChannelIndex + 1) == ccItems) {
                        // currentCategory is the adapter's category, because
                        // MovieAdapter.setCategory updates both.
                        int nxtPage = (playingChannelIndex + 1) / currentCategory.getMaxPageItems();
                        downloadMovieList(currentCategory, nxtPage, nxtPage + 1);
                    }
                    playChannel(cat.getChannels().get(playingChannelIndex));
                } else {
                    playChannel(playingChannel);
                }
            }
            // Each zap in fullscreen shows the overlay or extends its 5 s timeout.
            if (isFullscreen) {
                if (channelInfo.getVisibility() == View.VISIBLE) {
                    lastShowing = SystemClock.uptimeMillis();
                } else {
                    dismissChannelInfoLayout = false;
                    Handler handler = new Handler();
                    handler.postDelayed(channelInfoTimer, 1000);
                    lastShowing = SystemClock.uptimeMillis();
                    channelInfo.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void playPrevChannel() {
        try {
            if (favoriteClicked || historyClicked) {
                // At index 0 the current channel is replayed instead of wrapping to the end of the
                // list.
                if ((playingChannelIndex - 1) >= 0) {
                    playingChannelIndex--;
                    playChannel(curFavChannels.get(playingChannelIndex));
                } else {
                    playChannel(playingChannel);
                }
            } else {
                Category cat = adapter.getCategory();
                if ((playingChannelIndex - 1) >= 0) {
                    int tmpChIndex = playingChannelIndex;
                    playingChannelIndex--;
                    playChannel(cat.getChannels().get(playingChannelIndex));
                } else {
                    playChannel(playingChannel);
                }
            }
            if (isFullscreen) {
                if (channelInfo.getVisibility() == View.VISIBLE) {
                    lastShowing = SystemClock.uptimeMillis();
                } else {
                    dismissChannelInfoLayout = false;
                    Handler handler = new Handler();
                    handler.postDelayed(channelInfoTimer, 1000);
                    lastShowing = SystemClock.uptimeMillis();
                    channelInfo.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the short guide list with "start - name" lines for a highlighted channel and returns
     * the first programme as "start - end     name"; it leaves the header labels and progress bars
     * unchanged, and it returns null for an empty guide.
     */
    String updateShortEPG(ChannelEPG epg) {
        Vector<ChannelEPG.Program> programs = epg.getPrograms();
        int index = 0;
        epgAdapter.clear();
        String nowName = null;
        for (ChannelEPG.Program p : programs) {
            String dateTime[] = p.time.split(" ");
            epgAdapter.add(p.t_time_24 + " - " + p.name);
            if (index == 0) {
                nowName = p.t_time_24 + " - " + p.t_time_to_24 + "     " + p.name;
            }
            index++;
        }
        epgAdapter.notifyDataSetChanged();
        shortEPG.invalidate();

        return nowName;
    }

    /**
     * Fills the short guide list and the playing-channel header: programme 0 gives the current
     * name, time and description, programme 1 the next. Missing entries blank their labels; with
     * one programme the next labels are empty, and with none the progress bars also reset to 0
     * before setProgressBarPlease runs.
     */
    String updateShortEPG2(ChannelEPG epg) {
        Vector<ChannelEPG.Program> programs = epg.getPrograms();
        int index = 0;
        epgAdapter.clear();
        String nowName = null;
        String nowDesc = null;
        String nowFullName = null;
        String nowFullTime = null;
        String nxtFullName = null;
        String nxtFullTime = null;
        for (ChannelEPG.Program p : programs) {
            epgAdapter.add(p.t_time_24 + " - " + p.name);
            if (index == 0) {
                nowName = p.t_time_24 + " - " + p.t_time_to_24 + "     " + p.name;
                nowDesc = p.descr;
                nowFullName = p.name;
                nowFullTime = p.t_time_24 + " - " + p.t_time_to_24;
            }
            if (1 == index) {
                nxtFullName = p.name;
                nxtFullTime = p.t_time_24 + " - " + p.t_time_to_24;
            }
            index++;
        }
        epgAdapter.notifyDataSetChanged();
        shortEPG.invalidate();
        if (channelFullProgram != null && curProgDateTime != null && nowFullName != null && nowFullTime != null) {
            channelFullProgram.setText(nowFullName);
            curProgDateTime.setText(nowFullTime);
        } else {
            channelFullProgram.setText("");
            curProgDateTime.setText("");
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            if (progressBar2 != null) {
                progressBar2.setProgress(0);
            }
        }
        if (channelNextFullProgram != null && nextProgDateTime != null && nxtFullName != null && nxtFullTime != null) {
            channelNextFullProgram.setText(nxtFullName);
            nextProgDateTime.setText(nxtFullTime);
        } else {
            channelNextFullProgram.setText("");
            nextProgDateTime.setText("");
        }
        if (currentChannelProgram != null && nowName != null) {
            currentChannelProgram.setText(nowName);
        } else {
            currentChannelProgram.setText("");
        }
        if (currentChannelDesc != null && nowDesc != null) {
            currentChannelDesc.setText(nowDesc);
        } else {
            currentChannelDesc.setText("");
        }
        setProgressBarPlease();
        return nowName;
    }

    /**
     * Progress of the first programme: its start time and the clock are both parsed as "hh:mm aa"
     * onto the same day, and the elapsed seconds are compared with its duration in seconds. For
     * example, start "08:00 PM" and clock "08:30 PM" give 1800 s, and 1,800,000 and 3,600,000 ms
     * go to getProgressPercentage for a one-hour programme.
     */
    private void setProgressBarPlease() {
        try {
            if (playingChannel != null) {
                if (playingChannel.epg != null) {
                    if (!playingChannel.epg.programs.isEmpty()) {
                        Calendar calendar = Calendar.getInstance();
                        timeStart = String.valueOf(playingChannel.epg.programs.get(0).t_time);
                        timeEnd = simpleDateFormat.format(calendar.getTime());
                        Date dateStart = simpleDateFormat.parse(timeStart);
                        Date dateEnd = simpleDateFormat.parse(timeEnd);
                        // A PM start with an AM clock means the programme began before midnight.
                        // Start "11:30 PM" and clock "12:15 AM" give 83700 s between them, and
                        // 86400 minus 83700 leaves 2700 s, which is 45 minutes elapsed.
                        if ((timeStart.contains("PM") || timeStart.contains("pm")) && (timeEnd.contains("AM") || timeEnd.contains("am"))) {
                            // programme started before midnight
                            long difference = dateStart.getTime() - dateEnd.getTime();
                            int hours = (int) (difference / 3600000L);
                            int min = (int) (difference / 60000L) % 60;
                            long sec = (int) (difference / 1000L) % 60;
                            String elapsedText = hours + ":" + min + ":" + sec;
                            long l = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec;
                            long timeElapsed = 86400 - l;
                            long durationMs = playingChannel.epg.programs.get(0).duration * 1000;
                            curProgramDurationIs = durationMs;
                            int pp = utils.getProgressPercentage(timeElapsed * 1000, durationMs);
                            progressBar.setProgress(pp);
                            progressBar2.setProgress(pp);
                        } else {
                            long difference = dateEnd.getTime() - dateStart.getTime();
                            int hours = (int) (difference / 3600000L);
                            int min = (int) (difference / 60000L) % 60;
                            long sec = (int) (difference / 1000L) % 60;
                            String elapsedText = hours + ":" + min + ":" + sec;
                            final long time12 = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(min) + sec;
                            long durationMs = playingChannel.epg.programs.get(0).duration * 1000;
                            curProgramDurationIs = durationMs;
                            int pp = utils.getProgressPercentage(time12 * 1000, durationMs);
                            progressBar.setProgress(pp);
                            progressBar2.setProgress(pp);
                        }
                        if (curProgramDuration != null) {
                            curProgramDuration.setVisibility(View.VISIBLE);
                            // Shows the duration rounded down to minutes; for example, 3,600,000
                            // ms shows "60 Min".
                            curProgramDuration.setText("" + TimeUnit.MILLISECONDS.toMinutes(curProgramDurationIs) + " Min");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the snapped width from the last onCreate, or 0 before any.
     */
    public static int getScreenWidth() {
        return displayWidth;
    }

    public static int getScreenHeight() {
        return displayHeight;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult req=" + requestCode + ", res=" + resultCode);
        // Code 100 downloads the categories again when the shared list is empty.
        if (requestCode == 100) {
            if (ChannelManager.getCategories().isEmpty()) {
                downloadMovieList(null, 0, 1);
            }
        } else if (requestCode == 7) {
            // returned from the TV guide
            isInFront = true;
            playChannel(playingChannel);
        }
    }

    /**
     * Sets the shared connecting flag and clears the read flag, which are static fields shared by
     * all instances.
     */
    public void setConnecting(boolean connecting) {
        ExoNormalTvPlayerActivity.isConnecting = connecting;
        ExoNormalTvPlayerActivity.isConnectRead = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        // Up in fullscreen zaps forward with a throttle: with the 800 ms default, a second press
        // 500 ms after the first is swallowed. Down zaps back without a throttle.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && isFullscreen) {
            if (SystemClock.elapsedRealtime() - lastClickTime < threshHoldDelay) {
                return true;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            playNextChannel();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isFullscreen) {
            playPrevChannel();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // left and right are handled by the lists
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // menu key is ignored
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Back in fullscreen first hides a visible overlay, then leaves fullscreen, and in the
            // preview finishes the activity, so three presses go from fullscreen with overlay to
            // closing.
            if (isFullscreen && keyCode == KeyEvent.KEYCODE_BACK) {
                if (channelInfo.getVisibility() == View.VISIBLE) {
                    channelInfo.setVisibility(View.GONE);
                    dismissChannelInfoLayout = true;
                } else {
                    exitFullscreen();
                }
                return true;
            }
            finish();
        } else if (keyCode == Constants.epgButton) {
            try {
                if (selectedChannel != null) {
                    Intent i = new Intent(ExoNormalTvPlayerActivity.this, EpgListingsActivity.class);
                    i.putExtra("chid", "" + selectedChannel.channelId()).putExtra("logo", selectedChannel.logoUrl());
                    startActivityForResult(i, 7);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == Constants.favButton) {
            try {
                manageFavouritePlease();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == Constants.playInfo) {
            if (isFullscreen) {
                if (channelInfo.getVisibility() == View.GONE) {
                    channelInfo.setVisibility(View.VISIBLE);
                    // Setting the flag when showing stops the polling timer at its next run, so
                    // the overlay stays until toggled or hidden by another path.
                    dismissChannelInfoLayout = true;
                } else {
                    channelInfo.setVisibility(View.GONE);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Favourite toggle from the remote. The highlighted row must exist even in fullscreen, where
     * the action applies to playingChannel instead; when nothing is highlighted,
     * getSelectedItemPosition returns -1, get throws and the catch ends the method unchanged.
     */
    private void manageFavouritePlease() {
        try {
            if (chanList != null && adapter != null) {
                Channel channel;
                if (!favoriteClicked && !historyClicked) {
                    channel = adapter.getCategory().getChannels().get(chanList.getSelectedItemPosition());
                } else {
                    channel = curFavChannels.get(chanList.getSelectedItemPosition());
                }
                if (channel != null) {
                    if (isFullscreen) {
                        if (playingChannel != null) {
                            // In favourites mode the button only removes, then reloads the list
                            // and counter; in other modes it toggles based on the database.
                            if (favoriteClicked) {
                                try {
                                    if (favChDatabase != null) {
                                        favChDatabase.deleteFavChannel(playingChannel, Constants.connectedServerName);
                                        Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                        curFavChannels.clear();
                                        curFavChannels.addAll(favChDatabase.getFavChannelsData(Constants.connectedServerName));
                                        customeFavoriteAdapter.notifyDataSetChanged();
                                        chanList.invalidate();
                                        updateFavouriteChIdsList("yes");
                                        if (channelsCountTv != null) {
                                            if (curFavChannels != null) {
                                                totalCategoryItems = curFavChannels.size();
                                                channelsCountTv.setText("(1/" + totalCategoryItems + ")");
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (favChDatabase != null) {
                                    if (favChDatabase.checkAlreadyExist(playingChannel.channelId(), Constants.connectedServerName)) {
                                        favChDatabase.deleteFavChannel(playingChannel, Constants.connectedServerName);
                                        Toast.makeText(ExoNormalTvPlayerActivity.this, "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                    } else {
                                        //add new to fav
                                        favChDatabase.insertCatData(playingChannel, Constants.connectedServerName);
                                        Toast.makeText(getBaseContext(), "Added To Favorites.", Toast.LENGTH_LONG).show();
                                    }
                                    updateFavouriteChIdsList("yes");
                                }
                            }
                        }

                    } else {
                        if (favoriteClicked) {
                            try {
                                if (favChDatabase != null) {
                                    favChDatabase.deleteFavChannel(channel, Constants.connectedServerName);
                                    Toast.makeText(ExoNormalTvPlayerActivity.this, "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                    curFavChannels.clear();
                                    curFavChannels.addAll(favChDatabase.getFavChannelsData(Constants.connectedServerName));
                                    customeFavoriteAdapter.notifyDataSetChanged();
                                    chanList.invalidate();
                                    updateFavouriteChIdsList("yes");
                                    if (channelsCountTv != null) {
                                        if (curFavChannels != null) {
                                            totalCategoryItems = curFavChannels.size();
                                            channelsCountTv.setText("(1/" + totalCategoryItems + ")");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (favChDatabase != null) {
                                if (favChDatabase.checkAlreadyExist(channel.channelId(), Constants.connectedServerName)) {
                                    favChDatabase.deleteFavChannel(channel, Constants.connectedServerName);
                                    Toast.makeText(ExoNormalTvPlayerActivity.this, "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                } else {
                                    //add new to fav
                                    favChDatabase.insertCatData(channel, Constants.connectedServerName);
                                    Toast.makeText(ExoNormalTvPlayerActivity.this, "Added To Favorites.", Toast.LENGTH_LONG).show();
                                }
                                //update favourite idslist
                                updateFavouriteChIdsList("yes");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a page range, or the category list when cat is null, unless an equal item is already
     * queued, including the one running. Then it tries to start the head. For example, rows 20 to
     * 29 of a category with pages of 10 all ask for pages 2 to 3, and only one item is stored.
     */
    public void downloadMovieList(Category cat, int start, int end) {
        boolean found = false;
        DownloadItem item = new DownloadItem(cat, start, end);
        for (DownloadItem di : downloads) {
            if (di.equals(item)) {
                Log.d("downloads", "found same download item " + start + " " + end);
                found = true;
                break;
            }
        }
        if (!found) {
            downloads.add(item);
        }
        dequeueDownload();
    }

    /**
     * Starts the head item only when no download is running; the item stays queued until
     * onMovieListDownloaded removes it. Cancel on the previous task only sets its flag, which its
     * auth retry loop reads.
     */
    void dequeueDownload() {
        if (!downloads.isEmpty()) {
            if (!gettingMovieList) {
                DownloadItem item = downloads.get(0);
                gettingMovieList = true;
                if (currentDownloadTask != null) {
                    currentDownloadTask.Cancel();
                }
                currentDownloadTask = new DownloadMovieList(this, item.cat, item.start, item.end);
                currentDownloadTask.execute();
            }
        }
    }

    /**
     * Plays a URL with ExoPlayer. It shows the zapping cover when enabled, creates the player on
     * first use, stops the old stream, and builds a source over OkHttp with
     * Constants.customUserAgentIs inside a DefaultDataSourceFactory. The last path segment picks
     * the type: "index.m3u8" gives HLS, "manifest.mpd" gives DASH, and others play progressively.
     */
    public final void playStream(String streamUrl) {
        try {
            if (isZappingBlack) {
                if (videoViewRL != null) {
                    videoViewRL.setVisibility(View.VISIBLE);
                }
            }
            if (mExoPlayer == null) {
                initExoPlayer();
            }
            mExoPlayer.stop();
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            OkHttpDataSourceFactory okHttpDataSourceFactory = new OkHttpDataSourceFactory(new OkHttpClient(), Constants.customUserAgentIs);
            BaseMediaSource videoSource;
            DefaultDataSourceFactory userAgent = new DefaultDataSourceFactory(this, bandwidthMeter, okHttpDataSourceFactory);
            DefaultExtractorsFactory ef = new DefaultExtractorsFactory();
            ef.setTsExtractorFlags(9);
            // A URL without a path segment yields null here; the contains call then throws, and
            // the catch leaves the player stopped.
            String lastPath = Uri.parse(streamUrl).getLastPathSegment();
            if (lastPath.contains("m3u8") || lastPath.contains("m3u") || lastPath.contains("M3U8") || lastPath.contains("M3U")) {
                DefaultHlsExtractorFactory hlsExtractorFactory = new DefaultHlsExtractorFactory();
                videoSource = new HlsMediaSource.Factory(userAgent).setExtractorFactory(hlsExtractorFactory).createMediaSource(Uri.parse(streamUrl));
            } else if (lastPath.contains("mpd") || lastPath.contains("MPD")) {
                videoSource = new DashMediaSource.Factory(userAgent).createMediaSource(Uri.parse(streamUrl));
            } else {
                videoSource = new ProgressiveMediaSource.Factory(userAgent).createMediaSource(Uri.parse(streamUrl));
            }
            // The source is prepared only while the activity is in front, so a tune finishing
            // after onPause does not start playback in the background; onResume tunes again.
            if (isInFront) {
                mExoPlayer.prepare(videoSource);
                mExoPlayer.setPlayWhenReady(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls the player after release, so the next playStream builds a new one and binds it to the
     * surface again.
     */
    public void releasePlayer() {
        if (mExoPlayer != null) {
            mExoPlayer.stop();
            mExoPlayer.release();
            mExoPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Set first so the self-reposting runnables stop at their next run and
        // onMovieListDownloaded ignores late results.
        destroying = true;
        if (currentDownloadTask != null) {
            currentDownloadTask.cancel(true);
        }
        currentDownloadTask = null;
        if (currentDownloadThread != null) {
            if (currentDownloadThread.isAlive()) {
                currentDownloadThread.stop();
            }
        }
        currentDownloadThread = null;
        releasePlayer();
        super.onDestroy();
    }

    /**
     * UI-thread end of each download. On the first result it creates the channel adapter from the
     * downloaded category, or from the first category when cat is null, and plays that category's
     * first channel once. Later results refresh the adapter. It then pops the queue head, starts
     * the next item and shows an error dialog when StalkerProtocol reports a last error.
     */
    public void onMovieListDownloaded(Category cat) {
        if (destroying) return;
        try {
            if (channelsCountTv != null) {
                channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
            }
            if (adapter == null) {
                if (cat == null) {
                    cat = ChannelManager.getCategories().isEmpty() ? null : ChannelManager.getCategories().get(0);
                    try {
                        // start the first channel only on the first download
                        if (executeIfOnlyOnce) {
                            if (cat != null) {
                                playingChannelIndex = 0;
                                Channel curCh = cat.getChannels().get(0);
                                if (curCh != null) {
                                    playChannel(curCh);
                                }
                            }
                            executeIfOnlyOnce = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (cat != null) {
                    adapter = new MovieAdapter(this);
                    adapter.setCategory(cat);
                    chanList.setAdapter(adapter);
                }
            } else {
                adapter.notifyDataSetChanged();
                // Below API 19 the adapter is set again and the list jumps back to lastId, the
                // last position getItemId was asked for; newer versions only redraw.
                if (Build.VERSION.SDK_INT < 19) {
                    int idx = adapter.getLastId();
                    chanList.setAdapter(adapter);
                    chanList.setSelection(idx);
                }
                else {
                    chanList.invalidate();
                }

            }
            // Removing index 0 matches the finished task, because dequeueDownload only starts the
            // head item.
            downloads.remove(0);
            gettingMovieList = false;
            dequeueDownload();
            if (StalkerProtocol.getLastError() != 0) {
                if (errorDialog != null && errorDialog.isShowing()) {
                    // When an error dialog is already showing, no second one is created; the queue
                    // has already moved on above.
                    return;
                }
                // A status of 1 shows the expired-account text, and any other status shows the
                // connection text; both dialogs finish the activity when dismissed.
                if (Constants.stalkerProtocolStatus == 1) {
                    errorDialog = new AlertDialog.Builder(this).create();
                    errorDialog.setTitle("Account Expired");
                    errorDialog.setMessage("Please contact your provider.\nOR \nExit dialog and go to main screen. press menu button and connect to your server again.");
                    errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else {
                    errorDialog = new AlertDialog.Builder(this).create();
                    errorDialog.setTitle("Error ");
                    errorDialog.setMessage("Please make sure that your device is properly connected to Internet.");
                    errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
                try {
                    errorDialog.show();
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called through publishProgress, which the shown task calls only from its category branch
     * after the categories are stored. The first call builds the category list and selects row 0;
     * that selection reaches the category listener, where the first callback only sets
     * execOncePlease. Later calls create the channel adapter or refresh it while a download runs.
     */
    public void onMoviesListUpdate(Category cat) {
        if (catsListEmpty) {
            ChannelCustomArrayAdapter4 catsadapter = new ChannelCustomArrayAdapter4(this, ChannelManager.getCategoriesString());
            catsList.setAdapter(catsadapter);
            catsList.invalidate();
            catsListEmpty = false;
            catsList.requestFocus();
            catsList.setSelection(0);
        } else {
            if (cat == null) {
                cat = ChannelManager.getCategories().get(0);
            }
            if (adapter == null) {
                if (cat != null) {
                    adapter = new MovieAdapter(this);
                    adapter.setCategory(cat);
                    chanList.setAdapter(adapter);
                    chanList.invalidate();
                }
            } else if (gettingMovieList) {
                adapter.notifyDataSetChanged();
                if (Build.VERSION.SDK_INT < 19) {
                    int idx = adapter.getLastId();
                    chanList.setAdapter(adapter);
                    chanList.setSelection(idx);
                }
                else {
                    chanList.invalidate();
                }
            }
        }
    }

    /**
     * Channel rows for one category, loaded page by page. The row count is the server total, not
     * the loaded count; rows past the loaded pages queue their page and show an empty name until
     * onMovieListDownloaded refreshes the list. The "*" branches and the others run the same
     * steps.
     */
    class MovieAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        Category cat;
        int lastId = -1;

        public MovieAdapter(Context context) {
            this.context = context;
            inflater =
                    (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Also updates the activity's currentCategory, which playNextChannel uses for paging.
         */
        public void setCategory(Category cat) {
            this.cat = cat;
            currentCategory = cat;
        }

        public Category getCategory() {
            return this.cat;
        }

        public int getLastId() {
            return lastId;
        }

        @Override
        public int getCount() {
            // For example, with 120 total and 20 loaded, the list has 120 rows, and rows 20 to 119
            // are blank until their pages arrive.
            return cat.getTotalItems();
        }

        /**
         * Returns the loaded channel, or queues its page and returns null. For example, position
         * 37 with pages of 14 requests page 37 / 14 = 2, that is pages 2 to 3.
         */
        @Override
        public Object getItem(int position) {
            if (position < 0) {
                return null;
            }
            if (cat.getId().equalsIgnoreCase("*")) {
                if ((position >= cat.getChannels().size())) {
                    if (position < cat.getTotalItems()) {
                        int nxtPage = position / cat.getMaxPageItems();
                        downloadMovieList(cat, nxtPage, nxtPage + 1);
                        return null;
                    } else {
                        return cat.getChannels().get(position);
                    }
                } else {
                    return cat.getChannels().get(position);
                }
            } else {
                if ((position >= cat.getChannels().size())) {
                    if (position < cat.getTotalItems()) {
                        int nxtPage = position / cat.getMaxPageItems();
                        downloadMovieList(cat, nxtPage, nxtPage + 1);
                        return null;
                    } else {
                        return cat.getChannels().get(position);
                    }
                } else {
                    return cat.getChannels().get(position);
                }
            }
        }

        @Override
        public long getItemId(int position) {
            // Records the position for the API below 19 reselect in onMovieListDownloaded; on
            // those versions getItem is also called, which may queue the row's page.
            lastId = position;
            if (Build.VERSION.SDK_INT < 19) {
                Channel channel = (Channel) getItem(lastId);
            }

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.text_item5, parent,
                        false);
            }
            TextView chName = (TextView) rowView.findViewById(R.id.chan_name);
            TextView chNumber = (TextView) rowView.findViewById(R.id.chan_number);
            ImageView chLogo = (ImageView) rowView.findViewById(R.id.chan_logo);
            ImageView clock = (ImageView) rowView.findViewById(R.id.timeshift_clock);
            ImageView chLock = (ImageView) rowView.findViewById(R.id.movie_lock);
            ImageView favIcon = rowView.findViewById(R.id.fav_icon);

            if (cat.getId().equalsIgnoreCase("*")) {
                // A row past the loaded channels but inside the total queues its page and blanks
                // the name, so a recycled view does not keep another channel's name.
                if ((position >= cat.getChannels().size())) {
                    if (position < cat.getTotalItems()) {
                        int nxtPage = position / cat.getMaxPageItems();
                        downloadMovieList(cat, nxtPage, nxtPage + 1);
                        chName.setText("");
                    } else {
                        Channel c = cat.getChannels().get(position);
                        chName.setText(c.channelName());
                        if (c != null) {
                            if (c.channelNumber() != null) {
                                if (!c.channelNumber().isEmpty()) {
                                    chNumber.setVisibility(View.VISIBLE);
                                    chNumber.setText(c.channelNumber() + "");
                                }
                            }
                            if (!c.getArchive().equals("0")) {
                                clock.setVisibility(View.VISIBLE);
                            } else {
                                clock.setVisibility(View.GONE);
                            }
                            try {
                                if (c.logoUrl().isEmpty()) {
                                    Picasso.with(ExoNormalTvPlayerActivity.this).load(R.drawable.placefinal2).into(chLogo);
                                } else {
                                    Picasso.with(ExoNormalTvPlayerActivity.this).load(c.logoUrl()).placeholder(R.drawable.placefinal2).into(chLogo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (c.isCensored()) {
                                chLock.setVisibility(View.VISIBLE);
                            } else {
                                chLock.setVisibility(View.GONE);
                            }
                            if (favChDatabase != null) {
                                // The heart uses the shared id set that updateFavouriteChIdsList
                                // reloads from the database; an empty set hides every heart.
                                if (ChannelManager.favChannelsIdList != null && !ChannelManager.favChannelsIdList.isEmpty()) {
                                    if (ChannelManager.favChannelsIdList.contains(c.channelId())) {
                                        favIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        favIcon.setVisibility(View.GONE);
                                    }
                                } else {
                                    favIcon.setVisibility(View.GONE);
                                }
                            } else {
                                favIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    Channel c = cat.getChannels().get(position);
                    chName.setText(c.channelName());
                    if (c != null) {
                        if (c.channelNumber() != null) {
                            if (!c.channelNumber().isEmpty()) {
                                chNumber.setVisibility(View.VISIBLE);
                                chNumber.setText(c.channelNumber() + "");
                            }
                        }
                        if (!c.getArchive().equals("0")) {
                            clock.setVisibility(View.VISIBLE);
                        } else {
                            clock.setVisibility(View.GONE);
                        }
                        try {
                            if (c.logoUrl().isEmpty()) {
                                Picasso.with(ExoNormalTvPlayerActivity.this).load(R.drawable.placefinal2).into(chLogo);
                            } else {
                                Picasso.with(ExoNormalTvPlayerActivity.this).load(c.logoUrl()).placeholder(R.drawable.placefinal2).into(chLogo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (c.isCensored()) {
                            chLock.setVisibility(View.VISIBLE);
                        } else {
                            chLock.setVisibility(View.GONE);
                        }
                        if (favChDatabase != null) {
                            if (ChannelManager.favChannelsIdList != null && !ChannelManager.favChannelsIdList.isEmpty()) {
                                if (ChannelManager.favChannelsIdList.contains(c.channelId())) {
                                    favIcon.setVisibility(View.VISIBLE);
                                } else {
                                    favIcon.setVisibility(View.GONE);
                                }
                            } else {
                                favIcon.setVisibility(View.GONE);
                            }
                        } else {
                            favIcon.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                if ((position >= cat.getChannels().size())) {
                    if (position < cat.getTotalItems()) {
                        int nxtPage = position / cat.getMaxPageItems();
                        downloadMovieList(cat, nxtPage, nxtPage + 1);
                        chName.setText("");
                    } else {
                        Channel c = cat.getChannels().get(position);
                        chName.setText(c.channelName());
                        if (c != null) {
                            if (c.channelNumber() != null) {
                                if (!c.channelNumber().isEmpty()) {
                                    chNumber.setVisibility(View.VISIBLE);
                                    chNumber.setText(c.channelNumber() + "");
                                }
                            }
                            if (!c.getArchive().equals("0")) {
                                clock.setVisibility(View.VISIBLE);
                            } else {
                                clock.setVisibility(View.GONE);
                            }
                            try {
                                if (c.logoUrl().isEmpty()) {
                                    Picasso.with(ExoNormalTvPlayerActivity.this).load(R.drawable.placefinal2).into(chLogo);
                                } else {
                                    Picasso.with(ExoNormalTvPlayerActivity.this).load(c.logoUrl()).placeholder(R.drawable.placefinal2).into(chLogo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (c.isCensored()) {
                                chLock.setVisibility(View.VISIBLE);
                            } else {
                                chLock.setVisibility(View.GONE);
                            }
                            if (favChDatabase != null) {
                                if (ChannelManager.favChannelsIdList != null && !ChannelManager.favChannelsIdList.isEmpty()) {
                                    if (ChannelManager.favChannelsIdList.contains(c.channelId())) {
                                        favIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        favIcon.setVisibility(View.GONE);
                                    }
                                } else {
                                    favIcon.setVisibility(View.GONE);
                                }
                            } else {
                                favIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    Channel c = cat.getChannels().get(position);
                    chName.setText(c.channelName());
                    if (c != null) {
                        if (c.channelNumber() != null) {
                            if (!c.channelNumber().isEmpty()) {
                                chNumber.setVisibility(View.VISIBLE);
                                chNumber.setText(c.channelNumber() + "");
                            }
                        }
                        if (!c.getArchive().equals("0")) {
                            clock.setVisibility(View.VISIBLE);
                        } else {
                            clock.setVisibility(View.GONE);
                        }
                        try {
                            if (c.logoUrl().isEmpty()) {
                                Picasso.with(ExoNormalTvPlayerActivity.this).load(R.drawable.placefinal2).into(chLogo);
                            } else {
                                Picasso.with(ExoNormalTvPlayerActivity.this).load(c.logoUrl()).placeholder(R.drawable.placefinal2).into(chLogo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (c.isCensored()) {
                            chLock.setVisibility(View.VISIBLE);
                        } else {
                            chLock.setVisibility(View.GONE);
                        }
                        if (favChDatabase != null) {
                            if (ChannelManager.favChannelsIdList != null && !ChannelManager.favChannelsIdList.isEmpty()) {
                                if (ChannelManager.favChannelsIdList.contains(c.channelId())) {
                                    favIcon.setVisibility(View.VISIBLE);
                                } else {
                                    favIcon.setVisibility(View.GONE);
                                }
                            } else {
                                favIcon.setVisibility(View.GONE);
                            }
                        } else {
                            favIcon.setVisibility(View.GONE);
                        }
                    }
                }
            }
            return rowView;
        }
    }

    /**
     * One queued download: a category and a page range, or a null category for the category list
     * itself.
     */
    class DownloadItem {
        public Category cat;
        public int start;
        public int end;

        public DownloadItem(Category cat, int start, int end) {
            this.cat = cat;
            this.start = start;
            this.end = end;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof DownloadItem) {
                DownloadItem item = (DownloadItem) o;
                if (item.cat == null && this.cat == null) {
                    return true;
                }
                if (item.cat != null && this.cat != null) {
                    if (!item.cat.getId().equalsIgnoreCase(this.cat.getId())) {
                        return false;
                    }
                    if (item.start != start || item.end != end) {
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Fetches the category list or a page of channels on a background thread and hands the result
     * to onMoviesListUpdate and onMovieListDownloaded on the UI thread.
     */
    class DownloadMovieList extends AsyncTask<String, String, String> {
        ExoNormalTvPlayerActivity context;
        int start, end;
        Category cat;
        boolean canceled;

        public DownloadMovieList(ExoNormalTvPlayerActivity context, Category cat, int start, int end) {
            this.context = context;
            this.start = start;
            this.end = end;
            this.cat = cat;
        }

        public void Cancel() {
            this.canceled = true;
        }

        /**
         * Logs in when no token exists or a retry is due. A getProfiles result of 2 tries the
         * username and password of the active server when it uses credentials, and any other
         * non-zero result ends the task. A category then loads its pages, and a null category
         * loads the genres and the first page of the first category.
         */
        @Override
        protected String doInBackground(String... params) {
            // Already set by dequeueDownload; it is set again here on the background thread.
            context.gettingMovieList = true;
            int forbiddenAuthCount = 0;
            boolean authRetry = false;
            do {
                if (authRetry || StalkerThread.getAuth() == null) {
                    String auth = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(auth);
                    int r;

                    if ((r = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context)) == 2) {
                        if (StalkerThread.getActiveServer().isCredetialUsed() && StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), auth, StalkerThread.getActiveServer().getUsername(), StalkerThread.getActiveServer().getPassword())) {
                            r = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context);
                        } else {
                            return null;
                        }
                    }
                    if (r != 0) {
                        return null;
                    }
                }
                if (cat != null) {
                    Vector<Channel> channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(),
                            cat, start, end);
                    // An empty page is requested again: one call before the loop and up to four
                    // inside it, so at most five calls when the server keeps returning nothing.
                    channelsRetry1 = 1;
                    while (channels.isEmpty()) {
                        channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cat, start, end);
                        if (channelsRetry1 > 3) {
                            break;
                        } else {
                            channelsRetry1++;
                        }
                    }
                    try {
                        // Writes the activity's counter total from the background thread;
                        // onMovieListDownloaded shows it afterwards.
                        totalCategoryItems = cat.getTotalItems();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cat.getTitle().equalsIgnoreCase("ALL");
                } else {
                    Vector<Category> cats = StalkerProtocol.getGenres(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
                    // on a forbidden answer authenticate again, at most twice
                    if (StalkerProtocol.getLastError() == 403) {
                        if (++forbiddenAuthCount < 3) {
                            authRetry = true;
                        } else {
                            authRetry = false;
                        }
                    } else {
                        authRetry = false;
                    }
                    if (!cats.isEmpty()) {
                        // Categories are stored before publishProgress, so the category list
                        // appears before the first channel page has loaded.
                        ChannelManager.updateCategories(cats, ExoNormalTvPlayerActivity.this);
                        publishProgress(params);
                        Vector<Channel> channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(),
                                ChannelManager.getCategories().get(0), start, end);
                        channelsRetry = 1;
                        // The same at most five attempts as the category branch, against the first
                        // category.
                        while (channels.isEmpty()) {
                            channels = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), ChannelManager.getCategories().get(0), start, end);
                            if (channelsRetry > 3) {
                                break;
                            } else {
                                channelsRetry++;
                            }
                        }
                        try {
                            totalCategoryItems = ChannelManager.getCategories().get(0).getTotalItems();
                            return null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }
            } while (authRetry && !canceled);
            return null;
        }

        @Override
        protected final void onProgressUpdate(String... params) {
            // Runs on the UI thread with the task's category, which is null for the category
            // download.
            onMoviesListUpdate(this.cat);
        }

        @Override
        protected final void onPostExecute(String params) {
            // Runs on the UI thread after any return from doInBackground, including failed logins,
            // so the queue moves on.
            context.onMovieListDownloaded(this.cat);
        }
    }

    /**
     * Leaving the screen stops playback at once by releasing the player, clears isInFront so a
     * late tune is not prepared, and sends the stop log in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            isInFront = false;
            releasePlayer();
            new setLogStopTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isGettingMovieList() {
        return gettingMovieList;
    }

    /**
     * Fetches the guide for a highlighted channel on a worker thread, stores it on the channel for
     * playChannel's five-minute cache, and refreshes only the short guide list; a null result
     * changes nothing.
     */
    class FetchShortEpgRunnable implements Runnable {
        ExoNormalTvPlayerActivity context;
        String cmd;
        Channel ch;
        ChannelEPG epg;

        public FetchShortEpgRunnable(ExoNormalTvPlayerActivity context, String cmd, Channel ch) {
            this.context = context;
            this.cmd = cmd;
            this.ch = ch;
        }

        @Override
        public void run() {
            epg = StalkerProtocol.getShortEpg(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd);
            if (epg == null) return;
            ch.epg = epg;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateShortEPG(epg);
                }
            });
        }
    }

    /**
     * Same fetch for the playing channel, but the UI step also fills the header labels and
     * progress through updateShortEPG2.
     */
    class FetchShortEpgRunnable2 implements Runnable {
        ExoNormalTvPlayerActivity context;
        String cmd;
        Channel ch;
        ChannelEPG epg;

        public FetchShortEpgRunnable2(ExoNormalTvPlayerActivity context, String cmd, Channel ch) {
            this.context = context;
            this.cmd = cmd;
            this.ch = ch;
        }

        @Override
        public void run() {
            epg = StalkerProtocol.getShortEpg(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd);
            if (epg == null) return;
            ch.epg = epg;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateShortEPG2(epg);
                }
            });
        }
    }

    /**
     * Adds the channel to this server's history only when its id is not already there, so
     * replaying a channel adds no second entry.
     */
    private void addChannelToHistory(Channel channel) {
        try {
            if (historyChannelsDB != null) {
                if (channel != null) {
                    if (!historyChannelsDB.checkAlreadyExist(channel.channelId(), Constants.connectedServerName)) {
                        historyChannelsDB.insertCatData(channel, Constants.connectedServerName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports playback to the server; the caller passes the channel id first and the link id
     * second.
     */
    public class setLogPlayTask extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            try {
                StalkerProtocol.setTvPlayLog(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), integers[0], integers[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Reports that playback stopped; it takes no parameters.
     */
    public class setLogStopTask extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            try {
                StalkerProtocol.setTvStopLog(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Resolves a temporary stream link on a worker thread and passes it to asyncTune on the UI
     * thread, but only while this runnable is still pendingTune.
     */
    class AsyncTuneRunnable implements Runnable {
        ExoNormalTvPlayerActivity context;
        String cmd;
        /**
         * Written on the worker thread and read in the posted UI runnable after the loop ends.
         */
        String streamUrl;
        Channel ch;

        public AsyncTuneRunnable(ExoNormalTvPlayerActivity context, String cmd, Channel ch) {
            this.context = context;
            this.cmd = cmd;
            this.ch = ch;
        }

        @Override
        public void run() {
            // Logs in first only when no token exists. A 403 after the link request gets a fresh
            // token once: the first 403 retries and the second stops. A failed login breaks out
            // with an empty URL, which asyncTune does not play because the last error is set.
            boolean authRetry = false;
            streamUrl = "";
            int forbiddenAuthCount = 0;
            do {
                if (authRetry || StalkerThread.getAuth() == null) {
                    String auth = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(auth);
                    int r;
                    if ((r = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context)) == 2) {
                        if (StalkerThread.getActiveServer().isCredetialUsed()
                                && StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), auth, StalkerThread.getActiveServer()
                                .getUsername(), StalkerThread.getActiveServer().getPassword())) {
                            r = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context);
                        } else {
                            break;
                        }
                    }
                    if (r != 0) {
                        break;
                    }

                    streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd);
                    // An empty link is requested again: one call plus at most two in the loop,
                    // three calls in all.
                    urlRetry = 1;
                    while (streamUrl.isEmpty()) {
                        streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd);
                        if (urlRetry > 1) {
                            break;
                        } else {
                            urlRetry++;
                        }
                    }
                    if (StalkerProtocol.getLastError() == 403) {
                        if (++forbiddenAuthCount < 2) {
                            authRetry = true;
                        } else {
                            authRetry = false;
                        }
                    } else {
                        authRetry = false;
                    }
                } else {
                    streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd);
                    urlRetry = 1;
                    while (streamUrl.isEmpty()) {
                        streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd);
                        if (urlRetry > 1) {
                            break;
                        } else {
                            urlRetry++;
                        }
                    }
                    if (StalkerProtocol.getLastError() == 403) {
                        if (++forbiddenAuthCount < 2) {
                            authRetry = true;
                        } else {
                            authRetry = false;
                        }
                    } else {
                        authRetry = false;
                    }
                }
            } while (authRetry);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Identity check: a later playChannel replaced or cleared pendingTune, so a
                    // slow earlier result is dropped. For example, two quick up presses leave only
                    // the second channel's link to play.
                    if (context.pendingTune == AsyncTuneRunnable.this) {
                        context.asyncTune(ch, streamUrl);
                    }
                }
            });
        }

    }

    /**
     * UI-thread end of a temporary-link tune. Any non-zero last error abandons it and clears the
     * fullscreen request; otherwise it plays, sets playingChannel, always fetches a fresh guide
     * and logs the play. The labels were already set in playChannel.
     */
    public void asyncTune(Channel ch, String streamUrl) {
        if (StalkerProtocol.getLastError() != 0) {
            playInFullscreen = false;
            return;
        }
        playStream(streamUrl);
        playingChannel = ch;
        if (playInFullscreen) {
            enterFullscreen();
        }
        Thread t2 = new Thread(new FetchShortEpgRunnable2(ExoNormalTvPlayerActivity.this, "" + ch.channelId(), ch));
        t2.start();
        try {
            new setLogPlayTask().execute(ch.channelId(), ch.getChannelLinkId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        playInFullscreen = false;
    }

    public Channel getSelectedChannel() {
        return selectedChannel;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Digits build a number of at most four characters; each key, even beyond four, refreshes
        // lastShowingNumber so numericTimer waits another 2 s.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (chNumber.length() < 4) {
                // num holds the digit value, not its character; for example KEYCODE_7 gives 7, and
                // '0' + 7 appends '7'.
                char num = (char) (keyCode - KeyEvent.KEYCODE_0);
                // a channel number never starts with 0
                if (num == 0 && chNumber.length() == 0) return true;
                chNumber.append((char) ('0' + num));
                numberView.setText(chNumber.toString());
                numberView.invalidate();
                numberViewSurface.setText(chNumber.toString());
                numberViewSurface.invalidate();
            }
            // The first digit shows both number overlays; later digits only change their text.
            if (isShowingNumber == false && numberView != null) {
                if (numberView.getVisibility() != View.VISIBLE) {
                    isShowingNumber = true;
                    numberView.setText(chNumber.toString());
                    numberView.setVisibility(View.VISIBLE);
                    numberViewSurface.setText(chNumber.toString());
                    numberViewSurface.setVisibility(View.VISIBLE);
                }
            }
            lastShowingNumber = SystemClock.uptimeMillis();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (chNumber.length() > 0) {
                chNumber.deleteCharAt(chNumber.length() - 1);
                numberView.setText(chNumber.toString());
                numberView.invalidate();
                numberViewSurface.setText(chNumber.toString());
                numberViewSurface.invalidate();
            }
            lastShowingNumber = SystemClock.uptimeMillis();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean isShowingChannelNumber() {
        return isShowingNumber && chNumber.length() > 0;
    }

    public String getChannelNumber() {
        return chNumber.toString();
    }

    /**
     * Hides the overlays and empties the buffer; numericTimer calls it before tuning or after a
     * failed lookup.
     */
    public void clearChannelNumber() {
        isShowingNumber = false;
        numberView.setVisibility(View.GONE);
        numberViewSurface.setVisibility(View.GONE);
        if (chNumber.length() > 0) {
            chNumber.delete(0, chNumber.length());
        }
    }

    /**
     * Reads the zap threshold from Constants.threshHoldUrl: the "hold" field of the JSON answer,
     * parsed as milliseconds, so {"hold":"500"} sets 500. Parse failures and network errors keep
     * 800. The request waits 10000 ms, retries once, skips the cache, and the queue is stopped
     * after the answer.
     */
    private void getPlayerThreshHoldVolley() {
        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Constants.threshHoldUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                try {
                    JSONObject obj = new JSONObject(response);
                    String msg = obj.getString("hold");
                    if (msg != null) {
                        threshHoldDelay = Integer.parseInt(msg);
                        Log.d(TAG, "onResponse: " + threshHoldDelay);
                    }
                } catch (Exception e) {
                    threshHoldDelay = 800;
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                threshHoldDelay = 800;
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * True when any network reports CONNECTED, not only the active one.
     */
    public boolean isConnectingToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        // After onPause released the player, the last channel is tuned again; when
        // onActivityResult already tuned, a player exists and this is skipped.
        if (mExoPlayer == null && playingChannel != null) {
            playChannel(playingChannel);
        }
    }

    /**
     * Ticks once a second while the idle dialog is open, showing "No (30)" down to "No (0)". The
     * tick that shows 0, about 31 s after the dialog opens, closes the dialog and finishes the
     * activity; the decrement to -1 stops the chain, and doNoExitTv or destroying stop it earlier.
     */
    Runnable userActivityCounter = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d(TAG, "run: userActivity Counter " + noCounter);
                if (noButton != null) {
                    noButton.setText("No (" + noCounter + ")");
                }
                if (noCounter == 0) {
                    if (infoDialog != null) {
                        if (!infoDialog.isShowing()) {
                        } else {
                            infoDialog.dismiss();
                        }
                    }
                    doNoExitTv = true;
                    finish();
                }
                noCounter--;
                if (noCounter != -1) {
                    if (!doNoExitTv) {
                        if (!destroying) {
                            Handler handler = new Handler();
                            handler.postDelayed(userActivityCounter, 1000);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reloads the shared favourite id set for this server. History mode then redraws the history
     * adapter; otherwise "yes" redraws the category adapter so hearts update, and "no" skips that,
     * as onCreate does before any adapter exists.
     */
    private void updateFavouriteChIdsList(String updateIt) {
        try {
            if (favChDatabase != null) {
                ChannelManager.favChannelsIdList.clear();
                ChannelManager.favChannelsIdList.addAll(favChDatabase.getFavChannelsIdList(Constants.connectedServerName));
            }
            if (historyClicked) {
                customeFavoriteAdapter.notifyDataSetChanged();
                chanList.invalidate();
            } else {
                if (updateIt.equalsIgnoreCase("yes")) {
                    Log.d(TAG, "updateFavouriteChIdsList: called... " + ChannelManager.favChannelsIdList.size());
                    adapter.notifyDataSetChanged();
                    chanList.invalidate();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the player with adaptive track selection and extension renderers preferred, fits
     * video to the surface and attaches the listeners. READY and the first frame hide the zapping
     * cover, the first frame also reads the tracks, and an error shows the overlay for 2 s and
     * queues a replay.
     */
    private void initExoPlayer() {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        mTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();

        mExoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER), mTrackSelector, loadControl);
        mExoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        mExoPlayer.setVideoSurfaceView(surfaceView);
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
                    case Player.STATE_BUFFERING:
                        break;
                    case Player.STATE_ENDED:
                        break;
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_READY:
                        // hide the zapping cover once playback is ready
                        if (videoViewRL != null) {
                            videoViewRL.setVisibility(View.GONE);
                        }
                        break;
                    default:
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
                Log.d(TAG, "onPlayerError: called");
                if (channelInfo.getVisibility() == View.GONE) {
                    channelInfo.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            channelInfo.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
                if (mExoPlayer != null) {
                    if (playingChannel != null) {
                        // The replay runs 4000 ms later through playChannel, which removes other
                        // pending replays, so repeated errors leave at most one waiting.
                        reconnectHandler.postDelayed(replayRunnable, 4000);
                    }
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
                Log.e(TAG, "play");
                if (videoViewRL != null) {
                    videoViewRL.setVisibility(View.GONE);
                }
                MappingTrackSelector.MappedTrackInfo trackInfo = mTrackSelector.getCurrentMappedTrackInfo();
                analyzeTracks(trackInfo);
            }
        });
    }

    // collects the audio, video and subtitle tracks of the current stream
    private void analyzeTracks(MappingTrackSelector.MappedTrackInfo trackInfo) {
        // The lists are rebuilt on each first frame and stay empty when no mapped track info
        // exists.
        exoSubtitleTrackClasses = new ArrayList<>();
        exoAudioTrackClasses = new ArrayList<>();
        exoVideoTrackClasses = new ArrayList<>();
        if (trackInfo == null) {
            return;
        }
        for (int renderIndex = 0; renderIndex < trackInfo.getRendererCount(); renderIndex++) {
            TrackGroupArray groups = trackInfo.getTrackGroups(renderIndex);
            for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
                TrackGroup group = groups.get(groupIndex);
                for (int groupElementIndex = 0; groupElementIndex < group.length; groupElementIndex++) {
                    Format frmt = group.getFormat(groupElementIndex);
                    // Tracks are sorted by renderer type: video is labelled with its bitrate, and
                    // audio and text with their language. CEA-608 captions are left out, and the
                    // stored render index is the last renderer seen of each type.
                    int rendererType = mExoPlayer.getRendererType(renderIndex);
                    switch (rendererType) {
                        case C.TRACK_TYPE_VIDEO:
                            videoRenderIndex = renderIndex;
                            exoVideoTrackClasses.add(new ExoTrackClass(groupIndex, groups, renderIndex, String.valueOf(frmt.bitrate)));
                            break;
                        case C.TRACK_TYPE_AUDIO:
                            audioRenderIndex = renderIndex;
                            exoAudioTrackClasses.add(new ExoTrackClass(groupIndex, groups, renderIndex, frmt.language));
                            break;
                        case C.TRACK_TYPE_TEXT:
                            if (!frmt.sampleMimeType.equals(MimeTypes.APPLICATION_CEA608)) {
                                subtitleRenderIndex = renderIndex;
                                exoSubtitleTrackClasses.add(new ExoTrackClass(groupIndex, groups, renderIndex, frmt.language));
                            }
                            break;
                    }
                }
            }
        }
        // When subtitles exist, an entry with group and renderer index -1 and no group array is
        // inserted at position 0.
        if (exoSubtitleTrackClasses.size() > 0) {
            exoSubtitleTrackClasses.add(0, new ExoTrackClass(-1, null, -1, "dddddd"));
        }
        mTracksReady = true;
    }


    /**
     * Returns null until the first frame of a stream has been analysed.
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
}
