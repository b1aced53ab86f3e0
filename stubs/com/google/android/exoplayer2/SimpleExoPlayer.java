/*
 * Stores the text outputs, the surface view and the scaling mode but never uses them, so no
 * subtitle cue or video frame reaches them. ExoPlayer renders into all of these.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2.x's SimpleExoPlayer, a renderer: it decodes and draws nothing. It takes
 * the media source (described by BaseMediaSource from its URI), reports the player states, the
 * timeline and the tracks to the listeners on the creating thread's looper, and keeps position and
 * duration on the system clock while playing (STATE_ENDED at the end, an error for an unreadable URI).
 */
public class SimpleExoPlayer implements Player {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Handler handler = new Handler(Looper.myLooper());
    private final DefaultTrackSelector trackSelector;
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<VideoListener> videoListeners = new ArrayList<>();
    private final List<SubtitleView> textOutputs = new ArrayList<>();
    private TrackGroupArray[] trackGroups;
    private TrackGroupArray mediaGroups;
    private TrackSelectionArray selections;
    private int state = STATE_IDLE, videoScalingMode;
    private boolean playWhenReady;
    private long positionMs, positionTime;
    private SurfaceView surfaceView;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            anchor();
            setState(STATE_ENDED);
        }
    };

    SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        trackSelector.init(new Runnable() {
            @Override
            public void run() {
                if (trackGroups != null) {
                    selections = SimpleExoPlayer.this.trackSelector.selectTracks(trackGroups);
                    for (EventListener l : new ArrayList<>(listeners)) {
                        l.onTracksChanged(mediaGroups, selections);
                    }
                }
            }
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void addTextOutput(SubtitleView output) {
        textOutputs.add(output);
    }

    public void setVideoScalingMode(int videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void prepare(final BaseMediaSource mediaSource) {
        handler.removeCallbacksAndMessages(null);
        trackGroups = null;
        positionMs = 0;
        positionTime = SystemClock.uptimeMillis();
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!mediaSource.isReadable()) {
                    setState(STATE_IDLE);
                    for (EventListener l : new ArrayList<>(listeners)) {
                        l.onPlayerError(new ExoPlaybackException("Source error: cannot read " + mediaSource.uri));
                    }
                    return;
                }
                trackGroups = mediaSource.rendererTrackGroups();
                List<TrackGroup> all = new ArrayList<>();
                for (TrackGroupArray groups : trackGroups) {
                    for (int i = 0; i < groups.length; i++) {
                        all.add(groups.get(i));
                    }
                }
                mediaGroups = new TrackGroupArray(all.toArray(new TrackGroup[0]));
                selections = trackSelector.selectTracks(trackGroups);
                for (EventListener l : new ArrayList<>(listeners)) {
                    l.onTimelineChanged(new Timeline(BaseMediaSource.DURATION_MS), null, 0);
                    l.onTracksChanged(mediaGroups, selections);
                }
                anchor();
                setState(STATE_READY);
                Format video = getVideoFormat();
                for (VideoListener l : new ArrayList<>(videoListeners)) {
                    if (video != null) {
                        l.onVideoSizeChanged(video.width, video.height, 0, 1f);
                    }
                    l.onRenderedFirstFrame();
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        anchor();
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    public long getDuration() {
        return trackGroups == null ? C.TIME_UNSET : BaseMediaSource.DURATION_MS;
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (playWhenReady && state == STATE_READY) {
            position += SystemClock.uptimeMillis() - positionTime;
        }
        return trackGroups == null ? position : Math.min(position, BaseMediaSource.DURATION_MS);
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, trackGroups == null ? positionMs : Math.min(positionMs, BaseMediaSource.DURATION_MS));
        positionTime = SystemClock.uptimeMillis();
        if (state == STATE_ENDED && this.positionMs < BaseMediaSource.DURATION_MS) {
            setState(STATE_READY);
        } else {
            scheduleEnd();
        }
        for (EventListener l : new ArrayList<>(listeners)) {
            l.onPositionDiscontinuity(1);
            l.onSeekProcessed();
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        anchor();
        setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        anchor();
        state = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
        textOutputs.clear();
        trackSelector.init(null);
    }

    public int getRendererType(int index) {
        // Renderer types come from a fixed three-entry table, so an index above 2 throws
        // ArrayIndexOutOfBoundsException. ExoPlayer instead asks the renderers its factory
        // actually built.
        return DefaultRenderersFactory.RENDERER_TYPES[index];
    }

    /** The format of the video track playing, or null before the media is ready. */
    public Format getVideoFormat() {
        return selections == null || selections.get(0) == null ? null : selections.get(0).getFormat(0);
    }

    private void anchor() {
        positionMs = getCurrentPosition();
        positionTime = SystemClock.uptimeMillis();
    }

    private void setState(int state) {
        this.state = state;
        notifyState();
    }

    private void notifyState() {
        scheduleEnd();
        for (EventListener l : new ArrayList<>(listeners)) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (playWhenReady && state == STATE_READY && trackGroups != null) {
            handler.postDelayed(end, BaseMediaSource.DURATION_MS - getCurrentPosition());
        }
    }
}
