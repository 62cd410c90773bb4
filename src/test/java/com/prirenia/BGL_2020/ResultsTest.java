/*
 * Checks the results screen, which reuses the schedule list from ScheduleActivityTest. It shows
 * one tab per group, a row per match with its result text, and a ResultDetails screen listing the
 * match's games. A refresh there consults sql_data_version_update.php and fetches
 * sync_the_result2_final.php only when the schedule version has moved, which LeagueServer.hits
 * counts. The served league is edited through league() and load() to change what a refresh finds,
 * and breakScript makes a script reply badly to check that the shown result stays.
 */
package com.prirenia.BGL_2020;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.BGL_2020.activity.ResultDetails;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.loader.DatabaseHelper;

import leagueserver.LeagueServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResultsTest extends AppTest {

    @Test
    public void resultsTileListsEachGroupsMatchesWithTheirResults() throws Exception {
        AppCompatActivity screen = openFromHome(R.id.tile_results);
        ListView list = ScheduleActivityTest.scheduleList(screen);
        assertEquals("Results", text(screen.getWindow().getDecorView(), R.id.tv_HeaderTitle));
        // Three tabs are expected: Group A, Group B, and a third group that has no results yet.
        assertEquals(3, CommitteeActivityTest.tabs(screen).getTabCount());

        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Match : 1", text(first, R.id.txt_match));
        assertEquals("07", text(first, R.id.txt_day));
        assertEquals("MAR", text(first, R.id.txt_date));
        // A finished match reads "<winner> won X - Y", a tie reads "Match halved X - Y", and an
        // unplayed match reads "Upcoming Match".
        assertEquals("Eagle Eyes won 3 - 1", text(first, R.id.txt_result));
        assertEquals("Eagle Eyes", text(first, R.id.txt_team));
        assertEquals("Fairway Kings", text(first, R.id.txt_team2));
        assertEquals("Match halved 2 - 2", text(list.getAdapter().getView(1, null, list), R.id.txt_result));
        assertEquals("Upcoming Match", text(list.getAdapter().getView(2, null, list), R.id.txt_result));

        // Group B's match being played shows its score so far.
        ViewPager pager = screen.findViewById(R.id.viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // Pager pages are built only once shown, so the test moves to page 1 and waits for its
        // view before reading Group B's list.
        pager.setCurrentItem(1);
        await("the second tab", () -> pages.getItem(1).getView() != null);
        ListView groupB = pages.getItem(1).getView().findViewById(R.id.list_group_a);
        View live = groupB.getAdapter().getView(1, null, groupB);
        assertEquals("Match : 6", text(live, R.id.txt_match));
        // A match still being played shows "Live:" and its running score in place of a final
        // result.
        assertEquals("Live: 1 - 0", text(live, R.id.txt_result));
        pager.setCurrentItem(2);
        await("the third tab", () -> pages.getItem(2).getView() != null);
        // The third group has no matches, so its page shows the empty view instead of a list.
        View empty = pages.getItem(2).getView().findViewById(R.id.view_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Results yet to posted !!", text(empty, R.id.tv_empty_title));
        // Group B's rows were saved when its tab was made.
        try (Cursor saved = new DatabaseHelper(screen).getReadableDatabase()
                .rawQuery("SELECT results FROM results WHERE id = '4'", null)) {
            saved.moveToFirst();
            assertEquals("Green Jackets won 3 - 1", saved.getString(0));
        }
    }

    @Test
    public void aResultShowsItsGamesAndRefreshFetchesItOnlyWhenTheVersionMoved() throws Exception {
        AppCompatActivity screen = openFromHome(R.id.tile_results);
        ListView list = ScheduleActivityTest.scheduleList(screen);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_rootChild).performClick();
        ResultDetails details = ScheduleActivityTest.opened(screen, ResultDetails.class);
        View page = details.getWindow().getDecorView();
        ExpandableListView games = details.findViewById(R.id.list_group_result);
        // The details fill in after a fetch, so the test waits until both game groups exist.
        await("the games", () -> games.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("07 MAR 2020 - 07:00", text(page, R.id.txt_date_time));
        assertEquals("Eagle Eyes won 3 - 1", text(page, R.id.txt_result));
        // Child (1, 0) is the only row under the second game, whose team-two column shows "1"
        // before any change.
        View game = games.getExpandableListAdapter().getChildView(1, 0, true, null, games);
        assertEquals("Kiran Bhat", text(game, R.id.txt_playerOne));
        assertEquals("Nisha Kapoor", text(game, R.id.txt_playerTwo));
        assertEquals("Ajay Kulkarni", text(game, R.id.txt_playerThree));
        assertEquals("Farah Khan", text(game, R.id.txt_playerFour));
        assertEquals("1", text(game, R.id.txt_won2));

        // The first refresh fetches the result; then, with the version unchanged, it only says so.
        ExpandableListAdapter before = games.getExpandableListAdapter();
        details.findViewById(R.id.img_Refresh).performClick();
        await("the fetched result", () -> games.getExpandableListAdapter() != before);
        assertEquals(1, LeagueServer.hits("sync_the_result2_final.php"));
        details.findViewById(R.id.img_Refresh).performClick();
        await("the toast", () -> "Showing Latest Result".equals(ShadowToast.getTextOfLatestToast()));
        // Still one hit: with the version unchanged, the second refresh only toasts and skips the
        // results script.
        assertEquals(1, LeagueServer.hits("sync_the_result2_final.php"));

        // Game 2's second team wins a point and the schedule's version moves: refresh shows it.
        JSONObject league = league();
        // Moving the schedule version to "6" makes the saved result out of date; raising game 2's
        // team2_score to "2" turns 3 - 1 into 3 - 2.
        league.getJSONObject("versions").put("schedule", "6");
        league.getJSONArray("matches").getJSONObject(0).getJSONArray("games").getJSONObject(1).put("team2_score", "2");
        load(league);
        ExpandableListAdapter old = games.getExpandableListAdapter();
        details.findViewById(R.id.img_Refresh).performClick();
        await("the changed result", () -> games.getExpandableListAdapter() != old);
        assertEquals("Eagle Eyes won 3 - 2", text(page, R.id.txt_result));
        game = games.getExpandableListAdapter().getChildView(1, 0, true, null, games);
        assertEquals("2", text(game, R.id.txt_won2));
    }

    @Test
    public void aResultOpenedAfterAnotherWasRefreshedStillFetchesItsOwnChange() throws Exception {
        AppCompatActivity screen = openFromHome(R.id.tile_results);
        ListView list = ScheduleActivityTest.scheduleList(screen);
        // After the list was saved, the results version moves and match 2's second game changes.
        JSONObject league = league();
        league.getJSONObject("versions").put("schedule", "6");
        league.getJSONArray("matches").getJSONObject(1).getJSONArray("games").getJSONObject(1).put("team2_score", "3");
        load(league);

        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_rootChild).performClick();
        ResultDetails first = ScheduleActivityTest.opened(screen, ResultDetails.class);
        ExpandableListView firstGames = first.findViewById(R.id.list_group_result);
        await("the first result", () -> firstGames.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter saved = firstGames.getExpandableListAdapter();
        first.findViewById(R.id.img_Refresh).performClick();
        await("the fetched first result", () -> firstGames.getExpandableListAdapter() != saved);

        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_rootChild).performClick();
        ResultDetails second = ScheduleActivityTest.opened(screen, ResultDetails.class);
        ExpandableListView games = second.findViewById(R.id.list_group_result);
        await("the second result", () -> games.getExpandableListAdapter().getGroupCount() == 2);
        // Before its refresh, the second result shows the saved "2"; only after its own fetch does
        // it show "3".
        assertEquals("2", text(games.getExpandableListAdapter().getChildView(1, 0, true, null, games), R.id.txt_won2));
        ExpandableListAdapter old = games.getExpandableListAdapter();
        second.findViewById(R.id.img_Refresh).performClick();
        await("the fetched second result", () -> games.getExpandableListAdapter() != old);
        assertEquals("3", text(games.getExpandableListAdapter().getChildView(1, 0, true, null, games), R.id.txt_won2));
    }

    @Test
    public void aRefreshWithABadVersionLineOrNoMatchSaysSoAndKeepsTheResult() throws Exception {
        AppCompatActivity screen = openFromHome(R.id.tile_results);
        ListView list = ScheduleActivityTest.scheduleList(screen);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_rootChild).performClick();
        ResultDetails details = ScheduleActivityTest.opened(screen, ResultDetails.class);
        ExpandableListView games = details.findViewById(R.id.list_group_result);
        await("the games", () -> games.getExpandableListAdapter().getGroupCount() == 2);

        // A 200 reply of "oops" from the version script is unreadable, so the refresh must end in
        // the no-internet toast.
        LeagueServer.breakScript("sql_data_version_update.php", 200, "oops");
        details.findViewById(R.id.img_Refresh).performClick();
        // shownToastCount counts every toast since the test began, so the second wait needs a
        // count of 2.
        await("the toast", () -> ShadowToast.shownToastCount() == 1);
        assertEquals(CommonUtils.noInternetMessage, ShadowToast.getTextOfLatestToast());

        LeagueServer.load("stubs/league.json");
        // Next, the results script answers with an empty match list; that also toasts no-internet,
        // and the date and both games must stay on screen.
        LeagueServer.breakScript("sync_the_result2_final.php", 200, "{\"show_current_match_details\":[]}");
        details.findViewById(R.id.img_Refresh).performClick();
        await("the toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals(CommonUtils.noInternetMessage, ShadowToast.getTextOfLatestToast());
        assertEquals("07 MAR 2020 - 07:00", text(details.getWindow().getDecorView(), R.id.txt_date_time));
        assertEquals(2, games.getExpandableListAdapter().getGroupCount());
    }
}
