/*
 * Tests the member's match screens: Today's Match, the score card with its eighteen hole pages,
 * Play Along and My Schedule, each opened from a home tile after a login. The helpers build on one
 * another. memberAsks and loginAs log a member in through the Captain Room's OTP request.
 * openScoreCard then opens Today's Match and continues to the card. chooseNine answers the
 * nine-hole dialog, and hole finds a hole's page among the pager's children. loadMatch6Game edits
 * one side's players in a game of match 6 and reloads the league, so a test can change the data
 * before logging in.
 */
package com.prirenia.BGL_2020;

import static com.prirenia.BGL_2020.CaptainRoomTest.OWNER;
import static com.prirenia.BGL_2020.CaptainRoomTest.askOtp;
import static com.prirenia.BGL_2020.CaptainRoomTest.loginAs;
import static com.prirenia.BGL_2020.ScheduleActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.BGL_2020.activity.MatchInfoActivity;
import com.prirenia.BGL_2020.activity.NewPlayersRoomActivity;
import com.prirenia.BGL_2020.activity.PinPositionActivity;
import com.prirenia.BGL_2020.activity.SchedulePlayerListActivity;
import com.prirenia.BGL_2020.activity.ShowChartActivity;
import com.prirenia.BGL_2020.common.SessionPrefs;

import leagueserver.LeagueServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Today's match, the score card, Play Along and My Schedule, for the member that the Captain Room's login
 * saved: Meera Iyer of Sand Wedges, who plays Game 1 of today's live match against Iron Men.
 */
public class ScoreCardTest extends AppTest {

    /** A member who is not the team's admin asks for an OTP: the login saves their match all the same. */
    static void memberAsks(String mobile) throws Exception {
        // The login counter is read before asking, so the await can tell this request's hit from
        // earlier ones; it also waits until some toast has been shown.
        int logins = LeagueServer.hits("ws_main_login_v3.php");
        askOtp(mobile);
        await("the login", () -> LeagueServer.hits("ws_main_login_v3.php") > logins && ShadowToast.getLatestToast() != null);
    }

    static MatchInfoActivity todaysMatch() throws Exception {
        return openFromHome(R.id.tile_todays_match);
    }

    /** The data's captain logs in, and Today's Match continues to the score card. */
    static NewPlayersRoomActivity openScoreCard() throws Exception {
        // The captain's login comes first because Today's Match works from the member that login
        // saved.
        loginAs(OWNER);
        MatchInfoActivity info = todaysMatch();
        info.findViewById(R.id.tv_match_info).performClick();
        NewPlayersRoomActivity card = opened(info, NewPlayersRoomActivity.class);
        ViewPager pager = card.findViewById(R.id.view_value);
        // All eighteen pages must be pager children before hole() can find one by its label.
        await("the holes", () -> pager.getChildCount() == 18);
        return card;
    }

