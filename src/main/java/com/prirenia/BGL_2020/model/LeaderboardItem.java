/*
 * Holds one points-table row as ten final text fields set once by the constructor. Counts such as
 * points, played, won and lost stay text, so comparing them as they are puts "10" before "9". Any
 * sorting or summing has to parse them first.
 */
package com.prirenia.BGL_2020.model;

/**
 * One team's row in a group's points table.
 */
public class LeaderboardItem {
    private final String points, teamName, played, won, lost, tieBreak1, tieBreak2, group, imageUrl, noResult;

    /**
     * noResult is the last parameter, and it is read back through getDraw rather than through a
     * getter of its own name.
     */
    public LeaderboardItem(String points, String teamName, String played, String won, String lost,
                           String tieBreak1, String tieBreak2, String group, String imageUrl, String noResult) {
        this.points = points;
        this.teamName = teamName;
        this.played = played;
        this.won = won;
        this.lost = lost;
        this.tieBreak1 = tieBreak1;
        this.tieBreak2 = tieBreak2;
        this.group = group;
        this.imageUrl = imageUrl;
        this.noResult = noResult;
    }

    public String getPoints() { return points; }
    public String getTeamName() { return teamName; }
    public String getPlayed() { return played; }
    public String getWon() { return won; }
    public String getLost() { return lost; }
    /** Matches with no result, shown in the draw column. */
    public String getDraw() { return noResult; }
    public String getTieBreak1() { return tieBreak1; }
    public String getTieBreak2() { return tieBreak2; }
    public String getGroup() { return group; }
    public String getImageUrl() { return imageUrl; }
}
