/*
 * Robolectric tests that drive the teams screen and a team's page through their views, as a user
 * would, and check what the screen shows. They also check the rows saved to the local database,
 * the dialogs and toasts shown, the intents started, and how often the LeagueServer stub was hit.
 * The helpers build on each other: teams() opens the tile and waits for tabs, openTeam() taps a
 * team's row and returns the started TeamDetails, and list() waits for a list's adapter. Other
 * tests reach the page from a match's details instead. Failure cases either load another league
 * file or make one server script reply with a set status and body before the screen is opened.
 */
package com.prirenia.BGL_2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.prirenia.BGL_2020.activity.MemberDetailsActivity;
import com.prirenia.BGL_2020.activity.ResultDetails;
import com.prirenia.BGL_2020.activity.ScheduleDetails;
import com.prirenia.BGL_2020.activity.SchedulePlayerListActivity;
import com.prirenia.BGL_2020.activity.TeamDetails;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.loader.DatabaseHelper;

import java.time.Duration;

import leagueserver.LeagueServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TeamsTest extends AppTest {

    /** Opens the teams screen from its tile and waits for its tabs. */
    static AppCompatActivity teams() throws Exception {
        AppCompatActivity screen = openFromHome(R.id.tile_teams);
        TabLayout tabs = CommitteeActivityTest.tabs(screen);
        // This waits for at least one tab, so callers get a filled screen. A league with no teams
        // never meets it, which is why the empty-league test opens the tile with openFromHome
        // directly.
        await("team tabs", () -> tabs.getTabCount() > 0);
        return screen;
    }

    /** Taps the team's row on the first tab and opens its page. */
    static TeamDetails openTeam(String name) throws Exception {
        AppCompatActivity screen = teams();
        // On a fresh screen the current list is the first tab's (Group A), so openTeam finds only
        // teams of that group.
        ListView list = CommitteeActivityTest.currentList(screen);
        // Each row is built fresh with getView(i, null, list) and compared on its txt_name text.
        // The loop does not stop at a match, so two rows with the same name are both clicked, and
        // an unknown name clicks nothing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.txt_name).equals(name)) {
                row.findViewById(R.id.ll_rootChild).performClick();
            }
        }
        // This returns the TeamDetails that the teams screen started, as found by the schedule
        // tests' shared helper.
        return ScheduleActivityTest.opened(screen, TeamDetails.class);
    }

    static ListView list(Activity screen, int id) throws InterruptedException {
        ListView list = screen.findViewById(id);
        // The adapter is what this waits for, so list() cannot be used where the adapter is meant
        // to stay null; the failed-load test reads the ListView directly instead.
        await("the list", () -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void teamsTileShowsTheTeamsOfEachGroup() throws Exception {
        AppCompatActivity screen = teams();
        TabLayout tabs = CommitteeActivityTest.tabs(screen);
        // The fixture league has two groups, and the tabs keep their order: Group A first, then
        // Group B.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Group A", tabs.getTabAt(0).getText().toString());
        assertEquals("Group B", tabs.getTabAt(1).getText().toString());

        ListView list = CommitteeActivityTest.currentList(screen);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Eagle Eyes", text(row, R.id.txt_name));
        assertEquals("Arun Menon & Deepa Rao", text(row, R.id.txt_cap));
        // This reads the teams table as stored by the screen's load. played comes back as the text
        // "2" from getString.
        try (Cursor saved = new DatabaseHelper(screen).getReadableDatabase()
                .rawQuery("SELECT name, played FROM teams WHERE id = '1'", null)) {
            saved.moveToFirst();
            assertEquals("Eagle Eyes", saved.getString(0));
            assertEquals("2", saved.getString(1));
        }

        // The first visit asks once for a rating and walks through the tutorial, a step a tap.
        Dialog rating = ShadowDialog.getShownDialogs().get(0);
        assertTrue(rating.isShowing());
        assertTrue(shadowOf((AlertDialog) rating).getMessage().toString().contains("rate and review"));
        // The main looper is advanced 500 ms so the delayed tutorial step is posted and drawn
        // before it is searched for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View decor = screen.getWindow().getDecorView();
        assertTrue(shows(decor, "Search for players"));
        // tap() finds the view by its exact text. If no view shows "GOT IT", find returns null and
        // performClick throws a NullPointerException.
        tap(decor, "GOT IT");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shows(decor, "List of all teams and players"));
        tap(decor, "GOT IT");
        assertFalse(shows(decor, "List of all teams and players"));
        // The screen is opened a second time, and every non-progress dialog shown so far is
        // counted. A count of 1 means only the first visit's rating prompt appeared. Progress
        // dialogs are left out because loading shows them on each visit.
        teams();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count());
    }

    @Test
    public void aLeagueWithNoTeamsSaysThereIsNoResult() throws Exception {
        // The server's data is swapped for an empty league before the screen opens, so the load
        // finds no teams.
        LeagueServer.load("src/test/resources/empty-league.json");
        AppCompatActivity screen = openFromHome(R.id.tile_teams);
        await("the toast", () -> "There is no result".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, CommitteeActivityTest.tabs(screen).getTabCount());
    }

    @Test
    public void aMatchsShowMembersLinkOpensTheTeamsPage() throws Exception {
        AppCompatActivity schedule = openFromHome(R.id.tile_schedule);
        ListView list = ScheduleActivityTest.scheduleList(schedule);
        // The first match of the schedule list is opened by clicking its ll_rootChild row. The
        // test then taps that match's show-members link for the second team.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_rootChild).performClick();
        ScheduleDetails match = ScheduleActivityTest.opened(schedule, ScheduleDetails.class);
        match.findViewById(R.id.txt_show_member_team2).performClick();
        TeamDetails page = ScheduleActivityTest.opened(match, TeamDetails.class);
        ListView members = list(page, R.id.list_group_a);
        // Vikram Shah is the first member of Fairway Kings in the fixture data, so this proves the
        // link opened that team's page.
        assertEquals("Vikram Shah", text(members.getAdapter().getView(0, null, members), R.id.txt_name));
    }

    /** Whether a view under root shows the text. */
    static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    static void tap(View root, String text) {
        find(root, text).performClick();
    }

    /**
     * This is a depth-first, pre-order search. It checks the view itself, then each child in index
     * order, and returns the first match. Only TextViews (and subclasses such as Button) can
     * match. The comparison is exact on getText().toString(), so "Got it" does not match "GOT IT".
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aTeamOpensItsPageWithItsMembersScheduleAndResults() throws Exception {
        TeamDetails page = openTeam("Fairway Kings");
        assertEquals("Fairway Kings", text(page.getWindow().getDecorView(), R.id.tv_HeaderTitle));
        ListView members = list(page, R.id.list_group_a);
        // A ListView with footer views wraps its adapter, and that adapter's count includes the
        // footers, so they are subtracted to count member rows only.
        assertEquals(4, members.getAdapter().getCount() - members.getFooterViewsCount());
        View first = members.getAdapter().getView(0, null, members);
        assertEquals("Vikram Shah", text(first, R.id.txt_name));
        assertEquals("9", text(first, R.id.txt_handicap));
        assertEquals("1", text(first, R.id.txt_total_played));
        assertEquals("M(4)*", text(page.getWindow().getDecorView(), R.id.txt_tab_list_c));

        // Tapping the txt_group_b label switches the page to its schedule list, list_group_b.
        // txt_group_c later shows the results list.
        page.findViewById(R.id.txt_group_b).performClick();
        ListView schedule = list(page, R.id.list_group_b);
        assertEquals(1, schedule.getAdapter().getCount());
        View match = schedule.getAdapter().getView(0, null, schedule);
        assertEquals("Match : 3", text(match, R.id.txt_match));
        assertEquals("Birdie Hunters", text(match, R.id.txt_team2));

        page.findViewById(R.id.txt_group_c).performClick();
        ListView results = list(page, R.id.list_group_c);
        assertEquals(1, results.getAdapter().getCount());
        View result = results.getAdapter().getView(0, null, results);
        assertEquals("Match : 1", text(result, R.id.txt_match));
        assertEquals("Eagle Eyes won 3 - 1", text(result, R.id.txt_result));
        // Both tables are counted in one query. One row each matches the single schedule row and
        // single result row shown for the team.
        try (Cursor saved = new DatabaseHelper(page).getReadableDatabase()
                .rawQuery("SELECT (SELECT count(*) FROM schedule), (SELECT count(*) FROM results)", null)) {
            saved.moveToFirst();
            assertEquals(1, saved.getInt(0));
            assertEquals(1, saved.getInt(1));
        }
        result.findViewById(R.id.ll_rootChild).performClick();
        // getNextStartedActivity returns the intent that the results row click started. Its ID
        // extra "1" matches "Match : 1".
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(ResultDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("ID"));
    }

    @Test
    public void aTeamWithNoUpcomingMatchSaysSoAndPopsUpItsLogo() throws Exception {
        TeamDetails page = openTeam("Eagle Eyes");
        // The logo popup is found among all shown dialogs as the one holding iv_full_screen.
        // orElse(null) lets assertNotNull report a readable message instead of throwing.
        Dialog popup = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.iv_full_screen) != null).findFirst().orElse(null);
        assertNotNull("the team's logo pops up", popup);
        assertTrue(popup.isShowing());
        ImageView logo = popup.findViewById(R.id.iv_full_screen);
        await("the logo from the server", () -> logo.getDrawable() != null);
        // A count of exactly one shows that the large logo was fetched from the server a single
        // time for the popup.
        assertEquals(1, LeagueServer.hits("eagle_eyes_large.png"));
        page.findViewById(R.id.txt_group_b).performClick();
        await("the toast", () -> "No upcoming matches".equals(ShadowToast.getTextOfLatestToast()));
        // With no upcoming match, the schedule tab shows the toast and makes view_empty visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_empty).getVisibility());
    }

    @Test
    public void theMembersSearchFiltersByName() throws Exception {
        TeamDetails page = openTeam("Fairway Kings");
        ListView members = list(page, R.id.list_group_a);
        ((EditText) page.findViewById(R.id.edt_search)).setText("farah");
        // The filter is awaited rather than read at once, and footers are subtracted as above. The
        // lower-case "farah" matching "Farah Khan" shows the search ignores case.
        await("the filter", () -> members.getAdapter().getCount() - members.getFooterViewsCount() == 1);
        View row = members.getAdapter().getView(0, null, members);
        assertEquals("Farah Khan", text(row, R.id.txt_name));
        assertEquals("24", text(row, R.id.txt_handicap));
        row.findViewById(R.id.ll_rootChild).performClick();
        Intent member = shadowOf(page).getNextStartedActivity();
        assertEquals(MemberDetailsActivity.class.getName(), member.getComponent().getClassName());
        // The member page gets the member's and the team's names as extras, not an id.
        assertEquals("Farah Khan", member.getStringExtra("member_name"));
        assertEquals("Fairway Kings", member.getStringExtra("team_name"));
    }

    @Test
    public void aScheduleRowOpensTheScoreSheetWithThatMatchsGames() throws Exception {
        TeamDetails page = openTeam("Fairway Kings");
        page.findViewById(R.id.txt_group_b).performClick();
        ListView schedule = list(page, R.id.list_group_b);
        schedule.getAdapter().getView(0, null, schedule).findViewById(R.id.ll_rootChild).performClick();
        SchedulePlayerListActivity sheet = ScheduleActivityTest.opened(page, SchedulePlayerListActivity.class);
        assertEquals("21 MAR 2020 - 08:00", text(sheet.getWindow().getDecorView(), R.id.txt_date_time));
        ExpandableListView games = sheet.findViewById(R.id.list_group_result);
        // The null check comes first, and && stops evaluation there, so the condition is false
        // rather than throwing while the games are still loading.
        await("the games", () -> games.getExpandableListAdapter() != null
                && games.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter adapter = games.getExpandableListAdapter();
        assertEquals("Game 1", adapter.getGroup(0));
        View game = adapter.getChildView(0, 0, true, null, games);
        assertEquals("Vikram Shah", text(game, R.id.txt_playerOne));
        assertEquals("Priya Sen", text(game, R.id.txt_playerTwo));
        assertEquals("Sanjay Patil", text(game, R.id.txt_playerThree));
        assertEquals("Lakshmi Narayan", text(game, R.id.txt_playerFour));

        // Refresh fetches the match again while the results version differs from the shown one.
        sheet.findViewById(R.id.img_Refresh).performClick();
        await("the match", () -> LeagueServer.hits("sync_the_result2_final.php") == 1);
        // A second refresh, after the shown version matches, only toasts "Showing Latest Result".
        // The hit count below stays at 1, so no second fetch was made.
        sheet.findViewById(R.id.img_Refresh).performClick();
        await("the toast", () -> "Showing Latest Result".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, LeagueServer.hits("sync_the_result2_final.php"));
    }

    @Test
    public void aScoreSheetRefreshWithNoMatchSaysSoAndKeepsTheSheet() throws Exception {
        TeamDetails page = openTeam("Fairway Kings");
        page.findViewById(R.id.txt_group_b).performClick();
        ListView schedule = list(page, R.id.list_group_b);
        schedule.getAdapter().getView(0, null, schedule).findViewById(R.id.ll_rootChild).performClick();
        SchedulePlayerListActivity sheet = ScheduleActivityTest.opened(page, SchedulePlayerListActivity.class);
        ExpandableListView games = sheet.findViewById(R.id.list_group_result);
        await("the games", () -> games.getExpandableListAdapter().getGroupCount() == 2);

        // The script now answers 200 with an empty match list. The refresh then shows
        // CommonUtils.noInternetMessage and leaves the date and both games as they were.
        LeagueServer.breakScript("sync_the_result2_final.php", 200, "{\"show_current_match_details\":[]}");
        sheet.findViewById(R.id.img_Refresh).performClick();
        await("the toast", () -> CommonUtils.noInternetMessage.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("21 MAR 2020 - 08:00", text(sheet.getWindow().getDecorView(), R.id.txt_date_time));
        assertEquals(2, games.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void typingInTheMembersSearchAfterTheirLoadFailedFiltersNothing() throws Exception {
        // The members-and-schedule script fails with status 500 and an empty body before the page
        // opens, so the members list never gets an adapter.
        LeagueServer.breakScript("sql_team_member_and_schedule_final.php", 500, "");
        TeamDetails page = openTeam("Fairway Kings");
        // The test waits for loading to end so that the failed load has finished before typing.
        await("the failed load", () -> !PlayersTest.loading(page));
        ((EditText) page.findViewById(R.id.edt_search)).setText("farah");
        // After typing, the list still has no adapter, so the search had nothing to filter.
        assertNull(((ListView) page.findViewById(R.id.list_group_a)).getAdapter());
    }
}
