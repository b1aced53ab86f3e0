/*
 * Runs a live-TV screen with a category list, a channel list with a short programme guide, and a
 * video view that switches between a fixed window and full screen. onCreate queues a download of
 * the genres and the first channel page. DownloadMovieList signs in through StalkerProtocol and
 * StalkerThread, and its callbacks fill the category list, build MovieAdapter and start the first
 * channel once. Category moves are debounced by catInfoTimer before the channel list is swapped,
 * while channel clicks, D-pad zapping and typed numbers all end in playChannel. Several Handler
 * runnables reschedule themselves to drive the progress bars, overlay hiding, numeric entry and an
 * inactivity prompt, and they stop once destroying is set.
 */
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.cdnbye.sdk.P2pEngine;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * Network work runs off the main thread in DownloadMovieList, AsyncTuneRunnable, the two EPG
 * runnables and the log tasks. Each hands its result back through runOnUiThread or an AsyncTask
 * callback, so this class changes its views from the main thread. A few plain fields
 * (totalCategoryItems, gettingMovieList and the retry counters) are also written by worker
 * threads.
 */
public class IjkNormalTvActivity extends Activity {
    final String TAG = "StalkerProtocol";
    SimpleDateFormat timeDateFormatHour ;
    TextView channelsCountTv;
    TextView currentChannelText;
    TextView channelFullText;
    TextView channelNextFullProgram;
    TextView channelFullProgram;
    TextView currentChannelProgram;
    TextView currentChannelDesc;
    TextView curProgDateTime;
    TextView nextProgDateTime;
    TextView chanFullCategory;
    /**
     * Denominator of the "position / total" counter in channelsCountTv. It is taken from the
     * category's total item count, or from the size of curFavChannels when favorites or history
     * are shown. The download task also writes it from its background thread.
     */
    int totalCategoryItems;
    private Utilities utils;
    ImageView sampleImg;
    ListView catsList;
    ListView chanList;
    ListView shortEPG;
    /**
     * Channel adapter for server categories. It is created lazily by the first finished download
     * or category switch and then reused through setCategory, so getCategory() tells which
     * category the channel list holds whenever favorites and history are not active.
     */
    MovieAdapter adapter;
    ArrayAdapter<String> epgAdapter;
    /**
     * Mirrors the adapter's category, because MovieAdapter.setCategory writes both.
     * playNextChannel reads it for the total item count and page size it uses to prefetch the next
     * page.
     */
    Category currentCategory;
    /**
     * execOncePlease starts false, so the category listener ignores the first selection event,
     * which the list fires when it is first populated. Every later selection starts or extends the
     * category debounce.
     */
    boolean execOncePlease, sizeKnown;
    /**
     * indexIs is the category-list position last selected, read by catInfoTimer. Position 0 maps
     * to server category 0, 1 to favorites, 2 to history, and any higher position n to server
     * category n - 2.
     */
    int indexIs, videoWidth, videoHeight;
    String videoResolutionIs;
    static boolean isConnectRead;
    /**
     * The display size fields are static, so the snapped values set in onCreate stay visible
     * through getScreenWidth/getScreenHeight to other classes, and are overwritten by the next
     * instance's onCreate.
     */
    static int displayWidth;
    static int displayHeight;
    /**
     * Set by enterFullscreen and cleared by exitFullscreen. It changes what a channel click does
     * (leave full screen), turns D-pad up/down into zapping, and makes Back and the favorite key
     * act on the playing channel.
     */
    protected boolean isFullscreen;
    LinearLayout channelInfo;
    IjkVideoView videoView;
    RelativeLayout videoViewRL;
    RelativeLayout mainBackLayout;
    Dialog infoDialog;
    Button noButton;
    static boolean isConnecting;
    TextView curProgramDuration;
    long curProgramDurationIs;
    /**
     * The channel under the list cursor, which can differ from the one playing. The EPG key and
     * the right arrow on the channel list open the guide for this channel.
     */
    Channel selectedChannel;
    String selectedChannelNumber;
    /**
     * The channel whose stream was last started. For temporary-link channels it is set only when
     * asyncTune actually plays. replayRunnable, onResume and the "same channel" click test all
     * read it.
     */
    Channel playingChannel;
    static final String CURRENT_CHANNEL = "currentChannelObj";
    static IjkNormalTvActivity currentInstance;
    static Object padLock = new Object();
    Category lastCat, movieSearchList = new Category();
    Thread currentDownloadThread;
    DownloadMovieList currentDownloadTask;
    /**
     * gettingMovieList is true while a DownloadMovieList runs, and dequeueDownload starts nothing
     * while it is set. catsListEmpty stays true until onMoviesListUpdate first attaches the
     * category adapter. destroying is set in onDestroy and ends every self-rescheduling timer.
     */
    boolean gettingMovieList, catsListEmpty = true, destroying;

    /**
     * Both bars show the same percentage of the current programme that has elapsed, on a 0 to 100
     * scale. One sits in the windowed info area and one in the full-screen overlay.
     */
    private SeekBar progressBar, progressBar2;
    /**
     * Two views that mirror the digits typed for a numeric channel jump, and are shown and hidden
     * together.
     */
    TextView numberView, numberViewSurface;

    /**
     * When favoriteClicked or historyClicked is true, the channel list is backed by curFavChannels
     * through CustomeFavoriteAdapter, so list positions index that vector instead of the category.
     * isErrorOccured keeps a completion event that follows an error from queuing a second, faster
     * replay. isZappingBlack shows the black cover while switching channels.
     */
    boolean executeIfOnlyOnce = true, historyClicked, favoriteClicked, isErrorOccured, isZappingBlack;
    /**
     * Backing list shared by the favorites and history views; it is cleared and refilled from the
     * database each time either view is opened or edited. History is stored here newest first, in
     * reverse of the database order.
     */
    Vector<Channel> curFavChannels = new Vector<>();
    /**
     * playingChannelIndex is the position of the playing channel in whichever list was active when
     * it started. It is -1 until the first play, and playNextChannel/playPrevChannel step it up or
     * down.
     */
    int playingChannelIndex = -1, clickedChannelIndex = 0;
    FavChannelsDB favChDatabase;
    HistoryChannelsDB historyChannelsDB;
    CustomeFavoriteAdapter customeFavoriteAdapter;
    /**
     * Every scheduled replay goes through this one handler, so a single
     * removeCallbacks(replayRunnable) on it cancels all of them.
     */
    Handler reconnectHandler = new Handler();
    /**
     * Restarts playingChannel. It is posted 4 s after an error, 200 ms after a clean completion
     * and 20 s after buffering starts. It is removed when rendering starts, when buffering ends
     * and at the start of each playChannel.
     */
    Runnable replayRunnable = new Runnable() {
        @Override
        public void run() {
            playChannel(playingChannel);
        }
    };
    String selectedChannelName = "", timeEnd, timeStart;
    /**
     * Set by a long press so the click the list delivers after it is ignored. The option dialog's
     * buttons reset it.
     */
    boolean onLongClick = false;
    /**
     * Loop counters for the retry loops that run on worker threads: one for temporary-link
     * creation and two for channel page fetches.
     */
    int urlRetry = 1, channelsRetry = 1, channelsRetry1 = 1;

