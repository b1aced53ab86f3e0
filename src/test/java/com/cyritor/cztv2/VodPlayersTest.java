/*
 * Robolectric tests of the Exo and IJK VOD players on movies of the portal's "Action" category.
 * Before each test, StandIn connects the ACTIVE account, the credentials are kept, the players'
 * static resume store and the VOD statics are reset, and the Action category is loaded with its
 * movies and set in ChannelManager. exo opens the Exo player the way the detail screen does. run
 * advances the main looper clock, which is also what advances the players' positions, while await
 * only drains ready tasks. The tests cover playback controls, stepping through the category,
 * favourites, history, resuming, returning after stop, and IJK audio tracks.
 */
package com.cyritor.cztv2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Database.FavMoviesDB;
import com.cyritor.cztv2.Database.FavMoviesHistoryDB;
import com.cyritor.cztv2.Database.NewPlayerDB;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.Models.VodChannel;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import tv.danmaku.ijk.media.widget.IjkVideoView;

/** The VOD players on a movie of a portal category, against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class VodPlayersTest {

    /**
     * Portal credentials from the connection, used to build the movie links.
     */
    String mac, host, auth;
    /**
     * The last fetched category whose title starts with "Action"; exo and ijkIntent index its
     * movies.
     */
    VodCategory action;

    @Before
    public void connect() {
        // Status 0 means the connection succeeded; any other status stops the test here.
        assertEquals(0, StandIn.connect(StandIn.ACTIVE));
        mac = StalkerThread.getMac();
        host = StalkerThread.getHost();
        auth = StalkerThread.getAuth();
        // the players keep their resume store in a static, made by the first player of the app
        ReflectionHelpers.setStaticField(ExoNewMoviesPlayerActivity.class, "newPlayerDB", null);
        // Nulling both statics makes the first player opened in each test create a new resume
        // store.
        ReflectionHelpers.setStaticField(IjkNewMoviesPlayerActivity.class, "newPlayerDB", null);
        // The VOD statics are cleared so categories and movies from an earlier test don't pile up.
        VodCategory.clear();
        VodChannel.clear();
        for (VodCategory c : StalkerProtocol.getVodCategory(mac, host, auth))
            if (c.getTitle().startsWith("Action"))
                action = c;
        // Fills action.getVodChannels(), which exo and ijkIntent index into.
        StalkerProtocol.getMoviesOfCat(mac, host, auth, action, 0, 1);
        // The players read the current category from ChannelManager, so this must be set before
        // any player opens.
        ChannelManager.setVodCat(action);
    }

    /** The Exo player on the movie at index of the category, as the detail screen opens it. */
    ExoNewMoviesPlayerActivity openExo(int index) {
        return exo(index).get();
    }

    /**
     * Selects the movie in ChannelManager, builds the intent with a temporary VOD link and the
     * detail screen's extras, and runs the activity to resumed. The following 100 ms of clock lets
     * the player get ready.
     */
    ActivityController<ExoNewMoviesPlayerActivity> exo(int index) {
        VodChannel ch = action.getVodChannels().get(index);
        ChannelManager.setVodChannel(ch, index);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ExoNewMoviesPlayerActivity.class)
                .putExtra("url", StalkerProtocol.createVodTmpUrl(mac, host, auth, ch.streamUrl(), "", ""))
                .putExtra("name", ch.channelName()).putExtra("orgName", ch.channelName()).putExtra("vodOrSeries", "vod")
                .putExtra("mIndex", index).putExtra("catIndex", 3).putExtra("vId", ch.channelId())
                .putExtra(MoviesVivaDramaDetailActivity.MOVIE_OR_SERIES, MoviesVivaDramaDetailActivity.MOVIE_SECTION);
        ActivityController<ExoNewMoviesPlayerActivity> screen = Robolectric.buildActivity(ExoNewMoviesPlayerActivity.class, i).setup();
        run(Duration.ofMillis(100));
        return screen;
    }

    static SimpleExoPlayer player(ExoNewMoviesPlayerActivity a) {
        return ((PlayerView) a.findViewById(R.id.playerView)).getPlayer();
    }

    /**
     * Moves the main looper clock ahead by d and runs what falls due; a 30 s run moves a playing
     * movie to about 30000 ms.
     */
    static void run(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Runs the main looper until the condition holds (background tasks reach the stand-in portal). */
    static void await(BooleanSupplier done) {
        // Drains ready tasks and sleeps 10 ms, up to 500 times, without moving the clock. Only
        // results posted by background work can satisfy it, not delayed tasks.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    static void click(View root, int id) {
        // performClick returns true only when a click listener ran, so this also proves the view
        // reacts.
        assertTrue(root.findViewById(id).performClick());
    }

    @SuppressWarnings("unchecked")
    static boolean logged(String action, String param) {
        for (Object o : (List<Object>) StandIn.data().get("_logs")) {
            Map<String, Object> l = (Map<String, Object>) o;
            if (action.equals(l.get("action")) && param.equals(l.get("param")))
                return true;
        }
        return false;
    }

    @Test
    public void exoPlaysTheMovieWithPauseStepSeekAndFastForward() {
        ExoNewMoviesPlayerActivity a = openExo(0);
        SimpleExoPlayer p = player(a);
        assertEquals(Player.STATE_READY, p.getPlaybackState());
        assertTrue(p.getPlayWhenReady());
        String link = a.getIntent().getStringExtra("url");
        // Movie 0's temporary link points at its own stream file.
        assertTrue(link, link.contains("/vod/1001.mp4"));
        // Playing must report the exact link to the portal.
        await(() -> logged("play", link));
        run(Duration.ofSeconds(30));
        assertEquals(30000, p.getCurrentPosition(), 200);
        // The label shows the remaining time after the slash.
        assertTrue(((TextView) a.findViewById(R.id.durationLabel)).getText().toString().endsWith("/-1:29:30"));

        click(a.getWindow().getDecorView(), R.id.play_pause_icon);
        assertFalse(p.getPlayWhenReady());
        click(a.getWindow().getDecorView(), R.id.play_pause_icon);
        assertTrue(p.getPlayWhenReady());

        // the controls hide after 5 s; right then steps 10 s ahead once the keys rest for a second
        run(Duration.ofSeconds(6));
        assertEquals(View.GONE, a.findViewById(R.id.player_controls_layout).getVisibility());
        long before = p.getCurrentPosition();
        // The key is sent straight to onKeyDown while the controls are hidden.
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(View.VISIBLE, a.findViewById(R.id.forward_backward_layout).getVisibility());
        run(Duration.ofSeconds(2));
        long moved = p.getCurrentPosition() - before;
        // The window allows for up to two seconds of normal play on top of the 10 s step.
        assertTrue("moved " + moved, moved > 10000 && moved < 12000);

        // fast-forward: each press doubles the shown speed while the picture holds; play goes back
        // to normal speed from the point reached
        long held = p.getCurrentPosition();
        click(a.getWindow().getDecorView(), R.id.forward_icon);
        click(a.getWindow().getDecorView(), R.id.forward_icon);
        TextView speed = a.findViewById(R.id.playback_speed);
        // Two presses double the speed twice, so the label reads " x 4", while the player stays
        // paused.
        assertEquals(" x 4", speed.getText().toString());
        assertEquals(View.VISIBLE, speed.getVisibility());
        assertFalse(p.getPlayWhenReady());
        run(Duration.ofSeconds(1));
        click(a.getWindow().getDecorView(), R.id.play_pause_icon);
        assertEquals(View.GONE, speed.getVisibility());
        assertTrue(p.getPlayWhenReady());
        run(Duration.ofSeconds(2));
        // More than 20 s past held is more than the 2 s of normal play alone, so the fast-forward
        // must have moved the position.
        assertTrue("at " + p.getCurrentPosition(), p.getCurrentPosition() > held + 20000);
    }

    @Test
    public void exoStepsThroughTheCategoryTogglesTheFavouriteAndResumes() {
        // Movie 1 is the one saved under the name "Iron Harbor".
        ExoNewMoviesPlayerActivity a = openExo(1);
        VodChannel harbor = action.getVodChannels().get(1);
        FavMoviesDB fav = new FavMoviesDB(a);
        click(a.getWindow().getDecorView(), R.id.movie_favourite);
        // Favourites are keyed by movie id and server name; a second click removes the entry.
        assertTrue(fav.checkAlreadyExist(harbor.channelId(), Constants.connectedServerName));
        click(a.getWindow().getDecorView(), R.id.movie_favourite);
        assertFalse(fav.checkAlreadyExist(harbor.channelId(), Constants.connectedServerName));

        // next and previous open the player on the neighbours with their own links; the movie
        // left lands in the history
        click(a.getWindow().getDecorView(), R.id.next_icon);
        // The next player is started after background work, so the test peeks until it appears and
        // then takes it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("Night Chase", next.getStringExtra("name"));
        assertTrue(next.getStringExtra("url").contains("/vod/1003.mp4"));
        // Next moves from index 1 to index 2 and keeps the movie section.
        assertEquals(2, next.getIntExtra("mIndex", -1));
        assertEquals(MoviesVivaDramaDetailActivity.MOVIE_SECTION, next.getStringExtra(MoviesVivaDramaDetailActivity.MOVIE_OR_SERIES));
        assertTrue(a.isFinishing());
        // The movie left by Next is recorded in the history store.
        assertTrue(new FavMoviesHistoryDB(a).checkAlreadyExist(harbor.channelId(), Constants.connectedServerName));
        ExoNewMoviesPlayerActivity b = openExo(1);
        click(b.getWindow().getDecorView(), R.id.prev_icon);
        await(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertEquals("Fast Road", shadowOf(b).getNextStartedActivity().getStringExtra("name"));

        // leaving through the exit dialog keeps the position; the next opening offers resume
        ExoNewMoviesPlayerActivity c = openExo(1);
        // Two minutes of play, then back and OK on the exit dialog, save about 120000 ms under the
        // movie's name.
        run(Duration.ofMinutes(2));
        click(c.getWindow().getDecorView(), R.id.movie_back);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.exit_ok_button);
        assertTrue(c.isFinishing());
        long saved = Long.parseLong(new NewPlayerDB(c).getMovieTime("Iron Harbor"));
        assertEquals(120000, saved, 1000);
        ExoNewMoviesPlayerActivity d = openExo(1);
        // With a saved time the player opens paused and offers resume or start.
        assertFalse(player(d).getPlayWhenReady());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_resume);
        assertTrue(player(d).getPlayWhenReady());
        // Resume seeks to the saved time.
        assertEquals(saved, player(d).getCurrentPosition(), 200);
        // Finished so that the next opening is a separate player that shows the dialog again.
        d.finish();
        ExoNewMoviesPlayerActivity e = openExo(1);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_start);
        assertTrue(player(e).getCurrentPosition() < 1000);
        // Choosing start plays from the beginning and deletes the saved time.
        assertFalse(new NewPlayerDB(e).checkExist().contains("Iron Harbor"));
    }

    @Test
    public void bothPlayersGoOnFromWhereTheyWereWhenTheAppComesBack() {
        ActivityController<ExoNewMoviesPlayerActivity> exo = exo(0);
        run(Duration.ofSeconds(30));
        // A full stop and return must keep the position (about 30000 ms) instead of restarting the
        // movie.
        exo.pause().stop();
        exo.restart().start().resume();
        run(Duration.ofMillis(100));
        assertEquals(30000, player(exo.get()).getCurrentPosition(), 300);

        ActivityController<IjkNewMoviesPlayerActivity> ijk = Robolectric.buildActivity(IjkNewMoviesPlayerActivity.class, ijkIntent()).setup();
        run(Duration.ofSeconds(10));
        ijk.pause().stop();
        ijk.restart().start().resume();
        run(Duration.ofMillis(100));
        IjkVideoView video = ijk.get().findViewById(R.id.movie);
        // The IJK player must be playing again, at the 10 s reached before the stop.
        assertTrue(video.isPlaying());
        assertEquals(10000, video.getCurrentPosition(), 300);
    }

    /** The IJK player on the category's first movie, fresh. */
    Intent ijkIntent() {
        // "freshorold" set to "fresh" opens movie 0 without a saved position.
        VodChannel road = action.getVodChannels().get(0);
        String link = StalkerProtocol.createVodTmpUrl(mac, host, auth, road.streamUrl(), "", "");
        return new Intent(RuntimeEnvironment.getApplication(), IjkNewMoviesPlayerActivity.class)
                .putExtra("url", link).putExtra("name", "Fast Road").putExtra("orgName", "Fast Road")
                .putExtra("vodOrSeries", "vod").putExtra("freshorold", "fresh");
    }

    @Test
    public void ijkPlaysAndItsAudioPickerListsTheTracks() {
        IjkNewMoviesPlayerActivity a = Robolectric.buildActivity(IjkNewMoviesPlayerActivity.class, ijkIntent()).setup().get();
        run(Duration.ofSeconds(10));
        IjkVideoView video = a.findViewById(R.id.movie);
        assertTrue(video.isPlaying());
        assertEquals(10000, video.getCurrentPosition(), 200);

        click(a.getWindow().getDecorView(), R.id.movie_audiotrack);
        ListView tracks = ShadowDialog.getLatestDialog().findViewById(R.id.series_ep_listview);
        // The stream's two audio tracks are listed by language, in order.
        assertEquals(2, tracks.getAdapter().getCount());
        assertEquals("en", tracks.getAdapter().getItem(0));
        assertEquals("fr", tracks.getAdapter().getItem(1));
        // picking one reloads the stream on that track from the same point
        shadowOf(tracks).performItemClick(1);
        run(Duration.ofMillis(100));
        assertTrue(video.isPlaying());
        // The position stays at about 10000 ms after the reload on the new track.
        assertEquals(10000, video.getCurrentPosition(), 300);
    }
}
