/*
 * Checks the notification list in two cases. With the full league it shows three notifications,
 * newest first, each with its title, formatted time and text. With an empty league it shows the
 * empty-state view instead, whose link finishes the screen.
 */
package com.prirenia.BGL_2020;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import leagueserver.LeagueServer;

import org.junit.Test;

public class NotificationListTest extends AppTest {

    @Test
    public void notificationsTileListsTheLeaguesNotificationsNewestFirst() throws Exception {
        Activity screen = openFromHome(R.id.tile_notifications);
        ListView list = screen.findViewById(R.id.list_notification);
        await("notifications", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Round 1 results", ((TextView) row.findViewById(R.id.tv_noti_title)).getText().toString());
        // The time is shown as two-digit day, short month, year and a 12-hour clock with AM or PM.
        assertEquals("07 Mar 2020, 04:45 PM", ((TextView) row.findViewById(R.id.tv_noti_time)).getText().toString());
        assertEquals("Round 1 results and the leader board are up. Well played, everyone!",
                ((TextView) row.findViewById(R.id.tv_noti_details)).getText().toString());
        // With rows present, the empty view must stay GONE so it does not cover the list.
        assertEquals(View.GONE, screen.findViewById(R.id.view_empty).getVisibility());
    }

    @Test
    public void noNotificationsShowsTheEmptyState() throws Exception {
        LeagueServer.load("src/test/resources/empty-league.json");
        Activity screen = openFromHome(R.id.tile_notifications);
        View empty = screen.findViewById(R.id.view_empty);
        await("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No New Notifications !!", ((TextView) empty.findViewById(R.id.tv_empty_title)).getText().toString());
        empty.findViewById(R.id.tv_empty_redirect).performClick();
        // Clicking tv_empty_redirect finishes the activity, which isFinishing reports at once.
        assertEquals(true, screen.isFinishing());
    }
}
