/*
 * Shows series categories in a list on the left and the items of the chosen category in a grid,
 * driven mostly by remote-control keys. Category pages are fetched in the background through a
 * queue: downloadMovieList adds a DownloadItem, dequeueDownload runs one DownloadMovieList task at
 * a time, and that task's callbacks onMoviesListUpdate and onMovieListDownloaded fill the
 * adapters, drop the finished head of the queue and start the next. A category selection arms
 * catInfoTimer, which waits until the selection has stayed put for 500 ms before switching the
 * grid to a server category, favourites (position 1) or history (position 2). The flags
 * favoriteClicked and historyClicked decide whether a grid position indexes MovieAdapter or
 * curFavChannels, and every click, long click, key and search handler branches on them. Clicking
 * an item stores it in ChannelManager and opens the detail screen; long clicks and the favourite
 * key add or remove favourites or delete history rows.
 */
package com.cyritor.cztv2;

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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyritor.cztv2.Adapters.CustomArrayAdapter4;
import com.cyritor.cztv2.Adapters.SeriesFavouriteAdapter;
import com.cyritor.cztv2.Adapters.SeriesHistoryAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.FavSeriesDB;
import com.cyritor.cztv2.Database.FavSeriesHistoryDB;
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
 * Implements SeriesListener with empty callbacks. Most fields are read and written on the main
 * thread by listeners, dialogs and the timer runnables; DownloadMovieList.doInBackground also
 * writes gettingMovieList and totalCategoryItems from its worker thread.
 */
public class TvSeriesDubActivity extends AppCompatActivity implements SeriesListener {
    final String TAG= "TvSeriesDubActivity";
    ListView catsList;
    LinearLayout groupInfoLayout;
    /**
     * Set by the grid's key listener when Back is pressed there; onKeyDown consumes a Back while
     * this is true and clears it instead of finishing the activity.
     */
    boolean isFocusOnVOD;
    TextView channelsCountTv;
    /**
     * True from the start of a long click until a dialog button closes it; onItemClick returns at
     * once while it is set, because the long-click listener returns false and a click can follow
     * it.
     */
    boolean onLongClick;
    FavSeriesDB favSeriesDB;
    FavSeriesHistoryDB favSeriesHistoryDB;
    HorizontalScrollView horizontalScrollView;
    /**
     * Screen size snapped in onCreate to the nearest standard value when it falls in a known band
     * (see there); static, so every instance shares the last measured value.
     */
    static int displayWidth, displayHeight;
    public static String IS_HISTORY = "historycat";
    public static String IS_FAVOURITE = "favouritecat";
    public static String childEpisodeNum = "";
    public static boolean ifChildEpisode;
    /**
     * Rows shown when favourites or history is selected; grid positions index this vector in those
     * modes. Search filters it in place, while ChannelManager.favOrHisVodList keeps the unfiltered
     * copy it is rebuilt from.
     */
    Vector<VodChannel> curFavChannels = new Vector<VodChannel>();
    private int lastExpandedPosition = -1;
    List<String> seriesListIs = new ArrayList<String>();
    SeriesFavouriteAdapter customeFavoriteAdapter;
    SeriesHistoryAdapter customHistoryAdapter;
    TextView chanCategory;
    ImageView sampleImg;
    /**
     * Uptime in milliseconds of the latest category selection; catInfoTimer applies the selection
     * only once 500 ms have passed since this value.
     */
    long lastCatShowing;

