package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer, a renderer: it decodes and draws nothing and reads
 * nothing over the network. The media is described from its URI alone: a URI with a path and the
 * scheme http, https, rtmp, rtsp, udp or file is a 90-minute 1280x720 movie whose tracks are
 * 0 video, 1 audio "en", 2 audio "fr" and 3 timed text "en"; any other URI fails with
 * MEDIA_ERROR_IO. Listeners run on the main looper; the position runs on the system clock while
 * started, and completion is reported at the end.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final long DURATION_MS = 90 * 60 * 1000L;
    private static final IjkTrackInfo[] TRACKS = {
            new IjkTrackInfo(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO, null, "h264"),
            new IjkTrackInfo(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO, "en", "aac"),
            new IjkTrackInfo(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO, "fr", "aac"),
            new IjkTrackInfo(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, "en", "subrip")};
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int[] selectedTracks = {-1, 0, 1, -1}; // by track type: video 0, audio 1, no text
    private Uri uri;
    private boolean prepared, playing, rendered;
    private long positionMs, positionTime;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private final Runnable end = () -> {
        positionMs = DURATION_MS;
        playing = false;
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    };

    public void setDataSource(Uri uri) {
        this.uri = uri;
    }

    public void prepareAsync() {
        handler.post(() -> {
            if (uri != null && uri.getLastPathSegment() != null && uri.getScheme() != null
                    && Arrays.asList("http", "https", "rtmp", "rtsp", "udp", "file").contains(uri.getScheme().toLowerCase())) {
                prepared = true;
                if (onPreparedListener != null) onPreparedListener.onPrepared(this);
            } else if (onErrorListener == null || !onErrorListener.onError(this, 1, MEDIA_ERROR_IO)) {
                if (onCompletionListener != null) onCompletionListener.onCompletion(this);
            }
        });
    }

    public void start() {
        if (!prepared || playing) return;
        positionTime = SystemClock.uptimeMillis();
        playing = true;
        handler.postDelayed(end, DURATION_MS - positionMs);
        // Only video rendering start is ever reported; the real player also sends audio rendering
        // start and buffering start and end info.
        if (!rendered) {
            rendered = true;
            handler.post(() -> {
                if (onInfoListener != null) onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            });
        }
    }

    public void pause() {
        positionMs = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(end);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        positionMs = Math.max(0, Math.min(msec, DURATION_MS));
        positionTime = SystemClock.uptimeMillis();
        if (playing) {
            handler.removeCallbacks(end);
            handler.postDelayed(end, DURATION_MS - positionMs);
        }
    }

    public long getCurrentPosition() {
        return playing ? Math.min(DURATION_MS, positionMs + SystemClock.uptimeMillis() - positionTime) : positionMs;
    }

    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        prepared = playing = false;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? 1280 : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? 720 : 0;
    }

    public IjkTrackInfo[] getTrackInfo() {
        return prepared ? TRACKS.clone() : new IjkTrackInfo[0];
    }

    /** The index of the selected track of the type, or -1. */
    public int getSelectedTrack(int trackType) {
        return trackType > 0 && trackType < selectedTracks.length ? selectedTracks[trackType] : -1;
    }

    public void selectTrack(int track) {
        selectedTracks[TRACKS[track].getTrackType()] = track;
    }

    public void deselectTrack(int track) {
        if (track >= 0 && selectedTracks[TRACKS[track].getTrackType()] == track) {
            selectedTracks[TRACKS[track].getTrackType()] = -1;
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
