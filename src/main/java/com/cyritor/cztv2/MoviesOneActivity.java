/*
 * Drives a two-pane movie browser: a category list on one side and a grid of movies on the other,
 * inside a horizontal scroll view that key handlers slide between the panes. Categories and movies
 * come from Volley form POSTs to Constants.playerServerName, while favorites and history come from
 * local databases. Every source refills the shared Vector currentChannels, which backs
 * moviesAdapter, then notifies the adapter and resets the "n / total" counter. The startup chain
 * must finish first, because getMoviesVolley is the only place moviesAdapter is created.
 * Highlighting a movie fetches its details into the info panel, and clicking it fetches them again
 * and opens MoviesOneSingleActivity.
 */
package com.cyritor.cztv2;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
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
import com.cyritor.cztv2.Adapters.CustomArrayAdapter33;
import com.cyritor.cztv2.Adapters.MoviesOneAdapter;
import com.cyritor.cztv2.Adapters.SearchOptionsAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.PlayerCatDatabase;
import com.cyritor.cztv2.Database.PlayerFavHistoryMoviesDB;
import com.cyritor.cztv2.Database.PlayerFavMoviesDb;
import com.cyritor.cztv2.Keyboards.MovieOneKeyboard;
import com.cyritor.cztv2.Models.MovieCategory;
import com.cyritor.cztv2.Models.MovieChannels;
import com.cyritor.cztv2.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Volley delivers its listener callbacks on the main thread, and the Handler posts here use the
 * main looper. That is why callbacks can touch views and currentChannels directly, and why no
 * callback can run before onCreate returns.
 */
public class MoviesOneActivity extends AppCompatActivity {
    /**
     * Labels offered by the search-options dialog; the list is cleared and refilled from the three
     * SEARCH_* strings each time that dialog opens.
     */
    Vector<String> searchOptionsList;
    /**
     * These labels double as keys, because searchVod compares currentSearchOption against them
     * with equals.
     */
    public String SEARCH_NAME, SEARCH_YEAR, SEARCH_ACTOR;
    /**
     * Chosen search label. It is null until showSearchOptionsDialog first runs, and searchVod
     * calls equals on it, so a search has to come through that dialog.
     */
    String currentSearchOption;
    Utils checkUtils;
    /**
     * One-based position of the highlighted grid item shown in the counter; grid index 4 displays
     * as 5. List reloads reset it to 1.
     */
    int selChannelPos;
    /**
     * The adapter's backing list. Every reload clears and refills this same instance instead of
     * replacing it, so the adapter sees the new contents once notifyDataSetChanged runs.
     */
    Vector<MovieChannels> currentChannels;
    /**
     * Shared queue created lazily by showSelectedVodInfoVolley, getVodInfoVolley and
     * getMoviesOnlyVolley. The two startup loaders build their own local queues instead.
     */
    RequestQueue queue;
    /**
     * Form fields for the next request. Handlers assign a new map here just before calling a
     * request method. Three methods snapshot the reference at call time, while the two startup
     * loaders read the field when Volley builds the body.
     */
    HashMap<String, String> paramHash;
    private static final String TAG = "MoviesOneActivity";
    // Main Components
    HorizontalScrollView horizontalScrollView;
    ListView catsList;
    GridView chanList;
    TextView channelsCountTv;
    /**
     * loadingLayout is shown by the network category clicks and hidden by getMoviesOnlyVolley's
     * response, error and stale-response paths.
     */
    RelativeLayout loadingLayout, mainBack;
    public static final String DATE_FORMAT = "d/M/yyyy";
    ImageView searchButton;
    TextView chanCategory;
    /**
     * Help text that is visible while the grid has focus; the right-key handler shows it, and the
     * back handler and category focus hide it.
     */
    LinearLayout groupInfoLayout;
    /**
     * Size of currentChannels at the last reload, shown as the right-hand number of the counter.
     */
    int totalCategoryItems;
    DisplayMetrics metrics;
    /**
     * Read from the isTablet boolean resource; it picks which window setup onCreate applies.
     */
    boolean tabletSize;
    /**
     * Both stores are always queried and written with Constants.ServerName as the second argument
     * in this class.
     */
    PlayerFavHistoryMoviesDB playerFavHistoryMoviesDB;
    PlayerFavMoviesDb favMoviesDB;
    /**
     * historyClicked and favoriteClicked record which special category the grid shows, and both
     * false means server-loaded movies. Together they decide what a long press, the favorite key
     * and a return from the detail screen do.
     */
    boolean historyClicked = false;
    /**
     * Set by a long press so that the item click which may follow it is ignored. The dialog
     * buttons clear it, and so does highlighting another category.
     */
    boolean onLongClick = false;
    boolean favoriteClicked = false;
    /**
     * Set when back is pressed on the grid. onKeyDown then consumes that back press instead of
     * finishing, so the first back only returns to the categories.
     */
    boolean isFocusOnVOD;
    /**
     * Stream id of the movie most recently targeted by a long press or by the favorite key.
     */
    String selectedVodStreamId = "";
    TextView vodDateTv;
    /**
     * Row of the last clicked category: 0 is all, 1 is favorites, 2 is history, and 3 and up are
     * server categories. getMoviesOnlyVolley compares it with the row that made its request.
     */
    int indexIs;
    /**
     * Set in onDestroy; setDateTime checks it and stops rescheduling itself.
     */
    boolean destroying;
    /**
     * The search-options dialog; its item click handler dismisses it before opening the search
     * dialog.
     */
    Dialog seriesEpDialog;
    // Search dialog components
    private Dialog oneSearchDialog;
    /**
     * Text field of the most recently built search dialog; oneSearch reads it.
     */
    private EditText searchET;
    /**
     * Created only in getMoviesVolley. The favorites, history, search and category handlers call
     * notifyDataSetChanged on it and rely on it existing.
     */
    MoviesOneAdapter moviesAdapter;
    //  Movie Info components
    TextView movieName, genre, age, year, length, director, actors, description;
    RatingBar ratingBar;
    ImageView poster;
    // Info Values
    String movieImage = "";
    String movieGenre = "";
    String moviePlot = "";
    String movieCast = "";
    String movieRating = "";
    String movieDirector = "";
    String releaseDate = "";
    String duration = "";
    String ageIs = "";
    String trailerIs = "";

