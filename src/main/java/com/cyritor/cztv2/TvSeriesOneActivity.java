/*
 * Shows a TV-series browser: a category list on one side and a grid of series on the other. The
 * data comes from form-encoded POST requests to Constants.playerServerName and from local
 * favorites and history tables. Startup loads the categories, and that response then chains a
 * request for every series. Picking a category refills the shared currentChannels vector, either
 * through a get_series request or from a database table, and then notifies the grid adapter.
 * Highlighting a series fetches its info into a side panel, while clicking one fetches the same
 * info and opens TvSeriesM3uDetailActivity. The listeners and request callbacks share several
 * flags and the paramHash field, so each handler sets them before it issues a request.
 */
package com.cyritor.cztv2;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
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
import com.cyritor.cztv2.Adapters.TvSeriesOneAdapter;
import com.cyritor.cztv2.Adapters.TvSeriesOneSeasonAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.FavTvSeriesDB;
import com.cyritor.cztv2.Database.HistorySeriesDb;
import com.cyritor.cztv2.Database.PlayerCatDatabase;
import com.cyritor.cztv2.Keyboards.SeriesOneKeyboard;
import com.cyritor.cztv2.Models.TvSeriesCategory;
import com.cyritor.cztv2.Models.TvSeriesChannels;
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
 * Keeps all list and panel state in fields shared by the listeners set up in onCreate. Volley
 * delivers responses on the main thread, so its callbacks can change these fields and views
 * directly without extra synchronization.
 */
