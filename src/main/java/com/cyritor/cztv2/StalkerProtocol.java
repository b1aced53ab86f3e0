package com.cyritor.cztv2;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cyritor.cztv2.Config.Constants;
import com.cyritor.cztv2.Models.Category;
import com.cyritor.cztv2.Models.Channel;
import com.cyritor.cztv2.Models.ChannelEPG;
import com.cyritor.cztv2.Models.PlayerVodFile;
import com.cyritor.cztv2.Models.VodCategory;
import com.cyritor.cztv2.Models.VodChannel;
import com.cyritor.cztv2.Models.VodFile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The client of the provider's Stalker-middleware portal: ajax requests to the loader of the
 * portal named by Constants.connectedServerName, with the MAC cookie and the bearer token; every
 * reply is {"js": ...}. getLastError() is 0 after a good reply, else the HTTP status (403: the
 * token has expired), 1 for a blocked profile, -1 when the portal could not be read.
 */
public class StalkerProtocol {

    private static final String TAG = "StalkerProtocol";

    /**
     * An empty loader or client makes request() use its defaults. parentPassword is the last one
     * the portal sent.
     */
    static String ajaxLoader = "", portalClient = "", parentPassword = "";
    /**
     * Overwritten by every request, so read it right after the call it should describe.
     */
    static int lastError;

    public static void setAjaxLoader(String loader) {
        ajaxLoader = loader;
    }

    public static void setPortalClient(String client) {
        portalClient = client;
    }

    public static String getPortalScheme() {
        // The scheme of the configured portal url chooses http or https for every request and
        // every relative logo; no scheme means http.
        String s = Uri.parse(Constants.connectedServerName).getScheme();
        return s == null ? "http" : s;
    }

    public static int getLastError() {
        return lastError;
    }

    public static String getParentPassword() {
        return parentPassword;
    }

    public static void setParentPassword(String password) {
        parentPassword = password;
    }

