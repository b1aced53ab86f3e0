package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.Executors;

/**
 * Stands in for the provider's servers and the app maker's backend, on one local port, from its
 * own data file (standin-data.json beside it): the Stalker-middleware portal (load.php ajax
 * actions), the provider's player API (/player_api.php) and the maker's backend under /api (device
 * notify, a licence server that always refuses; provider lists; registration; update check;
 * zapping hold). JDK only. The data, with what the servers record (tokens, favourites, logs,
 * registrations), is kept in one map of JDK types shared by the whole JVM (see data()).
 */
public class StandInServer {

    static final String KEY = "cztv2.standin.data";

    /** Starts the servers on the base's port ("http://127.0.0.1:8089"), once per JVM. */
    public static synchronized void start(String base) throws Exception {
        if (System.getProperties().containsKey(KEY))
            return;
        InputStream in = StandInServer.class.getResourceAsStream("standin-data.json");
        Map<String, Object> data = map(new Json(new String(in.readAllBytes(), StandardCharsets.UTF_8)).value());
        URI uri = URI.create(base);
        HttpServer http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext("/", StandInServer::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.getProperties().put(KEY, data);
    }

    /** The servers' data and records, shared by every class loader of the JVM. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> data() {
        return (Map<String, Object>) System.getProperties().get(KEY);
    }

    public static void main(String[] args) throws Exception {
        String base = args.length > 0 ? args[0] : System.getProperty("cztv2.backend", "http://127.0.0.1:8089");
        start(base);
        System.out.println("stand-in servers on " + base);
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) {
        try {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (ex.getRequestMethod().equals("POST"))
                q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String path = ex.getRequestURI().getPath(), base = "http://" + ex.getRequestHeaders().getFirst("Host");
            Object[] reply; // {status, body}
            synchronized (data()) {
                if (path.endsWith("/load.php") || path.endsWith("/portal.php"))
                    reply = portal(ex, q, base);
                else if (path.endsWith("/player_api.php"))
                    reply = player(q, base);
                else if (path.startsWith("/api/"))
                    reply = backend(path.substring(5), q, base);
                else if (path.equals(str(map(backend().get("update")).get("file"))))
                    reply = new Object[]{200, str(map(backend().get("update")).get("content"))};
                else
                    reply = new Object[]{404, "not found"};
            }
            byte[] body = (reply[1] instanceof String ? (String) reply[1] : Json.write(reply[1])).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".xml") ? "text/xml" : "application/json");
            ex.sendResponseHeaders((Integer) reply[0], body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        return m;
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Object[] ok(Object body) {
        return new Object[]{200, body};
    }

    // ---- the maker's backend ----

    static Map<String, Object> backend() {
        return map(data().get("backend"));
    }

    static Object[] backend(String what, Map<String, String> q, String base) {
        Map<String, Object> b = backend();
        switch (what) {
            case "notify": // the licence check: this device is never licensed here
                return ok(obj("Status", "false", "calling_code", b.get("calling_code"), "p2p", b.get("p2p")));
            case "providers.xml":
            case "providers2.xml":
                StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<providers>\n");
                for (Object p : list(data().get(what.equals("providers.xml") ? "providers" : "providers2"))) {
                    x.append("<portals>");
                    for (Map.Entry<String, Object> e : map(p).entrySet()) { // paths but the loader's are on this server
                        String v = str(e.getValue());
                        x.append('<').append(e.getKey()).append('>').append(xml(v.startsWith("/") && !e.getKey().equals("loader") ? base + v : v))
                                .append("</").append(e.getKey()).append('>');
                    }
                    x.append("</portals>\n");
                }
                return ok(x.append("</providers>\n").toString());
            case "register":
                records("registrations").add(new LinkedHashMap<>(q));
                return ok(obj("registered", true));
            case "update":
                Map<String, Object> u = map(b.get("update"));
                return ok(newer(str(u.get("version")), q.getOrDefault("version", "")) ? obj("file", base + u.get("file")) : "[]");
            case "hold":
                Object hold = map(b.get("hold")).get(q.getOrDefault("section", "live"));
                return hold == null ? new Object[]{404, "{}"} : ok(obj("hold", hold));
        }
        return new Object[]{404, "{}"};
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Whether dotted version a is above b. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i]) : 0, v = 0;
            try {
                v = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            } catch (NumberFormatException e) {
                return true;
            }
            if (u != v)
                return u > v;
        }
        return false;
    }

    /** A list the servers record into (registrations, logs, tokens). */
    @SuppressWarnings("unchecked")
    public static List<Object> records(String name) {
        return (List<Object>) data().computeIfAbsent("_" + name, k -> new Vector<>());
    }

    // ---- accounts ----

    static Map<String, Object> account(String key, String value) {
        for (Object a : list(data().get("accounts")))
            if (value != null && value.equalsIgnoreCase(str(map(a).get(key))))
                return map(a);
        return null;
    }

    static boolean expired(Map<String, Object> acc) throws Exception {
        String e = str(acc.get("expiry"));
        return !e.isEmpty() && fmt("yyyy-MM-dd HH:mm:ss").parse(e).before(new Date());
    }

    /** 0 active, 1 blocked or expired, 2 login needed (no account, or not logged in with this token). */
    static int status(Map<String, Object> acc, Map<String, Object> token) throws Exception {
        if (acc == null)
            return 2;
        int s = num(acc.get("status"));
        if (s == 1 || expired(acc))
            return 1;
        return s == 2 && (token == null || !acc.get("login").equals(token.get("login"))) ? 2 : 0;
    }

    // ---- the Stalker portal ----

    static Object[] portal(HttpExchange ex, Map<String, String> q, String base) throws Exception {
        String mac = "", type = q.getOrDefault("type", ""), action = q.getOrDefault("action", "");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        for (String c : (cookie == null ? "" : cookie).split(";\\s*"))
            if (c.startsWith("mac="))
                mac = dec(c.substring(4));
        if (action.equals("handshake")) {
            String t = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            records("tokens").add(obj("token", t, "mac", mac, "time", System.currentTimeMillis()));
            return ok(obj("js", obj("token", t)));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Map<String, Object> token = null;
        long ttl = num(map(data().get("portal")).get("token_ttl")) * 1000L;
        for (Object t : records("tokens"))
            if (auth != null && auth.equals("Bearer " + map(t).get("token")) && mac.equals(map(t).get("mac"))
                    && System.currentTimeMillis() - ((Number) map(t).get("time")).longValue() < ttl)
                token = map(t);
        if (token == null)
            return new Object[]{403, "Authorization failed."};
        Map<String, Object> acc = token.containsKey("login") ? account("login", str(token.get("login"))) : account("mac", mac);
        Map<String, Object> portal = map(data().get("portal"));
        // no service to a blocked or expired account: only its login, profile, account info and logs
        if (status(acc, token) == 1 && !List.of("stb.get_profile", "stb.do_auth", "account_info.get_main_info", "stb.log").contains(type + "." + action))
            return new Object[]{403, "Authorization failed."};
        Object js = false;
        switch (type + "." + action) {
            case "stb.get_profile":
                js = obj("id", acc == null ? 0 : acc.get("login"), "mac", mac, "status", status(acc, token),
                        "parent_password", portal.get("parent_password"), "stb_type", q.get("stb_type"), "serial_number", q.get("sn"));
                break;
            case "stb.do_auth":
                Map<String, Object> a = account("login", q.get("login"));
                if (a != null && a.get("password").equals(q.get("password")))
                    token.put("login", a.get("login"));
                js = token.containsKey("login");
                break;
            case "account_info.get_main_info":
                js = obj("mac", mac, "fname", acc == null ? "" : acc.get("login"), "end_date",
                        acc == null ? "" : str(acc.get("expiry")).isEmpty() ? "unlimited" : acc.get("expiry"));
                break;
            case "stb.get_settings_profile":
                js = obj("parent_password", portal.get("parent_password"));
                break;
            case "stb.set_parent_password":
                String p = q.getOrDefault("pass", "");
                if (q.getOrDefault("parent_password", "").equals(portal.get("parent_password")) && !p.isEmpty() && p.equals(q.get("repeat_pass")))
                    portal.put("parent_password", p);
                js = p.equals(portal.get("parent_password"));
                break;
            case "stb.log":
                records("logs").add(obj("mac", mac, "action", q.get("real_action"), "param", q.get("param"),
                        "content_id", q.get("content_id"), "type", q.get("tmp_type")));
                js = 1;
                break;
            case "itv.set_fav":
                favourites().put(mac, q.getOrDefault("fav_ch", ""));
                js = true;
                break;
            case "itv.get_fav_ids":
                js = new ArrayList<Object>(List.of(str(favourites().get(mac)).split(",")));
                break;
            case "itv.get_genres":
                List<Object> genres = new ArrayList<>(List.of(obj("id", "*", "title", "All", "alias", "All", "censored", 0)));
                for (Object g : list(data().get("genres")))
                    genres.add(obj("id", map(g).get("id"), "title", map(g).get("title"), "alias", map(g).get("title"), "censored", map(g).get("censored")));
                js = genres;
                break;
            case "itv.get_all_channels":
            case "itv.get_ordered_list":
                List<Object> chs = new ArrayList<>();
                String genre = q.getOrDefault("genre", "*"), fav = "," + str(favourites().get(mac)) + ",";
                for (Object c : list(data().get("channels")))
                    if ((genre.equals("*") || genre.equals(str(map(c).get("genre"))))
                            && (!"1".equals(q.get("fav")) || fav.contains("," + map(c).get("id") + ",")))
                        chs.add(channel(map(c), base));
                if ("name".equals(q.get("sortby")))
                    chs.sort(Comparator.comparing(c -> str(map(c).get("name"))));
                else
                    chs.sort(Comparator.comparing(c -> Integer.parseInt(str(map(c).get("number")))));
                js = action.equals("get_all_channels") ? obj("total_items", chs.size(), "data", chs) : page(chs, q);
                break;
            case "itv.get_short_epg":
                Map<String, Object> ch = find("channels", q.get("ch_id"));
                List<Map<String, Object>> progs = ch == null ? new ArrayList<>() : epg(ch, now(), now() + 86400);
                js = progs.subList(0, Math.min(progs.size(), Math.max(1, num(q.getOrDefault("size", "10")))));
                break;
            case "itv.create_link":
            case "tv_archive.create_link":
            case "vod.create_link":
                String link = link(type, q.getOrDefault("cmd", ""), q.getOrDefault("series", ""), base);
                js = obj("id", q.get("cmd"), "cmd", link == null ? "" : "ffmpeg " + link, "error", link == null ? "nothing_to_play" : "");
                break;
            case "vod.get_categories":
                List<Object> cats = new ArrayList<>(List.of(obj("id", "*", "title", "All", "alias", "All", "censored", 0)));
                for (Object c : list(data().get("vod_categories")))
                    cats.add(obj("id", map(c).get("id"), "title", map(c).get("title"), "alias", map(c).get("title"), "censored", map(c).get("censored")));
                js = cats;
                break;
            case "vod.get_ordered_list":
                js = vodList(q, base);
                break;
        }
        return ok(obj("js", js));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> favourites() {
        return (Map<String, Object>) data().computeIfAbsent("_favourites", k -> new LinkedHashMap<>());
    }

    static Map<String, Object> find(String list, Object id) {
        for (Object o : list(data().get(list)))
            if (str(map(o).get("id")).equals(str(id)))
                return map(o);
        return null;
    }

    static Object page(List<Object> items, Map<String, String> q) {
        int size = num(map(data().get("portal")).get("page_size")), p = Math.max(1, num(q.getOrDefault("p", "1")));
        List<Object> part = items.subList(Math.min(items.size(), (p - 1) * size), Math.min(items.size(), p * size));
        return obj("total_items", items.size(), "max_page_items", size, "cur_page", p, "selected_item", 0, "data", new ArrayList<>(part));
    }

    static Map<String, Object> channel(Map<String, Object> c, String base) {
        return obj("id", c.get("id"), "name", c.get("name"), "number", c.get("number"), "cmd", "ffmpeg " + base + "/live/" + c.get("id") + ".ts",
                "tv_genre_id", c.get("genre"), "logo", c.get("logo"), "censored", c.get("censored"), "archive", num(c.get("archive")) > 0 ? 1 : 0,
                "tv_archive_duration", num(c.get("archive")) * 24, "use_http_tmp_link", c.get("tmp_link"), "cmds", List.of(obj("id", c.get("link_id"))));
    }

    /** A playable link for create_link's cmd, or null when it names nothing. */
    static String link(String type, String cmd, String series, String base) throws Exception {
        String play = "?play_token=" + UUID.randomUUID().toString().substring(0, 8);
        String c = cmd.substring(cmd.indexOf(' ') + 1);
        if (type.equals("itv")) {
            for (Object o : list(data().get("channels")))
                if (c.equals(base + "/live/" + map(o).get("id") + ".ts"))
                    return c + play;
            return null;
        }
        String media = c.startsWith("/media/") && c.endsWith(".mpg") ? c.substring(7, c.length() - 4) : null;
        if (media == null)
            return null;
        if (type.equals("tv_archive")) { // "<channel id>_<start>": an ended programme of an archived channel
            String[] id = media.split("_");
            Map<String, Object> ch = find("channels", id[0]);
            if (ch == null || num(ch.get("archive")) == 0 || id.length != 2)
                return null;
            long start = Long.parseLong(id[1]);
            for (Map<String, Object> e : epg(ch, start, start + 1))
                if (((Number) e.get("start_timestamp")).longValue() == start && ((Number) e.get("stop_timestamp")).longValue() <= now()
                        && start >= now() - num(ch.get("archive")) * 86400L)
                    return base + "/archive/" + media + ".ts" + play;
            return null;
        }
        String id = media.startsWith("file_") ? media.substring(5) : media;
        for (Object o : list(data().get("vod"))) {
            Map<String, Object> v = map(o);
            if (str(v.get("id")).equals(id))
                return base + "/vod/" + id + (series.isEmpty() ? "" : "_" + series) + ".mp4" + play;
            for (Map<String, Object> f : files(v))
                if (str(f.get("id")).equals(id))
                    return base + "/vod/file_" + id + ".mp4" + play;
        }
        return null;
    }

    /** Every file of a movie, or of every episode of a series. */
    static List<Map<String, Object>> files(Map<String, Object> v) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object f : list(v.get("files")))
            l.add(map(f));
        for (Object s : list(v.get("seasons")))
            for (Object e : list(map(s).get("episodes")))
                for (Object f : list(map(e).get("files")))
                    l.add(map(f));
        return l;
    }

    static boolean censored(Map<String, Object> v) {
        Map<String, Object> c = find("vod_categories", v.get("category"));
        return c != null && num(c.get("censored")) == 1;
    }

    static Map<String, Object> vodItem(Map<String, Object> v, String base) {
        boolean series = v.containsKey("seasons");
        return obj("id", str(v.get("id")), "name", v.get("name"), "cmd", "/media/" + v.get("id") + ".mpg", "category_id", v.get("category"),
                "description", v.get("plot"), "screenshot_uri", v.get("poster"), "director", v.get("director"), "actors", v.get("cast"),
                "genres_str", v.get("genre"), "age", v.get("age"), "year", v.get("year"), "time", v.get("minutes"), "rating_imdb", v.get("rating"),
                "added", v.get("added"), "has_files", series || !list(v.get("files")).isEmpty() ? 1 : 0, "series", new ArrayList<>(),
                "censored", censored(v) ? 1 : 0, "protocol", "", "is_series", series ? 1 : 0);
    }

    /** vod get_ordered_list: a category's page (search, first letter) or, with movie_id, a movie's tree. */
    static Object vodList(Map<String, String> q, String base) {
        String movie = q.getOrDefault("movie_id", "");
        if (!movie.isEmpty() && !movie.equals("0")) {
            Map<String, Object> v = find("vod", movie);
            List<Object> nodes = new ArrayList<>();
            String season = q.getOrDefault("season_id", "0"), episode = q.getOrDefault("episode_id", "0");
            if (v != null && !v.containsKey("seasons")) { // a movie: its files, or itself when it has none
                for (Object f : list(v.get("files")))
                    nodes.add(obj("id", map(f).get("id"), "name", map(f).get("name"), "video_id", movie, "is_file", true, "protocol", ""));
                if (nodes.isEmpty())
                    nodes.add(obj("id", v.get("id"), "name", v.get("name"), "video_id", movie, "is_file", true, "protocol", ""));
            } else if (v != null)
                for (Object so : list(v.get("seasons"))) {
                    Map<String, Object> s = map(so);
                    if (season.equals("0"))
                        nodes.add(obj("id", s.get("id"), "name", s.get("name"), "series_id", movie, "is_season", true));
                    else if (str(s.get("id")).equals(season))
                        for (Object eo : list(s.get("episodes"))) {
                            Map<String, Object> e = map(eo);
                            if (episode.equals("0"))
                                nodes.add(obj("id", e.get("id"), "name", e.get("name"), "season_id", season, "series_id", movie,
                                        "series_name", v.get("name"), "series_number", e.get("number"), "is_episode", true));
                            else if (str(e.get("id")).equals(episode))
                                for (Object f : list(e.get("files")))
                                    nodes.add(obj("id", map(f).get("id"), "name", map(f).get("name"), "season_id", season,
                                            "series_id", movie, "video_id", episode, "is_file", true, "protocol", ""));
                        }
                }
            return page(nodes, q);
        }
        String cat = q.getOrDefault("category", "*"), search = q.getOrDefault("search", "").toLowerCase(), abc = q.getOrDefault("abc", "*").toLowerCase();
        List<Object> items = new ArrayList<>();
        for (Object o : list(data().get("vod"))) {
            Map<String, Object> v = map(o);
            String name = str(v.get("name")).toLowerCase();
            if ((cat.equals("*") || cat.equals(str(v.get("category")))) && name.contains(search) && (abc.equals("*") || name.startsWith(abc)))
                items.add(vodItem(v, base));
        }
        if ("name".equals(q.get("sortby")))
            items.sort(Comparator.comparing(v -> str(map(v).get("name"))));
        else
            items.sort(Comparator.comparing((Object v) -> str(map(v).get("added"))).reversed());
        return page(items, q);
    }

    // ---- EPG: each channel's programmes run in turn from local midnight, every day ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static SimpleDateFormat fmt(String f) {
        return new SimpleDateFormat(f);
    }

