/*
 * Checks that JSON from the portal and from the player API is turned into model objects with the
 * derived fields the screens read. The first test goes through StalkerProtocol after
 * StandIn.connect, the second builds models from literal JSON, and the third fetches player API
 * arrays over HTTP through the player helper. Several models keep static registries, such as
 * VodCategory.lookupCategory and ChannelManager1's catch-up lists, so what one parse stores is
 * visible to later code, and the tests clear or read those registries with that in mind.
 */
package com.cyritor.cztv2.Models;

import static org.junit.Assert.*;

import com.cyritor.cztv2.ChannelManager1;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.StalkerProtocol;
import com.cyritor.cztv2.StalkerThread;
import com.cyritor.cztv2.StandIn;
import com.cyritor.cztv2.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;
import java.util.Vector;

/** The portal's and the player API's items as the screens get them. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void portalItemsBecomeChannelsAndMovies() {
        // Connecting first fills StalkerThread's mac, host and token, which the next line reads.
        StandIn.connect(StandIn.ACTIVE);
        String mac = StalkerThread.getMac(), host = StalkerThread.getHost(), auth = StalkerThread.getAuth();
        // Set before any channel is parsed; the logo expected below is this prefix plus the file
        // name news1.png.
        Constants.logoDomainUrl = Constants.backendBase + "/logos/";
        Vector<Category> genres = StalkerProtocol.getGenres(mac, host, auth);
        Vector<Channel> news = StalkerProtocol.getChannelsOfCat(mac, host, auth, genres.get(1), 0, 1);
        Channel one = news.get(0);
        assertEquals(Constants.backendBase + "/logos/news1.png", one.logoUrl());
        // A channel without a logo gives an empty string rather than the bare prefix.
        assertEquals("", news.get(1).logoUrl());
        assertEquals("1", one.getArchive());
        assertEquals("0", news.get(1).getArchive());
        assertEquals(1101, one.getChannelLinkId());
        // Live channels keep the "ffmpeg " command prefix in front of the URL, unlike the VOD item
        // in the next test.
        assertEquals("ffmpeg " + Constants.backendBase + "/live/101.ts", one.streamUrl());
        // Genre index 4 is the one whose getCensored is 1 in PortalClientTest, and its channels
        // report isCensored.
        assertTrue(StalkerProtocol.getChannelsOfCat(mac, host, auth, genres.get(4), 0, 1).get(0).isCensored());

        // Resets the static movie registry; getMoviesOfCat skips movies it already knows, so
        // without this the list could come back empty and get(0) would throw.
        VodChannel.clear();
        VodCategory adult = StalkerProtocol.getVodCategory(mac, host, auth).get(3);
        VodChannel movie = StalkerProtocol.getMoviesOfCat(mac, host, auth, adult, 0, 1).get(0);
        assertTrue(movie.isCensored());
        assertEquals("Adult | MOVIES", movie.channelCategory());
        // Parsing files this very object into its category's list, which assertSame checks by
        // identity.
        assertSame(movie, adult.getVodChannels().get(0));
        assertEquals(Constants.backendBase + "/posters/1008.jpg", movie.logoUrl());
        // The stream stays a relative path, while the poster is made absolute on the backend.
        assertEquals("/media/1008.mpg", movie.streamUrl());
        assertEquals(1, movie.getHasFiles());
        assertEquals("2024-01-05 10:00:00", movie.getPubDate());
    }

    @Test
    public void stalkerItemsOfItsOwnKinds() throws Exception {
        // Registers category id 5 so the movie below, whose category_id is 5, is filed into it and
        // can be found by title further down.
        VodCategory.fromJSON(new JSONObject("{\"id\":\"5\",\"title\":\"Docs | SERIES\"}"));
        VodChannel s = VodChannel.fromJSON(new JSONObject("{\"id\":\"7\",\"name\":\"Deep Sea\",\"cmd\":\"ffmpeg http://x/7.mpg\","
                + "\"category_id\":\"5\",\"screenshot_uri\":\"https://img/7.jpg\",\"series\":[1,2,3],\"censored\":\"0\"}"), "h");
        assertEquals("http://x/7.mpg", s.streamUrl());
        assertEquals("https://img/7.jpg", s.logoUrl());
        // The series numbers are kept in reverse order, so [1,2,3] reads back as [3, 2, 1].
        assertEquals("[3, 2, 1]", s.getSeries().toString());
        assertSame(s, VodCategory.lookupCategory("Docs | SERIES").getVodChannels().get(0));
        // a search result is neither registered nor put in its category
        assertNotNull(VodChannel.fromJSON(new JSONObject("{\"id\":\"7\",\"name\":\"Deep Sea\",\"cmd\":\"c\",\"category_id\":\"5\"}"), "h", true));
        assertEquals(1, VodCategory.lookupCategory("Docs | SERIES").getVodChannels().size());

        // the short EPG: now and next with their clock times
        long t = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-01 21:30").getTime() / 1000;
        // t is 21:30 local time in seconds; 5400 seconds is 90 minutes, so the first program stops
        // at 23:00, and the second program carries no duration field.
        ChannelEPG epg = ChannelEPG.fromJSON(new JSONArray("[{\"name\":\"Late\",\"start_timestamp\":" + t + ",\"stop_timestamp\":" + (t + 5400)
                + ",\"duration\":5400},{\"name\":\"Later\",\"start_timestamp\":" + (t + 5400) + ",\"stop_timestamp\":" + (t + 7200) + "}]"));
        ChannelEPG.Program now = epg.getPrograms().get(0);
        // t_time is the start in 12-hour form, while t_time_to_24 is the stop, 21:30 plus 90
        // minutes, in 24-hour form.
        assertEquals("09:30 PM", now.t_time);
        assertEquals("23:00", now.t_time_to_24);
        assertEquals(5400, now.duration);
        assertEquals("Later", epg.getPrograms().get(1).name);
        // An empty array yields null, not an EPG with no programs.
        assertNull(ChannelEPG.fromJSON(new JSONArray()));
    }

    /**
     * Fetches one player API action for the active account and parses the whole response body as a
     * JSON array.
     */
    static JSONArray player(String action) throws Exception {
        StandIn.start();
        URL url = new URL(Constants.backendBase + "/player_api.php?username=" + StandIn.ACTIVE_USER + "&password="
                + StandIn.ACTIVE_PASS + "&action=" + action);
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            // The \A delimiter matches only the start of input, so next() returns the entire body;
            // try-with-resources closes the stream.
            return new JSONArray(in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void playerApiItems() throws Exception {
        assertEquals("Action | MOVIES", MovieCategory.FROMJson(player("get_vod_categories").getJSONObject(0)).getCatName());
        assertEquals("Kids | SERIES", TvSeriesCategory.FROMJson(player("get_series_categories").getJSONObject(0)).getCatName());

        Calendar cal = Calendar.getInstance();
        MovieChannels movie = MovieChannels.FROMJson(player("get_vod_streams").getJSONObject(0), cal);
        assertEquals("1001", movie.getStreamId());
        assertEquals("11", movie.getCategoryId());
        assertEquals("03-01-2024 10:00:00", movie.getMovieAdded());

        TvSeriesChannels series = TvSeriesChannels.FROMJson(player("get_series").getJSONObject(0), cal);
        assertEquals("2001", series.getSeriesId());
        assertEquals("Robot Friends", series.getName());
        assertEquals(Constants.backendBase + "/posters/2001.jpg", series.getCover());
        assertEquals("21", series.getCategoryId());
        assertEquals("03-02-2024 10:00:00", series.getSeriesAdded());

        // live streams: only those with an archive are listed for catch-up, in their category
        LiveCategory news = LiveCategory.FROMJson(new JSONObject("{\"category_id\":\"9\",\"category_name\":\"News\",\"parent_id\":0}"));
        // A template filled with name, stream_id and tv_archive; everything else, including
        // category 9, is the same for both channels.
        String item = "{\"num\":1,\"name\":\"%s\",\"stream_id\":%d,\"stream_icon_orig\":\"\",\"category_id\":\"9\",\"tv_archive\":%d,\"tv_archive_duration\":3}";
        LiveChannels.FROMJson(new JSONObject(String.format(item, "Archived", 1, 1)));
        LiveChannels.FROMJson(new JSONObject(String.format(item, "Live only", 2, 0)));
        assertEquals(1, news.getChannels().size());
        // lastElement is used because the catch-up list is static and can already hold channels
        // from earlier parses; the channel just added sits at the end.
        assertEquals("Archived", ChannelManager1.getAllCatchUpChannels().lastElement().getName());
        // Category ids are kept as strings, so membership is checked with "9".
        assertTrue(ChannelManager1.catchUpCategories.contains("9"));
    }

    @Test
    public void expiryAndPublishDates() {
        Utils utils = new Utils();
        // The expiry timestamp becomes day/month/year without leading zeros, while "unlimited" is
        // passed through unchanged.
        assertEquals("31/1/2020", utils.getExpiryDate("2020-01-31 23:59:59"));
        assertEquals("unlimited", utils.getExpiryDate("unlimited"));
        // The count is signed: 31 Jan to 1 Feb is 1, and 1 Mar back to 31 Jan 2020 is -30 because
        // February 2020 has 29 days.
        assertEquals(1, utils.getDaysBetweenDates("31/1/2020", "1/2/2020"));
        assertEquals(-30, utils.getDaysBetweenDates("1/3/2020", "31/1/2020"));
        // The same timestamp in long form spells out the month name.
        assertEquals("January 31, 2020", utils.getFormattedExpiryDate("2020-01-31 23:59:59"));
    }
}
