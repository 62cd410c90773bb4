/*
 * Robolectric tests of the committee screen: one tab per committee group, a member list per tab, a
 * dial intent for a member's phone, and reuse of the saved committee until the server's data
 * version changes. tabs reads the screen's TabLayout. currentList waits for the list inside the
 * ViewPager's first child, then measures and lays it out by hand at a phone-sized frame.
 */
package com.prirenia.BGL_2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import leagueserver.LeagueServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommitteeActivityTest extends AppTest {

    static TabLayout tabs(AppCompatActivity screen) {
        return screen.findViewById(R.id.sliding_tabs);
    }

    static ListView currentList(AppCompatActivity screen) throws InterruptedException {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Pager children appear only after the data arrives, so both a child and its list's
        // adapter are awaited.
        await("the tab's list", () -> pager.getChildCount() > 0
                && ((ListView) pager.getChildAt(0).findViewById(R.id.list_group_a)).getAdapter() != null);
        ListView list = pager.getChildAt(0).findViewById(R.id.list_group_a);
        // measure and layout give the list a size, as it would have on screen.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void committeeTileShowsOneTabPerGroupAndCallsAMember() throws Exception {
        AppCompatActivity screen = openFromHome(R.id.tile_committee);
        await("committee tabs", () -> tabs(screen).getTabCount() > 0);
        assertEquals(2, tabs(screen).getTabCount());
        assertEquals("Executive Committee", tabs(screen).getTabAt(0).getText().toString());
        assertEquals("Tournament Committee", tabs(screen).getTabAt(1).getText().toString());

        ListView list = currentList(screen);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Suresh Kumar", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("suresh.kumar@league.example", ((TextView) row.findViewById(R.id.txt_email)).getText().toString());
        row.findViewById(R.id.txt_phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        // Tapping the phone starts ACTION_VIEW with a tel: URI rather than placing a call.
        assertEquals("tel:9811100001", dial.getDataString());
        // A member with no phone has no phone icon.
        View noPhone = list.getAdapter().getView(2, null, list);
        // Row 2 has no phone, so its phone view is GONE rather than empty.
        assertEquals(View.GONE, noPhone.findViewById(R.id.txt_phone).getVisibility());
    }

    @Test
    public void savedCommitteeIsShownUntilItsVersionChanges() throws Exception {
        openFromHome(R.id.tile_committee);
        // The first opening fetches the committee exactly once.
        await("the first fetch", () -> LeagueServer.hits("show_committee_details.php") == 1);
        // The marshal screen keeps its own version: opening it leaves the committee's cache valid.
        AppCompatActivity marshal = openFromHome(R.id.tile_marshal);
        await("marshal tabs", () -> tabs(marshal).getTabCount() > 0);

        int versionChecks = LeagueServer.hits("sql_data_version_update.php");
        AppCompatActivity again = openFromHome(R.id.tile_committee);
        // The reopened screen asks the version script first; the tabs are then built from the
        // saved copy, so the committee script is still at one hit.
        await("the version check", () -> LeagueServer.hits("sql_data_version_update.php") > versionChecks);
        await("committee tabs from the saved copy", () -> tabs(again).getTabCount() == 2);
        assertEquals(1, LeagueServer.hits("show_committee_details.php"));

        // The league empties its committee, which bumps its version: the screen fetches again.
        LeagueServer.load("src/test/resources/empty-league.json");
        openFromHome(R.id.tile_committee);
        await("the toast", () -> "There is no result".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, LeagueServer.hits("show_committee_details.php"));
    }

    @Test
    public void offlineWithNothingSavedSaysThereIsNoCommitteeResult() throws Exception {
        // Offline with nothing saved, the toast is already there without any wait, and no tab is
        // made.
        goOffline();
        AppCompatActivity screen = openFromHome(R.id.tile_committee);
        assertEquals("There is no committee result", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tabs(screen).getTabCount());
    }
}