    /**
     * Builds the screen in one pass: background, window flags, display size, preferences, views,
     * list and player listeners. It then queues the first category download and arms the
     * inactivity prompt. The numeric-entry and progress timers posted here keep reposting
     * themselves until destroying is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ijk_normal_tv);
        try {
            mainBackLayout = findViewById(R.id.top_relative_layout);
            // The background image URL comes from preferences, and an empty value falls back to
            // the bundled drawable. Both Glide targets paint the setting colour while loading or
            // after a failure, so a pending or failed load still shows a solid colour.
            SharedPreferences sharedPreferences = getSharedPreferences("apppreffile",
                    Context.MODE_PRIVATE);
            String urlIs = sharedPreferences.getString("apppreftvback", "");
            if (urlIs.isEmpty()) {
                Glide.with(IjkNormalTvActivity.this).load(R.drawable.test1).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mainBackLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        mainBackLayout.setBackgroundColor(ContextCompat.getColor(IjkNormalTvActivity.this, R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mainBackLayout.setBackgroundColor(ContextCompat.getColor(IjkNormalTvActivity.this, R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            } else {
                Glide.with(IjkNormalTvActivity.this).load(urlIs).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mainBackLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        mainBackLayout.setBackgroundColor(ContextCompat.getColor(IjkNormalTvActivity.this, R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mainBackLayout.setBackgroundColor(ContextCompat.getColor(IjkNormalTvActivity.this, R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }

        } catch (Exception e) {
            // If anything in the background setup throws, the same setting colour is applied
            // directly.
            mainBackLayout.setBackgroundColor(ContextCompat.getColor(IjkNormalTvActivity.this, R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // Both branches keep the screen on and make the window full screen. The tablet branch also
        // sets system UI visibility flags, hides the action bar and, on Lollipop and later, runs
        // HomeActivity.hideActionBar.
        tabletSize = getResources().getBoolean(R.bool.isTablet);

        if (tabletSize) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = getWindow().getDecorView();
            int hideflags = 8;
            decorView.setSystemUiVisibility(hideflags);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                HomeActivity.hideActionBar(this);
            }
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        videoViewRL = findViewById(R.id.video_view_rl);


        // Any stored value other than the default "nozapping" turns on the black cover.
        // playChannel and asyncTune make videoViewRL visible before switching, and the player's
        // rendering-start or buffering-end info hides it again.
        SharedPreferences sharedPreferencesZapping = getSharedPreferences("ZappingPreferences",
                Context.MODE_PRIVATE);
        String zappingUrl = sharedPreferencesZapping.getString("playerzapping", "nozapping");
        isZappingBlack = false;
        if (zappingUrl.equals("nozapping")) {
            isZappingBlack = false;
        } else {
            isZappingBlack = true;
        }

        execOncePlease = false;
        clickedChannelIndex = 0;
        favChDatabase = new FavChannelsDB(IjkNormalTvActivity.this);
        historyChannelsDB = new HistoryChannelsDB(IjkNormalTvActivity.this);
        // Loads favorite channel ids into ChannelManager.favChannelsIdList before any row is
        // drawn, so showChannel can mark favorites. The "no" argument skips the adapter refresh,
        // since no adapter exists yet.
        updateFavouriteChIdsList("no");
        favoriteClicked = false;


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d(TAG, "metrics density: " + metrics.density);
        WindowManager windowmanager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Heights are snapped to common panel sizes: anything from 1001 to 1399 becomes 1080 and
        // anything from 651 to 799 becomes 720. A reported 1200 is stored as 1080, while 900 is
        // kept unchanged.
        displayHeight = windowmanager.getDefaultDisplay().getHeight();
        Log.d(TAG, "Height: " + displayHeight);
        if (displayHeight > 1000 && displayHeight < 1400) {
            displayHeight = 1080;
        } else if (displayHeight > 650 && displayHeight < 800) {
            displayHeight = 720;
        }
        displayWidth = windowmanager.getDefaultDisplay().getWidth();
        Log.d(TAG, "Width: " + displayWidth);
        // Widths are snapped the same way: 1851 to 1999 becomes 1920 and 1201 to 1349 becomes
        // 1280. For example, 1900 is stored as 1920.
        if (displayWidth > 1850 && displayWidth < 2000) {
            displayWidth = 1920;
        } else if (displayWidth > 1200 && displayWidth < 1350) {
            displayWidth = 1280;
        }

        SharedPreferences sharedPreferences = getSharedPreferences("PrefTimePlayer",
                Context.MODE_PRIVATE);
        // Milliseconds before the "still watching" prompt appears. The default of 7,200,000 ms is
        // two hours.
        sleepTimeIs = sharedPreferences.getLong("PrefTimePlayerName", 7200000);
        Log.d("StalkerProtocol", "onCreate: " + sleepTimeIs);

        videoView = findViewById(R.id.video_window);
        numberView = findViewById(R.id.channel_numberview);
        numberViewSurface = findViewById(R.id.numberviewsurface);

        try {
            // The zap threshold is fetched only when some network reports CONNECTED. Otherwise
            // threshHoldDelay keeps its 800 ms default.
            if (isConnectingToInternet(this)) {
                getPlayerThreshHoldVolley();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // numericTimer first runs after 2 s and then every 1 s. timerNumber first runs after 1 s
        // and then every 5 s.
        new Handler().postDelayed(numericTimer, 2000);
        new Handler().postDelayed(timerNumber, 1000);


        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        progressBar2 = findViewById(R.id.progressBar2);
        progressBar2.setProgress(0);
        progressBar2.setMax(100);
        utils = new Utilities();

        timeDateFormatHour = new SimpleDateFormat("yyyy-mm-dd hh:mm:ss");

        sampleImg = findViewById(R.id.sample_img);
        catsList = findViewById(R.id.cat_list);
        chanList = findViewById(R.id.chan_list);
        shortEPG = findViewById(R.id.short_epg);
        // Right arrow on the category list moves focus to the first row of the channel list. It
        // returns false so the list still handles the key itself.
        catsList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        chanList.setSelection(0);
                        chanList.requestFocus();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return false;
            }
        });
        // On the channel list, right arrow opens EpgListingsActivity for the highlighted channel
        // with request code 7, and left arrow returns focus to the category list. Both return
        // false so default handling still runs.
        chanList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        if (selectedChannel != null) {
                            Intent intent = new Intent(IjkNormalTvActivity.this, EpgListingsActivity.class);
                            intent.putExtra("chid", "" + selectedChannel.channelId()).putExtra("logo", selectedChannel.logoUrl());
                            startActivityForResult(intent, 7);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        catsList.requestFocus();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return false;
            }
        });

        // The guide list is filled by updateShortEPG/updateShortEPG2. It is made non-focusable so
        // D-pad navigation moves only between the category and channel lists.
        epgAdapter = new ArrayAdapter<String>(this, R.layout.text_item1);
        shortEPG.setAdapter(epgAdapter);
        shortEPG.setFocusable(false);

        currentChannelText = findViewById(R.id.viewing_channel_text);
        currentChannelProgram = findViewById(R.id.viewing_channel_program);
        currentChannelDesc = findViewById(R.id.viewing_channel_desc);
        channelInfo = findViewById(R.id.channel_info_layout);
        channelFullLogo = findViewById(R.id.channel_full_logo);
        channelFullText = findViewById(R.id.channel_full_name);
        channelFullProgram = findViewById(R.id.channel_full_program);

        timeShiftLogo = findViewById(R.id.timeshift_logo);
        channelsCountTv = findViewById(R.id.channels_count);

        curProgDateTime = findViewById(R.id.current_program_date_time);
        channelNextFullProgram = findViewById(R.id.channel_next_full_program);
        nextProgDateTime = findViewById(R.id.next_program_date_time);
        chanFullCategory = findViewById(R.id.channels_full_category);
        curProgramDuration = findViewById(R.id.cur_prog_duration);

        // The shared static category, channel and censored stores are emptied before the first
        // download refills them, so rows from an earlier instance do not mix with the new data.
        ChannelManager.categories.clear();
        Category.clear();
        Channel.clear();
        ChannelManager.censoredMap.clear();
        // Set Listeners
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
                        if (sampleImg.getVisibility() == View.VISIBLE) {
                            lastCatShowing = SystemClock.uptimeMillis();
                        } else {
                            // Dismiss category info if visible
                            dismissCatInfoLayout = false;
                            new Handler().postDelayed(catInfoTimer, 100);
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
        // Channel item clicked
        chanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (isFullscreen) {
                        exitFullscreen();
                    } else {
                        if (onLongClick) {
                            return;
                        }
                        if (!favoriteClicked && !historyClicked) {
                            Channel ch = adapter.getCategory().getChannels().get(position);
                            playingChannelIndex = position;

                            // For example, playing "5 News HD" and clicking "5 News" matches on
                            // number and containment, so the view goes full screen instead of
                            // retuning.
                            if (ch != null && playingChannel != null &&
                                    ((playingChannel.channelNumber() != null) && playingChannel.channelNumber().equalsIgnoreCase(ch.channelNumber()) && playingChannel.channelName().toLowerCase().contains(ch.channelName().toLowerCase()) ||
                                    (playingChannel.channelName().equalsIgnoreCase(ch.channelName())))) {
                                if (videoView.isPlaying()) {
                                    enterFullscreen();
                                } else {
                                    videoView.start();
                                }
                            } else {
                                playChannel(ch);
                            }
                        } else {
                            // In the favorites and history views the position indexes
                            // curFavChannels, which holds the same rows CustomeFavoriteAdapter
                            // displays.
                            Channel ch = curFavChannels.get(position);
                            playingChannelIndex = position;
                            if (ch != null && playingChannel != null &&
                                    ((playingChannel.channelNumber() != null) && playingChannel.channelNumber().equalsIgnoreCase(ch.channelNumber()) && playingChannel.channelName().toLowerCase().contains(ch.channelName().toLowerCase()) ||
                                    (playingChannel.channelName().equalsIgnoreCase(ch.channelName())))) {
                                if (videoView.isPlaying()) {
                                    enterFullscreen();
                                } else {
                                    videoView.start();
                                }
                            } else {
                                playChannel(ch);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Returning false lets the normal click fire as well, which is why onLongClick is set
        // first and checked by the click listener.
        chanList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onLongClick = true;
                if (chanList != null && adapter != null) {
                    Channel curCh = null;
                    if (!favoriteClicked && !historyClicked) {
                        // This uses the pressed position, so touch input picks the pressed row.
                        curCh = adapter.getCategory().getChannels().get(position);
                    } else {
                        curCh = curFavChannels.get(position);
                    }
                    if (curCh != null) {
                        showTVOptionDialog(curCh);
                    }
                }
                return false;
            }
        });

        // Each cursor move updates selectedChannel and the 1-based counter, then fetches that
        // channel's short guide on a new thread, so the guide panel follows the cursor rather than
        // the playing channel.
        chanList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Channel curCh = null;
                    if (!favoriteClicked && !historyClicked) {
                        curCh = adapter.getCategory().getChannels().get(position);
                    } else {
                        curCh = curFavChannels.get(position);
                    }
                    selectedChannel = curCh;
                    selChannelPos = position + 1;
                    if (curCh != null) {
                        new Thread(new FetchShortEpgRunnable(IjkNormalTvActivity.this,
                                "" + curCh.channelId(), curCh)).start();
                    }
                    try {
                        if (channelsCountTv != null) {
                            channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        videoView.clearFocus();
        videoView.setFocusable(false);

        // The info listener is installed on each prepared player instance, so every new stream
        // gets the cover-hiding and replay logic.
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {

                iMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                        // Rendering start (video or audio) and buffering end mean the stream is
                        // live. They hide the black cover and cancel any pending replay, including
                        // one queued by an earlier error.
                        switch (i) {
                            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                                if (videoViewRL != null) {
                                    videoViewRL.setVisibility(View.GONE);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reconnectHandler.removeCallbacks(replayRunnable);
                                    }
                                });
                                break;
                            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                                // Replay the channel if buffering does not end in time
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Within this 20,000 ms window, a BUFFERING_END removes
                                        // the callback through the case above. Otherwise the
                                        // channel is restarted.
                                        reconnectHandler.postDelayed(replayRunnable, 20000);
                                    }
                                });
                                break;
                        }
                        Log.d("CHANNEL", "\n\n========= onInfo what=" + i + " extra=" + i1);
                        return false;
                    }
                });


            }
        });
        // On a player error the channel is replayed after 4 s and the channel info panel is shown
        // for 2 s if it was hidden. The system bars are hidden again after 3 s.
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                isErrorOccured = true;
                reconnectHandler.postDelayed(replayRunnable, 4000);
                if (channelInfo.getVisibility() == View.GONE) {
                    channelInfo.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            channelInfo.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
                Log.d("CHANNEL", "\n\n========= onError what=" + i + " extra=" + i1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HomeActivity.hideActionBar(IjkNormalTvActivity.this);
                            }
                        }, 3000);
                    }
                });
                return false;
            }
        });
        // A live stream that ends without an error is restarted after 200 ms. After an error, the
        // 4 s replay from onError is already queued, so nothing more is posted.
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Log.d("CHANNEL", "\n\n========= onCompletion " + isErrorOccured);
                if (!isErrorOccured) {
                    reconnectHandler.postDelayed(replayRunnable, 200);
                }
            }
        });

        // Tapping the video toggles between the windowed box and full screen.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isFullscreen) {
                    enterFullscreen();
                } else {
                    exitFullscreen();
                }
            }
        });

        // Get Categories and populate
        downloadMovieList(null, 0, 1);

        destroying = false;
        // Arms the inactivity prompt sleepTimeIs milliseconds from now.
        startUserActivityHandler();

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Hide the system bars again shortly after they appear
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ||
                        (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HomeActivity.hideActionBar(IjkNormalTvActivity.this);
                        }
                    }, 2000);
                }
            }
        });

    }

    private Handler mHandler = new Handler();


    //-----------------------------------------------------------------//

    int lastIdx, selChannelPos = 0;
    /**
     * Uptime in ms of the last category cursor move. catInfoTimer compares it against its 500 ms
     * quiet period.
     */
    long lastCatShowing;
    /**
     * True once catInfoTimer has applied a switch, which stops its 100 ms polling.
     */
    boolean dismissCatInfoLayout;

