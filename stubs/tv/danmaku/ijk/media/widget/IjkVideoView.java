package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Stand-in for ijkplayer's IjkVideoView: a plain black FrameLayout that drives an IjkMediaPlayer
 * stand-in. setVideoURI prepares a new player; start() before the prepare completes plays once it
 * is prepared (after the prepared listener ran), as the real view does.
 */
public class IjkVideoView extends FrameLayout {
    private IjkMediaPlayer mediaPlayer;
    private boolean targetPlaying;
    private int aspectRatio;
    private Map<String, String> headers;
    private MediaController mediaController;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        release();
        this.headers = headers;
        final IjkMediaPlayer mp = new IjkMediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            if (onPreparedListener != null) onPreparedListener.onPrepared(p);
            if (targetPlaying && mediaPlayer == mp) mp.start();
        });
        mp.setOnCompletionListener(p -> {
            targetPlaying = false;
            if (onCompletionListener != null) onCompletionListener.onCompletion(p);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            targetPlaying = false;
            return onErrorListener != null && onErrorListener.onError(p, what, extra);
        });
        // The headers are kept but never passed to the player, whereas ijkplayer's view hands them
        // to setDataSource.
        mp.setDataSource(uri);
        mp.prepareAsync();
    }

    public void setMediaController(MediaController controller) {
        // The controller is only stored, never anchored or shown, while ijkplayer's view attaches
        // it to the player and toggles it on touch.
        mediaController = controller;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void start() {
        targetPlaying = true;
        if (mediaPlayer != null) mediaPlayer.start();
    }

    public void pause() {
        targetPlaying = false;
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** The duration in ms, or -1 while nothing is prepared. */
    public int getDuration() {
        return mediaPlayer != null && mediaPlayer.getDuration() > 0 ? (int) mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : (int) mediaPlayer.getCurrentPosition();
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) mediaPlayer.seekTo(msec);
    }

    public void stopPlayback() {
        release();
        targetPlaying = false;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
