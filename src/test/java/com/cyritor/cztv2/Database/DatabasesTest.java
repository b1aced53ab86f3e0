/*
 * Checks FavChannelsDB, HistoryChannelsDB and CatDatabase under Robolectric, each built on the
 * application context. Favourites and history rows are stored and queried per server url string.
 * CatDatabase rows are keys made of a server url followed by a category title, which
 * ChannelManager reads when it builds the live, VOD and series lists. Constants.historyLimit and
 * Constants.connectedServerName are shared statics that the tests set directly.
 */
package com.cyritor.cztv2.Database;

import static org.junit.Assert.*;

import android.content.Context;

import com.cyritor.cztv2.ChannelManager;
import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Models.Category;
import com.cyritor.cztv2.Models.Channel;
import com.cyritor.cztv2.Models.VodCategory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

/** Favourites and history per server, and the categories hidden in the settings. */
@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {

    /**
     * Two server keys: rows stored under A and looked up under B show that each query filters by
     * the server string it is given.
     */
    static final String A = "http://127.0.0.1:8089/stalker_portal/c/", B = "http://10.0.0.2/stalker_portal/c/";
    Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Number and name follow the id, e.g. 5 gives number "5" and name "Ch 5". useTmpLink is set so
     * the read-back can prove that flag is stored too.
     */
    static Channel channel(int id) {
        Channel ch = new Channel();
        ch.id = id;
        ch.number = "" + id;
        ch.name = "Ch " + id;
        ch.streamUrl = "ffmpeg http://x/" + id + ".ts";
        ch.useTmpLink = true;
        return ch;
    }

    @Test
    public void favouritesArePerServer() {
        FavChannelsDB fav = new FavChannelsDB(ctx);
        fav.insertCatData(channel(5), A);
        fav.insertCatData(channel(7), A);
        assertTrue(fav.checkAlreadyExist(5, A));
        assertFalse(fav.checkAlreadyExist(5, B));
        assertTrue(fav.getFavChannelsData(B).isEmpty());
        Channel back = fav.getFavChannelsData(A).get(0);
        assertEquals("Ch 5", back.channelName());
        assertTrue(back.useTmpLink());
        // A freshly built channel 5 is enough to delete the saved one, which leaves only 7 under
        // A.
        fav.deleteFavChannel(channel(5), A);
        assertEquals("[7]", fav.getFavChannelsIdList(A).toString());
    }

    @Test
    public void historyKeepsTheLatestUpToTheLimit() {
        // The old limit is kept so the finally block can restore the shared static for other
        // tests.
        int limit = Constants.historyLimit;
        Constants.historyLimit = 3;
        try {
            HistoryChannelsDB history = new HistoryChannelsDB(ctx);
            // With the limit at 3, ids 1 and 2 drop out of the five inserts, leaving [3, 4, 5]
            // oldest first. The insert under B does not count against A.
            for (int id = 1; id <= 5; id++)
                history.insertCatData(channel(id), A);
            history.insertCatData(channel(9), B);
            assertEquals("[3, 4, 5]", history.getHistoryChannelsIdList(A).toString());
            assertEquals("[9]", history.getHistoryChannelsIdList(B).toString());
        } finally {
            Constants.historyLimit = limit;
        }
    }

    @Test
    public void categoriesHiddenForTheConnectedServerAreLeftOut() throws Exception {
        // Only entries prefixed with the connected server hide a category, so B's News stays
        // listed while A's Sports does not.
        Constants.connectedServerName = A;
        CatDatabase db = new CatDatabase(ctx);
        db.insertCatData(A + "Sports", "cattable");
        db.insertCatData(B + "News", "cattable");
        db.insertCatData(A + "Drama | MOVIES", "movietable");
        Vector<Category> live = new Vector<>();
        for (String g : new String[]{"All", "News", "Sports", "Kids"})
            live.add(Category.fromJSON(new JSONObject().put("id", g).put("title", g)));
        Vector<VodCategory> vod = new Vector<>();
        for (String g : new String[]{"All", "Action | MOVIES", "Drama | MOVIES", "Kids | SERIES"})
            vod.add(new VodCategory(g, g, 0));
        ChannelManager.clearAll();
        ChannelManager.updateCategories(live, ctx);
        ChannelManager.updateVodCategories(vod, ctx);
        // FAVORITE and RECENT follow All, then the portal order with Sports left out.
        assertEquals("[All, FAVORITE, RECENT, News, Kids]", ChannelManager.getCategoriesString().toString());
        assertEquals(4, ChannelManager.getAllVodCategories().size()); // All, Favourite, History, Action
        // Drama | MOVIES is hidden, so Action is the first VOD category after the three fixed
        // ones. The SERIES-suffixed title turns up only in the series list.
        assertEquals("Action | MOVIES", ChannelManager.getAllVodCategories().get(3).getTitle());
        assertEquals("Kids | SERIES", ChannelManager.getAllSeriesCategories().get(3).getTitle());

        // Deleting removes the whole key, leaving B's row in its stored url-plus-title form.
        db.deleteCategory(A + "Sports", "cattable");
        assertEquals("[" + B + "News]", db.getCategoryData("cattable").toString());
    }
}
