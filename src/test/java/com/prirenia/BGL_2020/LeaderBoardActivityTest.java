/*
 * Checks the leader board screen against the league data served by LeagueServer. It shows one tab
 * per group and one row per team with played, won, lost, points and two tie-break columns, and its
 * logo starts WebViewActivity with the web table. The tab and list lookups are borrowed from
 * CommitteeActivityTest. Each check on fetched data first waits with await, and an empty league
 * must give a toast and no tabs.
 */
package com.prirenia.BGL_2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.prirenia.BGL_2020.activity.WebViewActivity;

import leagueserver.LeagueServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LeaderBoardActivityTest extends AppTest {

    @Test
    public void leaderBoardTileShowsEachGroupsTableAndTheLogoOpensTheWebTable() throws Exception {
        AppCompatActivity screen = openFromHome(R.id.tile_leader_board);
        // Tabs exist only once the fetch has returned, so the test waits for at least one before
        // reading titles.
        await("leader board tabs", () -> CommitteeActivityTest.tabs(screen).getTabCount() > 0);
        assertEquals("Group A", CommitteeActivityTest.tabs(screen).getTabAt(0).getText().toString());
        assertEquals("Group B", CommitteeActivityTest.tabs(screen).getTabAt(1).getText().toString());

        ListView list = CommitteeActivityTest.currentList(screen);
        // Passing a null convertView makes the adapter build a fresh row, so rows are checked
        // without laying out the list.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Eagle Eyes", text(first, R.id.tv_team_name));
        assertEquals("2", text(first, R.id.team_p));
        assertEquals("2", text(first, R.id.team_w));
        assertEquals("0", text(first, R.id.team_l));
        assertEquals("4", text(first, R.id.team_pts));
        assertEquals("11", text(first, R.id.tv_team_tb1));
        assertEquals("3", text(first, R.id.tv_team_tb2));
        // The first row shows ll_tab_control while the third hides it, so that control's
        // visibility changes from row to row.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_tab_control).getVisibility());
        View third = list.getAdapter().getView(2, null, list);
        assertEquals("Birdie Hunters", text(third, R.id.tv_team_name));
        assertEquals("1", text(third, R.id.team_draw));
        assertEquals(View.GONE, third.findViewById(R.id.ll_tab_control).getVisibility());

        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The logo sits on the pager's first page. Under Robolectric the click only records the
        // started intent, so the activity is built from that intent by hand to check its header
        // and the URL it loads.
        pager.getChildAt(0).findViewById(R.id.img_logo).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("Leader Board", text(page.getWindow().getDecorView(), R.id.tv_HeaderTitle));
        WebView content = page.findViewById(R.id.web_content);
        assertEquals("http://server.example/app/leaderboard_table.html", shadowOf(content).getLastLoadedUrl());
    }

    @Test
    public void aLeagueWithNoTableSaysThereIsNoResult() throws Exception {
        // Loading the empty league before opening makes the screen's first fetch return no table,
        // so no tabs are ever added.
        LeagueServer.load("src/test/resources/empty-league.json");
        AppCompatActivity screen = openFromHome(R.id.tile_leader_board);
        await("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is no result", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CommitteeActivityTest.tabs(screen).getTabCount());
    }
}
