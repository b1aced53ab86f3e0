/*
 * Exercises StalkerProtocol against the portal that StandIn.connect sets up for a chosen account;
 * connect returns a status, 0 for a ready session and nonzero when the account is blocked or needs
 * login. StalkerThread holds the mac, host, token and active server, and
 * StalkerProtocol.getLastError reports the latest call, so each assert on it must directly follow
 * the call it checks. Category and VodCategory objects keep what earlier page requests loaded, and
 * the movie registry and Channel.chAllNumberMap are static, so several tests depend on the order
 * of their own calls.
 */
package com.cyritor.cztv2;

import static org.junit.Assert.*;

import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Models.Category;
import com.cyritor.cztv2.Models.Channel;
import com.cyritor.cztv2.Models.ChannelEPG;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.Models.VodChannel;
import com.cyritor.cztv2.Models.VodFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

/** The portal client against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class PortalClientTest {

    /**
     * Set in connect before each test; the token is not kept in a field because one test replaces
     * it.
     */
    String mac, host;

    @Before
    public void connect() {
        assertEquals(0, StandIn.connect(StandIn.ACTIVE));
        mac = StalkerThread.getMac();
        host = StalkerThread.getHost();
    }

    String auth() {
        // Reads StalkerThread each time, so a token stored with setAuth is picked up.
        return StalkerThread.getAuth();
    }

    @Test
    public void connectsAndReadsTheProfiles() {
        // A successful connect leaves no error behind.
        assertEquals(0, StalkerProtocol.getLastError());
        assertNotNull(auth());
        // The parental password is read from the profile.
        assertEquals("0000", StalkerProtocol.getParentPassword());

        // blocked by its expiry: an error with status 1, and the date for the splash's check
        assertEquals(1, StandIn.connect(StandIn.EXPIRED));
        assertNotEquals(0, StalkerProtocol.getLastError());
        // getUserAccountInfo still answers for the expired account and stores its expiry timestamp
        // in Constants.
        StalkerProtocol.getUserAccountInfo(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
        // ModelsTest turns this same timestamp into 31/1/2020.
        assertEquals("2020-01-31 23:59:59", Constants.userExpiryDate);

        // unknown to the portal: login needed, no account dates
        assertEquals(2, StandIn.connect(StandIn.UNKNOWN));
        // Needing login is not counted as an error.
        assertEquals(0, StalkerProtocol.getLastError());
        StalkerProtocol.getAccountInfo(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
        assertEquals("", Constants.userExpiryDate);
        assertEquals("", Constants.deviceExpiryDate);
    }

    @Test
    public void loginFailsWithAWrongPasswordAndIsKeptWhenRight() {
        assertEquals(2, StandIn.connect(StandIn.LOGIN));
        String m = StalkerThread.getMac(), h = StalkerThread.getHost(), a = StalkerThread.getAuth();
        // The answer is the string "false" or "true", not a boolean.
        assertEquals("false", StalkerProtocol.getUserAuthPlease(m, h, a, StandIn.LOGIN_USER, "wrong", null));
        // A failed login does not mark the server's credentials as used, and the profile call
        // still returns 2.
        assertFalse(StalkerThread.getActiveServer().isCredetialUsed());
        assertEquals(2, StalkerProtocol.getProfiles(m, h, a, null));
        assertEquals("true", StalkerProtocol.getUserAuthPlease(m, h, a, StandIn.LOGIN_USER, StandIn.LOGIN_PASS, null));
        // After the right password the profile call succeeds with 0.
        assertEquals(0, StalkerProtocol.getProfiles(m, h, a, null));
        // a later session logs in again with the kept login
        String fresh = StalkerProtocol.getBearer(m, h);
        // A new token starts a session that again needs login, until doAuth replays the username
        // and password kept on the server.
        assertEquals(2, StalkerProtocol.getProfiles(m, h, fresh, null));
        Server s = StalkerThread.getActiveServer();
        assertTrue(s.isCredetialUsed() && StalkerProtocol.doAuth(m, h, fresh, s.getUsername(), s.getPassword()));
        assertEquals(0, StalkerProtocol.getProfiles(m, h, fresh, null));
    }

    @Test
    public void anExpiredTokenIsRefusedUntilANewHandshake() {
        // An invalid token returns no genres and sets the last error to 403.
        assertTrue(StalkerProtocol.getGenres(mac, host, "0BSOLETE").isEmpty());
        assertEquals(403, StalkerProtocol.getLastError());
        // A new handshake's token is stored in StalkerThread, which auth() then returns.
        StalkerThread.setAuth(StalkerProtocol.getBearer(mac, host));
        assertFalse(StalkerProtocol.getGenres(mac, host, auth()).isEmpty());
        assertEquals(0, StalkerProtocol.getLastError());
    }

    @Test
    public void liveGenresPagesEpgAndLinks() throws Exception {
        Vector<Category> genres = StalkerProtocol.getGenres(mac, host, auth());
        // Genre 0 has id "*", the All list; genre 4 is flagged censored.
        assertEquals("*", genres.get(0).getId());
        assertEquals(1, genres.get(4).getCensored());

        // page 1 of All asked first: page 0 comes too, each channel at its row
        Category all = genres.get(0);
        // Eight channels are two pages of 4; the category learns a total of 10 and a page size of
        // 4.
        assertEquals(8, StalkerProtocol.getChannelsOfCat(mac, host, auth(), all, 1, 2).size());
        assertEquals(10, all.getTotalItems());
        assertEquals(4, all.getMaxPageItems());
        // Channels sit at their row, so index 4 holds channel number 5.
        assertEquals("5", all.getChannels().get(4).channelNumber());
        // The later pages add the last 2 channels, bringing the list to 10.
        StalkerProtocol.getChannelsOfCat(mac, host, auth(), all, 2, 3);
        assertEquals(10, all.getChannels().size());

        Vector<Channel> news = StalkerProtocol.getChannelsOfCat(mac, host, auth(), genres.get(1), 0, 1);
        assertEquals(3, genres.get(1).getTotalItems());
        Channel ch = news.get(0);
        assertEquals("News One", ch.channelName());
        // This channel needs a temporary link before it plays.
        assertTrue(ch.useTmpLink());

        ChannelEPG epg = StalkerProtocol.getShortEpg(mac, host, auth(), "" + ch.channelId());
        ChannelEPG.Program onNow = epg.getPrograms().get(0);
        long start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(onNow.time).getTime(), now = System.currentTimeMillis();
        // duration is in seconds, hence times 1000 against millisecond times; the check proves the
        // first program is the one airing now and that another follows.
        assertTrue(epg.getPrograms().size() > 1 && start <= now && now < start + onNow.duration * 1000L);

        // Everything after the first space is the bare URL, with "ffmpeg " removed.
        String cmd = ch.streamUrl().substring(ch.streamUrl().indexOf(' ') + 1);
        String link = StalkerProtocol.createTmpUrl(mac, host, auth(), cmd);
        assertTrue(link, link.startsWith(Constants.backendBase + "/live/101.ts?play_token="));
        // A URL the portal does not know yields an empty string.
        assertEquals("", StalkerProtocol.createTmpUrl(mac, host, auth(), "http://nowhere/x.ts"));

        StalkerProtocol.getAllChannels(mac, host, auth());
        // getAllChannels fills the static map keyed by channel number as a string.
        assertEquals("After Hours", Channel.chAllNumberMap.get("10").channelName());
    }

    @Test
    public void vodCategoriesPagesSearchesAndLinks() {
        // Clears the static registry, since a repeated request below must find all four movies
        // already known.
        VodChannel.clear();
        Vector<VodCategory> cats = StalkerProtocol.getVodCategory(mac, host, auth());
        assertEquals(6, cats.size());
        VodCategory action = cats.get(1);
        Vector<VodChannel> page = StalkerProtocol.getMoviesOfCat(mac, host, auth(), action, 0, 1);
        assertEquals(4, action.getTotalItems());
        assertEquals("Fast Road", page.get(0).channelName()); // newest first
        // One request loaded all four movies of the category.
        assertEquals(4, action.getVodChannels().size());
        assertTrue(StalkerProtocol.getMoviesOfCat(mac, host, auth(), action, 0, 1).isEmpty()); // already known

        // A search category is built by hand with id "*" and marked as a search.
        VodCategory search = new VodCategory();
        search.setIds("*", "All", "All");
        search.setSearch(true);
        // The query is passed already URL-encoded.
        assertEquals("Night Chase", StalkerProtocol.searchVod(mac, host, auth(), search, 0, "night%20chase").get(0).channelName());
        assertEquals(1, search.getTotalItems());
        assertEquals(2, StalkerProtocol.pickVod(mac, host, auth(), search, 0, "F").size());

        // A media path yields a backend link under /vod/ with the same file name ending in .mp4.
        String link = StalkerProtocol.createVodTmpUrl(mac, host, auth(), "/media/file_5001.mpg", "", "");
        assertTrue(link, link.startsWith(Constants.backendBase + "/vod/file_5001.mp4"));
        // Movie 1001 in category 11, the ids ModelsTest reads from the player API, has two files.
        assertEquals(2, StalkerProtocol.getPlayerVodFiles(mac, host, auth(), "11", "1001", 1).size());

        // a series: seasons, then a season's episodes, then an episode's files
        Vector<VodFile> seasons = StalkerProtocol.getPlayerSeriesFiles(mac, host, auth(), "21", "2001", null, 1, "0", "0", "");
        assertEquals(2, seasons.size());
        VodFile s1 = seasons.get(0);
        // Passing a season and its id lists its episodes, each linked back to that season object.
        Vector<VodFile> eps = StalkerProtocol.getPlayerSeriesFiles(mac, host, auth(), "21", "2001", s1, 1, s1.id, "0", "");
        assertTrue(eps.get(0).is_episode && eps.get(0).parent == s1);
        // Adding the episode id returns that episode's files.
        VodFile file = StalkerProtocol.getPlayerSeriesFiles(mac, host, auth(), "21", "2001", eps.get(0), 1, s1.id, eps.get(0).id, "").get(0);
        assertTrue(file.is_file);
        // The episode's series_number goes into the link request.
        assertFalse(StalkerProtocol.createVodTmpUrl(mac, host, auth(), "/media/file_" + file.id + ".mpg", eps.get(0).series_number, "").isEmpty());
    }
}
