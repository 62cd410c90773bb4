// Stand-in for the league web server's score card scripts (part of LeagueServer): a game's hole-by-hole score card and its updates, the waiting call, the pin statement and the Play Along page, built from stubs/league.json.
package leagueserver;

import leagueserver.LeagueServer.Reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The score card scripts. A game's {@code holes} holds its first team's result per hole (W, L, D, X,
 * or "-" for not played); the second team has the opposite. A posted result changes it, makes each
 * team's score ({@code team1_score}, {@code team2_score}) its holes won, is logged in the game's
 * {@code log} and bumps the schedule version. The pace of play counts {@code league.minutes_per_hole}
 * per hole from the match's time; the pin statement is {@code pin_positions}.
 */
final class ScoreCard {

    private ScoreCard() {
    }

    static void routes(Map<String, LeagueServer.Endpoint> routes) {
        routes.put("ws_get_points_list_against_hole_for_non_score.php",
                p -> Reply.json(holeCard(p.get("match_id"), p.get("game_id"), p.get("my_team_id"))));
        routes.put("update_points_against_hole_only_non_score.php", ScoreCard::updateHolePoints);
        routes.put("ws_i_am_waiting_api.php", ScoreCard::iAmWaiting);
        routes.put("pin_statement.php", ScoreCard::pinStatement);
        routes.put("play_along.php", ScoreCard::playAlong);
    }