    /** The device serial: the first 13 hex digits of the MD5 of the (url-encoded) MAC. */
    public static String generateSerial(String mac) {
        try {
            StringBuilder sb = new StringBuilder();
            // The caller passes the MAC with each ':' written as "%3A", and that exact text is
            // hashed, so the serial depends on that encoding.
            for (byte b : MessageDigest.getInstance("MD5").digest(mac.getBytes("UTF-8")))
                sb.append(String.format("%02X", b));
            // MD5 gives 16 bytes, or 32 hex digits; the first 13 are kept. Any failure gives "".
            return sb.substring(0, 13);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVodQuality(int width) {
        // Thresholds on width in pixels, e.g. 1920 gives "fullhd" and 1279 gives "white".
        return width >= 3840 ? "4k" : width >= 1920 ? "fullhd" : width >= 1280 ? "hd" : "white";
    }

    static String enc(String s) {
        try {
            // null is sent as an empty value, and spaces become "+".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** One ajax request; returns the reply's "js" value, or null with lastError set. */
    static Object request(String mac, String host, String auth, String query) {
        HttpURLConnection c = null;
        try {
            String loader = ajaxLoader;
            if (loader.isEmpty()) // the portal's usual layout: <path>/c/ -> <path>/server/load.php
                loader = Uri.parse(Constants.connectedServerName).getPath().replaceAll("c/?$", "") + "server/load.php";
            String model = portalClient.isEmpty() ? "MAG250" : portalClient;
            // query goes into the url unescaped, so callers must pass every value through enc(). A
            // leading slash is added only when the loader lacks one.
            URL url = new URL(getPortalScheme() + "://" + host + (loader.startsWith("/") ? "" : "/") + loader
                    + "?" + query + "&JsHttpRequest=1-xml");
            c = (HttpURLConnection) url.openConnection();
            // 10 s to connect and 20 s to read; a timeout lands in the catch and sets lastError to
            // -1.
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            c.setRequestProperty("User-Agent", Constants.customUserAgentIs);
            c.setRequestProperty("X-User-Agent", "Model: " + model + "; Link: Ethernet");
            // The MAC goes in the cookie, url-encoded, along with the device's time zone id.
            c.setRequestProperty("Cookie", "mac=" + enc(mac) + "; stb_lang=en; timezone=" + enc(java.util.TimeZone.getDefault().getID()));
            // A null auth sends no Authorization header; the handshake passes null.
            if (auth != null)
                c.setRequestProperty("Authorization", "Bearer " + auth);
            int code = c.getResponseCode();
            // Any other status returns null with lastError set to that status; the body is not
            // read.
            if (code != 200) {
                lastError = code;
                return null;
            }
            // A reply with no "js" gives null but still counts as success, with lastError 0.
            Object js = new JSONObject(readText(c.getInputStream())).opt("js");
            lastError = 0;
            return js;
        } catch (Exception e) {
            // Login and password values are masked before logging, e.g. "login=a&password=b" logs
            // as "login=*&password=*".
            Log.d(TAG, "request: " + query.replaceAll("(login|pass\\w*)=[^&]*", "$1=*") + " " + e);
            lastError = -1;
            return null;
        } finally {
            // Disconnected on every path, errors included.
            if (c != null)
                c.disconnect();
        }
    }

    static JSONObject object(Object js) {
        // Any reply that is not an object, null included, becomes an empty object, so callers can
        // use opt* without null checks.
        return js instanceof JSONObject ? (JSONObject) js : new JSONObject();
    }

    static JSONArray array(Object js) {
        // Any reply that is not an array, null included, becomes an empty array.
        return js instanceof JSONArray ? (JSONArray) js : new JSONArray();
    }

    /** stb handshake: a new token, or null. */
    public static String getBearer(String mac, String host) {
        String token = object(request(mac, host, null, "type=stb&action=handshake&token=&prehash=0")).optString("token");
        // A failed request or a reply without a token gives null.
        return token.isEmpty() ? null : token;
    }

    /**
     * stb get_profile: 0 ok, 1 blocked or expired (also an error), 2 login needed; -1 when it
     * could not be read. Keeps the status in Constants.stalkerProtocolStatus and the parent
     * password.
     */
    public static int getProfiles(String mac, String host, String auth, Context context) {
        // The serial is made from the MAC with ':' written as "%3A". stb_type is the configured
        // client, and is empty when none is set.
        Object js = request(mac, host, auth, "type=stb&action=get_profile&hd=1&auth_second_step=1&sn="
                + generateSerial(mac.replace(":", "%3A")) + "&stb_type=" + enc(portalClient));
        if (js == null) {
            Constants.stalkerProtocolStatus = -1;
            return -1;
        }
        JSONObject p = object(js);
        // A missing status counts as 1 (blocked).
        int status = p.optInt("status", 1);
        Constants.stalkerProtocolStatus = status;
        if (p.has("parent_password"))
            parentPassword = Constants.parentPassword = p.optString("parent_password");
        // request() has already set lastError to 0; only statuses other than 0 and 2 replace it.
        if (status != 0 && status != 2)
            lastError = status;
        return status;
    }

    /** stb do_auth with the portal login. */
    public static boolean doAuth(String mac, String host, String auth, String login, String password) {
        // Only a JSON true counts as success; a failed request is false.
        return Boolean.TRUE.equals(request(mac, host, auth, "type=stb&action=do_auth&login=" + enc(login)
                + "&password=" + enc(password) + "&device_id=&device_id2="));
    }

    /** Logs in and keeps the login on the active server for later logins; "false" on failure. */
    public static String getUserAuthPlease(String mac, String host, String auth, String login, String password, Context context) {
        // The login is kept only after success, and only if there is an active server.
        if (!doAuth(mac, host, auth, login, password))
            return "false";
        if (StalkerThread.getActiveServer() != null)
            StalkerThread.getActiveServer().setCredential(login, password);
        return "true";
    }

    /** account_info get_main_info: the account's expiry ("" when it has none). */
    public static void getUserAccountInfo(String mac, String host, String auth) {
        Object js = request(mac, host, auth, "type=account_info&action=get_main_info");
        // A failed request leaves the previous expiry as it was; a reply without end_date gives
        // "".
        if (js != null)
            Constants.userExpiryDate = object(js).optString("end_date");
    }

    public static void getAccountInfo(String mac, String host, String auth) {
        getUserAccountInfo(mac, host, auth);
        // All three expiry dates take the user's date; after a failed request that is the previous
        // value.
        Constants.deviceExpiryDate = Constants.subExpiryDate = Constants.userExpiryDate;
    }

    /** stb get_settings_profile: the parent password. */
    public static void getSettingsInfo(String mac, String host, String auth) {
        JSONObject js = object(request(mac, host, auth, "type=stb&action=get_settings_profile"));
        // Only a reply that has parent_password changes the stored one.
        if (js.has("parent_password"))
            parentPassword = Constants.parentPassword = js.optString("parent_password");
    }

    /** stb set_parent_password: "true", "error" when refused, "" when not sent. */
    public static String sendParentPassInfo(String mac, String host, String auth, String current, String pass, String repeat) {
        // Example: a reply of true gives "true", false or any other value gives "error", and a
        // failed request gives "".
        Object js = request(mac, host, auth, "type=stb&action=set_parent_password&parent_password=" + enc(current)
                + "&pass=" + enc(pass) + "&repeat_pass=" + enc(repeat));
        return js == null ? "" : Boolean.TRUE.equals(js) ? "true" : "error";
    }

    /** itv set_fav: the favourite channel ids, comma separated. */
    public static void sendFavChannels(String mac, String host, String auth, String ids) {
        request(mac, host, auth, "type=itv&action=set_fav&fav_ch=" + enc(ids));
    }

    /** itv get_all_channels: every channel, kept by number for the numeric zap. */
    public static Vector<Channel> getAllChannels(String mac, String host, String auth) {
        Vector<Channel> list = new Vector<>();
        JSONArray data = object(request(mac, host, auth, "type=itv&action=get_all_channels")).optJSONArray("data");
        // A missing data array gives an empty list.
        for (int i = 0; data != null && i < data.length(); i++) {
            Channel ch = Channel.fromJSON(data.optJSONObject(i));
            // A later channel with the same number replaces the earlier one in the map, but both
            // stay in the returned list.
            Channel.chAllNumberMap.put(ch.channelNumber(), ch);
            list.add(ch);
        }
        return list;
    }

    /** itv get_genres; the first is All ("*"). */
    public static Vector<Category> getGenres(String mac, String host, String auth) {
        Vector<Category> list = new Vector<>();
        JSONArray js = array(request(mac, host, auth, "type=itv&action=get_genres"));
        for (int i = 0; i < js.length(); i++) {
            // Items that fail to parse, or are not objects, are dropped.
            Category c = Category.fromJSON(js.optJSONObject(i));
            if (c != null)
                list.add(c);
        }
        return list;
    }

    public static Vector<String> getGenresString(String mac, String host, String auth) {
        Vector<String> list = new Vector<>();
        for (Category c : getGenres(mac, host, auth))
            list.add(c.getTitle());
        return list;
    }

    /** A get_ordered_list page; sets the category's total and page size. */
    static JSONArray page(String mac, String host, String auth, String type, String params, Category cat) {
        JSONObject js = object(request(mac, host, auth, "type=" + type + "&action=get_ordered_list" + params));
        // Only a reply with total_items updates the category; otherwise the previous values stay.
        if (js.has("total_items")) {
            cat.totalItems = js.optInt("total_items");
            cat.maxPageItems = js.optInt("max_page_items");
        }
        return js.optJSONArray("data");
    }

    /**
     * itv get_ordered_list, pages start..end-1 (0-based) of the category. Each channel is placed
     * in the category's list at its row; pages before start not yet loaded are fetched too.
     */
    public static Vector<Channel> getChannelsOfCat(String mac, String host, String auth, Category cat, int start, int end) {
        Vector<Channel> result = new Vector<>();
        Vector<Channel> list = cat.getChannels();
        // Example: with 14 per page, 20 rows loaded and start 5, start becomes 1 (20/14), so page
        // 1 is fetched again to fill rows 14..27. Before any page has loaded, maxPageItems is 0
        // and start becomes 0.
        start = Math.min(start, cat.getMaxPageItems() > 0 ? list.size() / cat.getMaxPageItems() : 0);
        for (int p = start; p < end; p++) {
            // The portal's pages are 1-based, so page p is sent as p+1.
            JSONArray data = page(mac, host, auth, "itv", "&genre=" + enc(cat.getId()) + "&fav=0&sortby=number&p=" + (p + 1), cat);
            for (int i = 0; data != null && i < data.length(); i++) {
                Channel ch = Channel.fromJSON(data.optJSONObject(i));
                // This overrides whatever category Channel.fromJSON found from tv_genre_id.
                ch.category = cat.getTitle();
                result.add(ch);
                // Locked on the category's list so that concurrent loaders do not interleave set
                // and add.
                synchronized (list) {
                    // Example: page 2, item 3 with 14 per page goes to row 31; a row past the end
                    // is appended instead.
                    int row = p * cat.getMaxPageItems() + i;
                    if (row < list.size())
                        list.set(row, ch);
                    else
                        list.add(ch);
                }
            }
        }
        return result;
    }

    /** itv get_short_epg of a channel id; null when there is none. */
    public static ChannelEPG getShortEpg(String mac, String host, String auth, String chId) {
        // Asks for up to 10 programs. A reply that is not an array, or that has no program that
        // parses, gives null.
        Object js = request(mac, host, auth, "type=itv&action=get_short_epg&ch_id=" + enc(chId) + "&size=10");
        return js instanceof JSONArray ? ChannelEPG.fromJSON((JSONArray) js) : null;
    }

    public static String createTmpUrl(String mac, String host, String auth, String cmd) {
        // Live channels use type itv with no series or storage, and disable_ad and download set to
        // 0.
        return createTmpUrl(mac, host, auth, "itv", cmd, "", "", "0", "0");
    }

    /** create_link of the type: the playable link without its "ffmpeg "-style prefix; "" on failure. */
    public static String createTmpUrl(String mac, String host, String auth, String type, String cmd, String series,
                                      String forcedStorage, String disableAd, String download) {
        // A failed request or a reply without cmd gives "".
        String link = object(request(mac, host, auth, "type=" + type + "&action=create_link&cmd=" + enc(cmd)
                + "&series=" + enc(series) + "&forced_storage=" + enc(forcedStorage) + "&disable_ad=" + disableAd
                + "&download=" + download)).optString("cmd");
        int pos = link.indexOf(" ");
        return pos > 0 ? link.substring(pos + 1) : link;
    }

    public static String createVodTmpUrl(String mac, String host, String auth, String cmd, String series, String forcedStorage) {
        return createTmpUrl(mac, host, auth, "vod", cmd, series, forcedStorage, "0", "0");
    }

    public static String createSeriesTmpUrl(String mac, String host, String auth, String cmd, String series, String forcedStorage) {
        // Series links go through the same vod create_link.
        return createVodTmpUrl(mac, host, auth, cmd, series, forcedStorage);
    }

    /** vod get_categories; the first is All ("*"). */
    public static Vector<VodCategory> getVodCategory(String mac, String host, String auth) {
        Vector<VodCategory> list = new Vector<>();
        JSONArray js = array(request(mac, host, auth, "type=vod&action=get_categories"));
        for (int i = 0; i < js.length(); i++) {
            VodCategory c = VodCategory.fromJSON(js.optJSONObject(i));
            if (c != null)
                list.add(c);
        }
        return list;
    }

    public static Vector<String> getVodCategoryString(String mac, String host, String auth) {
        Vector<String> list = new Vector<>();
        for (VodCategory c : getVodCategory(mac, host, auth))
            list.add(c.getTitle());
        return list;
    }

    /** Parses a vod page; All's movies (kept by the caller) and searches are not registered. */
    static Vector<VodChannel> movies(String mac, String host, String auth, VodCategory cat, String params, boolean search) {
        Vector<VodChannel> list = new Vector<>();
        JSONArray data = page(mac, host, auth, "vod", "&category=" + enc(cat.getId()) + params, cat);
        for (int i = 0; data != null && i < data.length(); i++) {
            // Search mode skips the duplicate-name check and the registration.
            VodChannel v = VodChannel.fromJSON(data.optJSONObject(i), host, search);
            if (v != null)
                list.add(v);
        }
        return list;
    }

    /** vod get_ordered_list, pages start..end-1 (0-based); a movie already known is left out. */
    public static Vector<VodChannel> getMoviesOfCat(String mac, String host, String auth, VodCategory cat, int start, int end) {
        Vector<VodChannel> list = new Vector<>();
        for (int p = start; p < end; p++)
            list.addAll(movies(mac, host, auth, cat, "&fav=0&sortby=added&p=" + (p + 1), cat.getId().equals("*")));
        return list;
    }

    /** One page (1-based; 0 is the first) of the movies whose name holds the text. */
    public static Vector<VodChannel> searchVod(String mac, String host, String auth, VodCategory cat, int page, String text) {
        // "%20" in the text is turned back into a space before encoding, so it is not sent as
        // "%2520".
        return movies(mac, host, auth, cat, "&search=" + enc(text.replace("%20", " ")) + "&p=" + Math.max(page, 1), true);
    }

    /** One page (1-based; 0 is the first) of the movies whose name starts with the letter. */
    public static Vector<VodChannel> pickVod(String mac, String host, String auth, VodCategory cat, int page, String letter) {
        return movies(mac, host, auth, cat, "&abc=" + enc(letter) + "&p=" + Math.max(page, 1), true);
    }

    static JSONArray files(String mac, String host, String auth, String catId, String movieId, int page, String seasonId, String episodeId, String sortBy) {
        // Season and episode ids pick the level that is listed; see getPlayerSeriesFiles.
        return object(request(mac, host, auth, "type=vod&action=get_ordered_list&category=" + enc(catId) + "&movie_id="
                + enc(movieId) + "&season_id=" + enc(seasonId) + "&episode_id=" + enc(episodeId) + "&sortby=" + enc(sortBy)
                + "&p=" + page)).optJSONArray("data");
    }

    /** A movie's files. */
    public static Vector<PlayerVodFile> getPlayerVodFiles(String mac, String host, String auth, String catId, String movieId, int page) {
        Vector<PlayerVodFile> list = new Vector<>();
        JSONArray data = files(mac, host, auth, catId, movieId, page, "0", "0", "");
        for (int i = 0; data != null && i < data.length(); i++) {
            PlayerVodFile f = PlayerVodFile.fromJSON(data.optJSONObject(i));
            if (f != null)
                list.add(f);
        }
        return list;
    }

    /** A series' seasons (season 0), a season's episodes (episode 0) or an episode's files, under parent. */
    public static Vector<VodFile> getPlayerSeriesFiles(String mac, String host, String auth, String catId, String chId, VodFile parent,
                                                       int page, String seasonId, String episodeId, String sortBy) {
        Vector<VodFile> list = new Vector<>();
        JSONArray data = files(mac, host, auth, catId, chId, page, seasonId, episodeId, sortBy);
        for (int i = 0; data != null && i < data.length(); i++) {
            VodFile f = VodFile.fromJSON(data.optJSONObject(i), parent);
            if (f != null)
                list.add(f);
        }
        return list;
    }

    static void log(String mac, String host, String auth, String action, String param, String contentId, int type) {
        // real_action goes into the url unescaped; the callers pass only "play" or "stop".
        request(mac, host, auth, "type=stb&action=log&real_action=" + action + "&param=" + enc(param) + "&content_id="
                + enc(contentId) + "&tmp_type=" + type);
    }

    public static void setTvPlayLog(String mac, String host, String auth, int chId, int linkId) {
        // Live play sends the link id as param, the channel id as content and tmp_type 1; VOD uses
        // 2 and stop uses 0.
        log(mac, host, auth, "play", "" + linkId, "" + chId, 1);
    }

    public static void setVodPlayLog(String mac, String host, String auth, String vodId, String url) {
        log(mac, host, auth, "play", url, vodId, 2);
    }

    public static void setTvStopLog(String mac, String host, String auth) {
        log(mac, host, auth, "stop", "", "", 0);
    }

    /** The whole body of a reply, as UTF-8 text. */
    static String readText(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read() returns -1 at the end; with a non-empty buffer it never returns 0.
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        // The stream passed in is closed here once it has been fully read.
        in.close();
        // Decoded as UTF-8 whatever charset the reply declares.
        return out.toString("UTF-8");
    }
}