    /**
     * Sets up the window, background and clock, then wires every list listener and starts the
     * category load through loadPlayerMovies. The listeners are attached after that call, but the
     * results arrive in later main-thread callbacks, so the listeners are in place first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d(TAG, "onCreate: " + tabletSize + " " + metrics.densityDpi + " " + metrics.density + " " + metrics.widthPixels + " " + metrics.heightPixels);
        setContentView(R.layout.activity_movies_one);
        try {
            mainBack = findViewById(R.id.top_relative_layout);
            // The background source comes from the app's private preferences. An empty value
            // selects the bundled drawable, and any other string is handed to Glide as the load
            // model.
            SharedPreferences preferences = getSharedPreferences("apppreffile", MODE_PRIVATE);
            String background = preferences.getString("apppreftvback", "");
            if (background.isEmpty()) {
                Glide.with(this)
                        .load(R.drawable.test1)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                mainBack.setBackground(resource);
                            }

                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {
                                mainBack.setBackgroundColor(ContextCompat.getColor(MoviesOneActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                mainBack.setBackgroundColor(ContextCompat.getColor(MoviesOneActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            } else {
                Glide.with(this).load(background).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mainBack.setBackground(resource);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        mainBack.setBackgroundColor(ContextCompat.getColor(MoviesOneActivity.this, R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mainBack.setBackgroundColor(ContextCompat.getColor(MoviesOneActivity.this, R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        } catch (Exception e) {
            mainBack.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            e.printStackTrace();
        }
        searchOptionsList = new Vector<>();
        SEARCH_NAME = "Search By Name";
        SEARCH_YEAR = "Search By year";
        SEARCH_ACTOR = "Search By Actor";
        // Cleared because getMovieCategoriesVolley appends to this static list. Without this,
        // returning to the screen would list every category a second time.
        ChannelManager1.movieCategories.clear();
        // Find Views
        loadingLayout = findViewById(R.id.loading_layout);
        // init looks up the info-panel views, so it has to run after setContentView has set the
        // layout.
        init();
        checkUtils = new Utils();
        currentChannels = new Vector<>();
        currentChannels.clear();
        selChannelPos = 0;
        chanCategory = findViewById(R.id.channels_category);
        groupInfoLayout = findViewById(R.id.group_info_layout);
        // Both branches keep the screen on and go fullscreen. Tablets also hide the platform
        // action bar and call HomeActivity.hideActionBar.
        if (tabletSize) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Screen wont away on
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            HomeActivity.hideActionBar(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Screen wont away on
        }
        // Shows the clock at once as the time, then the weekday, day, month name and year;
        // setDateTime then refreshes it every 20 seconds.
        try {
            vodDateTv = findViewById(R.id.vod_date_time);
            Calendar now = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            SimpleDateFormat df2 = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
            vodDateTv.setText(df.format(now.getTime()) + " | " + df2.format(now.getTime()));
            new Handler().postDelayed(setDateTime, 20000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        horizontalScrollView = findViewById(R.id.hor_scroll_view);
        searchButton = findViewById(R.id.search_btn);
        // Hidden while focus is in the categories; the right-key handler on the category list
        // shows it after moving to the grid.
        searchButton.setVisibility(View.INVISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchOptionsDialog();
            }
        });
        favMoviesDB = new PlayerFavMoviesDb(this);
        playerFavHistoryMoviesDB = new PlayerFavHistoryMoviesDB(this);
        // Passes "no" because moviesAdapter does not exist yet, so only the favorite ID list is
        // rebuilt.
        updateFavouriteMovieIdsList("no");

        catsList = findViewById(R.id.cat_list);
        chanList = findViewById(R.id.vod_chan_list);
        channelsCountTv = findViewById(R.id.channels_count);
        // Back on the grid slides the scroll view to the categories and sets isFocusOnVOD.
        // Returning false lets the key continue to onKeyDown, which consumes it because of that
        // flag, so the activity stays open.
        chanList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    isFocusOnVOD = true;
                    horizontalScrollView.setSmoothScrollingEnabled(true);
                    horizontalScrollView.arrowScroll(View.FOCUS_LEFT);
                    // hide help text
                    if (groupInfoLayout != null) {
                        groupInfoLayout.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        // Right on the categories moves focus to the grid and slides the view right. The search
        // button appears 700 ms later, once the slide has happened. Returning false leaves the
        // default key handling in place.
        catsList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        Log.d(TAG, "onKey: calls");
                        // Selecting row 0 before requesting focus makes the grid land on its first
                        // movie each time focus moves right.
                        chanList.setSelection(0);
                        chanList.requestFocus();
                        horizontalScrollView.setSmoothScrollingEnabled(true);
                        horizontalScrollView.arrowScroll(View.FOCUS_RIGHT);
                        // Show Search Button
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (searchButton != null) {
                                    searchButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 700);
                        if (groupInfoLayout != null) {
                            groupInfoLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        // Gaining focus on the categories hides what the right-key handler showed.
        catsList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // help text visibility
                    if (groupInfoLayout != null) {
                        groupInfoLayout.setVisibility(View.GONE);
                    }
                    // Hide Search Button
                    searchButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        catsList.setNextFocusRightId(R.id.vod_chan_list);
        chanList.setNextFocusLeftId(R.id.cat_list);
        // Starts the chain of categories first, then all movies; see getMovieCategoriesVolley.
        loadPlayerMovies();
        // Highlighting a row only updates the group header, for example "Group  |  " followed by
        // the row's label. The grid contents change only on a click.
        catsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    onLongClick = false;
                    TextView label = view.findViewById(R.id.label);
                    if (label != null) {
                        if (chanCategory != null) {
                            chanCategory.setText("Group  |  " + label.getText().toString());
                        }
                    }
                    // Search Button
                    searchButton.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Opening a movie stores it with ChannelManager1.setPlayerMoviesChannel, then
        // getVodInfoVolley fetches its details and starts the detail screen. paramHash has to be
        // set before the call because getVodInfoVolley snapshots it.
        chanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // A long press has just been handled on this row, so the click that may follow
                    // it is skipped.
                    if (onLongClick) {
                        return;
                    }
                    // i indexes currentChannels directly, so the adapter rows have to follow that
                    // list's order.
                    MovieChannels channels = currentChannels.get(i);
                    ChannelManager1.setPlayerMoviesChannel(channels);
                    // Now get VOD info
                    paramHash = new HashMap<>();
                    paramHash.clear();
                    paramHash.put("action", "get_vod_info");
                    paramHash.put("vod_id", channels.getStreamId());
                    getVodInfoVolley(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // A long press opens a confirm dialog whose meaning depends on the current view: in
        // history it deletes the entry, in favorites it removes the movie, and elsewhere it
        // toggles favorite status. Returning false leaves the event unconsumed, which is why
        // onLongClick guards the click listener.
        chanList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                onLongClick = true;
                if (historyClicked) {
                    final MovieChannels curCh = currentChannels.get(i);
                    if (curCh != null) {
                        final Dialog historyDialog = new Dialog(MoviesOneActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        @SuppressLint("InflateParams")
                        final View dialogLayout = inflater.inflate(R.layout.app_history_dialog, null);
                        // Hide title bar
                        historyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        historyDialog.setContentView(dialogLayout);
                        // Transparent bg
                        try {
                            historyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TextView historyText = dialogLayout.findViewById(R.id.history_text);
                        Button dialogButtonOK = dialogLayout.findViewById(R.id.dialog_yes);
                        Button dialogButtonNO = dialogLayout.findViewById(R.id.dialog_no);
                        // The dialog is not cancelable, so the only ways out are its two buttons,
                        // and both reset onLongClick.
                        historyDialog.setCancelable(false);
                        historyText.setText("Do you want to delete " + curCh.getName() + " from history?");
                        // Dialog OK Button
                        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (playerFavHistoryMoviesDB != null) {
                                        playerFavHistoryMoviesDB.deleteHistoryChannel(curCh, Constants.ServerName);
                                        // After deleting, the list is rebuilt from the database
                                        // instead of dropping one element. The loop copies the
                                        // rows backwards, so the last row returned shows first:
                                        // rows A, B, C appear as C, B, A.
                                        currentChannels.clear();
                                        Vector<MovieChannels> favChans = playerFavHistoryMoviesDB.getHistoryChannelsData(Constants.ServerName);
                                        if (favChans != null) {
                                            if (!favChans.isEmpty()) {
                                                for (int i = favChans.size() - 1; i >= 0; i--) {
                                                    currentChannels.add(favChans.get(i));
                                                }
                                            }
                                        }
                                        // The rebuilt list is passed to ChannelManager1 as well as
                                        // shown through the adapter.
                                        ChannelManager1.updateMoviesPlease(currentChannels);
                                        moviesAdapter.notifyDataSetChanged();
                                        chanList.invalidate();
                                        catsList.clearFocus();
                                        // Update list pos
                                        try {
                                            // The counter restarts at 1 of the new size, for
                                            // example "1 / 7". With no history left it reads "1 /
                                            // 0".
                                            selChannelPos = 1;
                                            totalCategoryItems = currentChannels.size();
                                            if (channelsCountTv != null) {
                                                channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    onLongClick = false;
                                    if (historyDialog != null) {
                                        if (historyDialog.isShowing()) {
                                            historyDialog.dismiss();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Dialog NO Button
                        dialogButtonNO.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    onLongClick = false;
                                    if (historyDialog != null) {
                                        if (historyDialog.isShowing()) {
                                            historyDialog.dismiss();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        historyDialog.show();
                    }
                } else {
                    // Show Fav dialog
                    final MovieChannels ch = currentChannels.get(i);
                    if (ch != null) {
                        final Dialog favDialog = new Dialog(MoviesOneActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        @SuppressLint("InflateParams")
                        final View dialogLayout = inflater.inflate(R.layout.app_fav_dialog, null);
                        // Hide title bar
                        favDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        favDialog.setContentView(dialogLayout);
                        // Transparent bg
                        try {
                            favDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TextView favText = dialogLayout.findViewById(R.id.fav_text);
                        Button dialogButtonOK = dialogLayout.findViewById(R.id.dialog_okay);
                        Button dialogButtonNO = dialogLayout.findViewById(R.id.dialog_cancel);
                        selectedVodStreamId = ch.getStreamId();
                        // Inside the favorites view the dialog only offers removal and then
                        // refills the grid and the favorite ID list from the database. Elsewhere
                        // it toggles the favorite without changing which movies are listed.
                        if (favoriteClicked) {
                            favDialog.setCancelable(false);
                            favText.setText("Do you want to remove " + ch.getName() + " from Favorite?");
                            dialogButtonOK.setText("Remove");
                            // Fav Delete Click
                            dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (favMoviesDB != null) {
                                        // Removal reloads the whole favorites list from the
                                        // database and rebuilds favMoviesIdList in the same loop,
                                        // so the grid and the ID list stay in step.
                                        favMoviesDB.deleteFavMovie(ch, Constants.ServerName);
                                        currentChannels.clear();
                                        ChannelManager1.favMoviesIdList.clear();
                                        Vector<MovieChannels> favChans = favMoviesDB.getFavMoviesData(Constants.ServerName);
                                        for (MovieChannels movieChannel : favChans) {
                                            currentChannels.add(movieChannel);
                                            ChannelManager1.favMoviesIdList.add(movieChannel.getStreamId());
                                        }
                                        ChannelManager1.updateMoviesPlease(currentChannels);
                                        moviesAdapter.notifyDataSetChanged();
                                        chanList.invalidate();
                                        catsList.clearFocus();
                                        Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();

                                        // Update list pos
                                        try {
                                            selChannelPos = 1;
                                            totalCategoryItems = currentChannels.size();
                                            if (channelsCountTv != null) {
                                                channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    onLongClick = false;
                                    if (favDialog.isShowing()) {
                                        favDialog.dismiss();
                                    }
                                }
                            });
                            dialogButtonNO.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        onLongClick = false;
                                        if (favDialog.isShowing()) {
                                            favDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            favDialog.show();
                        } else {
                            favDialog.setCancelable(false);
                            if (favMoviesDB != null) {
                                // The prompt reflects whether the movie is stored at the moment
                                // the dialog opens. The OK handler checks again when pressed, so
                                // it acts on the state at that moment.
                                if (favMoviesDB.checkAlreadyExist(ch.getStreamId(), Constants.ServerName)) {
                                    favText.setText("Do you want to remove " + ch.getName() + " from Favourite?");
                                    dialogButtonOK.setText("Remove");
                                } else {
                                    favText.setText("Do you want to add " + ch.getName() + " to Favourite?");
                                    dialogButtonOK.setText("Add");
                                }
                            }
                            // Fav Add Click
                            dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (favMoviesDB != null) {
                                        if (favMoviesDB.checkAlreadyExist(ch.getStreamId(), Constants.ServerName)) {
                                            favMoviesDB.deleteFavMovie(ch, Constants.ServerName);
                                            Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                        } else {
                                            favMoviesDB.insertCatData(ch, Constants.ServerName);
                                            Toast.makeText(getBaseContext(), "Added To Favorites.", Toast.LENGTH_LONG).show();
                                        }

                                        // Rebuilds the favorite IDs and redraws the grid without
                                        // reloading it, since the movies listed in this view do
                                        // not change.
                                        updateFavouriteMovieIdsList("yes");
                                    }
                                    onLongClick = false;
                                    if (favDialog.isShowing()) {
                                        favDialog.dismiss();
                                    }
                                }
                            });
                            dialogButtonNO.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        onLongClick = false;
                                        if (favDialog.isShowing()) {
                                            favDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            favDialog.show();
                        }
                    }
                }
                return false;

            }
        });
        // Moving the highlight fetches info for the highlighted movie into the panel and updates
        // the counter; index 2 of 40 shows "3 / 40". A request goes out on each highlight change.
        MoviesOneActivity.this.chanList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    MovieChannels channels = currentChannels.get(i);
                    if (channels != null) {
                        try {
                            paramHash = new HashMap<>();
                            paramHash.clear();
                            paramHash.put("action", "get_vod_info");
                            paramHash.put("vod_id", channels.getStreamId());
                            // The panel's title comes from the grid item passed here; the info
                            // response is not read for the name.
                            showSelectedVodInfoVolley(channels.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        selChannelPos = i + 1;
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A category click maps rows as follows: row 0 requests all movies, 1 shows favorites from
        // the database, 2 shows history, and any later row requests that server category at
        // movieCategories index position - 3, so row 5 uses index 2. indexIs is set first so
        // getMoviesOnlyVolley can tell whether a response still matches the clicked row.
        catsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                try {
                    indexIs = position;
                    currentChannels.clear();
                    if (position == 0) {
                        // All
                        showLoadingPlease();
                        // Clearing both mode flags makes a long press and the favorite key act as
                        // toggles on server results.
                        historyClicked = favoriteClicked = false;
                        paramHash = new HashMap<>();
                        paramHash.clear();
                        paramHash.put("action", "get_vod_streams");
                        getMoviesOnlyVolley();
                    } else if (position == 1) {
                        // Fav
                        historyClicked = false;
                        favoriteClicked = true;
                        currentChannels.clear();
                        // Rebuilt alongside the grid so the favorite IDs match the rows shown.
                        ChannelManager1.favMoviesIdList.clear();
                        Vector<MovieChannels> favChans = favMoviesDB.getFavMoviesData(Constants.ServerName);
                        for (MovieChannels movieChannel : favChans) {
                            currentChannels.add(movieChannel);
                            ChannelManager1.favMoviesIdList.add(movieChannel.getStreamId());
                        }
                        ChannelManager1.updateMoviesPlease(currentChannels);
                        updateFavouriteMovieIdsList("no");
                        moviesAdapter.notifyDataSetChanged();
                        chanList.invalidate();
                        chanList.setSelection(0);
                        // Update list pos
                        try {
                            selChannelPos = 1;
                            totalCategoryItems = currentChannels.size();
                            if (channelsCountTv != null) {
                                channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (position == 2) {
                        // History
                        historyClicked = true;
                        // In history mode a long press offers deletion instead of favorites.
                        favoriteClicked = false;
                        if (playerFavHistoryMoviesDB != null) {
                            currentChannels.clear();
                            Vector<MovieChannels> favChans = playerFavHistoryMoviesDB.getHistoryChannelsData(Constants.ServerName);
                            if (favChans != null) {
                                if (!favChans.isEmpty()) {
                                    for (int i = favChans.size() - 1; i >= 0; i--) {
                                        currentChannels.add(favChans.get(i));
                                    }
                                }
                            }

                            ChannelManager1.updateMoviesPlease(currentChannels);
                            moviesAdapter.notifyDataSetChanged();
                            chanList.invalidate();
                            chanList.setSelection(0);
                            // Update list pos
                            try {
                                selChannelPos = 1;
                                totalCategoryItems = currentChannels.size();
                                if (channelsCountTv != null) {
                                    channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showLoadingPlease();
                        historyClicked = false;
                        favoriteClicked = false;
                        paramHash = new HashMap<>();
                        paramHash.clear();
                        paramHash.put("action", "get_vod_streams");
                        paramHash.put("category_id", ChannelManager1.movieCategories.get(position - 3).getCatId());
                        getMoviesOnlyVolley();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Posts get_vod_info for the highlighted movie and fills the info panel. A response without an
     * "info" object, or one that is not JSON, throws into the outer catch and leaves the panel as
     * it was.
     */
    private void showSelectedVodInfoVolley(final String name) {
        if (queue == null) {
            queue = Volley.newRequestQueue(MoviesOneActivity.this);
        }
        final HashMap<String, String> requestParams = paramHash;
        final StringRequest movieInfoVolley = new StringRequest(Request.Method.POST, Constants.playerServerName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONObject info = jObj.getJSONObject("info");
                            // Each field falls back to "n/a" when its key is absent, and the
                            // poster and rating code below test for that marker.
                            if (info.has("movie_image")) {
                                movieImage = info.getString("movie_image");
                            } else {
                                movieImage = "n/a";
                            }
                            if (info.has("genre")) {
                                movieGenre = info.getString("genre");
                            } else {
                                movieGenre = "n/a";
                            }
                            if (info.has("plot")) {
                                moviePlot = info.getString("plot");
                            } else {
                                moviePlot = "n/a";
                            }
                            if (info.has("cast")) {
                                movieCast = info.getString("cast");
                            } else {
                                movieCast = "n/a";
                            }
                            if (info.has("rating")) {
                                movieRating = info.getString("rating");
                            } else {
                                movieRating = "n/a";
                            }
                            if (info.has("director")) {
                                movieDirector = info.getString("director");
                            } else {
                                movieDirector = "n/a";
                            }
                            if (info.has("releasedate")) {
                                releaseDate = info.getString("releasedate");
                            } else {
                                releaseDate = "n/a";
                            }
                            if (info.has("duration")) {
                                duration = info.getString("duration");
                            } else {
                                duration = "n/a";
                            }
                            if (info.has("age")) {
                                ageIs = info.getString("age");
                            } else {
                                ageIs = "n/a";
                            }
                            try {
                                // A real image value loads with the placeholder shown meanwhile.
                                // The "n/a" marker or an empty value shows the placeholder alone.
                                if (movieImage != null && !movieImage.isEmpty() && !movieImage.equalsIgnoreCase("n/a")) {
                                    Picasso.with(MoviesOneActivity.this).load(movieImage).fit().placeholder(R.drawable.placeholderblue1).into(poster);
                                } else {
                                    Picasso.with(MoviesOneActivity.this).load(R.drawable.placeholderblue1).fit().into(poster);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Update Views
                            movieName.setText(name);
                            age.setText(ageIs + "");
                            genre.setText(movieGenre);
                            year.setText(releaseDate);
                            length.setText(duration);
                            director.setText(movieDirector + "");
                            actors.setText(movieCast + "");
                            description.setText(moviePlot);
                            // Rating
                            try {
                                Log.d(TAG, "onCreateView: " + movieRating);
                                // The rating text is halved: "7.4" gives 3.7 and "10" gives 5. The
                                // strings "null", empty and "N/A" in any case give 0. Text that is
                                // not a number throws inside this try and leaves the bar as it
                                // was.
                                if (movieRating != null && !movieRating.equals("null") && !movieRating.isEmpty()) {
                                    if (!movieRating.equalsIgnoreCase("N/A")) {
                                        float rateIs = ((Float.parseFloat(movieRating)) / 2f);
                                        Log.d(TAG, "onCreateView: " + rateIs);
                                        ratingBar.setRating(rateIs);
                                    } else {
                                        ratingBar.setRating(0f);
                                    }
                                } else {
                                    ratingBar.setRating(0f);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Volley error : " + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The request body uses the parameters captured when the request was queued, so a
                // later handler that replaces paramHash does not change what this request sends.
                if (requestParams == null) return null;
                Map<String, String> params = new HashMap<>();
                for (String key : requestParams.keySet()) {
                    params.put(key, requestParams.get(key));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        queue.add(movieInfoVolley);
    }

    /**
     * Posts get_vod_info for a clicked movie and, on success, starts MoviesOneSingleActivity with
     * request code 7274, which onActivityResult checks. If "info" or "movie_data", or any of the
     * four keys read from movie_data, is missing, the JSON call throws, the catch logs it, and no
     * screen opens.
     */
    private void getVodInfoVolley(final int position) {
        if (queue == null) {
            queue = Volley.newRequestQueue(MoviesOneActivity.this);
        }
        final HashMap<String, String> requestParams = paramHash;
        final StringRequest vodInfo = new StringRequest(Request.Method.POST, Constants.playerServerName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject info = jObj.getJSONObject("info");
                    // These locals shadow the info fields of the same names, so this response
                    // leaves the info panel's stored values untouched.
                    String youtube = "";
                    String movieImage = "";
                    String movieGenre = "";
                    String moviePlot = "";
                    String movieCast = "";
                    String movieRating = "";
                    String movieDirector = "";
                    String releaseDate = "";
                    String duration = "";
                    String coverback = "";
                    if (info.has("youtube_trailer")) {
                        youtube = info.getString("youtube_trailer");
                    } else {
                        youtube = "n/a";
                    }
                    if (info.has("movie_image")) {
                        movieImage = info.getString("movie_image");
                    } else {
                        movieImage = "n/a";
                    }
                    if (info.has("genre")) {
                        movieGenre = info.getString("genre");
                    } else {
                        movieGenre = "n/a";
                    }
                    if (info.has("plot")) {
                        moviePlot = info.getString("plot");
                    } else {
                        moviePlot = "n/a";
                    }
                    if (info.has("cast")) {
                        movieCast = info.getString("cast");
                    } else {
                        movieCast = "n/a";
                    }
                    if (info.has("rating")) {
                        movieRating = info.getString("rating");
                    } else {
                        movieRating = "n/a";
                    }
                    if (info.has("director")) {
                        movieDirector = info.getString("director");
                    } else {
                        movieDirector = "n/a";
                    }
                    if (info.has("releasedate")) {
                        releaseDate = info.getString("releasedate");
                    } else {
                        releaseDate = "n/a";
                    }
                    if (info.has("duration")) {
                        duration = info.getString("duration");
                    } else {
                        duration = "n/a";
                    }
                    // Only the first entry of the backdrop_path array is kept. An absent key, an
                    // empty array, a non-array value or a non-string entry all end as the string
                    // "null".
                    try {
                        if (info.has("backdrop_path")) {
                            JSONArray coverArr = info.getJSONArray("backdrop_path");
                            coverback = (String) coverArr.get(0);
                        } else {
                            coverback = "null";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        coverback = "null";
                    }
                    // Movie data
                    JSONObject movieData = jObj.getJSONObject("movie_data");
                    String streamid = movieData.getString("stream_id");
                    String catid = movieData.getString("category_id");
                    String name = movieData.getString("name");
                    String streamExt = movieData.getString("container_extension");
                    Intent movieSingleIntent = new Intent(MoviesOneActivity.this, MoviesOneSingleActivity.class);
                    movieSingleIntent.putExtra("movieImage", movieImage);
                    movieSingleIntent.putExtra("movieGenre", movieGenre);
                    movieSingleIntent.putExtra("moviePlot", moviePlot);
                    movieSingleIntent.putExtra("movieCast", movieCast);
                    movieSingleIntent.putExtra("movieRating", movieRating);
                    movieSingleIntent.putExtra("movieDirector", movieDirector);
                    movieSingleIntent.putExtra("releaseDate", releaseDate);
                    movieSingleIntent.putExtra("duration", duration);
                    movieSingleIntent.putExtra("coverback", coverback);
                    movieSingleIntent.putExtra("youtube", youtube);
                    movieSingleIntent.putExtra("streamId", streamid);
                    movieSingleIntent.putExtra("categoryId", catid);
                    movieSingleIntent.putExtra("name", name);
                    movieSingleIntent.putExtra("streamExt", streamExt);
                    // isFav, mIndex and catIndex tell the detail screen where the movie came from:
                    // whether the favorites view is open, the grid index and the category row.
                    movieSingleIntent.putExtra("isFav", favoriteClicked);
                    movieSingleIntent.putExtra("mIndex", position);
                    movieSingleIntent.putExtra("catIndex", indexIs);
                    startActivityForResult(movieSingleIntent, 7274);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Volley error : " + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                if (requestParams == null) return null;
                Map<String, String> params = new HashMap<>();
                for (String key : requestParams.keySet()) {
                    params.put(key, requestParams.get(key));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        queue.add(vodInfo);
    }

    /**
     * destroying is set before the super call so that setDateTime stops posting itself. A callback
     * that is already posted still runs once.
     */
    @Override
    public void onDestroy() {
        destroying = true;
        super.onDestroy();
    }

    /**
     * The info-panel views exist only once the activity layout is set, which is why onCreate calls
     * this after setContentView.
     */
    private void init() {
        // Init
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
     * Filters the list returned by ChannelManager1.getMoviesPlease into currentChannels by a
     * case-insensitive substring of the movie name; each of the three branches applies that same
     * test, so query "star" matches "Lone Star". An empty query returns before anything changes.
     * Afterwards the counter reads "1 / n".
     */
    private void searchVod(String query) {
        if (query.length() == 0) {
            return;
        }
        currentChannels.clear();
        if (currentSearchOption.equals(SEARCH_NAME)) {
            for (MovieChannels movieChannel : ChannelManager1.getMoviesPlease()) {
                if (movieChannel.getName().toLowerCase().contains(query.toString().toLowerCase())) {
                    currentChannels.add(movieChannel);
                }
            }
        } else if (currentSearchOption.equals(SEARCH_YEAR)) {
            for (MovieChannels movieChannel : ChannelManager1.getMoviesPlease()) {
                if (movieChannel.getName().toLowerCase().contains(query.toString().toLowerCase())) {
                    currentChannels.add(movieChannel);
                }
            }
        } else {
            for (MovieChannels movieChannel : ChannelManager1.getMoviesPlease()) {
                if (movieChannel.getName().toLowerCase().contains(query.toString().toLowerCase())) {
                    currentChannels.add(movieChannel);
                }
            }
        }
        moviesAdapter.notifyDataSetChanged();
        try {
            selChannelPos = 1;
            totalCategoryItems = currentChannels.size();
            if (channelsCountTv != null) {
                channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the clock text, then reposts itself after 20000 ms on a new main-thread Handler
     * until destroying is set.
     */
    Runnable setDateTime = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar now = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                SimpleDateFormat df2 = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
                if (vodDateTv != null) {
                    vodDateTv.setText(df.format(now.getTime()).toString() + " | " + df2.format(now.getTime()).toString());
                }
                if (!destroying) {
                    new Handler().postDelayed(setDateTime, 20000);
                }
            } catch (Exception e) {
                Log.d("DevLog", "Exception in setTime");
            }
        }
    };

    /**
     * Back is consumed once after the grid's back handler has set isFocusOnVOD, and otherwise
     * finishes the activity. Menu opens the search options, and Constants.favButton toggles the
     * favorite for the highlighted grid item. Every path except the consumed back also falls
     * through to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFocusOnVOD) {
                isFocusOnVOD = false;
                return true;
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            showSearchOptionsDialog();
        } else if (keyCode == Constants.favButton) {
            try {
                if (currentChannels != null && chanList != null) {
                    // With no highlighted item, getSelectedItemPosition returns -1, get throws,
                    // and the catch below absorbs it, so the key does nothing.
                    final MovieChannels vodInfo = currentChannels.get(chanList.getSelectedItemPosition());
                    if (vodInfo != null) {
                        selectedVodStreamId = vodInfo.getStreamId();
                        // In the favorites view this only removes, then reloads the grid and the
                        // ID list from the database, as the long-press dialog does.
                        if (favoriteClicked) {
                            if (favMoviesDB != null) {
                                favMoviesDB.deleteFavMovie(vodInfo, Constants.ServerName);
                                currentChannels.clear();
                                ChannelManager1.favMoviesIdList.clear();
                                Vector<MovieChannels> favChans = favMoviesDB.getFavMoviesData(Constants.ServerName);
                                for (MovieChannels movieChannel : favChans) {
                                    currentChannels.add(movieChannel);
                                    ChannelManager1.favMoviesIdList.add(movieChannel.getStreamId());
                                }
                                ChannelManager1.updateMoviesPlease(currentChannels);
                                moviesAdapter.notifyDataSetChanged();
                                chanList.invalidate();
                                catsList.clearFocus();
                                Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                // Update list pos
                                try {
                                    selChannelPos = 1;
                                    totalCategoryItems = currentChannels.size();
                                    if (channelsCountTv != null) {
                                        channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (favMoviesDB != null) {
                                if (favMoviesDB.checkAlreadyExist(vodInfo.getStreamId(), Constants.ServerName)) {
                                    favMoviesDB.deleteFavMovie(vodInfo, Constants.ServerName);
                                    Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                } else {
                                    favMoviesDB.insertCatData(vodInfo, Constants.ServerName);
                                    Toast.makeText(getBaseContext(), "Added To Favorites.", Toast.LENGTH_LONG).show();
                                }

                                updateFavouriteMovieIdsList("yes");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This is not called within this class. It asks for the parental PIN and, only on a match with
     * Constants.parentPassword, loads the movies for the category at that list row.
     */
    public void showLockDialog(final int position) {
        try {
            final Dialog lockDialog = new Dialog(this);
            @SuppressLint("InflateParams") View lockDialogLayout = getLayoutInflater().inflate(R.layout.lock_dialog, null);
            final EditText reqET = lockDialogLayout.findViewById(R.id.lock_et);
            Button ok = lockDialogLayout.findViewById(R.id.lock_ok_button);
            Button cancel = lockDialogLayout.findViewById(R.id.lock_cancel_button);
            // Hide title bar
            lockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            lockDialog.setContentView(lockDialogLayout);
            // Transparent bg
            try {
                lockDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty entry keeps the dialog open with a toast. A wrong PIN does the
                    // same, and only a match starts the load and closes the dialog.
                    if (reqET.getText().toString().equals("") || reqET.getText().toString().isEmpty()) {
                        Toast.makeText(MoviesOneActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Constants.parentPassword.equals(reqET.getText().toString())) {
                            // get channels
                            paramHash = new HashMap<>();
                            paramHash.clear();
                            paramHash.put("action", "get_vod_streams");
                            // Uses the same position - 3 mapping as the category click, so
                            // position must be a server category row of 3 or more.
                            paramHash.put("category_id", ChannelManager1.movieCategories.get(position - 3).getCatId());
                            // Get Data
                            getMoviesOnlyVolley();
                            if (lockDialog.isShowing()) {
                                lockDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(MoviesOneActivity.this, "Incorrect Pin", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lockDialog.isShowing()) {
                        lockDialog.dismiss();
                    }
                }
            });
            lockDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Favorites may have changed on the detail screen. In the favorites view the grid is refilled
     * from the database; elsewhere only the favorite IDs are rebuilt and the grid redrawn. The
     * action bar is hidden again after every result, whatever its code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult req=" + requestCode + ", res=" + resultCode);
        if (requestCode == 7274) {
            // Update Fav Movies
            try {
                if (favoriteClicked) {
                    currentChannels.clear();
                    ChannelManager1.favMoviesIdList.clear();
                    Vector<MovieChannels> favChans = favMoviesDB.getFavMoviesData(Constants.ServerName);
                    for (MovieChannels movieChannel : favChans) {
                        currentChannels.add(movieChannel);
                        ChannelManager1.favMoviesIdList.add(movieChannel.getStreamId());
                    }
                    moviesAdapter.notifyDataSetChanged();
                    chanList.invalidate();
                    catsList.clearFocus();
                    // Update list pos
                    try {
                        selChannelPos = 1;
                        totalCategoryItems = currentChannels.size();
                        if (channelsCountTv != null) {
                            channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        updateFavouriteMovieIdsList("yes");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        HomeActivity.hideActionBar(this);
    }

    /**
     * Rebuilds ChannelManager1.favMoviesIdList from the stream IDs in the favorites database.
     * Passing "yes" in any letter case also notifies moviesAdapter and redraws the grid; any other
     * value skips that, which is needed before moviesAdapter exists.
     */
    private void updateFavouriteMovieIdsList(String refresh) {
        try {
            if (favMoviesDB != null) {
                ChannelManager1.favMoviesIdList.clear();
                Vector<MovieChannels> favChans = favMoviesDB.getFavMoviesData(Constants.ServerName);
                for (MovieChannels movieChannel : favChans) {
                    ChannelManager1.favMoviesIdList.add(movieChannel.getStreamId());
                }
            }
            if (refresh.equalsIgnoreCase("yes")) {
                moviesAdapter.notifyDataSetChanged();
                chanList.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts loading by asking for get_vod_categories; that response then chains into the first
     * movie load.
     */
    void loadPlayerMovies() {
        paramHash = new HashMap<>();
        paramHash.clear();
        paramHash.put("action", "get_vod_categories");
        // Get Data
        getMovieCategoriesVolley();
    }

    /**
     * Posts get_vod_categories and appends each category to ChannelManager1.movieCategories unless
     * its name, prefixed with Constants.connectedServerName, is in the movieptable category data.
     * It then fills the category list, focuses its first row and requests all movies through
     * getMoviesVolley. A parse error stops the chain there.
     */
    private void getMovieCategoriesVolley() {
        RequestQueue queue = Volley.newRequestQueue(MoviesOneActivity.this);
        final StringRequest movieCatsInfo = new StringRequest(Request.Method.POST, Constants.playerServerName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    PlayerCatDatabase catMovieDatabase = new PlayerCatDatabase(MoviesOneActivity.this);
                    // Stored category names to leave out, read once for each response.
                    Vector<String> popupCatNamesMoviesDb = catMovieDatabase.getCategoryData("movieptable");
                    JSONArray joMovieCats = null;

                    joMovieCats = new JSONArray(response);
                    for (int i = 0; i < joMovieCats.length(); i++) {
                        MovieCategory category = MovieCategory.FROMJson(joMovieCats.getJSONObject(i));
                        // With server name "A" and category "Drama", "ADrama" is looked up in the
                        // stored list.
                        String uniqueCatName = Constants.connectedServerName + category.getCatName();
                        if (!popupCatNamesMoviesDb.contains(uniqueCatName)) {
                            ChannelManager1.movieCategories.add(category);
                        }
                    }
                    // Update Cats List
                    catsList.setAdapter(new CustomArrayAdapter33(MoviesOneActivity.this, ChannelManager1.getMovieCatString(MoviesOneActivity.this)));
                    catsList.requestFocus();
                    catsList.setSelection(0);
                    // All Movies
                    paramHash = new HashMap<>();
                    paramHash.clear();
                    paramHash.put("action", "get_vod_streams");
                    // Get Data
                    getMoviesVolley();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("mylog", "Volley error : " + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Reads paramHash when Volley builds the body, not when the request was queued.
                if (paramHash == null) return null;
                Map<String, String> params = new HashMap<>();
                for (String key : paramHash.keySet()) {
                    params.put(key, paramHash.get(key));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // 10 second timeout with one retry. Caching is off so that each visit fetches fresh data.
        movieCatsInfo.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        movieCatsInfo.setShouldCache(false);
        queue.add(movieCatsInfo);
    }

    /**
     * Posts get_vod_streams with no category, fills currentChannels, sorts it and creates
     * moviesAdapter over it. Later refreshes all depend on this having run, since no other method
     * creates the adapter.
     */
    private void getMoviesVolley() {
        RequestQueue queue = Volley.newRequestQueue(MoviesOneActivity.this);
        final StringRequest movieCatsInfo = new StringRequest(Request.Method.POST, Constants.playerServerName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    currentChannels.clear();
                    Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                    JSONArray joMovies = null;

                    joMovies = new JSONArray(response);
                    for (int i = 0; i < joMovies.length(); i++) {
                        // One Calendar in the English locale is shared by every FROMJson call in
                        // the loop.
                        currentChannels.add(MovieChannels.FROMJson(joMovies.getJSONObject(i), cal));
                    }
                    ChannelManager1.updateMoviesPlease(currentChannels);
                    // Newest added first
                    Collections.sort(currentChannels, new Comparator<MovieChannels>() {
                        @Override
                        public int compare(MovieChannels o1, MovieChannels o2) {
                            try {
                                if (o1.getMovieAdded() != null && o2.getMovieAdded() != null) {
                                    DateFormat f = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");
                                    Date date1 = f.parse(o2.getMovieAdded());
                                    Date date2 = f.parse(o1.getMovieAdded());
                                    return date1.compareTo(date2);
                                }
                                return 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    moviesAdapter = new MoviesOneAdapter(MoviesOneActivity.this, R.layout.category_text_item33, currentChannels);
                    moviesAdapter.notifyDataSetChanged();
                    chanList.setAdapter(moviesAdapter);
                    chanList.setSelection(0);
                    // Update list pos
                    try {
                        // selChannelPos is not reset here. At startup it is still 0, so the
                        // counter reads, for example, "0 / 120" until the selection listener
                        // updates it.
                        totalCategoryItems = currentChannels.size();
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("mylog", "Volley error : " + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                if (paramHash == null) return null;
                Map<String, String> params = new HashMap<>();
                for (String key : paramHash.keySet()) {
                    params.put(key, paramHash.get(key));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        movieCatsInfo.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        movieCatsInfo.setShouldCache(false);
        queue.add(movieCatsInfo);
    }

    /**
     * Posts get_vod_streams for the clicked category and refills the existing adapter's list.
     * requestIndex snapshots indexIs so that a response for a row already left is dropped. If row
     * 4 is clicked and then row 1, row 4's answer is ignored when it arrives, and since rows 1 and
     * 2 make no request, the loading layout is hidden here.
     */
    private void getMoviesOnlyVolley() {
        if (queue == null) {
            queue = Volley.newRequestQueue(MoviesOneActivity.this);
        }
        final HashMap<String, String> requestParams = paramHash;
        final int requestIndex = indexIs;
        final StringRequest movieCatsInfo = new StringRequest(Request.Method.POST, Constants.playerServerName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (requestIndex != indexIs) {
                        if (indexIs == 1 || indexIs == 2) {
                            cancelLoadingPlease();
                        }
                        return;
                    }
                    currentChannels.clear();
                    Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                    JSONArray joMovies = null;
                    joMovies = new JSONArray(response);
                    for (int i = 0; i < joMovies.length(); i++) {
                        currentChannels.add(MovieChannels.FROMJson(joMovies.getJSONObject(i), cal));
                    }
                    ChannelManager1.updateMoviesPlease(currentChannels);
                    // Newest added first
                    Collections.sort(currentChannels, new Comparator<MovieChannels>() {
                        @Override
                        public int compare(MovieChannels o1, MovieChannels o2) {
                            try {
                                if (o1.getMovieAdded() != null && o2.getMovieAdded() != null) {
                                    DateFormat f = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");
                                    Date date1 = f.parse(o2.getMovieAdded());
                                    Date date2 = f.parse(o1.getMovieAdded());
                                    return date1.compareTo(date2);
                                }
                                return 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    // The loading layout is hidden before the adapter refresh, and the catch and
                    // the error listener also hide it.
                    cancelLoadingPlease();
                    moviesAdapter.notifyDataSetChanged();
                    chanList.invalidate();
                    chanList.setSelection(0);

                    // Update list pos
                    try {
                        totalCategoryItems = currentChannels.size();
                        if (channelsCountTv != null) {
                            channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    cancelLoadingPlease();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelLoadingPlease();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                if (requestParams == null) return null;
                Map<String, String> params = new HashMap<>();
                for (String key : requestParams.keySet()) {
                    params.put(key, requestParams.get(key));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Same timeout, retry and no-cache settings as the startup loaders.
        movieCatsInfo.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        movieCatsInfo.setShouldCache(false);
        queue.add(movieCatsInfo);
    }

    /**
     * Makes the loading layout visible; the category click handler calls this for row 0 and for
     * the server category rows.
     */
    private void showLoadingPlease() {
        try {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelLoadingPlease() {
        try {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the search dialog. The custom MovieOneKeyboard gets an InputConnection created from
     * searchET, so its keys edit that field. The dialog is sized to 70% by 42% of the display, so
     * a 1920 x 1080 screen gives 1344 x 453 pixels.
     */
    public void showSearchDialog() {
        try {
            // Dialog initiation
            oneSearchDialog = new Dialog(this);
            LayoutInflater dialog_inflater = getLayoutInflater();
            View dialogLayout = dialog_inflater.inflate(R.layout.movie_one_search_dialog, null);
            MovieOneKeyboard keyboard;
            keyboard = dialogLayout.findViewById(R.id.movie_one_full_keyboard);
            searchET = dialogLayout.findViewById(R.id.movie_one_search_et);
            InputConnection ic = searchET.onCreateInputConnection(new EditorInfo());
            keyboard.setInputConnection(ic);
            oneSearchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            oneSearchDialog.setContentView(dialogLayout);
            // Transparent bg
            try {
                oneSearchDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dialog size
            try {
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
                int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.42);
                oneSearchDialog.getWindow().setLayout(width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Show dialog
            try {
                oneSearchDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the search typed into the dialog. An empty field only shows a toast and keeps the
     * dialog open; otherwise the dialog closes and searchVod filters the grid.
     */
    public void oneSearch() {
        try {
            if (searchET != null && searchET.getText().toString().isEmpty()) {
                Toast.makeText(this, "no text found to search", Toast.LENGTH_SHORT).show();
            } else {
                // Dismiss search dialog
                if (oneSearchDialog.isShowing()) {
                    oneSearchDialog.dismiss();
                }
                // Update movie list
                searchVod(searchET.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Search options
    public void showSearchOptionsDialog() {
        // The option list is rebuilt each time with name search preselected, so a choice from an
        // earlier search is not kept. Picking a row stores it in currentSearchOption, closes this
        // dialog and opens the search dialog.
        try {
            // Add options
            searchOptionsList.clear();
            searchOptionsList.add(SEARCH_NAME);
            searchOptionsList.add(SEARCH_YEAR);
            searchOptionsList.add(SEARCH_ACTOR);
            // Set default option
            currentSearchOption = SEARCH_NAME;
            seriesEpDialog = new Dialog(this);
            LayoutInflater dInflater = getLayoutInflater();
            @SuppressLint("InflateParams")
            View dLayout = dInflater.inflate(R.layout.search_options_listview, null);
            ListView searchOptionsListView = dLayout.findViewById(R.id.series_ep_listview);
            seriesEpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seriesEpDialog.setContentView(dLayout);
            try {
                seriesEpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            searchOptionsListView.setAdapter(new SearchOptionsAdapter(this.searchOptionsList, MoviesOneActivity.this));
            searchOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                    try {
                        // Option selected
                        currentSearchOption = searchOptionsList.get(i);
                        if (seriesEpDialog != null && seriesEpDialog.isShowing()) {
                            seriesEpDialog.dismiss();
                        }
                        // Lets perform search
                        showSearchDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            seriesEpDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
