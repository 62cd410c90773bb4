// Stand-in for the league web server's captain-room scripts (part of LeagueServer): OTP login, team members, admins, mobiles, ranks, tee-offs and pairs, built from stubs/league.json.
package leagueserver;

import leagueserver.LeagueServer.Reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The captain room's scripts. A member logs in with the mobile number of their member record
 * ({@code phone}); {@code type} is "O" for a team owner and "M" (the default) for a member,
 * {@code admin} "Y" for the team's admins. Every login reply carries a fresh 4-digit OTP, kept for that
 * number. Today's match is the team's match on the league's {@code today}; its {@code pairs} ("ENABLE"
 * while the captains may set them) are the players of its games 1-8, and {@code tie} ("YES") with
 * {@code play_off} ({@code status}, each team's two players) is its play-off. The writes change the
 * data, so later replies show them, and bump the members' or the schedule's version.
 */
final class CaptainRoom {

    private static final Map<String, String> OTPS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private CaptainRoom() {
    }

    static void routes(Map<String, LeagueServer.Endpoint> routes) {
        routes.put("ws_show_all_teams.php", CaptainRoom::teams);
        routes.put("ws_main_login_v3.php", CaptainRoom::login);
        routes.put("ws_show_user_credentials.php", CaptainRoom::credentials);
        routes.put("sql_show_my_team_members_for_owner.php", CaptainRoom::ownerMembers);
        routes.put("ws_assign_as_admin_by_owner.php", CaptainRoom::assignAdmin);
        routes.put("ws_add_new_owner.php", CaptainRoom::addMember);
        routes.put("ws_update_participant_mobile.php", CaptainRoom::updateMobile);
        routes.put("ws_update_participant_rank.php", CaptainRoom::updateRank);
        routes.put("ws_update_participant_tee_off.php", CaptainRoom::updateTeeOff);
        routes.put("update_perticipant_for_all_games_v3.php", CaptainRoom::savePairs);
        routes.put("update_perticipant_for_tie_breaker_game_v2.php", CaptainRoom::savePlayOff);
    }

    /** The OTP last sent to the mobile number, "" when none was. */
    static synchronized String otp(String mobile) {
        return OTPS.getOrDefault(mobile, "");
    }

    private static synchronized String newOtp(String mobile) {
        String otp = String.valueOf(1000 + RANDOM.nextInt(9000));
        OTPS.put(mobile, otp);
        return otp;
    }

    // ------------------------------------------------------------------ endpoints

    /** {"process_status":"Yes","process_message","team_data":[{"team_id","team_name"}]}. */
    static Reply teams(Map<String, String> params) throws Exception {
        JSONArray teams = LeagueServer.array("teams");
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < teams.length(); i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("team_id", teams.optJSONObject(i).optString("id"));
            row.put("team_name", teams.optJSONObject(i).optString("name"));
            rows.add(row);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("process_status", rows.isEmpty() ? "No" : "Yes");
        out.put("process_message", rows.size() + " teams");
        out.put("team_data", rows);
        return Reply.json(out);
    }

    /**
     * Login by mobile number ({@code username}); the resend asks with the number alone. An owner or
     * an admin gets {@code captain_data}, any other member {@code participant_data} and the
     * {@code accessible_message} that keeps them out of the captain room.
     */
    static Reply login(Map<String, String> params) throws Exception {
        String mobile = params.getOrDefault("username", "");
        JSONObject member = memberWhere("phone", mobile);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("process_status", member == null ? "No" : "Yes");
        out.put("process_message", member == null ? "Wrong credential." : "OTP sent to " + mobile);
        String type = member == null ? "" : member.optString("type", "M");
        String admin = member == null ? "" : member.optString("admin", "N");
        out.put("member_type", type);
        out.put("admin_status", admin);
        out.put("playing_today", "NO");
        out.put("accessible_message", "");
        out.put("OTP", member == null ? "" : newOtp(mobile));
        if (member != null) {
            JSONObject team = team(member.optString("team_id"));
            if (!type.equalsIgnoreCase("O") && !admin.equalsIgnoreCase("Y")) {
                out.put("accessible_message", "Hi " + member.optString("name") + ", only the owners and admins of "
                        + team.optString("name") + " can enter the captain room.");
            }
            Map<String, Object> block = new LinkedHashMap<>();
            block.put("member_name", member.optString("name"));
            block.put("member_id", member.optString("id"));
            block.put("team_id", team.optString("id"));
            block.put("team_name", team.optString("name"));
            block.put("team_image", team.optString("image"));
            block.put("participants_list", participants(team.optString("id")));
            todaysMatch(block, member, team);
            out.put("playing_today", block.remove("playing_today"));
            out.put(admin.equalsIgnoreCase("Y") ? "captain_data" : "participant_data", block);
        }
        return Reply.json(out);
    }

    /** A member's login mobile and current OTP, for their team's captain room. */
    static Reply credentials(Map<String, String> params) throws Exception {
        JSONObject member = memberWhere("id", params.getOrDefault("the_player_id", ""));
        String mobile = member == null ? "" : member.optString("phone");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("process_status", mobile.isEmpty() ? "NO" : "YES");
        out.put("mobile", mobile);
        out.put("otp", mobile.isEmpty() ? "" : otp(mobile).isEmpty() ? newOtp(mobile) : otp(mobile));
        return Reply.json(out);
    }

    /** {"process_sts":"yes","member_data":[{"member_name","colour_code","admin_status","member_id","display_participant_mobile"}]}. */
    static Reply ownerMembers(Map<String, String> params) throws Exception {
        String teamId = params.getOrDefault("team_id", "");
        List<Object> rows = new ArrayList<>();
        for (JSONObject m : Teams.members(teamId)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("member_name", m.optString("name"));
            row.put("colour_code", Teams.colourCode(m));
            row.put("admin_status", m.optString("admin", "N"));
            row.put("member_id", m.optString("id"));
            row.put("display_participant_mobile", m.optString("phone"));
            rows.add(row);
        }
        return Reply.json(LeagueServer.status(team(teamId).length() > 0, "member_data", rows));
    }

    static Reply assignAdmin(Map<String, String> params) throws Exception {
        JSONObject member = memberWhere("id", params.getOrDefault("the_member_id", ""));
        if (member == null) {
            return result("process_status", "no", "process_message", "No such member.");
        }
        member.put("admin", "Y");
        bump();
        return result("process_status", "yes", "process_message",
                member.optString("name") + " is now an admin of " + team(member.optString("team_id")).optString("name") + ".");
    }

    /** Adds a team owner by name and mobile to the team {@code my_team_id}. */
    static Reply addMember(Map<String, String> params) throws Exception {
        String name = params.getOrDefault("member_name", "").trim();
        String mobile = params.getOrDefault("mobile_number", "").trim();
        JSONObject team = team(params.getOrDefault("my_team_id", ""));
        String refused = team.length() == 0 ? "No such team."
                : name.isEmpty() ? "Please enter a name"
                : !mobile.matches("[0-9]{10}") ? "Please enter 10 digit mobile number"
                : memberWhere("phone", mobile) != null ? mobile + " is already a member's number." : null;
        if (refused != null) {
            return result("process_status", "no", "process_message", refused);
        }
        JSONArray all = LeagueServer.array("members");
        int id = 0;
        for (int i = 0; i < all.length(); i++) {
            id = Math.max(id, LeagueServer.num(all.optJSONObject(i).optString("id")));
        }
        JSONObject member = new JSONObject();
        member.put("id", String.valueOf(id + 1));
        member.put("name", name);
        member.put("membership_no", "M" + (id + 1));
        member.put("handicap", "");
        member.put("phone", mobile);
        member.put("email", "");
        member.put("team_id", team.optString("id"));
        member.put("captain", "no");
        member.put("type", "O");
        member.put("admin", "N");
        all.put(member);
        bump();
        return result("process_status", "yes", "process_message", name + " added to " + team.optString("name") + ".");
    }

    static Reply updateMobile(Map<String, String> params) throws Exception {
        JSONObject member = memberWhere("id", params.getOrDefault("member_id", ""));
        String mobile = params.getOrDefault("mobile_number", "").trim();
        JSONObject other = memberWhere("phone", mobile);
        String refused = member == null ? "No such member."
                : !mobile.matches("[0-9]{10}") ? "Enter 10 digit valid mobile number"
                : other != null && other != member ? mobile + " is already " + other.optString("name") + "'s number." : null;
        if (refused != null) {
            return result("process_status", "No", "process_message", refused);
        }
        member.put("phone", mobile);
        bump();
        return result("process_status", "Yes", "process_message", "Mobile number of " + member.optString("name") + " saved.");
    }

    /** member_rank "C" makes the member their team's captain (and the former captain a player), "M" a player. */
    static Reply updateRank(Map<String, String> params) throws Exception {
        JSONObject member = memberWhere("id", params.getOrDefault("member_id", ""));
        String rank = params.getOrDefault("member_rank", "");
        if (member == null || !rank.matches("[CM]")) {
            return result("process_status", "NO", "process_message", "No such member or rank.");
        }
        if (rank.equals("C")) {
            for (JSONObject m : Teams.members(member.optString("team_id"))) {
                m.put("captain", "no");
            }
        }
        member.put("captain", rank.equals("C") ? "yes" : "no");
        bump();
        return result("process_status", "YES", "process_message",
                member.optString("name") + (rank.equals("C") ? " is now the captain." : " is now a player."));
    }

    static Reply updateTeeOff(Map<String, String> params) throws Exception {
        JSONObject member = memberWhere("id", params.getOrDefault("member_id", ""));
        String tee = params.getOrDefault("teeoff_type", "").toUpperCase();
        if (member == null || !tee.matches("RED|WHITE|YELLOW")) {
            return result("process_status", "NO", "process_message", "No such member or tee.");
        }
        member.put("colour", tee);
        bump();
        return result("process_status", "YES", "process_message", member.optString("name") + " tees off from " + tee + ".");
    }

    /** Posts the team's players of today's games 1-8, game_N_player_ids "membership_no;membership_no". */
    static Reply savePairs(Map<String, String> params) throws Exception {
        JSONObject match = LeagueServer.byId(LeagueServer.array("matches")).get(params.getOrDefault("schedule_id", ""));
        String side = match == null ? null : side(match, params.getOrDefault("team_id", ""));
        if (side == null || !match.optString("pairs").equals("ENABLE")) {
            return result("process_sts", "No", "process_msg", "The pairs of this match cannot be changed.");
        }
        List<List<String>> pairs = new ArrayList<>();
        List<String> chosen = new ArrayList<>();
        for (int g = 1; g <= 8; g++) {
            List<String> ids = new ArrayList<>();
            for (String no : params.getOrDefault("game_" + g + "_player_ids", "").split(";")) {
                JSONObject m = memberWhere("membership_no", no);
                if (m == null || !m.optString("team_id").equals(params.get("team_id")) || chosen.contains(m.optString("id"))) {
                    return result("process_sts", "No", "process_msg", "Game" + g + ": choose two different players of your team.");
                }
                ids.add(m.optString("id"));
                chosen.add(m.optString("id"));
            }
            if (ids.size() != 2) {
                return result("process_sts", "No", "process_msg", "Game" + g + ": choose two players.");
            }
            pairs.add(ids);
        }
        for (int g = 1; g <= 8; g++) {
            game(match, g, true).put("team" + side + "_players", new JSONArray(pairs.get(g - 1)));
        }
        LeagueServer.bump("schedule");
        return result("process_sts", "Yes", "process_msg", "Pairs saved for " + teams(match) + ".");
    }

    /** Posts the team's two play-off players, game_5_participents "player_id;player_id". */
    static Reply savePlayOff(Map<String, String> params) throws Exception {
        JSONObject match = LeagueServer.byId(LeagueServer.array("matches")).get(params.getOrDefault("schedule_id", ""));
        String teamId = params.getOrDefault("team_id", "");
        String side = match == null ? null : side(match, teamId);
        JSONObject playOff = match == null ? null : match.optJSONObject("play_off");
        if (side == null || !match.optString("tie").equals("YES") || playOff == null
                || !playOff.optString("status").equals("ENABLE")) {
            return result("process_sts", "No", "process_msg", "The play-off pair of this match cannot be changed.");
        }
        String[] ids = params.getOrDefault("game_5_participents", "").split(";");
        for (String id : ids) {
            JSONObject m = memberWhere("id", id);
            if (ids.length != 2 || ids[0].equals(ids[1]) || m == null || !m.optString("team_id").equals(teamId)) {
                return result("process_sts", "No", "process_msg", "Choose two different players of your team.");
            }
        }
        playOff.put("team" + side + "_players", new JSONArray(Arrays.asList(ids)));
        LeagueServer.bump("schedule");
        return result("process_sts", "Yes", "process_msg", "Play-off pair saved for " + teams(match) + ".");
    }

    // ------------------------------------------------------------------ data helpers

    /**
     * Puts today's match of the team into a login's data block: teams, date, time, schedule_id,
     * match_id, game_id (the member's game, "" when not playing), the saved pairs, the play-off and
     * the status texts. A team with no match today gets empty values and pairs "DISABLE". playing_today
     * is "YES" when the member's game has the other team's players too.
     */
    static void todaysMatch(Map<String, Object> block, JSONObject member, JSONObject team) throws Exception {
        JSONObject match = null;
        JSONArray matches = LeagueServer.array("matches");
        String today = LeagueServer.section("league").optString("today");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.optJSONObject(i);
            if (m.optString("date").equals(today) && side(m, team.optString("id")) != null) {
                match = m;
            }
        }
        String side = match == null ? "" : side(match, team.optString("id"));
        Map<String, Object> selected = new LinkedHashMap<>();
        String gameId = "";
        for (int g = 1; g <= 8; g++) {
            JSONObject game = match == null ? null : game(match, g, false);
            JSONArray players = game == null ? null : game.optJSONArray("team" + side + "_players");
            List<String> numbers = new ArrayList<>();
            for (int p = 0; players != null && p < players.length(); p++) {
                JSONObject m = memberWhere("id", players.optString(p));
                numbers.add(m == null ? "" : m.optString("membership_no"));
                gameId = players.optString(p).equals(member.optString("id")) ? game.optString("id") : gameId;
            }
            selected.put("game_" + g + "_player_ids", String.join(";", numbers));
        }
        JSONObject playOff = match == null ? null : match.optJSONObject("play_off");
        JSONArray playOffPlayers = playOff == null ? null : playOff.optJSONArray("team" + side + "_players");
        List<String> playOffIds = new ArrayList<>();
        for (int p = 0; playOffPlayers != null && p < playOffPlayers.length(); p++) {
            playOffIds.add(playOffPlayers.optString(p));
        }
        boolean open = match != null && match.optString("pairs").equals("ENABLE");
        block.put("todays_match", match == null ? "NO" : "YES");
        JSONObject myGame = gameId.isEmpty() ? null : game(match, Integer.parseInt(gameId), false);
        JSONArray opponents = myGame == null ? null : myGame.optJSONArray("team" + (side.equals("1") ? "2" : "1") + "_players");
        block.put("playing_today", opponents == null || opponents.length() == 0 ? "NO" : "YES");
        block.put("teams", match == null ? "" : teams(match));
        block.put("date", match == null ? "" : match.optString("date"));
        block.put("date1", match == null ? "" : LeagueServer.readableDateTime(match.optString("date") + " 00:00").substring(0, 11));
        block.put("time", match == null ? "" : match.optString("time"));
        block.put("schedule_id", match == null ? "" : match.optString("id"));
        block.put("match_id", match == null ? "" : match.optString("id"));
        block.put("game_id", gameId);
        block.put("editable_field_status", open ? "ENABLE" : "DISABLE");
        block.put("editable_field_status_msg", match == null ? "There is no match for " + team.optString("name") + " today."
                : open ? "Choose the pairs for " + teams(match) + " before " + match.optString("time") + "."
                : "The pairs for " + teams(match) + " are locked.");
        block.put("selected_participants_data", selected);
        block.put("selected_tie_breaker_participants_data", String.join(";", playOffIds));
        block.put("edit_tie_breaker_participent_status", playOff == null ? "DISABLE" : playOff.optString("status", "DISABLE"));
        block.put("is_match_tie", match == null ? "NO" : match.optString("tie", "NO"));
    }

    /** "1" or "2": the team's side in the match, null when it does not play it. */
    static String side(JSONObject match, String teamId) {
        return teamId.isEmpty() ? null : match.optString("team1_id").equals(teamId) ? "1"
                : match.optString("team2_id").equals(teamId) ? "2" : null;
    }

    static String teams(JSONObject match) {
        return team(match.optString("team1_id")).optString("name") + " vs " + team(match.optString("team2_id")).optString("name");
    }

    /** The match's game number g (1-8); when it has none, null or (add) a new game without players. */
    static JSONObject game(JSONObject match, int g, boolean add) throws Exception {
        JSONArray games = match.optJSONArray("games");
        JSONObject game = games == null ? null : LeagueServer.byId(games).get(String.valueOf(g));
        if (game == null && add) {
            if (games == null) {
                games = new JSONArray();
                match.put("games", games);
            }
            game = new JSONObject().put("id", String.valueOf(g)).put("title", "Game " + g)
                    .put("team1_players", new JSONArray()).put("team2_players", new JSONArray());
            games.put(game);
        }
        return game;
    }

    /** The team's players as the pairing screens read them. */
    static List<Object> participants(String teamId) {
        List<Object> list = new ArrayList<>();
        for (JSONObject m : Teams.members(teamId)) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("player_id", m.optString("id"));
            p.put("membership_no", m.optString("membership_no"));
            p.put("player_name", m.optString("name"));
            p.put("handicap", m.optString("handicap"));
            list.add(p);
        }
        return list;
    }

    /** The first member whose field has the value, or null ("" matches nobody). */
    static JSONObject memberWhere(String field, String value) {
        return value.isEmpty() ? null : Teams.where(LeagueServer.array("members"), field, value);
    }

    static JSONObject team(String id) {
        JSONObject team = LeagueServer.byId(LeagueServer.array("teams")).get(id);
        return team == null ? new JSONObject() : team;
    }

    private static void bump() throws Exception {
        LeagueServer.bump("members");
    }

    private static Reply result(String statusKey, String status, String messageKey, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(statusKey, status);
        out.put(messageKey, message);
        return Reply.json(out);
    }
}
