/*
 * Holds one schedule match as seventeen text fields that are fixed at construction and handed back
 * unchanged by the getters. Nothing here is parsed, checked or derived, except that the score
 * board is a constant empty text rather than a stored field.
 */
package com.prirenia.BGL_2020.model;

/**
 * One match of the schedule, as the schedule lists show it and save it.
 */
public class EventRecord {
    private final String id, date, time, teams, image, team1, team2, text1, text2, group, buttonStatus,
            resultData, result, team1Id, team2Id, team1ImageUrl, team2ImageUrl;

    /**
     * All seventeen parameters are Strings taken by position, so a call that swaps two of them
     * still compiles and puts text in the wrong field. A null argument is stored as given and
     * later returned by the matching getter.
     */
    public EventRecord(String id, String date, String time, String teams, String image, String team1,
                       String team2, String text1, String text2, String group, String buttonStatus,
                       String resultData, String result, String team1Id, String team2Id,
                       String team1ImageUrl, String team2ImageUrl) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.teams = teams;
        this.image = image;
        this.team1 = team1;
        this.team2 = team2;
        this.text1 = text1;
        this.text2 = text2;
        this.group = group;
        this.buttonStatus = buttonStatus;
        this.resultData = resultData;
        this.result = result;
        this.team1Id = team1Id;
        this.team2Id = team2Id;
        this.team1ImageUrl = team1ImageUrl;
        this.team2ImageUrl = team2ImageUrl;
    }

    public String getId() { return id; }
    public String getDate() { return date; }
    /**
     * This returns the time field, but the getter is named start time rather than getTime as in
     * GroupResult and LiveGameItem, so code moved between these classes must change the call.
     */
    public String getStartTime() { return time; }
    /** Both teams' names, as one text. */
    public String getTeam() { return teams; }
    /** The match's images, ';'-separated. */
    public String getImage() { return image; }
    public String getTeam1() { return team1; }
    public String getTeam2() { return team2; }
    public String getText1() { return text1; }
    public String getText2() { return text2; }
    public String getGroup() { return group; }
    public String getButtonStatus() { return buttonStatus; }
    /** The games, as JSON text. */
    public String getResultData() { return resultData; }
    public String getResult() { return result; }
    /** A schedule row carries no score board. */
    public String getScoreBoard() { return ""; }
    public String getTeam1Id() { return team1Id; }
    public String getTeam2Id() { return team2Id; }
    public String getTeam1ImageUrl() { return team1ImageUrl; }
    public String getTeam2ImageUrl() { return team2ImageUrl; }
}