    /**
     * The points list of a game as NewPlayersRoomActivity parses it, seen from my_team_id's side (the
     * match's first team when that team does not play it); each player's points on a hole are the
     * team's result.
     */
    static Map<String, Object> holeCard(String matchId, String gameId, String myTeamId) {
        Map<String, Object> out = new LinkedHashMap<>();
        JSONObject match = match(matchId);
        JSONObject game = match == null ? null : game(match, gameId);
        if (game == null) {
            out.put("process_status", "no");
            out.put("process_msg", "There is no such game");
            return out;
        }
        boolean first = !match.optString("team2_id").equals(myTeamId);
        Map<String, JSONObject> teams = LeagueServer.byId(LeagueServer.array("teams"));
        String my = match.optString(first ? "team1_id" : "team2_id"), opp = match.optString(first ? "team2_id" : "team1_id");
        String myName = teams.getOrDefault(my, new JSONObject()).optString("name");
        String oppName = teams.getOrDefault(opp, new JSONObject()).optString("name");
        out.put("process_status", "yes");
        out.put("process_msg", "");
        out.put("my_team_name", myName);
        out.put("my_team_id", my);
        out.put("oponent_team_name", oppName);
        out.put("oponent_team_id", opp);
        int[] count = new int[4]; // my holes won, the opponent's, halved, played
        for (int h = 1; h <= 18; h++) {
            char r = result(game, h, first);
            if (r != '-') {
                count[3] = h;
            }
            if (r == 'W' || r == 'L' || r == 'D') {
                count["WLD".indexOf(r)]++;
            }
        }
        out.put("my_current_hole_no", String.valueOf(Math.min(count[3] + 1, 18)));
        int lead = count[0] - count[1];
        out.put("final_game_result_text1", lead == 0 ? "All Square" : (lead > 0 ? myName : oppName) + " " + Math.abs(lead) + " UP");
        out.put("final_game_result_text2", "Thru " + count[3] + " of 18 holes");
        out.put("final_game_result_text3", myName + " won " + count[0] + ", " + oppName + " won " + count[1] + ", halved " + count[2]);
        JSONArray log = game.optJSONArray("log");
        out.put("last_update_final_text", log == null || log.length() == 0 ? "" : "Last updated: " + log.optString(log.length() - 1));
        out.put("score_update_final_log", log == null ? new JSONArray() : log);
        out.put("my_team_points_data", points(game, first ? "team1_players" : "team2_players", "my_points_against_hole", first));
        out.put("oponent_team_points_data", points(game, first ? "team2_players" : "team1_players", "oponent_points_against_hole", !first));
        Map<String, Object> status = new LinkedHashMap<>(), pace = new LinkedHashMap<>();
        String[] tee = match.optString("time", "07:00").split(":");
        int start = LeagueServer.num(tee[0]) * 60 + (tee.length > 1 ? LeagueServer.num(tee[1]) : 0);
        for (int h = 1; h <= 18; h++) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("my_team_wining_status_result", shown(result(game, h, first)));
            s.put("opponent_team_wining_status_result", shown(result(game, h, !first)));
            status.put(String.valueOf(h), s);
            int due = start + h * LeagueServer.section("league").optInt("minutes_per_hole", 15);
            pace.put(String.valueOf(h), Collections.singletonMap("pace_of_play_text",
                    String.format(Locale.ENGLISH, "Pace of play: hole %d due by %02d:%02d", h, due / 60 % 24, due % 60)));
        }
        out.put("hole_wise_winning_status", status);
        out.put("pace_of_play_data_arr", pace);
        Map<String, Object> games = new LinkedHashMap<>();
        JSONArray all = match.optJSONArray("games");
        for (int i = 0; all != null && i < all.length(); i++) {
            Map<String, Object> g = LeagueServer.fields(all.optJSONObject(i), "title", "history_web_link");
            g.put("game_id", all.optJSONObject(i).optString("id"));
            games.put(String.valueOf(i + 1), g);
        }
        out.put("game_data", games);
        return out;
    }

    /** {"1": {participant_id, participant_name, key: {"1": {"hole", "points"} ... "18"}}, "2": ...} for a team's players. */
    static Map<String, Object> points(JSONObject game, String playersKey, String key, boolean first) {
        Map<String, JSONObject> members = LeagueServer.byId(LeagueServer.array("members"));
        JSONArray ids = game.optJSONArray(playersKey);
        Map<String, Object> players = new LinkedHashMap<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            Map<String, Object> player = new LinkedHashMap<>();
            player.put("participant_id", ids.optString(i));
            player.put("participant_name", members.getOrDefault(ids.optString(i), new JSONObject()).optString("name"));
            Map<String, Object> holes = new LinkedHashMap<>();
            for (int h = 1; h <= 18; h++) {
                Map<String, Object> hole = new LinkedHashMap<>();
                hole.put("hole", String.valueOf(h));
                hole.put("points", shown(result(game, h, first)));
                holes.put(String.valueOf(h), hole);
            }
            player.put(key, holes);
            players.put(String.valueOf(i + 1), player);
        }
        return players;
    }

    /** A team's result on a hole: the game's "holes" letter for the first team, the opposite for the second. */
    static char result(JSONObject game, int hole, boolean first) {
        String holes = game.optString("holes");
        char r = hole <= holes.length() ? holes.charAt(hole - 1) : '-';
        return first || r == '-' ? r : "LWDX".charAt("WLDX".indexOf(r));
    }

    static String shown(char result) {
        return result == '-' ? "" : String.valueOf(result);
    }

    /**
     * A team's result on a hole (points W, L, D or X for updated_for_team_id) sets the hole for both
     * teams and is logged; the reply is the score card as logged_team_id sees it.
     */
    static Reply updateHolePoints(Map<String, String> p) {
        JSONObject match = match(p.get("match_id"));
        JSONObject game = match == null ? null : game(match, p.get("game_id"));
        int hole = LeagueServer.num(p.get("hole"));
        String points = String.valueOf(p.get("points")).toUpperCase(Locale.ENGLISH);
        if (game == null || hole < 1 || hole > 18 || points.length() != 1 || !"WLDX".contains(points)) {
            return Reply.json(Collections.singletonMap("process_status", "no"));
        }
        boolean first = !match.optString("team2_id").equals(p.get("updated_for_team_id"));
        char r = first ? points.charAt(0) : "LWDX".charAt("WLDX".indexOf(points));
        StringBuilder holes = new StringBuilder(game.optString("holes"));
        while (holes.length() < hole) {
            holes.append('-');
        }
        holes.setCharAt(hole - 1, r);
        String team = CaptainRoom.team(p.get("updated_for_team_id")).optString("name");
        try {
            game.put("holes", holes.toString());
            game.put("team1_score", String.valueOf(holes.chars().filter(c -> c == 'W').count()));
            game.put("team2_score", String.valueOf(holes.chars().filter(c -> c == 'L').count()));
            LeagueServer.bump("schedule");
            JSONArray log = game.optJSONArray("log");
            game.put("log", (log == null ? new JSONArray() : log).put("Hole " + hole + ": " + team + " " + points
                    + " by " + p.getOrDefault("updated_by", "")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return Reply.json(holeCard(p.get("match_id"), p.get("game_id"), p.get("logged_team_id")));
    }

    /** The waiting call's message: who waits, for which team, on which hole of which game. */
    static Reply iAmWaiting(Map<String, String> p) {
        JSONObject match = match(p.get("match_id"));
        JSONObject game = match == null ? null : game(match, p.get("game"));
        JSONObject member = LeagueServer.byId(LeagueServer.array("members")).get(p.get("logged_in_participant_id"));
        if (game == null || member == null) {
            return Reply.json(Collections.singletonMap("process_status", "no"));
        }
        String team = LeagueServer.byId(LeagueServer.array("teams")).getOrDefault(p.get("team_id"), new JSONObject()).optString("name");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("process_status", "yes");
        out.put("process_msg", member.optString("name") + " of " + team + " is waiting on hole " + p.get("hole")
                + " of " + game.optString("title") + ".");
        return Reply.json(out);
    }

    /** pin_statement.php: today's pin position of each hole. */
    static Reply pinStatement(Map<String, String> p) {
        JSONObject pins = LeagueServer.section("pin_positions");
        JSONArray holes = pins.optJSONArray("holes");
        StringBuilder h = new StringBuilder(page("Pin Positions, " + pins.optString("date")) + "<ol>\n");
        for (int i = 0; holes != null && i < holes.length(); i++) {
            h.append("<li>").append(LeagueServer.esc(holes.optString(i))).append("</li>\n");
        }
        return Reply.html(h.append("</ol>\n</body></html>\n").toString());
    }

    /** play_along.php?member_id=: each game of the member's team's match today (league.today) with its standing. */
    static Reply playAlong(Map<String, String> p) {
        JSONObject member = LeagueServer.byId(LeagueServer.array("members")).get(p.get("member_id"));
        if (member == null) {
            return Reply.html(page("Play Along") + "<p>No such member</p>\n</body></html>\n");
        }
        String team = member.optString("team_id");
        StringBuilder h = new StringBuilder(page("Play Along: " + member.optString("name")));
        JSONArray matches = LeagueServer.array("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.optJSONObject(i);
            JSONArray games = m.optJSONArray("games");
            if (!m.optString("date").equals(LeagueServer.section("league").optString("today")) || games == null
                    || !team.equals(m.optString("team1_id")) && !team.equals(m.optString("team2_id"))) {
                continue;
            }
            h.append("<h2>").append(LeagueServer.esc("Match " + m.optString("id") + ", " + m.optString("date") + " "
                    + m.optString("time"))).append("</h2>\n<ul>\n");
            for (int j = 0; j < games.length(); j++) {
                JSONObject g = games.optJSONObject(j);
                Map<String, Object> card = holeCard(m.optString("id"), g.optString("id"), team);
                h.append("<li>").append(LeagueServer.esc(g.optString("title") + ": " + card.get("final_game_result_text1") + ", "
                        + card.get("final_game_result_text2"))).append("</li>\n");
            }
            h.append("</ul>\n");
        }
        return Reply.html(h.append("</body></html>\n").toString());
    }

    static JSONObject match(String id) {
        return LeagueServer.byId(LeagueServer.array("matches")).get(id);
    }

    static JSONObject game(JSONObject match, String id) {
        JSONArray games = match.optJSONArray("games");
        return games == null ? null : LeagueServer.byId(games).get(id);
    }

    /** The start of an HTML page with that title as its heading. */
    static String page(String title) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + LeagueServer.esc(title)
                + "</title></head><body>\n<h1>" + LeagueServer.esc(title) + "</h1>\n";
    }
}
