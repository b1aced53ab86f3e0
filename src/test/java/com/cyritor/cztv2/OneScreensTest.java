/*
 * Drives the movie and series screens under Robolectric, from HomeActivity through list, detail
 * and player activities, checking adapter contents, started intents and playback. Robolectric
 * records an activity's startActivity calls instead of launching them, so each step takes the
 * recorded intent through started and builds the next screen from it with open. The helpers reach
 * lists by view id, click rows directly and open the search keyboard through the menu dialog, with
 * await, type and key taken from SplashActivityTest. Every test relies on the credentials that
 * connect writes to shared preferences before it runs.
 */
package com.cyritor.cztv2;

import static com.cyritor.cztv2.SplashActivityTest.await;
import static com.cyritor.cztv2.SplashActivityTest.key;
import static com.cyritor.cztv2.SplashActivityTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.PlayerCatDatabase;
import com.cyritor.cztv2.Models.MovieChannels;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tv.danmaku.ijk.media.widget.IjkVideoView;

/** The One screens on the player API: movies and series. */
@RunWith(RobolectricTestRunner.class)
public class OneScreensTest {

    @Before
    public void connect() {
        // The account is connected and its username and password are stored in PrefUserFile, where
        // the screens read them.
        StandIn.connect(StandIn.ACTIVE);
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefUserFile", 0).edit()
                .putString("PrefUsername", StandIn.ACTIVE_USER).putString("prefPassword", StandIn.ACTIVE_PASS).commit();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start and resume, so its views and first loads
        // exist when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens home, clicks the given entry and returns the intent home started, which the caller
     * must open itself.
     */
    static Intent fromHome(int entry, Class<?> screen) {
        HomeActivity home = open(HomeActivity.class, new Intent());
        home.findViewById(entry).performClick();
        return started(home, screen);
    }

    static int count(Activity a, int list) {
        AdapterView<?> v = a.findViewById(list);
        // Returns -1 while no adapter is set, so await loops can tell a list not yet loaded from
        // an empty one.
        return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
    }

    static String name(Activity a, int list, int i) {
        Object item = ((AdapterView<?>) a.findViewById(list)).getItemAtPosition(i);
        // Movie items give their name; category rows and other items fall back to toString.
        return item instanceof MovieChannels ? ((MovieChannels) item).getName() : item.toString();
    }

    /**
     * Clicks row i with no view and i as the id, which serves listeners that read only the
     * position.
     */
    static void click(Activity a, int list, int i) {
        ((AdapterView<?>) a.findViewById(list)).performItemClick(null, i, i);
    }

    /**
     * The menu key opens a dialog; where it first shows an option list, its first option is
     * picked, then the text is typed on the keyboard in the newest dialog and Search is pressed.
     */
    static void search(Activity a, String text) {
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.series_ep_listview);
        if (options != null)
            options.performItemClick(null, 0, 0);
        // Movies and series use different keyboard view ids, chosen by the activity's class.
        View keyboard = ShadowDialog.getLatestDialog().findViewById(a instanceof MoviesOneActivity ? R.id.movie_one_full_keyboard : R.id.series_one_full_keyboard);
        type(keyboard, text);
        key(keyboard, "Search").performClick();
    }