    Utils checkUtils;
    /**
     * indexIs is the position of the selected category, read by catInfoTimer and sent as catIndex
     * to the detail screen; totalCategoryItems is the right-hand number of the "n / total"
     * counter.
     */
    int indexIs, totalCategoryItems;
    TextView vodDateTv;
    /**
     * False until the category list has delivered one selection event; that first event only
     * updates the group label and does not arm catInfoTimer.
     */
    boolean execOncePlease = false;
    /**
     * Set first thing in onDestroy; onMovieListDownloaded returns at once and setDateTime stops
     * re-posting itself when it is true.
     */
    boolean destroying;
    RelativeLayout mainBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_series_dub);
        try {
            mainBackLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            // The background is loaded from the URL saved under apppreftvback, or from the bundled
            // drawable when that preference is empty; during loading and on failure the layout
            // shows the colorSettingBackground colour instead.
            SharedPreferences prefs = getSharedPreferences("apppreffile", MODE_PRIVATE);
            String tvBack = prefs.getString("apppreftvback", "");
            if (tvBack.isEmpty()) {
                Glide.with(this)
                        .load(R.drawable.test1)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // The loaded drawable replaces the placeholder colour set in
                                // onLoadStarted.
                                mainBackLayout.setBackground(resource);
                            }

                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {
                                mainBackLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesDubActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                mainBackLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesDubActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            } else {
                Glide.with(this)
                        .load(tvBack)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                mainBackLayout.setBackground(resource);
                            }

                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {
                                mainBackLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesDubActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                mainBackLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesDubActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        } catch (Exception e) {
            // Any exception while reading preferences or starting Glide leaves the plain
            // background colour.
            mainBackLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesDubActivity.this, R.color.colorSettingBackground));
            e.printStackTrace();
        }
        //layout
        init();
        checkUtils = new Utils();
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hor_scroll_view);
        sampleImg = (ImageView) findViewById(R.id.sample_img);
        chanCategory = (TextView) findViewById(R.id.channels_category);
        execOncePlease = false;
        groupInfoLayout = findViewById(R.id.group_info_layout);

        // hide top window bar and action bar
        ActionBar actionBar;
        // Full-screen window; on API 21 and above HomeActivity.hideActionBar is also applied
        // below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().
                setSystemUiVisibility(8);
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            HomeActivity.hideActionBar(this);
        }

        // databases
        favSeriesDB = new FavSeriesDB(this);
        favSeriesHistoryDB = new FavSeriesHistoryDB(this);

        // Loads the favourite id set before the grid exists; "no" keeps the method from notifying
        // MovieAdapter, which is still null here.
        updateFavouriteMoviesIdList("no");
        // Empties the shared static caches in ChannelManager, VodCategory and VodChannel so this
        // screen starts from empty lists and the first download fills them again.
        ChannelManager.movieList.clear();
        ChannelManager.vodCategories.clear();
        VodCategory.clear();
        VodChannel.clear();

        // control the soft keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        try {
            vodDateTv = (TextView) findViewById(R.id.vod_date_time);
            Calendar currentTime = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
            // Shows the date and time as "dd-MM-yyyy | HH:mm"; setDateTime refreshes it every 20
            // seconds from then on.
            vodDateTv.setText(dateFormat1.format(currentTime.getTime()) + " | " + dateFormat.format(currentTime.getTime()));
            new Handler().postDelayed(setDateTime, 20000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The throttle delay is fetched only when some network is connected; otherwise
            // threshHoldDelay keeps its default of 800 ms.
            if (isConnectingToInternet(this)) {
                getPlayerThreshHoldVolley();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        catsList = (ListView) findViewById(R.id.cat_list);
        chanList = (GridView) findViewById(R.id.vod_chan_list);
        channelsCountTv = (TextView) findViewById(R.id.channels_count);

        // Back key returns to the categories; fast DPAD_DOWN presses on the grid are throttled.
        chanList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    isFocusOnVOD = true;
                    horizontalScrollView.setSmoothScrollingEnabled(true);
                    horizontalScrollView.arrowScroll(View.FOCUS_LEFT);
                    if (groupInfoLayout != null) {
                        groupInfoLayout.setVisibility(View.GONE);
                    }

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Example with threshHoldDelay 800: a DOWN press at 1000 ms is accepted and
                    // stored, one at 1500 ms is consumed because 500 < 800 and lastClickTime stays
                    // 1000, and one at 1900 ms passes again.
                    if (SystemClock.elapsedRealtime() - lastClickTime < threshHoldDelay) {
                        // discard key events delivered too quick one after another
                        return true;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                // Returning false lets Back and accepted DOWN presses go on to default handling,
                // so the grid still moves its selection and onKeyDown still sees Back.
                return false;
            }
        });

        // Right arrow moves focus from the categories to the grid.
        catsList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        Log.d(TAG, "onKey: calls");
                        // Selects the first grid item and scrolls the horizontal container right
                        // so the grid is in view before the group info panel appears.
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
                // Returns false so the list's own handling of the right key also runs.
                return false;
            }
        });

        // Whenever focus returns to the category list the group info panel is hidden again.
        catsList.setOnFocusChangeListener(new AdapterView.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (groupInfoLayout != null) {
                        groupInfoLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Explicit focus links so left and right keys move between the two lists.
        catsList.setNextFocusRightId(R.id.vod_chan_list);
        chanList.setNextFocusLeftId(R.id.cat_list);
        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d(TAG, "metrics density: " + metrics.density);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        displayHeight = wm.getDefaultDisplay().getHeight();
        Log.d(TAG, "Height: " + displayHeight);
        // Heights strictly between 1000 and 1400 become 1080 and those between 650 and 800 become
        // 720; for example a reported 1032 becomes 1080, while any other value is kept as
        // reported.
        if (displayHeight > 1000 && displayHeight < 1400) {
            displayHeight = 1080;
        } else if (displayHeight > 650 && displayHeight < 800) {
            displayHeight = 720;
        }
        displayWidth = wm.getDefaultDisplay().getWidth();
        Log.d(TAG, "Width: " + displayWidth);
        // Widths strictly between 1850 and 2000 become 1920 and those between 1200 and 1350 become
        // 1280; other widths are kept.
        if (displayWidth > 1850 && displayWidth < 2000) {
            displayWidth = 1920;
        } else if (displayWidth > 1200 && displayWidth < 1350) {
            displayWidth = 1280;
        }
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only a density of exactly 560 dpi changes the grid to five columns; any other density
        // keeps the layout's column count.
        if (metrics.densityDpi == 560) {
            chanList.setNumColumns(5);
        }
        // Category selection only records state: the label is updated, and from the second event
        // on the index and time are stored. The category itself is applied later by catInfoTimer.
        catsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    TextView categoryNameTV = (TextView) view.findViewById(R.id.label);
                    if (categoryNameTV != null) {
                        if (chanCategory != null) {
                            chanCategory.setText("Group  :  " + categoryNameTV.getText().toString());
                        }
                    }
                    if (execOncePlease){
                        indexIs = i;
                        // While sampleImg is visible the timer is already polling, so only the
                        // timestamp moves forward, which postpones the switch; otherwise the image
                        // is shown and polling starts every 100 ms.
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


        // Click path: check network, pick the item for the current mode, ask for the PIN when the
        // item is locked, otherwise store it in ChannelManager and open the detail screen.
        chanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // check internet, do not crash on empty and locked channel,,, open movie detail

                if (onLongClick) {
                    return;
                }

                try {
                    if (!isNetworkAvailable()) {
                        Toast.makeText(TvSeriesDubActivity.this, "Please make sure that device is properly " +
                                "connected to network.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // opens dialog if locked cat or channel
                    VodCategory cat = adapter.getCategory();
                    VodChannel ch;
                    // In normal mode MovieAdapter.getItem returns null for an item whose page is
                    // not loaded yet (it queues the download), and the click then does nothing.
                    if (!favoriteClicked && !historyClicked) {
                        ch = (VodChannel) adapter.getItem(position);
                    } else {
                        ch = curFavChannels.get(position);
                    }

                    if (ch != null) {
                        // Locked items go through showVodLockDialog, which repeats the steps below
                        // after a correct PIN.
                        if (ch.isCensored()) {
                            showVodLockDialog(cat, ch, position);
                        } else {
                            ChannelManager.setVodChannel(ch, position);

                            if (!favoriteClicked && !historyClicked) {
                                ChannelManager.setVodCat(cat);
                            } else {
                                // Favourite and history rows can come from any category, so the
                                // category is looked up by the item's category name; when none
                                // matches, an "All" category with id "*" is built.
                                Log.d(TAG, "onItemClick: " + ch.channelCategory());
                                VodCategory category = VodCategory.lookupCategory(ch.channelCategory());
                                if (category != null) {
                                    Log.d(TAG, "onItemClick: in if");
                                    ChannelManager.setVodCat(category);
                                } else {
                                    Log.d(TAG, "onItemClick: in else");
                                    ChannelManager.setVodCat(new VodCategory("*", "All", "All", 0));
                                }
                            }
                            // Every item opens the detail screen for result 7274.
                            // onActivityResult then refreshes the lists and restores the
                            // selection.
                            Log.d(TAG, "onItemClick: drama viva");
                            Intent intent = new Intent(TvSeriesDubActivity.this, MoviesVivaDramaDetailActivity.class);
                            intent.putExtra(MoviesVivaDramaDetailActivity.MOVIE_OR_SERIES, MoviesVivaDramaDetailActivity.SERIES_SECTION);
                            // mIndex is the grid position and catIndex the selected category
                            // position.
                            intent.putExtra("mIndex", position);
                            intent.putExtra("catIndex",indexIs);
                            startActivityForResult(intent, 7274);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during the click is shown to the user as a long toast with its
                    // message.
                    Toast.makeText(TvSeriesDubActivity.this, "e" + ": " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        chanList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before any dialog opens; each dialog button clears it again, which
                // re-enables onItemClick.
                onLongClick = true;
                VodChannel channel;
                // In history mode a long click offers deletion from the history database.
                if (historyClicked) {
                    channel = curFavChannels.get(position);
                    if (channel != null) {

                        final Dialog diloag = new Dialog(TvSeriesDubActivity.this);
                        final View v = getLayoutInflater().inflate(R.layout.app_history_dialog, null);
                        diloag.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        diloag.setContentView(v);
                        try {
                            diloag.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final TextView dialogText = (TextView) v.findViewById(R.id.history_text);
                        Button okay = (Button) v.findViewById(R.id.dialog_yes);
                        Button cancel = (Button) v.findViewById(R.id.dialog_no);
                        // Not cancelable, so the dialog can only close through its buttons, and
                        // both of them clear onLongClick.
                        diloag.setCancelable(false);
                        dialogText.setText("Do you want to delete " + channel.channelName() + " from history?");
                        okay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (favSeriesHistoryDB != null) {
                                        favSeriesHistoryDB.deleteHistoryChannel(channel, Constants.connectedServerName);
                                        curFavChannels.clear();
                                        ChannelManager.favOrHisVodList.clear();
                                        // After deleting, history is reloaded and copied from last
                                        // row to first, the same order catInfoTimer builds, into
                                        // both the shown list and the unfiltered search source.
                                        Vector<VodChannel> vodChannels = favSeriesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                                        if (vodChannels != null && !vodChannels.isEmpty()) {
                                            for (int i = vodChannels.size() - 1; i >= 0; i--) {
                                                curFavChannels.add(vodChannels.get(i));
                                                ChannelManager.favOrHisVodList.add(vodChannels.get(i));
                                            }
                                        }
                                        customHistoryAdapter.notifyDataSetChanged();
                                        chanList.invalidate();
                                        if (channelsCountTv != null && curFavChannels != null) {
                                            totalCategoryItems = curFavChannels.size();
                                            // The counter restarts at "1 / size" of the reloaded
                                            // list.
                                            channelsCountTv.setText("1" + " / " + totalCategoryItems);
                                        }
                                    }

                                    onLongClick = false;

                                    if (diloag != null && diloag.isShowing()) {
                                        diloag.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    onLongClick = false;
                                    if (diloag != null && diloag.isShowing()) {
                                        diloag.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        diloag.show();
                    }

                } else {
                    // Favourite mode reads curFavChannels; normal mode reads MovieAdapter, which
                    // may return null for an unloaded item.
                    if (favoriteClicked) channel = curFavChannels.get(position);
                    else
                        channel = (VodChannel) adapter.getItem(position);
                    // No dialog opens for a null item, so the flag is cleared here.
                    if (channel == null) onLongClick = false;
                    if (channel != null) {
                        // Locked items cannot be added; only a toast is shown and the flag is
                        // cleared.
                        if (channel.isCensored()) {
                            onLongClick = false;
                            Toast.makeText(TvSeriesDubActivity.this, "Cannot add locked Series to favorites.", Toast.LENGTH_SHORT).show();
                        } else {

                            final Dialog diloag = new Dialog(TvSeriesDubActivity.this);
                            final View v = getLayoutInflater().inflate(R.layout.app_fav_dialog, null);
                            diloag.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            diloag.setContentView(v);
                            try {
                                diloag.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            final TextView dialogText = (TextView) v.findViewById(R.id.fav_text);
                            Button okay = (Button) v.findViewById(R.id.dialog_okay);
                            Button cancel = (Button) v.findViewById(R.id.dialog_cancel);
                            // In favourite mode the only action is removal.
                            if (favoriteClicked) {
                                diloag.setCancelable(false);
                                dialogText.setText("Do you want to remove "  + channel.channelName() + " from Favorite?"
                                );
                                okay.setText("Remove");

                                okay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            if (favSeriesDB != null) {
                                                favSeriesDB.deleteFavChannel(channel, Constants.connectedServerName);
                                                curFavChannels.clear();
                                                ChannelManager.favOrHisVodList.clear();
                                                // Both lists are reloaded from the database after
                                                // removal; favOrHisVodList stays the unfiltered
                                                // source that search filters from.
                                                curFavChannels.addAll(favSeriesDB.getFavChannelsData(Constants.connectedServerName));
                                                ChannelManager.favOrHisVodList.addAll(favSeriesDB.getFavChannelsData(Constants.connectedServerName));
                                                // "no" because the favourite adapter, not
                                                // MovieAdapter, is notified on the next line.
                                                updateFavouriteMoviesIdList("no");
                                                customeFavoriteAdapter.notifyDataSetChanged();
                                                chanList.invalidate();
                                                if (channelsCountTv != null && curFavChannels != null) {
                                                    totalCategoryItems = curFavChannels.size();
                                                    channelsCountTv.setText("1" + " / " + totalCategoryItems);
                                                }
                                                Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        onLongClick = false;
                                        if (diloag.isShowing()) {
                                            diloag.dismiss();
                                        }
                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            onLongClick = false;
                                            if (diloag.isShowing()) {
                                                diloag.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                diloag.show();
                            } else {
                                diloag.setCancelable(false);
                                if (favSeriesDB != null) {
                                    // The dialog text is chosen from the current database state,
                                    // and the okay handler checks again at click time, so the
                                    // button always toggles the item's current state.
                                    if (favSeriesDB.checkAlreadyExist(channel.channelId(), Constants.connectedServerName)) {
                                        dialogText.setText("Do you want to remove " + channel.channelName() + " from Favourite?");
                                        okay.setText("Remove");
                                    } else {
                                        dialogText.setText("Do you want to add "+ channel.channelName() + " to Favourite?");
                                        okay.setText("Add");
                                    }
                                }

                                okay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (favSeriesDB != null) {
                                            if (favSeriesDB.checkAlreadyExist(channel.channelId(), Constants.connectedServerName)) {
                                                favSeriesDB.deleteFavChannel(channel, Constants.connectedServerName);
                                                Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                            } else {
                                                favSeriesDB.insertCatData(channel, Constants.connectedServerName);
                                                Toast.makeText(getBaseContext(), "Added To Favorites.", Toast.LENGTH_LONG).show();
                                            }
                                            // "yes" refreshes MovieAdapter so the favourite icon
                                            // in the grid follows the change.
                                            updateFavouriteMoviesIdList("yes");
                                        }
                                        onLongClick = false;
                                        if (diloag.isShowing()) {
                                            diloag.dismiss();
                                        }
                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            onLongClick = false;
                                            if (diloag.isShowing()) {
                                                diloag.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                diloag.show();
                            }
                        }
                    }
                }

                // Returning false lets the framework also deliver a click; the onLongClick flag
                // makes onItemClick ignore it.
                return false;
            }
        });
        // The detail panel is filled from grid selection only on KitKat and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            chanList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    try {
                        if (!favoriteClicked && !historyClicked) {
                            // Same choice as the click path: MovieAdapter in normal mode,
                            // curFavChannels in favourite or history mode.
                            vodChannel = (VodChannel) adapter.getItem(i);
                        } else {
                            vodChannel = curFavChannels.get(i);
                        }
                        if (vodChannel != null) {
                            //setdata
                            try {
                                // The poster is loaded by Picasso with a placeholder until the
                                // image arrives.
                                Picasso.with(TvSeriesDubActivity.this).load(vodChannel.logoUrl())
                                        .placeholder(R.drawable.placeholderblue1).into(poster);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            movieName.setText(vodChannel.channelName());
                            age.setText(vodChannel.getAge() + "");
                            genre.setText(vodChannel.channelCategory() + "");
                            year.setText(vodChannel.getYear() + "");
                            length.setText(vodChannel.getTime());
                            director.setText(vodChannel.getDirector() + "");
                            actors.setText(vodChannel.getActors() + "");
                            description.setText(vodChannel.channelDescription());
                            try {
                                Log.d(TAG, "onCreateView: " + vodChannel.getRatingImdb());
                                // The rating string is halved onto the five-star bar: "7.4"
                                // becomes 3.7. "N/A", null and empty give 0; a string that fails
                                // to parse throws, is caught, and the bar keeps its previous
                                // value.
                                if (vodChannel.getRatingImdb() != null && vodChannel.getRatingImdb() != "null"
                                        && !vodChannel.getRatingImdb().isEmpty()) {
                                    if (!vodChannel.getRatingImdb().equalsIgnoreCase("N/A")) {
                                        float imdbrating = Float.parseFloat(vodChannel.getRatingImdb());
                                        imdbrating = imdbrating / 2;
                                        Log.d(TAG, "onCreateView: " + imdbrating);
                                        ratingBar.setRating(imdbrating);
                                    } else {
                                        ratingBar.setRating(0);
                                    }
                                } else {
                                    ratingBar.setRating(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Positions are 0-based while the counter is 1-based: i = 0 shows "1 /
                        // total".
                        selChannelPos = i + 1;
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
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // The first download has no category, so the task fetches the category list first and then
        // the first page of the fourth series category.
        downloadMovieList(null, 0, 1);


        destroying = false;
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Whenever the status bar or navigation bar becomes visible, the bars are
                        // hidden again two seconds later.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                                || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            // The system bars became visible; hide them again after a delay
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HomeActivity.hideActionBar(TvSeriesDubActivity.this);
                                }
                            }, 2000);
                        }
                    }
                });
    }

    /**
     * Looks up the detail panel views that the grid selection listener fills from the selected
     * item: title, genre, age, year, length, rating bar, director, actors, description and poster.
     */
    private void init() {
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
     * Detail panel views bound in init and filled by the grid selection listener.
     */
    TextView movieName, genre, age, year, length, director, actors, description;
    RatingBar ratingBar;
    VodChannel waitSeriesChannel, waitPinChannel;
    VodCategory lastCat;
    ImageView poster;
    /**
     * Asks for the parent PIN before opening a locked category. On a match it sets the category on
     * MovieAdapter (creating the adapter if needed), queues page 0 when the category is not loaded
     * enough, attaches the adapter and resets the counter. An empty field or a wrong PIN only
     * shows a toast and leaves the dialog open.
     */
    public void showLockDialog(final VodCategory cat) {
        try {
            final Dialog diloag = new Dialog(this);
            final View v = getLayoutInflater().inflate(R.layout.lock_dialog, null);
            final EditText reqET = (EditText) v.findViewById(R.id.lock_et);
            Button okay = (Button) v.findViewById(R.id.lock_ok_button);
            Button cancel = (Button) v.findViewById(R.id.lock_cancel_button);
            diloag.requestWindowFeature(Window.FEATURE_NO_TITLE);
            diloag.setContentView(v);
            try {
                diloag.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!reqET.getText().toString().equals("") && !reqET.getText().toString().isEmpty()) {
                        // The entry must equal StalkerProtocol.getParentPassword() exactly, with
                        // case and spaces counted.
                        if (StalkerProtocol.getParentPassword().equals(reqET.getText().toString())) {

                            if (adapter == null) adapter = new MovieAdapter(TvSeriesDubActivity.this);
                            adapter.setCategory(cat);

                            // Same loading rule as catInfoTimer: for the "*" category the shared
                            // movie list is counted, for others the category's own channels.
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
                                channelsCountTv.setText("1" + " / " + totalCategoryItems);
                            }
                            if (diloag.isShowing()) {
                                diloag.dismiss();
                            }
                        } else {
                            Toast.makeText(TvSeriesDubActivity.this, "Incorrect Pin", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(TvSeriesDubActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (diloag.isShowing()) {
                        diloag.dismiss();
                    }
                }
            });

            diloag.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when there is an active network that reports itself connected; used to refuse item
     * clicks offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    void showProgress() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

        }

    }

    void hideProgress() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

        }

    }

    /**
     * The query goes where the grid's rows come from: favourites and history are filtered locally
     * from ChannelManager.favOrHisVodList, any other category is searched on the server through
     * onMainSearch.
     */
    public void showSearchDialog() {
        try {
            final Dialog diloag = new Dialog(this);
            final View v = getLayoutInflater().inflate(R.layout.vod_search_dialog, null);
            final EditText searchET = (EditText) v.findViewById(R.id.search_et);
            Button okay = (Button) v.findViewById(R.id.search_ok_button);
            Button cancel = (Button) v.findViewById(R.id.search_cancel_button);
            diloag.requestWindowFeature(Window.FEATURE_NO_TITLE);
            diloag.setContentView(v);
            try {
                diloag.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty field shows a toast and leaves the dialog open; the query is
                    // trimmed before use.
                    if ((searchET != null && searchET.getText().toString().isEmpty())) {
                        Toast.makeText(TvSeriesDubActivity.this, "no text found to search", Toast.LENGTH_SHORT).show();
                    } else {
                        if (diloag.isShowing()) {
                            diloag.dismiss();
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
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (diloag.isShowing()) {
                        diloag.dismiss();
                    }
                }

            });

            diloag.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Search key is swallowed, Menu opens search, Back either returns from the grid or stops
     * running work and finishes, and Constants.favButton toggles the favourite state of the
     * selected grid item.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showSearchDialog();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            // A Back that the grid already handled is consumed here without finishing.
            if (isFocusOnVOD) {
                isFocusOnVOD = false;
                return true;
            }
            hideProgress();

            // Cancel only sets the task's canceled flag, which its loop reads between attempts;
            // the running work is not interrupted.
            if (asyncTuneThread != null) {
                asyncTuneThread.Cancel();
                asyncTuneThread = null;
            }

            if (currentDownloadTask != null) {
                currentDownloadTask.Cancel();
                currentDownloadTask = null;
            }

            finish();
        } else if (keyCode == Constants.favButton) {
            // Acts only when MovieAdapter exists and the grid has a selection, in every mode.
            if (chanList != null && adapter != null && chanList.getSelectedItemPosition() >= 0) {
                VodChannel ch;
                if (favoriteClicked) {
                    ch = curFavChannels.get(chanList.getSelectedItemPosition());
                } else if (historyClicked) {
                    ch = curFavChannels.get(chanList.getSelectedItemPosition());
                } else {
                    ch = (VodChannel) adapter.getItem(chanList.getSelectedItemPosition());
                }
                if (ch != null) {
                    // In favourite mode the key removes the item and reloads both favourite lists,
                    // as the long-click dialog does.
                    if (favoriteClicked) {
                        try {
                            if (favSeriesDB != null) {
                                favSeriesDB.deleteFavChannel(ch, Constants.connectedServerName);
                                curFavChannels.clear();
                                ChannelManager.favOrHisVodList.clear();
                                curFavChannels.addAll(favSeriesDB.getFavChannelsData(Constants.connectedServerName));
                                ChannelManager.favOrHisVodList.addAll(favSeriesDB.getFavChannelsData(Constants.connectedServerName));
                                updateFavouriteMoviesIdList("no");
                                customeFavoriteAdapter.notifyDataSetChanged();
                                chanList.invalidate();
                                if (channelsCountTv != null && curFavChannels != null) {
                                    totalCategoryItems = curFavChannels.size();
                                    channelsCountTv.setText("1" + " / " + totalCategoryItems);
                                }
                                Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // In other modes the key toggles the item by its current state in the
                        // favourite database.
                        if (favSeriesDB != null) {
                            if (favSeriesDB.checkAlreadyExist(ch.channelId(), Constants.connectedServerName)) {
                                favSeriesDB.deleteFavChannel(ch, Constants.connectedServerName);
                                Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                            } else {
                                favSeriesDB.insertCatData(ch, Constants.connectedServerName);
                                Toast.makeText(getBaseContext(), "Added To Favorites.", Toast.LENGTH_LONG).show();
                            }
                            updateFavouriteMoviesIdList("yes");
                        }
                    }
                }
            }
        }

        // Every key, including the handled ones other than Search and a consumed Back, still
        // reaches the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * movieSearchList is filled from the download task's worker thread, so each access locks on
     * it.
     */
    private void clearMovieSearchList() {
        synchronized (movieSearchList) {
            movieSearchList.clearVodChannels();
        }
    }

    private void updateMovieSearchList(Vector<VodChannel> ar) {
        // A null result adds nothing; locked items are skipped so they never appear in search
        // results.
        if (ar == null) return;
        synchronized (movieSearchList) {
            for (VodChannel ch : ar) {
                if (ch.isCensored()) continue;
                movieSearchList.addVodChannel(ch);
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

    /**
     * Request 100 reloads the categories when none are present; request 7274, the detail screen,
     * refreshes the current mode's list and restores the grid selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult req=" + requestCode + ", res=" + resultCode);

        hideProgress();
        if (requestCode == 100) {
            if (ChannelManager.getAllSeriesCategories().isEmpty()) {
                downloadMovieList(null, 0, 1);
            }
        }
        if (requestCode == 7274){
            try {
                //  update favorite and history list
                if (favoriteClicked) {
                    if (favSeriesDB != null) {
                        curFavChannels.clear();
                        // Favourites are reloaded because the detail screen may have changed them.
                        curFavChannels.addAll(favSeriesDB.getFavChannelsData(Constants.connectedServerName));
                        customeFavoriteAdapter.notifyDataSetChanged();
                        chanList.invalidate();
                        if (channelsCountTv != null && curFavChannels != null) {
                            totalCategoryItems = curFavChannels.size();
                            channelsCountTv.setText("1" + " / " + totalCategoryItems);
                        }
                    }
                } else if (historyClicked) {
                    try {
                        // With historyClicked set, "no" still notifies the history adapter inside
                        // the method.
                        updateFavouriteMoviesIdList("no");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        updateFavouriteMoviesIdList("yes");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // ChannelManager.currentVodIndex of -1 means there is no position to restore.
                    if (chanList != null && ChannelManager.currentVodIndex != -1) {

                        Log.d(TAG, "onActivityResult: " + ChannelManager.currentVodIndex);
                        chanList.setSelection(ChannelManager.currentVodIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The system bars are hidden again after returning from another screen.
        HomeActivity.hideActionBar(this);

    }

    /**
     * A queued request for one category and a page range; start and end are page numbers passed on
     * to the server call.
     */
    class DownloadItem {
        public VodCategory cat;
        public int start, end;

        public DownloadItem(VodCategory c, int b, int e) {
            cat = c;
            start = b;
            end = e;
        }

        /**
         * Two items are equal when both have no category, whatever their ranges; otherwise they
         * need the same search flag, the same id ignoring case and the same start and end. For
         * example (id "12", 2, 3) matches another (id "12", 2, 3) but not a search item with id
         * "12".
         */
        public boolean equals(Object p) {
            if (p instanceof DownloadItem) {
                DownloadItem it = (DownloadItem) p;
                if (it.cat == null && cat == null) return true;
                if (it.cat != null && cat != null) {
                    if (it.cat.isSearch() != cat.isSearch()) return false;
                    if ((((DownloadItem) p).cat.getId().equalsIgnoreCase(cat.getId())) && (((DownloadItem) p).start == start) && (((DownloadItem) p).end == end))
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * FIFO queue of pending downloads. The head stays in the list while it runs and is removed in
     * onMovieListDownloaded, so duplicate requests still match it.
     */
    List<DownloadItem> downloads = new ArrayList<DownloadItem>();
    /**
     * Task for the queue head; also cancelled by Back and onDestroy.
     */
    DownloadMovieList currentDownloadTask;
    Thread currentDownloadThread;
    /**
     * True while the queue head is downloading; dequeueDownload starts nothing while it is set.
     */
    boolean gettingMovieList;
    /**
     * Search query with spaces replaced by %20, read by the task when the category is a search;
     * abcMovie is the alternative key handed to pickVod.
     */
    String searchedMovie = null;
    String abcMovie = null;
    /**
     * One reusable category object that holds search results; onMainSearch resets it before each
     * search.
     */
    VodCategory movieSearchList = new VodCategory();

    /**
     * Queues a request unless an equal one is already pending, then tries to start the head. Grid
     * rows 40 to 45 with 20 items per page all ask for (cat, 2, 3), and only the first request is
     * queued.
     */
    public void downloadMovieList(VodCategory c, int b, int e) {
        DownloadItem item = new DownloadItem(c, b, e);
        boolean find = false;
        for (DownloadItem dt : downloads) {
            if (dt.equals(item)) {
                find = true;
                Log.d("downloads", "found same download item " + b + " " + e);
                break;
            }
        }
        if (!find) downloads.add(item);
        dequeueDownload();
    }

    /**
     * True until the first progress update installs the category list adapter.
     */
    boolean catsListEmpty = true;

    /**
     * Returns while a download runs; otherwise it starts the head of the queue without removing
     * it.
     */
    void dequeueDownload() {
        if (downloads.isEmpty() || gettingMovieList) return;
        DownloadItem item = downloads.get(0);
        gettingMovieList = true;
        if (currentDownloadTask != null) {
            currentDownloadTask.Cancel();
            currentDownloadTask = null;
        }
        Log.d(TAG, "dequeueDownload: ");
        currentDownloadTask = new DownloadMovieList(this, item.cat, item.start, item.end);
        currentDownloadTask.execute();
        showProgress();
    }

    /**
     * Grid adapter for a server category. Its count is the category's total, including items not
     * downloaded yet; a missing item triggers its page download and shows as a blank row or a null
     * item. A "*" category that is not a search reads ChannelManager's movie list, any other
     * category its own channels.
     */
    class MovieAdapter extends BaseAdapter {
        /**
         * Last position passed to getItemId; used below API 19 to restore the selection after the
         * adapter is re-set.
         */
        int lastId = -1;

        public int getLastId() {
            return lastId;
        }

        private Context context = null;
        private LayoutInflater inflater = null;

        public MovieAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        VodCategory cat;

        public void setCategory(VodCategory c) {
            cat = c;

        }

        public VodCategory getCategory() {
            return cat;
        }

        @Override
        public int getCount() {
            // Uses the server-reported total, not the loaded count; setCategory must run before
            // the adapter is attached, as cat is read without a null check.
            int sz = cat.getTotalItems();
            Log.d(TAG, "getCount() movies " + sz);
            return sz;
        }

        @Override
        public Object getItem(int i) {
            // Negative positions give null without touching the category.
            if (i < 0) return null;
            // items not loaded yet trigger a download of their page
            if (cat.getId().equalsIgnoreCase("*") && !cat.isSearch()) {
                if ((i >= ChannelManager.getMovieList().size()) && (i < cat.getTotalItems())) {
                    // With 14 items per page, i = 30 gives page 2, so (cat, 2, 3) is queued and
                    // null is returned until that page arrives.
                    int page = i / cat.getMaxPageItems();
                    downloadMovieList(cat, page, page + 1);
                    return null;
                }
                return ChannelManager.getMovieList().get(i);
            } else {
                if ((i >= cat.getVodChannels().size()) && (i < cat.getTotalItems())) {
                    int page = i / cat.getMaxPageItems();
                    downloadMovieList(cat, page, page + 1);
                    return null;
                }
            }
            return cat.getVodChannels().get(i);
        }

        @Override
        public long getItemId(int id) {
            // Below API 19 getItem is called here for its effect of queuing the page of an
            // unloaded item; its value is not used.
            lastId = id;
            if (Build.VERSION.SDK_INT < 19) {
                VodChannel ch = (VodChannel) getItem(lastId);
            }
            return id;
        }

        @Override
        public View getView(int group, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Recycled row views are reused; a new one is inflated only when none is passed
                // in.
                view = inflater.inflate(R.layout.category_text_item93, parent, false);
            }
            ImageView img = (ImageView) view.findViewById(R.id.movie_logo);
            TextView label = (TextView) view.findViewById(R.id.label);
            ImageView movieLock = (ImageView) view.findViewById(R.id.movie_lock);
            ImageView favIcon = (ImageView) view.findViewById(R.id.fav_icon);
            if (cat.getId().equalsIgnoreCase("*") && !cat.isSearch()) {
                // A row whose page is still loading queues that page and shows an empty label.
                if ((group >= ChannelManager.getMovieList().size()) && (group < cat.getTotalItems())) {
                    int page = group / cat.getMaxPageItems();
                    downloadMovieList(cat, page, page + 1);
                    label.setText("");
                } else {
                    VodChannel ch = ChannelManager.getMovieList().get(group);
                    label.setText(ch.channelName());
                    try {
                        Picasso.with(TvSeriesDubActivity.this)
                                .load(ch.logoUrl()).fit()
                                .placeholder(R.drawable.placeholderblue1)
                                .error(R.drawable.placeholderblue1)
                                .into(img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (ch.isCensored())
                        movieLock.setVisibility(View.VISIBLE);
                    else
                        movieLock.setVisibility(View.GONE);

                    // The favourite icon shows only when favSeriesDB exists and
                    // ChannelManager.favMoviesIdList contains the item's id; that list is
                    // refreshed by updateFavouriteMoviesIdList.
                    if (favSeriesDB != null) {
                        if (ChannelManager.favMoviesIdList != null && !(ChannelManager.favMoviesIdList.isEmpty())) {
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
                if ((group >= cat.getVodChannels().size()) && (group < cat.getTotalItems())) {
                    int page = group / cat.getMaxPageItems();
                    downloadMovieList(cat, page, page + 1);
                    label.setText("");
                } else {
                    VodChannel ch = cat.getVodChannels().get(group);
                    label.setText(ch.channelName());
                    try {
                        Picasso.with(TvSeriesDubActivity.this)
                                .load(ch.logoUrl())
                                .fit()
                                .placeholder(R.drawable.placeholderblue1)
                                .error(R.drawable.placeholderblue1)
                                .into(img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (ch.isCensored())
                        movieLock.setVisibility(View.VISIBLE);
                    else
                        movieLock.setVisibility(View.GONE);

                    if (favSeriesDB != null) {
                        if (ChannelManager.favMoviesIdList != null && !(ChannelManager.favMoviesIdList.isEmpty())) {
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
            return view;
        }
    }

    /**
     * Item currently shown in the detail panel.
     */
    VodChannel vodChannel;
    GridView chanList;
    MovieAdapter adapter;
    /**
     * Mode flags set by catInfoTimer: both false means the grid shows MovieAdapter, otherwise it
     * shows curFavChannels through the favourite or history adapter.
     */
    boolean historyClicked = false;
    boolean favoriteClicked = false;

    /**
     * Runs on the main thread after each download task. It creates MovieAdapter on the first call
     * or refreshes it afterwards, then removes the finished queue head and starts the next
     * request, and finally shows an error dialog when the last server call failed.
     */
    public void onMovieListDownloaded(VodCategory category) {
        if (destroying) return;
        try {
            if (channelsCountTv != null) {
                channelsCountTv.setText(selChannelPos + " / " + totalCategoryItems);
            }
            Log.d(TAG, "onMovieListDownloaded: movies");

            if (adapter == null) {
                Log.d(TAG, "onMovieListDownloaded: if movies");
                // Without a category, the fourth entry of the series category list is used, which
                // requires more than three categories.
                if (category == null && !ChannelManager.vodCategories.isEmpty() && ChannelManager.getAllSeriesCategories().size() > 3) {
                    category = VodCategory.lookupCategory(ChannelManager.getAllSeriesCategories().get(3).getTitle());
                }
                if (category == null) {
                    //do nothing
                } else {
                    Log.d(TAG, "onMovieListDownloaded: comes in else movies " + category.getChannels().size());

                    adapter = new MovieAdapter(this);
                    adapter.setCategory(category);
                    chanList.setAdapter(adapter);
                }
            } else {
                Log.d(TAG, "onMovieListDownloaded: else movies");
                // A search result replaces a non-search category on the adapter; otherwise the
                // adapter keeps its category and is only notified.
                if (category != null && category.isSearch() && !adapter.getCategory().isSearch())
                    adapter.setCategory(category);
                adapter.notifyDataSetChanged();
                // Below API 19 the adapter is re-set and the selection restored from the last
                // requested id; newer versions only redraw the grid.
                if (Build.VERSION.SDK_INT < 19) {
                    int id = adapter.getLastId();
                    chanList.setAdapter(adapter);
                    chanList.setSelection(id);
                } else {
                    chanList.invalidate();
                }
            }
            // The head is the request that just finished; gettingMovieList must be cleared before
            // dequeueDownload, which would otherwise return at once.
            downloads.remove(0);
            gettingMovieList = false;
            hideProgress();
            dequeueDownload();
            if (StalkerProtocol.getLastError() != 0) {

                // A second error while the first dialog is still showing adds no new dialog.
                if (errorDialog != null && errorDialog.isShowing()) return;
                // Status 1 shows "Account Expired", anything else a connection error; dismissing
                // either dialog finishes the activity.
                if (Constants.stalkerProtocolStatus == 1) {
                    errorDialog = new AlertDialog.Builder(this).create();
                    errorDialog.setTitle("Account Expired");
                    errorDialog.setMessage("Please contact your provider.");
                    errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            TvSeriesDubActivity.this.finish();
                        }
                    });
                } else {
                    errorDialog = new AlertDialog.Builder(this).create();
                    errorDialog.setTitle("Error");
                    errorDialog.setMessage("Please make sure that your device is properly connected to Internet.");
                    errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            TvSeriesDubActivity.this.finish();
                        }
                    });
                }
                try {
                    // An exception from show is ignored.
                    errorDialog.show();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called through publishProgress while a download runs. The first call installs the category
     * list, focuses it and selects position 3; later calls create or refresh MovieAdapter for the
     * given category, falling back to the fourth series category.
     */
    public void onMoviesListUpdate(VodCategory category) {
        // first time download categories
        if (catsListEmpty) {
            Log.d(TAG, "onMoviesListUpdate: called if");
            catsList.setAdapter(new CustomArrayAdapter4(this, ChannelManager.getAllSeriesCategories()));
            catsList.invalidate();
            catsListEmpty = false;
            catsList.requestFocus();
            catsList.setSelection(3);
        } else {
            // first time download movies
            Log.d(TAG, "onMoviesListUpdate: called else");
            if (category == null) {
                category = VodCategory.lookupCategory(ChannelManager.getAllSeriesCategories().get(3).getTitle());
            }
            if (adapter == null && category != null) {
                adapter = new MovieAdapter(this);
                adapter.setCategory(category);
                chanList.setAdapter(adapter);
                chanList.invalidate();
            } else if (adapter == null) {
                // With no adapter and no category there is nothing to show yet.
                return;
            } else if (gettingMovieList) {

                // Updates the grid only while a download is running, using the same rules as
                // onMovieListDownloaded.
                if (category.isSearch() && !adapter.getCategory().isSearch())
                    adapter.setCategory(category);
                adapter.notifyDataSetChanged();
                if (Build.VERSION.SDK_INT < 19) {
                    int id = adapter.getLastId();
                    chanList.setAdapter(adapter);
                    chanList.setSelection(id);
                } else {
                    chanList.invalidate();
                }
            }
        }
    }

    /**
     * Background task that performs one queued request: it authenticates when needed, then fetches
     * search results, the category list with its first page, or one page of a category.
     * onPostExecute always passes the result on to onMovieListDownloaded.
     */
    class DownloadMovieList extends AsyncTask<String, String, String> {
        TvSeriesDubActivity context;
        VodCategory cat;
        int start, end;
        boolean canceled;

        public void Cancel() {
            canceled = true;
        }

        public DownloadMovieList(TvSeriesDubActivity _context, VodCategory _cat, int _start, int _end) {
            context = _context;
            start = _start;
            end = _end;
            cat = _cat;
        }

        @Override
        protected String doInBackground(String... f_url) {
            context.gettingMovieList = true;
            Log.d(TAG, "doInBackground: called movies");

            // retry is set only on a 403 while fetching the category list: the first and second
            // 403 retry, the third stops, so at most three attempts are made. Other requests run
            // once.
            int retry = 0;
            int retry_count = 0;

            do {
                // A token is fetched when none is stored or a retry is due. A profile result of 2
                // with stored credentials triggers doAuth and a second profile call; any other
                // non-zero result, or a failed doAuth, ends the task with null.
                if (retry != 0 || StalkerThread.getAuth() == null) {
                    String auth = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(auth);

                    int saved_error = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context);
                    if (saved_error == 2 && StalkerThread.getActiveServer().isCredetialUsed()) {
                        if (!StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), auth,
                                StalkerThread.getActiveServer().getUsername(),
                                StalkerThread.getActiveServer().getPassword())) {
                            return null;
                        }
                        saved_error = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), auth, context);
                        if (saved_error != 0)
                            return null;
                    } else if (saved_error != 0)
                        return null;
                }

                // Searches return after one call; end is passed as the page argument, 0 for a
                // search started by onMainSearch. Results are appended to movieSearchList without
                // locked items.
                if (cat != null && cat.isSearch() && context.searchedMovie != null) {
                    Vector<VodChannel> ar = StalkerProtocol.searchVod(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cat, end, context.searchedMovie);
                    context.updateMovieSearchList(ar);
                    try {
                        totalCategoryItems = cat.getTotalItems();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                } else if (cat != null && cat.isSearch() && context.abcMovie != null) {
                    Vector<VodChannel> ar = StalkerProtocol.pickVod(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cat, end, context.abcMovie);
                    context.updateMovieSearchList(ar);
                    return null;
                }
                try {
                    // No category means the category list is fetched first; when it is not empty
                    // ChannelManager is updated, the UI gets a progress update, and the first
                    // items of the fourth series category are loaded.
                    if (cat == null) {
                        Vector<VodCategory> cats = StalkerProtocol.getVodCategory(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
                        int saved_error = StalkerProtocol.getLastError();
                        retry = 0;
                        if (saved_error == 403) {
                            retry_count++;
                            if (retry_count < 3) retry = 1;
                        }
                        if (!cats.isEmpty()) {
                            ChannelManager.updateVodCategories(cats, TvSeriesDubActivity.this);
                            // publishProgress runs onMoviesListUpdate on the main thread while
                            // this thread goes on loading items.
                            publishProgress(f_url);
                            Vector<VodChannel> movies = StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), ChannelManager.getAllSeriesCategories().get(3), start, end);

                            if (cat != null && cat.getTitle().equalsIgnoreCase("ALL")) {
                                ChannelManager.updateMovieList(movies);
                            }
                            try {
                                totalCategoryItems = ChannelManager.getAllSeriesCategories().get(3).getTotalItems();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Vector<VodChannel> movies = StalkerProtocol.getMoviesOfCat(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), cat, start, end);
                        // Pages of a category titled ALL, in any case, are also passed to
                        // ChannelManager.updateMovieList.
                        if (cat.getTitle().equalsIgnoreCase("ALL")) {
                            ChannelManager.updateMovieList(movies);
                        }
                        try {
                            // Copied for the grid counter, which onMovieListDownloaded then shows.
                            totalCategoryItems = cat.getTotalItems();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while ((retry != 0) && !canceled);

            return null;
        }

        @Override
        protected final void onProgressUpdate(String... f_url) {
            onMoviesListUpdate(cat);
        }

        @Override
        protected final void onPostExecute(String file_url) {
            context.onMovieListDownloaded(cat);
        }
    }

    public boolean isGettingMovieList() {
        return this.gettingMovieList;
    }

    /**
     * Labels a date in d/M/yyyy form by its distance from today via Utils.getDaysBetweenDates: 0
     * days gives "Today", 1 "Yesterday", 2 to 7 "Last Week", and anything else, negative values
     * included, the month name and year of the date. A date that fails to parse gives "month".
     */
    private String getPublishDay(String pubDate) {
        Calendar currentTime = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        String currentDate = sdf.format(currentTime.getTime());
        long noOfDays = checkUtils.getDaysBetweenDates(pubDate, currentDate);
        if (noOfDays == 0) {
            return "Today";
        } else if (noOfDays == 1) {
            return "Yesterday";
        } else if (noOfDays == 2 || noOfDays == 3 || noOfDays == 4 || noOfDays == 5 || noOfDays == 6 || noOfDays == 7) {
            return "Last Week";
        } else {
            String monthName = "month";
            try {
                SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy");
                Date date = sdf.parse(pubDate);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                monthName = format.format(calendar.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return monthName;
        }
    }

    int lastIdx;
    AsyncTuneRunnable asyncTuneThread;
    /**
     * Time of the last accepted DOWN press on the grid; threshHoldDelay is the minimum gap in
     * milliseconds, 800 unless the server supplies another value.
     */
    private long lastClickTime = 0;
    private int threshHoldDelay = 800;
    public static final String DATE_FORMAT = "d/M/yyyy";

    /**
     * Starts the player with the stream URL, description, logo and name as extras; idx is the
     * request code.
     */
    protected void openPlayer(String url, String desc, String img, String title, int idx) {
        Intent i = new Intent(this, ExoNewMoviesPlayerActivity.class);
        i.putExtra("url", url);
        i.putExtra("description", desc);
        i.putExtra("logo", img);
        i.putExtra("name", title);
        startActivityForResult(i, idx);
    }


    /**
     * Resolves a playable URL off the main thread and hands it to asyncTune on the UI thread,
     * unless it was cancelled.
     */
    class AsyncTuneRunnable implements Runnable {
        TvSeriesDubActivity context;
        String cmd, streamUrl;
        VodChannel ch;

        public AsyncTuneRunnable(TvSeriesDubActivity _context, String _cmd, VodChannel _ch) {
            context = _context;
            cmd = _cmd;
            ch = _ch;
        }

        boolean canceled;

        public void Cancel() {
            canceled = true;
        }

        @Override
        public void run() {
            streamUrl = "";
            int retry_count = 0;
            boolean retry = false;
            do {
                // Same authentication steps as DownloadMovieList; a failure breaks out of the loop
                // and still posts asyncTune with the URL found so far.
                if (retry || StalkerThread.getAuth() == null) {
                    String bearer = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(bearer);
                    int saved_error = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), bearer, context);
                    if (saved_error == 2 && StalkerThread.getActiveServer().isCredetialUsed()) {
                        if (!StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(), bearer, StalkerThread.getActiveServer().getUsername(), StalkerThread.getActiveServer().getPassword()))
                            break;
                        saved_error = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(), bearer, context);
                        if (saved_error != 0)
                            break;
                    } else if (saved_error != 0)
                        break;
                }


                // The path is "/media/<number>.mpg" unless the item's stream URL has no http,
                // https, rtmp or rtsp scheme, in which case that stream URL is sent instead.
                String url = "/media/" + ch.channelNumber() + ".mpg";
                String seriesList = ch.getSelectedSerie();
                if (!ch.streamUrl().startsWith("http://") && !ch.streamUrl().startsWith("https://")
                        && !ch.streamUrl().startsWith("rtmp://") && !ch.streamUrl().startsWith("rtsp://")) {
                    url = ch.streamUrl();
                }


                String tmpurl = StalkerProtocol.createVodTmpUrl(StalkerThread.getMac(),
                        StalkerThread.getHost(), StalkerThread.getAuth(), url, seriesList, "");

                streamUrl = tmpurl;
                int saved_error = StalkerProtocol.getLastError();
                retry = false;
                // One retry on a 403: the first 403 retries, the second stops, so at most two
                // attempts are made.
                if (saved_error == 403) {
                    retry_count++;
                    if (retry_count < 2) retry = true;
                }
            } while (retry && !canceled);
            // A cancelled run posts nothing, so no player opens.
            if (canceled) return;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.asyncTune(ch, streamUrl);
                }
            });
        }
    }

    /**
     * After a failed server call both branches show the same "Cannot Play" dialog and nothing
     * plays. Otherwise an empty or null URL falls back to the item's stream URL; the actors string
     * is passed as the description extra and the request code is 0.
     */
    public void asyncTune(VodChannel ch, String url) {
        if (StalkerProtocol.getLastError() != 0) {

            if (Constants.stalkerProtocolStatus == 1) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("Error");
                dialog.setMessage("Cannot Play at this time. please try later.");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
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

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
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

        if (url == null || url.isEmpty()) url = ch.streamUrl();
        Log.d("DevLog", "go to player...");
        // play video
        openPlayer(url, ch.getActors(), ch.logoUrl(), ch.channelName(), 0);
    }

    /**
     * Requires MovieAdapter. Spaces become %20, so "star wars" is sent as "star%20wars". The
     * search copies the current category's ids into movieSearchList, marks it as a search, clears
     * old results and queues (0, 0); when it finishes, onMovieListDownloaded swaps the adapter to
     * the search category.
     */
    public void onMainSearch(final String stxt, final String abc) {
        if (adapter == null) return;
        searchedMovie = stxt.replaceAll(" ", "%20");
        abcMovie = abc;
        VodCategory cat = adapter.getCategory();
        clearMovieSearchList();
        movieSearchList.setIds(cat.getId(), cat.getTitle(), cat.getAlias());
        movieSearchList.setSearch(true);
        downloadMovieList(movieSearchList, 0, 0);
    }

    /**
     * Polled every 100 ms after a category selection. Once more than 500 ms have passed since the
     * last selection it hides sampleImg and applies indexIs: 0 opens that category, 1 favourites,
     * 2 history, and any higher position a category, asking for the PIN first when it is locked.
     * Example: a selection at 10000 ms is skipped at 10100 to 10500 ms and applied at 10600 ms.
     */
    Runnable catInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - lastCatShowing > 500) {
                    dismissCatInfoLayout = true;
                    sampleImg.setVisibility(View.GONE);
                    // Position 0 is opened without checking its lock flag.
                    if (indexIs == 0) {
                        historyClicked = false;
                        favoriteClicked = false;
                        Constants.isFavoriteCategorySelected = false;
                        VodCategory cat = ChannelManager.getAllSeriesCategories().get(indexIs);
                        Log.d(TAG, "run: " + cat.getTotalItems() + " " + cat.getId());
                        Log.d(TAG, "run: " + cat.isSearch() + " " + ChannelManager.getMovieList().size() + " " + cat.getMaxPageItems());
                        if (adapter == null) {
                            adapter = new MovieAdapter(TvSeriesDubActivity.this);
                        }
                        adapter.setCategory(cat);
                        // A page is downloaded only when the total is still zero or fewer than
                        // one page of items is loaded. For the "*" category the shared movie list
                        // is counted, for other categories the category's own channels.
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
                            channelsCountTv.setText("1" + " / " + totalCategoryItems);
                        }
                    } else if (indexIs == 1) {
                        historyClicked = false;
                        favoriteClicked = true;
                        Constants.isFavoriteCategorySelected = true;
                        // The grid is detached before curFavChannels is cleared, so no adapter
                        // reads the list while it is rebuilt.
                        chanList.setAdapter(null);
                        curFavChannels.clear();
                        ChannelManager.favOrHisVodList.clear();
                        if (favSeriesDB != null) {
                            curFavChannels.addAll(favSeriesDB.getFavChannelsData(Constants.connectedServerName));
                            ChannelManager.favOrHisVodList.addAll(favSeriesDB.getFavChannelsData(Constants.connectedServerName));
                            // "no" because the new favourite adapter is installed right after.
                            updateFavouriteMoviesIdList("no");
                            customeFavoriteAdapter = new SeriesFavouriteAdapter(TvSeriesDubActivity.this, R.layout.category_text_item93, curFavChannels);
                            customeFavoriteAdapter.notifyDataSetChanged();
                            chanList.setAdapter(customeFavoriteAdapter);
                            if (channelsCountTv != null && curFavChannels != null) {
                                totalCategoryItems = curFavChannels.size();
                                channelsCountTv.setText("1" + " / " + totalCategoryItems);
                            }
                        }
                    } else if (indexIs == 2) {
                        historyClicked = true;
                        favoriteClicked = false;
                        chanList.setAdapter(null);
                        curFavChannels.clear();
                        ChannelManager.favOrHisVodList.clear();
                        if (favSeriesHistoryDB != null) {
                            Vector<VodChannel> vodChannels = favSeriesHistoryDB.getHistoryChannelsData(Constants.connectedServerName);
                            if (vodChannels != null && !vodChannels.isEmpty()) {
                                // History is copied from last row to first, so the last database
                                // row appears at the top.
                                for (int i = vodChannels.size() - 1; i >= 0; i--) {
                                    curFavChannels.add(vodChannels.get(i));
                                    ChannelManager.favOrHisVodList.add(vodChannels.get(i));
                                }
                            }
                            customHistoryAdapter = new SeriesHistoryAdapter(TvSeriesDubActivity.this, R.layout.category_text_item93, curFavChannels);
                            customHistoryAdapter.notifyDataSetChanged();
                            chanList.setAdapter(customHistoryAdapter);
                            if (channelsCountTv != null && curFavChannels != null) {
                                totalCategoryItems = curFavChannels.size();
                                channelsCountTv.setText("1" + " / " + totalCategoryItems);
                            }
                        }
                    } else {
                        // other category selected
                        historyClicked = false;
                        favoriteClicked = false;
                        Constants.isFavoriteCategorySelected = false;

                        VodCategory cat = ChannelManager.getAllSeriesCategories().get(indexIs);
                        // Only a censored value of 0 opens the category directly.
                        if (cat.censored == 0) {
                            if (adapter == null) {
                                adapter = new MovieAdapter(TvSeriesDubActivity.this);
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
                                channelsCountTv.setText("1" + " / " + totalCategoryItems);
                            }
                        } else {
                            // The grid keeps the category it shows; a favourites or history list
                            // goes, as the flags above no longer read it.
                            if (chanList.getAdapter() != adapter) {
                                chanList.setAdapter(null);
                            }
                            showLockDialog(cat);
                        }
                    }

                } else {
                    // Polling continues until a selection is applied; after that a new selection
                    // must re-arm it through the category listener.
                    if (!dismissCatInfoLayout) {
                        new Handler().postDelayed(catInfoTimer, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Set when catInfoTimer applies a selection and cleared when a new one arms it; while true the
     * timer stops re-posting itself.
     */
    boolean dismissCatInfoLayout;
    /**
     * 1-based position of the selected grid item, shown on the left of the counter.
     */
    int selChannelPos = 0;

    /**
     * Reloads the favourite ids from the database into ChannelManager.favMoviesIdList, which
     * MovieAdapter reads for its icons. Then it notifies the history adapter in history mode, or
     * MovieAdapter when update is "yes"; "no" leaves notification to the caller. A null adapter
     * throws, and the exception is caught.
     */
    private void updateFavouriteMoviesIdList(String update) {
        try {
            if (favSeriesDB != null) {
                ChannelManager.favMoviesIdList.clear();
                ChannelManager.favMoviesIdList.addAll(favSeriesDB.getFavMoviesId(Constants.connectedServerName));
            }
            if (historyClicked) {
                customHistoryAdapter.notifyDataSetChanged();
                chanList.invalidate();
            } else if (update.equalsIgnoreCase("yes")) {
                Log.d(TAG, "updateFavouriteChIdsList: called... " + ChannelManager.favMoviesIdList.size());
                adapter.notifyDataSetChanged();
                chanList.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelSerie() {

    }

    @Override
    public void onOpenSerie(String svId) {

    }

    /**
     * Asks for the parent PIN before opening a locked item, then takes the same steps as an
     * unlocked click. Only favoriteClicked selects the lookup by category name; in every other
     * mode the passed category is stored. A wrong or empty PIN shows a toast and leaves the dialog
     * open.
     */
    private void showVodLockDialog(final VodCategory cat, VodChannel ch, int pos) {
        try {
            final Dialog diloag = new Dialog(this);
            final View v = getLayoutInflater().inflate(R.layout.lock_dialog, null);
            final EditText reqET = (EditText) v.findViewById(R.id.lock_et);
            Button okay = (Button) v.findViewById(R.id.lock_ok_button);
            Button cancel = (Button) v.findViewById(R.id.lock_cancel_button);
            diloag.requestWindowFeature(Window.FEATURE_NO_TITLE);
            diloag.setContentView(v);
            try {
                diloag.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!reqET.getText().toString().equals("") && !reqET.getText().toString().isEmpty()) {
                        if (!StalkerProtocol.getParentPassword().equals(reqET.getText().toString())) {
                            Toast.makeText(TvSeriesDubActivity.this, "Incorrect Pin", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        ChannelManager.setVodChannel(ch, pos);

                        if (favoriteClicked) {
                            Log.d(TAG, "onItemClick: " + ch.channelCategory());
                            VodCategory category = VodCategory.lookupCategory(ch.channelCategory());
                            if (category != null) {
                                Log.d(TAG, "onItemClick: in if");
                                ChannelManager.setVodCat(category);
                            } else {
                                Log.d(TAG, "onItemClick: in else");
                                ChannelManager.setVodCat(new VodCategory("*", "All", "All", 0));
                            }
                        } else {
                            ChannelManager.setVodCat(cat);
                        }

                        Log.d(TAG, "onItemClick: drama viva " + ch.getHasFiles());
                        Intent intent = new Intent(TvSeriesDubActivity.this, MoviesVivaDramaDetailActivity.class);
                        intent.putExtra(MoviesVivaDramaDetailActivity.MOVIE_OR_SERIES, MoviesVivaDramaDetailActivity.SERIES_SECTION);
                        intent.putExtra("mIndex", pos);
                        intent.putExtra("catIndex",indexIs);
                        startActivityForResult(intent, 7274);
                        if (diloag != null && diloag.isShowing()) {
                            diloag.dismiss();
                        }

                    } else {
                        Toast.makeText(TvSeriesDubActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (diloag.isShowing()) {
                        diloag.dismiss();
                    }
                }
            });

            diloag.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept so that onMovieListDownloaded can tell whether an error dialog is already showing.
     */
    AlertDialog errorDialog = null;

    /**
     * Refreshes the clock and re-posts itself every 20 seconds until destroying is set.
     */
    Runnable setDateTime = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar currentTime = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy");
                if (vodDateTv != null) {
                    vodDateTv.setText(dateFormat1.format(currentTime.getTime()) + " | " + dateFormat.format(currentTime.getTime()));
                }
                if (!destroying) {
                    new Handler().postDelayed(setDateTime, 20000);
                }
            } catch (Exception e) {
                Log.d("DevLog", "Exception in setTime");
            }
        }
    };

    @Override
    public void onDestroy() {
        // Set first so late callbacks such as onMovieListDownloaded return early.
        destroying = true;
        if (currentDownloadTask != null) {
            // AsyncTask.cancel means onPostExecute is not called for this task, so its queue entry
            // is not processed further.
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
     * Fetches the key throttle delay with a GET to Constants.vodThreshHoldUrl. The "hold" field is
     * parsed as milliseconds: {"hold":"500"} sets 500. Any parse error or network failure sets
     * 800, and the one-off queue is stopped after either response.
     */
    private void getPlayerThreshHoldVolley() {
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        final StringRequest request = new StringRequest(Request.Method.GET, Constants.vodThreshHoldUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String hold = jsonObject.getString("hold");
                    if (hold != null) {
                        threshHoldDelay = Integer.parseInt(hold);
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
                requestQueue.stop();
                threshHoldDelay = 800;
            }
        });

        // 10-second timeout, one retry, backoff multiplier 1; the response is not cached, so each
        // launch asks again.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        request.setShouldCache(false);
        requestQueue.add(request);

    }

    /**
     * True when any network reports the CONNECTED state; false when none does or the service is
     * missing.
     */
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * Filters the unfiltered favourite or history list by a case-insensitive substring of the name
     * into curFavChannels, then notifies the adapter for catType and resets the counter. Nothing
     * changes when curFavChannels is empty or the query is empty.
     */
    private void searchHistoryOrFavoriteVod(String query, String catType) {
        try {
            if (curFavChannels != null && !curFavChannels.isEmpty() && query.length() != 0) {
                curFavChannels.clear();
                for (VodChannel vodChannel : ChannelManager.favOrHisVodList) {
                    if (vodChannel.channelName().toLowerCase().contains(query.toString().toLowerCase())) {
                        curFavChannels.add(vodChannel);
                    }
                }
                if (catType.equals(IS_FAVOURITE)) {
                    customeFavoriteAdapter.notifyDataSetChanged();
                }

                if (catType.equals(IS_HISTORY)) {
                    customHistoryAdapter.notifyDataSetChanged();
                }
                if (channelsCountTv != null && curFavChannels != null) {
                    totalCategoryItems = curFavChannels.size();
                    channelsCountTv.setText("1" + " / " + totalCategoryItems);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
