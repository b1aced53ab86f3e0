package com.cyritor.cztv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.Models.VodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The portal's movie and series grids and the season/episode/file screen, against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h360dp-land")
public class VodTest {

    /**
     * Class name that every play intent must target, for both movie files and series episodes.
     */
    static final String PLAYER = "com.cyritor.cztv2.ExoNewMoviesPlayerActivity";

    @Before
    public void connect() {
        // Runs before each test, so every test starts from StandIn.ACTIVE, whatever an earlier
        // test switched to.
        StandIn.connect(StandIn.ACTIVE);
    }

    static void until(Callable<Boolean> done) throws Exception {
        // Polls at most 300 times. Each round advances looper time by 100 ms and sleeps 20 ms of
        // real time, so a condition gets about 30 s of looper time and about 6 s of real sleep
        // before it counts as failed.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        // Checks the condition once more, so a timeout ends in an AssertionError rather than a
        // silent pass.
        assertTrue(done.call());
    }

    static void idle(long ms) {
        // The main looper is paused, so posted tasks run only when they fall due within the ms
        // given here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static List<String> titles(ListView cats) {
        List<String> l = new ArrayList<>();
        // Casts each adapter item to VodCategory, so the category list's adapter must hold only
        // VodCategory items.
        for (int i = 0; i < cats.getAdapter().getCount(); i++)
            l.add(((VodCategory) cats.getAdapter().getItem(i)).getTitle());
        return l;
    }

    /** The names of a category's loaded movies. */
    static List<String> names(List<VodChannel> chs) {
        List<String> l = new ArrayList<>();
        for (VodChannel ch : chs)
            l.add(ch.channelName());
        return l;
    }

    static VodCategory shown(MoviesGridActivity a) {
        // The category the grid currently shows. It is read from the adapter, which must be a
        // MovieAdapter, rather than from the category list's selection.
        return ((MoviesGridActivity.MovieAdapter) a.chanList.getAdapter()).getCategory();
    }

    static void cat(ListView cats, int row) {
        cats.setSelection(row);
        // The 1000 ms idle lets the selection listener and the load it posts run before the caller
        // asserts.
        idle(1000);
    }

    /** The screen Home's entry opens. */
    static Intent fromHome(int entry) {
        // A fresh HomeActivity each time. The result is null if clicking the entry starts no
        // activity.
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        h.findViewById(entry).performClick();
        return shadowOf(h).getNextStartedActivity();
    }

