package com.cyritor.cztv2;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.NewPlayerDB;
import com.cyritor.cztv2.Utils.Utilities;
import com.warkiz.widget.IndicatorSeekBar;

public class ExoNewMoviesPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    private IndicatorSeekBar progressBar;
    LinearLayout playerControlsLayout, topMovieLayout1, topMovieLayout2, topMovieLayout3,
            topMovieLayout4, topMovieLayout5, topMovieLayout6, topMovieLayout7, topMovieLayout8,
            topMovieLayout9, topMovieLayout10, For_Back_Layout, topMoviesLayout;
    ImageView playPauseIcon, playNextIcon, playPrevIcon, playForwardIcon, playBackwordIcon,
            playFavouriteIcon, playAudioTrackIcon, playSubtitleIcon,
            playZoomIcon, playSettingsIcon, playBackIcon, playbackSpeedIv;
    RelativeLayout playerUpperLayout;
    static NewPlayerDB newPlayerDB;

    private Utilities utils;

    /**
     * threshHoldDelay is the gap in milliseconds below which presses count as one run for step
     * growth.
     */
    private long lastClickTime = 0, threshHoldDelay = 500;
    private int fastForwardTimeIs = 10, fastBackwardTimeIs = 10, incrementCount = 0;
    boolean dismissFrChannelInfoLayout = false, dismissChannelInfoLayout = false;
    long setForwardCurrentTime = 0, setBackwardCurrentTime = 0;
    TextView songCurrentDurationLabel, forwardTimeTV;
    boolean isSeekBarFocused, gridFocusOrNot, checkHandlerRunning, destroying;
    private SimpleExoPlayer mExoPlayer;
    long currentDuration, lastFrShowing;
    int forwardTime, backwardTime;
    boolean isForward, isBackward, cc, isForwardPlaybackSpeedRunning = false, isBackwardPlaybackSpeedRunning = false;
    boolean dd = true;
    String vodOrTvSeries, channelName;

    /**
     * Saves or clears the resume point for channelName, then always closes the activity, even if
     * saving throws. The position is not stored if playback is within the last minute, and the
     * entry is removed instead. It is also not stored if the position is at or below the first
     * minute. Nothing is stored while the duration is still unknown (negative).
     */
    private void saveMovieLastTime() {
        try {
            destroying = true;
            String movieName = channelName;
            long currentPosition = mExoPlayer.getCurrentPosition();
            Log.d("ExoNewMoviesPlayerAct", "back: " + movieName + " " + currentPosition + " " + mExoPlayer.getDuration());
            // getDuration is negative until the length is known, so no resume data is written for
            // a stream of unknown length.
            if (mExoPlayer.getDuration() >= 0) {
                if (currentPosition >= (mExoPlayer.getDuration() - 60 * 1000) && mExoPlayer.getDuration() != -1) {
                    // checkExist is called in both branches to pick between update and add, so
                    // that the store holds at most one row per name.
                    if (newPlayerDB.checkExist().contains(movieName)) {
                        newPlayerDB.removeMovie(movieName);
                    }
                    Log.d("ExoNewMoviesPlayerAct", "onKeyDown: last minute...");

                } else {
                    if (newPlayerDB.checkExist().contains(movieName)) {
                        Log.d("ExoNewMoviesPlayerAct", "onKeyDown: update timing " + currentPosition);
                        // An existing entry is left unchanged rather than reset when the viewer
                        // backs out within the first minute.
                        if (currentPosition > 60 * 1000) {
                            newPlayerDB.updateMovie(movieName, String.valueOf(currentPosition));
                        }
                    } else {
                        if (currentPosition > 60 * 1000) {
                            newPlayerDB.addMovie(movieName, String.valueOf(currentPosition), String.valueOf(mExoPlayer.getDuration()));
                            Log.d("ExoNewMoviesPlayerAct", "onKeyDown: add timing " + String.valueOf(currentPosition) + " " + String.valueOf(mExoPlayer.getDuration()));
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (playbackSpeedIv.getVisibility() == View.VISIBLE) {
                playControl();
                return true;
            } else if (playerControlsLayout.getVisibility() == View.VISIBLE) {
                ImageView sample100Img_ = findViewById(R.id.sample100_img);
                sample100Img_.setVisibility(View.GONE);
                playerControlsLayout.setVisibility(View.GONE);
                topMoviesLayout.setVisibility(View.GONE);
                playerUpperLayout.setVisibility(View.INVISIBLE);
                checkHandlerRunning = false;
                dismissChannelInfoLayout = true;
                return true;
            } else {
                showPlayerExitDialogPlease();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            Log.d("ExoNewMoviesPlayerAct", "up/down button is pressed");
            startInfoTimerHandler();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // When any control or thumbnail has focus, center is left to that view's click
            // handling. Only with nothing focused does it toggle playback.
            if (playPauseIcon.isFocused() || playNextIcon.isFocused() || playPrevIcon.isFocused()
                    || playForwardIcon.isFocused() || playBackwordIcon.isFocused() || playFavouriteIcon.isFocused()
                    || playAudioTrackIcon.isFocused() || playSubtitleIcon.isFocused()
                    || playZoomIcon.isFocused() || playSettingsIcon.isFocused() || playBackIcon.isFocused() ||
                    topMovieLayout1.isFocused() || topMovieLayout2.isFocused() ||
                    topMovieLayout3.isFocused() || topMovieLayout4.isFocused() || topMovieLayout5.isFocused() || topMovieLayout6.isFocused() || topMovieLayout7.isFocused()
                    || topMovieLayout8.isFocused() || topMovieLayout9.isFocused() || topMovieLayout10.isFocused()) {
                return true;
            } else {
                playControl();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // With the controls hidden, or with the seek bar focused, left rewinds. Otherwise it
            // only keeps the overlay alive so focus can move between buttons.
            if (playerControlsLayout.getVisibility() == View.GONE) {
                disableTheFocusPlease();
                backwardTheMoviePlease();
            } else if (isSeekBarFocused) {
                disableTheFocusPlease();
                backwardTheMoviePlease();
            } else {
                Log.d("ExoNewMoviesPlayerAct", "onKeyDown: Left comes in seekbar else");
                startInfoTimerHandler();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (playerControlsLayout.getVisibility() == View.GONE) {
                Log.d("ExoNewMoviesPlayerAct", "onKeyDown: GONE");
                disableTheFocusPlease();
                forwardTheMoviePlease();
            } else if (isSeekBarFocused) {
                Log.d("ExoNewMoviesPlayerAct", "onKeyDown: is seekbar");
                disableTheFocusPlease();
                forwardTheMoviePlease();
            } else {
                Log.d("ExoNewMoviesPlayerAct", "onKeyDown: Right comes in seekbar else");
                startInfoTimerHandler();
            }
        } else if (keyCode == Constants.playStop) {
            try {
                if (mExoPlayer != null) {
                    showPlayerExitDialogPlease();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == Constants.playInfo) {
            try {
                if (playerUpperLayout.getVisibility() == View.VISIBLE &&
                        playerControlsLayout.getVisibility() == View.VISIBLE) {
                    playerUpperLayout.setVisibility(View.INVISIBLE);
                    playerControlsLayout.setVisibility(View.GONE);
                    topMoviesLayout.setVisibility(View.GONE);
                    dismissChannelInfoLayout = true;
                    checkHandlerRunning = false;
                } else {
                    playerUpperLayout.setVisibility(View.VISIBLE);
                    playerControlsLayout.setVisibility(View.VISIBLE);
                    topMoviesLayout.setVisibility(View.VISIBLE);
                    dismissChannelInfoLayout = true;
                    checkHandlerRunning = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == Constants.favButton) {
            manageFavouritePlease();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes the control icons unfocusable so that D-pad presses during seeking do not move focus
     * onto them. enableTheFocusPlease undoes this.
     */
    private void disableTheFocusPlease() {
        try {
            playPauseIcon.setFocusable(false);
            playNextIcon.setFocusable(false);
            playPrevIcon.setFocusable(false);
            playForwardIcon.setFocusable(false);
            playBackwordIcon.setFocusable(false);
            playBackIcon.setFocusable(false);
            playAudioTrackIcon.setFocusable(false);
            playFavouriteIcon.setFocusable(false);
            playSubtitleIcon.setFocusable(false);
            playZoomIcon.setFocusable(false);
            playSettingsIcon.setFocusable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableTheFocusPlease() {
        try {
            playPauseIcon.setFocusable(true);
            playNextIcon.setFocusable(true);
            playPrevIcon.setFocusable(true);
            playForwardIcon.setFocusable(true);
            playBackwordIcon.setFocusable(true);
            playBackIcon.setFocusable(true);
            playAudioTrackIcon.setFocusable(true);
            playFavouriteIcon.setFocusable(true);
            playSubtitleIcon.setFocusable(true);
            playZoomIcon.setFocusable(true);
            playSettingsIcon.setFocusable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The thumbnail row gets the same treatment; enableBelowLayout restores it.
     */
    private void disableBelowLayout() {
        try {
            topMovieLayout1.setFocusable(false);
            topMovieLayout2.setFocusable(false);
            topMovieLayout3.setFocusable(false);
            topMovieLayout4.setFocusable(false);
            topMovieLayout5.setFocusable(false);
            topMovieLayout6.setFocusable(false);
            topMovieLayout7.setFocusable(false);
            topMovieLayout8.setFocusable(false);
            topMovieLayout9.setFocusable(false);
            topMovieLayout10.setFocusable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableBelowLayout() {
        try {
            topMovieLayout1.setFocusable(true);
            topMovieLayout2.setFocusable(true);
            topMovieLayout3.setFocusable(true);
            topMovieLayout4.setFocusable(true);
            topMovieLayout5.setFocusable(true);
            topMovieLayout6.setFocusable(true);
            topMovieLayout7.setFocusable(true);
            topMovieLayout8.setFocusable(true);
            topMovieLayout9.setFocusable(true);
            topMovieLayout10.setFocusable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void forwardTheMoviePlease() {
        try {
            // When the grid has focus for a series, left and right move through the grid and never
            // seek.
            if (gridFocusOrNot) {
                if (vodOrTvSeries.equals("series")) {
                    return;
                }
            }

            // Focus is removed from the thumbnail row during seeking so that left and right
            // presses are not consumed by grid navigation.
            disableBelowLayout();

            cc = true;
            backwardTime = 0;

            // dd and cc form a hand-off between the two seek directions. The first forward press
            // after a backward run takes its anchor from the last backward preview
            // (setBackwardCurrentTime) instead of the live position, so switching direction
            // continues from the previewed point. Later forward presses keep that anchor until a
            // backward press sets dd again.
            if (dd) {
                if (isBackward) {
                    currentDuration = setBackwardCurrentTime;
                    Log.d("ExoNewMoviesPlayerAct", "forwardThePlaybackSpeedPlease: if");
                } else {
                    currentDuration = mExoPlayer.getCurrentPosition();
                    Log.d("ExoNewMoviesPlayerAct", "forwardThePlaybackSpeedPlease: else");
                }
                dd = false;
            }

            isForward = true;
            isBackward = false;
            isForwardPlaybackSpeedRunning = false;
            isBackwardPlaybackSpeedRunning = false;

            startInfoTimerHandler();
            if (progressBar != null) {
                progressBar.getIndicator().getContentView().setVisibility(View.VISIBLE);
            }
            // Rapid repeated presses grow the seek step
            if (SystemClock.elapsedRealtime() - lastClickTime < threshHoldDelay) {

                if (incrementCount >= 0 && incrementCount <= 5) {
                    fastForwardTimeIs = 10;
                } else if (incrementCount >= 5 && incrementCount <= 10) {
                    fastForwardTimeIs = 30;
                } else if (incrementCount >= 15 && incrementCount <= 20) {
                    fastForwardTimeIs = 60;
                } else {
                    fastForwardTimeIs = 120;
                }
            } else {
                fastForwardTimeIs = 10;
                incrementCount = 0;
            }
            ++incrementCount;
            lastClickTime = SystemClock.elapsedRealtime();
            if (For_Back_Layout.getVisibility() == View.VISIBLE) {
                lastFrShowing = SystemClock.uptimeMillis();
                forwardTime += fastForwardTimeIs;
                // The target is the anchor position plus the accumulated forward seconds, in
                // milliseconds. For example, an anchor of 600000 ms after three quick presses
                // (10+10+10) gives 630000 ms. The player is not sought here; only the labels and
                // seek bar preview the target.
                long seekTime = currentDuration + (forwardTime * 1000);
                setForwardCurrentTime = seekTime;

                // Past the end, the display is pinned to the full duration at 100 percent, but
                // setForwardCurrentTime keeps the unclamped value.
                if (seekTime <= mExoPlayer.getDuration()) {
                    forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    int progress = utils.getProgressPercentage(seekTime, mExoPlayer.getDuration());
                    progressBar.setProgress(progress);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                    songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/-" + utils.milliSecondsToTimer(mExoPlayer.getDuration() - seekTime));
                } else {
                    forwardTimeTV.setText(utils.milliSecondsToTimer(mExoPlayer.getDuration()) + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    progressBar.setProgress(100);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    songCurrentDurationLabel.setText(utils.milliSecondsToTimer(mExoPlayer.getDuration()) + "/-00:00:00");
                }
            } else {
                dismissFrChannelInfoLayout = false;
                // The first press of a seek run shows the overlay and arms channelFrInfoTimer
                // after 100 ms. Later presses only refresh lastFrShowing, and the timer uses that
                // value to decide when to hide the overlay.
                new Handler().postDelayed(channelFrInfoTimer, 100);
                lastFrShowing = SystemClock.uptimeMillis();

                For_Back_Layout.setVisibility(View.VISIBLE);
                forwardTime += fastForwardTimeIs;
                long seekTime = currentDuration + (forwardTime * 1000);
                setForwardCurrentTime = seekTime;

                if (seekTime <= mExoPlayer.getDuration()) {
                    forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    int progress = utils.getProgressPercentage(seekTime, mExoPlayer.getDuration());
                    progressBar.setProgress(progress);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                    songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/-" + utils.milliSecondsToTimer(mExoPlayer.getDuration() - seekTime));
                } else {
                    forwardTimeTV.setText(utils.milliSecondsToTimer(mExoPlayer.getDuration()) + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    progressBar.setProgress(100);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    songCurrentDurationLabel.setText(utils.milliSecondsToTimer(mExoPlayer.getDuration()) + "/-00:00:00");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void backwardTheMoviePlease() {
        try {
            if (gridFocusOrNot) {
                if (vodOrTvSeries.equals("series")) {
                    return;
                }
            }

            disableBelowLayout();

            dd = true;
            forwardTime = 0;
            // This mirrors the dd logic in forwardTheMoviePlease. The first backward press after a
            // forward run anchors on setForwardCurrentTime, which may lie past the duration if the
            // forward preview was clamped only for display.
            if (cc) {
                if (isForward) {
                    currentDuration = setForwardCurrentTime;
                    Log.d("ExoNewMoviesPlayerAct", "backwardThePlaybackSpeedPlease: in if " + utils.milliSecondsToTimer(currentDuration));
                } else {
                    Log.d("ExoNewMoviesPlayerAct", "backwardThePlaybackSpeedPlease: in else");
                    currentDuration = mExoPlayer.getCurrentPosition();
                }
                cc = false;
            }

            isForward = false;
            isBackward = true;
            isForwardPlaybackSpeedRunning = false;
            isBackwardPlaybackSpeedRunning = false;

            startInfoTimerHandler();

            if (progressBar != null) {
                progressBar.getIndicator().getContentView().setVisibility(View.VISIBLE);
            }
            if (SystemClock.elapsedRealtime() - lastClickTime < threshHoldDelay) {

                if (incrementCount >= 0 && incrementCount <= 5) {
                    fastBackwardTimeIs = 10;
                } else if (incrementCount >= 5 && incrementCount <= 10) {
                    fastBackwardTimeIs = 30;
                } else if (incrementCount >= 15 && incrementCount <= 20) {
                    fastBackwardTimeIs = 60;
                } else {
                    fastBackwardTimeIs = 120;
                }
            } else {
                fastBackwardTimeIs = 10;
                incrementCount = 0;
            }
            ++incrementCount;
            lastClickTime = SystemClock.elapsedRealtime();
            if (For_Back_Layout.getVisibility() == View.VISIBLE) {
                lastFrShowing = SystemClock.uptimeMillis();
                backwardTime -= fastBackwardTimeIs;
                // backwardTime is negative and accumulates, so the sum is always anchor minus the
                // total rewind. For example, an anchor of 40000 ms after 10 s and then another 10
                // s gives 20000 ms. A value of zero or below shows as 0:00, but
                // setBackwardCurrentTime still keeps the negative value.
                long seekTime = currentDuration + (backwardTime * 1000);
                setBackwardCurrentTime = seekTime;
                if (seekTime > 0) {
                    forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    int progress = utils.getProgressPercentage(seekTime, mExoPlayer.getDuration());
                    progressBar.setProgress(progress);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                    songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/-" + utils.milliSecondsToTimer(mExoPlayer.getDuration() - seekTime));
                } else {
                    forwardTimeTV.setText("0:00" + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    progressBar.setProgress(0);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + "0:00");
                    songCurrentDurationLabel.setText("0:00");
                }
            } else {
                dismissFrChannelInfoLayout = false;
                new Handler().postDelayed(channelFrInfoTimer, 100);
                lastFrShowing = SystemClock.uptimeMillis();

                For_Back_Layout.setVisibility(View.VISIBLE);
                backwardTime -= fastBackwardTimeIs;
                long seekTime = currentDuration + (backwardTime * 1000);
                setBackwardCurrentTime = seekTime;

                if (seekTime > 0) {
                    forwardTimeTV.setText(utils.milliSecondsToTimer(seekTime) + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    int progress = utils.getProgressPercentage(seekTime, mExoPlayer.getDuration());
                    progressBar.setProgress(progress);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + utils.milliSecondsToTimer(seekTime));
                    songCurrentDurationLabel.setText(utils.milliSecondsToTimer(seekTime) + "/-" + utils.milliSecondsToTimer(mExoPlayer.getDuration() - seekTime));
                } else {
                    forwardTimeTV.setText("0:00" + " / " + utils.milliSecondsToTimer(mExoPlayer.getDuration()));
                    progressBar.setProgress(0);
                    progressBar.setIndicatorTextFormat("${PROGRESS}" + "0:00");
                    songCurrentDurationLabel.setText("0:00");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
