package com.prirenia.BGL_2020.model;

/**
 * A member of a team, as the team's page and the captain's team list show them.
 */
public class Member2 {
    /**
     * All fields but mobile are final; mobile alone can change after construction, through
     * setMobile.
     */
    private final String teamName, handicap, totalPlayed, image, memberId, imageUrl, colorCode, name;
    private String mobile;

    /**
     * @param image the member's photo
     * @param imageUrl the icon of the member's player type
     * @param colorCode the colour of the handicap circle, "#rrggbb"
     */
    public Member2(String teamName, String handicap, String totalPlayed, String image, String mobile, String memberId,
                   String imageUrl, String colorCode, String name, String totalPlayedText, String rank, String colour) {
        // image is the member's photo and imageUrl the player-type icon; both are Strings, so
        // swapping them compiles but shows the wrong picture.
        this.teamName = teamName;
        this.handicap = handicap;
        this.totalPlayed = totalPlayed;
        this.image = image;
        this.mobile = mobile;
        this.memberId = memberId;
        this.imageUrl = imageUrl;
        this.colorCode = colorCode;
        this.name = name;
    }

    public String getTeamName() { return teamName; }
    public String getHandicap() { return handicap; }
    public String getTotalPlayed() { return totalPlayed; }
    public String getImage() { return image; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getMemberId() { return memberId; }
    public String getImageUrl() { return imageUrl; }
    public String getColorCode() { return colorCode; }
    public String getName() { return name; }
}
