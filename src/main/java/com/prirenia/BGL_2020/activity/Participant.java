package com.prirenia.BGL_2020.activity;

/**
 * A player of the logged-in team, as the login reply's participants_list gives them to the pairing screens.
 */
public class Participant {
    /**
     * Every field starts as "". A getter returns null only if its setter was given null.
     */
    private String playerId = "", membershipNo = "", playerName = "", handicap = "";

    public String getPlayerId() { return playerId; }
    public void setPlayerId(String playerId) { this.playerId = playerId; }

    public String getMembershipNo() { return membershipNo; }
    public void setMembershipNo(String membershipNo) { this.membershipNo = membershipNo; }

    public String getPlayerName() { return playerName; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }

    public String getHandicap() { return handicap; }
    public void setHandicap(String handicap) { this.handicap = handicap; }
}