    /** The programmes of the channel that overlap [from, to), in seconds. */
    static List<Map<String, Object>> epg(Map<String, Object> ch, long from, long to) {
        List<Map<String, Object>> l = new ArrayList<>();
        List<Object> progs = list(ch.get("epg"));
        if (progs.isEmpty())
            return l;
        long offset = TimeZone.getDefault().getOffset(from * 1000) / 1000, day = (from + offset) / 86400 * 86400 - offset;
        for (; day < to; day += 86400)
            for (long start = day, i = 0; start < day + 86400; i++) {
                Map<String, Object> p = map(progs.get((int) (i % progs.size())));
                long stop = Math.min(day + 86400, start + Math.max(1, num(p.get("minutes"))) * 60L);
                if (stop > from && start < to) {
                    Date s = new Date(start * 1000), e = new Date(stop * 1000);
                    boolean archived = num(ch.get("archive")) > 0 && stop <= now();
                    l.add(obj("id", ch.get("id") + "_" + start, "ch_id", ch.get("id"), "name", p.get("name"), "descr", p.get("descr"),
                            "time", fmt("yyyy-MM-dd HH:mm:ss").format(s), "time_to", fmt("yyyy-MM-dd HH:mm:ss").format(e),
                            "duration", stop - start, "start_timestamp", start, "stop_timestamp", stop, "t_time", fmt("HH:mm").format(s),
                            "t_time_to", fmt("HH:mm").format(e), "mark_archive", archived ? 1 : 0, "open", archived ? 1 : 0));
                }
                start = stop;
            }
        return l;
    }

