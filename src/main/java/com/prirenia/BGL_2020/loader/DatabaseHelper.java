/*
 * Keeps league data fetched from the server in one SQLite database, so screens can show it without
 * a new request. onCreate creates all seven tables together, and onUpgrade drops them together.
 * Each save method maps one model object's getters onto one table's columns, and each reader turns
 * rows back into values. schedule, results and teams are keyed by a text id and replace a row of
 * the same id. sponsor and live_games keep every inserted row until clearSponsorTable or
 * clearGames empties them, and each leaderboard save gets a fresh autoincrement id. Each method
 * asks the helper for the database, which opens it once and reuses it.
 */
package com.prirenia.BGL_2020.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirenia.BGL_2020.model.EventRecord;
import com.prirenia.BGL_2020.model.GroupResult;
import com.prirenia.BGL_2020.model.LeaderboardItem;
import com.prirenia.BGL_2020.model.LiveGameItem;
import com.prirenia.BGL_2020.model.Sponsor;
import com.prirenia.BGL_2020.model.Team;

import java.util.ArrayList;

/**
 * The app's local store of what it has fetched from the league server.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name inside the app's private databases folder. Changing it starts a new, empty
     * store and leaves the old file behind.
     */
    private static final String DATABASE_NAME = "bgl2020.db";
    /**
     * Raising this number makes the helper call onUpgrade on the next open, and onUpgrade discards
     * every saved row.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except the generated key is TEXT, so values such as points are stored and
        // read back as strings. Because id is generated, saving the same team twice gives two
        // rows.
        db.execSQL("CREATE TABLE leaderboard (id INTEGER PRIMARY KEY AUTOINCREMENT, points TEXT, team TEXT, "
                + "played TEXT, won TEXT, lost TEXT, tb1 TEXT, tb2 TEXT, team_group TEXT, team_image TEXT, "
                + "no_result TEXT)");
        // There is no primary key: id is a plain column, so inserting a sponsor whose id is
        // already present adds a second row.
        db.execSQL("CREATE TABLE sponsor (id INTEGER, ordering TEXT, sponsor TEXT, image TEXT, thumbnail TEXT, "
                + "website TEXT, contact_no TEXT, description TEXT, contact_name TEXT, company_profile TEXT, "
                + "phone TEXT, designation TEXT)");
        // Holds one logo per sponsor id, as raw bytes. The key rejects a second image for the same
        // id until the table is cleared.
        db.execSQL("CREATE TABLE sponsor_image (id INTEGER PRIMARY KEY, image BLOB)");
        // id is the match id as text and is the key that saveSchedule replaces on. result_data
        // holds the match's games as text, which getResultData reads back.
        db.execSQL("CREATE TABLE schedule (id TEXT PRIMARY KEY, date TEXT, time TEXT, teams TEXT, image_name TEXT, "
                + "team1 TEXT, team2 TEXT, text1 TEXT, text2 TEXT, match_group TEXT, button_status TEXT, "
                + "result_data TEXT, results TEXT, team1_id TEXT, team2_id TEXT, team1_image_url TEXT, "
                + "team2_image_url TEXT)");
        db.execSQL("CREATE TABLE results (id TEXT PRIMARY KEY, teams TEXT, date TEXT, time TEXT, score_board TEXT, "
                + "winner_name TEXT, results TEXT, image_name TEXT, team1 TEXT, team2 TEXT, text1 TEXT, text2 TEXT, "
                + "match_group TEXT, result_data TEXT, team1_image_url TEXT, team2_image_url TEXT)");
        // live_games has no key, so each saveGame call adds a row; clearGames removes them all.
        db.execSQL("CREATE TABLE live_games (id TEXT, teams TEXT, date TEXT, time TEXT, score_board TEXT, "
                + "winner_name TEXT, results TEXT, image_name TEXT, team1_image TEXT, team2_image TEXT, team1 TEXT, "
                + "team2 TEXT, text1 TEXT, text2 TEXT, result_data TEXT, live_score_text TEXT)");
        // teams is keyed by team id, and saveTeam's replace relies on that key to overwrite a team
        // instead of duplicating it.
        db.execSQL("CREATE TABLE teams (id TEXT PRIMARY KEY, name TEXT, owners TEXT, played TEXT, image TEXT, "
                + "popup_image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All seven tables are dropped before onCreate rebuilds them, so an upgrade keeps no saved
        // data. IF EXISTS lets this run on a store that lacks one of the tables.
        db.execSQL("DROP TABLE IF EXISTS leaderboard");
        db.execSQL("DROP TABLE IF EXISTS sponsor");
        db.execSQL("DROP TABLE IF EXISTS sponsor_image");
        db.execSQL("DROP TABLE IF EXISTS schedule");
        db.execSQL("DROP TABLE IF EXISTS results");
        db.execSQL("DROP TABLE IF EXISTS live_games");
        db.execSQL("DROP TABLE IF EXISTS teams");
        onCreate(db);
    }

    /**
     * Adds one standings row and returns its new row id, or -1 when the insert fails. The draw
     * count goes into no_result, and the row's id is left to the autoincrement key.
     */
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

    /**
     * Empties the sponsor list but not the logos in sponsor_image; clearSponsorImageTable empties
     * those separately.
     */
    public void clearSponsorTable() {
        getWritableDatabase().delete("sponsor", null, null);
    }

    public void clearSponsorImageTable() {
        getWritableDatabase().delete("sponsor_image", null, null);
    }

    /**
     * Appends one sponsor row and returns its row id, or -1. getSponsors reads rows back in insert
     * order, so inserting in the list's order keeps that order.
     */
    public long insertSponsor(Sponsor sponsor) {
        ContentValues values = new ContentValues();
        values.put("id", sponsor.getId());
        values.put("ordering", sponsor.getOrdering());
        values.put("sponsor", sponsor.getSponsorName());
        values.put("image", sponsor.getImage());
        values.put("thumbnail", sponsor.getThumbnail());
        values.put("website", sponsor.getWebsite());
        values.put("contact_no", sponsor.getContactNo());
        values.put("description", sponsor.getDescription());
        values.put("contact_name", sponsor.getContactName());
        values.put("company_profile", sponsor.getCompanyProfile());
        values.put("phone", sponsor.getPhone());
        values.put("designation", sponsor.getDesignation());
        return getWritableDatabase().insert("sponsor", null, values);
    }

    /**
     * Stores the sponsor's logo bytes under its id. A second image for an id already saved breaks
     * the key, and insert returns -1 instead of replacing the old image.
     */
    public long insertSponsorImage(Sponsor sponsor) {
        ContentValues values = new ContentValues();
        values.put("id", sponsor.getId());
        values.put("image", sponsor.getImageBytes());
        return getWritableDatabase().insert("sponsor_image", null, values);
    }

    /**
     * Counts the rows in sponsor with a count query, without reading them. The cast narrows the
     * long count to an int.
     */
    public int getSponsorCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "sponsor");
    }

    /** The saved sponsors in the order they were saved. */
    public ArrayList<Sponsor> getSponsors() {
        ArrayList<Sponsor> sponsors = new ArrayList<>();
        // ORDER BY rowid returns rows in the order insertSponsor added them, because rowid is
        // assigned in increasing order on each insert. The try block closes the cursor.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, ordering, sponsor, image, thumbnail, website, "
                + "contact_no, description, contact_name, company_profile, phone, designation FROM sponsor ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                sponsors.add(new Sponsor(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(6), c.getString(7),
                        c.getString(9), c.getString(10), c.getString(9), c.getString(11)));
            }
        }
        return sponsors;
    }

    /** The saved logo of the sponsor with this id, or null. */
    public byte[] getSponsorImage(int id) {
        // The id is passed as a bound argument. An id with no saved logo gives an empty cursor,
        // and so null.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT image FROM sponsor_image WHERE id = ?",
                new String[] {String.valueOf(id)})) {
            return c.moveToFirst() ? c.getBlob(0) : null;
        }
    }

    /** Opens the store, creating its tables the first time. */
    public void initialize() {
        // Opening the database for writing is what makes SQLiteOpenHelper run onCreate or
        // onUpgrade, so calling this early creates the tables before the first real query.
        getWritableDatabase();
    }

    /** Saves a schedule row; a row with the same match id is replaced. */
    public long saveSchedule(EventRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("date", record.getDate());
        values.put("time", record.getStartTime());
        values.put("teams", record.getTeam());
        values.put("image_name", record.getImage());
        values.put("team1", record.getTeam1());
        values.put("team2", record.getTeam2());
        values.put("text1", record.getText1());
        values.put("text2", record.getText2());
        values.put("match_group", record.getGroup());
        values.put("button_status", record.getButtonStatus());
        values.put("result_data", record.getResultData());
        values.put("results", record.getResult());
        values.put("team1_id", record.getTeam1Id());
        values.put("team2_id", record.getTeam2Id());
        values.put("team1_image_url", record.getTeam1ImageUrl());
        values.put("team2_image_url", record.getTeam2ImageUrl());
        // CONFLICT_REPLACE deletes the old row with this id and inserts the new one, so a
        // re-fetched schedule updates in place. It returns the new row id, or -1.
        return getWritableDatabase().insertWithOnConflict("schedule", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAllSchedules() {
        // Removes every schedule row, including the result_data that getResultData falls back to.
        getWritableDatabase().delete("schedule", null, null);
    }

    /** Saves a results row; a row with the same match id is replaced. */
    public long saveResult(GroupResult result) {
        ContentValues values = new ContentValues();
        values.put("id", result.getId());
        values.put("teams", result.getTeam());
        values.put("date", result.getDate());
        values.put("time", result.getTime());
        values.put("score_board", result.getScoreBoard());
        values.put("winner_name", result.getWinnerName());
        values.put("results", result.getResult());
        values.put("image_name", result.getImage());
        values.put("team1", result.getTeam1());
        values.put("team2", result.getTeam2());
        values.put("text1", result.getText1());
        values.put("text2", result.getText2());
        values.put("match_group", result.getGroup());
        values.put("result_data", result.getResultData());
        values.put("team1_image_url", result.getTeam1ImageUrl());
        values.put("team2_image_url", result.getTeam2ImageUrl());
        return getWritableDatabase().insertWithOnConflict("results", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The saved games (result_data) of the match with this id, from its results row or else its
     * schedule row; "{}" when neither is saved.
     */
    public String getResultData(String matchId) {
        // The same id is bound twice, once for each SELECT, and only the first row is read. For
        // example, match "12" saved only in schedule gives the schedule row's result_data.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT result_data FROM results WHERE id = ? "
                + "UNION ALL SELECT result_data FROM schedule WHERE id = ?", new String[] {matchId, matchId})) {
            // A saved row whose result_data is NULL returns null here, not "{}".
            return cursor.moveToFirst() ? cursor.getString(0) : "{}";
        }
    }

    /**
     * Removes every live game, so a fresh list can be saved without duplicates.
     */
    public void clearGames() {
        getWritableDatabase().delete("live_games", null, null);
    }

    public long saveGame(LiveGameItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("teams", item.getTeam());
        values.put("date", item.getDate());
        values.put("time", item.getTime());
        values.put("score_board", item.getScoreBoard());
        values.put("winner_name", item.getWinnerName());
        values.put("results", item.getResult());
        values.put("image_name", item.getImage());
        values.put("team1_image", item.getTeam1Image());
        values.put("team2_image", item.getTeam2Image());
        values.put("team1", item.getTeam1());
        values.put("team2", item.getTeam2());
        values.put("text1", item.getText1());
        values.put("text2", item.getText2());
        values.put("result_data", item.getResultData());
        values.put("live_score_text", item.getLiveScore());
        // This is a plain insert: because live_games has no key, saving the same game twice stores
        // two rows, and getScoreData reads only one of them.
        return getWritableDatabase().insert("live_games", null, values);
    }

    /** The saved games (result_data) of the live match with this id, or null when it is not saved. */
    public String getScoreData(int matchId) {
        // The int id is passed as text to match the TEXT id column that saveGame filled. Only the
        // first matching row is read.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT result_data FROM live_games WHERE id = ?",
                new String[] {String.valueOf(matchId)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Saves a team of the teams list, replacing the saved team of the same id. */
    public long saveTeam(Team team) {
        ContentValues values = new ContentValues();
        values.put("id", team.getId());
        values.put("name", team.getName());
        values.put("owners", team.getOwners());
        values.put("played", team.getTotalPlayed());
        values.put("image", team.getImageUrl());
        values.put("popup_image", team.getPopupImageLink());
        // replace inserts, or overwrites on the id key, and returns the new row id, or -1 on
        // failure.
        return getWritableDatabase().replace("teams", null, values);
    }

    /**
     * Removes every saved result row. getResultData then falls back to the schedule copies.
     */
    public void deleteAllResults() {
        getWritableDatabase().delete("results", null, null);
    }
}
