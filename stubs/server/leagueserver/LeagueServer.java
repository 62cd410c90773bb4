// Stand-in for the league's web server (whose real one cannot be had), for the tests and the start command: answers the app's scripts from the JSON data file stubs/league.json.
package leagueserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The league's web server, played locally. The app's URLs name many hosts and path prefixes; with
 * {@code -Djdk.net.hosts.file=stubs/hosts} they all reach 127.0.0.1, and this server routes on the
 * request path's last segment (the script's file name). GET query and POST form fields are merged
 * into one parameter map. Every reply is built from the data file (loaded at start) and the request.
 * A path with an {@code images/} segment is answered with the file of that name under
 * {@code stubs/images/} (404 when there is none), so the image URLs that the data names show.
 *
 * <p>The app's https URLs reach the same routes on {@code stub.tlsport} (default 443), with the
 * self-signed certificate of the keystore {@code stubs/league-ssl.p12} (setting {@code stub.keystore};
 * password {@code bgl2020}; SAN of the https hosts), which the test JVM trusts through
 * {@code javax.net.ssl.trustStore}.
 *
 * <p>Settings (system properties): {@code stub.port} (default 80), {@code stub.tlsport} (default 443),
 * {@code stub.data} (default {@code stubs/league.json}).
 *
 * <p>To add an endpoint: write a {@code Reply name(Map<String,String> params)} method and put it in
 * {@link #ROUTES}. To add a data version field: append the section name to {@link #VERSION_FIELDS}.
 */
public final class LeagueServer {

    /** One answer: status, content type and body. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", JSONObject.wrap(value).toString());
        }

        static Reply text(String body) {
            return new Reply(200, "text/plain; charset=utf-8", body);
        }

        static Reply html(String body) {
            return new Reply(200, "text/html; charset=utf-8", body);
        }
    }

    interface Endpoint {
        Reply handle(Map<String, String> params) throws Exception;
    }

    /**
     * Fields of sql_data_version_update.php, in the order the app reads them by index:
     * [4] sponsors, [5] committee, [6] schedule/results, [7] marshal. Each value is the data's
     * versions.<name> ("0" when missing).
     */
    static final String[] VERSION_FIELDS = {
        "teams", "members", "notifications", "leaderboard", "sponsors", "committee", "schedule", "marshal"
    };

    /** Script file name -> endpoint. */
    static final Map<String, Endpoint> ROUTES = new HashMap<>();
    static {
        ROUTES.put("sql_data_version_update.php", LeagueServer::versions);
        ROUTES.put("show_committee_details.php", p -> peopleGroups("committee", "committee_details"));
        ROUTES.put("show_marshal_details.php", p -> peopleGroups("marshal", "marshal_details"));
        ROUTES.put("show_notification_details.php", LeagueServer::notifications);
        ROUTES.put("show_leaderboard_details.php", LeagueServer::leaderboard);
        ROUTES.put("leaderboard_table.html", LeagueServer::leaderboardTable);
        ROUTES.put("copd.html", LeagueServer::conditionsOfPlay);
        ROUTES.put("show_sponsors_details.php", LeagueServer::sponsors);
        ROUTES.put("sponsor_site.php", LeagueServer::sponsorSite);
        ROUTES.put("show_schedule_and_results_details_new_final.php", LeagueServer::schedule);
        ROUTES.put("score_card.php", LeagueServer::scoreCard);
        ROUTES.put("sync_the_result2_final.php", LeagueServer::syncResult);
        ROUTES.put("show_current_match_new2.php", LeagueServer::currentMatches);
        ROUTES.put("sync_the_match2.php", LeagueServer::syncMatch);
        Teams.routes(ROUTES);
        CaptainRoom.routes(ROUTES);
        ScoreCard.routes(ROUTES);
    }

    private static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<>();
    /** The same counts for the requests that came over plain http. */
    private static final Map<String, AtomicInteger> PLAIN_HITS = new ConcurrentHashMap<>();
    /** Scripts that a test has made fail: each answers with its reply until the next load. */
    private static final Map<String, Reply> BROKEN = new ConcurrentHashMap<>();
    private static boolean started;
    private static int port;
    /** The league data; guard with the class lock (later writes will change it). */
    private static JSONObject data;

    private LeagueServer() {
    }

    // ------------------------------------------------------------------ public API

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        port = Integer.getInteger("stub.port", 80);
        int tlsPort = Integer.getInteger("stub.tlsport", 443);
        data = read(System.getProperty("stub.data", "stubs/league.json"));
        final HttpServer server;
        final HttpsServer tlsServer;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        } catch (Exception e) {
            throw new IllegalStateException("stub server on ports " + port + ", " + tlsPort + ": " + e, e);
        }
        server.createContext("/", LeagueServer::serve);
        tlsServer.createContext("/", LeagueServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "league-stub");
            t.setDaemon(true);
            return t;
        }));
        // HttpServer's dispatcher thread inherits daemon status from the thread that starts it.
        tlsServer.setExecutor(server.getExecutor());
        Thread starter = new Thread(() -> {
            server.start();
            tlsServer.start();
        }, "league-stub-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    /** Replaces the league data with the file at dataPath and clears the hit counts. */
    public static synchronized void load(String dataPath) {
        data = read(dataPath);
        HITS.clear();
        PLAIN_HITS.clear();
        BROKEN.clear();
    }

    /** Makes the named script answer with this status and plain-text body until the next load (a server fault, for tests). */
    public static void breakScript(String script, int status, String body) {
        BROKEN.put(script, new Reply(status, "text/plain; charset=utf-8", body));
    }

    private static SSLContext tlsContext() throws Exception {
        char[] password = "bgl2020".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/league-ssl.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static JSONObject read(String dataPath) {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("league data " + dataPath + ": " + e, e);
        }
    }

    /** How many requests the named script (e.g. "show_committee_details.php") has had since start. */
    public static int hits(String script) {
        AtomicInteger n = HITS.get(script);
        return n == null ? 0 : n.get();
    }

    /** How many of the named script's requests since the last load came over plain http, not https. */
    public static int plainHits(String script) {
        AtomicInteger n = PLAIN_HITS.get(script);
        return n == null ? 0 : n.get();
    }

    /** The OTP that the captain room's login last sent to the mobile number ("" when none). */
    public static String otp(String mobile) {
        return CaptainRoom.otp(mobile);
    }

    /** Starts the server and keeps running. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("league stub server on 127.0.0.1:" + port + ", data "
                + System.getProperty("stub.data", "stubs/league.json"));
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ HTTP

    private static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String script = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            HITS.computeIfAbsent(script, k -> new AtomicInteger()).incrementAndGet();
            if (!(ex instanceof HttpsExchange)) {
                PLAIN_HITS.computeIfAbsent(script, k -> new AtomicInteger()).incrementAndGet();
            }
            Endpoint endpoint = ROUTES.get(script);
            int images = path.indexOf("/images/");
            if (BROKEN.containsKey(script)) {
                reply = BROKEN.get(script);
            } else if (images >= 0) {
                Path image = Paths.get("stubs/images", path.substring(images + "/images/".length()));
                reply = Files.isRegularFile(image) ? new Reply(200, "image/png", Files.readAllBytes(image))
                        : new Reply(404, "text/plain; charset=utf-8", "no such image: " + path);
            } else if (endpoint == null) {
                reply = new Reply(404, "text/plain; charset=utf-8", "no such script: " + script);
            } else {
                synchronized (LeagueServer.class) {
                    reply = endpoint.handle(params);
                }
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", "stub server error: " + e);
        }
        byte[] out = reply.body;
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    // ------------------------------------------------------------------ endpoints

    /** Plain text: the data's section versions, comma separated, in VERSION_FIELDS order. */
    static Reply versions(Map<String, String> params) {
        JSONObject v = section("versions");
        List<String> fields = new ArrayList<>();
        for (String name : VERSION_FIELDS) {
            fields.add(v.optString(name, "0"));
        }
        return Reply.text(String.join(",", fields));
    }

    /**
     * {"process_sts":"yes","<key>":{"<group title>":[{"id","name","phone","email","role"}...]...}}
     * from the data's array of {title, people}; groups keep the data's order, empty groups are left
     * out, and no people at all gives "no".
     */
    static Reply peopleGroups(String section, String key) {
        JSONArray groups = array(section);
        Map<String, Object> details = new LinkedHashMap<>();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.optJSONObject(i);
            JSONArray people = g.optJSONArray("people");
            List<Object> rows = new ArrayList<>();
            for (int j = 0; people != null && j < people.length(); j++) {
                JSONObject p = people.optJSONObject(j);
                rows.add(fields(p, "id", "name", "phone", "email", "role"));
            }
            if (!rows.isEmpty()) {
                details.put(g.optString("title"), rows);
            }
        }
        return Reply.json(status(!details.isEmpty(), key, details));
    }

    /** {"process_sts":"yes","notification_details":[{"id","title","message","date_time","date_time_text"}]}, newest first. */
    static Reply notifications(Map<String, String> params) {
        JSONArray all = array("notifications");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            list.add(all.optJSONObject(i));
        }
        list.sort(Comparator.comparing((JSONObject n) -> n.optString("date_time")).reversed());
        List<Object> rows = new ArrayList<>();
        for (JSONObject n : list) {
            Map<String, Object> row = fields(n, "id", "title", "message", "date_time");
            row.put("date_time_text", readableDateTime(n.optString("date_time")));
            rows.add(row);
        }
        return Reply.json(status(!rows.isEmpty(), "notification_details", rows));
    }

    /**
     * {"process_sts":"yes","leaderboard_image","leaderboard_weblink","leaderboard_details":{"<group title>":[row...]}},
     * rows from leaderboard.stats joined with teams and groups, best first.
     */
    static Reply leaderboard(Map<String, String> params) {
        JSONObject board = section("leaderboard");
        Map<String, List<Map<String, Object>>> byGroup = leaderboardRows();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("process_sts", byGroup.isEmpty() ? "no" : "yes");
        out.put("leaderboard_image", board.optString("image"));
        out.put("leaderboard_weblink", board.optString("weblink"));
        out.put("leaderboard_details", byGroup);
        return Reply.json(out);
    }

    /** The page leaderboard_weblink points at: the same rows as an HTML table per group. */
    static Reply leaderboardTable(Map<String, String> params) {
        StringBuilder h = new StringBuilder();
        String title = esc(section("league").optString("name")) + " Leader Board";
        h.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body>\n<h1>").append(title).append("</h1>\n");
        Map<String, List<Map<String, Object>>> byGroup = leaderboardRows();
        if (byGroup.isEmpty()) {
            h.append("<p>There is no result</p>\n");
        }
        String[] cols = {"team", "played", "won", "lost", "noresult", "points", "tb1", "tb2"};
        for (Map.Entry<String, List<Map<String, Object>>> g : byGroup.entrySet()) {
            h.append("<h2>").append(esc(g.getKey())).append("</h2>\n<table border=\"1\">\n")
                    .append("<tr><th>#</th><th>Team</th><th>P</th><th>W</th><th>L</th><th>NR</th>")
                    .append("<th>Pts</th><th>TB1</th><th>TB2</th></tr>\n");
            int pos = 0;
            for (Map<String, Object> row : g.getValue()) {
                h.append("<tr><td>").append(++pos).append("</td>");
                for (String c : cols) {
                    h.append("<td>").append(esc(String.valueOf(row.get(c)))).append("</td>");
                }
                h.append("</tr>\n");
            }
            h.append("</table>\n");
        }
        return Reply.html(h.append("</body></html>\n").toString());
    }

    /** copd.html: the data's conditions of play as a numbered list. */
    static Reply conditionsOfPlay(Map<String, String> params) {
        JSONArray lines = array("conditions_of_play");
        String title = esc(section("league").optString("name")) + " Conditions of Play";
        StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body>\n<h1>" + title + "</h1>\n<ol>\n");
        for (int i = 0; i < lines.length(); i++) {
            h.append("<li>").append(esc(lines.optString(i))).append("</li>\n");
        }
        return Reply.html(h.append("</ol>\n</body></html>\n").toString());
    }

    /**
     * {"process_sts":"YES"|"NO","sponsors_details":[{"id","ordering","sponsor","image","thumbnail","website",
     * "contact_no","description","contact_name","company_profile","phone","designation","encoded_image_data"}]},
     * by ordering; encoded_image_data is the Base64 of the sponsor's logo file (path from the working directory).
     */
    static Reply sponsors(Map<String, String> params) throws IOException {
        JSONArray all = array("sponsors");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            list.add(all.optJSONObject(i));
        }
        list.sort(Comparator.comparingInt((JSONObject s) -> num(s.optString("ordering"))));
        List<Object> rows = new ArrayList<>();
        for (JSONObject s : list) {
            Map<String, Object> row = fields(s, "id", "ordering", "sponsor", "image", "thumbnail", "website",
                    "contact_no", "description", "contact_name", "company_profile", "phone", "designation");
            byte[] logo = Files.readAllBytes(Paths.get(s.optString("logo")));
            row.put("encoded_image_data", Base64.getEncoder().encodeToString(logo));
            rows.add(row);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("process_sts", rows.isEmpty() ? "NO" : "YES");
        out.put("sponsors_details", rows);
        return Reply.json(out);
    }

    /** sponsor_site.php?id=: the sponsor's website, a page of its name, description, profile and contact. */
    static Reply sponsorSite(Map<String, String> params) {
        JSONObject s = byId(array("sponsors")).get(params.get("id"));
        if (s == null) {
            return new Reply(404, "text/plain; charset=utf-8", "no such sponsor: " + params.get("id"));
        }
        String name = esc(s.optString("sponsor"));
        return Reply.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + name
                + "</title></head><body>\n<h1>" + name + "</h1>\n<p>" + esc(s.optString("description"))
                + "</p>\n<p>" + esc(s.optString("company_profile")) + "</p>\n<p>Contact: "
                + esc(s.optString("contact_name")) + ", " + esc(s.optString("contact_no")) + ", "
                + esc(s.optString("phone")) + "</p>\n</body></html>\n");
    }

    // matches: [{id, group (group id), date "yyyy-MM-dd", time "HH:mm", team1_id, team2_id, status "upcoming"|"finished", text1, text2, images [url], games [{id, title, team1_players [member id, member id], team2_players [..], team1_score, team2_score, team1_ranks [rank, rank], team2_ranks [..], history_web_link}]}]
    /**
     * {"process_sts":"yes","schedule_and_results_details":{"<group title>":[matchRow...]...}}: every
     * group of the league in the data's order (a group without matches has an empty list), its
     * matches by date and time; no match at all gives "no".
     */
    static Reply schedule(Map<String, String> params) {
        Map<String, List<Map<String, Object>>> byGroup = new LinkedHashMap<>();
        JSONArray groups = array("groups");
        for (int i = 0; i < groups.length(); i++) {
            byGroup.put(groups.optJSONObject(i).optString("title"), new ArrayList<>());
        }
        JSONArray matches = array("matches");
        for (int i = 0; i < matches.length(); i++) {
            Map<String, Object> row = matchRow(matches.optJSONObject(i));
            byGroup.computeIfAbsent((String) row.get("group"), k -> new ArrayList<>()).add(row);
        }
        for (List<Map<String, Object>> rows : byGroup.values()) {
            rows.sort(Comparator.comparing((Map<String, Object> r) -> r.get("date") + " " + r.get("time")));
        }
        return Reply.json(status(matches.length() > 0, "schedule_and_results_details", byGroup));
    }

    /** {"show_current_match_details":[matchRow]} for the match the_result_id; an unknown id gives an empty list. */
    static Reply syncResult(Map<String, String> params) {
        JSONObject match = byId(array("matches")).get(params.getOrDefault("the_result_id", ""));
        List<Object> rows = new ArrayList<>();
        if (match != null) {
            rows.add(matchRow(match));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("show_current_match_details", rows);
        return Reply.json(out);
    }

    /** score_card.php?match_id=&game_id=: one game's players and points as an HTML page. */
    static Reply scoreCard(Map<String, String> params) {
        JSONObject match = byId(array("matches")).get(params.getOrDefault("match_id", ""));
        JSONArray games = match == null ? null : match.optJSONArray("games");
        JSONObject game = games == null ? null : byId(games).get(params.getOrDefault("game_id", ""));
        if (game == null) {
            return new Reply(404, "text/html; charset=utf-8", "<p>No such game</p>\n");
        }
        Map<String, JSONObject> teams = byId(array("teams"));
        StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Score Card</title>"
                + "</head><body>\n<h1>Match " + esc(match.optString("id")) + ", " + esc(game.optString("title"))
                + "</h1>\n<table border=\"1\">\n<tr><th>Team</th><th>Players</th><th>Points</th></tr>\n");
        for (int side = 1; side <= 2; side++) {
            JSONObject team = teams.getOrDefault(match.optString("team" + side + "_id"), new JSONObject());
            h.append("<tr><td>").append(esc(team.optString("name"))).append("</td><td>")
                    .append(esc(playerName(game, side, 0) + ", " + playerName(game, side, 1))).append("</td><td>")
                    .append(esc(game.optString("team" + side + "_score"))).append("</td></tr>\n");
        }
        return Reply.html(h.append("</table>\n</body></html>\n").toString());
    }

    /**
     * {"process_sts":"YES"|"NO","process_msg","show_current_match_details":[liveRow...]}: the matches
     * being played today (status "live"), by date and time; none gives "NO" with a message.
     */
    static Reply currentMatches(Map<String, String> params) {
        List<Map<String, Object>> rows = new ArrayList<>();
        JSONArray matches = array("matches");
        for (int i = 0; i < matches.length(); i++) {
            if ("live".equals(matches.optJSONObject(i).optString("status"))) {
                rows.add(liveRow(matches.optJSONObject(i)));
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> r) -> r.get("date") + " " + r.get("time")));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("process_sts", rows.isEmpty() ? "NO" : "YES");
        out.put("process_msg", rows.isEmpty() ? "No match is being played now" : "");
        out.put("show_current_match_details", rows);
        return Reply.json(out);
    }

    /** sync_the_match2.php, the_match_id: {"show_current_match_details":[liveRow]} (empty for no such match). */
    static Reply syncMatch(Map<String, String> params) {
        JSONObject match = byId(array("matches")).get(params.getOrDefault("the_match_id", ""));
        List<Object> rows = new ArrayList<>();
        if (match != null) {
            rows.add(liveRow(match));
        }
        return Reply.json(Collections.singletonMap("show_current_match_details", rows));
    }

    // ------------------------------------------------------------------ data helpers

    /**
     * A match as the app's schedule and result lists read it: {"id","teams","date","time",
     * "score_board","winner_name","results","image_name","team1","team2","team1_id","team2_id",
     * "team1_image_url","team2_image_url","text1","text2","group","button_status","result_data"}.
     * The result comes from the games' points, the winner's first ("Upcoming Match" until the match
     * is finished, "Live: 1 - 0" while it is live);
     * result_data is an object of games keyed "game_<id>", each with the keys the score sheets read.
     */
    static Map<String, Object> matchRow(JSONObject m) {
        Map<String, JSONObject> teams = byId(array("teams"));
        JSONObject team1 = teams.getOrDefault(m.optString("team1_id"), new JSONObject());
        JSONObject team2 = teams.getOrDefault(m.optString("team2_id"), new JSONObject());
        Map<String, Object> games = new LinkedHashMap<>();
        int points1 = 0;
        int points2 = 0;
        JSONArray list = m.optJSONArray("games");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject g = list.optJSONObject(i);
            Map<String, Object> game = new LinkedHashMap<>();
            game.put("title", g.optString("title"));
            for (int side = 1; side <= 2; side++) {
                game.put("team_" + side + "_score", g.optString("team" + side + "_score"));
                JSONArray ranks = g.optJSONArray("team" + side + "_ranks");
                for (int p = 0; p < 2; p++) {
                    String key = "team_" + side + "_participent_" + (p + 1);
                    game.put(key, playerName(g, side, p));
                    game.put(key + "_rank", ranks == null ? "" : ranks.optString(p));
                }
            }
            game.put("history_web_link", g.optString("history_web_link"));
            games.put("game_" + g.optString("id"), game);
            points1 += num(g.optString("team1_score"));
            points2 += num(g.optString("team2_score"));
        }
        boolean finished = "finished".equals(m.optString("status"));
        String board = points1 + " - " + points2;
        String winner = !finished || points1 == points2 ? "" : (points1 > points2 ? team1 : team2).optString("name");
        String result = "live".equals(m.optString("status")) ? "Live: " + board
                : !finished ? "Upcoming Match" : winner.isEmpty() ? "Match halved " + board
                : winner + " won " + Math.max(points1, points2) + " - " + Math.min(points1, points2);
        List<String> images = new ArrayList<>();
        JSONArray imageList = m.optJSONArray("images");
        for (int i = 0; imageList != null && i < imageList.length(); i++) {
            images.add(imageList.optString(i));
        }
        Map<String, Object> row = fields(m, "id");
        row.put("teams", team1.optString("name") + " vs " + team2.optString("name"));
        row.put("date", m.optString("date"));
        row.put("time", m.optString("time"));
        row.put("score_board", finished ? board : "");
        row.put("winner_name", winner);
        row.put("results", result);
        row.put("image_name", String.join(";", images));
        row.put("team1", team1.optString("name"));
        row.put("team2", team2.optString("name"));
        row.put("team1_id", m.optString("team1_id"));
        row.put("team2_id", m.optString("team2_id"));
        row.put("team1_image_url", team1.optString("image"));
        row.put("team2_image_url", team2.optString("image"));
        row.put("text1", m.optString("text1"));
        row.put("text2", m.optString("text2"));
        row.put("group", groupTitle(m.optString("group")));
        row.put("button_status", finished ? "ENABLE" : "DISABLE");
        row.put("result_data", games);
        return row;
    }

    /**
     * A match as the current-game screens read it: its matchRow, with the team logos under
     * "team1_image"/"team2_image" and "live_score_text" ("Live: 1 - 0") from its games' points.
     */
    static Map<String, Object> liveRow(JSONObject m) {
        Map<String, Object> row = matchRow(m);
        row.put("team1_image", row.get("team1_image_url"));
        row.put("team2_image", row.get("team2_image_url"));
        int points1 = 0;
        int points2 = 0;
        JSONArray games = m.optJSONArray("games");
        for (int i = 0; games != null && i < games.length(); i++) {
            points1 += num(games.optJSONObject(i).optString("team1_score"));
            points2 += num(games.optJSONObject(i).optString("team2_score"));
        }
        row.put("live_score_text", "Live: " + points1 + " - " + points2);
        return row;
    }

    /** The name of a game's player (side 1 or 2, index 0 or 1), "" when that place is not filled. */
    static String playerName(JSONObject game, int side, int index) {
        JSONArray players = game.optJSONArray("team" + side + "_players");
        JSONObject member = byId(array("members")).get(players == null ? "" : players.optString(index));
        return member == null ? "" : member.optString("name");
    }

    static String groupTitle(String groupId) {
        JSONObject group = byId(array("groups")).get(groupId);
        return group == null ? groupId : group.optString("title");
    }

    /**
     * Leader board rows per group title (groups in the data's order, empty groups left out), each
     * row {"points","team","played","won","lost","noresult","tb1","tb2","group","team_image"} as
     * strings, sorted by points, then tb1, then tb2, all descending.
     */
    static Map<String, List<Map<String, Object>>> leaderboardRows() {
        Map<String, JSONObject> teams = byId(array("teams"));
        Map<String, List<Map<String, Object>>> byGroup = new LinkedHashMap<>();
        Map<String, String> groupTitle = new HashMap<>();
        JSONArray groups = array("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.optJSONObject(i);
            groupTitle.put(g.optString("id"), g.optString("title"));
            byGroup.put(g.optString("title"), new ArrayList<>());
        }
        JSONArray stats = section("leaderboard").optJSONArray("stats");
        for (int i = 0; stats != null && i < stats.length(); i++) {
            JSONObject s = stats.optJSONObject(i);
            JSONObject team = teams.get(s.optString("team_id"));
            if (team == null) {
                continue;
            }
            String gid = team.optString("group");
            String title = groupTitle.getOrDefault(gid, gid);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("points", s.optString("points", "0"));
            row.put("team", team.optString("name"));
            for (String k : new String[] {"played", "won", "lost", "noresult", "tb1", "tb2"}) {
                row.put(k, s.optString(k, "0"));
            }
            row.put("group", title);
            row.put("team_image", team.optString("image"));
            byGroup.computeIfAbsent(title, k -> new ArrayList<>()).add(row);
        }
        Comparator<Map<String, Object>> best = Comparator
                .comparingInt((Map<String, Object> r) -> num(r.get("points")))
                .thenComparingInt(r -> num(r.get("tb1")))
                .thenComparingInt(r -> num(r.get("tb2")))
                .reversed();
        byGroup.values().removeIf(List::isEmpty);
        for (List<Map<String, Object>> rows : byGroup.values()) {
            rows.sort(best);
        }
        return byGroup;
    }

    static JSONObject section(String name) {
        JSONObject o = data.optJSONObject(name);
        return o == null ? new JSONObject() : o;
    }

    /** Raises the data's version of that section by one, so the app fetches it again. */
    static void bump(String section) throws Exception {
        JSONObject versions = section("versions");
        versions.put(section, String.valueOf(num(versions.optString(section)) + 1));
    }

    static JSONArray array(String name) {
        JSONArray a = data.optJSONArray(name);
        return a == null ? new JSONArray() : a;
    }

    static Map<String, JSONObject> byId(JSONArray a) {
        Map<String, JSONObject> m = new HashMap<>();
        for (int i = 0; i < a.length(); i++) {
            m.put(a.optJSONObject(i).optString("id"), a.optJSONObject(i));
        }
        return m;
    }

    /** The named fields of o, in that order, as strings ("" when missing). */
    static Map<String, Object> fields(JSONObject o, String... names) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String n : names) {
            m.put(n, o.optString(n, ""));
        }
        return m;
    }

    /** {"process_sts":"yes"|"no", key: value}. */
    static Map<String, Object> status(boolean any, String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("process_sts", any ? "yes" : "no");
        m.put(key, value);
        return m;
    }

    static int num(Object s) {
        try {
            return Integer.parseInt(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "2020-03-07 10:30:00" -> "07 Mar 2020, 10:30 AM"; anything unparsable is returned as it is. */
    static String readableDateTime(String s) {
        try {
            LocalDateTime t = LocalDateTime.parse(s.trim().replace(' ', 'T'));
            return t.format(DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.ENGLISH));
        } catch (Exception e) {
            return s;
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
