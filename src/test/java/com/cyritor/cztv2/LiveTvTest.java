/*
 * Exercises both live TV screens, the guide and catch-up playback under Robolectric in a 1280x720
 * landscape configuration. Before each test it connects through StandIn, loads the channels and
 * stores the login in preferences. The tests drive screens the way a remote would: selecting list
 * rows, sending key down and up pairs, and advancing the paused main looper. They poll with until
 * for results that arrive from background work, and read private player state by reflection.
 */
package com.cyritor.cztv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.CatDatabase;
import com.cyritor.cztv2.Models.Channel;
import com.cyritor.cztv2.Models.ChannelEpgListings;
import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Test;
import tv.danmaku.ijk.media.widget.IjkVideoView;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The live screens on both players, the TV guide and catch-up, against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LiveTvTest {

    @Before
    public void connect() {
        StandIn.connect(StandIn.ACTIVE);
        // the splash's getAllChannelsTask, then the player API login the app holds
        StalkerProtocol.getAllChannels(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
        // commit() writes synchronously, so the credentials are stored before any activity built
        // below reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefUserFile", 0).edit()
                .putString("PrefUsername", StandIn.ACTIVE_USER).putString("prefPassword", StandIn.ACTIVE_PASS).commit();
        Robolectric.buildActivity(HomeActivity.class).setup(); // the menu the live screens open from
    }

    /**
     * Polls up to 300 times. Each pass advances the looper 100 ms and sleeps 10 ms of real time
     * for background threads, so there are at most 30 s of looper time. The final assert turns a
     * timeout into a plain failure instead of a hang.
     */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * getDeclaredField sees only the exact runtime class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Reads the adapter rather than child views, so rows not yet laid out are included; no adapter
     * gives an empty list.
     */
    static List<Object> rows(ListView list) {
        List<Object> l = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            l.add(a.getItem(i));
        return l;
    }

    /**
     * Casts to Channel, so use it only on channel-list rows.
     */
    static String name(Object ch) {
        return ((Channel) ch).channelName();
    }

    /**
     * Calls the activity's key handlers directly, skipping focus dispatch, so the activity's own
     * key handling is what gets tested.
     */
    static void key(Activity a, int code) {
        a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Selects a row of the genre list and lets the 500 ms debounce pass. */
    static void genre(ListView cats, int row) {
        cats.setSelection(row);
        // 1000 ms is twice the debounce, so the delayed genre change has run before the caller
        // checks it.
        idle(1000);
    }

    @Test
    public void homeOpensTheChosenLivePlayer() {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        h.findViewById(R.id.home_live_tv).performClick();
        // With no preference the IJK screen opens. Each getNextStartedActivity consumes one start,
        // so the second assert sees the click made after livetvplayeris is set.
        assertEquals(IjkNormalTvActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        h.getSharedPreferences("TvPreferences", 0).edit().putString("livetvplayeris", "liveexoplayer").commit();
        h.findViewById(R.id.home_live_tv).performClick();
        assertEquals(ExoNormalTvPlayerActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ijkLiveTv() throws Exception {
        // Hiding Kids for the connected server is why the expected genre list below has no Kids.
        new CatDatabase(RuntimeEnvironment.getApplication()).insertCatData(Constants.connectedServerName + "Kids", "cattable");
        IjkNormalTvActivity a = Robolectric.buildActivity(IjkNormalTvActivity.class).setup().get();
        // The channel list loads in background work, so this waits until a channel is chosen and
        // IJK reports playback.
        until(() -> a.playingChannel != null && a.videoView.isPlaying());
        assertEquals(List.of("All", "FAVORITE", "RECENT", "News", "Sports", "Adult"), rows(a.catsList));
        assertEquals("News One", a.playingChannel.channelName());
        // The URI sits in the private mediaPlayer inside IjkVideoView; it must be the backend's
        // live path with a play_token query.
        String uri = field(field(a.videoView, "mediaPlayer"), "uri").toString();
        assertTrue(uri, uri.startsWith(Constants.backendBase + "/live/101.ts?play_token="));
        genre(a.catsList, 0); // the list's first selection, which the screen skips

        // a locked genre asks the PIN and opens on the right one only
        genre(a.catsList, 5);
        EditText pin = ShadowDialog.getLatestDialog().findViewById(R.id.lock_et);
        // The wrong PIN 1234 gives the toast and leaves the list on All. StalkerProtocol's parent
        // password then opens Adult.
        pin.setText("1234");
        ShadowDialog.getLatestDialog().findViewById(R.id.lock_ok_button).performClick();
        assertEquals("Incorrect Pin", ShadowToast.getTextOfLatestToast());
        assertEquals("All", a.adapter.getCategory().getTitle());
        pin.setText(StalkerProtocol.getParentPassword());
        ShadowDialog.getLatestDialog().findViewById(R.id.lock_ok_button).performClick();
        assertEquals("Adult", a.adapter.getCategory().getTitle());

        // favourites: the FAV key on the second channel of All, then FAVORITE lists it
        genre(a.catsList, 0);
        // The FAV key acts on the selected channel row, so row 1 must exist first; FAVORITE then
        // shows it is News Two.
        until(() -> a.adapter.getCategory().getChannels().size() > 1);
        a.chanList.setSelection(1);
        idle(200);
        key(a, Constants.favButton);
        genre(a.catsList, 1);
        assertEquals(List.of("News Two"), rows(a.chanList).stream().map(LiveTvTest::name).toList());
        // the played channel is in RECENT
        genre(a.catsList, 2);
        // Only containment is checked; the order of RECENT is checked in the Exo test.
        assertTrue(rows(a.chanList).stream().map(LiveTvTest::name).toList().contains("News One"));

        // full screen: up and down zap through All
        genre(a.catsList, 0);
        // In full screen, up plays the next row of All (News Two) and down goes back to News One.
        a.enterFullscreen();
        idle(1000);
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        until(() -> "News Two".equals(a.playingChannel.channelName()));
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        until(() -> "News One".equals(a.playingChannel.channelName()));

        // a typed number zaps to its channel in full screen
        a.exitFullscreen();
        // The typed 6 is sent while windowed; the check needs both Goal TV playing and
        // isFullscreen set again.
        key(a, KeyEvent.KEYCODE_6);
        until(() -> "Goal TV".equals(a.playingChannel.channelName()) && a.isFullscreen);
    }

    @Test
    public void exoLiveTv() throws Exception {
        new CatDatabase(RuntimeEnvironment.getApplication()).insertCatData(Constants.connectedServerName + "Kids", "cattable");
        ActivityController<ExoNormalTvPlayerActivity> screen = Robolectric.buildActivity(ExoNormalTvPlayerActivity.class).setup();
        ExoNormalTvPlayerActivity a = screen.get();
        // The Exo screen has no isPlaying view to ask, so this waits for the private mExoPlayer to
        // reach STATE_READY.
        until(() -> a.playingChannel != null && ((Player) field(a, "mExoPlayer")).getPlaybackState() == Player.STATE_READY);
        assertEquals(List.of("All", "FAVORITE", "RECENT", "News", "Sports", "Adult"), rows(a.catsList));
        assertEquals("News One", a.playingChannel.channelName());
        genre(a.catsList, 0);
        // Row 2 of All is World News here, so FAVORITE must list exactly that channel.
        a.chanList.setSelection(2);
        idle(200);
        key(a, Constants.favButton);
        genre(a.catsList, 1);
        assertEquals(List.of("World News"), rows(a.chanList).stream().map(LiveTvTest::name).toList());
        genre(a.catsList, 0);
        a.enterFullscreen();
        idle(1000);
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        until(() -> "News Two".equals(a.playingChannel.channelName()));
        // The typed 8 zaps to Cartoon Time, which makes it the newest entry in RECENT.
        key(a, KeyEvent.KEYCODE_8);
        until(() -> "Cartoon Time".equals(a.playingChannel.channelName()));

        // in RECENT, newest first, up in full screen plays the next row of RECENT, not of All
        a.exitFullscreen();
        genre(a.catsList, 2);
        // Newest first: Cartoon Time, News Two, News One, in reverse order of play in this test.
        assertEquals(List.of("Cartoon Time", "News Two", "News One"), rows(a.chanList).stream().map(LiveTvTest::name).toList());
        // Position 1 plays News Two. Up from News Two in All would not reach News One, so getting
        // News One proves the zap follows RECENT.
        a.chanList.performItemClick(null, 1, 1);
        until(() -> "News Two".equals(a.playingChannel.channelName()));
        a.enterFullscreen();
        idle(1000);
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        until(() -> "News One".equals(a.playingChannel.channelName()));

        // leaving the screen releases the player; coming back plays the channel again
        screen.pause().stop();
        screen.restart().start().resume();
        // The field is checked for null first because the player is rebuilt on return and reading
        // its state before then would fail.
        until(() -> field(a, "mExoPlayer") != null && ((Player) field(a, "mExoPlayer")).getPlaybackState() == Player.STATE_READY);
        assertEquals("News One", a.playingChannel.channelName());
    }

    @Test
    public void anExpiredAccountsLiveTvSaysSoInsteadOfStalling() throws Exception {
        assertEquals(1, StandIn.connect(StandIn.EXPIRED));
        // Clears the channels loaded by connect() so the screen has to load them from the expired
        // account.
        ChannelManager.clearAll();
        IjkNormalTvActivity a = Robolectric.buildActivity(IjkNormalTvActivity.class).setup().get();
        // Waits for the error dialog instead of playback. Using <= allows the list to hold fewer
        // than the three fixed genres.
        until(() -> a.errorDialog != null && a.errorDialog.isShowing());
        assertTrue(a.catsList.getCount() <= 3); // All, FAVORITE and RECENT only
    }

    @Test
    public void guideAndCatchUp() throws Exception {
        IjkNormalTvActivity tv = Robolectric.buildActivity(IjkNormalTvActivity.class).setup().get();
        until(() -> tv.playingChannel != null);
        tv.chanList.setSelection(0);
        idle(200);
        // The guide key acts on the selected row and starts EpgListingsActivity for a result, with
        // chid as the playing channel's id in text form.
        key(tv, Constants.epgButton);
        Intent guide = shadowOf(tv).getNextStartedActivityForResult().intent;
        assertEquals(EpgListingsActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("" + tv.playingChannel.channelId(), guide.getStringExtra("chid"));

        // Built from that intent so chid reaches it. The program adapter is set only once the
        // listings have loaded.
        EpgListingsActivity g = Robolectric.buildActivity(EpgListingsActivity.class, guide).setup().get();
        until(() -> g.programList.getAdapter() != null);
        assertTrue(g.dayList.getAdapter().getCount() > 1);
        assertFalse(g.epgSelectedProgramsList.isEmpty());
        // Every shown program must fall on the last date in epgListingDates. Its start time is
        // parsed as yyyy-MM-dd and reformatted as dd MMMM yyyy to compare.
        String last = ChannelEpgListings.epgListingDates.lastElement();
        for (ChannelEpgListings p : g.epgSelectedProgramsList)
            assertEquals(last, new SimpleDateFormat("dd MMMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(p.getStartTime())));
        ChannelEpgListings p = g.epgSelectedProgramsList.get(0);
        // Clicking the first program starts the player for a result with an archive url built from
        // its epg id, its title as orgName, and isTv "yes".
        g.programList.performItemClick(null, 0, 0);
        until(() -> shadowOf(g).peekNextStartedActivityForResult() != null);
        Intent play = shadowOf(g).getNextStartedActivityForResult().intent;
        assertEquals(IjkNewMoviesPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("url"), play.getStringExtra("url").startsWith(Constants.backendBase + "/archive/" + p.getEpgId() + ".ts?play_token="));
        assertEquals(p.getTitle(), play.getStringExtra("orgName"));
        assertEquals("yes", play.getStringExtra("isTv"));
        // The player is built from that same intent, and IjkVideoView's internal URI must equal
        // the url extra exactly.
        IjkNewMoviesPlayerActivity player = Robolectric.buildActivity(IjkNewMoviesPlayerActivity.class, play).setup().get();
        IjkVideoView video = player.findViewById(R.id.movie);
        until(video::isPlaying);
        assertEquals(play.getStringExtra("url"), field(field(video, "mediaPlayer"), "uri").toString());
    }
}