    /** The page of that hole as the pager shows it. */
    static View hole(NewPlayersRoomActivity card, int hole) {
        ViewPager pager = card.findViewById(R.id.view_value);
        // Pages are matched by their "Hole N" label rather than by child index. For example, after
        // the back-nine choice the current item is 9, yet hole 1 is still found by its label.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_hole_no).equals("Hole " + hole)) {
                return pager.getChildAt(i);
            }
        }
        // A hole with no page fails the test with its number instead of returning null.
        throw new AssertionError("no page for hole " + hole);
    }

    /** Taps the front-nine or back-nine choice that the first score card after a login asks for. */
    static void chooseNine(int choice) throws InterruptedException {
        // The nine-hole dialog is taken to be the latest dialog and must be showing; the caller
        // passes the id of its front-nine or back-nine button.
        await("front 9 or back 9", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** Loads the data's league with the players of one side of a game of match 6 (Iron Men vs Sand Wedges) changed. */
    static void loadMatch6Game(int game, String side, JSONArray players) throws Exception {
        // The league JSON is changed in place. Games are indexed from zero, so game 2 is index 1.
        // The change is made in the match with id 6 before the whole league is passed to load.
        JSONObject league = league();
        JSONArray matches = league.getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            if (matches.getJSONObject(i).getString("id").equals("6")) {
                matches.getJSONObject(i).getJSONArray("games").getJSONObject(game - 1).put(side, players);
            }
        }
        load(league);
    }

    @Test
    public void todaysMatchShowsTheStateOfTheMembersGameAndContinuesToTheScoreCard() throws Exception {
        // Fairway Kings do not play today.
        memberAsks("9800000201");
        // A member whose team has no match today gets the no-match text and a button that finishes
        // the screen instead of opening the card.
        MatchInfoActivity none = todaysMatch();
        assertEquals("You do not have any match scheduled for today", text(none.getWindow().getDecorView(), R.id.tv_match_status_2));
        assertEquals("Return to Home Page", text(none.getWindow().getDecorView(), R.id.tv_match_info));
        none.findViewById(R.id.tv_match_info).performClick();
        assertTrue(none.isFinishing());

        // Iron Men have not set the players of Game 2, which Sunita Jain plays.
        loadMatch6Game(2, "team1_players", new JSONArray());
        // The member logs in after the edited league is loaded, so their saved match has the
        // emptied side, and the screen offers only a return.
        memberAsks("9800000403");
        View notSet = todaysMatch().getWindow().getDecorView();
        assertEquals("All the Best for your Match! You cannot proceed to the scorecard as the Opponent team's player "
                + "details are not submitted yet", text(notSet, R.id.tv_match_status_2));
        assertEquals("Return to Home Page", text(notSet, R.id.tv_match_info));

        // Reloading the stock league undoes the edit before the captain logs in; with both sides
        // set, the button continues to the score card.
        LeagueServer.load("stubs/league.json");
        loginAs(OWNER);
        MatchInfoActivity set = todaysMatch();
        assertEquals("Hi " + OWNER + ",", text(set.getWindow().getDecorView(), R.id.tv_match_status_1));
        assertEquals("All the Best for your Match!", text(set.getWindow().getDecorView(), R.id.tv_match_status_2));
        assertEquals("Continue to Scorecard", text(set.getWindow().getDecorView(), R.id.tv_match_info));
        set.findViewById(R.id.tv_match_info).performClick();
        assertEquals(NewPlayersRoomActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theScoreCardShowsEachHoleAndAHoleResultChangesItAndTheLiveScore() throws Exception {
        NewPlayersRoomActivity card = openScoreCard();
        chooseNine(R.id.tv_back9);
        assertEquals(9, ((ViewPager) card.findViewById(R.id.view_value)).getCurrentItem());
        View page = hole(card, 1);
        assertEquals("Sand Wedges", text(page, R.id.tv_my_team_name));
        assertEquals("Meera Iyer", text(page, R.id.tv_my_team_participant1_name));
        assertEquals("Gautam Roy", text(page, R.id.tv_my_team_participant2_name));
        // Hole 1 went to the opponents: each side's status letter agrees with its players' points,
        // L on the member's side and W on the other.
        assertEquals("L", text(page, R.id.tv_my_team_participant1_point));
        assertEquals("L", text(page, R.id.tvmy_team_wining_status));
        assertEquals("Iron Men", text(page, R.id.tv_opp_team_name));
        assertEquals("Harish Chandra", text(page, R.id.tv_opp_team_participant1_name));
        assertEquals("Pooja Verma", text(page, R.id.tv_opp_team_participant2_name));
        assertEquals("W", text(page, R.id.tv_opp_team_participant2_point));
        assertEquals("W", text(page, R.id.tvopp_team_wining_status));
        // Hole 3 is halved (D), and hole 4 is not yet played, shown as + for a player point and ?
        // for a side status. After holes 1 to 3 the opponents are one up.
        assertEquals("D", text(hole(card, 3), R.id.tvmy_team_wining_status));
        assertEquals("+", text(hole(card, 4), R.id.tv_my_team_participant1_point));
        assertEquals("?", text(hole(card, 4), R.id.tvopp_team_wining_status));
        View root = card.getWindow().getDecorView();
        assertEquals("Iron Men 1 UP", text(root, R.id.tv_result_txt1));
        assertEquals("Thru 3 of 18 holes", text(root, R.id.tv_result_txt2));

        // Sand Wedges win hole 4.
        hole(card, 4).findViewById(R.id.ll_top).performClick();
        // Tapping the top half of hole 4 opens the result dialog for the member's side; grid item
        // 0 is the win, as the redrawn W status shows.
        Dialog results = ShadowDialog.getLatestDialog();
        GridView grid = results.findViewById(R.id.grid_1);
        assertEquals("Sand Wedges", text(results.getWindow().getDecorView(), R.id.tv_myTeamName));
        // performItemClick only hands the view to the grid's item listener, so a freshly inflated
        // item view is enough.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        await("hole 4 redrawn", () -> text(hole(card, 4), R.id.tvmy_team_wining_status).equals("W"));
        assertEquals("W", text(hole(card, 4), R.id.tv_my_team_participant2_point));
        assertEquals("L", text(hole(card, 4), R.id.tvopp_team_wining_status));
        // The win cancels the one-hole deficit: the opponents' 1 UP becomes All Square, and the
        // holes played go from 3 to 4.
        assertEquals("All Square", text(root, R.id.tv_result_txt1));
        assertEquals("Thru 4 of 18 holes", text(root, R.id.tv_result_txt2));
        assertEquals("Last updated: Hole 4: Sand Wedges W by " + OWNER, text(root, R.id.tv_last_updated_text));

        // The live-game list then counts one hole won by each side, hole 1 and hole 4, as 1 - 1.
        ListView live = LiveGameShowTest.liveList(openFromHome(R.id.tile_current_game));
        assertEquals("Live: 1 - 1", text(live.getAdapter().getView(0, null, live), R.id.live_score_txt));
    }

    @Test
    public void aGameWithOnePlayerOnMySideShowsEachHole() throws Exception {
        // Only player 401 is set on the member's side of game 1, so that side's second name is
        // empty while the opponents still show two.
        loadMatch6Game(1, "team2_players", new JSONArray().put("401"));
        NewPlayersRoomActivity card = openScoreCard();
        chooseNine(R.id.tv_front9);
        View page = hole(card, 1);
        assertEquals("Meera Iyer", text(page, R.id.tv_my_team_participant1_name));
        assertEquals("", text(page, R.id.tv_my_team_participant2_name));
        assertEquals("Pooja Verma", text(page, R.id.tv_opp_team_participant2_name));
        assertEquals("L", text(page, R.id.tvmy_team_wining_status));
    }

    @Test
    public void theScoreLockOpensNoHoleResult() throws Exception {
        // WinDetailsAdapter's "Update net score" turns the lock on so.
        new SessionPrefs(RuntimeEnvironment.getApplication()).setNetScoreStatus("ENABLED");
        NewPlayersRoomActivity card = openScoreCard();
        chooseNine(R.id.tv_front9);
        Dialog nine = ShadowDialog.getLatestDialog();
        hole(card, 4).findViewById(R.id.ll_top).performClick();
        hole(card, 4).findViewById(R.id.ll_bottom).performClick();
        // Both halves of hole 4 were tapped, yet the latest dialog is still the nine-hole choice:
        // with the lock on, neither tap opens a result dialog.
        assertSame(nine, ShadowDialog.getLatestDialog());
    }

    @Test
    public void iAmWaitingSaysTheServersMessageAndTheCardsPickersAndLinksOpen() throws Exception {
        NewPlayersRoomActivity card = openScoreCard();
        chooseNine(R.id.tv_front9);
        card.findViewById(R.id.tv_iam_waiting).performClick();
        // The expected text names the member, their side, the hole and the game, as the server's
        // reply gives them.
        await("the message", () -> "Meera Iyer of Sand Wedges is waiting on hole 1 of Game 1.".equals(ShadowToast.getTextOfLatestToast()));

        card.findViewById(R.id.tv_drop_down_tab2).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView holes = picker.getContentView().findViewById(R.id.grid);
        // Item 2 of this picker moves the pager to item 11, labelled Hole 12, so the picker's grid
        // starts at hole 10.
        holes.performItemClick(holes.getAdapter().getView(2, null, holes), 2, 2);
        assertEquals(11, ((ViewPager) card.findViewById(R.id.view_value)).getCurrentItem());
        assertEquals("Hole 12", text(card.getWindow().getDecorView(), R.id.tv_show_hole));

        RecyclerView games = card.findViewById(R.id.rv_scoring);
        // The recycler is measured and laid out by hand so that its child views exist; child 1 is
        // the row for game 2.
        games.measure(0, 0);
        games.layout(0, 0, 1080, 100);
        assertEquals("Game 2", text(games.getChildAt(1), R.id.tv_game));
        games.getChildAt(1).performClick();
        WebView gameCard = opened(card, ShowChartActivity.class).findViewById(R.id.web_content);
        // The chart screen opened from that row loads the score card for match 6 and game 2.
        assertEquals("http://server.example/app/score_card.php?match_id=6&game_id=2", shadowOf(gameCard).getLastLoadedUrl());

        card.findViewById(R.id.tv_pin_position).performClick();
        WebView pins = opened(card, PinPositionActivity.class).findViewById(R.id.web_content);
        assertEquals("http://league-server.example/BGL2020/pin_statement.php?", shadowOf(pins).getLastLoadedUrl());
    }

    @Test
    public void playAlongLoadsTheMembersPage() throws Exception {
        loginAs(OWNER);
        WebView page = openFromHome(R.id.tile_play_along).findViewById(R.id.web_content);
        // The page's member id, 401, is the same id that match 6 lists for the logged-in member's
        // side.
        assertEquals("http://league-server.example/BGL2020/scorecard/play_along.php?member_id=401", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void myScheduleListsTheTeamsMatchesAndARowOpensItsScoreSheet() throws Exception {
        loginAs(OWNER);
        android.app.Activity schedule = openFromHome(R.id.tile_my_schedule);
        ListView list = schedule.findViewById(R.id.rv_schedule);
        await("the schedule", () -> list.getAdapter() != null);
        // My Schedule lists only the logged-in team's matches, here a single row for match 6;
        // tapping its root opens the player list.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Match : 6", text(row, R.id.txt_match));
        assertEquals("Iron Men", text(row, R.id.txt_team));
        assertEquals("Sand Wedges", text(row, R.id.txt_team2));
        row.findViewById(R.id.ll_rootChild).performClick();
        opened(schedule, SchedulePlayerListActivity.class);
    }
}