    // ---- the player API ----

    static Object[] player(Map<String, String> q, String base) throws Exception {
        Map<String, Object> acc = account("login", q.get("username"));
        if (acc == null || !acc.get("password").equals(q.get("password")) || status(acc, null) == 1)
            return new Object[]{401, obj("user_info", obj("auth", 0))};
        String action = q.getOrDefault("action", "");
        List<Object> out = new ArrayList<>();
        switch (action) {
            case "":
                return ok(obj("user_info", obj("username", acc.get("login"), "password", acc.get("password"), "auth", 1, "status", "Active",
                        "exp_date", acc.get("expiry")), "server_info", obj("url", base)));
            case "get_vod_categories":
            case "get_series_categories":
                for (Object c : list(data().get("vod_categories")))
                    if (bool(map(c).get("series")) == action.equals("get_series_categories"))
                        out.add(obj("category_id", map(c).get("id"), "category_name", map(c).get("title"), "parent_id", 0));
                return ok(out);
            case "get_vod_streams":
            case "get_series":
                boolean series = action.equals("get_series");
                for (Object o : list(data().get("vod"))) {
                    Map<String, Object> v = map(o);
                    if (v.containsKey("seasons") == series && (q.getOrDefault("category_id", "").isEmpty() || q.get("category_id").equals(str(v.get("category")))))
                        out.add(series ? seriesInfo(v, base, out.size() + 1) : obj("num", out.size() + 1, "name", v.get("name"), "stream_type", "movie",
                                "stream_id", v.get("id"), "stream_icon", base + v.get("poster"), "rating", v.get("rating"), "added", epoch(v.get("added")),
                                "category_id", v.get("category"), "container_extension", "mp4"));
                }
                return ok(out);
            case "get_vod_info":
                Map<String, Object> m = find("vod", q.get("vod_id"));
                if (m == null || m.containsKey("seasons"))
                    return ok(out);
                return ok(obj("info", obj("movie_image", base + m.get("poster"), "backdrop_path", List.of(base + m.get("poster")),
                        "youtube_trailer", m.get("trailer"), "genre", m.get("genre"), "plot", m.get("plot"), "cast", m.get("cast"),
                        "rating", m.get("rating"), "director", m.get("director"), "releasedate", m.get("year"), "age", m.get("age"),
                        "duration_secs", num(m.get("minutes")) * 60, "duration", String.format("%02d:%02d:00", num(m.get("minutes")) / 60, num(m.get("minutes")) % 60)),
                        "movie_data", obj("stream_id", m.get("id"), "name", m.get("name"), "added", epoch(m.get("added")),
                                "category_id", m.get("category"), "container_extension", "mp4")));
            case "get_series_info":
                Map<String, Object> s = find("vod", q.get("series_id"));
                if (s == null || !s.containsKey("seasons"))
                    return ok(out);
                Map<String, Object> episodes = new LinkedHashMap<>();
                for (Object so : list(s.get("seasons"))) {
                    List<Object> eps = new ArrayList<>();
                    for (Object eo : list(map(so).get("episodes"))) {
                        Map<String, Object> e = map(eo);
                        eps.add(obj("id", str(e.get("id")), "episode_num", e.get("number"), "title", e.get("name"), "container_extension", "mp4",
                                "season", map(so).get("number"), "info", obj("movie_image", base + s.get("poster"), "releasedate", s.get("year"),
                                        "rating", s.get("rating"), "duration", e.get("minutes") + " min", "plot", e.get("plot"))));
                    }
                    out.add(obj("season_number", map(so).get("number"), "name", map(so).get("name"), "episode_count", eps.size()));
                    episodes.put(str(map(so).get("number")), eps);
                }
                return ok(obj("seasons", out, "info", seriesInfo(s, base, 1), "episodes", episodes));
            case "get_simple_data_table":
                Map<String, Object> ch = find("channels", q.get("stream_id"));
                if (ch == null)
                    return ok(obj("epg_listings", out));
                long days = Math.max(1, num(ch.get("archive")));
                Base64.Encoder b64 = Base64.getEncoder();
                for (Map<String, Object> e : epg(ch, now() - days * 86400, now() + 86400))
                    out.add(obj("id", e.get("id"), "epg_id", e.get("ch_id"), "title", b64.encodeToString(str(e.get("name")).getBytes(StandardCharsets.UTF_8)),
                            "description", b64.encodeToString(str(e.get("descr")).getBytes(StandardCharsets.UTF_8)), "start", e.get("time"),
                            "end", e.get("time_to"), "start_timestamp", e.get("start_timestamp"), "stop_timestamp", e.get("stop_timestamp"),
                            "channel_id", ch.get("id"), "now_playing", (long) e.get("start_timestamp") <= now() && now() < (long) e.get("stop_timestamp") ? 1 : 0,
                            "has_archive", e.get("mark_archive")));
                return ok(obj("epg_listings", out));
        }
        return new Object[]{404, obj("error", "unknown action")};
    }

