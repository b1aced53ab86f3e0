package com.cyritor.cztv2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.Models.VodChannel;
import com.cyritor.cztv2.Utils.Utilities;
import com.warkiz.widget.IndicatorSeekBar;

public class ExoNewMoviesPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    private IndicatorSeekBar progressBar;
    private SimpleExoPlayer mExoPlayer;
    TextView songCurrentDurationLabel,forwardTimeTV;
    LinearLayout For_Back_Layout;
    String cmd = "";
    boolean cc;

    TextView playbackSpeedTv;

    private int fastForwardTimeIs = 10;
    private int fastBackwardTimeIs = 10;
    private static float SPEED_NORMAL = 1.0f;
    private static float SPEED_MEDIUM = 2.0f;
    private static float SPEED_HIGH = 4.0f;
    private static float SPEED_Full_HIGH = 8.0f;
    private static float SPEED_Ultra_HIGH = 16.0f;
    private static float SPEED_LAST = 32.0f;
    private Utilities utils;
    String channelName;
    String seasonNameNumberIs;
    String orgVodNameIs;
    boolean gettingMovieList;
    String movieStreamUrl;
    long lastFrShowing;
    boolean dismissFrChannelInfoLayout = false;
    long setForwardCurrentTime = 0;
    long setBackwardCurrentTime = 0;
    int forwardTime;
    int backwardTime;
    boolean isForwardPlaybackSpeedRunning = false;
    boolean isBackwardPlaybackSpeedRunning = false;
    boolean executeForwardOnce = true;
    boolean executeBackwardOnce = true;
    long currentDuration;
    boolean isForward, isBackward;
    ImageView playbackSpeedIv;
    private float playbackSpeed=1.0f;
    boolean dd = true;

    /**
     * Moves the preview position forward by one step per call; the player is not sought here, only
     * the preview labels and seek bar change.
     */
    private void forwardThePlaybackSpeedPlease(){

        try {
            if (mExoPlayer!=null){

                cc=true;
                backwardTime=0;
                // The base position is captured only once per forward run; dd is cleared below and
                // set again by a backward call or by resetPlaybackControls.
                if (dd) {
                    // After a backward run, the forward run continues from the backward preview
                    // position rather than the live player position.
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
                // The speeds are exact binary floats, so == matches them. At normal speed the step
                // is 0 and a press only refreshes the preview. Any other speed keeps the previous
                // step.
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

                // The layout is already showing, so only the hide timestamp is refreshed.
                if (For_Back_Layout.getVisibility() == View.VISIBLE) {
                    lastFrShowing = SystemClock.uptimeMillis();
                    // forwardTime is the total in seconds since the base was captured. Example:
                    // base 60000 ms at speed 4 gives 64000, then 68000, 72000 on later presses.
                    forwardTime=forwardTime+fastForwardTimeIs;
                    setForwardCurrentTime=currentDuration + (forwardTime * 1000);
                    // Past the end the preview is pinned to the duration, showing 100% and zero
                    // remaining.
                    if (setForwardCurrentTime<=mExoPlayer.getDuration()) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(setForwardCurrentTime) + " / " +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration()));

                        int progress = (int)utils.getProgressPercentage(setForwardCurrentTime, mExoPlayer.getDuration());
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
                    // Starts the hide timer only when the layout first appears; the timer checks
                    // lastFrShowing against the clock.
                    new Handler().postDelayed(channelFrInfoTimer, 100);
                    lastFrShowing = SystemClock.uptimeMillis();
                    For_Back_Layout.setVisibility(View.VISIBLE);
                    forwardTime=forwardTime+fastForwardTimeIs;
                    setForwardCurrentTime=currentDuration + (forwardTime * 1000);
                    if (setForwardCurrentTime<=mExoPlayer.getDuration()) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(setForwardCurrentTime) + " / " +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration()));

                        int progress = (int)utils.getProgressPercentage(setForwardCurrentTime, mExoPlayer.getDuration());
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
     * Mirror of the forward method. backwardTime goes negative, so the preview target is base
     * minus the total step.
     */
    private void backwardThePlaybackSpeedPlease(){
        try {
            if (mExoPlayer!=null){

                dd=true;
                forwardTime=0;
                // The base is captured once per backward run; cc is cleared below and set again by
                // a forward call or by resetPlaybackControls.
                if (cc) {
                    // After a forward run, the backward run continues from the forward preview
                    // position.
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
                    // Example: base 60000 ms at speed 8 gives 52000, then 44000 on the next press.
                    backwardTime=backwardTime-fastBackwardTimeIs;
                    setBackwardCurrentTime=currentDuration+(backwardTime*1000);
                    // At zero or below, the preview is pinned to the start.
                    if (setBackwardCurrentTime>0) {
                        forwardTimeTV.setText(utils.milliSecondsToTimer(setBackwardCurrentTime) + " / " +
                                utils.milliSecondsToTimer(mExoPlayer.getDuration()));

                        int progress = (int)utils.getProgressPercentage(setBackwardCurrentTime, mExoPlayer.getDuration());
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

                        int progress = (int)utils.getProgressPercentage(setBackwardCurrentTime, mExoPlayer.getDuration());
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
     * Builds a VOD stream link off the UI thread, then hands it to asyncTune on the UI thread.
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
            do {
                String macAddress = StalkerThread.getMac();
                String host = StalkerThread.getHost();
                String auth = StalkerThread.getAuth();
                // Re-authenticate when there is no token yet or the last request was refused with 403
                if (error403 || auth == null) {
                    auth = StalkerProtocol.getBearer(macAddress, host);
                    StalkerThread.setAuth(auth);
                    int t = StalkerProtocol.getProfiles(macAddress, host, auth, context);
                    // A profile result of 2 with stored credentials triggers a login and a second
                    // profile fetch; any other non-zero result stops.
                    if (t == 2 && StalkerThread.getActiveServer().isCredetialUsed()) {

                        if (!StalkerProtocol.doAuth(macAddress, host, auth,
                                StalkerThread.getActiveServer().getUsername(),
                                StalkerThread.getActiveServer().getPassword()) ||
                                StalkerProtocol.getProfiles(macAddress, host, auth, context) != 0) {
                            // Breaking leaves streamUrl empty, and it is still passed to asyncTune
                            // unless the task was canceled.
                            break;
                        }

                    } else if (t != 0) {
                        break;
                    }
                }

                // The channel number path is the default. A stream URL without an http, https,
                // rtmp or rtsp scheme is passed through unchanged instead.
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

            // Cancel only takes effect between attempts or before the UI hand-off; a request
            // already in flight still finishes.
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

        @Override
        protected String doInBackground(String... f_url) {
            // The flag is set here but not cleared in this class.
            context.gettingMovieList = true;
            Log.d("ExoNewMoviesPlayerAct", "doInBackground: called movies");
            String auth = StalkerThread.getAuth();
            // Authentication is only done when no token exists. A failure returns early, and
            // onPostExecute still runs.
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

                // A null category skips the fetch, but the callback is still made with null.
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
            // Runs even when canceled, since the canceled flag is never read.
            context.onMovieListDownloaded(cat);
        }
    }


    class DownloadItem {
        public VodCategory cat;
        public int start;
        public int end;

        public DownloadItem(VodCategory c, int s, int e) {
            cat = c;
            start = s;
            end = e;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof DownloadItem) {
                DownloadItem di = (DownloadItem) o;
                if (di.cat == null && cat == null) {
                    return true;
                }
                if (di.cat == null || cat == null) {
                    return false;
                }
                if (di.cat.isSearch() != cat.isSearch()) {
                    return false;
                }
                if (di.cat.getId().equalsIgnoreCase(cat.getId()) && di.start == start && di.end == end) {
                    return true;
                }
            }
            return false;
        }
    }



    // Fetches a temporary series episode link, then plays it
    public class getTvSeriesTempLinkTask extends AsyncTask<String, String, String> {
        String seriesEpNo = "";

        @Override
        protected String doInBackground(String... strings) {
            seriesEpNo = "";
            String url = "";
            try {
                url = StalkerProtocol.createSeriesTmpUrl(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), strings[0], strings[1], "");
                // Set from the background thread. If the call throws, movieStreamUrl keeps its
                // earlier value and that value is played.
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
                // The title is the name, season text and episode concatenated with no separators.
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






    public class setVodLogStopTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... integers) {
            try {
                String macAddress = StalkerThread.getMac();
                String host = StalkerThread.getHost();
                String auth = StalkerThread.getAuth();
                StalkerProtocol.setTvStopLog(macAddress, host, auth);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

    }

    public class setVodLogPlayTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                String macAddress = StalkerThread.getMac();
                String host = StalkerThread.getHost();
                String auth = StalkerThread.getAuth();
                StalkerProtocol.setVodPlayLog(macAddress, host, auth,strings[0],strings[1]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }



    }




}
