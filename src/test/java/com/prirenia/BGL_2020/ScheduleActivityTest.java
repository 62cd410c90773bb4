/*
 * Drives the schedule screens under Robolectric against the test league server. The path runs from
 * the home tile, through the group tabs and a match's details, to its result sheet and a game's
 * score card. Each step is a click followed by the static opened helper. That helper takes the
 * intent the click started, checks its target class and builds that screen with setup. Other tests
 * reuse it. scheduleList reuses CommitteeActivityTest's tab and list lookups, and returns the
 * current tab's list only once a tab exists. Fetches are checked through LeagueServer's hit
 * counters, and one test first loads an empty league.
 */
package com.prirenia.BGL_2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirenia.BGL_2020.activity.ResultDetailsFromSchedule;
import com.prirenia.BGL_2020.activity.ScheduleDetails;
import com.prirenia.BGL_2020.activity.ShowChartActivity;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.loader.DatabaseHelper;

import leagueserver.LeagueServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScheduleActivityTest extends AppTest {

    /** Opens the screen that the last click in the given screen started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the screen's queue of started intents, so
        // each click can be opened only once; a second call for the same click gets the next
        // intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the started intent keeps its extras for the opened screen; setup runs it
        // through create, start, post-create, resume and visible before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static ListView scheduleList(AppCompatActivity screen) throws InterruptedException {
        TabLayout tabs = CommitteeActivityTest.tabs(screen);
        // The current list is looked up only after the tab layout has at least one tab.
        await("schedule tabs", () -> tabs.getTabCount() > 0);
        return CommitteeActivityTest.currentList(screen);
    }

    @Test
    public void scheduleTileShowsOneTabPerGroupWithItsMatches() throws Exception {
        AppCompatActivity screen = openFromHome(R.id.tile_schedule);
        ListView list = scheduleList(screen);
        TabLayout tabs = CommitteeActivityTest.tabs(screen);
        // Three tabs are expected, and the third is a group with no match, as the end of this test
        // checks.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Group A", tabs.getTabAt(0).getText().toString());
        assertEquals("Group B", tabs.getTabAt(1).getText().toString());
        assertEquals("Group C", tabs.getTabAt(2).getText().toString());

        // The first tab holds three matches. Row 0 is match 1: its date is split into a day field
        // and a month field, and its two sides sit in separate views.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("07", text(row, R.id.txt_day));
        assertEquals("MAR", text(row, R.id.txt_date));
        assertEquals("07:00", text(row, R.id.txt_time));
        assertEquals("Match : 1", text(row, R.id.txt_match));
        assertEquals("Eagle Eyes", text(row, R.id.txt_team));
        assertEquals("Fairway Kings", text(row, R.id.txt_team2));
        // The schedule is also saved in the app's database. For the row with id 3, the stored
        // teams column joins both sides with " vs ". The list shows the two sides in separate
        // views instead. The cursor closes at the end of the try block.
        try (Cursor saved = new DatabaseHelper(screen).getReadableDatabase()
                .rawQuery("SELECT teams FROM schedule WHERE id = '3'", null)) {
            saved.moveToFirst();
            assertEquals("Fairway Kings vs Birdie Hunters", saved.getString(0));
        }

        // Group C has no match: its tab shows the empty panel.
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Moving the pager to page 2 brings up the third fragment; its view stays null until then,
        // hence the await before findViewById.
        pager.setCurrentItem(2);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        await("the third tab", () -> pages.getItem(2).getView() != null);
        View empty = pages.getItem(2).getView().findViewById(R.id.view_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Schedule to be updated !!", text(empty, R.id.tv_empty_title));
    }

    @Test
    public void aMatchOpensItsDetailsWhoseResultListsTheGamesAndAGameOpensItsScoreCard() throws Exception {
        AppCompatActivity screen = openFromHome(R.id.tile_schedule);
        ListView list = scheduleList(screen);

        // An upcoming match has no result to show.
        list.getAdapter().getView(2, null, list).findViewById(R.id.ll_rootChild).performClick();
        ScheduleDetails upcoming = opened(screen, ScheduleDetails.class);
        assertEquals("Fairway Kings", text(upcoming.getWindow().getDecorView(), R.id.txt_team1));
        assertEquals("Buggies are allowed", text(upcoming.getWindow().getDecorView(), R.id.txt_text2));
        assertEquals(View.GONE, upcoming.findViewById(R.id.txt_show_result).getVisibility());

        // Row 0 is a played match. Its details join day, month, year and time into one line and
        // hide the second note, the reverse of row 2.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_rootChild).performClick();
        ScheduleDetails details = opened(screen, ScheduleDetails.class);
        View page = details.getWindow().getDecorView();
        assertEquals("07 MAR 2020 - 07:00", text(page, R.id.txt_date_time));
        assertEquals("Eagle Eyes", text(page, R.id.txt_team1));
        assertEquals("Fairway Kings", text(page, R.id.txt_team2));
        assertEquals("Played at the Old Course", text(page, R.id.txt_text1));
        assertEquals(View.GONE, details.findViewById(R.id.txt_text2).getVisibility());

        details.findViewById(R.id.txt_show_result).performClick();
        ResultDetailsFromSchedule result = opened(details, ResultDetailsFromSchedule.class);
        ExpandableListView games = result.findViewById(R.id.list_group_result);
        // Both a non-null adapter and exactly two groups are required before the sheet is
        // captured, so the later identity check has a filled adapter to compare against.
        await("the games", () -> games.getExpandableListAdapter() != null
                && games.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter sheet = games.getExpandableListAdapter();
        assertEquals("Game 1", sheet.getGroup(0));
        assertEquals("Game 2", sheet.getGroup(1));
        // With a null convertView the adapter inflates a fresh child row; it is outside the list,
        // yet its click listener still opens the score card further down.
        View game = sheet.getChildView(0, 0, true, null, games);
        assertEquals("Arun Menon", text(game, R.id.txt_playerOne));
        assertEquals("Deepa Rao", text(game, R.id.txt_playerTwo));
        assertEquals("Vikram Shah", text(game, R.id.txt_playerThree));
        assertEquals("Priya Sen", text(game, R.id.txt_playerFour));
        assertEquals("2", text(game, R.id.txt_won1));
        assertEquals("0", text(game, R.id.txt_won2));
        // Only the first side's first player carries a rank letter; the second side's rank view
        // holds an empty string.
        assertEquals("B", text(game, R.id.txt_team_1_participent_1_rank));
        assertEquals("", text(game, R.id.txt_team_2_participent_1_rank));

        // Refresh fetches this match by its ID while the results version differs from the shown one.
        result.findViewById(R.id.img_Refresh).performClick();
        // The refresh is detected by the adapter instance changing, not by its contents, so it is
        // seen even if the fetched games match the old ones.
        await("the fetched match", () -> games.getExpandableListAdapter() != sheet);
        // Exactly one hit on the result endpoint shows the refresh asked the server once.
        assertEquals(1, LeagueServer.hits("sync_the_result2_final.php"));
        assertEquals("07 MAR 2020 - 07:00", text(result.getWindow().getDecorView(), R.id.txt_date_time));

        // The row captured before the refresh still opens the chart screen, whose loaded address
        // carries match id 1 and game id 1 from that row.
        game.findViewById(R.id.ll_main_details).performClick();
        ShowChartActivity chart = opened(result, ShowChartActivity.class);
        WebView card = chart.findViewById(R.id.web_content);
        assertEquals("http://server.example/app/score_card.php?match_id=1&game_id=1", shadowOf(card).getLastLoadedUrl());
    }

    @Test
    public void aLeagueWithNoMatchesShowsTheEmptySchedulePanel() throws Exception {
        // With an empty league loaded before the tile is opened, the screen shows the empty panel
        // and creates no tabs.
        LeagueServer.load("src/test/resources/empty-league.json");
        AppCompatActivity screen = openFromHome(R.id.tile_schedule);
        View empty = screen.findViewById(R.id.view_empty);
        await("the empty panel", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Schedule to be updated !!", text(empty, R.id.tv_empty_title));
        assertEquals(0, CommitteeActivityTest.tabs(screen).getTabCount());
    }

    @Test
    public void aResultRefreshWithNoMatchOrWithGamesLackingAFieldSaysSo() throws Exception {
        AppCompatActivity screen = openFromHome(R.id.tile_schedule);
        ListView list = scheduleList(screen);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_rootChild).performClick();
        ScheduleDetails details = opened(screen, ScheduleDetails.class);
        details.findViewById(R.id.txt_show_result).performClick();
        ResultDetailsFromSchedule result = opened(details, ResultDetailsFromSchedule.class);
        ExpandableListView games = result.findViewById(R.id.list_group_result);
        await("the games", () -> games.getExpandableListAdapter().getGroupCount() == 2);

        // The result endpoint now answers 200 with an empty match array: the screen shows the
        // no-internet message and leaves the shown date line unchanged.
        LeagueServer.breakScript("sync_the_result2_final.php", 200, "{\"show_current_match_details\":[]}");
        result.findViewById(R.id.img_Refresh).performClick();
        // Robolectric counts toasts per test, so a count of 1 and then 2 marks the toast of each
        // refresh.
        await("the toast", () -> ShadowToast.shownToastCount() == 1);
        assertEquals(CommonUtils.noInternetMessage, ShadowToast.getTextOfLatestToast());
        assertEquals("07 MAR 2020 - 07:00", text(result.getWindow().getDecorView(), R.id.txt_date_time));

        // This reply has one match whose only game holds nothing but a title. It also ends in the
        // no-internet toast, and afterwards the latest dialog is no longer showing.
        LeagueServer.breakScript("sync_the_result2_final.php", 200, "{\"show_current_match_details\":[{\"id\":\"1\","
                + "\"teams\":\"\",\"date\":\"2020-03-07\",\"time\":\"07:00\",\"results\":\"\",\"image_name\":\"\","
                + "\"result_data\":{\"game_1\":{\"title\":\"Game 1\"}}}]}");
        result.findViewById(R.id.img_Refresh).performClick();
        await("the toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals(CommonUtils.noInternetMessage, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