    static Intent started(Activity a, Class<?> screen) {
        // Waits because the start may follow background loading; getNextStartedActivity then
        // removes the intent, so a later call sees the next start.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Movies: categories less the hidden one, all streams, a category, search, a favourite, a movie's info and play. */
    @Test
    public void moviesOne() {
        // The hidden category is stored in the movie table under the connected server's name
        // prefixed to the category name, before the screen reads it.
        new PlayerCatDatabase(RuntimeEnvironment.getApplication()).insertCatData(Constants.connectedServerName + "Adult | MOVIES", "movieptable");
        MoviesOneActivity one = open(MoviesOneActivity.class, fromHome(R.id.home_one_movies, MoviesOneActivity.class));
        // Eight streams mean the full listing has loaded.
        await(() -> count(one, R.id.vod_chan_list) == 8);
        assertEquals(5, count(one, R.id.cat_list));
        assertEquals("Drama | MOVIES", name(one, R.id.cat_list, 4));
        click(one, R.id.cat_list, 4);
        // Drama, the fifth category row, holds three movies.
        await(() -> count(one, R.id.vod_chan_list) == 3);
        search(one, "quiet");
        // The lowercase query matches "Quiet River", so matching ignores case.
        assertEquals(1, count(one, R.id.vod_chan_list));
        assertEquals("Quiet River", name(one, R.id.vod_chan_list, 0));

        AdapterView<?> grid = one.findViewById(R.id.vod_chan_list);
        // The listener is called directly with a null view; confirming the dialog marks the film
        // as a favourite.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_okay).performClick();
        // Category row 1 then lists only that favourite.
        click(one, R.id.cat_list, 1);
        assertEquals(1, count(one, R.id.vod_chan_list));
        assertEquals("Quiet River", name(one, R.id.vod_chan_list, 0));

        click(one, R.id.vod_chan_list, 0);
        MoviesOneSingleActivity single = open(MoviesOneSingleActivity.class, started(one, MoviesOneSingleActivity.class));
        assertEquals("Quiet River", ((TextView) single.findViewById(R.id.movie_name_is)).getText().toString());
        assertEquals("2017", ((TextView) single.findViewById(R.id.year)).getText().toString());
        assertEquals("The story of Quiet River.", ((TextView) single.findViewById(R.id.description)).getText().toString());
        await(() -> count(single, R.id.episodes_gridview) == 1);
        click(single, R.id.episodes_gridview, 0);
        Intent play = started(single, IjkNewMoviesPlayerActivity.class);
        // The url extra and the streamId extra carry different numbers; both are asserted as the
        // screen sends them.
        assertTrue(play.getStringExtra("url").contains("5004"));
        assertEquals("1005", play.getStringExtra("streamId"));
        IjkNewMoviesPlayerActivity player = open(IjkNewMoviesPlayerActivity.class, play);
        // Advancing the main looper by a second lets the video view prepare and start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((IjkVideoView) player.findViewById(R.id.movie)).isPlaying());
    }

    /** Movies: the IJK player's next film, resolved through the portal, takes the other audio track at its position. */
    @Test
    public void nextMovieKeepsPlayingOnTheOtherAudioTrack() {
        MoviesOneActivity one = open(MoviesOneActivity.class, fromHome(R.id.home_one_movies, MoviesOneActivity.class));
        await(() -> count(one, R.id.vod_chan_list) == 8);
        click(one, R.id.vod_chan_list, 0);
        MoviesOneSingleActivity single = open(MoviesOneSingleActivity.class, started(one, MoviesOneSingleActivity.class));
        await(() -> count(single, R.id.episodes_gridview) == 1);
        click(single, R.id.episodes_gridview, 0);
        IjkNewMoviesPlayerActivity first = open(IjkNewMoviesPlayerActivity.class, started(single, IjkNewMoviesPlayerActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The next icon starts another player activity for the following film.
        first.findViewById(R.id.next_icon).performClick();
        Intent next = started(first, IjkNewMoviesPlayerActivity.class);
        // Its url extra is empty, so the new player has to obtain the link itself.
        assertEquals("", next.getStringExtra("url"));
        IjkVideoView video = open(IjkNewMoviesPlayerActivity.class, next).findViewById(R.id.movie);
        // Playback begins only once that lookup finishes, hence polling instead of a fixed idle.
        await(video::isPlaying);
        // Five seconds of playback give a position to compare after the track switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        video.getRootView().findViewById(R.id.movie_audiotrack).performClick();
        // Row 1 of the track dialog is the other audio track.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.series_ep_listview)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(video.isPlaying());
        // The position stays at about 5000 ms, within 300 ms, so the switch resumed where playback
        // was rather than from the start.
        assertEquals(5000, video.getCurrentPosition(), 300);
    }

    /** Series: the series list, its search, a series' seasons and episodes, an episode plays. */
    @Test
    public void seriesOne() {
        TvSeriesOneActivity one = open(TvSeriesOneActivity.class, fromHome(R.id.home_one_series, TvSeriesOneActivity.class));
        await(() -> count(one, R.id.vod_chan_list) == 3);
        assertEquals(5, count(one, R.id.cat_list));
        // An empty query shows a toast and leaves the keyboard dialog open.
        search(one, "");
        assertEquals("no text found to search", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        search(one, "city");
        assertEquals(1, count(one, R.id.vod_chan_list));
        click(one, R.id.vod_chan_list, 0);
        Intent detail = started(one, TvSeriesM3uDetailActivity.class);
        // The detail screen receives the series id as a string extra.
        assertEquals("2003", detail.getStringExtra("series_stream_id"));

        TvSeriesM3uDetailActivity seasons = open(TvSeriesM3uDetailActivity.class, detail);
        // The series has two seasons.
        await(() -> count(seasons, R.id.seasons_lv) == 2);
        ListView seasonList = seasons.findViewById(R.id.seasons_lv);
        for (int i = 0; i < 2; i++) // the remote's down key: season 2
            seasonList.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // Selection changes asynchronously, so the test polls until index 1 is selected.
        await(() -> seasonList.getSelectedItemPosition() == 1);
        shadowOf(Looper.getMainLooper()).idle(); // the selection's posted notice fills season 2
        // Season 2 has three episodes.
        assertEquals(3, count(seasons, R.id.episodes_lv));
        click(seasons, R.id.episodes_lv, 0);
        Intent season = started(seasons, TvSeriesOneDetailActivity.class);
        assertEquals("City Lights", season.getStringExtra("seriesName"));
        // The season number travels as an int extra, not a string.
        assertEquals(2, season.getIntExtra("seasonNumIs", 0));

        TvSeriesOneDetailActivity episodes = open(TvSeriesOneDetailActivity.class, season);
        assertEquals(3, count(episodes, R.id.episodes_gridview));
        // Row 1, the second episode, is played.
        click(episodes, R.id.episodes_gridview, 1);
        Intent play = started(episodes, ExoNewMoviesPlayerActivity.class);
        // The episode URL is an absolute backend path and goes straight to the Exo player.
        assertEquals(Constants.backendBase + "/series/alice/alice1/3012.mp4", play.getStringExtra("url"));
        ExoNewMoviesPlayerActivity player = open(ExoNewMoviesPlayerActivity.class, play);
        // After a second of main-looper time the Exo player should report STATE_READY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Player.STATE_READY, ((PlayerView) player.findViewById(R.id.playerView)).getPlayer().getPlaybackState());
    }
}
