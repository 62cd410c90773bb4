/*
 * Holds one results-list match as sixteen text fields, all final and set only by the constructor,
 * and each getter returns its field exactly as stored. No value is parsed, checked or computed
 * here.
 */
package com.prirenia.BGL_2020.model;

/**
 * One match of the results lists, with its result and games.
 */
public class GroupResult {
    private final String id, teams, date, time, scoreBoard, winnerName, result, image, team1, team2, text1, text2,
            group, resultData, team1ImageUrl, team2ImageUrl;

    /**
     * The parameters are positional Strings in a different order from EventRecord's, since teams
     * comes second here, before date. A call copied between the two classes can therefore compile
     * yet misplace fields. Nulls are kept as given.
     */
    public GroupResult(String id, String teams, String date, String time, String scoreBoard, String winnerName,
                       String result, String image, String team1, String team2, String text1, String text2,
                       String group, String resultData, String team1ImageUrl, String team2ImageUrl) {
        this.id = id;
        this.teams = teams;
        this.date = date;
        this.time = time;
        this.scoreBoard = scoreBoard;
        this.winnerName = winnerName;
        this.result = result;
        this.image = image;
        this.team1 = team1;
        this.team2 = team2;
        this.text1 = text1;
        this.text2 = text2;
        this.group = group;
        this.resultData = resultData;
        this.team1ImageUrl = team1ImageUrl;
        this.team2ImageUrl = team2ImageUrl;
    }

    public String getId() { return id; }
    /** Both teams' names, as one text. */
    public String getTeam() { return teams; }
    public String getDate() { return date; }
    public String getTime() { return time; }
    /**
     * Unlike EventRecord, whose score board is always empty, the score board here is whatever text
     * the constructor received.
     */
    public String getScoreBoard() { return scoreBoard; }
    public String getWinnerName() { return winnerName; }
    public String getResult() { return result; }
    /** The match's images, ';'-separated. */
    public String getImage() { return image; }
    public String getTeam1() { return team1; }
    public String getTeam2() { return team2; }
    public String getText1() { return text1; }
    public String getText2() { return text2; }
    public String getGroup() { return group; }
    /** The games, as JSON text. */
    public String getResultData() { return resultData; }
    public String getTeam1ImageUrl() { return team1ImageUrl; }
    public String getTeam2ImageUrl() { return team2ImageUrl; }
}
