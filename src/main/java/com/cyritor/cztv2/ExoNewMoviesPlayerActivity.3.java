package com.cyritor.cztv2;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.appcompat.app.AppCompatActivity;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Player screen with a control row, a seek bar and a scrollable row of ten top movies, driven by
 * the D-pad through explicit focus links.
 */
public class ExoNewMoviesPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Cleared when an up key on a movie scrolls back to the controls, just before
     * startInfoTimerHandler is called.
     */
    boolean checkHandlerRunning;
    ScrollView scrollView;
    ImageView upDownArrowIv;
    ImageView playPauseIcon,playBackwordIcon, playForwardIcon,playZoomIcon,playNextIcon, playPrevIcon, playAudioTrackIcon,playSubtitleIcon,playSettingsIcon,playBackIcon, playFavouriteIcon;
    private IndicatorSeekBar progressBar;
    LinearLayout topMovieLayout1,topMovieLayout2,topMovieLayout3,topMovieLayout4,topMovieLayout5,topMovieLayout6,topMovieLayout7,topMovieLayout8,topMovieLayout9,topMovieLayout10;
    /**
     * Set to true when one of the first five top movies gains focus; nothing shown here sets it
     * back to false.
     */
    boolean dismissChannelInfoLayout = false;

    /**
     * Gives each of the ten top movie layouts a zoom in on focus and a zoom out on losing it. All
     * ten fields must be set before this runs.
     */
    private void setFocusOnTopTenMovies() {
        topMovieLayout1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only layouts 1 to 5 set this flag and the up arrow on gaining focus; layouts
                    // 6 to 10 just play the zoom animation.
                    dismissChannelInfoLayout = true;
                    // The unary plus leaves the resource id unchanged. A new Animation is loaded
                    // on every focus change, so each start replays from the beginning.
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout1.startAnimation(zoom_in);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                // A view that loses focus zooms back out, so at most the focused movie stays
                // enlarged.
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout1.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout2.startAnimation(zoom_in);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout2.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout3.startAnimation(zoom_in);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout3.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout4.startAnimation(zoom_in);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout4.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissChannelInfoLayout = true;
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout5.startAnimation(zoom_in);
                    upDownArrowIv.setBackgroundResource(R.drawable.up_arrow);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout5.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout6.startAnimation(zoom_in);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout6.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout7.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout7.startAnimation(zoom_in);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout7.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout8.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout8.startAnimation(zoom_in);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout8.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout9.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout9.startAnimation(zoom_in);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout9.startAnimation(zoom_out);
                }
            }
        });
        topMovieLayout10.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Animation zoom_in = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_in);
                    topMovieLayout10.startAnimation(zoom_in);
                }
                if (!hasFocus) {
                    Animation zoom_out = AnimationUtils.loadAnimation(ExoNewMoviesPlayerActivity.this, + R.anim.zoom_out);
                    topMovieLayout10.startAnimation(zoom_out);
                }
            }
        });

    }

    /**
     * Puts the same DPAD_UP handler on all ten top movie layouts: scroll to the top, reset the
     * arrow, clear checkHandlerRunning and start the info timer.
     */
    private void setKeyListenersOfTopTenMovies() {
        topMovieLayout1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is matched, so one press posts one scroll; a held key repeats
                // ACTION_DOWN and posts one Runnable per repeat.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The 10 ms delay makes the scroll run after this key dispatch, and with it
                    // the focus move, has finished, rather than inside the listener.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            // Scrolling the ScrollView to its top brings the player controls back
                            // into view once focus leaves the movie row.
                            scrollView.fullScroll(View.FOCUS_UP);
                            // The arrow turns to the down form here; the focus listeners of
                            // layouts 1 to 5 turn it back to the up form when a movie gains focus.
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            // checkHandlerRunning is cleared before startInfoTimerHandler is
                            // called, so the call sees the flag as false.
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                // Returning false leaves the event unconsumed, so the normal focus move still runs
                // and sends focus up to play_pause_icon as set in setUpLeftRightUpDown.
                return false;
            }
        });
        topMovieLayout2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout7.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout8.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout9.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
        topMovieLayout10.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                            upDownArrowIv.setBackgroundResource(R.drawable.down_arrow_back);
                            checkHandlerRunning = false;
                            startInfoTimerHandler();
                        }
                    }, 10);
                }
                return false;
            }
        });
    }


    /**
     * Sets the D-pad focus graph by id. The ids must match the views in the layout; an id not
     * found there leaves the default focus search for that direction.
     */
    private void setUpLeftRightUpDown() {
        // The progress bar and the control icons point at each other, so up from any control lands
        // on the bar and down from the bar lands on play/pause.
        progressBar.setNextFocusDownId(R.id.play_pause_icon);
        playPauseIcon.setNextFocusUpId(R.id.progressBar);

        playNextIcon.setNextFocusUpId(R.id.progressBar);
        playPrevIcon.setNextFocusUpId(R.id.progressBar);
        playForwardIcon.setNextFocusUpId(R.id.progressBar);
        playBackwordIcon.setNextFocusUpId(R.id.progressBar);
        playBackIcon.setNextFocusUpId(R.id.progressBar);
        playAudioTrackIcon.setNextFocusUpId(R.id.progressBar);
        playFavouriteIcon.setNextFocusUpId(R.id.progressBar);
        playSubtitleIcon.setNextFocusUpId(R.id.progressBar);
        playZoomIcon.setNextFocusUpId(R.id.progressBar);
        playSettingsIcon.setNextFocusUpId(R.id.progressBar);
        //UP Please
        topMovieLayout1.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout2.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout3.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout4.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout5.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout6.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout7.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout8.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout9.setNextFocusUpId(R.id.play_pause_icon);
        topMovieLayout10.setNextFocusUpId(R.id.play_pause_icon);

        // Top movie row wraps around at both ends
        topMovieLayout1.setNextFocusLeftId(R.id.top_movie_10);
        topMovieLayout10.setNextFocusRightId(R.id.top_movie_1);
        // Left from favourite goes to next, and right from next goes to favourite, pairing these
        // two controls in both directions.
        playFavouriteIcon.setNextFocusLeftId(R.id.next_icon);
        // Only play/pause, next, prev, forward and back-step have an explicit move down to the
        // first movie; the other icons use the default focus search.
        playPauseIcon.setNextFocusDownId(R.id.top_movie_1);
        playNextIcon.setNextFocusDownId(R.id.top_movie_1);
        playPrevIcon.setNextFocusDownId(R.id.top_movie_1);
        playForwardIcon.setNextFocusDownId(R.id.top_movie_1);
        playBackwordIcon.setNextFocusDownId(R.id.top_movie_1);
        //For_Controllers
        playBackIcon.setNextFocusRightId(R.id.prev_icon);
        playPrevIcon.setNextFocusLeftId(R.id.movie_back);
        playNextIcon.setNextFocusRightId(R.id.movie_favourite);


    }

    /**
     * Every control icon and every movie layout sends its clicks to this activity's single
     * onClick, which has to tell them apart by view.
     */
    private void setAllClickListenersPlease() {
        playPauseIcon.setOnClickListener(this);
        playNextIcon.setOnClickListener(this);
        playPrevIcon.setOnClickListener(this);
        playForwardIcon.setOnClickListener(this);
        playBackwordIcon.setOnClickListener(this);
        playBackIcon.setOnClickListener(this);
        playAudioTrackIcon.setOnClickListener(this);
        playFavouriteIcon.setOnClickListener(this);
        playSubtitleIcon.setOnClickListener(this);
        playZoomIcon.setOnClickListener(this);
        playSettingsIcon.setOnClickListener(this);
        topMovieLayout1.setOnClickListener(this);
        topMovieLayout2.setOnClickListener(this);
        topMovieLayout3.setOnClickListener(this);
        topMovieLayout4.setOnClickListener(this);
        topMovieLayout5.setOnClickListener(this);
        topMovieLayout6.setOnClickListener(this);
        topMovieLayout7.setOnClickListener(this);
        topMovieLayout8.setOnClickListener(this);
        topMovieLayout9.setOnClickListener(this);
        topMovieLayout10.setOnClickListener(this);
    }



}