public class TvSeriesOneActivity extends AppCompatActivity {
    private static final String TAG = "TvSeriesOneActivity";
    TextView movieName,actors,length,genre, year, age, director, description,chanCategory,channelsCountTv;
    ListView catsList;
    ImageView poster,searchButton;
    RatingBar ratingBar;
    TvSeriesOneAdapter seriesAdapter;
    TvSeriesOneSeasonAdapter tvSeriesSeasonAdapter;
    GridView chanList;
    /**
     * Holds the parameters for the next request. Every caller assigns a fresh map rather than
     * changing the old one. This lets the requests that copy the reference into requestParams keep
     * their own parameters after paramHash is replaced.
     */
    HashMap<String, String> paramHash;
    /**
     * The grid's Back listener sets isFocusOnVOD, so onKeyDown consumes that same Back press
     * instead of closing the screen. The destroying flag stops the clock Runnable from posting
     * itself again.
     */
    boolean tabletSize,isFocusOnVOD, destroying;
    DisplayMetrics metrics;
    HorizontalScrollView horizontalScrollView;
    Utils checkUtils;
    /**
     * Total shown on the right of the counter, for example the 42 in "3 / 42". Every path that
     * refills currentChannels recomputes it from the new size.
     */
    int totalCategoryItems;
    /**
     * historyClicked and favoriteClicked record which special category is showing. At most one is
     * true, and both are false for the all-series and server categories. The long press and the
     * favorite key both branch on them.
     */
    boolean historyClicked = false;
    Vector<TvSeriesChannels> currentChannels = new Vector<>();
    TextView vodDateTv;
    /**
     * Set on a long press so that a click from the same gesture does not open the detail screen.
     * The dialog buttons clear it, and so does highlighting a category.
     */
    boolean onLongClick = false;
    boolean favoriteClicked = false;
    FavTvSeriesDB favSeriesDb;
    HistorySeriesDb historySeriesDb;
    String selectedSeriesStreamId = "";
    /**
     * Created lazily and shared by the two info requests and by the per-category series request.
     * The startup category and all-series requests each build a separate queue of their own.
     */
    RequestQueue queue;
    String seriesStreamId = "";
    /**
     * One-based position shown on the left of the counter. A highlighted grid index of 4 shows as
     * 5.
     */
    int selChannelPos = 0;
    /**
     * Category list position of the most recent click. A pending get_series request compares its
     * captured copy against this value to drop responses that arrive after the user has moved on.
     */
    int indexIs = 0;
    /**
     * Last fetched series details. Both info requests overwrite these fields and store "n/a" for
     * any key missing from the response's info object.
     */
    String youtubeTrailer = "";
    String seriesName="";
    String seriesImage="";
    String seriesGenre="";
    String seriesPlot="";
    String seriesCast="";
    String seriesDirector="";
    String releaseDate="";
    String seriesRating="";
    String coverBack = "";
    RelativeLayout loadingLayout;
    LinearLayout groupInfoLayout;
    RelativeLayout mainBack;
    /**
     * Kept in fields because searchNormalSeries runs after showSearchDialog has returned and still
     * needs the dialog to dismiss and the text field to read.
     */
    private Dialog seriesEpDialog;
    private EditText searchET;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource flag that selects the window setup below. Both branches keep the screen on and
        // go fullscreen. Only the tablet branch also changes system UI visibility and hides the
        // action bars.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d(TAG, "onCreate: "+tabletSize+" "+metrics.densityDpi+" "+metrics.density +" "+metrics.widthPixels+" "+metrics.heightPixels);
        setContentView(R.layout.activity_tv_series_one);
        if(tabletSize) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideActionBar(this);
        }else{
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
        try {
            mainBack = findViewById(R.id.top_relative_layout);
            SharedPreferences prefs;
            // Optional background image address read from the app preferences. An empty or absent
            // value falls back to the bundled drawable in the first branch.
            prefs = getSharedPreferences("apppreffile", Context.MODE_PRIVATE);
            String value =  prefs.getString("apppreftvback","");
            if(value.isEmpty()){
                // Glide delivers into a CustomTarget so the image can become the layout background
                // instead of an ImageView source. The solid settings color is shown while loading
                // and again if loading fails.
                Glide.with(this).load(R.drawable.test1).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mainBack.setBackground(resource);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        mainBack.setBackgroundColor(ContextCompat.getColor(TvSeriesOneActivity.this, R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mainBack.setBackgroundColor(ContextCompat.getColor(TvSeriesOneActivity.this, R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }else{
                Glide.with(this).load(value).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mainBack.setBackground(resource);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        mainBack.setBackgroundColor(ContextCompat.getColor(TvSeriesOneActivity.this, R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mainBack.setBackgroundColor(ContextCompat.getColor(TvSeriesOneActivity.this, R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }



        }catch (Exception e){
            // Reached only if a lookup or Glide call above throws. The same solid settings color
            // is then applied directly.
            mainBack.setBackgroundColor(ContextCompat.getColor(TvSeriesOneActivity.this, R.color.colorSettingBackground));
            e.printStackTrace();
        }
        // Category positions 3 and above index this shared list. It is emptied here before
        // loadPlayerSeries appends the server categories, so a second launch of the screen does
        // not add each category twice.
        ChannelManager1.tvSeriesCategories.clear();
        loadingLayout = findViewById(R.id.loading_layout);
        // init binds the side panel views that the info callbacks write to, so it runs before any
        // request is sent.
        init();
        checkUtils = new Utils();
        currentChannels.clear();
        groupInfoLayout = findViewById(R.id.group_info_layout);
        chanCategory = findViewById(R.id.channels_category);
        favSeriesDb = new FavTvSeriesDB(this);
        historySeriesDb = new HistorySeriesDb(this);
        // Loads the favorite ids into ChannelManager1.favSeriesIdsList without refreshing the
        // grid, because seriesAdapter does not exist yet at this point.
        updateFavouriteSeriesIdsList("no");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try{
            vodDateTv = findViewById(R.id.vod_date_time);
            Calendar ci = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            SimpleDateFormat ssdf = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
            // Shows the time, a separator, then the weekday, day, month name and year in the
            // default locale. The setDateTime Runnable repeats this every 20000 ms.
            vodDateTv.setText(sdf.format(ci.getTime())+" | "+ssdf.format(ci.getTime()));
            // start timer
            new Handler().postDelayed(setDateTime,20000);
        }  catch (Exception e){
            e.printStackTrace();
        }
        horizontalScrollView = findViewById(R.id.hor_scroll_view);
        searchButton = findViewById(R.id.search_btn);
        // The search button stays hidden until focus moves into the grid. The Right-key handler
        // reveals it, and focus returning to the category list hides it again.
        searchButton.setVisibility(View.INVISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
        catsList = findViewById(R.id.cat_list);
        chanList = findViewById(R.id.vod_chan_list);
        channelsCountTv = findViewById(R.id.channels_count);
        // Back inside the grid scrolls the split view left and hides the group header. The
        // listener returns false, so the same Back event still reaches onKeyDown, which sees
        // isFocusOnVOD and consumes the press instead of finishing the activity.
        chanList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    isFocusOnVOD = true;
                    horizontalScrollView.setSmoothScrollingEnabled(true);
                    horizontalScrollView.arrowScroll(View.FOCUS_LEFT);
                    if(groupInfoLayout != null){
                        groupInfoLayout.setVisibility(View.GONE);
                    }

                }
                return false;
            }
        });
        catsList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Right from the category list jumps to the first grid item, scrolls the
                // horizontal view right and shows the group header. Returning false lets default
                // focus handling run as well, which setNextFocusRightId below directs to the same
                // grid.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        Log.d(TAG, "onKey: calls");
                        chanList.setSelection(0);
                        chanList.requestFocus();
                        horizontalScrollView.setSmoothScrollingEnabled(true);
                        horizontalScrollView.arrowScroll(View.FOCUS_RIGHT);
                        if (groupInfoLayout != null) {
                            groupInfoLayout.setVisibility(View.VISIBLE);
                        }
                        // The button is revealed only after a fixed 700 ms delay, through a
                        // Handler tied to the main looper. The null check guards the delayed call.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(searchButton != null) {
                                    searchButton.setVisibility(View.VISIBLE);
                                }
                            }
                        },700);


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        // Focus returning to the category list undoes what the Right-key handler showed: it hides
        // the header and the search button.
        catsList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                  if(groupInfoLayout != null){
                      groupInfoLayout.setVisibility(View.GONE);
                  }
                  searchButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Explicit focus links make D-pad Right from the categories always target the grid, and
        // Left from the grid always target the categories.
        catsList.setNextFocusRightId(R.id.vod_chan_list);
        chanList.setNextFocusLeftId(R.id.cat_list);
        // Starts the startup chain. The categories response fills the list and then issues the
        // all-series request, which is the only place seriesAdapter is created.
        loadPlayerSeries();
        catsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Moving through the categories cancels any pending long-press state, so a
                    // later grid click is not blocked.
                    onLongClick = false;
                    TextView tv = view.findViewById(R.id.label);
                    if (tv != null) {
                        if (chanCategory != null) {
                            // The header text is built from the row's label. For example, a label
                            // "Drama" gives "Group  |  Drama". A row without R.id.label leaves the
                            // previous header in place.
                            chanCategory.setText("Group  |  " + tv.getText().toString());
                        }
                    }
                    searchButton.setVisibility(View.INVISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        chanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Ignores the click that can follow a long press. onItemLongClick returns
                    // false, so the gesture is not consumed and a click may still arrive.
                    if(onLongClick){
                        return;
                    }
                    TvSeriesChannels tvCurSeriesChannels = currentChannels.get(position);
                    // Stores the chosen series in ChannelManager1 before the request is sent, so
                    // it is set even if the info request later fails.
                    ChannelManager1.setPlayerSeriesChannel(tvCurSeriesChannels);
                    paramHash = new HashMap<>();
                    paramHash.clear();
                    paramHash.put("username", Constants.ServerUserName);
                    paramHash.put("password", Constants.ServerPassword);
                    paramHash.put("action", "get_series_info");
                    paramHash.put("series_id", tvCurSeriesChannels.getSeriesId());
                    // getSeriesInfoVolley copies the paramHash reference when it builds the
                    // request. A later highlight that replaces paramHash therefore does not change
                    // this request.
                    getSeriesInfoVolley(tvCurSeriesChannels);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        chanList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press opens a confirmation dialog whose content depends on the mode.
                // History rows offer deletion, rows in the favorites category offer removal, and
                // other rows offer add or remove depending on the favorites table.
                onLongClick = true;
                if (historyClicked) {
                    final TvSeriesChannels curCh = currentChannels.get(position);
                    if(curCh != null){
                        final Dialog dialog = new Dialog(TvSeriesOneActivity.this);
                        LayoutInflater factory = getLayoutInflater();
                        final View deleteDialogView = factory.inflate(R.layout.app_history_dialog, null);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(deleteDialogView);
                        try{
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        TextView tv = (TextView) deleteDialogView.findViewById(R.id.history_text);
                        Button ok = (Button) deleteDialogView.findViewById(R.id.dialog_yes);
                        Button cancel = (Button) deleteDialogView.findViewById(R.id.dialog_no);
                        // The dialog is not cancelable, so the only ways out are the two buttons,
                        // and both of them clear onLongClick.
                        dialog.setCancelable(false);
                        tv.setText("Do you want to delete "+curCh.getName()+" from history?");
                        ok.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                try {
                                    if(historySeriesDb != null) {
                                        // After the delete, the list is rebuilt from the history
                                        // table for the current server, in the same reversed order
                                        // that category position 2 uses.
                                        historySeriesDb.deleteHistoryChannel(curCh,Constants.ServerName);
                                        currentChannels.clear();
                                        Vector<TvSeriesChannels> historyChannels = historySeriesDb.getHistoryChannelsData(Constants.ServerName);
                                        if(historyChannels != null && !historyChannels.isEmpty()){
                                            for (int i = historyChannels.size() -1; i >= 0; i--) {
                                                currentChannels.add(historyChannels.get(i));
                                            }
                                        }
                                        ChannelManager1.updateSeriesPlease(currentChannels);
                                        seriesAdapter.notifyDataSetChanged();
                                        chanList.invalidate();
                                        catsList.clearFocus();
                                        try {
                                            // The counter resets to the first row. An emptied
                                            // history shows "1 / 0".
                                            selChannelPos = 1;
                                            totalCategoryItems = currentChannels.size();
                                            if(channelsCountTv != null) {
                                                channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    onLongClick = false;
                                    if(dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                try {
                                    onLongClick = false;
                                    if(dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                        dialog.show();
                    }

                } else {
                    // Favorites and normal categories share the favorites dialog layout.
                    // favoriteClicked decides whether the action can only remove the series or can
                    // toggle it.
                    final TvSeriesChannels tvCurSeriesChannels = currentChannels.get(position);
                    if(tvCurSeriesChannels != null){
                        final Dialog dialog = new Dialog(TvSeriesOneActivity.this);
                        LayoutInflater factory = getLayoutInflater();
                        final View deleteDialogView = factory.inflate(R.layout.app_fav_dialog, null);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(deleteDialogView);
                        try{
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        TextView tv = deleteDialogView.findViewById(R.id.fav_text);
                        Button ok = deleteDialogView.findViewById(R.id.dialog_okay);
                        Button cancel = deleteDialogView.findViewById(R.id.dialog_cancel);
                        selectedSeriesStreamId = tvCurSeriesChannels.getSeriesId();
                        if(favoriteClicked){
                            dialog.setCancelable(false);
                            tv.setText("Do you want to remove "+tvCurSeriesChannels.getName()+" from Favorite?");
                            ok.setText("Remove");
                            ok.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        if(favSeriesDb != null) {
                                            // After a removal, both currentChannels and
                                            // favSeriesIdsList are rebuilt from the same table
                                            // read, so the grid rows and the id list stay in step.
                                            favSeriesDb.deleteFavSeries(tvCurSeriesChannels,Constants.ServerName);
                                            currentChannels.clear();
                                            ChannelManager1.favSeriesIdsList.clear();
                                            Vector<TvSeriesChannels> favChannels = favSeriesDb.getFavSeriesData(Constants.ServerName);
                                            for (TvSeriesChannels searchChannel : favChannels) {
                                                currentChannels.add(searchChannel);
                                                ChannelManager1.favSeriesIdsList.add(searchChannel.getSeriesId());
                                            }
                                            ChannelManager1.updateSeriesPlease(currentChannels);
                                            seriesAdapter.notifyDataSetChanged();
                                            chanList.invalidate();
                                            catsList.clearFocus();
                                            Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                            try {
                                                selChannelPos = 1;
                                                totalCategoryItems = currentChannels.size();
                                                if(channelsCountTv != null) {
                                                    channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    onLongClick = false;
                                    if(dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        onLongClick = false;
                                        if(dialog != null) {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });
                            dialog.show();
                        }else {
                            // Outside the favorites category the dialog toggles the series. The
                            // text and button label depend on whether this series id is already
                            // stored for Constants.ServerName.
                            dialog.setCancelable(false);
                            if(favSeriesDb != null) {
                                if (favSeriesDb.checkAlreadyExist(tvCurSeriesChannels.getSeriesId(),Constants.ServerName)) {
                                    tv.setText("Do you want to remove " + tvCurSeriesChannels.getName() + " from Favourite?");
                                    ok.setText("Remove");
                                } else {
                                    tv.setText("Do you want to add " + tvCurSeriesChannels.getName() + " to Favourite?");
                                    ok.setText("Add");
                                }
                            }
                            ok.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if(favSeriesDb != null) {
                                        // The table is checked again at click time rather than
                                        // relying on the label set earlier, so the action matches
                                        // what the table holds now.
                                        if (favSeriesDb.checkAlreadyExist(tvCurSeriesChannels.getSeriesId(),Constants.ServerName)) {
                                            favSeriesDb.deleteFavSeries(tvCurSeriesChannels,Constants.ServerName);
                                            Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                        } else {
                                            favSeriesDb.insertCatData(tvCurSeriesChannels,Constants.ServerName);
                                            Toast.makeText(getBaseContext(), "Added To Favorites.", Toast.LENGTH_LONG).show();
                                        }
                                        // Refreshes favSeriesIdsList and redraws the grid.
                                        // currentChannels is left alone because the row belongs to
                                        // this category either way.
                                        updateFavouriteSeriesIdsList("yes");
                                    }
                                    onLongClick = false;
                                    if(dialog != null){
                                        if(dialog.isShowing()){
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        onLongClick = false;
                                        if(dialog != null) {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });
                            dialog.show();
                        }
                    }
                }
                // Returning false leaves the long press unconsumed. This is why the onLongClick
                // flag is needed to block the click that may follow.
                return false;
            }
        });
        chanList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Highlighting a grid item requests its info for the side panel. Each move
                    // sends a new request, and each response overwrites the panel as it arrives.
                    TvSeriesChannels tvCurSeriesChannels = currentChannels.get(position);
                    if(tvCurSeriesChannels != null){
                        try{
                            paramHash = new HashMap<>();
                            paramHash.clear();
                            paramHash.put("username",Constants.ServerUserName);
                            paramHash.put("password",Constants.ServerPassword);
                            paramHash.put("action","get_series_info");
                            paramHash.put("series_id",tvCurSeriesChannels.getSeriesId());
                            // The panel request takes a snapshot of the paramHash built just
                            // above, so its series_id stays fixed even if the highlight moves on.
                            showSelectedSeriesInfoVolley();

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    try {
                        // The counter uses a one-based position, so index 0 of 42 items shows "1 /
                        // 42".
                        selChannelPos = position + 1;
                        if(channelsCountTv != null) {
                            channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        catsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // Recorded before any request is sent, so a pending get_series response can
                    // compare against it and discard itself.
                    indexIs = position;
                    currentChannels.clear();
                    // Position 0 requests every series: get_series with no category_id. The
                    // loading overlay stays up until the response or the error arrives.
                    if (position == 0) {
                        showLoadingPlease();
                        historyClicked = false;
                        favoriteClicked = false;
                        paramHash = new HashMap<>();
                        paramHash.clear();
                        paramHash.put("username",Constants.ServerUserName);
                        paramHash.put("password",Constants.ServerPassword);
                        paramHash.put("action","get_series");
                        getTvSeriesDataOnlyVolley();
                    } else if(position == 1){
                        historyClicked = false;
                        favoriteClicked = true;
                        ChannelManager1.favSeriesIdsList.clear();
                        Vector<TvSeriesChannels> favChannels = favSeriesDb.getFavSeriesData(Constants.ServerName);
                        for (TvSeriesChannels searchChannel : favChannels) {
                            currentChannels.add(searchChannel);
                            ChannelManager1.favSeriesIdsList.add(searchChannel.getSeriesId());
                        }
                        ChannelManager1.updateSeriesPlease(currentChannels);
                        updateFavouriteSeriesIdsList("no");
                        seriesAdapter.notifyDataSetChanged();
                        chanList.invalidate();
                        chanList.setSelection(0);
                        try {
                            selChannelPos = 1;
                            totalCategoryItems = currentChannels.size();
                            if(channelsCountTv != null) {
                                channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else if(position == 2){
                        historyClicked = true;
                        favoriteClicked = false;
                        if(historySeriesDb != null) {
                            Vector<TvSeriesChannels> historyChannels = historySeriesDb.getHistoryChannelsData(Constants.ServerName);
                            if(historyChannels != null && !historyChannels.isEmpty()){
                                for (int i = historyChannels.size() -1; i >= 0; i--) {
                                    currentChannels.add(historyChannels.get(i));
                                }
                            }
                            ChannelManager1.updateSeriesPlease(currentChannels);
                            seriesAdapter.notifyDataSetChanged();
                            chanList.invalidate();
                            chanList.setSelection(0);
                            try {
                                selChannelPos = 1;
                                totalCategoryItems = currentChannels.size();
                                if(channelsCountTv != null) {
                                    channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showLoadingPlease();
                        historyClicked = false;
                        favoriteClicked = false;
                        paramHash = new HashMap<>();
                        paramHash.clear();
                        paramHash.put("username",Constants.ServerUserName);
                        paramHash.put("password",Constants.ServerPassword);
                        paramHash.put("action","get_series");
                        // Server categories start at position 3. For example, position 5 reads
                        // tvSeriesCategories index 2, and that entry's id becomes the category_id
                        // filter.
                        paramHash.put("category_id",ChannelManager1.tvSeriesCategories.get(position-3).getCatId() );
                        getTvSeriesDataOnlyVolley();
                    }
                  }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


    }
    /**
     * Fills the info panel for the selected series. It reuses one queue stored in a field, as do
     * the series info and category requests. Fields missing from the response become
     * "n/a".
     */
    private void showSelectedSeriesInfoVolley(){
        // The queue is created on first use and then reused by later calls.
        if(queue == null){
            queue = Volley.newRequestQueue(this);
        }
        // Snapshot of the parameters at build time. getParams reads this snapshot rather than
        // paramHash, because Volley calls getParams later, when it sends the request.
        final HashMap<String, String> requestParams = paramHash;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.playerServerName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A response without an "info" object throws here, and the panel keeps what it
                    // showed before.
                    JSONObject jsonObj = new JSONObject(response);
                    JSONObject epJsonObj = jsonObj.getJSONObject("info");
                    if(epJsonObj.has("name")){
                        seriesName = epJsonObj.getString("name");
                    }else{
                        seriesName = "n/a";
                    }
                    if(epJsonObj.has("cover")){
                        seriesImage = epJsonObj.getString("cover");
                    }else{
                        seriesImage = "n/a";
                    }
                    if(epJsonObj.has("genre")){
                        seriesGenre = epJsonObj.getString("genre");
                    }else{
                        seriesGenre = "n/a";
                    }
                    if(epJsonObj.has("plot")){
                        seriesPlot = epJsonObj.getString("plot");
                    }else{
                        seriesPlot = "n/a";
                    }
                    if(epJsonObj.has("cast")){
                        seriesCast = epJsonObj.getString("cast");
                    }else{
                        seriesCast = "n/a";
                    }
                    if(epJsonObj.has("rating")){
                        seriesRating = epJsonObj.getString("rating");
                    }else{
                        seriesRating = "n/a";
                    }
                    if(epJsonObj.has("director")){
                        seriesDirector = epJsonObj.getString("director");
                    }else{
                        seriesDirector = "n/a";
                    }
                    if(epJsonObj.has("releaseDate")){
                        releaseDate = epJsonObj.getString("releaseDate");
                    }else{
                        releaseDate = "n/a";
                    }
                    try{
                        // Only an empty cover string takes the placeholder-only branch. A missing
                        // cover arrives here as "n/a" and goes through Picasso as an address, with
                        // the placeholder shown while it loads.
                        if(seriesImage != null && !seriesImage.isEmpty()){
                            Picasso.with(TvSeriesOneActivity.this).load(seriesImage).fit().placeholder(R.drawable.placeholderblue1).into(poster);
                        }else{
                            Picasso.with(TvSeriesOneActivity.this).load(R.drawable.placeholderblue1).fit().into(poster);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    movieName.setText(seriesName);
                    // Age and length are blanked because this response fills neither field, which
                    // stops values from another screen state from staying visible.
                    age.setText("");
                    genre.setText(seriesGenre);
                    year.setText(releaseDate);
                    length.setText("");
                    director.setText("" + seriesDirector);
                    actors.setText("" + seriesCast);
                    description.setText(seriesPlot);
                    try {
                        Log.d(TAG, "onCreateView: "+seriesRating);
                        // The bar shows half the numeric rating, so "7.4" sets 3.7 stars. An empty
                        // string, "null" and "n/a" in any letter case set 0. Any other non-numeric
                        // text makes parseFloat throw, and the bar keeps its previous value.
                        if (seriesRating != null && !"null".equals(seriesRating) && !seriesRating.isEmpty()) {
                            if (!seriesRating.equalsIgnoreCase("N/A")) {
                                float rating = ((Float.parseFloat(seriesRating)) / 2);
                                Log.d(TAG, "onCreateView: "+rating);
                                ratingBar.setRating(rating);
                            } else {
                                ratingBar.setRating(0);
                            }
                        } else {
                            ratingBar.setRating(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }        
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d(TAG, "Volley error : " + error.toString());
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                // When this returns null, Volley sends no form body. Otherwise the body is a fresh
                // copy of the snapshot's key-value pairs.
                if (requestParams == null)
                    return null;

                Map<String, String> params = new HashMap<>();
                for (String key : requestParams.keySet()) {
                    params.put(key, requestParams.get(key));
                }

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };

        queue.add(stringRequest);
    }
    private void getSeriesInfoVolley(final TvSeriesChannels tvCurSeriesChannels ){
        if(queue == null){
            queue = Volley.newRequestQueue(this);
        }
        final HashMap<String, String> requestParams = paramHash;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.playerServerName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONObject epJsonObj = jsonObj.getJSONObject("info");
                    // This request also reads youtube_trailer, which the side panel request skips,
                    // because the value is passed on to the detail screen.
                    if(epJsonObj.has("youtube_trailer")){
                        youtubeTrailer = epJsonObj.getString("youtube_trailer");
                    }else{
                        youtubeTrailer = "n/a";
                    }
                    if(epJsonObj.has("name")){
                        seriesName = epJsonObj.getString("name");
                    }else{
                        seriesName = "n/a";
                    }
                    if(epJsonObj.has("cover")){
                        seriesImage = epJsonObj.getString("cover");
                    }else{
                        seriesImage = "n/a";
                    }
                    if(epJsonObj.has("genre")){
                        seriesGenre = epJsonObj.getString("genre");
                    }else{
                        seriesGenre = "n/a";
                    }
                    if(epJsonObj.has("plot")){
                        seriesPlot = epJsonObj.getString("plot");
                    }else{
                        seriesPlot = "n/a";
                    }
                    if(epJsonObj.has("cast")){
                        seriesCast = epJsonObj.getString("cast");
                    }else{
                        seriesCast = "n/a";
                    }
                    if(epJsonObj.has("rating")){
                        seriesRating = epJsonObj.getString("rating");
                    }else{
                        seriesRating = "n/a";
                    }
                    if(epJsonObj.has("director")){
                        seriesDirector = epJsonObj.getString("director");
                    }else{
                        seriesDirector = "n/a";
                    }
                    if(epJsonObj.has("releaseDate")){
                        releaseDate = epJsonObj.getString("releaseDate");
                    }else{
                        releaseDate = "n/a";
                    }
                    try {
                        // Only the first backdrop address is kept. A missing key, an empty array
                        // or a non-string first element all give the literal text "null", and that
                        // text is what the detail screen receives.
                        if (epJsonObj.has("backdrop_path")) {
                            JSONArray backArray = epJsonObj.getJSONArray("backdrop_path");
                            coverBack = (String) backArray.get(0);
                        } else {
                            coverBack = "null";
                        }
                    } catch (Exception e) {
                        coverBack = "null";
                        e.printStackTrace();
                    }
                    // start series detail activity
                    Intent sIntent = new Intent(TvSeriesOneActivity.this,TvSeriesM3uDetailActivity.class);
                    sIntent.putExtra("seriesName",seriesName);
                    sIntent.putExtra("seriesImage",seriesImage);
                    sIntent.putExtra("seriesGenre",seriesGenre);
                    sIntent.putExtra("seriesPlot",seriesPlot);
                    sIntent.putExtra("seriesCast",seriesCast);
                    sIntent.putExtra("seriesDirector",seriesDirector);
                    sIntent.putExtra("releaseDate",releaseDate);
                    sIntent.putExtra("seriesRating",seriesRating);
                    sIntent.putExtra("coverback",coverBack);
                    sIntent.putExtra("youtube",youtubeTrailer);
                    sIntent.putExtra("isFav",favoriteClicked);
                    // Both series_stream_id and chId carry the series id. catId carries the row's
                    // category.
                    sIntent.putExtra("series_stream_id",tvCurSeriesChannels.getSeriesId());
                    sIntent.putExtra("catId",tvCurSeriesChannels.getCategoryId());
                    sIntent.putExtra("chId",tvCurSeriesChannels.getSeriesId());
                    // Request code 7274 is the value that onActivityResult checks before
                    // refreshing favorites on return.
                    startActivityForResult(sIntent,7274);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d(TAG, "Volley error : " + error.toString());
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                if (requestParams == null)
                    return null;

                Map<String, String> params = new HashMap<>();
                for (String key : requestParams.keySet()) {
                    params.put(key, requestParams.get(key));
                }

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };

        queue.add(stringRequest);
    }
    private void searchVod(String s) {
        // An empty query leaves the grid and the counter unchanged.
        if (s.length() != 0) {
            currentChannels.clear();
            // Filters the vector returned by ChannelManager1.getSeriesPlease, which the refill
            // paths set through updateSeriesPlease. Matching is a case-insensitive substring test,
            // so "ab" matches "Cab".
            Vector<TvSeriesChannels> tvSeries = ChannelManager1.getSeriesPlease();
            for (TvSeriesChannels searchChannel : tvSeries) {
                if (searchChannel.getName().toLowerCase().contains(s.toString().toLowerCase()) ) {
                    currentChannels.add(searchChannel);
                }
            }
            // The adapter built over currentChannels is notified, and the counter restarts at "1 /
            // matches".
            seriesAdapter.notifyDataSetChanged();
            try {
                selChannelPos = 1;
                totalCategoryItems = currentChannels.size();
                if(channelsCountTv != null) {
                    channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back after the grid listener set isFocusOnVOD is consumed here and the flag is
        // cleared. A Back with the flag already clear finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isFocusOnVOD ){
                isFocusOnVOD = false;
                return true;
            }else{
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The Menu key opens the same search dialog as the search button.
            showSearchDialog();
        } else if (keyCode == Constants.favButton) {
            try{
                if(currentChannels != null && chanList != null){
                    TvSeriesChannels tvCurSeriesChannels = currentChannels.get(chanList.getSelectedItemPosition());
                    if(tvCurSeriesChannels != null){
                        selectedSeriesStreamId = tvCurSeriesChannels.getSeriesId();
                        // In the favorites category the key removes the item and then rebuilds
                        // both the list and the id list from the table.
                        if(favoriteClicked){
                            if(favSeriesDb != null){
                                favSeriesDb.deleteFavSeries(tvCurSeriesChannels,Constants.ServerName);
                                currentChannels.clear();
                                ChannelManager1.favSeriesIdsList.clear();
                                Vector<TvSeriesChannels> favChannels = favSeriesDb.getFavSeriesData(Constants.ServerName);
                                for (TvSeriesChannels searchChannel : favChannels) {
                                    currentChannels.add(searchChannel);
                                    ChannelManager1.favSeriesIdsList.add(searchChannel.getSeriesId());
                                }
                                ChannelManager1.updateSeriesPlease(currentChannels);
                                seriesAdapter.notifyDataSetChanged();
                                chanList.invalidate();
                                catsList.clearFocus();
                                Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                try {
                                    selChannelPos = 1;
                                    totalCategoryItems = currentChannels.size();
                                    if(channelsCountTv != null) {
                                        channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            // In any other category the key toggles the series' membership for the
                            // current server name and shows a matching toast.
                            if(favSeriesDb != null){
                                if(favSeriesDb.checkAlreadyExist(tvCurSeriesChannels.getSeriesId(),Constants.ServerName)){
                                    favSeriesDb.deleteFavSeries(tvCurSeriesChannels,Constants.ServerName);
                                    Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                }else{
                                    favSeriesDb.insertCatData(tvCurSeriesChannels,Constants.ServerName);
                                    Toast.makeText(getBaseContext(), "Added To Favorites.", Toast.LENGTH_LONG).show();
                                }
                                updateFavouriteSeriesIdsList("yes");
                            }

                        }

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Every key except a Back consumed above still goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onDestroy() {
        // Stops setDateTime from posting itself again. A run that is already posted still executes
        // once.
        destroying = true;
        super.onDestroy();
    }
    private void init() {
        // Binds the side panel views that showSelectedSeriesInfoVolley writes to. onCreate calls
        // it after setContentView, so the ids resolve against this layout.
        movieName = (TextView) findViewById(R.id.movie_name_is);
        genre = (TextView) findViewById(R.id.genre);
        age = (TextView) findViewById(R.id.age);
        year = (TextView) findViewById(R.id.year);
        length = (TextView) findViewById(R.id.length);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        director = (TextView) findViewById(R.id.director);
        actors = (TextView) findViewById(R.id.actors);
        description = (TextView) findViewById(R.id.description);
        poster = (ImageView) findViewById(R.id.poster);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        Log.d(TAG, "onActivityResult req="+requestCode+", res="+resultCode);
        // Only results from the detail screen started with 7274 trigger a refresh. Any other
        // request code just reaches the action-bar call below.
        if(requestCode == 7274){
            try{
                // When the favorites category is showing, the list is rebuilt from the table, so
                // additions or removals made while the detail screen was open appear on return.
                if(favoriteClicked){
                    currentChannels.clear();
                    ChannelManager1.favSeriesIdsList.clear();
                    Vector<TvSeriesChannels> favChannels = favSeriesDb.getFavSeriesData(Constants.ServerName);
                    for (TvSeriesChannels searchChannel : favChannels) {
                        currentChannels.add(searchChannel);
                        ChannelManager1.favSeriesIdsList.add(searchChannel.getSeriesId());
                    }
                    seriesAdapter.notifyDataSetChanged();
                    chanList.invalidate();
                    catsList.clearFocus();
                    try {
                        selChannelPos = 1;
                        totalCategoryItems = currentChannels.size();
                        if(channelsCountTv != null) {
                            channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    // normal series clicked
                    try {
                        // In any other category the rows stay as they were. Only the favorite id
                        // list and the grid drawing are refreshed.
                        updateFavouriteSeriesIdsList("yes");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // Hides the action bar again on every result, whatever the request code.
        HomeActivity.hideActionBar(this);
    }
    void loadPlayerSeries(){
       try{
            // Builds the get_series_categories parameters. The category request reads paramHash
            // when it is sent rather than keeping a snapshot.
            paramHash = new HashMap<>();
            paramHash.clear();
            paramHash.put("username", Constants.ServerUserName);
            paramHash.put("password", Constants.ServerPassword);
            paramHash.put("action", "get_series_categories");
            getTvSeriesCategoriesVolley();
       }catch (Exception e){
           e.printStackTrace();
       }
    }
    private void getTvSeriesCategoriesVolley() {
        // Uses a new queue created for this call instead of the shared queue field.
        RequestQueue Requestqueue = Volley.newRequestQueue(this);  // this = context
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.playerServerName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Categories whose names are stored in seriesptable are left out. Each server
                    // category is compared as the connected server name joined with its name, so
                    // server "S1" and category "Drama" are checked as "S1Drama".
                    PlayerCatDatabase pcd = new PlayerCatDatabase(TvSeriesOneActivity.this);
                    Vector<String> parseCat =  pcd.getCategoryData("seriesptable");
                    JSONArray jsonArray =  new JSONArray(response);
                    int i = 0;
                    while (i < jsonArray.length()) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        TvSeriesCategory tcc = TvSeriesCategory.FROMJson(jsonObject);
                        if(!parseCat.contains(Constants.connectedServerName+tcc.getCatName())) {
                            ChannelManager1.tvSeriesCategories.add(tcc);
                        }
                        i++;
                    }
                    // The click listener treats positions 0 to 2 specially and maps every later
                    // position to tvSeriesCategories at position minus 3. The strings from
                    // getSeriesCatString must follow that layout.
                    catsList.setAdapter(new CustomArrayAdapter33(TvSeriesOneActivity.this, ChannelManager1.getSeriesCatString(TvSeriesOneActivity.this)));
                    catsList.requestFocus();
                    catsList.setSelection(0);
                    paramHash = new HashMap<>();
                    paramHash.clear();
                    paramHash.put("username", Constants.ServerUserName);
                    paramHash.put("password", Constants.ServerPassword);
                    paramHash.put("action", "get_series");
                    // The all-series request is chained only after a successful category parse. If
                    // parsing throws or the request fails, no series request is made and
                    // seriesAdapter is never created.
                    getTvSeriesDataVolley();

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("mylog", "Volley error : " + error.toString());
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                // Reads paramHash when Volley builds the body rather than from a snapshot. The
                // body therefore holds whatever map the field refers to at that moment.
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
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };


        // http request time out
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With the 10000 ms timeout set just above and the default retry count and backoff, each
        // call goes to the server rather than to Volley's cache.
        stringRequest.setShouldCache(false); // don't get old data


        Requestqueue.add(stringRequest);
    }
    private void getTvSeriesDataVolley() {
        RequestQueue Requestqueue = Volley.newRequestQueue(this);  // this = context
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.playerServerName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The Calendar below is shared by every FROMJson call in the loop. If parsing
                    // fails partway, the rows parsed so far stay in currentChannels.
                    currentChannels.clear();
                    final Calendar curCal = Calendar.getInstance(Locale.ENGLISH);
                    JSONArray jsonArray2 =  new JSONArray(response);
                    int i = 0;
                    while (i < jsonArray2.length()) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                        TvSeriesChannels tcc = TvSeriesChannels.FROMJson(jsonObject2, curCal);
                        currentChannels.add(tcc);
                        i++;
                    }
                    ChannelManager1.updateSeriesPlease(currentChannels);
                    // Sorts newest first by added time, because rhs is compared with lhs. Values
                    // that are null or fail to parse as MM-dd-yyyy hh:mm:ss compare as equal, so
                    // those rows keep their relative order.
                    Collections.sort(currentChannels, new Comparator<TvSeriesChannels>() {
                        @Override
                        public int compare(TvSeriesChannels lhs, TvSeriesChannels rhs) {
                            try {
                                if (lhs.getSeriesAdded() != null && rhs.getSeriesAdded() != null) {
                                    DateFormat originalFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");
                                    Date date1 = originalFormat.parse(rhs.getSeriesAdded());
                                    Date date2 = originalFormat.parse(lhs.getSeriesAdded());
                                    return date1.compareTo(date2);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    // This is the only place seriesAdapter is created. It is built over
                    // currentChannels, and the other paths refresh the grid by changing that
                    // vector in place and notifying this adapter.
                    seriesAdapter = new TvSeriesOneAdapter(TvSeriesOneActivity.this, R.layout.category_text_item33, currentChannels);
                    seriesAdapter.notifyDataSetChanged();
                    chanList.setAdapter(seriesAdapter);
                    chanList.setSelection(0);
                    try {
                        totalCategoryItems = currentChannels.size();
                        if(channelsCountTv != null) {
                            // On the first load selChannelPos is still 0, giving "0 / N" until the
                            // grid selection listener updates it.
                            channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("mylog", "Volley error : " + error.toString());
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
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
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };


        // http request time out
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false); // don't get old data


        Requestqueue.add(stringRequest);
    }
    private void getTvSeriesDataOnlyVolley() {
        if(queue == null){
            queue = Volley.newRequestQueue(this);
        }
        final HashMap<String, String> requestParams = paramHash;
        // Captures the category click this request belongs to, so the response can tell whether it
        // is still current.
        final int requestIndex = indexIs;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.playerServerName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A response for an older click is dropped without touching the list. If the
                    // newer click was favorites or history, which load locally and never hide the
                    // overlay, the overlay is hidden here. A newer server-category click hides it
                    // through its own response.
                    if (requestIndex != indexIs) {
                        if (indexIs == 1 || indexIs == 2) {
                            cancelLoadingPlease();
                        }
                        return;
                    }
                    currentChannels.clear();
                    final Calendar curCal = Calendar.getInstance(Locale.ENGLISH);
                    JSONArray jsonArray2 =  new JSONArray(response);
                    int i = 0;
                    while (i < jsonArray2.length()) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                        TvSeriesChannels tcc = TvSeriesChannels.FROMJson(jsonObject2, curCal);
                        currentChannels.add(tcc);
                        i++;
                    }
                    ChannelManager1.updateSeriesPlease(currentChannels);
                    Collections.sort(currentChannels, new Comparator<TvSeriesChannels>() {
                        @Override
                        public int compare(TvSeriesChannels lhs, TvSeriesChannels rhs) {
                            try {
                                if (lhs.getSeriesAdded() != null && rhs.getSeriesAdded() != null) {
                                    DateFormat originalFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");
                                    Date date1 = originalFormat.parse(rhs.getSeriesAdded());
                                    Date date2 = originalFormat.parse(lhs.getSeriesAdded());
                                    return date1.compareTo(date2);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    // The overlay is also hidden in the catch and in the error listener, so every
                    // request that has not been superseded removes it when it finishes.
                    cancelLoadingPlease();
                    seriesAdapter.notifyDataSetChanged();
                    chanList.invalidate();
                    chanList.setSelection(0);
                    try {
                        totalCategoryItems = currentChannels.size();
                        if(channelsCountTv != null) {
                            channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } catch (Exception e){
                    cancelLoadingPlease();
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged through the overlay's removal. The grid keeps
                        // whatever currentChannels holds, which the category click already cleared
                        // without notifying the adapter.
                        cancelLoadingPlease();
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {
                if (requestParams == null)
                    return null;

                Map<String, String> params = new HashMap<>();
                for (String key : requestParams.keySet()) {
                    params.put(key, requestParams.get(key));
                }

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };


        // http request time out
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false); // don't get old data


        queue.add(stringRequest);
    }
    private void updateFavouriteSeriesIdsList(String isUpdate) {
        // Rebuilds the shared favorite id list for Constants.ServerName. "yes" in any letter case
        // also redraws the grid; any other value only updates the list.
        try {
            if (favSeriesDb != null) {
                ChannelManager1.favSeriesIdsList.clear();
                Vector<TvSeriesChannels> favChannels = favSeriesDb.getFavSeriesData(Constants.ServerName);
                for (TvSeriesChannels searchChannel : favChannels) {
                    ChannelManager1.favSeriesIdsList.add(searchChannel.getSeriesId());
                }
            }
            if (isUpdate.equalsIgnoreCase("yes")) {
                // Needs seriesAdapter. Before the first series load it is null, and the resulting
                // exception is caught below.
                seriesAdapter.notifyDataSetChanged();
                chanList.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // runnable functions
    Runnable setDateTime = new Runnable() {
        @Override
        public void run() {
            try{
                // Builds new formatters on each tick. The Runnable posts itself again every 20000
                // ms until onDestroy sets destroying.
                Calendar ci = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                SimpleDateFormat ssdf = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
                if(vodDateTv != null) {
                    vodDateTv.setText(sdf.format(ci.getTime()) + " | " + ssdf.format(ci.getTime()));
                }
                if(!destroying) {
                    new Handler().postDelayed(setDateTime, 20000);
                }
            }catch (Exception e){
                Log.d("Dario", "Exception in setTime");
            }

        }
    };
    /**
     * Shows the full loading overlay. Only clicks on position 0 and on server categories call it.
     */
    private void showLoadingPlease(){
        try{
            if(loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Hides the overlay. Calling it when the overlay is already hidden has no visible effect.
     */
    private void cancelLoadingPlease(){
        try{
            if(loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Day/month/year pattern without leading zeros, so day 3 of month 7 prints as 3/7 followed by
     * the year.
     */
    public static final String DATE_FORMAT = "d/M/yyyy";
    public void showSearchDialog() {

        try {
            // Each call builds a new dialog and replaces the fields, so searchNormalSeries always
            // reads the most recently shown text field.
            seriesEpDialog = new Dialog(this);
            LayoutInflater factory = this.getLayoutInflater();
            final View epDialogView = factory.inflate(R.layout.series_one_search_dialog, null);
            // The on-screen SeriesOneKeyboard writes into searchET through an InputConnection
            // taken from the field itself, so key presses reach the text without the system soft
            // keyboard.
            SeriesOneKeyboard simpleKeyboard = (SeriesOneKeyboard) epDialogView.findViewById(R.id.series_one_full_keyboard);
            searchET = (EditText) epDialogView.findViewById(R.id.series_one_search_et);
            seriesEpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seriesEpDialog.setContentView(epDialogView);
            InputConnection ic = searchET.onCreateInputConnection(new EditorInfo());
            simpleKeyboard.setInputConnection(ic);
            try {
                seriesEpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The dialog takes 70% of the screen width and 42% of the height, truncated to
                // whole pixels. A 1920 x 1080 screen gives 1344 x 453.
                int deviceWidth = this.getResources().getDisplayMetrics().widthPixels;
                deviceWidth = (int) (deviceWidth * 0.7);
                int deviceHeight = this.getResources().getDisplayMetrics().heightPixels;
                deviceHeight = (int) (deviceHeight * 0.42);
                seriesEpDialog.getWindow().setLayout(deviceWidth, deviceHeight);

            } catch (Exception e) {
                e.printStackTrace();
            }
            seriesEpDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Empty text shows a toast and keeps the dialog open. Otherwise the dialog closes and the grid
     * is filtered by searchVod.
     */
    public void searchNormalSeries(){
        try{
            // A null searchET skips the empty check and goes to the else branch. There the read
            // throws, and the catch absorbs it.
            if(searchET != null && searchET.getText().toString().isEmpty()){
                Toast.makeText(TvSeriesOneActivity.this, "no text found to search", Toast.LENGTH_SHORT).show();
            }else{
                if(seriesEpDialog.isShowing()){
                    seriesEpDialog.dismiss();
                }
                searchVod(searchET.getText().toString());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
