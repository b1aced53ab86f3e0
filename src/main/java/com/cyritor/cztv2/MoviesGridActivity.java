/*
 * Presents a video-on-demand catalogue: a category list beside a poster grid, a detail panel for
 * the highlighted movie, and dialogs for PIN checks, search and favourites. Catalogue data comes
 * through StalkerProtocol in queued DownloadMovieList tasks: downloadMovieList enqueues a request,
 * dequeueDownload runs them one at a time, and onMoviesListUpdate and onMovieListDownloaded apply
 * the results on the UI thread. MovieAdapter reports each category's server-side total, so reading
 * a cell that is not loaded yet queues the page holding it. Favourites and history come from
 * per-server local databases into curFavChannels, and favoriteClicked and historyClicked tell
 * every handler which list the grid shows.
 */
package com.cyritor.cztv2;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyritor.cztv2.Adapters.CustomArrayAdapter4;
import com.cyritor.cztv2.Adapters.MovieFavouriteAdapter;
import com.cyritor.cztv2.Adapters.MovieHistoryAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.FavMoviesDB;
import com.cyritor.cztv2.Database.FavMoviesHistoryDB;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.Models.VodChannel;
import com.cyritor.cztv2.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * SetTextI18n is suppressed because the counter and the detail labels are built by string
 * concatenation, for example "3 / 120" or a date and time joined by a bar.
 */
@SuppressLint("SetTextI18n")
public class MoviesGridActivity extends AppCompatActivity implements SeriesListener {
    /**
     * Shows the movie rating halved onto the bar's scale; the grid selection listener in onCreate
     * computes the value.
     */
    RatingBar ratingBar;
    /**
     * Row most recently selected in the category list. catInfoTimer reads it to choose what to
     * load (0 a catalogue category, 1 favourites, 2 history, higher rows a category that may need
     * the PIN), and it is sent to the detail screen as catIndex.
     */
    int indexIs;
    TextView channelsCountTv,genre,age,year,length,director,actors,description;
    TextView vodDateTv,chanCategory;
    /**
     * At most one of these is true, because only catInfoTimer sets them and it sets them as a
     * pair. When either is set, grid positions index curFavChannels; when both are false,
     * positions go through the MovieAdapter.
     */
    boolean historyClicked = false, favoriteClicked = false;
    MovieHistoryAdapter customHistoryAdapter;
    /**
     * Rows of favourites or history currently in the grid, possibly narrowed by a search. It is
     * cleared and refilled in place before its adapter is notified, while
     * ChannelManager.favOrHisVodList keeps the unfiltered rows that searches read from.
     */
    Vector<VodChannel> curFavChannels = new Vector<>();
    MovieFavouriteAdapter customeFavoriteAdapter;
    /**
     * Local favourites and history stores; every query and change in this class passes
     * Constants.connectedServerName, so each server keeps separate lists.
     */
    FavMoviesDB favMoviesDB;
    FavMoviesHistoryDB favMoviesHistoryDB;
    private int lastExpandedPosition = -1;
    TextView movieName;
    ImageView poster;
    static int displayHeight;
    static int displayWidth;
    /**
     * Tags passed to searchHistoryOrFavoriteVod so it knows which adapter to notify after
     * filtering.
     */
    public static String IS_FAVOURITE = "favouritecat";
    public static String IS_HISTORY = "historycat";
    /**
     * One-based position of the highlighted grid cell, the left side of the "n / total" counter.
     */
    int selChannelPos;
    /**
     * Movie whose details fill the side panel; replaced on each grid selection.
     */
    VodChannel vodChannel = null;


    public static final String DATE_FORMAT = "d/M/yyyy";
    Utils checkUtils;
    /**
     * Right side of the counter: the server-side total for a catalogue category, or the row count
     * for favourites and history. The download task writes it from its background thread as well
     * as the UI thread writing it.
     */
    int totalCategoryItems;
    ListView catsList;
    GridView chanList;
    /**
     * uptimeMillis of the latest category-list selection; catInfoTimer loads nothing until 500 ms
     * have passed since this moment.
     */
    long lastCatShowing;
    int lastIdx;
    List<String> seriesListIs = new ArrayList<>();
    /**
     * Set in onDestroy. It stops the clock from rescheduling itself and makes
     * onMovieListDownloaded ignore results that arrive afterwards.
     */
    boolean destroying;
    /**
     * Catalogue adapter, created on the first catalogue load and then reused through setCategory.
     * It stays alive while favourites or history are shown, which the favourite key in onKeyDown
     * relies on.
     */
    private MovieAdapter adapter;
    private AsyncTuneRunnable asyncTuneThread;
    private Thread currentDownloadThread;
    /**
     * Task running the head of downloads; dequeueDownload replaces it, and the back key and
     * onDestroy cancel it.
     */
    private DownloadMovieList currentDownloadTask;
    /**
     * True once catInfoTimer has acted on the current selection, which stops its 100 ms polling; a
     * new selection that restarts the timer resets it.
     */
    private boolean dismissCatInfoLayout;
    HorizontalScrollView horizontalScrollView;
    VodCategory lastCat;
    VodChannel waitPinChannel;
    VodChannel waitSeriesChannel;
    /**
     * Visible while a category selection waits for catInfoTimer. Its visibility tells the category
     * listener whether a poll is already running.
     */
    ImageView sampleImg;
    public static String childEpisodeNum = "";
    public static boolean ifChildEpisode;
    LinearLayout groupInfoLayout;

    /**
     * True while a download task is in flight. dequeueDownload starts nothing while it is set, and
     * onMovieListDownloaded clears it before starting the next queued request.
     */
    private boolean gettingMovieList;
    RelativeLayout mainBack, mainBackLayout;
    /**
     * Set by the grid's key listener on back, so the same press, when it reaches onKeyDown, only
     * moves focus to the category list instead of closing the screen.
     */
    boolean isFocusOnVOD;

