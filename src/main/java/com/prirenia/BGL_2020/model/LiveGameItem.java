/*
 * Holds one live match as sixteen final text fields, which the constructor sets and the getters
 * hand back unchanged, with no parsing or checks.
 */
package com.prirenia.BGL_2020.model;

/**
 * One match being played, as the current-game list shows it and the local store keeps it.
 */
public class LiveGameItem {
    private final String id, teams, date, time, scoreBoard, winnerName, results, imageName, team1Image, team2Image,
            team1, team2, text1, text2, resultData, liveScoreText;

    /**
     * Sixteen positional Strings run id, teams, date and time, then score board, winner, results
     * and image name, and only then the two team images. A swapped argument still compiles and
     * shows up in the wrong place, and a null stays null.
     */
    public LiveGameItem(String id, String teams, String date, String time, String scoreBoard, String winnerName,
                        String results, String imageName, String team1Image, String team2Image, String team1,
                        String team2, String text1, String text2, String resultData, String liveScoreText) {
        this.id = id;
        this.teams = teams;
        this.date = date;
        this.time = time;
        this.scoreBoard = scoreBoard;
        this.winnerName = winnerName;
        this.results = results;
        this.imageName = imageName;
        this.team1Image = team1Image;
        this.team2Image = team2Image;
        this.team1 = team1;
        this.team2 = team2;
        this.text1 = text1;
        this.text2 = text2;
        this.resultData = resultData;
        this.liveScoreText = liveScoreText;
    }

    public String getId() { return id; }
    public String getTeam() { return teams; }
    public String getDate() { return date; }
    public String getTime() { return time; }
    public String getScoreBoard() { return scoreBoard; }
    public String getWinnerName() { return winnerName; }
    /**
     * The stored field is named results, while the getter is getResult, so this class answers the
     * same call as GroupResult and EventRecord.
     */
    public String getResult() { return results; }
    /** The slider's image URLs, separated by ";". */
    public String getImage() { return imageName; }
    public String getTeam1Image() { return team1Image; }
    public String getTeam2Image() { return team2Image; }
    public String getTeam1() { return team1; }
    public String getTeam2() { return team2; }
    public String getText1() { return text1; }
    public String getText2() { return text2; }
    /** The match's games as JSON text, one object per game. */
    public String getResultData() { return resultData; }
    /**
     * Returns liveScoreText, the one field that this class has and that neither EventRecord nor
     * GroupResult carries.
     */
    public String getLiveScore() { return liveScoreText; }
}
