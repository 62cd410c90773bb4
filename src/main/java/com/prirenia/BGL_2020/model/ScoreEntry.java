/*
 * A mutable score-card line whose eleven text fields each start as an empty string and change only
 * through their setters. The one class thus serves player-points, win-status and pace lines. Any
 * field that a caller never sets reads back as empty text rather than null.
 */
package com.prirenia.BGL_2020.model;

/**
 * One line of the hole-by-hole score card: a player's points on a hole with the two teams, a hole's
 * win status for each team, or a hole's pace-of-play text.
 */
public class ScoreEntry {
    /**
     * Because of the empty-string defaults, display code can show any getter's value without a
     * null check. A setter that is given null does replace the default with null.
     */
    private String myTeamName = "", opponentTeamName = "", myTeamId = "", opponentTeamId = "";
    private String participantId = "", participantName = "", points = "", resultText = "";
    private String myWinStatus = "", opponentWinStatus = "", paceText = "";

    public void setMyTeamName(String myTeamName) { this.myTeamName = myTeamName; }
    public void setOpponentTeamName(String opponentTeamName) { this.opponentTeamName = opponentTeamName; }
    public void setMyTeamId(String myTeamId) { this.myTeamId = myTeamId; }
    public void setOpponentTeamId(String opponentTeamId) { this.opponentTeamId = opponentTeamId; }
    public void setParticipantId(String participantId) { this.participantId = participantId; }
    public void setParticipantName(String participantName) { this.participantName = participantName; }
    /**
     * Points stay text, so a total across holes has to parse each value, and a line whose points
     * were never set reads as "" rather than 0.
     */
    public void setPoints(String points) { this.points = points; }
    public void setResultText(String resultText) { this.resultText = resultText; }
    public void setMyWinStatus(String myWinStatus) { this.myWinStatus = myWinStatus; }
    public void setOpponentWinStatus(String opponentWinStatus) { this.opponentWinStatus = opponentWinStatus; }
    public void setPaceText(String paceText) { this.paceText = paceText; }

    public String getMyTeamName() { return myTeamName; }
    public String getOpponentTeamName() { return opponentTeamName; }
    public String getMyTeamId() { return myTeamId; }
    public String getOpponentTeamId() { return opponentTeamId; }
    public String getParticipantId() { return participantId; }
    public String getParticipantName() { return participantName; }
    public String getPoints() { return points; }
    public String getResultText() { return resultText; }
    public String getMyWinStatus() { return myWinStatus; }
    public String getOpponentWinStatus() { return opponentWinStatus; }
    public String getPaceText() { return paceText; }
}