    static Map<String, Object> seriesInfo(Map<String, Object> v, String base, int num) {
        return obj("num", num, "name", v.get("name"), "series_id", v.get("id"), "cover", base + v.get("poster"), "plot", v.get("plot"),
                "cast", v.get("cast"), "director", v.get("director"), "genre", v.get("genre"), "releaseDate", v.get("year"),
                "last_modified", epoch(v.get("added")), "rating", v.get("rating"), "backdrop_path", List.of(base + v.get("poster")),
                "youtube_trailer", v.get("trailer"), "category_id", v.get("category"));
    }

    static String epoch(Object date) {
        try {
            return "" + fmt("yyyy-MM-dd HH:mm:ss").parse(str(date)).getTime() / 1000;
        } catch (Exception e) {
            return "";
        }
    }

    // ---- JSON values as JDK types ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static String str(Object o) {
        return o == null ? "" : o instanceof Double && (Double) o % 1 == 0 ? "" + ((Double) o).longValue() : o.toString();
    }

    static int num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(Object o) {
        return Boolean.TRUE.equals(o);
    }

    /** A small JSON reader and writer. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            char c = skip();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String k = (String) value();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    if (skip() == ',')
                        i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    l.add(value());
                    if (skip() == ',')
                        i++;
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char d = s.charAt(i);
                    if (d == '\\') {
                        d = s.charAt(++i);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (d == 'n')
                            d = '\n';
                        else if (d == 't')
                            d = '\t';
                    }
                    b.append(d);
                }
                i++;
                return b.toString();
            }
            int st = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0)
                i++;
            String w = s.substring(st, i);
            if (w.equals("null"))
                return null;
            if (w.equals("true") || w.equals("false"))
                return Boolean.valueOf(w);
            return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
        }

        char skip() {
            while (Character.isWhitespace(s.charAt(i)))
                i++;
            return s.charAt(i);
        }

        static String write(Object o) {
            if (o == null)
                return "null";
            if (o instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                    b.append(b.length() > 1 ? "," : "").append(write(e.getKey().toString())).append(':').append(write(e.getValue()));
                return b.append('}').toString();
            }
            if (o instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object v : (List<?>) o)
                    b.append(b.length() > 1 ? "," : "").append(write(v));
                return b.append(']').toString();
            }
            if (o instanceof Number || o instanceof Boolean)
                return o.toString();
            StringBuilder b = new StringBuilder("\"");
            for (char c : o.toString().toCharArray())
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
            return b.append('"').toString();
        }
    }
}