    /**
     * Set during a long press and cleared when the long-press dialog closes. onItemClick returns
     * at once while it is set, because the long-click listener returns false and a click may
     * follow the same press.
     */
    boolean onLongClick;
    /**
     * False until the category list raises its first selection, which only updates the group
     * label; every later selection starts the delayed load.
     */
    boolean execOncePlease;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_grid);

        // The background comes from the link stored in preferences, or the bundled drawable when
        // none is stored. While loading, on failure, or if setup throws, the plain setting colour
        // is used; both sources share the same four callbacks.
        try {
            mainBackLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            SharedPreferences prefs = getSharedPreferences("apppreffile", Context.MODE_PRIVATE);
            String stringlink = prefs.getString("apppreftvback", "");
            if (stringlink.isEmpty()) {
                Glide.with(this).load(R.drawable.test1).into(new CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mainBackLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        mainBackLayout.setBackgroundColor(ContextCompat.getColor(MoviesGridActivity.this, R.color.colorSettingBackground));

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mainBackLayout.setBackgroundColor(ContextCompat.getColor(MoviesGridActivity.this, R.color.colorSettingBackground));

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }else{
                Glide.with(this).load(stringlink).into(new CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mainBackLayout.setBackground(resource);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        mainBackLayout.setBackgroundColor(ContextCompat.getColor(MoviesGridActivity.this, R.color.colorSettingBackground));

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mainBackLayout.setBackgroundColor(ContextCompat.getColor(MoviesGridActivity.this, R.color.colorSettingBackground));

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        } catch (Exception e) {
            mainBackLayout.setBackgroundColor(ContextCompat.getColor(MoviesGridActivity.this, R.color.colorSettingBackground));
            e.printStackTrace();
        }



        // The detail-panel views must be bound before the grid selection listener below fills
        // them.
        init();
        checkUtils = new Utils();
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hor_scroll_view);
        sampleImg = findViewById(R.id.sample_img);
        chanCategory = findViewById(R.id.channels_category);
        execOncePlease = false;
        groupInfoLayout = findViewById(R.id.group_info_layout);

        // Fullscreen with the system UI hidden; the visibility listener registered at the end of
        // onCreate hides the bars again if they come back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        ActionBar actionBar = getActionBar();
        if (actionBar!=null){
            actionBar.hide();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            HomeActivity.hideActionBar(MoviesGridActivity.this);
        }

        favMoviesDB = new FavMoviesDB(this);
        favMoviesHistoryDB = new FavMoviesHistoryDB(this);
        // Loads favourite ids before any adapter exists; the "no" argument keeps it from notifying
        // the movie adapter, which is still null here.
        updateFavouriteMoviesIdList("no");

        // Shared catalogue state from an earlier visit is dropped, so the category fetch started
        // near the end of onCreate fills it from scratch.
        ChannelManager.movieList.clear();
        ChannelManager.vodCategories.clear();
        VodCategory.clear();
        VodChannel.clear();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        /** DATE TIME SETTING **/

        try {
            vodDateTv = (TextView) findViewById(R.id.vod_date_time);
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat("HH:mm");
            SimpleDateFormat dfmt = new SimpleDateFormat("dd-MM-yyyy");
            vodDateTv.setText(dfmt.format(calendar.getTime()) + " | " + localSimpleDateFormat1.format(calendar.getTime()));
            // Starts the clock refresh; setDateTime then reschedules itself every 20 s.
            new Handler().postDelayed(setDateTime, 20000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /** *END* **/


        try {
            // The threshold request runs only when some network reports CONNECTED; otherwise
            // threshHoldDelay keeps its 800 ms default.
            if (isConnectingToInternet(MoviesGridActivity.this)) {
                getPlayerThreshHoldVolley();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

            catsList = (ListView) findViewById(R.id.cat_list);
            chanList = (GridView) findViewById(R.id.vod_chan_list);
            channelsCountTv = (TextView) findViewById(R.id.channels_count);
            chanList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back in the grid scrolls the layout left, hides the group label and marks
                    // isFocusOnVOD. Returning false lets the same press reach onKeyDown, which
                    // then swallows it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            isFocusOnVOD = true;
                            horizontalScrollView.setSmoothScrollingEnabled(true);
                            horizontalScrollView.arrowScroll(View.FOCUS_LEFT);
                            if (groupInfoLayout != null) {
                                groupInfoLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    /**** Added Threshold for player *****/
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // D-pad down presses closer together than threshHoldDelay are consumed.
                        // With the 800 ms default, a press 500 ms after the last accepted one
                        // returns true and is dropped; a press after 900 ms passes on and becomes
                        // the new reference time.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (SystemClock.elapsedRealtime() - lastClickTime < threshHoldDelay){
                                return true;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                        }
                    }
                    return false;
                }
            });



            catsList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Right from the categories always lands on the first grid cell, scrolls the
                    // layout right and shows the group label; returning false still lets the list
                    // handle the key.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            try {
                                Log.d(TAG, "onKey: calls");
                                chanList.setSelection(0);
                                chanList.requestFocus();
                                horizontalScrollView.setSmoothScrollingEnabled(true);
                                horizontalScrollView.arrowScroll(View.FOCUS_RIGHT);
                                if (groupInfoLayout != null) {
                                    groupInfoLayout.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    return false;
                }
            });

        // Focus coming back to the category list hides the group label shown by the right-press
        // handler.
        catsList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (groupInfoLayout != null) {
                        groupInfoLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

            catsList.setNextFocusRightId(R.id.vod_chan_list);
            chanList.setNextFocusLeftId(R.id.cat_list);


            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Log.d(TAG, "metrics density: " + metrics.density);

            //Finding the Height and Width of the Screen
            WindowManager wm = (WindowManager) getSystemService(this.WINDOW_SERVICE);
            //Get Screen Height
            displayHeight = wm.getDefaultDisplay().getHeight();
            Log.d(TAG, "Height: " + displayHeight);
            // Heights near the two common TV sizes are snapped: 1200 becomes 1080 and 760 becomes
            // 720. Heights outside both open ranges, such as exactly 1000, are kept as reported.
            if (displayHeight > 1000 && displayHeight < 1400) {
                displayHeight = 1080;
            } else if (displayHeight > 650 && displayHeight < 800) {
                displayHeight = 720;
            }

            //Get Screen Width
            displayWidth = wm.getDefaultDisplay().getWidth();
            Log.d(TAG, "Width: " + displayWidth);
            // Widths are snapped the same way: 1900 becomes 1920 and 1300 becomes 1280.
            if (displayWidth > 1850 && displayWidth < 2000) {
                displayWidth = 1920;
            } else if (displayWidth > 1200 && displayWidth < 1350) {
                displayWidth = 1280;
            }

            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Screens reporting 560 dpi get five grid columns; all others keep the column count
            // from the layout.
            if (metrics.densityDpi == 560) {
                chanList.setNumColumns(5);
            }


            catsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                    try {
                        TextView labelText = (TextView) view.findViewById(R.id.label);
                        if (labelText != null) {
                            if (chanCategory != null) {
                                chanCategory.setText("Group  :  " + labelText.getText().toString());
                            }
                        }

                        // Later selections record the row and the time. If sampleImg is already
                        // visible a poll is running and only needs the fresh timestamp; otherwise
                        // a new poll starts after 100 ms. Moving through three categories 200 ms
                        // apart therefore loads only the last one, about 500 ms after the final
                        // move.
                        if (execOncePlease) {
                            indexIs = i;
                            if (sampleImg.getVisibility() == View.VISIBLE) {
                                lastCatShowing = SystemClock.uptimeMillis();
                            } else {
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
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });


        chanList.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int itemIndex, long arg3) {
                if (onLongClick) {
                    return;
                }
                try {
                    if (isNetworkAvailable()) {
                        // Catalogue positions go through adapter.getItem, which returns null and
                        // queues the page when the position is not loaded yet, so the click does
                        // nothing until the page arrives. Favourites and history positions index
                        // curFavChannels.
                        VodCategory cat = adapter.getCategory();
                        VodChannel ch = null;
                        if (!favoriteClicked && !historyClicked) {
                            ch = (VodChannel) adapter.getItem(itemIndex);
                        } else {
                            ch = curFavChannels.get(itemIndex);
                        }
                        if (ch != null) {
                            // Locked movies go through showVodLockDialog, which repeats the steps
                            // below once the PIN matches.
                            if (ch.isCensored()) {
                                showVodLockDialog(cat, ch, itemIndex);
                            } else {
                                ChannelManager.setVodChannel(ch, itemIndex);

                                if (!favoriteClicked && !historyClicked) {
                                    ChannelManager.setVodCat(cat);
                                } else {
                                    // Favourite and history rows can come from any category, so
                                    // the category is looked up by the movie's channelCategory
                                    // value, with a synthetic "All" category of id "*" as the
                                    // fallback.
                                    Log.d(TAG, "onItemClick: " + ch.channelCategory());
                                    VodCategory cat2 = VodCategory.lookupCategory(ch.channelCategory());
                                    if (cat2 != null) {
                                        Log.d(TAG, "onItemClick: in if");
                                        ChannelManager.setVodCat(cat2);
                                    } else {
                                        Log.d(TAG, "onItemClick: in else");
                                        ChannelManager.setVodCat(new VodCategory("*", "All", "All", 0));
                                    }
                                }

                                Log.d(TAG, "onItemClick: drama viva " + ch.getHasFiles());
                                Intent i = new Intent(MoviesGridActivity.this, MoviesVivaDramaDetailActivity.class);
                                i.putExtra(MoviesVivaDramaDetailActivity.MOVIE_OR_SERIES, MoviesVivaDramaDetailActivity.MOVIE_SECTION);
                                i.putExtra("mIndex", itemIndex);
                                i.putExtra("catIndex", indexIs);
                                // Request code 7274 makes onActivityResult refresh favourite state
                                // and restore the grid selection when the detail screen returns.
                                startActivityForResult(i, 7274);
                            }
                        }
                    } else {
                        Toast.makeText(MoviesGridActivity.this, "Please make sure that device is properly connected to network.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MoviesGridActivity.this, "e: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        chanList.setOnItemLongClickListener(new GridView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long arg3) {
                onLongClick = true;
                // History rows offer deletion from history; catalogue and favourite rows offer a
                // favourite toggle in the branch below.
                if (historyClicked) {
                    final VodChannel ch = curFavChannels.get(position);
                    if (ch != null) {

                        final Dialog dialog = new Dialog(MoviesGridActivity.this);
                        LayoutInflater layoutInflater = getLayoutInflater();
                        View view = layoutInflater.inflate(R.layout.app_history_dialog, null);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(view);

                        try {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TextView fav_text = (TextView) view.findViewById(R.id.history_text);
                        Button yesbt = (Button) view.findViewById(R.id.dialog_yes);
                        Button nobt = (Button) view.findViewById(R.id.dialog_no);

                        dialog.setCancelable(false);

                        fav_text.setText("Do you want to delete " + ch.channelName() + " from history?");

                        yesbt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (favMoviesHistoryDB != null) {
                                        favMoviesHistoryDB.deleteHistoryChannel(ch, Constants.connectedServerName);

                                        // After the delete, both the displayed list and the
                                        // unfiltered list are rebuilt from the database in reverse
                                        // of the order it returns, as catInfoTimer first filled
                                        // them, so any active search filter is dropped.
                                        curFavChannels.clear();
                                        ChannelManager.favOrHisVodList.clear();
                                        Vector<VodChannel> newVector = favMoviesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                                        if (newVector != null && !newVector.isEmpty()){
                                            for (int i = newVector.size()-1 ; i >= 0 ;i--){
                                                curFavChannels.add(newVector.get(i));
                                                ChannelManager.favOrHisVodList.add(newVector.get(i));
                                            }

                                        }
                                        customHistoryAdapter.notifyDataSetChanged();
                                        chanList.invalidate();
                                        if (channelsCountTv != null && curFavChannels != null) {
                                            totalCategoryItems = curFavChannels.size();
                                            // The counter restarts at the first row: deleting one
                                            // of eight entries shows "1 / 7".
                                            channelsCountTv.setText(1 + " / " + totalCategoryItems);
                                        }
                                    }
                                    onLongClick = false;
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        nobt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    onLongClick = false;
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        dialog.show();

                    }
                } else {
                    // onLongClick stays set only when a row exists; a null row (a catalogue page
                    // not loaded yet) leaves it false, so the click that may follow is not
                    // blocked.
                    final VodChannel ch = favoriteClicked ? curFavChannels.get(position) : (VodChannel) adapter.getItem(position);
                    onLongClick = ch != null;
                    if (ch != null) {
                        if (ch.isCensored()) {
                            // Locked movies are refused before any dialog is built, and the flag
                            // is cleared here because no dialog will clear it.
                            onLongClick = false;
                            Toast.makeText(MoviesGridActivity.this, "Cannot add locked Movie to favorites.", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        final Dialog dialog = new Dialog(MoviesGridActivity.this);
                        LayoutInflater layoutInflater = getLayoutInflater();
                        View view = layoutInflater.inflate(R.layout.app_fav_dialog, null);


                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(view);

                        try {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TextView fav_text = (TextView) view.findViewById(R.id.fav_text);
                        Button yesbt = (Button) view.findViewById(R.id.dialog_okay);
                        Button nobt = (Button) view.findViewById(R.id.dialog_cancel);

                        if (favoriteClicked) {
                            // In the favourites view the only action is removal. The dialog cannot
                            // be cancelled with back or an outside touch, so onLongClick is
                            // cleared by one of its two buttons.
                            dialog.setCancelable(false);
                            fav_text.setText("Do you want to remove " + ch.channelName() + " from Favorite?");
                            yesbt.setText("Remove");
                            yesbt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (favMoviesDB != null) {
                                            // Both lists are re-read from the database after the
                                            // delete, which drops any search filter; the "no"
                                            // refresh updates the favourite ids without touching
                                            // the catalogue adapter.
                                            favMoviesDB.deleteFavChannel(ch, Constants.connectedServerName);
                                            curFavChannels.clear();
                                            ChannelManager.favOrHisVodList.clear();
                                            curFavChannels.addAll(favMoviesDB.getFavChannelsData(Constants.connectedServerName));
                                            ChannelManager.favOrHisVodList.addAll(favMoviesDB.getFavChannelsData(Constants.connectedServerName));
                                            updateFavouriteMoviesIdList("no");

                                            customeFavoriteAdapter.notifyDataSetChanged();
                                            chanList.invalidate();

                                            if (channelsCountTv != null && curFavChannels != null) {
                                                totalCategoryItems = curFavChannels.size();
                                                channelsCountTv.setText(1 + " / " + totalCategoryItems);
                                            }
                                            Toast.makeText(MoviesGridActivity.this.getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    onLongClick = false;
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            nobt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        onLongClick = false;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            dialog.setCancelable(false);
                            if (favMoviesDB != null) {
                                // The label is chosen when the dialog opens, but the button
                                // re-checks the database when pressed, so it toggles whatever
                                // state exists at that moment.
                                if (favMoviesDB.checkAlreadyExist(ch.channelId(), Constants.connectedServerName)) {
                                    fav_text.setText("Do you want to remove " + ch.channelName() + " from Favourite?");
                                    yesbt.setText("Remove");
                                } else {
                                    fav_text.setText("Do you want to add " + ch.channelName() + " to Favourite?");
                                    yesbt.setText("Add");
                                }
                            }

                            yesbt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (favMoviesDB != null) {
                                        if (favMoviesDB.checkAlreadyExist(ch.channelId(), Constants.connectedServerName)) {
                                            favMoviesDB.deleteFavChannel(ch, Constants.connectedServerName);
                                            Toast.makeText(MoviesGridActivity.this.getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                        } else {
                                            favMoviesDB.insertCatData(ch, Constants.connectedServerName);
                                            Toast.makeText(MoviesGridActivity.this.getBaseContext(), "Added To Favorites.", Toast.LENGTH_LONG).show();
                                        }
                                        // "yes" makes the catalogue grid redraw so the favourite
                                        // icon drawn in getView follows the change.
                                        updateFavouriteMoviesIdList("yes");
                                    }
                                    onLongClick = false;
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            nobt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        onLongClick = false;
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    }
                }
                // Returning false leaves the press unconsumed; the onLongClick flag is what stops
                // the item click.
                return false;
            }

        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The selection listener is registered only on KitKat and newer, so on older versions
            // this handler fills neither the detail panel nor the counter.
            chanList.setOnItemSelectedListener(new GridView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int itemIndex, long arg3) {
                    try {
                        if (!favoriteClicked && !historyClicked) {
                            // Same source rule as a click: adapter positions for the catalogue,
                            // curFavChannels otherwise. A null result from an unloaded page leaves
                            // the panel as it was, but the counter below still moves.
                            vodChannel = (VodChannel) adapter.getItem(itemIndex);
                        } else {
                            vodChannel = curFavChannels.get(itemIndex);
                        }
                        if (vodChannel != null) {

                            try {
                                Picasso.with(MoviesGridActivity.this).load(vodChannel.logoUrl()).placeholder(R.drawable.placeholderblue1).into(poster);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            movieName.setText(vodChannel.channelName());
                            age.setText("" + vodChannel.getAge());
                            genre.setText("" + vodChannel.channelCategory());
                            year.setText("" + vodChannel.getYear());
                            length.setText(vodChannel.getTime());
                            director.setText("" + vodChannel.getDirector());
                            actors.setText("" + vodChannel.getActors());
                            description.setText(vodChannel.channelDescription());
                            try{
                                Log.d(TAG, "onCreateView: " + vodChannel.getRatingImdb());
                                // Ratings are treated as out of ten and halved for the bar: "7.4"
                                // shows 3.7. Null, the text "null", empty text and "N/A" show 0; a
                                // value Float.parseFloat rejects throws into the catch and the
                                // previous rating stays.
                                if (vodChannel.getRatingImdb() != null && !"null".equals(vodChannel.getRatingImdb()) && !vodChannel.getRatingImdb().isEmpty()){
                                    if (!vodChannel.getRatingImdb().equalsIgnoreCase("N/A")){
                                        float newRating = Float.parseFloat(vodChannel.getRatingImdb())/2;
                                        Log.d(TAG, "onCreateView: " + newRating);
                                        ratingBar.setRating(newRating);
                                    }else {
                                        ratingBar.setRating(0);
                                    }
                                }else{
                                    ratingBar.setRating(0);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        // Highlighting index 4 in a category of 120 shows "5 / 120".
                        selChannelPos = itemIndex + 1;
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
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }


        // With a null category the first task fetches the category list and then the first page of
        // the category at index 3; its results reach onMoviesListUpdate and onMovieListDownloaded.
        downloadMovieList(null, 0, 1);


        destroying = false;
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Whenever the system reports fullscreen or hidden navigation cleared, the
                        // bars are hidden again 2 s later.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                                || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HomeActivity.hideActionBar(MoviesGridActivity.this);
                                }
                            }, 2 * 1000);
                        }
                    }
                });


    }

    private void init(){
        movieName = findViewById(R.id.movie_name_is);
        genre = findViewById(R.id.genre);
        age = findViewById(R.id.age);
        year = findViewById(R.id.year);
        length = findViewById(R.id.length);
        ratingBar = findViewById(R.id.rating_bar);
        director = findViewById(R.id.director);
        actors = findViewById(R.id.actors);
        description = findViewById(R.id.description);
        poster = findViewById(R.id.poster);
    }

    /**
     * Polls every 100 ms until 500 ms have passed since lastCatShowing, then hides sampleImg and
     * loads the row at indexIs into the grid. Each category switch either reuses the movie adapter
     * or builds a fresh favourites or history adapter.
     */
    Runnable catInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {
                if ((SystemClock.uptimeMillis() - lastCatShowing) > 500) {
                    dismissCatInfoLayout = true;
                    sampleImg.setVisibility(View.GONE);
                    if (indexIs == 0) {
                        historyClicked = false;
                        favoriteClicked = false;
                        Constants.isFavoriteCategorySelected = false;
                        // Row 0 loads like a catalogue category but, unlike rows above 2, is never
                        // checked for censorship.
                        VodCategory cat = ChannelManager.getAllVodCategories().get(indexIs);

                        Log.d(TAG, "run: " + cat.getTotalItems() + " " + cat.getId());
                        Log.d(TAG, "run: " + cat.isSearch() + " " + ChannelManager.getMovieList().size() + " " + cat.getMaxPageItems());
                        if (adapter == null) {
                            adapter = new MovieAdapter(MoviesGridActivity.this);
                        }
                        adapter.setCategory(cat);

                        // For the "*" category that is not a search, loaded movies live in the
                        // shared ChannelManager movie list; other categories hold their own. The
                        // first page is fetched while the total is 0 or less than a page is
                        // loaded: with 14 per page and 10 loaded, downloadMovieList(cat, 0, 1)
                        // runs, and an equal queued request is dropped.
                        if (cat.getId().equalsIgnoreCase("*") && !cat.isSearch()) {
                            if (cat.getTotalItems() == 0 || ChannelManager.getMovieList().size() < cat.getMaxPageItems()) {
                                downloadMovieList(cat, 0, 1);
                            }
                        } else {
                            if (cat.getTotalItems() == 0 || cat.getVodChannels().size() < cat.getMaxPageItems()) {
                                downloadMovieList(cat, 0, 1);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        chanList.setAdapter(adapter);
                        if (channelsCountTv != null && cat != null) {
                            totalCategoryItems = cat.getTotalItems();
                            channelsCountTv.setText(1 + " / " + totalCategoryItems);
                        }
                    } else if (indexIs == 1) {
                        //favourite category
                        historyClicked = false;
                        favoriteClicked = true;
                        Constants.isFavoriteCategorySelected = true;
                        // The grid is detached before curFavChannels is cleared and refilled, and
                        // a new favourites adapter is built each time this row is entered.
                        chanList.setAdapter(null);
                        curFavChannels.clear();
                        ChannelManager.favOrHisVodList.clear();
                        if (favMoviesDB != null) {
                            curFavChannels.addAll(favMoviesDB.getFavChannelsData(Constants.connectedServerName));
                            // Both lists get a fresh query, so favOrHisVodList stays the full set
                            // that later searches filter.
                            ChannelManager.favOrHisVodList.addAll(favMoviesDB.getFavChannelsData(Constants.connectedServerName));
                            updateFavouriteMoviesIdList("no");
                            customeFavoriteAdapter = new MovieFavouriteAdapter(MoviesGridActivity.this, R.layout.category_text_item93, curFavChannels);
                            customeFavoriteAdapter.notifyDataSetChanged();
                            chanList.setAdapter(customeFavoriteAdapter);
                            if (channelsCountTv != null && curFavChannels != null) {
                                totalCategoryItems = curFavChannels.size();
                                channelsCountTv.setText(1 + " / " + totalCategoryItems);
                            }
                        }
                    } else if (indexIs == 2) {
                        //History Category
                        historyClicked = true;
                        favoriteClicked = false;
                        chanList.setAdapter(null);
                        curFavChannels.clear();
                        ChannelManager.favOrHisVodList.clear();
                        if (favMoviesHistoryDB != null) {
                            Vector<VodChannel> temp = favMoviesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                            if (temp != null && !temp.isEmpty()) {
                                // History is shown in reverse of the order the database returns
                                // it.
                                for (int ii = temp.size() - 1; ii >= 0; ii--) {
                                    curFavChannels.add(temp.get(ii));
                                    ChannelManager.favOrHisVodList.add(temp.get(ii));
                                }
                            }
                            customHistoryAdapter = new MovieHistoryAdapter(MoviesGridActivity.this, R.layout.category_text_item93, curFavChannels);
                            customHistoryAdapter.notifyDataSetChanged();
                            chanList.setAdapter(customHistoryAdapter);
                            if (channelsCountTv != null && curFavChannels != null) {
                                totalCategoryItems = curFavChannels.size();
                                channelsCountTv.setText(1 + " / " + totalCategoryItems);
                            }
                        }
                    } else {
                        historyClicked = false;
                        favoriteClicked = false;
                        Constants.isFavoriteCategorySelected = false;
                        VodCategory cat = ChannelManager.getAllVodCategories().get(indexIs);
                        // Only rows with censored equal to 0 load directly; any other value asks
                        // for the parental PIN first.
                        if (cat.censored == 0) {
                            if (adapter == null) {
                                adapter = new MovieAdapter(MoviesGridActivity.this);
                            }
                            adapter.setCategory(cat);

                            if (cat.getId().equalsIgnoreCase("*") && !cat.isSearch()) {
                                if (cat.getTotalItems() == 0 || ChannelManager.getMovieList().size() < cat.getMaxPageItems()) {
                                    downloadMovieList(cat, 0, 1);
                                }
                            } else {
                                if (cat.getTotalItems() == 0 || cat.getVodChannels().size() < cat.getMaxPageItems()) {
                                    downloadMovieList(cat, 0, 1);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            chanList.setAdapter(adapter);
                            if (channelsCountTv != null && cat != null) {
                                totalCategoryItems = cat.getTotalItems();
                                channelsCountTv.setText(1 + " / " + totalCategoryItems);
                            }
                        }else{
                            // The grid keeps the category it shows; a favourites or history list
                            // goes, as the flags above no longer read it.
                            if (chanList.getAdapter() != adapter) {
                                chanList.setAdapter(null);
                            }
                            showLockDialog(cat);
                        }


                    }
                } else {
                    // Still inside the 500 ms window: poll again unless this round has already
                    // loaded.
                    if (!dismissCatInfoLayout){
                        new Handler().postDelayed(catInfoTimer,100);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Rewrites the clock as day-month-year, a bar, and hour:minute, then repeats every 20 s until
     * destroying is set. An exception skips the reschedule, so the clock stops updating.
     */
    Runnable setDateTime = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar calendar1 = Calendar.getInstance();
                SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat dfmt = new SimpleDateFormat("dd-MM-yyyy");
                if (vodDateTv != null) {
                    vodDateTv.setText(dfmt.format(calendar1.getTime()) + " | " + localSimpleDateFormat1.format(calendar1.getTime()));
                }
                if (!destroying){
                    new Handler().postDelayed(setDateTime, 20000);
                }
            } catch (Exception e) {
                Log.d("Bala", "Exception in setTime");
            }
        }
    };

    /**
     * PIN gate for a locked category. A match with StalkerProtocol.getParentPassword() loads the
     * category exactly as catInfoTimer loads an open one and closes the dialog; an empty field or
     * wrong PIN shows a toast and keeps it open; cancel leaves the grid as it is.
     */
    public void showLockDialog(VodCategory cat) {
        try {
            final VodCategory fCat = cat;
            final Dialog dialog = new Dialog(this);
            final View view = getLayoutInflater().inflate(R.layout.lock_dialog, null);

            final EditText lockET = (EditText) view.findViewById(R.id.lock_et);
            final Button okbt = (Button) view.findViewById(R.id.lock_ok_button);
            Button cancelbt = (Button) view.findViewById(R.id.lock_cancel_button);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            okbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lockET.getText().toString().equals("") || lockET.getText().toString().isEmpty()) {
                        Toast.makeText(MoviesGridActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    } else {
                        if (StalkerProtocol.getParentPassword().equals(lockET.getText().toString())) {
                            if (adapter == null) {
                                adapter = new MovieAdapter(MoviesGridActivity.this);
                            }
                            adapter.setCategory(fCat);
                            if (fCat.getId().equalsIgnoreCase("*") && !fCat.isSearch()) {
                                if (fCat.getTotalItems() == 0 || ChannelManager.getMovieList().size() < fCat.getMaxPageItems()) {
                                    downloadMovieList(fCat, 0, 1);
                                }
                            } else {
                                if (fCat.getTotalItems() == 0 || fCat.getVodChannels().size() < fCat.getMaxPageItems()) {
                                    downloadMovieList(fCat, 0, 1);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            chanList.setAdapter(adapter);
                            if (channelsCountTv != null && fCat != null) {
                                totalCategoryItems = fCat.getTotalItems();
                                channelsCountTv.setText(1 + " / " + totalCategoryItems);
                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } else {
                            Toast.makeText(MoviesGridActivity.this, "Incorrect Pin", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            cancelbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the active network is connected; gates opening a movie from the grid.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    void showProgress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

        }
    }

    void hideProgress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

        }
    }

    /**
     * Search dialog opened by the menu key. Empty text is refused with the dialog kept open. In
     * favourites or history the trimmed text filters the local rows; in the catalogue it goes to
     * the server through onMainSearch.
     */
    public void showSearchDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            final View view = getLayoutInflater().inflate(R.layout.vod_search_dialog, null);

            final EditText searchET = (EditText) view.findViewById(R.id.search_et);
            final Button okbt = (Button) view.findViewById(R.id.search_ok_button);
            Button cancelbt = (Button) view.findViewById(R.id.search_cancel_button);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            okbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (searchET != null && searchET.getText().toString().isEmpty()) {
                        Toast.makeText(MoviesGridActivity.this, "no text found to search", Toast.LENGTH_SHORT).show();
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (favoriteClicked) {
                            searchHistoryOrFavoriteVod(searchET.getText().toString().trim(), IS_FAVOURITE);
                        } else if (historyClicked) {
                            searchHistoryOrFavoriteVod(searchET.getText().toString().trim(), IS_HISTORY);
                        } else {
                            onMainSearch(searchET.getText().toString().trim(), null);
                        }
                    }


                }
            });
            cancelbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key is consumed so no system search opens; the menu key opens this screen's
        // own search dialog.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }else if(keyCode==KeyEvent.KEYCODE_MENU){
            showSearchDialog();
        }else if(keyCode==KeyEvent.KEYCODE_BACK){
            // Second half of the back handling set up in the grid's key listener: the press that
            // moved focus to the categories is swallowed here, and a later back flags the running
            // tasks as cancelled and closes the screen.
            if (isFocusOnVOD){
                isFocusOnVOD = false;
                return true;
            }
            hideProgress();
            if(this.asyncTuneThread != null){
                this.asyncTuneThread.Cancel();
                this.asyncTuneThread = null;
            }
            if(this.currentDownloadTask != null){
                this.currentDownloadTask.Cancel();
                this.currentDownloadTask = null;
            }
            finish();
        }else if (keyCode == Constants.favButton){
            // The favourite key needs the movie adapter to be present even when favourites or
            // history is shown. A negative selection is ignored; an out-of-range one throws.
            if (chanList != null && adapter != null && chanList.getSelectedItemPosition() >= 0) {
                VodChannel ch = null;
                if (favoriteClicked) {
                    ch = curFavChannels.get(chanList.getSelectedItemPosition());
                }else if (historyClicked){
                    ch = curFavChannels.get(chanList.getSelectedItemPosition());
                }else {
                    ch = (VodChannel) adapter.getItem(chanList.getSelectedItemPosition());
                }
                if (ch != null) {
                    if (favoriteClicked) {
                        try {
                            if (favMoviesDB != null) {
                                favMoviesDB.deleteFavChannel(ch, Constants.connectedServerName);
                                curFavChannels.clear();
                                ChannelManager.favOrHisVodList.clear();
                                curFavChannels.addAll(favMoviesDB.getFavChannelsData(Constants.connectedServerName));
                                ChannelManager.favOrHisVodList.addAll(favMoviesDB.getFavChannelsData(Constants.connectedServerName));
                                updateFavouriteMoviesIdList("no");

                                customeFavoriteAdapter.notifyDataSetChanged();
                                chanList.invalidate();

                                if (channelsCountTv != null && curFavChannels != null) {
                                    totalCategoryItems = curFavChannels.size();
                                    channelsCountTv.setText(1 + " / " + totalCategoryItems);
                                }
                                Toast.makeText(MoviesGridActivity.this.getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (favMoviesDB != null) {
                            if (favMoviesDB.checkAlreadyExist(ch.channelId(), Constants.connectedServerName)) {
                                favMoviesDB.deleteFavChannel(ch, Constants.connectedServerName);
                                Toast.makeText(MoviesGridActivity.this.getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                            } else {
                                favMoviesDB.insertCatData(ch, Constants.connectedServerName);
                                Toast.makeText(MoviesGridActivity.this.getBaseContext(), "Added To Favorites.", Toast.LENGTH_LONG).show();
                            }
                            updateFavouriteMoviesIdList("yes");
                        }
                    }
                }
            }

        }
        // The menu and favourite-key branches also fall through to the default key handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Category object reused for every server search: onMainSearch copies the current category's
     * ids into it and flags it as a search, and the download task appends results from its
     * background thread, hence the synchronized helpers.
     */
    VodCategory movieSearchList = new VodCategory();

    private void clearMovieSearchList() {
        synchronized (movieSearchList) {
            movieSearchList.clearVodChannels();
        }
    }

    private void updateMovieSearchList(Vector<VodChannel> movies) {
        // A null result adds nothing, and locked movies never enter the search results.
        if (movies == null) {
            return;
        }
        synchronized (movieSearchList) {
            for (VodChannel mm : movies) {
                if (!mm.isCensored()) {
                    movieSearchList.addVodChannel(mm);
                }
            }
        }
    }

    private VodChannel getMovieSearchList(int index) {
        synchronized (movieSearchList) {
            return movieSearchList.getVodChannels().get(index);
        }
    }

    private int sizeMovieSearchList() {
        synchronized (movieSearchList) {
            return movieSearchList.getVodChannels().size();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("MoviesGridActivity", "onActivityResult req=" + requestCode + ", res=" + resultCode);
        hideProgress();
        // Request 100 refetches the categories only when none are present.
        if (requestCode == 100) {
            if (ChannelManager.getAllVodCategories().isEmpty()) {
                downloadMovieList(null, 0, 1);
            }
        }
        // Back from the detail screen: favourites re-read their rows from the database, history
        // redraws its adapter, and the catalogue redraws its favourite icons; then the grid
        // re-selects ChannelManager.currentVodIndex unless it is -1.
        if (requestCode == 7274){
            try {
                if (favoriteClicked){
                    if (favMoviesDB != null) {
                        curFavChannels.clear();
                        curFavChannels.addAll(favMoviesDB.getFavChannelsData(Constants.connectedServerName));
                        customeFavoriteAdapter.notifyDataSetChanged();
                        chanList.invalidate();

                        if (channelsCountTv != null && curFavChannels != null) {
                            totalCategoryItems = curFavChannels.size();
                            channelsCountTv.setText(1 + " / " + totalCategoryItems);
                        }

                    }
                }else if (historyClicked){
                    try {
                        updateFavouriteMoviesIdList("no");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    try {
                        updateFavouriteMoviesIdList("yes");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                try{
                    if (chanList != null && ChannelManager.currentVodIndex != -1){
                        Log.d(TAG, "onActivityResult: " + ChannelManager.currentVodIndex);
                        chanList.setSelection(ChannelManager.currentVodIndex);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        HomeActivity.hideActionBar(MoviesGridActivity.this);
    }

    /**
     * Background fetch for one queued request. A null category means the category list plus the
     * first page of the category at index 3, a search category means a server search, and any
     * other category means one page range of it; start and end are page numbers as MovieAdapter
     * derives them.
     */
    class DownloadMovieList extends AsyncTask<String, String, String> {
        MoviesGridActivity context;
        int start;
        int end;
        VodCategory cat;
        boolean canceled;

        /**
         * Only sets a flag read by the retry loop's condition; a request already in progress still
         * completes and still calls back.
         */
        public void Cancel() {
            canceled = true;
        }

        public DownloadMovieList(MoviesGridActivity context, VodCategory cat, int start, int end) {
            this.context = context;
            this.start = start;
            this.end = end;
            this.cat = cat;
        }

        @Override
        protected String doInBackground(String... args) {
            gettingMovieList = true;
            Log.d("MoviesGridActivity", "doInBackground: called movies");
            boolean mustRetry = false;
            int forbiddenRetries = 0;


            // Runs once normally. A 403 on the category list sets mustRetry, which
            // re-authenticates on the next pass; ++forbiddenRetries < 3 allows three passes at
            // most, as the counter reaches 1 and 2 while retrying and 3 stops the loop. Page and
            // search requests never set mustRetry.
            do {
                // Authentication when no token exists or after a 403: fetch a bearer, store it,
                // then load profiles. Result 2 with stored credentials triggers a login and a
                // second profile load that must return 0; any other non-zero result ends the task,
                // and onPostExecute still runs so the error dialog there can report it.
                if (StalkerThread.getAuth() == null || mustRetry) {
                    String auth = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(auth);
                    int res = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context);

                    if (res == 2 && StalkerThread.getActiveServer().isCredetialUsed()) {
                        if (!StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), auth, StalkerThread.getActiveServer().getUsername(), StalkerThread.getActiveServer().getPassword())) {
                            // have error here.
                            return null;
                        }
                        if (StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context) != 0) {
                            // have error here
                            return null;
                        }
                    } else if (res != 0) {
                        // have error here
                        return null;
                    }


                }


                // Search categories use searchedMovie when set, otherwise abcMovie; results go
                // into movieSearchList and the task ends without entering the retry loop.
                if (cat != null && cat.isSearch() && searchedMovie != null) {
                    Vector<VodChannel> movies = StalkerProtocol.searchVod(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cat, end, searchedMovie);
                    updateMovieSearchList(movies);
                    try {
                        totalCategoryItems = cat.getTotalItems();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                if (cat != null && cat.isSearch() && abcMovie != null){
                    Vector<VodChannel> movies = StalkerProtocol.pickVod(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cat, end, abcMovie);
                    updateMovieSearchList(movies);
                    return null;
                }
                try {
                    if (this.cat == null) {
                        Vector<VodCategory> res;

                        res = StalkerProtocol.getVodCategory(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());

                        // The retry decision is made before the result is checked, so a 403 that
                        // comes with an empty list still loops.
                        mustRetry = StalkerProtocol.getLastError() == 403 && ++forbiddenRetries < 3;

                        if (!res.isEmpty()) {

                            ChannelManager.updateVodCategories(res, MoviesGridActivity.this);
                            // publishProgress hands the category list to onMoviesListUpdate on the
                            // UI thread before the first page is requested, so the categories
                            // appear without waiting for movies.
                            publishProgress(args);

                            Vector<VodChannel> movies = StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), ChannelManager.getAllVodCategories().get(3), start, end);
                            if (this.cat != null && this.cat.getTitle().equalsIgnoreCase("ALL")) {
                                ChannelManager.updateMovieList(movies);
                            }
                            try {
                                // The total of the category at index 3 becomes the counter's
                                // denominator, as that is the category the grid first shows.
                                totalCategoryItems = ChannelManager.getAllVodCategories().get(3).getTotalItems();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Vector<VodChannel> res = StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), this.cat, start, end);
                        // Pages of the category titled ALL, in any case, also go into the shared
                        // ChannelManager movie list.
                        if (this.cat.getTitle().equalsIgnoreCase("ALL")) {
                            ChannelManager.updateMovieList(res);
                        }
                        try {
                            totalCategoryItems = this.cat.getTotalItems();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (mustRetry && !canceled);

            return null;
        }

        @Override
        protected final void onProgressUpdate(String... toast) {
            // Runs on the UI thread once the category list is stored.
            onMoviesListUpdate(cat);
        }

        @Override
        protected final void onPostExecute(String result) {
            // Runs on the UI thread after every task that was not cancelled with AsyncTask.cancel,
            // including ones that returned early on an error, and moves the queue on.
            context.onMovieListDownloaded(cat);
        }
    }

    AlertDialog errorDialog = null;

    /**
     * UI-thread completion of a download: refreshes the counter and grid, removes the finished
     * head of downloads, clears gettingMovieList and starts the next request, then shows an error
     * dialog if the last protocol call failed. Dismissing that dialog closes the screen.
     */
    public void onMovieListDownloaded(VodCategory cat) {
        if (destroying) {
            return;
        }



        try {
            if (channelsCountTv != null) {
                channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
            }
            Log.d("MoviesGridActivity", "onMovieListDownloaded: movies");
            if (adapter == null) {
                Log.d("MoviesGridActivity", "onMovieListDownloaded: if movies");
                // On the first load the grid takes the category at index 3, looked up by its
                // title, which needs at least four categories.
                if (cat == null && !ChannelManager.vodCategories.isEmpty() && ChannelManager.getAllVodCategories().size() > 3) {
                    cat = VodCategory.lookupCategory(ChannelManager.getAllVodCategories().get(3).getTitle());
                }
                if (cat != null) {
                    Log.d("MoviesGridActivity", "onMovieListDownloaded: comes in else movies " + cat.getChannels().size());
                    adapter = new MovieAdapter(this);
                    adapter.setCategory(cat);
                    chanList.setAdapter(adapter);
                }
            } else {
                Log.d("MoviesGridActivity", "onMovieListDownloaded: else movies");
                // A finished search switches the adapter to movieSearchList only when it is not
                // already showing a search.
                if (cat != null && cat.isSearch() && !adapter.getCategory().isSearch()) {
                    adapter.setCategory(cat);
                }
                adapter.notifyDataSetChanged();
                // lastId is the position getItemId last saw, so the highlighted cell survives the
                // adapter reset on older versions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    int lastId = adapter.getLastId();
                    chanList.setAdapter(adapter); // workaraud for refresh grid view
                    chanList.setSelection(lastId);
                } else {
                    chanList.invalidate();
                }

            }
            // The head of the queue is the task that just finished, since dequeueDownload leaves
            // it in place while it runs.
            downloads.remove(0);
            gettingMovieList = false;
            hideProgress();
            dequeueDownload();
            if (StalkerProtocol.getLastError() != 0) {
                // Only one error dialog at a time; stalkerProtocolStatus 1 selects the
                // expired-account text and any other value the connection text.
                if (errorDialog == null || !errorDialog.isShowing()) {
                    if (Constants.stalkerProtocolStatus == 1) {
                        errorDialog = new AlertDialog.Builder(this).create();
                        errorDialog.setTitle("Account Expired");
                        errorDialog.setMessage("Please contact your provider.");
                        errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });


                    } else {
                        errorDialog = new AlertDialog.Builder(this).create();
                        errorDialog.setTitle("Error");
                        errorDialog.setMessage("Please make sure that your device is properly connected to Internet.");
                        errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called through publishProgress. The first call fills the category list and selects row 3;
     * later calls build the movie adapter if none exists, or refresh it while a download is in
     * flight.
     */
    public void onMoviesListUpdate(VodCategory cat) {
        if (catsListEmpty) {
            Log.d("MoviesGridActivity", "onMoviesListUpdate: called if");
            catsList.setAdapter(new CustomArrayAdapter4(this, ChannelManager.getAllVodCategories()));
            catsList.invalidate();
            catsListEmpty = false;
            catsList.requestFocus();
            // Row 3 matches the category whose first page the running task downloads next. As the
            // first selection event, it only sets the group label and arms later selections.
            catsList.setSelection(3);
        } else {
            Log.d("MoviesGridActivity", "onMoviesListUpdate: called else");
            if (cat == null) {
                cat = VodCategory.lookupCategory(ChannelManager.getAllVodCategories().get(3).getTitle());
            }
            if (adapter == null && cat != null) {
                adapter = new MovieAdapter(this);
                adapter.setCategory(cat);
                chanList.setAdapter(adapter);
                chanList.invalidate();
            } else if (adapter != null && gettingMovieList) {
                if (cat.isSearch() && !adapter.getCategory().isSearch()) {
                    adapter.setCategory(cat);
                }
                adapter.notifyDataSetChanged();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    int lastId = adapter.getLastId();
                    chanList.setAdapter(adapter); // workaraud for refresh grid view
                    chanList.setSelection(lastId);
                } else {
                    chanList.invalidate();
                }
            }
        }
    }

    private String getPublishDay(String pubDate) {
        Calendar now = Calendar.getInstance();
        SimpleDateFormat dfmt = new SimpleDateFormat(DATE_FORMAT);
        String nowDate = dfmt.format(now.getTime());
        long daysDiff = checkUtils.getDaysBetweenDates(pubDate, nowDate);
        if (daysDiff == 0) {
            return "Today";
        } else if (daysDiff == 1) {
            return "Yesterday";
        } else if (daysDiff == 2 || daysDiff == 3 || daysDiff == 4 || daysDiff == 5
                || daysDiff == 6 || daysDiff == 7) {
            return "Last Week";
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
                Date mDate = dfmt.parse(pubDate);
                now.setTime(mDate);
                return sdf.format(now.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
                return "month";
            }
        }
    }

    private static final String TAG = "MoviesGridActivity";

    /**
     * True until onMoviesListUpdate gives the category list its adapter.
     */
    private boolean catsListEmpty = true;


    /**
     * The extras carry the stream link and labels: with the call in asyncTune, description
     * receives the actors, logo the poster link and name the movie name. flags is used as the
     * request code.
     */
    protected void openPlayer(String streamUrl, String chName, String serie, String subs, int flags) {
        Intent i = new Intent(MoviesGridActivity.this, ExoNewMoviesPlayerActivity.class);
        i.putExtra("url", streamUrl);
        i.putExtra("description", chName);
        i.putExtra("logo", serie);
        i.putExtra("name", subs);
        startActivityForResult(i, flags);
    }

    /**
     * Plays a movie once AsyncTuneRunnable has produced a link. A non-zero last protocol error
     * shows a "cannot play" dialog and stops; otherwise a null or empty link falls back to the
     * movie's own stream link.
     */
    public void asyncTune(VodChannel vodCh, String streamUrl) {

        if (StalkerProtocol.getLastError() != 0) {
            if (Constants.stalkerProtocolStatus == 1) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("Error");
                dialog.setMessage("Cannot Play at this time. please try later.");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                try {
                    dialog.show();
                } catch (Exception e) {

                }
            } else {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("Error");
                dialog.setMessage("Cannot Play at this time. please try later.");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                try {
                    dialog.show();
                } catch (Exception e) {

                }
            }
            return;
        }
        if (streamUrl == null || streamUrl.isEmpty()) {
            streamUrl = vodCh.streamUrl();
        }

        Log.d("Bala", "go to player...");
        String logo = vodCh.logoUrl();
        String name = vodCh.channelName();
        String subtitle = vodCh.getActors();

        openPlayer(streamUrl, subtitle, logo, name, 0);

    }

    /**
     * Grid adapter for one catalogue category. It reports the category's server-side total, so
     * cells exist before their data; reading an unloaded position queues the page holding it and
     * gives null or a blank label until the download finishes and notifies.
     */
    class MovieAdapter extends BaseAdapter {
        VodCategory cat;
        private Context context;
        private LayoutInflater inflater;
        int lastId = -1;

        public MovieAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setCategory(VodCategory cat) {
            this.cat = cat;
        }

        public VodCategory getCategory() {
            return cat;
        }

        public int getLastId() {
            return lastId;
        }

        @Override
        public int getCount() {
            int totalItems = this.cat.getTotalItems();
            Log.d("MoviesGridActivity", "getCount() movies " + totalItems);
            return totalItems;

        }

        @Override
        public Object getItem(int position) {
            // Negative positions, such as the grid's invalid position, give null without queuing
            // anything.
            if (position < 0) {
                return null;
            }
            if (cat.getId().equalsIgnoreCase("*") && !cat.isSearch()) {
                // The page index is position divided by the page size: with 20 per page, position
                // 45 queues downloadMovieList(cat, 2, 3).
                if (position >= ChannelManager.getMovieList().size() && position < cat.getTotalItems()) {
                    int index = position / cat.getMaxPageItems();
                    downloadMovieList(cat, index, index + 1);
                    return null;
                }
                return ChannelManager.getMovieList().get(position);
            } else {
                if (position >= cat.getVodChannels().size() && position < cat.getTotalItems()) {
                    int index = position / cat.getMaxPageItems();
                    downloadMovieList(cat, index, index + 1);
                    return null;
                }
                return cat.getVodChannels().get(position);
            }

        }

        @Override
        public long getItemId(int position) {
            // lastId records the latest position the grid asked about, which the pre-KitKat
            // refresh uses to restore the selection. On those versions getItem is called for its
            // side effect of queuing an unloaded page.
            lastId = position;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                VodChannel ch = (VodChannel) getItem(lastId);
            }

            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.category_text_item93, parent, false);
            }



            ImageView gridIcon = (ImageView) convertView.findViewById(R.id.movie_logo);
            TextView label = (TextView) convertView.findViewById(R.id.label);
            ImageView text_view = (ImageView) convertView.findViewById(R.id.movie_lock);
            ImageView favIcon = (ImageView) convertView.findViewById(R.id.fav_icon);

            // Loaded rows set the label, poster, lock and favourite icons; an unloaded position
            // queues its page and only blanks the label.
            if (cat.getId().equalsIgnoreCase("*") && !cat.isSearch()) {
                if (position >= ChannelManager.getMovieList().size() && position < cat.getTotalItems()) {
                    int index = position / cat.getMaxPageItems();
                    downloadMovieList(cat, index, index + 1);
                    label.setText("");
                } else {
                    VodChannel ch = ChannelManager.getMovieList().get(position);
                    label.setText(ch.channelName());
                    try {
                        Picasso.with(MoviesGridActivity.this).load(ch.logoUrl()).fit()
                                .placeholder(R.drawable.placeholderblue1)
                                .error(R.drawable.placeholderblue1)
                                .into(gridIcon);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (ch.isCensored()) {
                        text_view.setVisibility(View.VISIBLE);
                    } else {
                        text_view.setVisibility(View.GONE);
                    }

                    // The favourite icon shows only when the movie id is in
                    // ChannelManager.favMoviesIdList; a missing database or an empty id list hides
                    // it.
                    if (favMoviesDB != null) {
                        if (ChannelManager.favMoviesIdList != null && !ChannelManager.favMoviesIdList.isEmpty()) {
                            if (ChannelManager.favMoviesIdList.contains(ch.channelId())) {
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
            } else {
                if (position >= cat.getVodChannels().size() && position < cat.getTotalItems()) {
                    int index = position / cat.getMaxPageItems();
                    downloadMovieList(cat, index, index + 1);
                    label.setText("");
                } else {
                    VodChannel ch = cat.getVodChannels().get(position);
                    label.setText(ch.channelName());
                    try {
                        Picasso.with(MoviesGridActivity.this).load(ch.logoUrl()).fit()
                                .placeholder(R.drawable.placeholderblue1)
                                .error(R.drawable.placeholderblue1)
                                .into(gridIcon);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (ch.isCensored()) {
                        text_view.setVisibility(View.VISIBLE);
                    } else {
                        text_view.setVisibility(View.GONE);
                    }

                    if (favMoviesDB != null) {
                        if (ChannelManager.favMoviesIdList != null && !ChannelManager.favMoviesIdList.isEmpty()) {
                            if (ChannelManager.favMoviesIdList.contains(ch.channelId())) {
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
            return convertView;
        }
    }

    /**
     * First-in-first-out list of pending fetches. The head is the running or next request and is
     * removed only in onMovieListDownloaded.
     */
    List<DownloadItem> downloads = new ArrayList<>();


    /**
     * Queues a request unless an equal one is already queued or running, then tries to start the
     * head. With 20 per page, drawing positions 40 and 41 asks for page (2, 3) twice; the second
     * request is dropped.
     */
    public void downloadMovieList(VodCategory cat, int start, int end) {
        DownloadItem newItem = new DownloadItem(cat, start, end);
        boolean duplicate = false;
        for (DownloadItem item : downloads) {
            if (item.equals(newItem)) {
                duplicate = true;
                Log.d("downloads", "found same download item " + start + " " + end);
                break;
            }
        }
        if (!duplicate) {
            downloads.add(newItem);
        }

        dequeueDownload();
    }


    class DownloadItem {
        public VodCategory cat;
        public int start;
        public int end;

        public DownloadItem(VodCategory cat, int start, int end) {
            this.cat = cat;
            this.start = start;
            this.end = end;
        }

        /**
         * Two null-category items are always equal whatever their pages, so only one category-list
         * fetch is queued at a time. Otherwise both need the same search flag, ids equal ignoring
         * case, and the same start and end.
         */
        @Override
        public boolean equals(Object other) {
            if (other instanceof DownloadItem) {
                DownloadItem item = (DownloadItem) other;

                if (item.cat == null && cat == null) {
                    return true;
                }
                if (item.cat == null || cat == null) {
                    return false;
                }

                if (item.cat.isSearch() != cat.isSearch()) {
                    return false;
                }
                if (item.cat.getId().equalsIgnoreCase(cat.getId()) && item.start == start && item.end == end) {
                    return true;
                }
            }
            return false;
        }
    }

    void dequeueDownload() {
        // Starts the head request when nothing is running. Any previous task object is flagged
        // cancelled first, which only affects its retry loop; the head stays queued until its
        // completion callback removes it.
        if (downloads.isEmpty() || gettingMovieList) {
            return;
        }

        DownloadItem item = downloads.get(0);
        gettingMovieList = true;
        if (currentDownloadTask != null) {
            currentDownloadTask.Cancel();
        }
        Log.d("MoviesGridActivity", "dequeueDownload: ");
        currentDownloadTask = new DownloadMovieList(this, item.cat, item.start, item.end);
        currentDownloadTask.execute();
        showProgress();
    }

    @Override
    public void onDestroy() {
        destroying = true;
        if (currentDownloadTask != null) {
            // With the AsyncTask cancelled, its onPostExecute does not run; destroying keeps any
            // completion that still arrives from touching the views.
            currentDownloadTask.cancel(true);
        }

        currentDownloadTask = null;
        if (currentDownloadThread != null && currentDownloadThread.isAlive()) {
            currentDownloadThread.stop();
        }
        currentDownloadThread = null;
        super.onDestroy();
    }

    /**
     * Background job that turns a movie into a temporary playback link through StalkerProtocol,
     * then hands it to asyncTune on the UI thread unless Cancel was called.
     */
    class AsyncTuneRunnable implements Runnable {
        MoviesGridActivity context;
        String cmd;
        String streamUrl;
        VodChannel ch;
        boolean canceled;

        public AsyncTuneRunnable(MoviesGridActivity context, String cmd, VodChannel ch) {
            this.context = context;
            this.cmd = cmd;
            this.ch = ch;
        }

        public void Cancel() {
            canceled = true;
        }

        @Override
        public void run() {
            streamUrl = "";
            boolean mustRetry = false;
            int forbiddenRetries = 0;

            do {
                // Same authentication steps as the download task. A failure breaks out with
                // streamUrl still empty, so asyncTune either shows its error dialog or falls back
                // to the movie's own link.
                if (StalkerThread.getAuth() == null || mustRetry) {
                    String auth = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(auth);
                    int res = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context);

                    if (res == 2 && StalkerThread.getActiveServer().isCredetialUsed()) {
                        if (!StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), auth, StalkerThread.getActiveServer().getUsername(), StalkerThread.getActiveServer().getPassword())) {
                            // have error here.
                            break;
                        }
                        if (StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context) != 0) {
                            // have error here
                            break;
                        }
                    } else if (res != 0) {
                        // have error here
                        break;
                    }


                }

                // Links with a known scheme are replaced by a server media path built from the
                // channel number: number 512 gives /media/512.mpg.
                String link = "/media/" + ch.channelNumber() + ".mpg";
                String selectedSerie = ch.getSelectedSerie();

                // links without a known scheme are passed to the server as they are
                if (!ch.streamUrl().startsWith("http://") && !ch.streamUrl().startsWith("https://") && !ch.streamUrl().startsWith("rtmp://") && !ch.streamUrl().startsWith("rtsp://")) {
                    link = ch.streamUrl();
                }
                String desc = new String("");
                streamUrl = StalkerProtocol.createVodTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), link, selectedSerie, desc);


                // At most two passes: a 403 on the first raises the counter to 1 and retries with
                // a fresh token; a second 403 makes it 2 and stops.
                mustRetry = StalkerProtocol.getLastError() == 403 && ++forbiddenRetries < 2;
            } while (mustRetry && !canceled);
            if (canceled) {
                return;
            }

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.asyncTune(ch, streamUrl);
                }
            });
        }
    }

    public boolean isGettingMovieList() {
        return this.gettingMovieList;
    }

/*** *********** Player Threshold  **********/
    long lastClickTime = 0;
    /**
     * Minimum gap in ms between accepted D-pad down presses in the grid; 800 unless the server
     * supplies another value.
     */
    private int threshHoldDelay = 800;


    /**
     * Fetches the threshold once per screen start. A response like {"hold":"1200"} sets 1200 ms; a
     * missing key, non-integer text or a failed request restores 800. The queue is made per call
     * and stopped on either outcome; the request times out after 10 s, uses Volley's default
     * retries and skips the cache.
     */
    private void getPlayerThreshHoldVolley() {
        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.GET, Constants.vodThreshHoldUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String threshTime = jsonObject.getString("hold");
                            if (threshTime != null) {
                                threshHoldDelay = Integer.parseInt(threshTime);
                                Log.d(TAG, "onResponse: " + threshHoldDelay);
                            }
                        } catch (Exception e) {
                            threshHoldDelay = 800;
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        threshHoldDelay = 800;
                    }
                }
        );
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setShouldCache(false);
        queue.add(postRequest);
    }

    /**
     * True if any network the manager lists is in CONNECTED state, unlike isNetworkAvailable,
     * which looks only at the active one.
     */
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] allNetWorkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetWorkInfo != null) {
                for (int index = 0; index < allNetWorkInfo.length; index++) {
                    if (allNetWorkInfo[index].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /***************** End *************/

    /** VOD LOCK FUNCTIONALITY **/
    private void showVodLockDialog(final VodCategory cat, final VodChannel ch, final int itemIndex) {
        // PIN gate for one locked movie: an empty field and a wrong PIN each show a toast and keep
        // the dialog open; a match opens the detail screen with request code 7274, as onItemClick
        // does for open movies, then closes the dialog.
        try {
            final Dialog dialog = new Dialog(this);
            final View view = getLayoutInflater().inflate(R.layout.lock_dialog, null);

            final EditText lockET = (EditText) view.findViewById(R.id.lock_et);
            final Button okbt = (Button) view.findViewById(R.id.lock_ok_button);
            Button cancelbt = (Button) view.findViewById(R.id.lock_cancel_button);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);

            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            okbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lockET.getText().toString().equals("") || lockET.getText().toString().isEmpty()) {
                        Toast.makeText(MoviesGridActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    } else if (!lockET.getText().toString().equals(StalkerProtocol.getParentPassword())) {
                        Toast.makeText(MoviesGridActivity.this, "Incorrect Pin", Toast.LENGTH_SHORT).show();
                    } else {
                        ChannelManager.setVodChannel(ch, itemIndex);
                        // Here only the favourites view looks the category up by the movie's
                        // channelCategory value; every other view, history included, passes on the
                        // category given by the caller.
                        if (favoriteClicked) {
                            Log.d(TAG, "onItemClick: " + ch.channelCategory());
                            VodCategory cat2 = VodCategory.lookupCategory(ch.channelCategory());
                            if (cat2 != null) {
                                Log.d(TAG, "onItemClick: in if");
                                ChannelManager.setVodCat(cat2);
                            } else {
                                Log.d(TAG, "onItemClick: in else");
                                ChannelManager.setVodCat(new VodCategory("*", "All", "All", 0));
                            }
                        }else {
                            ChannelManager.setVodCat(cat);
                        }

                        Log.d(TAG, "onItemClick: drama viva " + ch.getHasFiles());
                        Intent i = new Intent(MoviesGridActivity.this, MoviesVivaDramaDetailActivity.class);
                        i.putExtra(MoviesVivaDramaDetailActivity.MOVIE_OR_SERIES, MoviesVivaDramaDetailActivity.MOVIE_SECTION);
                        i.putExtra("mIndex", itemIndex);
                        i.putExtra("catIndex", indexIs);
                        startActivityForResult(i, 7274);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });


            cancelbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchHistoryOrFavoriteVod(String s, String listType) {
        // Case-insensitive substring match on movie names over the unfiltered favOrHisVodList,
        // written into curFavChannels. An empty query or an empty displayed list returns
        // unchanged, so after a search with no hits later searches stop early until the row is
        // reopened.
        try{
            if (curFavChannels == null || curFavChannels.isEmpty() || s.length() == 0) {
                return;
            }
            curFavChannels.clear();

            for (VodChannel ch : ChannelManager.favOrHisVodList) {
                if (ch.channelName().toLowerCase().contains(s.toString().toLowerCase())) {
                    curFavChannels.add(ch);
                }
            }
            if (listType.equals(IS_FAVOURITE)) {
                customeFavoriteAdapter.notifyDataSetChanged();
            }
            if (listType.equals(IS_HISTORY)) {
                customHistoryAdapter.notifyDataSetChanged();
            }
            if (channelsCountTv != null && curFavChannels != null) {
                totalCategoryItems = curFavChannels.size();
                channelsCountTv.setText(1 + " / " + totalCategoryItems);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateFavouriteMoviesIdList(String updateListView) {
        // Reloads the favourite ids from the database. In the history view the history adapter is
        // redrawn regardless of the argument; elsewhere "yes", compared ignoring case, redraws the
        // catalogue grid and anything else leaves it alone.
        try{
            if (favMoviesDB != null) {
                ChannelManager.favMoviesIdList.clear();
                ChannelManager.favMoviesIdList.addAll(favMoviesDB.getFavMoviesId(Constants.connectedServerName));
            }
            if (historyClicked) {
                customHistoryAdapter.notifyDataSetChanged();
                chanList.invalidate();
            } else {
                if (updateListView.equalsIgnoreCase("yes")) {
                    Log.d(TAG, "updateFavouriteChIdsList: called... " + ChannelManager.favMoviesIdList.size());
                    adapter.notifyDataSetChanged();
                    chanList.invalidate();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


//---------------------------------------------------------------------------------------------------------------------//

    public void onMainSearch(String name, String abc) {

        // Needs a catalogue adapter, because the search takes over the current category's ids.
        // Spaces become %20, so "night train" is sent as "night%20train"; other characters are
        // left as typed. The request is queued with pages (0, 0).
        if (adapter == null) return;
        searchedMovie = name.replaceAll(" ", "%20");
        abcMovie = abc;
        VodCategory cat = adapter.getCategory();
        clearMovieSearchList();
        movieSearchList.setIds(cat.getId(), cat.getTitle(), cat.getAlias());
        movieSearchList.setSearch(true);

        downloadMovieList(movieSearchList, 0,0);
    }

    /**
     * Search terms read by the download task. They stay set after a search, so later fetches of a
     * search category reuse them.
     */
    String searchedMovie = null;
    String abcMovie = null;

    @Override
    public void onOpenSerie(String cmd) {

    }

    @Override
    public void onCancelSerie() {

    }

}
