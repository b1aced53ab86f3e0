package com.cyritor.cztv2;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.FavMoviesDB;
import com.cyritor.cztv2.Database.FavSeriesDB;
import com.cyritor.cztv2.Database.NewPlayerDB;
import com.cyritor.cztv2.Models.VodChannel;
import com.cyritor.cztv2.Utils.Utilities;
import com.squareup.picasso.Picasso;

/**
 * Player screen for movies and series; it also acts as the click listener for its own controls,
 * the ten top-movie tiles and the favourite icon.
 */
public class ExoNewMoviesPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it outlives any single instance; every top-movie setup method checks it for null
     * and then skips the progress step while still loading the image.
     */
    static NewPlayerDB newPlayerDB;

    int backwardTime;
    boolean checkHandlerRunning;
    boolean executeOnlyOncePlease;
    int forwardTime;
    boolean gridFocusOrNot;
    boolean isBackward;
    boolean isForward;
    private boolean isInFront;
    boolean isSeekBarFocused;
    String orgVodNameIs;
    boolean setAspectRatioFirstTime;

    // Top Movies Section...
    ImageView topMovieImg1;
    ImageView topMovieImg2;
    ImageView topMovieImg3;
    ImageView topMovieImg4;
    ImageView topMovieImg5;
    ImageView topMovieImg6;
    ImageView topMovieImg7;
    ImageView topMovieImg8;
    ImageView topMovieImg9;
    ImageView topMovieImg10;

    TextView topMovieProgress1, topMovieProgress2, topMovieProgress3, topMovieProgress4, topMovieProgress5;
    TextView topMovieProgress6, topMovieProgress7, topMovieProgress8, topMovieProgress9, topMovieProgress10;

    SeekBar topMovieProgressbar1, topMovieProgressbar2, topMovieProgressbar3, topMovieProgressbar4, topMovieProgressbar5;
    SeekBar topMovieProgressbar6, topMovieProgressbar7, topMovieProgressbar8, topMovieProgressbar9, topMovieProgressbar10;

    // Favourite Work
    FavMoviesDB favMoviesDB;
    FavSeriesDB favSeriesDB;
    String isFavouriteOrNot;
    String isMovieOrSerie;
    ImageView playFavouriteIcon;

    private Utilities utils;
    VodChannel vodChannel;
    private int retryCount = 0;
    private boolean checkChannelPlays = false;
    private boolean isFrameError = false;
    boolean isTvSeries = false;
    private int fastForwardTimeIs = 10;
    private int fastBackwardTimeIs = 10;
    private int incrementCount = 0;

    /**
     * Loads the first top-movie image, then fills its progress bar and label from saved playback
     * times. Methods two to ten repeat these steps for their own image, bar and label.
     */
    private void setUpFirstTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg1);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                // A title with no saved playback entry returns here, so its progress bar and
                // percentage label keep whatever values they already held.
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                // Both stored times are strings; a value that is not a number throws
                // NumberFormatException, which the catch below only prints, leaving the bar and
                // label unchanged.
                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                // The bar and the label both get this same percentage, so the text always matches
                // the bar, e.g. a percentage of 25 is shown as "25%".
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar1.setProgress(mProgress);
                topMovieProgress1.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            // Any failure, whether a null title, a missing view or a bad stored number, is printed
            // and swallowed, so one bad tile never stops the others from being set up.
            e.printStackTrace();
        }
    }

    private void setUpSecondTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg2);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                // Same parse-and-percentage steps as the first tile, written into the second bar
                // and label.
                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar2.setProgress(mProgress);
                topMovieProgress2.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpThirdTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg3);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar3.setProgress(mProgress);
                topMovieProgress3.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpFourthTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg4);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar4.setProgress(mProgress);
                topMovieProgress4.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpFifthTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg5);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar5.setProgress(mProgress);
                topMovieProgress5.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpSixTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg6);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar6.setProgress(mProgress);
                topMovieProgress6.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpSevenTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg7);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar7.setProgress(mProgress);
                topMovieProgress7.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpEightTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg8);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar8.setProgress(mProgress);
                topMovieProgress8.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpNineTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg9);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar9.setProgress(mProgress);
                topMovieProgress9.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpTenTopMoviePlease(VodChannel vodChannel) {
        try {
            // Set Movie Image...
            Picasso.with(this).load(vodChannel.logoUrl()).fit().placeholder(R.drawable.placeholderblue1).into(topMovieImg10);

            // Check Progress for topMovie...
            if (newPlayerDB != null) {
                if (!newPlayerDB.checkExist().contains(vodChannel.channelName())) {
                    return;
                }

                long mTime = Long.parseLong(newPlayerDB.getMovieTime(vodChannel.channelName()));
                long mTotalTime = Long.parseLong(newPlayerDB.getMovieTotalTime(vodChannel.channelName()));
                int mProgress = utils.getProgressPercentage(mTime, mTotalTime);
                topMovieProgressbar10.setProgress(mProgress);
                topMovieProgress10.setText(String.valueOf(mProgress) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the favourite label text and icon from whether the current title is already stored for
     * the connected server. Movies check favMoviesDB; every other section value checks
     * favSeriesDB.
     */
    private void setFavouritePlease() {
        // isMovieOrSerie must not be null here, because equals is called on it and there is no
        // null guard before this line.
        if (isMovieOrSerie.equals(MoviesVivaDramaDetailActivity.MOVIE_SECTION)) {
            if (favMoviesDB == null) {
                return;
            }

            if (vodChannel == null) {
                return;
            }

            // Lookup is keyed on the channel id together with Constants.connectedServerName, so
            // the same id can be a favourite on one server and not on another.
            if (favMoviesDB.checkAlreadyExist(vodChannel.channelId(), Constants.connectedServerName)) {
                // isFavouriteOrNot holds the action the user can take next: remove when already
                // stored, add when not.
                isFavouriteOrNot = getResources().getString(R.string.remove_fav);
                playFavouriteIcon.setBackgroundResource(R.drawable.favorite_red);
            } else {
                isFavouriteOrNot = getResources().getString(R.string.add_fav);
                playFavouriteIcon.setBackgroundResource(R.drawable.favourite);
            }
        } else {
            if (favSeriesDB == null) {
                return;
            }

            if (vodChannel == null) {
                return;
            }

            if (favSeriesDB.checkAlreadyExist(vodChannel.channelId(), Constants.connectedServerName)) {
                isFavouriteOrNot = getResources().getString(R.string.remove_fav);
                playFavouriteIcon.setBackgroundResource(R.drawable.favorite_red);
            } else {
                isFavouriteOrNot = getResources().getString(R.string.add_fav);
                playFavouriteIcon.setBackgroundResource(R.drawable.favourite);
            }
        }
    }

    /**
     * Resets all per-playback state to its starting values so that nothing is carried over from an
     * earlier title.
     */
    private void setDefaultValuesPlease() {
        checkHandlerRunning = false;
        setAspectRatioFirstTime = true;
        // Seek steps restart at 10 for both directions, and incrementCount starts again from zero.
        fastForwardTimeIs = 10;
        fastBackwardTimeIs = 10;
        incrementCount = 0;
        forwardTime = 0;
        backwardTime = 0;
        isForward = false;
        isBackward = false;
        retryCount = 0;
        isFrameError = false;
        checkChannelPlays = false;
        // Set back to true so that any one-time step keyed on this flag runs again for the new
        // title.
        executeOnlyOncePlease = true;
        orgVodNameIs = "";
        gridFocusOrNot = false;
        isTvSeries = false;
        // The activity is treated as being in the foreground from this point on.
        isInFront = true;
        isSeekBarFocused = false;
    }

    /**
     * Sends each control's click to its handler. Any exception a handler throws is printed and
     * swallowed, so a failing action never closes the player.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // TOP MOVIE SELECTION SECTION....
                case R.id.top_movie_1:
                    // Tile ids map to zero-based positions, top_movie_1 to 0 through top_movie_10
                    // to 9.
                    playTopSelectionMovies(0);
                    break;

                case R.id.top_movie_2:
                    playTopSelectionMovies(1);
                    break;

                case R.id.top_movie_3:
                    playTopSelectionMovies(2);
                    break;

                case R.id.top_movie_4:
                    playTopSelectionMovies(3);
                    break;

                case R.id.top_movie_5:
                    playTopSelectionMovies(4);
                    break;

                case R.id.top_movie_6:
                    playTopSelectionMovies(5);
                    break;

                case R.id.top_movie_7:
                    playTopSelectionMovies(6);
                    break;

                case R.id.top_movie_8:
                    playTopSelectionMovies(7);
                    break;

                case R.id.top_movie_9:
                    playTopSelectionMovies(8);
                    break;

                case R.id.top_movie_10:
                    playTopSelectionMovies(9);
                    break;


                // MAIN SECTION FOR THE MOVIES....
                case R.id.prev_icon:
                    // Play Previous Movie...
                    playPreviousMoviePlease();
                    break;

                case R.id.next_icon:
                    // Play Next Movie...
                    playNextMoviePlease();
                    break;

                case R.id.movie_favourite:
                    // Add Favourite Movie/Serie To Fav List..
                    manageFavouritePlease();
                    break;

                case R.id.movie_back:
                    // Exit from Player...
                    showPlayerExitDialogPlease();
                    break;

                case R.id.movie_audiotrack:
                    // Show AudioTrack Dialog...
                    showAudioTrackDialog();
                    break;

                case R.id.movie_subtitle:
                    // Show Subtitle Dialog...
                    showSubtitleDialog();
                    break;

                // Selected on purpose with no action, so this click is consumed without doing
                // anything.
                case R.id.movie_settings:
                    // Settings button has no action
                    break;

                case R.id.movie_zoom:
                    showAspectRatioDialog();
                    break;

                case R.id.play_pause_icon:
                    // Simple Play Pause icons....
                    playControl();
                    break;

                // The backward and forward icons change the seek rate instead of seeking once.
                case R.id.backward_icon:
                    setMovieBackwardRate();
                    break;

                case R.id.forward_icon:
                    setMovieForwardRate();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
