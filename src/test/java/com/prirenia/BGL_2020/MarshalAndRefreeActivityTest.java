/*
 * Checks the tile_marshal screen, which shows a Referees tab and a Marshals tab with names in the
 * list. A second opening must show both tabs again while show_marshal_details.php is requested
 * only once, so the second screen is built from the saved copy.
 */
package com.prirenia.BGL_2020;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import leagueserver.LeagueServer;

import org.junit.Test;

public class MarshalAndRefreeActivityTest extends AppTest {

    @Test
    public void refereeTileShowsRefereesAndMarshalsAndKeepsThemUntilTheVersionChanges() throws Exception {
        AppCompatActivity screen = openFromHome(R.id.tile_marshal);
        await("marshal tabs", () -> CommitteeActivityTest.tabs(screen).getTabCount() > 0);
        assertEquals("Referees", CommitteeActivityTest.tabs(screen).getTabAt(0).getText().toString());
        assertEquals("Marshals", CommitteeActivityTest.tabs(screen).getTabAt(1).getText().toString());
        ListView list = CommitteeActivityTest.currentList(screen);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("George Mathew", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());

        AppCompatActivity again = openFromHome(R.id.tile_marshal);
        await("marshal tabs from the saved copy", () -> CommitteeActivityTest.tabs(again).getTabCount() == 2);
        // One hit across two openings shows that the unchanged version kept the second opening off
        // the server.
        assertEquals(1, LeagueServer.hits("show_marshal_details.php"));
    }
}
