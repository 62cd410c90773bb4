/*
 * Builds the home screen. After the theme is set, each tile's click opens one screen through the
 * tile helper. Two tiles are wired by hand because they add extras: Results opens the schedule
 * screen with results set to true, and today's match reads the saved login flags at click time and
 * passes them on to MatchInfoActivity.
 */
package com.prirenia.BGL_2020.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;

/**
 * Home screen that SplashActivity opens: the app's name and one tile for each top-level screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        new ThemeHelper().applyTheme(this, "#135841");
        tile(R.id.tile_committee, CommitteeActivityNew.class);
        tile(R.id.tile_marshal, MarshalAndRefreeActivity.class);
        tile(R.id.tile_notifications, NotificationList.class);
        tile(R.id.tile_leader_board, LeaderBoardActivityNew.class);
        tile(R.id.tile_copd, CopdActivity.class);
        tile(R.id.tile_sponsors, SponsorsActivity.class);
        tile(R.id.tile_schedule, ScheduleActivityNew.class);
        // Results opens the same ScheduleActivityNew as the Schedule tile; only the results extra
        // differs.
        findViewById(R.id.tile_results).setOnClickListener(v -> startActivity(
                new Intent(MainActivity.this, ScheduleActivityNew.class).putExtra("results", true)));
        tile(R.id.tile_current_game, LiveGameShow.class);
        tile(R.id.tile_teams, TeamActivityNew.class);
        tile(R.id.tile_captain_room, CaptainLoginActivity.class);
        tile(R.id.tile_play_along, PlayAlongActivity.class);
        tile(R.id.tile_my_schedule, PlayerScheduleActivity.class);
        findViewById(R.id.tile_todays_match).setOnClickListener(v -> {
            // The prefs are read on each click, so a login made after this screen was created
            // still counts. An unset flag is "", which makes today_match_status false.
            SessionPrefs prefs = new SessionPrefs(this);
            // todays_match becomes a boolean through a case-insensitive match with "yes", so "YES"
            // gives true. playing_today is passed on as the raw saved string.
            startActivity(new Intent(this, MatchInfoActivity.class)
                    .putExtra("today_match_status", prefs.getTodaysMatch().equalsIgnoreCase("yes"))
                    .putExtra("both_team_participant_set", prefs.getPlayingToday()));
        });
    }

    /**
     * Binds one tile so that it starts the given screen with no extras.
     */
    private void tile(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(v -> startActivity(new Intent(MainActivity.this, screen)));
    }
}