    /**
     * Polls every 100 ms. If the cursor moves at t = 0, 300 and 600 ms, a tick at 700 sees only
     * 100 ms and keeps polling, while a tick at 1200 sees 600 ms and switches to the category at
     * the last position.
     */
    Runnable catInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {

                if (SystemClock.uptimeMillis() - lastCatShowing <= 500) {
                    // Keep alive
                    if (!dismissCatInfoLayout)
                        new Handler().postDelayed(catInfoTimer, 100);
                    return;
                }
                // Dismiss category info
                dismissCatInfoLayout = true;
                sampleImg.setVisibility(View.GONE);
                try {
                    // Position 0 is the first server category. A censored category goes through
                    // the PIN dialog, and the list is swapped only after a correct PIN.
                    if (indexIs == 0) {
                        historyClicked = false;
                        favoriteClicked = false;
                        Category cat = ChannelManager.getCategories().get(0);
                        if (cat.getCensored() == 0) {
                            // Change movie adapter content
                            if (adapter == null) {
                                adapter = new MovieAdapter(IjkNormalTvActivity.this);
                            }

                            adapter.setCategory(cat);
                            // The category is (re)loaded when its total is still unknown (0) or
                            // fewer channels are loaded than one page holds. For example, with a
                            // page size of 14 and 5 channels loaded, pages 0..1 are requested
                            // again.
                            if (cat.getTotalItems() == 0 ||
                                    cat.getChannels().size() < cat.getMaxPageItems()) {
                                downloadMovieList(cat, 0, 1);

                            }
                            adapter.notifyDataSetChanged();
                            chanList.setAdapter(adapter);
                            if (channelsCountTv != null && cat != null) {
                                totalCategoryItems = cat.getTotalItems();
                                // The counter starts at "1" because the freshly set list shows row
                                // 0 first.
                                channelsCountTv.setText("1" + " / " + totalCategoryItems);
                            }
                        } else {
                            showLockDialog(cat);
                        }
                        return;

                    } else if (indexIs == 1) {
                        // Favorites view: the adapter is detached and the vector cleared before
                        // reloading from the database for the connected server, so the list does
                        // not read curFavChannels while it is being refilled.
                        try {
                            historyClicked = false;
                            favoriteClicked = true;
                            chanList.setAdapter(null);
                            curFavChannels.clear();
                            Channel.clear();
                            if (favChDatabase != null) {
                                curFavChannels.addAll(favChDatabase.getFavChannelsData(Constants.connectedServerName));
                                updateFavouriteChIdsList("no");
                                customeFavoriteAdapter = new CustomeFavoriteAdapter(IjkNormalTvActivity.this, R.layout.text_item5, curFavChannels);
                                customeFavoriteAdapter.notifyDataSetChanged();
                                chanList.setAdapter(customeFavoriteAdapter);
                                if (channelsCountTv != null && curFavChannels != null) {
                                    totalCategoryItems = curFavChannels.size();
                                    // The favorites and history counter uses the "(1/n)" form,
                                    // unlike the "1 / n" form used for server categories.
                                    channelsCountTv.setText("(1" + "/" + totalCategoryItems + ")");
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (indexIs == 2) {
                        try {
                            historyClicked = true;
                            favoriteClicked = false;
                            chanList.setAdapter(null);
                            curFavChannels.clear();
                            Channel.clear();
                            if (historyChannelsDB != null) {
                                Vector<Channel> list = historyChannelsDB.getHistoryChannelsData(Constants.connectedServerName);
                                if (list != null && !list.isEmpty()) {
                                    // Database order is reversed so the newest entry comes first.
                                    // For example, rows [A, B, C] are shown as C, B, A.
                                    for (int i = list.size() - 1; i >= 0; i--) {
                                        curFavChannels.add(list.get(i));
                                    }
                                }
                                customeFavoriteAdapter = new CustomeFavoriteAdapter(IjkNormalTvActivity.this, R.layout.text_item5, curFavChannels);
                                customeFavoriteAdapter.notifyDataSetChanged();
                                chanList.setAdapter(customeFavoriteAdapter);
                                if (channelsCountTv != null && curFavChannels != null) {
                                    totalCategoryItems = curFavChannels.size();
                                    channelsCountTv.setText("(1" + "/" + totalCategoryItems + ")");
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        historyClicked = false;
                        favoriteClicked = false;
                        // The offset of 2 skips the favorites and history rows, so list position 3
                        // shows server category 1.
                        Category cat = ChannelManager.getCategories().get(indexIs - 2);
                        if (cat.getCensored() == 0) {
                            // Change movie adapter content
                            if (adapter == null) {
                                adapter = new MovieAdapter(IjkNormalTvActivity.this);
                            }
                            adapter.setCategory(cat);

                            if (cat.getTotalItems() == 0 ||
                                    cat.getChannels().size() < cat.getMaxPageItems()) {
                                downloadMovieList(cat, 0, 1);
                            }
                            adapter.notifyDataSetChanged();
                            chanList.setAdapter(adapter);
                            if (channelsCountTv != null && cat != null) {
                                totalCategoryItems = cat.getTotalItems();
                                channelsCountTv.setText("1" + " / " + totalCategoryItems);
                            }
                        } else {
                            showLockDialog(cat);
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Runs sleepTimeIs after it was last armed, by onCreate or the Yes button. It shows a
     * non-cancelable dialog, so Back cannot dismiss it. Yes re-arms the full period, while No, or
     * letting the 30-second countdown on No reach zero, finishes the activity.
     */
    Runnable checkUserActivity = new Runnable() {
        @Override
        public void run() {
            try {
                infoDialog = new Dialog(IjkNormalTvActivity.this, android.R.style.Theme_Holo_Dialog);
                // Setting dialogview
                infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                infoDialog.setContentView(R.layout.user_activity_dialog);
                infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                try {
                    infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Button yes = infoDialog.findViewById(R.id.yes_button);
                noButton = infoDialog.findViewById(R.id.no_button);

                // The countdown restarts at 30 and doNoExitTv is cleared so it keeps ticking. Its
                // first tick comes after 1 s.
                noCounter = 30;
                doNoExitTv = false;
                new Handler().postDelayed(userActivityCounter, 1000);

                infoDialog.setCancelable(false);
                infoDialog.show();
                infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            HomeActivity.hideActionBar(IjkNormalTvActivity.this);
                        }
                    }
                });

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting doNoExitTv before re-arming stops the countdown chain on its
                        // next tick, so a stale counter cannot finish the activity after Yes was
                        // chosen.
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

    int noCounter = 0;
    boolean doNoExitTv;
    /**
     * Ticks once a second, labelling the button "No (n)". From 30 down to 0 that is 31 ticks, and
     * at 0 it closes the dialog and finishes. The decrement then makes the counter -1, which ends
     * rescheduling, as does a button press or destroying.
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
                    if (infoDialog != null && infoDialog.isShowing()) {
                        infoDialog.dismiss();
                    }
                    doNoExitTv = true;
                    finish();
                }
                noCounter--;
                if (noCounter != -1 && !doNoExitTv && !destroying)
                    new Handler().postDelayed(userActivityCounter, 1000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    long lastShowing;
    /**
     * Polls once a second and hides the channel info panel when more than 5 s have passed since
     * lastShowing. Callers extend the panel by refreshing lastShowing, and any caller that sets
     * dismissChannelInfoLayout ends the polling.
     */
    Runnable channelInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - lastShowing > 5000) {
                    // Dismiss channel info
                    dismissChannelInfoLayout = true;
                    if (channelInfo != null) {
                        channelInfo.setVisibility(View.GONE);
                    }
                } else if (!dismissChannelInfoLayout) {
                    new Handler().postDelayed(channelInfoTimer, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    long sleepTimeIs;
    String searchedMovie = null;
    String abcMovie = null;
    boolean dismissChannelInfoLayout;

    /**
     * 12-hour clock with an AM/PM marker. Programme t_time and t_time_to values are compared and
     * parsed in this form, and parse throws for any other form, which skips that update through
     * the catch below.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa");
    /**
     * Every 5 s, when the current clock minute equals the first programme's end time, the playing
     * channel's guide is fetched again so the next programme moves to index 0. This happens on
     * every tick within that minute. The progress bars and duration label are then recomputed.
     */
    Runnable timerNumber = new Runnable() {
        @Override
        public void run() {
            try {
                if (playingChannel != null &&
                        playingChannel.epg != null &&
                        !playingChannel.epg.programs.isEmpty()
                ) {
                    Calendar calendar = Calendar.getInstance();
                    if (playingChannel.epg.programs.get(0).t_time_to.
                            equalsIgnoreCase(simpleDateFormat.format(calendar.getTime()))) {
                        new Thread(new FetchShortEpgRunnable2(IjkNormalTvActivity.this,
                                "" + playingChannel.channelId(), playingChannel)).start();
                    }
                    timeStart = String.valueOf(playingChannel.epg.programs.get(0).t_time);
                    timeEnd = simpleDateFormat.format(calendar.getTime());

                    Date firstTime = simpleDateFormat.parse(timeStart);
                    Date secondTime = simpleDateFormat.parse(timeEnd);
                    long diff = 0;
                    if ((timeStart.contains("PM") || timeStart.contains("pm")) && (
                            timeEnd.contains("AM") || timeEnd.contains("am"))) {
                        // The program started before midnight
                        diff = firstTime.getTime() - secondTime.getTime();
                        int Hours = (int) (diff / (1000 * 60 * 60));
                        int Mins = (int) (diff / (1000 * 60)) % 60;
                        long Secs = (int) (diff / 1000) % 60;
                        String askTime = Hours + ":" + Mins + ":" + Secs;
                        long currentHMS = TimeUnit.HOURS.toSeconds(Hours) +
                                TimeUnit.MINUTES.toSeconds(Mins) +
                                Secs;
                        // 86,400 s is one day. A start of 11:30 PM and a time of 12:15 AM parse as
                        // 23:30 and 00:15, giving a difference of 23 h 15 min (83,700 s), so
                        // 86,400 - 83,700 = 2,700 s, or 45 minutes elapsed.
                        long HMS = 86400 - currentHMS;
                        long durasi = playingChannel.epg.programs.get(0).duration;
                        // The guide duration is multiplied by 1000, so it is treated as seconds
                        // and compared in milliseconds with the elapsed time.
                        durasi = durasi * 1000;
                        curProgramDurationIs = durasi;
                        int progress = utils.getProgressPercentage(HMS * 1000, durasi);
                        progressBar.setProgress(progress);
                        progressBar2.setProgress(progress);
                    } else {
                        // Same-day case: the time now minus the start. For example, a start of
                        // 8:00 PM and a time of 8:20 PM give 1,200,000 ms, which becomes 1,200 s
                        // elapsed.
                        diff = secondTime.getTime() - firstTime.getTime();


                        int Hours = (int) (diff / (1000 * 60 * 60));
                        int Mins = (int) (diff / (1000 * 60)) % 60;
                        long Secs = (int) (diff / 1000) % 60;
                        String askTime = Hours + ":" + Mins + ":" + Secs;
                        long currentHMS = TimeUnit.HOURS.toSeconds(Hours) +
                                TimeUnit.MINUTES.toSeconds(Mins) +
                                Secs;

                        long durasi = playingChannel.epg.programs.get(0).duration;
                        durasi = durasi * 1000;
                        curProgramDurationIs = durasi;
                        int progress = utils.getProgressPercentage(currentHMS * 1000, durasi);
                        progressBar.setProgress(progress);
                        progressBar2.setProgress(progress);
                    }

                    if (curProgramDuration != null) {
                        curProgramDuration.setVisibility(View.VISIBLE);
                        // Whole minutes of the programme length. A duration of 5,400 s becomes
                        // 5,400,000 ms and is shown as "90 Min".
                        curProgramDuration.setText(TimeUnit.MILLISECONDS.toMinutes(curProgramDurationIs) + " Min");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The repost sits outside the try, so the chain keeps running after a parse failure or
            // a channel without a guide.
            if (!destroying)
                new Handler().postDelayed(timerNumber, 5000);
        }
    };
    ImageView timeShiftLogo;
    ImageView channelFullLogo;
    /**
     * Uptime of the last D-pad up press that was accepted, used by the zap throttle in onKeyDown.
     */
    private long lastClickTime = 0;
    /**
     * FIFO download queue. The head is the running download and stays in the list until
     * onMovieListDownloaded removes it.
     */
    List<DownloadItem> downloads = new ArrayList<>();
    /**
     * Kept so a later error does not open a second dialog while one is already showing.
     */
    AlertDialog errorDialog = null;

    /**
     * Asks for the PIN of a censored category and compares it with
     * StalkerProtocol.getParentPassword(). A match loads the category exactly as the unlocked path
     * in catInfoTimer does and closes the dialog. A wrong or empty entry shows a toast and keeps
     * the dialog open.
     */
    public void showLockDialog(Category cat) {
        try {
            Dialog seriesEpDialog = new Dialog(IjkNormalTvActivity.this);
            View v = getLayoutInflater().inflate(R.layout.lock_dialog, null);

            EditText reqET = v.findViewById(R.id.lock_et);
            Button okButton = v.findViewById(R.id.lock_ok_button);
            Button cancelButton = v.findViewById(R.id.lock_cancel_button);

            seriesEpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seriesEpDialog.setContentView(v);
            try {
                seriesEpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!reqET.getText().toString().equals("") && !reqET.getText().toString().isEmpty()) {
                        if (StalkerProtocol.getParentPassword().equals(reqET.getText().toString())) {

                            if (adapter == null) {
                                adapter = new MovieAdapter(IjkNormalTvActivity.this);
                            }
                            adapter.setCategory(cat);

                            if (cat.getTotalItems() == 0 ||
                                    cat.getChannels().size() < cat.getMaxPageItems()) {
                                downloadMovieList(cat, 0, 1);
                            }
                            adapter.notifyDataSetChanged();
                            chanList.setAdapter(adapter);
                            if (channelsCountTv != null && cat != null) {
                                totalCategoryItems = cat.getTotalItems();
                                channelsCountTv.setText("1" + " / " + totalCategoryItems);
                            }
                            if (seriesEpDialog.isShowing()) {
                                seriesEpDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(IjkNormalTvActivity.this, "Incorrect Pin", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(IjkNormalTvActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
     * True only when the platform reports an active network that is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Grows both the video view and its cover container to fill the parent with zero margins, and
     * gives the video focus. It then shows the channel info panel under the 5 s auto-hide timer.
     */
    void enterFullscreen() {
        // Resize video view to match parent
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        p.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        p.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        p.alignWithParent = true;
        p.leftMargin = 0;
        p.topMargin = 0;
        p.rightMargin = 0;
        videoView.setLayoutParams(p);
        videoView.setFocusable(true);
        videoView.requestFocus();

        RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) videoViewRL.getLayoutParams();
        p1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        p1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        p1.alignWithParent = true;
        p1.leftMargin = 0;
        p1.topMargin = 0;
        p1.rightMargin = 0;
        videoViewRL.setLayoutParams(p1);
        isFullscreen = true;
        // Show channel info
        if (channelInfo.getVisibility() == View.VISIBLE) {
            lastShowing = SystemClock.uptimeMillis();
        } else {
            // Show channel info
            dismissChannelInfoLayout = false;
            new Handler().postDelayed(channelInfoTimer, 1000);
            lastShowing = SystemClock.uptimeMillis();
            channelInfo.setVisibility(View.VISIBLE);
        }
        HomeActivity.hideActionBar(this);
    }

    boolean tabletSize;

    /**
     * Returns to the windowed layout. It first puts the list cursor back on the playing row, after
     * a bounds check against the list in use, and then shrinks both views to a fixed box. It hides
     * the info panel and hands focus back to the channel list.
     */
    void exitFullscreen() {
        if (favoriteClicked) {
            if (playingChannelIndex < curFavChannels.size()) {
                chanList.setSelection(playingChannelIndex);
            }
        } else {
            if (playingChannelIndex < adapter.getCategory().getChannels().size()) {
                chanList.setSelection(playingChannelIndex);
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // The box is 500 × 281 dp at 730 dp from the left and 80 dp from the top. At density 1.5
        // that is 750 × 421 px at left 1095 and top 120, since 421.5 truncates to 421.
        p.width = (int) (metrics.density * 500);
        p.height = (int) (metrics.density * 281);
        p.leftMargin = (int)(metrics.density * 730);
        p.topMargin = (int)(metrics.density * 80);
        channelInfo.setVisibility(View.GONE);
        videoView.setLayoutParams(p);
        videoView.clearFocus();
        videoView.setFocusable(false);


        RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) videoViewRL.getLayoutParams();
        p1.width = (int) (metrics.density * 500);
        p1.height = (int) (metrics.density * 281);
        p1.leftMargin = (int) (metrics.density * 730);
        p1.topMargin = (int) (metrics.density * 80);
        videoViewRL.setLayoutParams(p1);
        isFullscreen = false;

        chanList.requestFocus();
        HomeActivity.hideActionBar(this);
    }


    /**
     * Minimum gap in ms between accepted D-pad up zaps. It defaults to 800 and may be replaced by
     * the server value from getPlayerThreshHoldVolley.
     */
    private int threshHoldDelay = 800;
    /**
     * The most recent temporary-link lookup. playChannel sets it to null first, and asyncTune runs
     * only for the runnable still stored here, so a slower, older lookup that finishes later is
     * dropped.
     */
    AsyncTuneRunnable pendingTune;

    /**
     * Starts a channel by one of two paths. A channel that needs a temporary link updates the
     * labels and logo now and resolves the URL on a worker thread. Any other channel stops the old
     * stream, plays the URL with the configured User-Agent, optionally through the P2P engine, and
     * then refreshes the guide and sends a play log.
     */
    void playChannel(Channel ch) {
        if (ch != null) {
            if (curProgramDuration != null) {
                curProgramDuration.setVisibility(View.INVISIBLE);
            }
            if (timeShiftLogo != null) {
                // Any archive value other than "0" marks the channel as having timeshift, and the
                // clock logo is shown.
                if (!ch.getArchive().equals("0")) {
                    timeShiftLogo.setVisibility(View.VISIBLE);
                } else {
                    timeShiftLogo.setVisibility(View.GONE);
                }
            }
            try {
                // Recorded in history before tuning, so even a channel that then fails to play
                // shows up under recents.
                addChannelToHistory(ch);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Clears any replay queued for the previous channel and the error flag, so a stale
            // timer cannot restart the old stream over the new one.
            reconnectHandler.removeCallbacks(replayRunnable);
            isErrorOccured = false;
            pendingTune = null;
            String cmd = ch.streamUrl();
            // The stream command may carry a prefix before a space; only the text after the first
            // space is kept, so "prefix value" becomes "value". A space at index 0 fails the pos >
            // 0 test and leaves the string unchanged.
            int pos = cmd.indexOf(" ");
            if (pos > 0) {
                cmd = cmd.substring(pos + 1);
            }
            // Check if we need to create a tmp_link
            if (ch.useTmpLink()) {
                currentChannelText.setText("Now Playing: " + ch.channelNumber() + ". " + ch.channelName());
                channelFullText.setText(ch.channelNumber() + ". " + ch.channelName());
                try {
                    if(ch.logoUrl().isEmpty()){
                        Picasso.with(IjkNormalTvActivity.this).load(R.drawable.placefinal2).into(channelFullLogo);
                    }
                    else {
                        Picasso.with(IjkNormalTvActivity.this).load(ch.logoUrl()).placeholder(R.drawable.placefinal2).error(R.drawable.placefinal2).into(channelFullLogo);
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                // pendingTune is assigned before the thread starts, so the identity check in the
                // runnable's UI callback can match.
                pendingTune = new AsyncTuneRunnable(IjkNormalTvActivity.this, cmd, ch);
                new Thread(pendingTune).start();
                // asyncTune still needs playInFullscreen
                return;
            } else {
                if (isZappingBlack) {
                    if (videoViewRL != null) {
                        videoViewRL.setVisibility(View.VISIBLE);
                    }
                }
                // The previous stream is stopped before the new URI is set.
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                Map<String, String> headersMap = new HashMap<>();
                headersMap.put("User-Agent", Constants.customUserAgentIs);
                // With P2P enabled, the engine gets the same headers and rewrites the URL that is
                // played. If getInstance returns null, no new URI is set, yet playingChannel is
                // still updated below.
                if (Constants.isP2pEnabled.equalsIgnoreCase("yes")) {
                    Log.d(TAG, "asyncTune: yes...");
                    P2pEngine engine = P2pEngine.getInstance();
                    if (engine != null) {
                        engine.setHttpHeadersForHls(headersMap);
                        String playUrl = engine.parseStreamUrl(cmd);
                        videoView.setVideoURI(Uri.parse(playUrl), headersMap);
                        videoView.start();
                    }
                } else {
                    videoView.setVideoURI(Uri.parse(cmd), headersMap);
                    videoView.start();
                }
                playingChannel = ch;
                currentChannelText.setText("Now Playing: " + ch.channelNumber() + ". " + ch.channelName());
                channelFullText.setText(ch.channelNumber() + ". " + ch.channelName());
                try {
                    if(ch.logoUrl().isEmpty()){
                        Picasso.with(IjkNormalTvActivity.this).load(R.drawable.placefinal2).into(channelFullLogo);
                    }
                    else {
                        Picasso.with(IjkNormalTvActivity.this).load(ch.logoUrl()).placeholder(R.drawable.placefinal2).error(R.drawable.placefinal2).into(channelFullLogo);
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                // playInFullscreen is a one-shot flag set by numeric channel entry.
                if (playInFullscreen) { // Zap in full screen?
                    enterFullscreen();
                }

                // A guide fetched within the last 5 minutes (300,000 ms) is reused from the
                // channel. Otherwise it is fetched again on a worker thread.
                if (ch.epg != null && System.currentTimeMillis() - ch.epg.getCreated().getTime() <= 5 * 60 * 1000) {
                    updateShortEPG2(ch.epg);
                } else {
                    new Thread(new FetchShortEpgRunnable2(IjkNormalTvActivity.this,
                            "" + ch.channelId(), ch)).start();
                }
                try {
                    // Reports the start of playback to the server in the background with the
                    // channel id and link id.
                    new setLogPlayTask().execute(ch.channelId(), ch.getChannelLinkId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
        // Reached by the direct path and by a null channel. The temporary-link path returns
        // earlier and leaves the flag for asyncTune.
        playInFullscreen = false;
    }

    /**
     * Zaps to the next row of the list in use. At the end of that list the current channel is
     * replayed instead of wrapping. In full screen the channel info panel is shown or extended
     * afterwards.
     */
    void playNextChannel() {
        try {
            if (favoriteClicked || historyClicked) {
                if (playingChannelIndex + 1 < curFavChannels.size()) {
                    playingChannelIndex++;
                    Channel ch = curFavChannels.get(playingChannelIndex);
                    playChannel(ch);
                } else {
                    playChannel(playingChannel);
                }
            } else {
                Category cat = adapter.getCategory();
                int numOfChannels = cat.getChannels().size();
                int chIdx = playingChannelIndex;
                if (playingChannelIndex + 1 < numOfChannels) {
                    // Increment position before playing
                    playingChannelIndex++;
                    // If some channels are not loaded in list, do it now
                    if (numOfChannels < currentCategory.getTotalItems() && playingChannelIndex + 1 == numOfChannels) {
                        int page = (playingChannelIndex + 1) / currentCategory.getMaxPageItems();
                        downloadMovieList(currentCategory, page, page + 1);
                    }
                    Channel ch = cat.getChannels().get(playingChannelIndex);
                    playChannel(ch);
                } else {
                    // Replay the current channel
                    playChannel(playingChannel);
                }
            }

            if (isFullscreen) {
                // Show channel info
                if (channelInfo.getVisibility() == View.VISIBLE) {
                    lastShowing = SystemClock.uptimeMillis();
                } else {
                    // Show channel info
                    dismissChannelInfoLayout = false;
                    new Handler().postDelayed(channelInfoTimer, 1000);
                    lastShowing = SystemClock.uptimeMillis();
                    channelInfo.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Zaps to the previous row. At row 0 the current channel is replayed instead of wrapping. No
     * prefetch is needed because earlier pages are already loaded.
     */
    void playPrevChannel() {
        try {
            if (favoriteClicked || historyClicked) {
                if (playingChannelIndex - 1 >= 0) {
                    playingChannelIndex--;
                    Channel ch = curFavChannels.get(playingChannelIndex);
                    playChannel(ch);
                } else {
                    playChannel(playingChannel);
                }
            } else {
                Category cat = adapter.getCategory();
                if (playingChannelIndex - 1 >= 0) {
                    playingChannelIndex--;
                    Channel ch = cat.getChannels().get(playingChannelIndex);
                    playChannel(ch);
                } else {
                    // Replay the current channel
                    playChannel(playingChannel);
                }
            }

            if (isFullscreen) {
                // Show channel info
                if (channelInfo.getVisibility() == View.VISIBLE) {
                    lastShowing = SystemClock.uptimeMillis();
                } else {
                    // Show channel info
                    dismissChannelInfoLayout = false;
                    new Handler().postDelayed(channelInfoTimer, 1000);
                    lastShowing = SystemClock.uptimeMillis();
                    channelInfo.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the guide list for the highlighted channel with "start - name" rows in 24-hour time.
     * It returns "start - end     name" for the first programme, or null when the guide has no
     * programmes.
     */
    String updateShortEPG(ChannelEPG epg) {
        Vector<ChannelEPG.Program> programs = epg.getPrograms();

        epgAdapter.clear();
        String shortEpgIs = null;
        int i = 0;
        for (ChannelEPG.Program program : programs) {
            String[] timeParts = program.time.split(" ");
            epgAdapter.add(program.t_time_24 + " - " + program.name);
            if (i++ == 0) {
                shortEpgIs = program.t_time_24 + " - " + program.t_time_to_24 + "     " + program.name;

            }
        }
        epgAdapter.notifyDataSetChanged();
        shortEPG.invalidate();

        return shortEpgIs;
    }

    /**
     * Used for the playing channel. It fills the same guide list, then takes programme 0 as
     * current and programme 1 as next for the info panels, blanking any that are missing. It also
     * zeroes the bars when there is no current programme, then recomputes progress at once.
     */
    String updateShortEPG2(ChannelEPG epg) {
        Vector<ChannelEPG.Program> programs = epg.getPrograms();

        epgAdapter.clear();
        String shortEpgIs = null, curDescr = null, curProgram = null, nextProgram = null, curTime = null, nextTime = null;
        int i = 0;
        for (ChannelEPG.Program program : programs) {
            epgAdapter.add(program.t_time_24 + " - " + program.name);
            if (i == 0) {
                shortEpgIs = program.t_time_24 + " - " + program.t_time_to_24 + "     " + program.name;
                curDescr = program.descr;
                curProgram = program.name;
                curTime = program.t_time_24 + " - " + program.t_time_to_24;
            }
            if (1 == i) {
                nextProgram = program.name;
                nextTime = program.t_time_24 + " - " + program.t_time_to_24;
            }
            i++;
        }
        epgAdapter.notifyDataSetChanged();
        shortEPG.invalidate();

        if (channelFullProgram != null && curProgDateTime != null && curProgram != null && curTime != null) {
            channelFullProgram.setText(curProgram);
            curProgDateTime.setText(curTime);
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
        if (channelNextFullProgram != null && nextProgDateTime != null && nextProgram != null && nextTime != null) {
            channelNextFullProgram.setText(nextProgram);
            nextProgDateTime.setText(nextTime);
        } else {
            channelNextFullProgram.setText("");
            nextProgDateTime.setText("");
        }
        if (currentChannelProgram != null && shortEpgIs != null) {
            currentChannelProgram.setText(shortEpgIs);
        } else {
            currentChannelProgram.setText("");
        }
        if (currentChannelDesc != null && curDescr != null) {
            currentChannelDesc.setText(curDescr);
        } else {
            currentChannelDesc.setText("");
        }
        setProgressBarPlease();

        return shortEpgIs;
    }

    /**
     * Computes the same progress as timerNumber but runs right after a guide arrives, so the bars
     * do not wait up to 5 s for the next timer tick.
     */
    private void setProgressBarPlease() {
        try {
            if (playingChannel != null && playingChannel.epg != null && !playingChannel.epg.programs.isEmpty()) {
                Calendar calendar = Calendar.getInstance();
                timeStart = String.valueOf(playingChannel.epg.programs.get(0).t_time);
                timeEnd = simpleDateFormat.format(calendar.getTime());

                Date firstTime = simpleDateFormat.parse(timeStart);
                Date secondTime = simpleDateFormat.parse(timeEnd);
                long diff = 0;
                if ((timeStart.contains("PM") || timeStart.contains("pm")) && (
                        timeEnd.contains("AM") || timeEnd.contains("am"))) {
                    // The program started before midnight
                    diff = firstTime.getTime() - secondTime.getTime();
                    int Hours = (int) (diff / (1000 * 60 * 60));
                    int Mins = (int) (diff / (1000 * 60)) % 60;
                    long Secs = (int) (diff / 1000) % 60;
                    String askTime = Hours + ":" + Mins + ":" + Secs;
                    long currentHMS = TimeUnit.HOURS.toSeconds(Hours) +
                            TimeUnit.MINUTES.toSeconds(Mins) +
                            Secs;
                    long HMS = 86400 - currentHMS;
                    long durasi = playingChannel.epg.programs.get(0).duration;
                    durasi = durasi * 1000;
                    curProgramDurationIs = durasi;
                    int progress = utils.getProgressPercentage(HMS * 1000, durasi);
                    progressBar.setProgress(progress);
                    progressBar2.setProgress(progress);
                } else {
                    diff = secondTime.getTime() - firstTime.getTime();


                    int Hours = (int) (diff / (1000 * 60 * 60));
                    int Mins = (int) (diff / (1000 * 60)) % 60;
                    long Secs = (int) (diff / 1000) % 60;
                    String askTime = Hours + ":" + Mins + ":" + Secs;
                    long currentHMS = TimeUnit.HOURS.toSeconds(Hours) +
                            TimeUnit.MINUTES.toSeconds(Mins) +
                            Secs;

                    long durasi = playingChannel.epg.programs.get(0).duration;
                    durasi = durasi * 1000;
                    curProgramDurationIs = durasi;
                    int progress = utils.getProgressPercentage(currentHMS * 1000, durasi);
                    progressBar.setProgress(progress);
                    progressBar2.setProgress(progress);
                }

                if (curProgramDuration != null) {
                    curProgramDuration.setVisibility(View.VISIBLE);
                    curProgramDuration.setText(TimeUnit.MILLISECONDS.toMinutes(curProgramDurationIs) + " Min");
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * These return the snapped values stored by the last onCreate, not a fresh measurement.
     */
    public static int getScreenWidth() {
        return displayWidth;
    }

    public static int getScreenHeight() {
        return displayHeight;
    }

    /**
     * Request 100 reloads the categories if none exist. On return from request 7, the guide,
     * onResume replays the current channel, as after any pause.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult req=" + requestCode + ", res=" + resultCode);

        if (requestCode == 100) {
            if (ChannelManager.getCategories().isEmpty())
                downloadMovieList(null, 0, 1);

        }
    }

    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
        isConnectRead = false;
    }

    /**
     * One-shot flag asking the next successful tune to go full screen. playChannel or asyncTune
     * clears it after use.
     */
    boolean playInFullscreen;

    /**
     * Up and down zap only in full screen, and only up is throttled. With an 800 ms threshold,
     * presses at 0, 500 and 900 ms zap on the first and third, because lastClickTime moves only on
     * an accepted press. Most keys still fall through to super.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Disable Search button
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && isFullscreen) {
            if (SystemClock.elapsedRealtime() - lastClickTime < threshHoldDelay) {
                return true;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            playNextChannel();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isFullscreen) {
            playPrevChannel();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Left and right keys are handled by the lists
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {

            // In full screen, the first Back hides a visible info panel and the next one leaves
            // full screen, without finishing. Outside full screen, Back or Home finishes the
            // activity.
            if (isFullscreen && keyCode == KeyEvent.KEYCODE_BACK) {
                if (channelInfo.getVisibility() == View.VISIBLE) {
                    channelInfo.setVisibility(View.GONE);
                    dismissChannelInfoLayout = true;
                } else
                    exitFullscreen();
                return true;
            }
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu key has no action here
        } else if (keyCode == Constants.epgButton) {
            try {
                if (selectedChannel != null) {
                    Intent intent = new Intent(IjkNormalTvActivity.this, EpgListingsActivity.class);
                    intent.putExtra("chid", "" + selectedChannel.channelId()).putExtra("logo", selectedChannel.logoUrl());
                    startActivityForResult(intent, 7);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (keyCode == Constants.favButton) {
            try {
                manageFavouritePlease();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (keyCode == Constants.playInfo && isFullscreen) {
            // The info key toggles the panel. Setting dismissChannelInfoLayout stops a running
            // timer from rescheduling, so the panel is not auto-hidden by it unless its 5 s have
            // already passed.
            if (channelInfo.getVisibility() == View.GONE) {
                channelInfo.setVisibility(View.VISIBLE);
                dismissChannelInfoLayout = true;
            } else
                channelInfo.setVisibility(View.GONE);

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles a favorite. In full screen it acts on the playing channel and otherwise on the
     * highlighted row. In the favorites view it always removes the channel and reloads the list
     * and counter. Elsewhere it adds or removes depending on whether the id is already stored for
     * the connected server.
     */
    private void manageFavouritePlease() {
        try {
            if (chanList != null && adapter != null) {
                Channel curCh = null;
                if (!favoriteClicked && !historyClicked) {
                    curCh = adapter.getCategory().getChannels().get(chanList.getSelectedItemPosition());
                } else {
                    curCh = curFavChannels.get(chanList.getSelectedItemPosition());
                }
                if (curCh != null) {
                    if (isFullscreen) {
                        if (playingChannel != null) {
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
                                        if (channelsCountTv != null && curFavChannels != null) {
                                            totalCategoryItems = curFavChannels.size();
                                            channelsCountTv.setText("(1/" + totalCategoryItems + ")");
                                        }

                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                if (favChDatabase != null) {
                                    if (favChDatabase.checkAlreadyExist(playingChannel.channelId(), Constants.connectedServerName)) {
                                        favChDatabase.deleteFavChannel(playingChannel, Constants.connectedServerName);
                                        Toast.makeText(IjkNormalTvActivity.this, "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                    } else {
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
                                    favChDatabase.deleteFavChannel(curCh, Constants.connectedServerName);
                                    Toast.makeText(IjkNormalTvActivity.this, "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                    curFavChannels.clear();
                                    curFavChannels.addAll(favChDatabase.getFavChannelsData(Constants.connectedServerName));
                                    customeFavoriteAdapter.notifyDataSetChanged();
                                    chanList.invalidate();
                                    updateFavouriteChIdsList("yes");
                                    if (channelsCountTv != null && curFavChannels != null) {
                                        totalCategoryItems = curFavChannels.size();
                                        channelsCountTv.setText("(1/" + totalCategoryItems + ")");
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            if (favChDatabase != null) {
                                if (favChDatabase.checkAlreadyExist(curCh.channelId(), Constants.connectedServerName)) {

                                    favChDatabase.deleteFavChannel(curCh, Constants.connectedServerName);
                                    Toast.makeText(IjkNormalTvActivity.this, "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                    updateFavouriteChIdsList("yes");
                                } else {

                                    favChDatabase.insertCatData(curCh, Constants.connectedServerName);
                                    Toast.makeText(IjkNormalTvActivity.this, "Added To Favorites.", Toast.LENGTH_LONG).show();
                                    updateFavouriteChIdsList("yes");
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Worker task for the highlighted channel. It fetches the short guide, stores it on the
     * channel so playChannel can reuse it for 5 minutes, and posts updateShortEPG to the main
     * thread. A null result leaves the panel as it was.
     */
    class FetchShortEpgRunnable implements Runnable {
        ChannelEPG epg;
        IjkNormalTvActivity context;
        String cmd;
        Channel ch;

        public FetchShortEpgRunnable(IjkNormalTvActivity context, String cmd, Channel ch) {
            this.context = context;
            this.cmd = cmd;
            this.ch = ch;
        }

        @Override
        public void run() {
            epg = StalkerProtocol.getShortEpg(StalkerThread.getMac(), StalkerThread.getHost(),
                    StalkerThread.getAuth(), cmd);
            if (epg == null)
                return; // No EPG received
            ch.epg = epg;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateShortEPG(epg);
                    Channel activeEpgChannel = playingChannel;
                }
            });
        }
    }

    /**
     * Same fetch for the playing channel, but the result goes to updateShortEPG2, which also fills
     * the full-screen info panel and progress bars.
     */
    class FetchShortEpgRunnable2 implements Runnable {
        ChannelEPG epg;
        IjkNormalTvActivity context;
        String cmd;
        Channel ch;

        public FetchShortEpgRunnable2(IjkNormalTvActivity context, String cmd, Channel ch) {
            this.context = context;
            this.cmd = cmd;
            this.ch = ch;
        }

        @Override
        public void run() {
            epg = StalkerProtocol.getShortEpg(StalkerThread.getMac(), StalkerThread.getHost(),
                    StalkerThread.getAuth(), cmd);
            if (epg == null)
                return; // No EPG received
            ch.epg = epg;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateShortEPG2(epg);
                    Channel activeEpgChannel = playingChannel;
                }
            });
        }
    }

    // Queue a download of the pages start..end of a category; a null category loads the genres first
    public void downloadMovieList(Category cat, int start, int end) {
        // Duplicates are dropped using DownloadItem.equals. Any two null-category requests count
        // as equal whatever their pages, so only one genre download can be queued at a time.
        DownloadItem download = new DownloadItem(cat, start, end);
        boolean exists = false;
        for (DownloadItem dl : downloads) {
            if (dl.equals(download)) {
                exists = true;
                Log.d("downloads", "found same download item " + start + " " + end);
                break;
            }
        }
        if (!exists)
            downloads.add(download);

        dequeueDownload();
    }

    /**
     * Starts the head of the queue only when nothing is running. The head stays queued until its
     * completion callback removes it, which then calls here again to start the next one.
     */
    void dequeueDownload() {
        if (!downloads.isEmpty() && !gettingMovieList) {
            DownloadItem d = downloads.get(0);
            gettingMovieList = true;
            if (currentDownloadTask != null)
                currentDownloadTask.Cancel();
            currentDownloadTask = new DownloadMovieList(IjkNormalTvActivity.this, d.cat, d.start, d.end);
            currentDownloadTask.execute();
        }
    }

    /**
     * destroying is set first so the timers and the download completion callback stop acting. Then
     * the task, the thread and playback are stopped before the platform teardown.
     */
    @Override
    public void onDestroy() {
        destroying = true;
        if (currentDownloadTask != null)
            currentDownloadTask.cancel(true);
        currentDownloadTask = null;

        if (currentDownloadThread != null && currentDownloadThread.isAlive())
            currentDownloadThread.stop();
        currentDownloadThread = null;
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        super.onDestroy();


    }

    //============================================================================================================

    class DownloadMovieList extends AsyncTask<String, String, String> {
        int start, end;
        Category cat;
        IjkNormalTvActivity context;
        boolean canceled;

        public void Cancel() {
            canceled = true;
        }

        public DownloadMovieList(IjkNormalTvActivity context, Category cat, int start, int end) {
            this.context = context;
            this.start = start;
            this.end = end;
            this.cat = cat;
        }

        @Override
        protected String doInBackground(String... params) {

            context.gettingMovieList = true;

            int errors = 0;
            boolean retry = false;
            do {
                // A profile status of 0 lets loading continue. Status 2 with stored credentials
                // triggers a login followed by a second profile check that must return 0. Any
                // other outcome returns null early, and onPostExecute still runs.
                if (retry || StalkerThread.getAuth() == null) {
                    // Authenticate
                    String auth = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(auth);
                    int active = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(),
                            auth, context);
                    if (active == 2 && StalkerThread.getActiveServer().isCredetialUsed()) {
                        // Log in with the server credentials and check the profile again
                        boolean ok = StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(),
                                auth,
                                StalkerThread.getActiveServer().getUsername(),
                                StalkerThread.getActiveServer().getPassword());
                        if (!ok)
                            return null;
                        active = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context);
                        if (active != 0)
                            return null;
                    } else if (active != 0) {
                        return null;
                    }
                }
                if (cat == null) {
                    Vector<Category> cats = StalkerProtocol.getGenres(StalkerThread.getMac(),
                            StalkerThread.getHost(), StalkerThread.getAuth());
                    // Try again after an authorization error
                    retry = StalkerProtocol.getLastError() == 403 && ++errors < 3;
                    if (!cats.isEmpty()) {
                        ChannelManager.updateCategories(cats, IjkNormalTvActivity.this);
                        // publishProgress runs onMoviesListUpdate on the main thread, so the
                        // category list appears before the first channel page has loaded.
                        publishProgress(params);
                        Category category = ChannelManager.getCategories().get(0);
                        Vector<Channel> cl = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(),
                                StalkerThread.getHost(), StalkerThread.getAuth(), category, start, end);
                        channelsRetry = 1;
                        // The returned vector is only checked for emptiness here. The loop allows
                        // up to four more fetches after the first, five in all, and stops early
                        // once a page comes back non-empty.
                        while(cl.isEmpty()){
                            cl = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(),
                                    StalkerThread.getHost(), StalkerThread.getAuth(), category, start, end);
                            if (channelsRetry > 3){
                                break;
                            }
                            channelsRetry ++;
                        }
                        try {

                            totalCategoryItems = ChannelManager.getCategories().get(0).getTotalItems();
                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }
                        return null;
                    }
                } else {
                    // Same retry pattern for the requested category: up to five fetches in all,
                    // stopping at the first non-empty result.
                    Vector<Channel> chList = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(),
                            StalkerThread.getHost(), StalkerThread.getAuth(), cat, start, end);
                    channelsRetry1 = 1;
                    while (chList.isEmpty()) {
                        chList = StalkerProtocol.getChannelsOfCat(StalkerThread.getMac(),
                                StalkerThread.getHost(), StalkerThread.getAuth(), cat, start, end);
                        if (channelsRetry1 > 3) {
                            break;
                        }
                        channelsRetry1 ++;
                    }
                    try {
                        totalCategoryItems = cat.getTotalItems();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    cat.getTitle().equalsIgnoreCase("ALL");
                }
            } while (retry && !canceled);
            return null;
        }

        // This is called each time you call publishProgress()
        protected final void onProgressUpdate(String... progress) {
            IjkNormalTvActivity.this.onMoviesListUpdate(cat);
        }

        // This is called when ayncTask has finished
        protected final void onPostExecute(String result) {
            context.onMovieListDownloaded(cat);
        }

    }

    /**
     * The first completion, with no adapter and a null category, builds the adapter for category 0
     * and starts its first channel once, guarded by executeIfOnlyOnce. Later completions only
     * refresh the list; before KitKat that means reattaching the adapter and restoring the last
     * requested row. It then pops the queue, starts the next download and shows an error dialog
     * whose dismissal finishes the activity.
     */
    public void onMovieListDownloaded(Category cat) {
        if (destroying)
            return;
        try {
            if (channelsCountTv != null) {
                channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
            }
            if (adapter == null) {
                // Populate the channel list with the first category
                if (cat == null) {
                    // After a failed download the category store may be empty, leaving cat null,
                    // so no adapter is created and nothing plays.
                    cat = ChannelManager.getCategories().isEmpty() ? null : ChannelManager.getCategories().get(0);

                    try {
                        if (executeIfOnlyOnce) {
                            if (cat != null) {
                                playingChannelIndex = 0;
                                Channel ch = cat.getChannels().get(0);
                                if (ch != null) {
                                    playChannel(ch);
                                }
                            }
                            executeIfOnlyOnce = false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (cat != null) {
                    adapter = new MovieAdapter(IjkNormalTvActivity.this);
                    adapter.setCategory(cat);
                    chanList.setAdapter(adapter);
                }
            } else {
                adapter.notifyDataSetChanged();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    int sel = adapter.getLastId();

                    chanList.setAdapter(adapter);
                    chanList.setSelection(sel);
                } else {
                    chanList.invalidate();
                }
            }
            // The head must be removed before dequeueDownload, or the same item would be started
            // again.
            downloads.remove(0);
            gettingMovieList = false;
            dequeueDownload();

            if (StalkerProtocol.getLastError() != 0) {
                // Display error message to the user
                if (errorDialog == null || !errorDialog.isShowing()) {
                    // The title and message depend on Constants.stalkerProtocolStatus: 1 gives the
                    // expired-account text, and any other value gives the connection text.
                    if (Constants.stalkerProtocolStatus == 1) {
                        errorDialog = new AlertDialog.Builder(IjkNormalTvActivity.this).create();
                        errorDialog.setTitle("Account Expired");
                        errorDialog.setMessage("Please contact your provider." +
                                "\nOR \nExit dialog and go to main screen." +
                                " press menu button and connect to your server again.");
                        errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dlg) {
                                finish();
                            }
                        });
                    } else {
                        errorDialog = new AlertDialog.Builder(IjkNormalTvActivity.this).create();
                        errorDialog.setTitle("Error ");
                        errorDialog.setMessage("Please make sure that your device is properly " +
                                "connected to Internet.");
                        errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dlg) {
                                finish();
                            }
                        });
                    }
                    try {
                        errorDialog.show();
                    } catch (Exception ex) {
                    }


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    // This is called each time you call publishProgress()
    public void onMoviesListUpdate(Category cat) {
        if (catsListEmpty) {
            catsList.setAdapter(new ChannelCustomArrayAdapter4(IjkNormalTvActivity.this, ChannelManager.getCategoriesString()));
            catsList.invalidate();
            catsListEmpty = false;

            catsList.requestFocus();
            catsList.setSelection(0);

        } else {
            if (cat == null)
                cat = ChannelManager.getCategories().get(0);
            if (adapter == null && cat != null) {
                adapter = new MovieAdapter(IjkNormalTvActivity.this);


                adapter.setCategory(cat);
                chanList.setAdapter(adapter);
                chanList.invalidate();
            } else if (adapter != null && gettingMovieList) {
                adapter.notifyDataSetChanged();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    int sel = adapter.getLastId();
                    chanList.setAdapter(adapter);
                    chanList.setSelection(sel);
                } else {
                    chanList.invalidate();
                }
            }
        }
    }

    //============================================================================================================

    public boolean isGettingMovieList() {
        return gettingMovieList;
    }

    /**
     * Stops playback and reports the stop to the server in the background. onResume starts
     * playingChannel again.
     */
    @Override
    protected void onPause() {

        super.onPause();
        try {
            if (videoView != null) {
                videoView.stopPlayback();
            }
            new setLogStopTask().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback stopped in onPause, so the channel that was playing starts again.
        if (playingChannel != null) {
            playChannel(playingChannel);
        }
    }

    /**
     * Runs on the main thread with the resolved link. When the last protocol call reported an
     * error, it returns after stopping the old stream, without playing and with the fullscreen
     * flag cleared. Otherwise it plays like the direct path and fetches the guide for the new
     * channel.
     */
    public void asyncTune(Channel ch, String cmd) {
        try {
            if (isZappingBlack) {
                if (videoViewRL != null) {
                    videoViewRL.setVisibility(View.VISIBLE);
                }
            }

            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            if (StalkerProtocol.getLastError() != 0) {
                playInFullscreen = false;
                return;
            }

            Map<String, String> headersMap = new HashMap<>();
            headersMap.put("User-Agent", Constants.customUserAgentIs);
            if (Constants.isP2pEnabled.equalsIgnoreCase("yes")) {
                Log.d(TAG, "asyncTune: yes...");
                P2pEngine engine = P2pEngine.getInstance();
                if (engine != null) {
                    engine.setHttpHeadersForHls(headersMap);
                    String playUrl = engine.parseStreamUrl(cmd);
                    videoView.setVideoURI(Uri.parse(playUrl), headersMap);
                    videoView.start();
                }
            } else {
                videoView.setVideoURI(Uri.parse(cmd), headersMap);
                videoView.start();
            }
            playingChannel = ch;
            if (playInFullscreen)
                enterFullscreen();
            // Now get EPG and update the UI, done in a new thread (so that EPG will reach the UI on completion)
            new Thread(new FetchShortEpgRunnable2(IjkNormalTvActivity.this, "" + ch.channelId(), ch)).start();

            try {
                new setLogPlayTask().execute(ch.channelId(), ch.getChannelLinkId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            playInFullscreen = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resolves a temporary stream link off the main thread. It signs in again when needed, retries
     * link creation, and repeats the whole attempt once after a 403. It then posts the result to
     * asyncTune only if it is still the latest tune request.
     */
    class AsyncTuneRunnable implements Runnable {
        String cmd;
        Channel ch;
        IjkNormalTvActivity context;
        String streamUrl;

        public AsyncTuneRunnable(IjkNormalTvActivity context, String cmd, Channel ch) {
            this.context = context;
            this.cmd = cmd;
            this.ch = ch;
        }

        @Override
        public void run() {
             // Reset so a lookup whose sign-in fails still hands an empty string, not a null, to
             // the main thread.
             streamUrl = "";
            // The token might have expired, so authenticate again when needed
            int errors = 0;
            boolean retry = false;
            do {
                if (retry || StalkerThread.getAuth() == null) {
                    // Authenticate
                    String auth = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(auth);
                    int active = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(),
                            auth, context);
                    if (active == 2 && StalkerThread.getActiveServer().isCredetialUsed()) {
                        // Log in with the server credentials and check the profile again
                        boolean ok = StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(),
                                auth,
                                StalkerThread.getActiveServer().getUsername(),
                                StalkerThread.getActiveServer().getPassword());
                        if (!ok)
                            break;
                        active = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context);
                        if (active != 0)
                            break;
                    } else if (active != 0) {
                        break;
                    }
                }

                streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd);

                urlRetry = 1;
                // An empty link is requested again at most twice, so there are up to three
                // createTmpUrl calls per round.
                while (streamUrl.isEmpty()){
                    // Try one more time to create the temporary link
                    streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cmd);
                    if (urlRetry > 1){
                        break;
                    }
                    urlRetry ++;
                }

                // One extra round after a 403: the first 403 sets errors to 1 and retries with a
                // fresh sign-in, and a second 403 makes errors 2 and ends the loop.
                if (StalkerProtocol.getLastError() == 403 && ++errors < 2) {
                    // Try again
                    retry = true;
                    continue;
                }
                retry = false;
            } while (retry);


            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A newer playChannel replaces or clears pendingTune, so an outdated link is
                    // never played.
                    if (context.pendingTune == AsyncTuneRunnable.this) {
                        asyncTune(ch, streamUrl);
                    }
                }
            });

        }
    }

    public Channel getSelectedChannel() {
        return selectedChannel;
    }

    boolean isShowingNumber;
    long lastShowingNumber;
    /**
     * The digits typed for a numeric jump, at most four. numericTimer consumes them once typing
     * pauses.
     */
    StringBuffer chNumber = new StringBuffer();

    // Process key events for numeric channel change...
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (chNumber.length() < 4) {
                // Subtracting KEYCODE_0 gives the digit value and adding '0' turns it into its
                // character, so KEYCODE_7 becomes 7 and then '7'. A leading 0 is ignored, so "07"
                // is entered as "7".
                char number = (char) ((char) keyCode - KeyEvent.KEYCODE_0);
                if (number == 0 && chNumber.length() == 0)
                    return true; // Can't start sequence with 0 digit
                number += '0';
                chNumber.append(number);
                numberView.setText(chNumber.toString());
                numberView.invalidate();

                numberViewSurface.setText(chNumber.toString());
                numberViewSurface.invalidate();
            }
            if (!isShowingNumber) { // First time?
                if (numberView != null && numberView.getVisibility() != View.VISIBLE) {
                    isShowingNumber = true;
                    numberView.setText(chNumber.toString());
                    numberView.setVisibility(View.VISIBLE);

                    numberViewSurface.setText(chNumber.toString());
                    numberViewSurface.setVisibility(View.VISIBLE);
                }
            }
            lastShowingNumber = SystemClock.uptimeMillis();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) { // Remove last number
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
     * Hides both number views and empties the buffer, so the next digit starts a new number.
     */
    public void clearChannelNumber() {
        isShowingNumber = false;
        numberView.setVisibility(View.GONE);

        numberViewSurface.setVisibility(View.GONE);
        if (chNumber.length() > 0)
            chNumber.delete(0, chNumber.length());
    }

    /**
     * Once a second it checks whether more than 2 s have passed since the last digit. Digits typed
     * at 0 and 0.8 s are acted on by the tick at 3.0 s, which sees 2.2 s: the number "12" is
     * looked up in Channel.chAllNumberMap and played full screen. An unknown number just clears
     * the entry.
     */
    Runnable numericTimer = new Runnable() {
        @Override
        public void run() {
            if (isShowingNumber && (SystemClock.uptimeMillis() - lastShowingNumber) > 2000) { // Show numeric field for at least 2 second
                Log.d(TAG, "run: numeric called... " + getChannelNumber());
                isShowingNumber = false;
                numberView.setVisibility(View.GONE);

                numberViewSurface.setVisibility(View.GONE);

                if (chNumber.length() > 0) {
                    // Try to find out the channel
                    playInFullscreen = true;
                    try {
                        Channel nextPlayingChannel = Channel.chAllNumberMap.get(getChannelNumber());
                        if (nextPlayingChannel != null) {
                            clearChannelNumber();
                            // The buffer is cleared before tuning because the lookup has already
                            // used it.
                            playChannel(nextPlayingChannel);
                        } else {
                            clearChannelNumber();
                            playInFullscreen = false;
                        }
                    } catch (Exception ex) {
                        clearChannelNumber();
                    }
                }
                if (playingChannel != null) {
                    ChannelEPG epg = playingChannel.epg;

                }

            }
            if (!destroying)
                new Handler().postDelayed(numericTimer, 1000);
        }
    };

    /**
     * Sends a play log in the background; it expects the channel id and link id as its two
     * arguments. Failures are only printed.
     */
    public class setLogPlayTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... integers) {
            try {
                StalkerProtocol.setTvPlayLog(StalkerThread.getMac(), StalkerThread.getHost(),
                        StalkerThread.getAuth(), integers[0], integers[1]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";

        }
    }

    /**
     * Sends a stop log in the background with the current session values; it is called from
     * onPause.
     */
    public class setLogStopTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... integers) {
            try {
                StalkerProtocol.setTvStopLog(StalkerThread.getMac(), StalkerThread.getHost(),
                        StalkerThread.getAuth());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";

        }
    }

    /**
     * Fetches the zap threshold from Constants.threshHoldUrl and reads the JSON field "hold" as an
     * integer, so {"hold":"600"} sets 600 ms. Any network, JSON or number error falls back to 800
     * ms. The queue is created for this one request and stopped in both callbacks.
     */
    private void getPlayerThreshHoldVolley() {
        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.GET, Constants.threshHoldUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                try {
                    JSONObject json = new JSONObject(response);
                    String value = json.getString("hold");
                    if (value != null) {
                        threshHoldDelay = Integer.parseInt(value);
                        Log.d(TAG, "onResponse: " + threshHoldDelay);
                    }
                } catch (Exception ex) {
                    threshHoldDelay = 800;
                    ex.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                // error
                threshHoldDelay = 800;
            }
        });
        // A 10,000 ms timeout, one retry and a backoff multiplier of 1.0. Caching is off, so each
        // launch asks the server again.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                1.0f));
        sr.setShouldCache(false);
        queue.add(sr);
    }

    /**
     * True when any network the platform lists is in the CONNECTED state.
     */
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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

    /**
     * Reloads the favorite ids for the connected server into ChannelManager.favChannelsIdList,
     * which showChannel uses for the star icon. It then refreshes the history adapter if history
     * is shown; otherwise it refreshes MovieAdapter only when doRefresh is "yes".
     */
    private void updateFavouriteChIdsList(String doRefresh) {
        try {
            if (favChDatabase != null) {
                ChannelManager.favChannelsIdList.clear();
                ChannelManager.favChannelsIdList.addAll(favChDatabase.getFavChannelsIdList(Constants.connectedServerName));
            }
            if (historyClicked) {
                customeFavoriteAdapter.notifyDataSetChanged();
                chanList.invalidate();
            } else {

                if (doRefresh.equalsIgnoreCase("yes")) {
                Log.d(TAG, "updateFavouriteChIdsList: called... "+ChannelManager.favChannelsIdList.size());

                adapter.notifyDataSetChanged();
                chanList.invalidate();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A channel is inserted only when its id is not yet stored for the connected server, so
     * replaying a channel does not add a second history row.
     */
    private void addChannelToHistory(Channel curCh) {
        try {
            if (historyChannelsDB != null && curCh != null) {
                if (!historyChannelsDB.checkAlreadyExist(curCh.channelId(), Constants.connectedServerName)) {
                    historyChannelsDB.insertCatData(curCh, Constants.connectedServerName);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Long-press menu, shown only in windowed mode. Its first button removes the channel from
     * recents in the history view, or toggles it as a favorite elsewhere; its second button opens
     * the guide; cancel closes. The dialog is not cancelable, so onLongClick is reset only through
     * these buttons.
     */
    private void showTVOptionDialog(Channel curCh) {
        try {
            if (!isFullscreen) {
                Dialog seriesEpDialog = new Dialog(IjkNormalTvActivity.this);
                View v = getLayoutInflater().inflate(R.layout.custom_box_tv_dialog, null);

                Button moviesButton = v.findViewById(R.id.movies_button);
                Button seriesButton = v.findViewById(R.id.series_button);
                Button cancelButton = v.findViewById(R.id.cancel_button);

                if (historyClicked) {
                    moviesButton.setText("Remove From Recents");
                } else {
                    if (favChDatabase != null) {
                        if (favChDatabase.checkAlreadyExist(curCh.channelId(), Constants.connectedServerName)) {
                            moviesButton.setText("Remove From Favourites");
                        } else {
                            moviesButton.setText("Add To Favourites");
                        }
                    }
                }

                seriesEpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                seriesEpDialog.setContentView(v);

                seriesEpDialog.setCancelable(false);
                try {
                    seriesEpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onLongClick = false;
                        if (seriesEpDialog.isShowing()) {
                            if (seriesEpDialog != null) {
                                seriesEpDialog.dismiss();
                            }
                        }
                    }
                });

                moviesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After deleting, the recents list is rebuilt newest first in the same
                        // reversed order used when history is opened.
                        if (historyClicked) {
                            if (historyChannelsDB != null) {
                                historyChannelsDB.deleteHistoryChannel(curCh, Constants.connectedServerName);
                                Toast.makeText(IjkNormalTvActivity.this, "Removed From Recents.", Toast.LENGTH_LONG).show();
                                curFavChannels.clear();
                                Vector<Channel> list = historyChannelsDB.getHistoryChannelsData(Constants.connectedServerName);
                                if (list != null && !list.isEmpty()) {
                                    for (int i = list.size() - 1; i >= 0; i--) {
                                        curFavChannels.add(list.get(i));
                                    }
                                }
                                customeFavoriteAdapter.notifyDataSetChanged();
                                chanList.invalidate();
                                if (channelsCountTv != null && curFavChannels != null) {
                                    totalCategoryItems = curFavChannels.size();
                                    channelsCountTv.setText("(1/" + totalCategoryItems + ")");
                                }

                            }
                        } else {
                            // Locked channels cannot be added to favorites. The method returns
                            // before the shared dismiss code, so the dialog stays open.
                            if (curCh.isCensored()) {
                                onLongClick = false;
                                Toast.makeText(IjkNormalTvActivity.this, "Cannot add lock channel to favorites.", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                selectedChannelName = curCh.channelName();
                                selectedChannelNumber = String.valueOf(curCh.channelId());
                                if (favoriteClicked) {
                                    try {
                                        if (favChDatabase != null) {
                                            favChDatabase.deleteFavChannel(curCh, Constants.connectedServerName);
                                            Toast.makeText(IjkNormalTvActivity.this, "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                            curFavChannels.clear();
                                            curFavChannels.addAll(favChDatabase.getFavChannelsData(Constants.connectedServerName));
                                            customeFavoriteAdapter.notifyDataSetChanged();
                                            chanList.invalidate();
                                            updateFavouriteChIdsList("yes");

                                            if (channelsCountTv != null && curFavChannels != null) {
                                                totalCategoryItems = curFavChannels.size();
                                                channelsCountTv.setText("(1/" + totalCategoryItems + ")");
                                            }

                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    if (favChDatabase != null) {
                                        if (favChDatabase.checkAlreadyExist(curCh.channelId(), Constants.connectedServerName)) {

                                            favChDatabase.deleteFavChannel(curCh, Constants.connectedServerName);
                                            Toast.makeText(IjkNormalTvActivity.this, "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                        } else {

                                            favChDatabase.insertCatData(curCh, Constants.connectedServerName);
                                            Toast.makeText(IjkNormalTvActivity.this, "Added To Favorites.", Toast.LENGTH_LONG).show();
                                        }
                                        updateFavouriteChIdsList("yes");
                                    }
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

                seriesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            onLongClick = false;

                            if (curCh != null) {
                                Intent intent = new Intent(IjkNormalTvActivity.this, EpgListingsActivity.class);
                                intent.putExtra("chid", "" + curCh.channelId()).putExtra("logo", curCh.logoUrl());
                                startActivityForResult(intent, 7);
                            }
                            if (seriesEpDialog.isShowing()) {
                                if (seriesEpDialog != null) {
                                    seriesEpDialog.dismiss();
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });


                seriesEpDialog.show();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Posts checkUserActivity on a new Handler after sleepTimeIs, two hours by default.
     */
    private void startUserActivityHandler() {
        new Handler().postDelayed(checkUserActivity, sleepTimeIs);
    }

    /**
     * Reports the category's server total as its count, so rows exist for channels not loaded yet.
     * When such a row is asked for, it requests that row's page. With a page size of 20 and 40 of
     * 120 loaded, row 55 requests page 55 / 20 = 2, that is pages 2..3. The queue's duplicate
     * check keeps other rows on that page from adding the same request while it is queued.
     */
    class MovieAdapter extends BaseAdapter {
        Category cat;
        int lastId = -1;
        private Context context;
        private LayoutInflater inflater;

        public MovieAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Also updates the activity's currentCategory, which playNextChannel reads for the total
         * and the page size.
         */
        public void setCategory(Category cat) {
            this.cat = cat;
            currentCategory = cat;
        }

        public Category getCategory() {
            return cat;
        }

        public int getLastId() {
            return lastId;
        }

        @Override
        public int getCount() {
            return cat.getTotalItems();
        }

        @Override
        public Object getItem(int position) {
            if (position < 0)
                return null;
            if (cat.getId().equalsIgnoreCase("*")) {
                if (position >= cat.getChannels().size() && position < cat.getTotalItems()) {
                    // Channel not loaded yet, request its page
                    int page = position / cat.getMaxPageItems();
                    downloadMovieList(cat, page, page + 1);
                    return null;
                }
                return cat.getChannels().get(position);
            }
            if (position >= cat.getChannels().size() && position < cat.getTotalItems()) {
                // Channel not loaded yet, request its page
                int page = position / cat.getMaxPageItems();
                downloadMovieList(cat, page, page + 1);
                return null;
            }
            return cat.getChannels().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Records the last position the list asked about. Before KitKat, the download
            // callbacks use it to restore the selection after reattaching the adapter.
            lastId = position;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Channel ch = (Channel) getItem(lastId);
            }
            return position;
        }

        /**
         * Rows are recycled through convertView. An unloaded row gets a blank name and triggers a
         * page request, and a loaded row is filled by showChannel.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.text_item5, parent, false);
            }
            TextView chanName = convertView.findViewById(R.id.chan_name);
            TextView chanNumber = convertView.findViewById(R.id.chan_number);
            ImageView chanLogo = convertView.findViewById(R.id.chan_logo);
            ImageView timeshiftClock = convertView.findViewById(R.id.timeshift_clock);
            ImageView movieLock = convertView.findViewById(R.id.movie_lock);
            ImageView favIcon = convertView.findViewById(R.id.fav_icon);
            if (cat.getId().equalsIgnoreCase("*")) {
                if (position >= cat.getChannels().size() && position < cat.getTotalItems()) {
                    // Channel not loaded yet, request its page
                    int page = position / cat.getMaxPageItems();
                    downloadMovieList(cat, page, page + 1);
                    chanName.setText("");
                } else {
                    showChannel(cat.getChannels().get(position), chanName, chanNumber, chanLogo,
                            timeshiftClock, movieLock, favIcon);
                }
            } else if (position >= cat.getChannels().size() && position < cat.getTotalItems()) {
                // Channel not loaded yet, request its page
                int page = position / cat.getMaxPageItems();
                downloadMovieList(cat, page, page + 1);
                chanName.setText("");
            } else {
                showChannel(cat.getChannels().get(position), chanName, chanNumber, chanLogo,
                        timeshiftClock, movieLock, favIcon);
            }
            return convertView;
        }

        /**
         * Fills one row: name, number when present, timeshift clock when the archive value is not
         * "0", and logo with a placeholder. The lock icon marks censored channels, and the star
         * shows when the channel id is in ChannelManager.favChannelsIdList.
         */
        private void showChannel(Channel ch, TextView chanName, TextView chanNumber, ImageView chanLogo,
                                 ImageView timeshiftClock, ImageView movieLock, ImageView favIcon) {
            chanName.setText(ch.channelName());
            if (ch.channelNumber() != null && !ch.channelNumber().isEmpty()) {
                chanNumber.setVisibility(View.VISIBLE);
                chanNumber.setText("" + ch.channelNumber());
            }
            if (!ch.getArchive().equals("0")) {
                timeshiftClock.setVisibility(View.VISIBLE);
            } else {
                timeshiftClock.setVisibility(View.GONE);
            }
            try {
                if (ch.logoUrl().isEmpty()) {
                    Picasso.with(IjkNormalTvActivity.this).load(R.drawable.placefinal2).into(chanLogo);
                } else {
                    Picasso.with(IjkNormalTvActivity.this).load(ch.logoUrl()).placeholder(R.drawable.placefinal2).into(chanLogo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (ch.isCensored()) {
                movieLock.setVisibility(View.VISIBLE);
            } else {
                movieLock.setVisibility(View.GONE);
            }
            if (favChDatabase != null) {
                if (ChannelManager.favChannelsIdList != null && !ChannelManager.favChannelsIdList.isEmpty()) {
                    if (ChannelManager.favChannelsIdList.contains(ch.channelId())) {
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

    /**
     * One queued download: a category, or null for the genre list, plus a page range.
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
                DownloadItem other = (DownloadItem) o;
                if (other.cat == null && cat == null)
                    return true;
                if (other.cat != null && cat != null && other.cat.getId().equalsIgnoreCase(cat.getId())
                        && other.start == start && other.end == end)
                    return true;
            }
            return false;
        }
    }


}
