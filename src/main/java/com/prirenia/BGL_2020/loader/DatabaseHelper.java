package com.prirenia.BGL_2020.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirenia.BGL_2020.model.LeaderboardItem;

/**
 * The app's local store of what it has fetched from the league server.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bgl2020.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE leaderboard (id INTEGER PRIMARY KEY AUTOINCREMENT, points TEXT, team TEXT, "
                + "played TEXT, won TEXT, lost TEXT, tb1 TEXT, tb2 TEXT, team_group TEXT, team_image TEXT, "
                + "no_result TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS leaderboard");
        onCreate(db);
    }

    public long saveLeaderboardItem(LeaderboardItem item) {
        ContentValues values = new ContentValues();
        values.put("points", item.getPoints());
        values.put("team", item.getTeamName());
        values.put("played", item.getPlayed());
        values.put("won", item.getWon());
        values.put("lost", item.getLost());
        values.put("tb1", item.getTieBreak1());
        values.put("tb2", item.getTieBreak2());
        values.put("team_group", item.getGroup());
        values.put("team_image", item.getImageUrl());
        values.put("no_result", item.getDraw());
        return getWritableDatabase().insert("leaderboard", null, values);
    }
}
