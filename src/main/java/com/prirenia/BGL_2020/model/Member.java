/*
 * A mutable participant record, either built whole by the six-argument constructor or built empty
 * and filled field by field through its setters. Each getter returns whatever was last stored in
 * its field.
 */
package com.prirenia.BGL_2020.model;

/**
 * A league participant as the player search lists them: name, team and its logo, handicap and group.
 */
public class Member {
    private String id, teamName, name, teamImage, handicap, groupName;

    /**
     * Leaves all six fields null, so each getter returns null until its setter runs.
     */
    public Member() {
    }

    /**
     * The parameters are positional Strings with teamName before name, so swapping the two still
     * compiles but shows the team where the person should be.
     */
    public Member(String id, String teamName, String name, String teamImage, String handicap, String groupName) {
        this.id = id;
        this.teamName = teamName;
        this.name = name;
        this.teamImage = teamImage;
        this.handicap = handicap;
        this.groupName = groupName;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTeamName() { return teamName; }
    public void setTeamName(String teamName) { this.teamName = teamName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTeamImage() { return teamImage; }
    public void setTeamImage(String teamImage) { this.teamImage = teamImage; }
    public String getHandicap() { return handicap; }
    public void setHandicap(String handicap) { this.handicap = handicap; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
}