    static void click(GridView grid, int pos) {
        // Lets the grid lay out its children first. getChildAt counts visible children, so pos is
        // also the adapter position only while the grid is not scrolled.
        idle(100);
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void longClick(GridView grid, int pos, int button) {
        // Calls the long-click listener directly with a null view, then presses the given button
        // on the newest dialog.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, pos, pos);
        dialog().findViewById(button).performClick();
    }

    static Intent waitStarted(Activity a) throws Exception {
        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes the
        // intent it returns, so once one is found the short-circuit stops further calls.
        Intent[] i = new Intent[1];
        until(() -> i[0] != null || (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    @Test
    public void movieGrid() throws Exception {
        // Opened with Home's intent, so the grid receives whatever extras Home's movies entry
        // sets.
        MoviesGridActivity a = Robolectric.buildActivity(MoviesGridActivity.class, fromHome(R.id.home_movies)).setup().get();
        until(() -> a.chanList.getCount() == 4);
        // the list's own first selection, made as on the box (Robolectric may create it in touch mode)
        cat(a.catsList, 3);

        assertEquals(List.of("All", "Favourite", "History", "Action | MOVIES", "Drama | MOVIES", "Adult | MOVIES"), titles(a.catsList));
        assertEquals(List.of("Fast Road", "Iron Harbor", "Night Chase", "Firestorm"), names(shown(a).getVodChannels()));

        // All holds three pages: the grid counts them all and fetches the rows it shows, the rest on scrolling
        cat(a.catsList, 0);
        // Eleven items across three pages means the adapter counts every item while only the
        // visible pages have been fetched.
        until(() -> a.chanList.getCount() == 11);
        assertTrue(ChannelManager.getMovieList().size() < 11);
        // Selecting the last row, index 10, makes the grid fetch the page that holds it.
        a.chanList.setSelection(10);
        until(() -> ChannelManager.getMovieList().size() == 11);

        // MENU searches the portal by name
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ((EditText) dialog().findViewById(R.id.search_et)).setText("harbor");
        dialog().findViewById(R.id.search_ok_button).performClick();
        until(() -> shown(a).isSearch() && a.chanList.getCount() == 1);
        assertEquals(List.of("Iron Harbor"), names(shown(a).getVodChannels()));

        // a locked category opens with the right PIN only
        cat(a.catsList, 5);
        ((EditText) dialog().findViewById(R.id.lock_et)).setText("1234");
        dialog().findViewById(R.id.lock_ok_button).performClick();
        // A wrong PIN keeps the previous category on screen, which here is still the search
        // result.
        assertEquals("Incorrect Pin", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a).isSearch());
        ((EditText) dialog().findViewById(R.id.lock_et)).setText(StalkerProtocol.getParentPassword());
        dialog().findViewById(R.id.lock_ok_button).performClick();
        until(() -> a.chanList.getCount() == 1);
        assertEquals(List.of("Midnight Room"), names(shown(a).getVodChannels()));

        // favourites: a long press adds a movie, Favourite lists it, a long press there removes it
        cat(a.catsList, 3);
        // Long-presses index 1 of Action, which is "Iron Harbor" in the list checked above.
        longClick(a.chanList, 1, R.id.dialog_okay);
        assertEquals("Added To Favorites.", ShadowToast.getTextOfLatestToast());
        cat(a.catsList, 1);
        // curFavChannels holds what the Favourite row shows, and later also what the History row
        // shows.
        assertEquals(List.of("Iron Harbor"), names(a.curFavChannels));
        longClick(a.chanList, 0, R.id.dialog_okay);
        assertEquals(List.of(), names(a.curFavChannels));

        // opening a movie: its detail screen lists its files, one plays through the portal's link
        cat(a.catsList, 3);
        // Clicking with a null view checks that the click handler uses only the position.
        a.chanList.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        MoviesVivaDramaDetailActivity d = Robolectric.buildActivity(MoviesVivaDramaDetailActivity.class, open).setup().get();
        assertEquals("Fast Road", d.movieName.getText().toString());
        until(() -> d.grid.getCount() == 2);
        assertEquals(List.of("1080p", "720p"), d.seriesListIs);
        click(d.grid, 1);
        Intent play = waitStarted(d);
        assertEquals(PLAYER, play.getComponent().getClassName());
        // The movie's second file, 720p, plays from the backend's file URL with a play token
        // appended.
        assertTrue(play.getStringExtra("url").startsWith(Constants.backendBase + "/vod/file_5002.mp4?play_token="));
        // and lands in History
        cat(a.catsList, 2);
        assertEquals(List.of("Fast Road"), names(a.curFavChannels));
    }

    @Test
    public void seriesGridAndSeasons() throws Exception {
        TvSeriesDubActivity a = Robolectric.buildActivity(TvSeriesDubActivity.class, fromHome(R.id.home_series)).setup().get();
        // The series grid's first category holds two series, which is the count awaited here.
        until(() -> a.chanList.getCount() == 2);
        cat(a.catsList, 3);
        assertEquals(List.of("All", "Favourite", "History", "Kids | SERIES", "Drama | TVSHOWS"), titles(a.catsList));
        assertEquals(List.of("Robot Friends", "Ocean Tales"), names(a.adapter.cat.getVodChannels()));
        a.chanList.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        // The detail screen learns whether it shows a movie or a series from this extra, not from
        // the activity class.
        assertEquals(MoviesVivaDramaDetailActivity.SERIES_SECTION, open.getStringExtra(MoviesVivaDramaDetailActivity.MOVIE_OR_SERIES));

        // seasons, a season's episodes, back up to the seasons, an episode's one file plays at once
        MoviesVivaDramaDetailActivity d = Robolectric.buildActivity(MoviesVivaDramaDetailActivity.class, open).setup().get();
        until(() -> d.grid.getCount() == 2);
        assertEquals(List.of("Season 1", "Season 2"), d.seriesListIs);
        click(d.grid, 0);
        until(() -> d.seriesListIs.size() == 3);
        assertEquals(List.of("Episode 1", "Episode 2", "Episode 3"), d.seriesListIs);
        // BACK on an episode list is consumed and returns to the seasons instead of closing the
        // screen.
        assertTrue(d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of("Season 1", "Season 2"), d.seriesListIs);
        click(d.grid, 1);
        // Season 2 has two episodes. Checking the first title ensures the list has been replaced,
        // not just resized.
        until(() -> d.seriesListIs.size() == 2 && d.seriesListIs.get(0).equals("Episode 1"));
        // An episode with a single file plays straight away, with no file list in between.
        click(d.grid, 1);
        Intent play = waitStarted(d);
        assertEquals(PLAYER, play.getComponent().getClassName());
        assertTrue(play.getStringExtra("url").startsWith(Constants.backendBase + "/vod/file_7005.mp4?play_token="));
        // The name joins the series, the season, the episode and the file label, with an
        // underscore only after the series: "Robot Friends" + "_" + "Season 2" + "Episode 2" +
        // "HD".
        assertEquals("Robot Friends_Season 2Episode 2HD", play.getStringExtra("name"));
        cat(a.catsList, 2);
        assertEquals(List.of("Robot Friends"), names(a.curFavChannels));
    }

    @Test
    public void aRefusedTokenIsRenewedAndAFailedLoadClosesTheGrid() throws Exception {
        // Starts with a token the portal refuses. The grid still fills with four movies, so the
        // refused token must have been replaced.
        StalkerThread.setAuth("0BSOLETE");
        // Built without an intent, unlike the other tests.
        MoviesGridActivity a = Robolectric.buildActivity(MoviesGridActivity.class).setup().get();
        until(() -> a.chanList.getCount() == 4);

        // an expired account, then an unreachable portal: the reason is shown and OK closes the screen
        String[] reasons = {"Account Expired", "Error"};
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                StandIn.connect(StandIn.EXPIRED);
                StalkerThread.setAuth("0BSOLETE");
            } else
                StalkerThread.setServer(new Server(1, "down", "http://127.0.0.1:1/stalker_portal/c/", StandIn.ACTIVE));
            MoviesGridActivity b = Robolectric.buildActivity(MoviesGridActivity.class).setup().get();
            until(() -> b.errorDialog != null && b.errorDialog.isShowing());
            // Reads the dialog's title through the AppCompat alertTitle id, which is where the
            // reason appears.
            assertEquals(reasons[i], ((TextView) b.errorDialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            b.errorDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
            // Pressing OK must finish the grid activity, not just dismiss the dialog.
            assertTrue(b.isFinishing());
        }
    }
}
