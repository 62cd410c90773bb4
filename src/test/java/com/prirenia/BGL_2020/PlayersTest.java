/*
 * Checks the player search reached from the Team Details search box, a player's details screen,
 * and how the search's loading dialog ends when a fetch is refused, unreadable or failed. search
 * opens the screen and shown counts rows, counting a missing adapter as zero. loading looks
 * through Robolectric's shown dialogs for a showing ProgressDialog that belongs to the given
 * screen. The offline part of the first test relies on the list fetched earlier in that same test
 * having been saved.
 */
package com.prirenia.BGL_2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirenia.BGL_2020.activity.MemberDetailsActivity;
import com.prirenia.BGL_2020.activity.SearchMemberActivity;
import com.prirenia.BGL_2020.common.CommonUtils;

import leagueserver.LeagueServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayersTest extends AppTest {

    /** Opens the player search from the Team Details screen's search box. */
    static SearchMemberActivity search() throws Exception {
        AppCompatActivity teams = openFromHome(R.id.tile_teams);
        // Clicking the search box starts SearchMemberActivity rather than taking text on this
        // screen.
        teams.findViewById(R.id.edt_search).performClick();
        return ScheduleActivityTest.opened(teams, SearchMemberActivity.class);
    }

    static int shown(ListView list) {
        // A list without an adapter counts as empty, so await conditions can poll it before the
        // fetch has ended.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Whether the screen shows a loading dialog. */
    static boolean loading(Activity screen) {
        // The dialog's context is unwrapped to its base context and compared with the screen, so
        // dialogs from screens opened in earlier rounds of a loop are ignored.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()
                && ((ContextWrapper) d.getContext()).getBaseContext() == screen);
    }

    @Test
    public void searchListsThePlayersAndNarrowsThemByName() throws Exception {
        SearchMemberActivity screen = search();
        ListView list = screen.findViewById(R.id.list_group_a);
        await("the players", () -> shown(list) > 0);
        assertEquals(36, shown(list));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Ajay Kulkarni", TeamsTest.text(first, R.id.txt_name));
        assertEquals("Fairway Kings", TeamsTest.text(first, R.id.txt_team));
        assertEquals("11", TeamsTest.text(first, R.id.txt_handicap));
        assertEquals("Group A", TeamsTest.text(first, R.id.txt_group_name));

        EditText box = screen.findViewById(R.id.edt_search);
        // Lowercase "kapoor" matching one player whose name is capitalised shows the filter
        // ignores case; the list shrinks from 36 to 1.
        box.setText("kapoor");
        await("the filter", () -> shown(list) == 1);
        View match = list.getAdapter().getView(0, null, list);
        assertEquals("Nisha Kapoor", TeamsTest.text(match, R.id.txt_name));
        assertEquals("Group A", TeamsTest.text(match, R.id.txt_group_name));
        assertEquals(View.GONE, screen.findViewById(R.id.view_empty).getVisibility());

        // A text matching no one empties the list and must make the empty view visible.
        box.setText("nobody");
        await("no match", () -> shown(list) == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_empty).getVisibility());

        // Offline, the search lists the copy saved from the last fetch.
        goOffline();
        // With no connection, a fresh search screen must show all 36 saved players without
        // waiting.
        ListView saved = search().findViewById(R.id.list_group_a);
        assertEquals(36, shown(saved));
    }

    @Test
    public void aPlayerOpensTheirDetailsWithThisYearsAndLastYearsMatches() throws Exception {
        SearchMemberActivity screen = search();
        ListView list = screen.findViewById(R.id.list_group_a);
        await("the players", () -> shown(list) > 0);
        ((EditText) screen.findViewById(R.id.edt_search)).setText("arun menon");
        await("the filter", () -> shown(list) == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_rootChild).performClick();
        MemberDetailsActivity details = ScheduleActivityTest.opened(screen, MemberDetailsActivity.class);

        TabLayout tabs = details.findViewById(R.id.sliding_tabs);
        await("the tabs", () -> tabs.getTabCount() == 2);
        View page = details.getWindow().getDecorView();
        assertEquals("Arun Menon", TeamsTest.text(page, R.id.tv_name));
        assertEquals("Eagle Eyes", TeamsTest.text(page, R.id.tv_team_name));
        assertEquals("12", TeamsTest.text(page, R.id.tv_total_played));
        assertEquals("Current Year", tabs.getTabAt(0).getText().toString());
        assertEquals("Previous Year", tabs.getTabAt(1).getText().toString());

        ViewPager pager = details.findViewById(R.id.viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        RecyclerView thisYear = pages.getItem(0).getView().findViewById(R.id.rv_member_wonlist);
        assertEquals(2, thisYear.getAdapter().getItemCount());
        // A RecyclerView creates child views only when laid out, so it is measured and laid out at
        // 1080 by 1920 before its first child is read.
        thisYear.measure(0, 0);
        thisYear.layout(0, 0, 1080, 1920);
        View game = thisYear.getChildAt(0);
        assertEquals("2020-03-07", TeamsTest.text(game, R.id.tv_date));
        assertEquals("Deepa Rao", TeamsTest.text(game, R.id.tv_with_name));
        assertEquals("Vikram Shah & Priya Sen", TeamsTest.text(game, R.id.tv_against_name));
        // The status line joins the outcome and the game score, e.g. "Won" with 2 and 0.
        assertEquals("Won 2 - 0", TeamsTest.text(game, R.id.tv_status));

        pager.setCurrentItem(1);
        // The second page's view exists only after the pager has moved to it, hence the wait
        // before reading last year's single match.
        await("last year's page", () -> pages.getItem(1).getView() != null);
        RecyclerView lastYear = pages.getItem(1).getView().findViewById(R.id.rv_member_wonlist);
        assertEquals(1, lastYear.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedBadOrFailedFetchClosesTheLoading() throws Exception {
        // Both replies come with status 200: one where the server refuses with process_sts "NO",
        // and one that is not JSON. In each case the loading must close and the empty view show.
        for (String reply : new String[] {"{\"process_sts\":\"NO\"}", "oops"}) {
            LeagueServer.breakScript("show_all_participants_list.php", 200, reply);
            SearchMemberActivity screen = search();
            await("the loading to close on " + reply, () -> !loading(screen));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.view_empty).getVisibility());
        }
        // A 500 reply instead shows the no-internet toast, and once that toast is up no loading
        // dialog may remain on this screen.
        LeagueServer.breakScript("show_all_participants_list.php", 500, "");
        SearchMemberActivity failed = search();
        await("the toast", () -> CommonUtils.noInternetMessage.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading(failed));
    }
}
