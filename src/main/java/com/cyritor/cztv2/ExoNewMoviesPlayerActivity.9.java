package com.cyritor.cztv2;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.cyritor.cztv2.Database.NewPlayerDB;

/**
 * Movie player activity: playback setup, the player listeners and the dialogs
 * that handle pause, resume and exit.
 */
public class ExoNewMoviesPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared across instances, and used to store, read and remove the saved playback position for
     * each title by channel name.
     */
    static NewPlayerDB newPlayerDB;
    public static   String VIDEO_EXTRACTOR = "videoextractor";
    public static   String VIDEO_MPEG = "mpegvideo";
    public static   String VIDEO_HLS = "hlsvideo";

    RelativeLayout playerUpperLayout;
    LinearLayout playerControlsLayout, topMoviesLayout;
    PlayerView playerView;
    ImageView playPauseIcon;
    private long currentSeekTime = 0;
    private SimpleExoPlayer mExoPlayer;
    int retryPlayer;
    private SubtitleView subtitles;
    private DefaultTrackSelector mTrackSelector;
    String channelName, movieStreamUrl;
    String updatechannelName;
    String videoResolutionIs;
    TextView channelResolutionTv, epgProgramResolution, vodQualityHdTv, vodQualityFullTv, vodQuality4kTv;
    boolean executeOnlyOncePlease;
    boolean dismissChannelInfoLayout = false;

     private boolean isInFront;
     boolean destroying;
    boolean checkHandlerRunning;

    /**
     * Sends the stop log to the Stalker backend off the main thread. Failures are only printed,
     * and the result is always an empty string.
     */
    public class setVodLogStopTask extends AsyncTask<Integer, String, String>
    {
        @Override
        protected String doInBackground(Integer... integers) {

            try{
                StalkerProtocol.setTvStopLog(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
            }catch (Exception e){
                e.printStackTrace();
            }

            return "";
        }
    }


    /**
     * Asks for confirmation before leaving the player. OK dismisses the dialog and saves the
     * current position through saveMovieLastTime. Cancel only dismisses the dialog.
     */
    private void showPlayerExitDialogPlease(){
        try {

            final Dialog seriesEpDialog = new Dialog(this);
            final View view = getLayoutInflater().inflate(R.layout.new_exit_player_dialog, null);
            Button seriesEpOkBtn = view.findViewById(R.id.exit_ok_button);
            Button seriesEpCancelBtn = view.findViewById(R.id.exit_cancel_button);


            seriesEpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            seriesEpDialog.setContentView(view);
            try {

                // The window may be missing; a failure only loses the transparent background and
                // does not stop the dialog from showing.
                seriesEpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            } catch (Exception e) {
                e.printStackTrace();
            }


            seriesEpOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (seriesEpDialog.isShowing()) {
                            seriesEpDialog.dismiss();
                        }
                        saveMovieLastTime();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            seriesEpCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (seriesEpDialog.isShowing()) {
                        seriesEpDialog.dismiss();
                    }
                }
            });

            try {
                seriesEpDialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The player is released in onPause, so returning to the activity rebuilds playback from
     * movieStreamUrl with the overlays hidden and the pause icon shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            isInFront = true;
                 resetPlaybackControls();
            Log.d("ExoNewMoviesPlayerAct", "onRestart exomoviesplayer: called");
            playerUpperLayout.setVisibility(View.INVISIBLE);
            playerControlsLayout.setVisibility(View.GONE);
            topMoviesLayout.setVisibility(View.GONE);
            playPauseIcon.setBackgroundResource(R.drawable.pause_back);
            playStream(movieStreamUrl);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront  = true;
        Log.d("ExoNewMoviesPlayerAct", "onResume: exomovies player");
    }

    /**
     * Leaving the foreground releases the player and reports a stop to the backend each time.
     * Playback is not kept running in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            isInFront = false; resetPlaybackControls();
            Log.d("ExoNewMoviesPlayerAct", "onPause: called");
            releasePlayer();
            new setVodLogStopTask().execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
      // Centre D-pad key-up events are consumed here and are not passed on to the default
      // handling.
      if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
          Log.d("ExoNewMoviesPlayerAct", "center button is pressed");
          return true;
      }
      return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the release, so code that runs while the player is being torn
        // down can see that the activity is going away.
        destroying = true;

        releasePlayer();
        super.onDestroy();
    }

    /**
     * Toggles pause and play. Pausing shows the full control overlay and focuses the play/pause
     * icon. Resuming hides the top layouts and restarts the info timer. Does nothing if no player
     * exists.
     */
    public void playControl(){
        try {
            resetPlaybackControls();
            if(mExoPlayer != null) {
                if (mExoPlayer.getPlayWhenReady()) {
                    if(mExoPlayer != null) {
                        mExoPlayer.setPlayWhenReady(false);
                        playPauseIcon.setBackgroundResource(R.drawable.play_back);
                        playerUpperLayout.setVisibility(View.VISIBLE);
                        playerControlsLayout.setVisibility(View.VISIBLE);
                        topMoviesLayout.setVisibility(View.VISIBLE);
                        playPauseIcon.requestFocus();
                        // The flag is set while paused so the info layout is handled as
                        // dismissible while the controls are showing.
                        dismissChannelInfoLayout = true;
                    }
                } else {
                    if(mExoPlayer != null) {
                        mExoPlayer.setPlayWhenReady(true);
                        playPauseIcon.setBackgroundResource(R.drawable.pause_back);
                        playerUpperLayout.setVisibility(View.INVISIBLE);
                        topMoviesLayout.setVisibility(View.GONE);
                        playPauseIcon.requestFocus();
                        // The flag is cleared before the timer is started again, which lets
                        // startInfoTimerHandler schedule a fresh run.
                        checkHandlerRunning = false;
                        startInfoTimerHandler();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a player that uses adaptive track selection and prefers extension renderers over the
     * built-in ones. Video is scaled to fit with its aspect ratio kept, and subtitles are routed
     * to the subtitle view.
     */
    private void initExoPlayer() {

        TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        mTrackSelector = new DefaultTrackSelector(trackSelectionFactory);

        DefaultLoadControl defaultLoadControl = new DefaultLoadControl();

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

        mExoPlayer = ExoPlayerFactory.newSimpleInstance(this, renderersFactory, mTrackSelector, defaultLoadControl);
        playerView.setPlayer(mExoPlayer);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        mExoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        mExoPlayer.addTextOutput(subtitles);

        // Event Listener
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
                    case Player.STATE_IDLE:
                        // getDuration may not be known yet in the idle state; the value is only
                        // logged.
                        Log.d("ExoNewMoviesPlayerAct", "onPlayerStateChanged: State idle called "+currentSeekTime+" "+mExoPlayer.getDuration());
                        break;
                    case Player.STATE_BUFFERING:
                        break;
                    case Player.STATE_READY:

                            // get player resolution from player itself
                            if (mExoPlayer != null && channelResolutionTv != null) {
                                try {
                                    Log.d("ExoNewMoviesPlayerAct", "onPlayerStateChanged: " + mExoPlayer.getVideoFormat().width);
                                    Log.d("ExoNewMoviesPlayerAct", "onPlayerStateChanged: " + mExoPlayer.getVideoFormat().height);

                                    // The text has the form "width x height", for example "1920 x
                                    // 1080". The same text is shown on the EPG line when that view
                                    // exists.
                                    videoResolutionIs = mExoPlayer.getVideoFormat().width + " x " + mExoPlayer.getVideoFormat().height;
                                    channelResolutionTv.setText(videoResolutionIs);
                                    if (epgProgramResolution != null) {
                                        epgProgramResolution.setText(videoResolutionIs);
                                    }


                                    try {
                                        // Quality is derived from the video width alone. The
                                        // returned levels light up cumulatively: "hd" highlights
                                        // HD, "fullhd" highlights HD and Full, "4k" highlights all
                                        // three, and "white" greys all three. Any other value
                                        // leaves the colours unchanged.
                                        String returnQuality = StalkerProtocol.getVodQuality(mExoPlayer.getVideoFormat().width);
                                        if (returnQuality.equals("white")) {
                                            vodQualityHdTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.colorMoreDarkGrey));
                                            vodQualityFullTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.colorMoreDarkGrey));
                                            vodQuality4kTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.colorMoreDarkGrey));
                                        } else if (returnQuality.equals("hd")) {
                                            vodQualityHdTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.fastlane_background));
                                            vodQualityFullTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.colorMoreDarkGrey));
                                            vodQuality4kTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.colorMoreDarkGrey));
                                        } else if (returnQuality.equals("fullhd")) {
                                            vodQualityHdTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.fastlane_background));
                                            vodQualityFullTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.fastlane_background));
                                            vodQuality4kTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.colorMoreDarkGrey));
                                        } else if (returnQuality.equals("4k")) {
                                            vodQualityHdTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.fastlane_background));
                                            vodQualityFullTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.fastlane_background));
                                            vodQuality4kTv.setTextColor(ContextCompat.getColor(ExoNewMoviesPlayerActivity.this, R.color.fastlane_background));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        break;
                    case Player.STATE_ENDED:
                        Log.d("ExoNewMoviesPlayerAct", "onPlayerStateChanged: State end called...");
                        String channelNameId2 = channelName;
                        // On reaching the end, the saved position for this title is deleted, so
                        // the next open starts from the beginning without the resume prompt.
                        if (newPlayerDB.checkExist().contains(channelNameId2)) {
                            newPlayerDB.removeMovie(channelNameId2);
                        }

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

               // The counter is post-incremented, so two retries run (at 0 and 1) before the
               // offline message, and it is then reset to 0 so a later error starts a fresh round.
               // A rendered first frame also resets it to 0.
               if (retryPlayer++ < 2) {
                    Log.d("ExoNewMoviesPlayerAct", "onPlayerError: called "+VIDEO_EXTRACTOR+" "+retryPlayer);
                    // A retry switches container type: a failed MPEG attempt is retried as HLS,
                    // and a failed HLS attempt as MPEG. Any other VIDEO_EXTRACTOR value only shows
                    // a toast.
                    if(VIDEO_EXTRACTOR.equals(VIDEO_MPEG)){
                        playHlsStream(movieStreamUrl);
                    }else if(VIDEO_EXTRACTOR.equals(VIDEO_HLS)){
                        playMpegStream(movieStreamUrl);
                    }else{
                        Toast.makeText(ExoNewMoviesPlayerActivity.this, "Streamxxxx Error...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    retryPlayer = 0;
                    Toast toast = Toast.makeText(ExoNewMoviesPlayerActivity.this, "This stream is currently offline. It will be back soon.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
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
                Log.e("ExoNewMoviesPlayerAct", "player render first time...");
                retryPlayer = 0;

                // The bookmark check and resume prompt run once per flag setting. Later
                // first-frame events, such as those after the stream is switched by a retry, skip
                // them.
                if (executeOnlyOncePlease) {
                    try {
                        playPauseIcon.setBackgroundResource(R.drawable.pause_back);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                        // get bookmark and resume if exist
                    updatechannelName = channelName;
                        if (newPlayerDB.checkExist().contains(updatechannelName)) {
                            // The stored bookmark is a string and is parsed as a long in the
                            // player's time units. It is passed straight to seekTo when resuming.
                            long time = Long.parseLong(newPlayerDB.getMovieTime(updatechannelName));
                            Log.d("Bala", "channelTime: "+time+" "+mExoPlayer.getDuration());


                        // The resume prompt is offered only when the bookmark is not beyond the
                        // reported duration. Playback is held paused until the user picks resume
                        // or start.
                        if(time <= mExoPlayer.getDuration())
                        {
                            mExoPlayer.setPlayWhenReady(false);

                            dismissChannelInfoLayout = true;
                            playPauseIcon.setBackgroundResource(R.drawable.play_back);

                            final Dialog playerDialogue = new Dialog(ExoNewMoviesPlayerActivity.this);
                            final View view = getLayoutInflater().inflate(R.layout.new_app_player_dialog, null);
                            playerDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            playerDialogue.setContentView(view);
                            try {
                                playerDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Button mResumePlayerButton = view.findViewById(R.id.dialog_resume);
                            Button mPlayerStartButton = view.findViewById(R.id.dialog_start);


                            // The resume dialog can be cancelled with Back. In that case playback
                            // stays paused and the play icon stays shown.
                            playerDialogue.setCancelable(true);

                                    mResumePlayerButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                mExoPlayer.setPlayWhenReady(true);
                                                playerUpperLayout.setVisibility(View.INVISIBLE);
                                                playerControlsLayout.setVisibility(View.GONE);
                                                topMoviesLayout.setVisibility(View.GONE);
                                                playPauseIcon.setBackgroundResource(R.drawable.pause_back);

                                                startInfoTimerHandler();

                                                // The seek runs after play is requested, so playback
                                                // continues from the bookmark instead of the start.
                                                mExoPlayer.seekTo(time);

                                                if (playerDialogue.isShowing()) {
                                                    playerDialogue.dismiss();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    mPlayerStartButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {

                                                // Starting over deletes the bookmark, so this title
                                                // will not ask again until a new position is saved.
                                                newPlayerDB.removeMovie(updatechannelName);

                                                mExoPlayer.setPlayWhenReady(true);

                                                playerUpperLayout.setVisibility(View.INVISIBLE);
                                                playerControlsLayout.setVisibility(View.GONE);
                                                topMoviesLayout.setVisibility(View.GONE);
                                                playPauseIcon.setBackgroundResource(R.drawable.pause_back);
                                                startInfoTimerHandler();

                                                if (playerDialogue.isShowing()) {
                                                    playerDialogue.dismiss();
                                                }


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    try {
                                        playerDialogue.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                        }else{
                            playPauseIcon.setBackgroundResource(R.drawable.pause_back);
                            startInfoTimerHandler();

                        }


                    executeOnlyOncePlease = false;
                }

                // Tracks are analysed after every first rendered frame, not only the first time,
                // so the track info follows each new stream.
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
                analyzeTracks(mappedTrackInfo);


            }
        });


    }
}
