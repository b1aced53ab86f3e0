package com.cyritor.cztv2;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.FavMoviesHistoryDB;
import com.cyritor.cztv2.Database.FavSeriesHistoryDB;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.Models.VodChannel;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class ExoNewMoviesPlayerActivity extends AppCompatActivity implements View.OnClickListener{

    private SimpleExoPlayer mExoPlayer;
    private DefaultTrackSelector mTrackSelector;
    private boolean mTracksReady = false;
    public static String VIDEO_EXTRACTOR = "videoextractor";
    public static String VIDEO_MPEG = "mpegvideo";
    public static String VIDEO_HLS = "hlsvideo";
    public static String VIDEO_DASH = "dashvideo";
    private int subtitleRenderIndex;
    private int audioRenderIndex;
    private int videoRenderIndex;

    private ArrayList<ExoTrackClass> exoSubtitleTrackClasses;
    private ArrayList<ExoTrackClass> exoAudioTrackClasses;
    private ArrayList<ExoTrackClass> exoVideoTrackClasses;
    List<DownloadItem> downloads = new ArrayList<>();
    DownloadMovieList currentDownloadTask;
    boolean gettingMovieList;
    private boolean isInFront;
    VodChannel vodChannel;
    String isMovieOrSerie;
    boolean destroying;
    int movieIndexIs,catIndexIs;
    boolean dismissChannelInfoLayout = false;
    long lastShowing;
    boolean checkHandlerRunning;
    ImageView playPauseIcon;
    FavMoviesHistoryDB favMoviesHistoryDB;
    FavSeriesHistoryDB favSeriesHistoryDB;


    LinearLayout playerControlsLayout,topMoviesLayout;
    private static float SPEED_NORMAL = 1.0f;
    private static float SPEED_MEDIUM = 2.0f;
    private static float SPEED_HIGH = 4.0f;
    private static float SPEED_Full_HIGH = 8.0f;
    private static float SPEED_Ultra_HIGH = 16.0f;
    private static float SPEED_LAST = 32.0f;

    ImageView playbackSpeedIv;
    TextView playbackSpeedTv;

    boolean isForwardPlaybackSpeedRunning = false;
    boolean isBackwardPlaybackSpeedRunning = false;
    boolean executeForwardOnce = true;
    boolean executeBackwardOnce = true;
    boolean dismissPlaybackText;
    private float playbackSpeed = 1.0f;

    class DownloadItem {
        public VodCategory cat;
        public int start;
        public int end;
        public DownloadItem(VodCategory cat, int start, int end) {
            this.cat = cat;
            this.start = start;
            this.end = end;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DownloadItem) {
                DownloadItem other = (DownloadItem) obj;
                // Two items with no category count as the same request, so at most one such item
                // is ever queued.
                if ((other.cat == null) && (cat == null)) return true;
                if ((other.cat != null) && (cat != null)) {
                    // A search category and a plain category never match, even when their ids and
                    // ranges agree.
                    if (other.cat.isSearch() != cat.isSearch()) return false;
                    // Ids are compared without regard to case, and the start and end bounds must
                    // both match exactly for the request to count as a duplicate.
                    if (other.cat.getId().equalsIgnoreCase(cat.getId())
                            && other.start == start && other.end == end)
                        return true;
                }
            }
            return false;
        }
    }
    /**
     * Rebuilds the three track lists from scratch on every call. A null mapping leaves them empty
     * but still non-null.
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
                    // The renderer type comes from the live player, so mExoPlayer must be set when
                    // this runs. Each *RenderIndex ends up holding the last renderer seen of its
                    // type.
                    switch (mExoPlayer.getRendererType(rendererIndex)) {
                        case C.TRACK_TYPE_AUDIO:
                            audioRenderIndex = rendererIndex;
                            exoAudioTrackClasses.add(new ExoTrackClass(groupIndex, trackGroups, rendererIndex, format.language));
                            break;

                        case C.TRACK_TYPE_VIDEO:
                            videoRenderIndex = rendererIndex;
                            // Video tracks are labelled by bitrate, not by language, so a track
                            // with an unknown bitrate carries that constant's decimal text.
                            exoVideoTrackClasses.add(new ExoTrackClass(groupIndex, trackGroups, rendererIndex, String.valueOf(format.bitrate)));
                            break;

                        case C.TRACK_TYPE_TEXT:
                            // CEA-608 caption tracks are left out of the subtitle list. A text
                            // track with a null sample MIME type would throw here.
                            if (!(format.sampleMimeType.equals(MimeTypes.APPLICATION_CEA608))) {
                                subtitleRenderIndex = rendererIndex;
                                exoSubtitleTrackClasses.add(new ExoTrackClass(groupIndex, trackGroups, rendererIndex, format.language));
                            }
                            break;
                    }
                }
            }
        }
        // The "disable" entry at index 0 uses -1 for the group and renderer, and null for the
        // groups. Code that applies a selection must treat index 0 as "turn subtitles off" and
        // must not index into it. The entry is added only when at least one real subtitle exists.
        if(exoSubtitleTrackClasses.size() > 0) {
            exoSubtitleTrackClasses.add(0, new ExoTrackClass(-1,null, -1, "disable"));
        }
        // This is set even when the mapping was null and every list is empty.
        mTracksReady = true;
    }


    /**
     * The container type is picked from the last path segment of the URL. For example,
     * ".../index.m3u8" gives HLS, ".../manifest.mpd" gives DASH, and anything else plays as
     * progressive. The static VIDEO_EXTRACTOR field is overwritten for every instance.
     */
    public final void playStream(String data) {
        // The old player is always released and a new one is built, so any track state tied to the
        // previous player is stale after this call.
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
        // getLastPathSegment returns null for a URL with no path, and the contains checks below
        // would then throw.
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
        // When the activity is not in front, the source is built but never prepared, and nothing
        // here retries it later.
        if (isInFront) {
            mExoPlayer.prepare(mediaSource);
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Same as playStream, but always progressive, whatever the URL ends with.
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
     * Same as playStream, but always HLS, whatever the URL ends with.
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
     * The field is set to null so that callers know to rebuild through initExoPlayer.
     */
    public void releasePlayer() {
        if (mExoPlayer != null) {
            mExoPlayer.stop();
            mExoPlayer.release();
            mExoPlayer = null;
        }
    }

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
     * Adds the request only when no equal item is already queued, then tries to start the queue. A
     * duplicate still triggers a dequeue attempt.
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
     * Runs the head of the queue only while no other fetch is in flight. The head stays in the
     * list until onMovieListDownloaded removes it, so that callback must pair with every execute()
     * started here.
     */
    void dequeueDownload() {
        if (downloads.isEmpty()) return;
        if (gettingMovieList) return;
        final DownloadItem item = downloads.get(0);
        gettingMovieList = true;
        // Any task still held from an earlier run is cancelled before its reference is replaced.
        if (currentDownloadTask != null)
            currentDownloadTask.Cancel();
        Log.d("ExoNewMoviesPlayerAct", "dequeueDownload: ");
        currentDownloadTask = new DownloadMovieList(this, item.cat, item.start, item.end);
        currentDownloadTask.execute();

    }
    public void onMovieListDownloaded(VodCategory result) {
        // Once the activity is being destroyed, the result is dropped and the queue is neither
        // advanced nor cleared.
        if (destroying) return;
        try {
            Log.d("ExoNewMoviesPlayerAct", "onMovieListDownloaded: movies");
            // This assumes the finished task belongs to the head of the queue. Clearing the busy
            // flag before dequeueDownload lets the next item start at once.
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
     * Does nothing while the protocol reports a nonzero last error. A non-empty fixed URL takes
     * precedence over the channel's own stream URL.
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
     * The current position and history are saved before leaving. Each save is wrapped on its own
     * so that a failure in one does not stop the other, or the relaunch. The activity restarts
     * itself with the new extras and then finishes.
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
        i.putExtra("sFocus", sFocus);
        startActivity(i);
        finish();
    }
    private void addMovieToHistory(){
        try {
            // Anything that is not the movie section is written to series history, and a null
            // isMovieOrSerie is caught by the outer try. An entry is inserted only if it is not
            // already stored under this channel id and server name.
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
     * When the controls are already shown and the timer is running, only the last-shown time is
     * refreshed. Otherwise the timer is started, checking after 200 ms, and the controls are made
     * visible.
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
     * Each press steps the speed through 2, 4, 8, 16, 32 and then wraps back to 2. For example,
     * four presses from normal reach 16. Only the first step from normal schedules the repeating
     * runnable, 300 ms later. The reset runs only once, until executeForwardOnce is set back to
     * true elsewhere.
     */
    private void setMovieForwardRate(){
        try {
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

            // Speeds are compared with == against the fixed constants. A playbackSpeed set to any
            // other value leaves the speed unchanged.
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
     * This mirrors setMovieForwardRate with the backward icon and runnable. It shares the same
     * playbackSpeed, so a change of direction continues from the current step.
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
     * This only acts when the player is set to play when ready. It pauses the player, shows the
     * controls and flags them for dismissal.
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
     * This has no effect at all while the player is null, and playbackSpeed keeps its old value.
     * Only the label and its visibility change here.
     */
    private void setPlaybackSpeed(float speed) {
        if (mExoPlayer != null) {
            this.playbackSpeed = speed;
            // Returning to normal speed hides the label after 1.5 s, but only if
            // dismissPlaybackText is true by then. Every faster step clears that flag.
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

}
