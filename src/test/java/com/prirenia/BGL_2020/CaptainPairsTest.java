/*
 * Robolectric tests for the captain's pairing, play-off, schedule and results screens, each
 * reached by logging in through CaptainRoomTest's helpers and tapping an item in the owner's room
 * menu. pick drives the player picker popup: it clicks a slot, reads every name the latest popup's
 * list offers, then clicks one row, so a test can check both what was offered and what was placed.
 * awaitToast lets asynchronous server replies finish before a toast's text is compared. Each test
 * checks a screen's starting values, saves, then reopens the screen from the same room to see the
 * saved state come back.
 */
package com.prirenia.BGL_2020;

import static com.prirenia.BGL_2020.CaptainRoomTest.OWNER;
import static com.prirenia.BGL_2020.CaptainRoomTest.loginAs;
import static com.prirenia.BGL_2020.CaptainRoomTest.nextDialog;
import static com.prirenia.BGL_2020.CaptainRoomTest.nextScreen;
import static com.prirenia.BGL_2020.CaptainRoomTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenia.BGL_2020.activity.CaptainRoomActivityNew;
import com.prirenia.BGL_2020.activity.CaptainRoomTieActivity;
import com.prirenia.BGL_2020.activity.CaptainScheduleActivity;
import com.prirenia.BGL_2020.activity.OwnerResultActivity;
import com.prirenia.BGL_2020.activity.OwnersRoomActivity;
import com.prirenia.BGL_2020.activity.ResultDetails;
import com.prirenia.BGL_2020.activity.SchedulePlayerListActivity;
import com.prirenia.BGL_2020.loader.DatabaseHelper;

