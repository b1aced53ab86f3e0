/*
 * Shows the catch-up (archived) programmes of one channel as a day list beside a programme list,
 * and starts playback of the programme the user clicks. onCreate reads the channel id, wires both
 * lists and posts a request to the player server. The response fills the shared channel listings
 * and the sorted date list, then shows the latest day's programmes. Later day changes are
 * debounced through catInfoTimer, which refilters the shared listings in place. A click resolves a
 * playable URL on a worker thread through the Stalker helpers, then opens the player on the UI
 * thread.
 */
package com.cyritor.cztv2;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.cyritor.cztv2.Adapters.EpgListingAdapter;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Models.ChannelEpgListings;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpgListingsActivity extends AppCompatActivity {

    private static final String TAG = "EpgListingsActivity";
    ListView dayList, programList;
    TextView descTv;
    String channelId;
    ArrayAdapter<String> dayAdapter;
    /**
     * Entries from the last response whose has_archive is "1"; they are passed to ChannelManager,
     * and the filters read ChannelManager.epgListings rather than this vector.
     */
    Vector<ChannelEpgListings> epgListings = new Vector<>();
    HashMap<String, String> paramHash;
    EpgListingAdapter epgListingAdapter;
    /**
     * Backing list of epgListingAdapter; it is cleared and refilled in place, never replaced, so
     * notifyDataSetChanged on the adapter picks up the new rows.
     */
    Vector<ChannelEpgListings> epgSelectedProgramsList = new Vector<>();
    boolean tabletSize;
    RelativeLayout loadingLayout;
    String catDateIs;
    /**
     * Position in ChannelEpgListings.epgListingDates of the day most recently selected;
     * catInfoTimer reads it once the selection has settled.
     */
    int indexIs;
    RelativeLayout mainBackLayout;
    /**
     * Uptime in milliseconds of the latest day-list selection; catInfoTimer waits until 500 ms
     * have passed since this value.
     */
    long lastCatShowing;
    /**
     * Its visibility also marks whether a catInfoTimer poll is pending: VISIBLE while waiting,
     * GONE once the programme list has been refilled.
     */
    ImageView sampleImg;
    /**
     * Set true once the timer has refilled the list, so any poll still queued stops rescheduling
     * itself.
     */
    boolean dismissCatInfoLayout;
    String channelLogo = "", episodeName = "", episodeDescription = "", startTimeIs = "", endTimeIs = "";
    int min;
    /**
     * False until the first day-list selection event has passed, so that event does not refilter
     * the list onResponse has already built.
     */
    boolean execOncePlease;
    /**
     * Debounced refilter of the programme list. It reposts itself every 100 ms until no new day
     * selection has arrived for 500 ms, then loads only the last selected day.
     */
    Runnable catInfoTimer = new Runnable() {
        @Override
        public void run() {
            try {

                // Example: selection at uptime 1000, first poll at 1100 (1100 - 500 > 1000 is
                // false, so repost); at 1600, 1100 > 1000 holds and the list loads. A new
                // selection at 1300 moves the deadline past 1800.
                if (SystemClock.uptimeMillis() - 500 > lastCatShowing) {
                    dismissCatInfoLayout = true;
                    sampleImg.setVisibility(View.GONE);
                    try {
                        catDateIs = ChannelEpgListings.epgListingDates.get(indexIs);
                        Log.d(TAG, "onItemClick: " + catDateIs);
                        epgSelectedProgramsList.clear();
                        for (int i = 0; i < ChannelManager.epgListings.size(); i++) {
                            // The part of each start time before the first space is parsed as
                            // yyyy-MM-dd and reformatted as dd MMMM yyyy, the same text form used
                            // in the date list, so the two can be compared as strings.
                            String zzz[] = ChannelManager.epgListings.get(i).getStartTime().split(" ");
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = sdf.parse(zzz[0]);
                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy");
                            zzz[0] = sdf2.format(date);
                            if (!(zzz.length == 0)) {
                                if (zzz[0].equals(ChannelEpgListings.epgListingDates.get(indexIs))) {
                                    epgSelectedProgramsList.add(ChannelManager.epgListings.get(i));
                                }
                            }
                        }
                        // Refreshes rows and jumps to the first programme of the newly chosen day.
                        epgListingAdapter.notifyDataSetChanged();
                        programList.invalidate();
                        programList.setSelection(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only keeps polling while no completed refilter has set the dismiss flag.
                    if(!dismissCatInfoLayout) {
                        Handler handler1 = new Handler();
                        handler1.postDelayed(catInfoTimer, 100);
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
        setContentView(R.layout.activity_epg_listings);
        try {
            mainBackLayout = findViewById(R.id.top_relative_layout);
            // A user-chosen background image address, stored in private preferences; an empty
            // value means the bundled drawable is used instead.
            String name = getSharedPreferences("apppreffile", Context.MODE_PRIVATE).getString("apppreftvback", "");
            if (name.isEmpty()) {
                Glide.with(this).load(R.drawable.test1).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // Shows the plain setting colour until the image is ready, and again if
                        // loading fails.
                        mainBackLayout.setBackgroundColor(ContextCompat.getColor(EpgListingsActivity.this, R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        mainBackLayout.setBackgroundColor(ContextCompat.getColor(EpgListingsActivity.this, R.color.colorSettingBackground));

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mainBackLayout.setBackground(resource);
                    }
                });
            } else {
                Glide.with(this).load(name).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        mainBackLayout.setBackgroundColor(ContextCompat.getColor(EpgListingsActivity.this, R.color.colorSettingBackground));
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        mainBackLayout.setBackgroundColor(ContextCompat.getColor(EpgListingsActivity.this, R.color.colorSettingBackground));

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mainBackLayout.setBackground(resource);
                    }
                });
            }
        } catch (Exception e) {
            // On any failure while loading the background, falls back to the same plain colour.
            mainBackLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            e.printStackTrace();
        }
        // On tablets the window goes fullscreen and the action bar is hidden; on other devices it
        // goes fullscreen and keeps the screen on.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        // check if it is a tablet
        if (tabletSize) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);

            ActionBar actionBar = getActionBar();

            if (actionBar != null) {
                actionBar.hide();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                HomeActivity.hideActionBar(EpgListingsActivity.this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        loadingLayout = findViewById(R.id.loading_layout);
        epgSelectedProgramsList.clear();
        sampleImg = findViewById(R.id.sample_img);
        execOncePlease = false;
        dayList = findViewById(R.id.day_list);
        programList = findViewById(R.id.catchup_program_list);
        descTv = findViewById(R.id.desc);
        // D-pad right on the day list moves focus to the first programme; the listener returns
        // false so the list's default key handling still runs.
        dayList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        programList.setSelection(0);
                        programList.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        programList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // D-pad left on the programme list returns focus to the day list.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        dayList.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        // The starting intent must carry extras with the channel id under "chid"; "logo" is
        // optional and defaults to an empty string.
        channelId = getIntent().getExtras().getString("chid");
        if (getIntent().getExtras().containsKey("logo")) {
            channelLogo = getIntent().getExtras().getString("logo");
        } else
            channelLogo = "";
        dayList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                try {
                    Log.d(TAG, "onItemSelected: catList called...");
                    // The first selection event is skipped because onResponse already shows the
                    // latest day. Later ones either extend the current wait or start a new timer.
                    if (execOncePlease) {
                        indexIs = position;
                        // A timer is already pending, so only its deadline is pushed back.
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
        programList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View selectedView, int i, long id) {
                // The click position indexes epgSelectedProgramsList, the same list the adapter
                // shows.
                ChannelEpgListings epgListing = epgSelectedProgramsList.get(i);
                // Builds the archive command from the programme's EPG id; it is passed as cmd to
                // createTmpUrl on the worker thread.
                String urlIs = "auto /media/" + epgListing.getEpgId() + ".mpg";
                // Episode fields are kept in fields so openPlayer can pass them on once the URL is
                // resolved.
                episodeName = epgListing.getTitle();
                episodeDescription = epgListing.getDescription();
                startTimeIs = epgListing.getStartTime();
                endTimeIs = epgListing.getEndTime();
                Log.d(TAG, "onItemClick: " + urlIs);
                // URL resolution does network calls, so it runs on a separate thread and hands the
                // result back through runOnUiThread.
                AsyncTuneRunnable asyncTuneRunnable = new AsyncTuneRunnable(EpgListingsActivity.this, urlIs);
                Thread thread = new Thread(asyncTuneRunnable);
                thread.start();
            }
        });
        // Moving the selection shows that programme's description in the text view.
        programList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int i, long id) {
                try {
                    ChannelEpgListings epgListing = epgSelectedProgramsList.get(i);
                    if (epgListing != null) {
                        descTv.setText(epgListing.getDescription());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        try {
            // Clears the shared date list before the new request.
            ChannelEpgListings.epgListingDates.clear();
            // The loading overlay stays up until either Volley listener cancels it.
            showLoading();
            paramHash = new HashMap<String, String>();
            paramHash.clear();
            paramHash.put("action", "get_simple_data_table");
            paramHash.put("stream_id", channelId);
            getCatchUpDataVolley();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the player for a resolved stream URL with the episode metadata, and waits for a
     * result under request code 7645.
     */
    protected void openPlayer(String url) {
        // The display name joins episode title, selected day, start and end time with no separator
        // between them.
        String ep_name = episodeName + catDateIs + startTimeIs + endTimeIs;
        Log.d(TAG, "openPlayer: " + ep_name);

        Intent playerActivityIntent = new Intent(EpgListingsActivity.this, IjkNewMoviesPlayerActivity.class);

        playerActivityIntent.putExtra("url", url);
        playerActivityIntent.putExtra("logo", channelLogo);
        playerActivityIntent.putExtra("description", episodeDescription);
        playerActivityIntent.putExtra("name", ep_name);
        playerActivityIntent.putExtra("orgName", episodeName);
        playerActivityIntent.putExtra("vodOrSeries", "vod");
        playerActivityIntent.putExtra("isTv", "yes");
        playerActivityIntent.putExtra("freshorold", "fresh");
        startActivityForResult(playerActivityIntent, 7645);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the player on a tablet hides the action bar again.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult req=" + requestCode + ", res=" + resultCode);
        if (tabletSize)
            HomeActivity.hideActionBar(EpgListingsActivity.this);
    }

    /**
     * Posts the form parameters in paramHash to Constants.playerServerName and builds both lists
     * from the JSON reply.
     */
    private void getCatchUpDataVolley() {

        // Each call creates its own queue; both listeners stop it after the single request
        // finishes.
        final RequestQueue requestQueue = Volley.newRequestQueue(EpgListingsActivity.this);
        StringRequest request = new StringRequest(Request.Method.POST, Constants.playerServerName,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            cancelLoading();
                            requestQueue.stop();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("epg_listings");
                            // An empty epg_listings array leaves epgListings as it was.
                            if (jsonArray.length() > 0) {
                                epgListings.clear();
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    JSONObject obj = jsonArray.getJSONObject(k);
                                    String isArchiAvailable = obj.getString("has_archive");
                                    // Only programmes with an archive, has_archive "1", are kept;
                                    // others cannot be played back.
                                    if (isArchiAvailable.equals("1")) {
                                        epgListings.add(ChannelEpgListings.fromJSON(jsonArray.getJSONObject(k)));
                                    }
                                }
                            }
                            ChannelManager.updateChannelEpgList(epgListings);
                            // Orders the day strings chronologically by parsing them as dd MMMM
                            // yyyy; a null or unparseable pair compares as equal and keeps its
                            // relative order.
                            Collections.sort(ChannelEpgListings.epgListingDates, new Comparator<String>() {
                                @Override
                                public int compare(String lhs, String rhs) {
                                    if (rhs != null && lhs != null)
                                        try {
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
                                            return sdf.parse(lhs).compareTo(sdf.parse(rhs));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return 0;
                                        }
                                    return 0;
                                }
                            });
                            // The adapter wraps the shared date list, so it shows the sorted
                            // order.
                            dayAdapter = new ArrayAdapter<String>(EpgListingsActivity.this, R.layout.text_item_day, ChannelEpgListings.epgListingDates);
                            dayList.setAdapter(dayAdapter);
                            try {
                                // Focuses and selects the last, most recent day; this selection is
                                // the event execOncePlease skips.
                                if (ChannelEpgListings.epgListingDates != null && !ChannelEpgListings.epgListingDates.isEmpty()) {
                                    int size = ChannelEpgListings.epgListingDates.size() - 1;
                                    dayList.requestFocus();
                                    dayList.setSelection(size);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Same date filter as catInfoTimer, but against the last entry of the
                            // date list. It appends without clearing, relying on the clear in
                            // onCreate.
                            for (int i = 0; i < ChannelManager.epgListings.size(); i++) {
                                String zzz[] = ChannelManager.epgListings.get(i).getStartTime().split(" ");
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                Date date = sdf.parse(zzz[0]);
                                SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy");
                                zzz[0] = sdf2.format(date);
                                if (!(zzz.length == 0)) {
                                    if (ChannelEpgListings.epgListingDates != null && !ChannelEpgListings.epgListingDates.isEmpty()) {
                                        int size = ChannelEpgListings.epgListingDates.size() - 1;
                                        if (zzz[0].equals(ChannelEpgListings.epgListingDates.get(size))) {
                                            epgSelectedProgramsList.add(ChannelManager.epgListings.get(i));
                                        }
                                    }
                                }
                            }
                            // The adapter is created here, so catInfoTimer's notifyDataSetChanged
                            // call depends on this response having arrived.
                            epgListingAdapter = new EpgListingAdapter(epgSelectedProgramsList, EpgListingsActivity.this);
                            programList.setAdapter(epgListingAdapter);
                            try {
                                // Selects the last programme of the day and shows its description.
                                if (epgSelectedProgramsList != null && !epgSelectedProgramsList.isEmpty()) {
                                    int size = epgSelectedProgramsList.size() - 1;
                                    programList.requestFocus();
                                    programList.setSelection(size);
                                    descTv.setText(epgSelectedProgramsList.get(size).getDescription());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            // Any parse or lookup failure is only logged; the loading overlay was
                            // already hidden at the top of the handler.
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also hides the overlay, but leaves both lists empty.
                cancelLoading();
                requestQueue.stop();
                error.printStackTrace();
            }
        }) {
            // Sends a copy of paramHash as the form body; it holds action and stream_id set in
            // onCreate.
            protected Map<String, String> getParams() {
                if (paramHash == null)
                    return null;
                Map<String, String> params = new HashMap<String, String>();
                for (String key : paramHash.keySet()) {
                    params.put(key, paramHash.get(key));
                }
                return params;
            }

            // Declares the body as URL-encoded form data.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        // 10000 ms timeout, one retry, backoff multiplier 1.0, so the second attempt waits the
        // same 10 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        // Responses are not cached, so each open of this screen fetches current listings.
        request.setShouldCache(false);
        requestQueue.add(request);
    }


    /**
     * Null-checked because it may run before the layout lookup.
     */
    public void showLoading() {
        try {
            if (loadingLayout != null)
                loadingLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelLoading() {
        try {
            if (loadingLayout != null)
                loadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a catch-up command to a temporary stream URL on a worker thread, getting a token
     * first when needed, and opens the player with it.
     */
    class AsyncTuneRunnable implements Runnable {
        String streamUrl;
        EpgListingsActivity context;
        boolean canceled;
        String cmd;

        public AsyncTuneRunnable(EpgListingsActivity context, String cmd) {
            this.context = context;
            this.cmd = cmd;
        }

        /**
         * Sets a flag checked after each attempt and before the player is opened, so a canceled
         * lookup opens nothing.
         */
        public void Cancel() {
            canceled = true;
        }

        @Override
        public void run() {
            // If authentication breaks out of the loop, streamUrl stays empty and openPlayer is
            // still called with it unless canceled.
            streamUrl = "";
            boolean retry = false;
            int retryCount = 0;
            do {
                int prof = 0;
                // re-authenticate when there is no token yet or the last attempt was rejected
                if (retry || StalkerThread.getAuth() == null) {
                    // The new token is stored in StalkerThread, so later createTmpUrl calls and
                    // later clicks reuse it.
                    String auth = StalkerProtocol.getBearer(StalkerThread.getMac(), StalkerThread.getHost());
                    StalkerThread.setAuth(auth);
                    prof = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(),
                            auth, context);
                    // A profile result of 2 on a server that uses credentials leads to a login
                    // with its username and password, then a second profile fetch; any non-zero
                    // result that remains ends the loop.
                    if (prof == 2 && StalkerThread.getActiveServer().isCredetialUsed()) {
                        if (!StalkerProtocol.doAuth(StalkerThread.getMac(), StalkerThread.getHost(),
                                auth, StalkerThread.getActiveServer().getUsername(),
                                StalkerThread.getActiveServer().getPassword())) {
                            break;
                        } else {
                            prof = StalkerProtocol.getProfiles(StalkerThread.getMac(), StalkerThread.getHost(),
                                    auth, context);
                            if (prof != 0)
                                break;
                        }
                    } else if (prof != 0)
                        break;
                }
                // Requests a temporary URL for the "tv_archive" type using the current token.
                streamUrl = StalkerProtocol.createTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(),
                        StalkerThread.getAuth(), "tv_archive", cmd, "", "", "0", "0");
                retry = false;
                // A 403 forces one re-authentication. Trace: first 403 gives retryCount 1, so
                // retry is set; a second 403 gives 2, so the loop ends with the second attempt's
                // URL.
                if (StalkerProtocol.getLastError() == 403) {
                    retryCount++;
                    if (retryCount >= 2)
                        retry = false;
                    else
                        retry = true;
                }
            } while (retry && !canceled);
            if (canceled)
                return;
            // openPlayer touches views and starts an activity, so it is posted to the UI thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.openPlayer(streamUrl);
                }
            });
        }
    }
}
