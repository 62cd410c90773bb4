package com.prirenia.BGL_2020.activity;

/**
 * One match a member played: when, with whom, against whom, how it ended, and its game and match ids.
 */
public class MatchSummary {
    /**
     * All six values are fixed at construction and there are no setters. Values are kept as given,
     * nulls included.
     */
    private final String date, withName, againstName, status, gameId, matchId;

    public MatchSummary(String date, String withName, String againstName, String status, String gameId,
                        String matchId) {
        this.date = date;
        this.withName = withName;
        this.againstName = againstName;
        this.status = status;
        this.gameId = gameId;
        this.matchId = matchId;
    }

    public String getDate() { return date; }
    public String getWithName() { return withName; }
    public String getAgainstName() { return againstName; }
    public String getStatus() { return status; }
    public String getGameId() { return gameId; }
    public String getMatchId() { return matchId; }
}
