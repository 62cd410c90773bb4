/*
 * Checks the live-match list and each match's score sheet against data from LeagueServer. liveList
 * waits for the list's adapter, and openFirstMatch clicks the first row and returns the
 * LiveScoreDetails it starts. firstGame and firstGameScore return null until the sheet has games,
 * so they can be polled inside await conditions. The tests cover the list row, an empty league
 * followed by a refresh, the score card link, a score changed on the server, and two refreshes
 * whose replies fail.
 */
package com.prirenia.BGL_2020;

import static com.prirenia.BGL_2020.ScheduleActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.prirenia.BGL_2020.activity.LiveScoreDetails;
import com.prirenia.BGL_2020.activity.ShowChartActivity;

import java.time.Duration;

import leagueserver.LeagueServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LiveGameShowTest extends AppTest {

    /**
     * The list has no adapter until the matches arrive, so callers get a list whose rows can be
     * built at once.
     */
    static ListView liveList(Activity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.list_current_game);
        await("the live matches", () -> list.getAdapter() != null);
        return list;
    }

    static LiveScoreDetails openFirstMatch() throws Exception {
        Activity screen = openFromHome(R.id.tile_current_game);
        ListView list = liveList(screen);
        // The click must hit the row's ll_rootChild, so the row is built from the adapter first;
        // opened then picks up the LiveScoreDetails this click started.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_rootChild).performClick();
        return opened(screen, LiveScoreDetails.class);
    }

    /** The first game's row of the score sheet, or null while the sheet has no games. */
    static View firstGame(Activity details) {
        ExpandableListView games = details.findViewById(R.id.list_game_result);
        ExpandableListAdapter sheet = games.getExpandableListAdapter();
        // Asking for child (0, 0) on an empty sheet has no row to build, so a missing adapter or
        // zero groups gives null instead.
        return sheet == null || sheet.getGroupCount() == 0 ? null : sheet.getChildView(0, 0, true, null, games);
    }

    static String firstGameScore(Activity details) {
        View game = firstGame(details);
        // txt_won1 carries team one's score in that game: the test that sets team1_score to "2"
        // expects this text to turn from "1" to "2".
        return game == null ? null : text(game, R.id.txt_won1);
    }

    @Test
    public void currentGameTileListsTheMatchesBeingPlayed() throws Exception {
        ListView list = liveList(openFromHome(R.id.tile_current_game));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("14", text(row, R.id.txt_day));
        // The date is split in two: txt_day holds the day, and txt_date holds the month and year
        // on two lines joined by a newline.
        assertEquals("MAR\n2020", text(row, R.id.txt_date));
        assertEquals("07:30", text(row, R.id.txt_time));
        assertEquals("Iron Men", text(row, R.id.txt_team));
        assertEquals("Sand Wedges", text(row, R.id.txt_team2));
        assertEquals("Live: 1 - 0", text(row, R.id.live_score_txt));
    }

    @Test
    public void noMatchBeingPlayedToastsTheServersMessageAndRefreshFetchesAgain() throws Exception {
        LeagueServer.load("src/test/resources/empty-league.json");
        Activity screen = openFromHome(R.id.tile_current_game);
        await("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No match is being played now", ShadowToast.getTextOfLatestToast());

        // Reloading the full league and pressing refresh must fetch again and fill the same screen
        // with one row without reopening it.
        LeagueServer.load("stubs/league.json");
        screen.findViewById(R.id.img_Refresh).performClick();
        assertEquals(1, liveList(screen).getAdapter().getCount());
    }

    @Test
    public void aMatchOpensItsScoreSheetAndAGameOpensItsScoreCard() throws Exception {
        LiveScoreDetails details = openFirstMatch();
        await("the games", () -> firstGame(details) != null);
        ExpandableListAdapter sheet = ((ExpandableListView) details.findViewById(R.id.list_game_result)).getExpandableListAdapter();
        View game = firstGame(details);
        assertEquals("Game 1", sheet.getGroup(0));
        assertEquals("Game 2", sheet.getGroup(1));
        assertEquals("Harish Chandra", text(game, R.id.txt_playerOne));
        assertEquals("Pooja Verma", text(game, R.id.txt_playerTwo));
        assertEquals("Meera Iyer", text(game, R.id.txt_playerThree));
        assertEquals("Gautam Roy", text(game, R.id.txt_playerFour));
        assertEquals("1", text(game, R.id.txt_won1));
        assertEquals("", text(game, R.id.txt_won2));
        assertEquals(2, ((ViewPager) details.findViewById(R.id.sliderOne_Viewpager)).getAdapter().getCount());

        // Clicking the game opens ShowChartActivity, whose web view loads the score card URL
        // carrying the match id 6 and game id 1.
        game.findViewById(R.id.ll_main_details).performClick();
        WebView card = opened(details, ShowChartActivity.class).findViewById(R.id.web_content);
        assertEquals("http://server.example/app/score_card.php?match_id=6&game_id=1", shadowOf(card).getLastLoadedUrl());
    }

    @Test
    public void refreshShowsAScoreThatChangedOnTheServer() throws Exception {
        LiveScoreDetails details = openFirstMatch();
        await("the games", () -> "1".equals(firstGameScore(details)));

        // The served league is edited in place: match 6's first game gets team1_score "2", and
        // load serves it, so only a refresh can show the new score.
        JSONObject league = league();
        JSONArray matches = league.getJSONArray("matches");
        // If no match has id "6", nothing changes and the later await for "2" never succeeds.
        for (int i = 0; i < matches.length(); i++) {
            if (matches.getJSONObject(i).getString("id").equals("6")) {
                matches.getJSONObject(i).getJSONArray("games").getJSONObject(0).put("team1_score", "2");
            }
        }
        load(league);

        details.findViewById(R.id.img_Refresh).performClick();
        await("the new score", () -> "2".equals(firstGameScore(details)));
    }

    @Test
    public void aFailedRefreshKeepsTheMatchsPictures() throws Exception {
        LiveScoreDetails details = openFirstMatch();
        await("the games", () -> firstGame(details) != null);
        // breakScript makes the match sync script answer 500, and hits counts its requests, so the
        // test waits until that single failed reply has arrived.
        LeagueServer.breakScript("sync_the_match2.php", 500, "oops");
        details.findViewById(R.id.img_Refresh).performClick();
        await("the reply", () -> LeagueServer.hits("sync_the_match2.php") == 1);
        ViewPager pictures = details.findViewById(R.id.sliderOne_Viewpager);
        // Measuring and laying out the pager makes it build its pages; the adapter must still hold
        // both pictures after the failed refresh.
        pictures.measure(0, 0);
        pictures.layout(0, 0, 1080, 600);
        assertEquals(2, pictures.getAdapter().getCount());
    }

    @Test
    public void aFailedRefreshLeavesNoRowOfTheClearedMatches() throws Exception {
        Activity screen = openFromHome(R.id.tile_current_game);
        ListView list = liveList(screen);
        // Idling the main looper for 100 ms lets the list lay out its rows, so getChildCount
        // counts the rows actually on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, list.getChildCount());
        LeagueServer.breakScript("show_current_match_new2.php", 500, "oops");
        screen.findViewById(R.id.img_Refresh).performClick();
        // Two hits are expected because opening the screen already fetched once, and the refresh
        // is the second request.
        await("the reply", () -> LeagueServer.hits("show_current_match_new2.php") == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A row left on screen would open its match from the emptied list.
        assertEquals(0, list.getChildCount());
    }
}