import leagueserver.LeagueServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CaptainPairsTest extends AppTest {

    /** Sanjay Patil, a member and admin of Birdie Hunters, whose match today is tied. */
    static final String TIED_ADMIN = "9800000301";

    /** Taps a player slot and picks the player at that row of the picker; returns the names offered. */
    static String[] pick(Activity screen, int slot, int row) {
        // The click must come first, because the list read on the next line comes from whichever
        // popup the application shadow saw last, so this slot's picker has to be the one open.
        screen.findViewById(slot).performClick();
        ListView players = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvPopup);
        // Each row view is built fresh from the adapter with no recycled view, so names are read
        // exactly as the adapter binds them; an empty picker gives an empty array.
        String[] names = new String[players.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = text(players.getAdapter().getView(i, null, players), R.id.tv_team_name);
        }
        // The row's own view is passed as the clicked view, with row as both position and id,
        // which is what the item listener receives. The names returned are the ones offered before
        // this pick took effect.
        players.performItemClick(players.getAdapter().getView(row, null, players), row, row);
        return names;
    }

    static void awaitToast(String text) throws InterruptedException {
        // The label handed to await is the expected text itself; because equals is called on text,
        // a null latest toast never matches.
        await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void makeMyPairShowsTheSavedPairsAndSavesTheLaterGames() throws Exception {
        OwnersRoomActivity room = loginAs(OWNER);
        tapMenu(room, "Make my pair");
        CaptainRoomActivityNew pairs = nextScreen(room);
        View page = pairs.getWindow().getDecorView();
        assertEquals("Iron Men vs Sand Wedges", text(page, R.id.tv_teams));
        assertEquals("Meera Iyer", text(page, R.id.tv_g1_p1));
        assertEquals("Tarun Malhotra", text(page, R.id.tv_g2_p2));
        // The empty first slot of game 3 is what makes the first save below fail validation: games
        // 3 to 8 are not yet paired.
        assertEquals("", text(page, R.id.tv_g3_p1));

        // save is called directly with a null View, as an onClick handler would be; with game 3
        // unfilled it only shows a toast and the screen stays open.
        pairs.save(null);
        assertEquals("Please choose first player from Game3", ShadowToast.getTextOfLatestToast());

        // The players already placed in games 1 and 2 are not offered again.
        String[] offered = pick(pairs, R.id.tv_g3_p1, 0);
        assertEquals(12, offered.length);
        assertEquals("Nikhil Jain", offered[0]);
        int[] slots = {R.id.tv_g3_p2, R.id.tv_g4_p1, R.id.tv_g4_p2, R.id.tv_g5_p1, R.id.tv_g5_p2, R.id.tv_g6_p1,
                R.id.tv_g6_p2, R.id.tv_g7_p1, R.id.tv_g7_p2, R.id.tv_g8_p1, R.id.tv_g8_p2};
        // Picking row 0 each time fills the slots in order, and each placed player drops out of
        // the next picker, so the offers shrink by one: 11 for game 3's second slot (i = 0) down
        // to 1 for game 8's second slot (i = 10).
        for (int i = 0; i < slots.length; i++) {
            assertEquals(11 - i, pick(pairs, slots[i], 0).length);
        }
        pairs.save(null);
        // Saving goes to the server, so the toast is awaited rather than read at once; after it
        // the activity has finished itself.
        awaitToast("Pairs saved for Iron Men vs Sand Wedges.");
        assertTrue(pairs.isFinishing());

        // The menu is tapped again on the same room, and the new screen must show the later games
        // placed above, read back from the save.
        tapMenu(room, "Make my pair");
        CaptainRoomActivityNew again = nextScreen(room);
        assertEquals("Nikhil Jain", text(again.getWindow().getDecorView(), R.id.tv_g3_p1));
        assertEquals("Ritu Chawla", text(again.getWindow().getDecorView(), R.id.tv_g8_p2));
    }

    @Test
    public void playOffPairOpensOnlyForATiedMatchAndSaves() throws Exception {
        OwnersRoomActivity notTied = loginAs(OWNER);
        tapMenu(notTied, "Play Off pair");
        awaitToast("The match is not in tie breaking situation.");
        // The refusal is only a toast: peekNextStartedActivity is null, so no play-off screen was
        // started.
        assertTrue(shadowOf(notTied).peekNextStartedActivity() == null);

        OwnersRoomActivity room = loginAs(TIED_ADMIN);
        // The pairs of a match being played are locked: the server's message says so.
        tapMenu(room, "Make my pair");
        // Passing null lets nextDialog accept any showing non-progress dialog, here the lock
        // message returned by the server.
        Dialog locked = nextDialog(null);
        assertEquals("The pairs for Birdie Hunters vs Eagle Eyes are locked.",
                ((TextView) locked.findViewById(android.R.id.message)).getText().toString());
        locked.dismiss();

        tapMenu(room, "Play Off pair");
        CaptainRoomTieActivity tie = nextScreen(room);
        View page = tie.getWindow().getDecorView();
        assertEquals("Birdie Hunters vs Eagle Eyes", text(page, R.id.tv_teams));
        assertEquals("Sanjay Patil", text(page, R.id.tv_g1_p1));
        assertEquals("Lakshmi Narayan", text(page, R.id.tv_g1_p2));
        // The second player's picker offers three names and row 2 picks the third; joining them
        // turns the whole offer into one comparable string.
        assertEquals("Lakshmi Narayan,Imran Ali,Rekha Bose", String.join(",", pick(tie, R.id.tv_g1_p2, 2)));
        // The slot's text changes as soon as the pick is made, before any save.
        assertEquals("Rekha Bose", text(page, R.id.tv_g1_p2));
        tie.save(null);
        awaitToast("Play-off pair saved for Birdie Hunters vs Eagle Eyes.");
        assertTrue(tie.isFinishing());

        tapMenu(room, "Play Off pair");
        CaptainRoomTieActivity again = nextScreen(room);
        assertEquals("Rekha Bose", text(again.getWindow().getDecorView(), R.id.tv_g1_p2));
    }

    @Test
    public void theScheduleAndResultsListTheTeamsMatchesAndAreSaved() throws Exception {
        OwnersRoomActivity room = loginAs(OWNER);
        tapMenu(room, "Schedule");
        CaptainScheduleActivity schedule = nextScreen(room);
        ListView matches = schedule.findViewById(R.id.rv_schedule);
        // The adapter is attached only once the server reply has arrived, so its presence marks a
        // finished load.
        await("the team's matches", () -> matches.getAdapter() != null);
        assertEquals(1, matches.getAdapter().getCount());
        // Following the assertion's message, the plain-request count for the schedule script must
        // be zero.
        assertEquals("the team's schedule comes over https", 0, LeagueServer.plainHits("sql_team_member_and_schedule_final.php"));
        View match = matches.getAdapter().getView(0, null, matches);
        assertEquals("Match : 6", text(match, R.id.txt_match));
        assertEquals("Sand Wedges", text(match, R.id.txt_team2));
        // Tapping a match row starts the player list screen; getNextStartedActivity also takes
        // that intent off the queue.
        match.findViewById(R.id.ll_rootChild).performClick();
        assertEquals(SchedulePlayerListActivity.class.getName(),
                shadowOf(schedule).getNextStartedActivity().getComponent().getClassName());

        tapMenu(room, "Results");
        OwnerResultActivity results = nextScreen(room);
        ListView finished = results.findViewById(R.id.rv_result);
        await("the team's results", () -> finished.getAdapter() != null);
        assertEquals(1, finished.getAdapter().getCount());
        View result = finished.getAdapter().getView(0, null, finished);
        assertEquals("Match : 4", text(result, R.id.txt_match));
        result.findViewById(R.id.ll_rootChild).performClick();
        assertEquals(ResultDetails.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        // A fresh DatabaseHelper on the same application reads back what opening the schedule and
        // results stored: match 6 and match 4 each contain the owner's name.
        DatabaseHelper saved = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(saved.getResultData("6").contains("Meera Iyer"));
        assertTrue(saved.getResultData("4").contains("Meera Iyer"));

        // A team with no match to come shows the empty schedule panel.
        OwnersRoomActivity eagles = loginAs("9800000101");
        tapMenu(eagles, "Schedule");
        CaptainScheduleActivity none = nextScreen(eagles);
        View empty = none.findViewById(R.id.view_empty);
        // The empty panel becomes visible only after the reply, so its visibility is awaited
        // rather than asserted at once.
        await("the empty panel", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Schedule to be updated !!", text(empty, R.id.tv_empty_title));
    }
}
