// Stand-in for the league web server's team and player scripts (part of LeagueServer): the teams by group, a team's members, schedule and results, the players list and a player's details, built from stubs/league.json.
package leagueserver;

import leagueserver.LeagueServer.Reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The teams and players scripts. A team's {@code owners} and {@code popup_image} come from its record;
 * its handicap is the sum of its members' handicaps and its played count the finished matches it
 * played. A member's tee-off {@code colour} is WHITE unless the record says otherwise; {@code captain}
 * "yes" gives the member rank "C". Games played count from the data's matches, and from
 * {@code last_season.matches} for the season before.
 */
final class Teams {

    private Teams() {
    }

    static void routes(Map<String, LeagueServer.Endpoint> routes) {
        routes.put("show_team_and_participants_details_v2.php", Teams::teams);
        routes.put("sql_team_member_and_schedule_final.php", Teams::teamPage);
        routes.put("show_all_participants_list.php", Teams::participants);
        routes.put("sql_show_member_details.php", Teams::memberDetails);
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * {"process_sts":"yes","team_and_participants_details":{"<group title>":[{"id","team","handicap",
     * "the_image_link","owners","total_played_by_the_team","the_team_popup_image_link"}...]...}}: groups
     * in the data's order, groups without teams left out; no team at all gives "no".
     */
    static Reply teams(Map<String, String> params) {
        Map<String, List<Object>> byGroup = new LinkedHashMap<>();
        JSONArray groups = LeagueServer.array("groups");
        for (int i = 0; i < groups.length(); i++) {
            byGroup.put(groups.optJSONObject(i).optString("title"), new ArrayList<>());
        }
        JSONArray teams = LeagueServer.array("teams");
        for (int i = 0; i < teams.length(); i++) {
            JSONObject t = teams.optJSONObject(i);
            int handicap = 0;
            for (JSONObject m : members(t.optString("id"))) {
                handicap += LeagueServer.num(m.optString("handicap"));
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", t.optString("id"));
            row.put("team", t.optString("name"));
            row.put("handicap", String.valueOf(handicap));
            row.put("the_image_link", t.optString("image"));
            row.put("owners", t.optString("owners"));
            row.put("total_played_by_the_team", String.valueOf(matches(t.optString("id"), true).size()));
            row.put("the_team_popup_image_link", t.optString("popup_image"));
            byGroup.computeIfAbsent(LeagueServer.groupTitle(t.optString("group")), k -> new ArrayList<>()).add(row);
        }
        byGroup.values().removeIf(List::isEmpty);
        return Reply.json(LeagueServer.status(!byGroup.isEmpty(), "team_and_participants_details", byGroup));
    }

    /**
     * A team's page, asked by team_id (or else team_name): {"member_data":[member...],
     * "schedule_data":[its upcoming matches...],"final_result_data":[its finished matches...]}, the
     * matches as the league schedule lists them, by date and time.
     */
    static Reply teamPage(Map<String, String> params) {
        JSONObject team = LeagueServer.byId(LeagueServer.array("teams")).get(params.getOrDefault("team_id", ""));
        if (team == null) {
            team = where(LeagueServer.array("teams"), "name", params.getOrDefault("team_name", ""));
        }
        String teamId = team == null ? "" : team.optString("id");
        List<Object> rows = new ArrayList<>();
        for (JSONObject m : members(teamId)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("member_id", m.optString("id"));
            row.put("member_name", m.optString("name"));
            row.put("team_name", team.optString("name"));
            row.put("handicap", m.optString("handicap"));
            int played = games(m.optString("id"), LeagueServer.array("matches")).size();
            row.put("total_played", String.valueOf(played));
            row.put("total_played_text", played + (played == 1 ? " game played" : " games played"));
            boolean captain = "yes".equals(m.optString("captain"));
            row.put("player_type", LeagueServer.section("league").optString(captain ? "captain_icon" : "player_icon"));
            row.put("member_rank", captain ? "C" : "M");
            row.put("colour", colour(m));
            row.put("colour_code", colourCode(m));
            row.put("participant_image", photo(m));
            row.put("display_participant_mobile", m.optString("phone"));
            rows.add(row);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("member_data", rows);
        out.put("schedule_data", matchRows(matches(teamId, false)));
        out.put("final_result_data", matchRows(matches(teamId, true)));
        return Reply.json(out);
    }

    /**
     * {"process_sts":"yes","all_participant_details":[{"id","participant_name","team","team_image",
     * "handicap","group_name"}...]}: every member of a team, by name.
     */
    static Reply participants(Map<String, String> params) {
        Map<String, JSONObject> teams = LeagueServer.byId(LeagueServer.array("teams"));
        JSONArray all = LeagueServer.array("members");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.optJSONObject(i);
            JSONObject team = teams.get(m.optString("team_id"));
            if (team == null) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", m.optString("id"));
            row.put("participant_name", m.optString("name"));
            row.put("team", team.optString("name"));
            row.put("team_image", team.optString("image"));
            row.put("handicap", m.optString("handicap"));
            row.put("group_name", LeagueServer.groupTitle(team.optString("group")));
            rows.add(row);
        }
        rows.sort((a, b) -> String.valueOf(a.get("participant_name")).compareToIgnoreCase(String.valueOf(b.get("participant_name"))));
        return Reply.json(LeagueServer.status(!rows.isEmpty(), "all_participant_details", rows));
    }

    /**
     * The member named member_name of the team named team_name: {"process_status":"yes",
     * "process_message","the_participant_name","the_handicap","colour","member_rank","colour_code",
     * "participant_image","played_data":[game...],"previous_year_played_data":[game...]}, each game
     * {"date","with","against","gm_status","game_id","match_id"}; an unknown member gives
     * process_status "no" and a message only.
     */
    static Reply memberDetails(Map<String, String> params) {
        JSONObject team = where(LeagueServer.array("teams"), "name", params.getOrDefault("team_name", ""));
        JSONObject member = null;
        for (JSONObject m : members(team == null ? "" : team.optString("id"))) {
            if (m.optString("name").equals(params.getOrDefault("member_name", ""))) {
                member = m;
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (member == null) {
            out.put("process_status", "no");
            out.put("process_message", "No such member");
            return Reply.json(out);
        }
        JSONObject lastSeason = LeagueServer.section("last_season");
        JSONArray previous = lastSeason.optJSONArray("matches");
        out.put("process_status", "yes");
        out.put("process_message", "Member details");
        out.put("the_participant_name", member.optString("name"));
        out.put("the_handicap", member.optString("handicap"));
        out.put("colour", colour(member));
        out.put("member_rank", "yes".equals(member.optString("captain")) ? "C" : "M");
        out.put("colour_code", colourCode(member));
        out.put("participant_image", photo(member));
        out.put("played_data", games(member.optString("id"), LeagueServer.array("matches")));
        out.put("previous_year_played_data", games(member.optString("id"), previous == null ? new JSONArray() : previous));
        return Reply.json(out);
    }

    // ------------------------------------------------------------------ data helpers

    static List<JSONObject> members(String teamId) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = LeagueServer.array("members");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("team_id").equals(teamId)) {
                list.add(all.optJSONObject(i));
            }
        }
        return list;
    }

    /** The team's finished matches, or its matches still to play, by date and time. */
    static List<JSONObject> matches(String teamId, boolean finished) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = LeagueServer.array("matches");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.optJSONObject(i);
            boolean plays = m.optString("team1_id").equals(teamId) || m.optString("team2_id").equals(teamId);
            if (plays && "finished".equals(m.optString("status")) == finished) {
                list.add(m);
            }
        }
        list.sort((a, b) -> (a.optString("date") + a.optString("time")).compareTo(b.optString("date") + b.optString("time")));
        return list;
    }

    static List<Object> matchRows(List<JSONObject> matches) {
        List<Object> rows = new ArrayList<>();
        for (JSONObject m : matches) {
            rows.add(LeagueServer.matchRow(m));
        }
        return rows;
    }

    /** The games of finished matches that the member played in: date, partner, opponents and result. */
    static List<Object> games(String memberId, JSONArray matches) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.optJSONObject(i);
            JSONArray games = m.optJSONArray("games");
            for (int j = 0; "finished".equals(m.optString("status")) && games != null && j < games.length(); j++) {
                JSONObject g = games.optJSONObject(j);
                for (int side = 1; side <= 2; side++) {
                    JSONArray players = g.optJSONArray("team" + side + "_players");
                    int at = players == null ? -1 : memberId.equals(players.optString(0)) ? 0 : memberId.equals(players.optString(1)) ? 1 : -1;
                    if (at < 0) {
                        continue;
                    }
                    int other = 3 - side;
                    int own = LeagueServer.num(g.optString("team" + side + "_score"));
                    int theirs = LeagueServer.num(g.optString("team" + other + "_score"));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("date", m.optString("date"));
                    row.put("with", LeagueServer.playerName(g, side, 1 - at));
                    row.put("against", LeagueServer.playerName(g, other, 0) + " & " + LeagueServer.playerName(g, other, 1));
                    row.put("gm_status", (own > theirs ? "Won " : own < theirs ? "Lost " : "Halved ") + own + " - " + theirs);
                    row.put("game_id", g.optString("id"));
                    row.put("match_id", m.optString("id"));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    static String colour(JSONObject member) {
        return member.optString("colour", "WHITE");
    }

    /** The handicap circle's colour: the member's colour_code, else their tee-off colour's. */
    static String colourCode(JSONObject member) {
        String tee = colour(member);
        String byTee = tee.equals("RED") ? "#E53935" : tee.equals("YELLOW") ? "#FDD835" : tee.equals("GRAY") ? "#90A4AE" : "#FFFFFF";
        return member.optString("colour_code", byTee);
    }

    /** The member's own photo URL, else the league's shared member_photo. */
    static String photo(JSONObject member) {
        return member.optString("photo", LeagueServer.section("league").optString("member_photo"));
    }

    static JSONObject where(JSONArray records, String key, String value) {
        for (int i = 0; i < records.length(); i++) {
            if (records.optJSONObject(i).optString(key).equals(value)) {
                return records.optJSONObject(i);
            }
        }
        return null;
    }
}
